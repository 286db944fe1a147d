// Stand-in for Minecraft's GameOptions (intermediary class_315): the vanilla 1.21.1 key bindings plus the ones
// registered through Fabric's KeyBindingHelper; method_1640 writes every binding's key to options.txt in the game
// dir as "key_<translation key>:<key translation key>", read back when the options are created.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_315 {
    private static final Logger LOGGER = LoggerFactory.getLogger(class_315.class);
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String INVENTORY = "key.categories.inventory";
    private static final String CREATIVE = "key.categories.creative";
    private static final String MULTIPLAYER = "key.categories.multiplayer";
    private static final String MISC = "key.categories.misc";

    /**
     * Only key bindings are kept here; Minecraft's GameOptions also holds every other game
     * setting, and none of those exist in this stub.
     */
    public final class_304 field_1894 = key("key.forward", 87, MOVEMENT);
    public final class_304 field_1913 = key("key.left", 65, MOVEMENT);
    public final class_304 field_1881 = key("key.back", 83, MOVEMENT);
    public final class_304 field_1849 = key("key.right", 68, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", 340, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", 341, MOVEMENT);
    public class_304[] field_1839; // allKeys (Fabric appends late registrations)
    private final Path optionsFile;

    public class_315(class_310 client, Path gameDir) {
        optionsFile = gameDir.resolve("options.txt");
        List<class_304> all = new ArrayList<>(List.of(
                mouse("key.attack", 0, GAMEPLAY), mouse("key.use", 1, GAMEPLAY),
                field_1894, field_1913, field_1881, field_1849, field_1903, field_1832, field_1867,
                key("key.drop", 81, INVENTORY), key("key.inventory", 69, INVENTORY),
                key("key.chat", 84, MULTIPLAYER), key("key.playerlist", 258, MULTIPLAYER),
                mouse("key.pickItem", 2, GAMEPLAY), key("key.command", 47, MULTIPLAYER),
                key("key.socialInteractions", 80, MULTIPLAYER), key("key.screenshot", 291, MISC),
                key("key.togglePerspective", 294, MISC), key("key.smoothCamera", -1, MISC),
                key("key.fullscreen", 300, MISC), key("key.spectatorOutlines", -1, MISC),
                key("key.swapOffhand", 70, INVENTORY), key("key.saveToolbarActivator", 67, CREATIVE),
                key("key.loadToolbarActivator", 88, CREATIVE), key("key.advancements", 76, MISC)));
        for (int slot = 1; slot <= 9; slot++) all.add(key("key.hotbar." + slot, 48 + slot, INVENTORY));
        all.addAll(KeyBindingHelper.registeredBindings());
        field_1839 = all.toArray(new class_304[0]);
        method_1636();
    }

    private static class_304 key(String name, int code, String category) {
        return new class_304(name, class_3675.class_307.field_1668, code, category);
    }

    private static class_304 mouse(String name, int button, String category) {
        return new class_304(name, class_3675.class_307.field_1672, button, category);
    }

    /** load: applies the key lines of options.txt, then rebuilds the key to binding map. */
    public void method_1636() {
        if (Files.isRegularFile(optionsFile)) {
            try {
                for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (!line.startsWith("key_") || colon < 0) continue;
                    String name = line.substring("key_".length(), colon);
                    for (class_304 binding : field_1839) {
                        if (!binding.method_1431().equals(name)) continue;
                        try {
                            binding.method_1422(class_3675.method_15981(line.substring(colon + 1)));
                        } catch (RuntimeException e) {
                            LOGGER.warn("Skipping bad option: {}", line);
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.error("Failed to load options", e);
            }
        }
        class_304.method_1426();
    }

    /**
     * Writes only the key lines and replaces the whole file; Minecraft's options.txt also holds a
     * version line and all the other options.
     */
    public void method_1640() { // write
        List<String> lines = new ArrayList<>();
        for (class_304 binding : field_1839) {
            lines.add("key_" + binding.method_1431() + ":" + binding.field_1655.method_1441());
        }
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }
}
