// Stand-in for Fabric Loader's FabricLoader (not available from a registry here): the game dir and
// the client entry points listed in each fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game dir the game was started with, else the working directory. */
    public Path getGameDir() {
        return gameDir != null ? gameDir : Paths.get("").toAbsolutePath();
    }

    /** Set by the launcher from --gameDir, before any mod class is loaded. */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    /** Creates each entrypoints.client class of every mod, in the listed order, and initializes it. */
    public void runClientEntrypoints() throws Exception {
        Enumeration<URL> mods = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                Class<?> type = Class.forName(name.getAsString());
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }
}
