/*
 * Declares the mod's common config: two top-level limits and a purchase_log section of three
 * settings, each read through its static value handle, with SPEC as the spec that DraraNia
 * registers.
 */
package com.drarania;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common config settings */
public final class MarketConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Defaults to 2 and is limited to the range 0 to 4, the same span as vanilla permission
     * levels.
     */
    public static final ModConfigSpec.IntValue ADMIN_PERMISSION_LEVEL =
            BUILDER.comment("Permission level needed to use /adminstore. 2 is a normal op.")
                    .defineInRange("adminPermissionLevel", 2, 0, 4);

    public static final ModConfigSpec.IntValue MAX_BUY_AT_ONCE =
            BUILDER.comment("The most times a product can be bought in a single purchase.")
                    .defineInRange("maxBuyAtOnce", 64, 1, 1024);

    public static final ModConfigSpec.BooleanValue LOG_ENABLED;
    public static final ModConfigSpec.IntValue LOG_MAX_KB;
    public static final ModConfigSpec.IntValue LOG_RECENT_KEPT;

    static {
        // push opens the purchase_log section, so the three keys defined below sit under it until
        // pop closes it at the end of the block.
        BUILDER.push("purchase_log");
        LOG_ENABLED = BUILDER.comment("Write every purchase to logs/" + DraraNia.MOD_ID + "/purchases.log.")
                .define("enabled", true);
        LOG_MAX_KB = BUILDER.comment(
                "When the log passes this size in KB, it is renamed to purchases.old.log and a new one starts.",
                "Only one old file is kept.")
                .defineInRange("maxSizeKb", 2048, 64, 1048576);
        LOG_RECENT_KEPT = BUILDER.comment("How many recent purchases admins can view in game.")
                .defineInRange("recentKept", 500, 10, 10000);
        BUILDER.pop();
    }

    /**
     * Built last because Java runs static initializers in textual order, so every define above,
     * including those in the static block, has already been added to BUILDER.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private MarketConfig() {
    }
}
