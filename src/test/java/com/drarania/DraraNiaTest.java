package com.drarania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.log.PurchaseLog;
import com.drarania.store.StoreManager;

import org.junit.jupiter.api.Test;

class DraraNiaTest extends HostTest {

    @Test
    void startLoadsTheStoreAndStopUnloadsIt() {
        write(STORE_JSON, STORE);
        start();
        assertTrue(read(CONFIG).contains("maxBuyAtOnce = 64"));
        assertTrue(act("/store list Food").startsWith("#1  4 x [Bread]"));
        act("/store");
        assertEquals("StoreScreen", screen());
        act("key escape", "give emerald 2", "/store buy Food 1");
        assertEquals(1, PurchaseLog.recent(10, null).size());

        host.quit();
        host = null;
        assertTrue(StoreManager.categories().isEmpty());
        assertFalse(StoreManager.reload(), "nothing can be read once the server is gone");
        assertTrue(PurchaseLog.recent(10, null).isEmpty());
    }

    @Test
    void aMissingStoreIsCreatedEmpty() {
        start();
        assertTrue(read(STORE_JSON).contains("\"categories\": []"));
    }
}
