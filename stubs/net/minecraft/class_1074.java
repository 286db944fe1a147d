// Stand-in for Minecraft's I18n (intermediary class_1074) and the language storage behind it: translations come
// from every assets/*/lang/<language>.json on the classpath for the current language, over en_us, over a small
// built-in map of the vanilla key binding names and categories (and a few vanilla GUI words).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class class_1074 {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private class_1074() {
    }

    public static String method_4662(String key, Object... args) { // translate
        String template = lookup(key);
        return class_5250.format(template == null ? key : template, args == null ? new Object[0] : args);
    }

    /** The translation of key in the client's current language, or null when there is none. */
    static String lookup(String key) {
        class_310 client = class_310.method_1551();
        String language = client == null ? "en_us" : client.method_1526().method_4669();
        // Each language's table is built on first lookup and then kept for the rest of the run, so
        // language files added to the classpath later are never read; Minecraft rebuilds its
        // translations on every resource reload.
        return LANGUAGES.computeIfAbsent(language, class_1074::load).get(key);
    }

    private static Map<String, String> load(String language) {
        // The table starts from the small built-in map instead of the full vanilla en_us file, so
        // any vanilla key missing from that map comes back as the key itself.
        Map<String, String> table = new HashMap<>(builtIn());
        readLangFiles("en_us", table);
        if (!language.equals("en_us")) readLangFiles(language, table);
        return table;
    }

    private static void readLangFiles(String language, Map<String, String> into) {
        String fileName = language + ".json";
        try {
            Enumeration<URL> roots = loader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang").resolve(fileName)).toList()) {
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    readJson(in, into);
                                }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : jar.stream().toList()) {
                        if (entry.getName().matches("assets/[^/]+/lang/" + java.util.regex.Pattern.quote(fileName))) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                readJson(in, into);
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            // A failed read aborts the lookup with this exception, and malformed JSON also throws
            // from readJson; Minecraft logs a warning and skips the bad language file instead.
            throw new IllegalStateException("Could not read the language files for " + language, e);
        }
    }

    private static void readJson(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : class_1074.class.getClassLoader();
    }

    /** The vanilla en_us names of the vanilla key bindings, their categories, mouse buttons and a few GUI words. */
    private static Map<String, String> builtIn() {
        Map<String, String> map = new HashMap<>();
        map.put("key.forward", "Walk Forwards");
        map.put("key.left", "Strafe Left");
        map.put("key.back", "Walk Backwards");
        map.put("key.right", "Strafe Right");
        map.put("key.jump", "Jump");
        map.put("key.sneak", "Sneak");
        map.put("key.sprint", "Sprint");
        map.put("key.inventory", "Open/Close Inventory");
        map.put("key.swapOffhand", "Swap Item With Offhand");
        map.put("key.drop", "Drop Selected Item");
        map.put("key.use", "Use Item/Place Block");
        map.put("key.attack", "Attack/Destroy");
        map.put("key.pickItem", "Pick Block");
        map.put("key.chat", "Open Chat");
        map.put("key.playerlist", "List Players");
        map.put("key.command", "Open Command");
        map.put("key.socialInteractions", "Social Interactions Screen");
        map.put("key.screenshot", "Take Screenshot");
        map.put("key.togglePerspective", "Toggle Perspective");
        map.put("key.smoothCamera", "Toggle Cinematic Camera");
        map.put("key.fullscreen", "Toggle Fullscreen");
        map.put("key.spectatorOutlines", "Highlight Players (Spectators)");
        map.put("key.advancements", "Advancements");
        for (int slot = 1; slot <= 9; slot++) map.put("key.hotbar." + slot, "Hotbar Slot " + slot);
        map.put("key.saveToolbarActivator", "Save Hotbar Activator");
        map.put("key.loadToolbarActivator", "Load Hotbar Activator");
        map.put("key.categories.movement", "Movement");
        map.put("key.categories.gameplay", "Gameplay");
        map.put("key.categories.inventory", "Inventory");
        map.put("key.categories.creative", "Creative Mode");
        map.put("key.categories.multiplayer", "Multiplayer");
        map.put("key.categories.ui", "Game Interface");
        map.put("key.categories.misc", "Miscellaneous");
        map.put("key.keyboard.unknown", "Not Bound");
        map.put("key.mouse.left", "Left Button");
        map.put("key.mouse.right", "Right Button");
        map.put("key.mouse.middle", "Middle Button");
        map.put("key.mouse", "Button %1$s");
        map.put("gui.done", "Done");
        map.put("gui.cancel", "Cancel");
        map.put("gui.back", "Back");
        map.put("gui.save", "Save");
        map.put("options.on", "ON");
        map.put("options.off", "OFF");
        map.put("controls.keybinds.title", "Key Binds");
        map.put("controls.reset", "Reset");
        map.put("controls.resetAll", "Reset Keys");
        return map;
    }
}
