package com.drarania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoreScreenTest extends HostTest {
    /** The market's first product row and its search box, at the 427x240 GUI size. */
    private static final String FIRST_PRODUCT = "click 200 43";
    private static final String SEARCH = "click 320 20";

    @BeforeEach
    void open() {
        write(STORE_JSON, STORE);
        start();
    }

    @Test
    void showsCategoriesProductsLockLinesAndSearchResults() {
        act("/store");
        String text = host.screenText();
        assertTrue(text.contains("Food\nRare Gear\nTools\n"), text);
        assertTrue(text.contains("Bread\n") && text.contains("Apple\nRequires Diamonds!\n"), text);
        act("give emerald 5", "click 200 65");
        assertTrue(host.act("screen").contains("\"Buy\" 309,200 64x20 inactive"), "a locked product cannot be bought");

        act(SEARCH, "type edge");
        text = host.screenText();
        assertTrue(text.contains("Edge\nRare Gear\n"), "a result names its category: " + text);
        assertFalse(text.contains("Bread"), text);
        act("click 90 42", "type x");
        assertTrue(host.screenText().contains("Bread\n"), "picking a category leaves the search");
    }

    @Test
    void buysTheSelectedProductTimesTheAmount() {
        act("give emerald 10", "/store", FIRST_PRODUCT);
        press("+");
        assertTrue(press("Buy").isEmpty());
        assertTrue(host.screenText().contains("Bought 8 Bread for 4 Emerald."), "the status line shows the answer");
        assertEquals("slot 0: 6 x Emerald (minecraft:emerald)\nslot 1: 8 x Bread (minecraft:bread)\n", act("inv"));

        act("click 365 190 shift");
        assertTrue(host.screenText().contains("x12\n"));
        assertTrue(host.act("screen").contains("\"Buy\" 309,200 64x20 inactive"), "12 buys cost more than is carried");
    }

    @Test
    void openScreensFollowAReload() {
        act("/store");
        write(STORE_JSON, STORE.replace("\"minecraft:bread\"", "\"minecraft:torch\""));
        act("console adminstore reload", FIRST_PRODUCT, "give emerald 2");
        press("Buy");
        assertEquals("slot 0: 4 x Torch (minecraft:torch)\n", act("inv"));
    }
}
