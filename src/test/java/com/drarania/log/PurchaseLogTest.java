/*
 * Runs store purchases on a HostTest server and checks the purchase log three ways: the lines
 * written to the log file, the Purchase Log tab and its name filter in the admin screen, and
 * PurchaseLog.recent, the in-memory list. The later tests cover rotation, the memory cap from the
 * config, and a disabled log.
 */
package com.drarania.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PurchaseLogTest extends HostTest {
    private static final String LOG = "logs/adventurers_market/purchases.log";
    private static final String OLD_LOG = "logs/adventurers_market/purchases.old.log";

    @Test
    void eachPurchaseIsWrittenAndShownInTheLogTab() {
        write(STORE_JSON, STORE);
        start();
        ServerPlayer alex = host.join("Alex", 0);
        host.act(alex, "give emerald 2");
        host.act(alex, "/store buy Food 1");
        // Food product 1 is 4 Bread for 2 Emerald, so quantity 2 costs 4 Emerald and is shown as 8
        // Bread for 4 Emerald.
        act("give emerald 4", "/store buy Food 1 2");
        String[] lines = read(LOG).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Alex bought 4 x Bread \\(Food\\) for 2 x Emerald"), lines[0]);

        act("/adminstore");
        press("Purchase Log");
        assertTrue(host.screenText().contains("Steve\n8 x Bread for 4 x Emerald\n"), host.screenText());
        assertTrue(host.screenText().contains("Alex\n4 x Bread for 2 x Emerald\n"));
        // The filter is typed as ALEX yet still keeps Alex, so the match ignores case.
        act("click 89 40", "type ALEX", "key enter");
        assertFalse(host.screenText().contains("Steve"));
        assertTrue(host.screenText().contains("Alex\n"));
        act("type z");
        press("Refresh");
        assertTrue(host.screenText().contains("No purchases to show."));
    }

    @Test
    void theFileRotatesAndTheMemoryIsCapped() throws Exception {
        write(CONFIG, "[purchase_log]\nmaxSizeKb = 64\nrecentKept = 10\n");
        write(STORE_JSON, STORE);
        // 65537 bytes is one over the 64 KB limit, so the first purchase moves this file whole to
        // the old log.
        write(LOG, "x".repeat(64 * 1024 + 1));
        start();
        act("give emerald 24");
        for (int i = 0; i < 12; i++) act("/store buy Food 1");
        assertEquals(64 * 1024 + 1, Files.size(dir.resolve(OLD_LOG)));
        assertEquals(12, read(LOG).split("\n").length);
        // recentKept caps memory at 10 of the 12 purchases, even when 500 are asked for.
        assertEquals(10, PurchaseLog.recent(500, null).size());
        assertEquals(3, PurchaseLog.recent(3, "steve").size());
    }

    @Test
    void aDisabledLogWritesNoFile() {
        write(CONFIG, "[purchase_log]\nenabled = false\n");
        write(STORE_JSON, STORE);
        start();
        act("give emerald 2", "/store buy Food 1");
        assertFalse(Files.exists(dir.resolve(LOG)));
        assertEquals(1, PurchaseLog.recent(500, null).size(), "admins still see it in game");
    }
}
