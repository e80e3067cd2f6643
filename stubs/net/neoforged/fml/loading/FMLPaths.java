// Stand-in for NeoForge's FMLPaths: the config folder inside the game folder (the working directory
// unless the game names another).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("");

    public Path get() { return gameDir.resolve("config"); }

    public static void loadAbsolutePaths(Path gameDir) { FMLPaths.gameDir = gameDir; }
}
