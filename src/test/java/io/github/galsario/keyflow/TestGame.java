package io.github.galsario.keyflow;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;

import standin.GameHost;

/// Starts the stand-in game for one test class in its own game dir under target/games/, so that
/// options.txt and config/keyflow/ never leak between classes (each runs in a fresh JVM).
public final class TestGame {
    private TestGame() {}

    public static Path gameDir(Class<?> testClass) {
        return Path.of("target", "games", testClass.getSimpleName()).toAbsolutePath();
    }

    /// Empties the class's game dir, points the stand-in loader at it and starts the client.
    public static class_310 start(Class<?> testClass) {
        emptyGameDir(testClass);
        return GameHost.start();
    }

    /// Empties the class's game dir and points the stand-in loader at it, for tests that put files there first.
    public static Path emptyGameDir(Class<?> testClass) {
        Path dir = gameDir(testClass);
        delete(dir);
        System.setProperty("standin.gameDir", dir.toString());
        return dir;
    }

    public static Path configDir(Class<?> testClass) {
        return gameDir(testClass).resolve("config").resolve("keyflow");
    }

    public static class_304 binding(String translationKey) {
        for (class_304 mapping : GameHost.client().field_1690.field_1839) {
            if (mapping.method_1431().equals(translationKey)) return mapping;
        }
        throw new AssertionError("No key binding " + translationKey);
    }

    /// Clicks the centre of the current screen's widget whose message reads `label`.
    public static void click(String label) {
        class_339 widget = widget(label);
        GameHost.click(widget.method_46426() + widget.method_25368() / 2.0,
                widget.method_46427() + widget.method_25364() / 2.0, 0);
    }

    /// The current screen's widget whose message reads `label`.
    public static class_339 widget(String label) {
        for (class_364 child : GameHost.client().field_1755.method_25396()) {
            if (child instanceof class_339 widget && widget.method_25369().getString().equals(label)) return widget;
        }
        throw new AssertionError("No widget '" + label + "' on " + GameHost.client().field_1755);
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
