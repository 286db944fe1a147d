// Stand-in for Fabric Loader's FabricLoader: the mods are every fabric.mod.json on the classpath plus "minecraft";
// the game dir is the working directory unless the system property standin.gameDir names another.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<ClassLoader, Map<String, Mod>> modsByLoader = Collections.synchronizedMap(new WeakHashMap<>());

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        String dir = System.getProperty("standin.gameDir");
        return (dir == null || dir.isBlank() ? Paths.get("") : Paths.get(dir)).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        Path config = getGameDir().resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create the config dir " + config, e);
        }
        return config;
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public boolean isModLoaded(String id) {
        return mods().containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        Mod mod = mods().get(id);
        return mod == null ? Optional.empty() : Optional.of(mod.container);
    }

    /** New instances of the classes that the mods' fabric.mod.json files list under entrypoints.<key>. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = loader();
        List<T> instances = new ArrayList<>();
        for (Mod mod : mods().values()) {
            for (String className : mod.entrypoints.getOrDefault(key, List.of())) {
                try {
                    Class<?> found = Class.forName(className, true, loader);
                    // Each call creates new instances, while Fabric Loader reuses one instance per
                    // entrypoint class across calls.
                    instances.add(type.cast(found.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    // Fabric Loader reports this failure with its own EntrypointException instead.
                    throw new IllegalStateException("Could not create the " + key + " entrypoint " + className
                            + " of mod " + mod.container.getMetadata().getId(), e);
                }
            }
        }
        return instances;
    }

    private Map<String, Mod> mods() {
        // Mods are read once per context class loader, while Fabric Loader keeps a single mod set
        // for the game.
        return modsByLoader.computeIfAbsent(loader(), FabricLoader::readMods);
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoader.class.getClassLoader();
    }

    private static Map<String, Mod> readMods(ClassLoader loader) {
        Map<String, Mod> mods = new LinkedHashMap<>();
        // Only minecraft is added beside the files found; Fabric Loader also lists itself and java
        // as mods.
        mods.put("minecraft", new Mod(new ModContainer(new ModMetadata("minecraft", "Minecraft")), Map.of()));
        try {
            Enumeration<URL> files = loader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                URL url = files.nextElement();
                JsonObject json;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                String id = json.get("id").getAsString();
                String name = json.has("name") ? json.get("name").getAsString() : id;
                Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                if (json.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                        List<String> classes = new ArrayList<>();
                        for (JsonElement value : entry.getValue().getAsJsonArray()) classes.add(value.getAsString());
                        entrypoints.put(entry.getKey(), classes);
                    }
                }
                mods.putIfAbsent(id, new Mod(new ModContainer(new ModMetadata(id, name)), entrypoints));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the fabric.mod.json files", e);
        }
        return mods;
    }

    private record Mod(ModContainer container, Map<String, List<String>> entrypoints) {
    }
}
