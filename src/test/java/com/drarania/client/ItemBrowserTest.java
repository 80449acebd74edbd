package com.drarania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class ItemBrowserTest extends HostTest {
    private static final String FIRST_CELL = "click 178 59";

    @Test
    void picksItemsByTabAndBySearch() {
        write(STORE_JSON, STORE);
        start();
        act("/adminstore", "click 80 82");
        press("Add Product");
        press("Browse");
        assertEquals("ItemBrowserScreen", screen());
        assertTrue(host.screenText().contains("All Items\nBuilding B...\nFood & Drinks\nIngredients\nCombat\n"));

        act("click 111 111", FIRST_CELL);
        press("Browse");
        act("type sharp", FIRST_CELL);
        press("Save");
        JsonObject product = savedCategory("Tools").getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("minecraft:diamond_sword", product.getAsJsonObject("item").get("id").getAsString());
        assertEquals(5, product.getAsJsonObject("price").getAsJsonObject("components")
                .getAsJsonObject("minecraft:stored_enchantments").get("minecraft:sharpness").getAsInt());
    }

    @Test
    void anAtSearchesByNamespace() {
        start();
        act("/adminstore");
        press("+");
        press("Browse");
        act("type @mine");
        assertFalse(host.screenText().contains("No results"));
        act("type x");
        assertTrue(host.screenText().contains("No results"));
    }
}
