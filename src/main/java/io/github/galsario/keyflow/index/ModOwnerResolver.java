/*
 * Works out which mod owns a key mapping from its translation key and category, and turns a mod id
 * into a display name through the Fabric loader. resolve tries each rule in order. First, for a
 * "key." translation key, it uses the second dot segment if a mod by that id is loaded, or
 * "minecraft" for a two-segment key or a vanilla name. Next, it tries the first segment after
 * "key.categories." in the category, if that mod is loaded. Failing both, it returns "unknown".
 */
package io.github.galsario.keyflow.index;

import net.fabricmc.loader.api.FabricLoader;

public final class ModOwnerResolver {
    private ModOwnerResolver() {}

    public static String resolve(String translationKey, String category) {
        if (translationKey.startsWith("key.")) {
            String[] parts = translationKey.split("\\.");
            // Example: "key.examplemod.open" with examplemod loaded returns "examplemod".
            if (parts.length >= 3 && FabricLoader.getInstance().isModLoaded(parts[1])) {
                return parts[1];
            }
            // Example: "key.jump" has two parts and "key.hotbar.1" has a vanilla second segment,
            // so both resolve to "minecraft".
            if (parts.length == 2 || isVanilla(parts[1])) {
                return "minecraft";
            }
        }
        if (category.startsWith("key.categories.")) {
            // Example: category "key.categories.examplemod.tools" yields the candidate
            // "examplemod".
            String candidate = category.substring("key.categories.".length()).split("\\.")[0];
            if (FabricLoader.getInstance().isModLoaded(candidate)) {
                return candidate;
            }
        }
        return "unknown";
    }

    public static String displayName(String modId) {
        if (modId.equals("minecraft")) {
            return "Minecraft";
        }
        // A mod id the loader does not know gives "Unknown".
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> c.getMetadata().getName())
                .orElse("Unknown");
    }

    private static boolean isVanilla(String name) {
        // Names match exactly and case-sensitively, so "pickItem" matches but "pickitem" does not;
        // only hotbar is a prefix match, which covers "hotbar1" as well.
        return name.equals("forward") || name.equals("back") || name.equals("left") || name.equals("right")
                || name.equals("jump") || name.equals("inventory") || name.equals("attack")
                || name.equals("use") || name.equals("chat") || name.equals("command")
                || name.equals("drop") || name.equals("sprint") || name.equals("sneak")
                || name.equals("playerlist") || name.equals("pickItem") || name.startsWith("hotbar");
    }
}
