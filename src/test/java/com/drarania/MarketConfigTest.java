package com.drarania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MarketConfigTest extends HostTest {

    @Test
    void writesTheDefaultsWithTheirComments() {
        start();
        String toml = read(CONFIG);
        assertTrue(toml.contains("#Permission level needed to use /adminstore. 2 is a normal op.\n#Range: 0 ~ 4\nadminPermissionLevel = 2"));
        assertTrue(toml.contains("[purchase_log]"));
        assertTrue(toml.contains("enabled = true"));
        assertTrue(toml.contains("maxSizeKb = 2048"));
        assertTrue(toml.contains("recentKept = 500"));
    }

    @Test
    void theAdminLevelAndTheBuyCapAreReadFromTheFile() {
        write(CONFIG, "adminPermissionLevel = 0\nmaxBuyAtOnce = 2\n");
        write(STORE_JSON, STORE);
        start(0);
        act("/adminstore");
        assertEquals("AdminScreen", screen());
        act("key escape", "give emerald 20");
        assertEquals("Bought 8 Bread for 4 Emerald.\n", act("/store buy Food 1 5"));
    }
}
