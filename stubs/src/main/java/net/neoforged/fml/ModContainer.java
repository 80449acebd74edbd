// Stand-in for NeoForge's ModContainer: one loaded mod, which registers its config files.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import net.minecraft.locale.Language;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
        Language.getInstance().load(modId);
    }

    /** Loads config/MODID-TYPE.toml under the game directory now, writing the defaults when it is missing. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        try {
            spec.load(FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
