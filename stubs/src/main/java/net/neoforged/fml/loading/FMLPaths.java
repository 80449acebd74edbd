// Stand-in for NeoForge's FMLPaths: the game directory and the config directory under it.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.toAbsolutePath().resolve(path.relative).normalize();
        }
    }

    public Path get() {
        return absolute;
    }
}
