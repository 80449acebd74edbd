package com.drarania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditorProductTest extends HostTest {
    /** Rows of the editor's lists, of the pickers, and the product editor's quantity box. */
    private static final String TOOLS = "click 80 82";
    private static final String FIRST_PRODUCT = "click 250 43";
    private static final String SECOND_PRODUCT = "click 250 65";
    private static final String QUANTITY = "click 249 35";

    @BeforeEach
    void open() {
        write(STORE_JSON, STORE);
        start();
    }

    @Test
    void addsAProductPickedFromTheInventory() {
        act("give torch 16", "give iron_ingot 5", "/adminstore", TOOLS);
        press("Add Product");
        act("click 141 201", "click 159 201");
        press("Save");
        assertTrue(host.screenText().contains("Added Torch to Tools."));
        JsonObject torch = savedCategory("Tools").getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("minecraft:torch", torch.getAsJsonObject("item").get("id").getAsString());
        assertEquals(16, torch.get("quantity").getAsInt());
        assertEquals("minecraft:iron_ingot", torch.getAsJsonObject("price").get("id").getAsString());
        assertEquals(5, torch.get("price_amount").getAsInt());
    }

    @Test
    void movesAProductToAnotherCategoryAndLocksIt() {
        act("/adminstore", FIRST_PRODUCT);
        press("Edit", 1);
        act(QUANTITY, "key backspace", "type 8");
        press("Food");
        act("click 213 80");
        press("No lock");
        act("type nether", "click 213 60");
        assertTrue(host.act("screen").contains("\"Food -> Tools\""));
        press("Save");

        assertTrue(host.screenText().contains("Moved Bread to Tools."));
        JsonObject bread = savedCategory("Tools").getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(2, bread.get("id").getAsInt());
        assertEquals(8, bread.get("quantity").getAsInt());
        assertEquals("minecraft:story/enter_the_nether", bread.get("requires").getAsString());
        assertEquals(1, savedCategory("Food").getAsJsonArray("products").size());
    }

    @Test
    void unlocksReordersAndDeletesProducts() {
        act("/adminstore", SECOND_PRODUCT);
        press("Edit", 1);
        press("Diamonds!");
        act("click 213 60");
        press("Save");
        press("▲", 1);
        JsonArray food = savedCategory("Food").getAsJsonArray("products");
        assertEquals(3, food.get(0).getAsJsonObject().get("id").getAsInt());
        assertFalse(food.get(0).getAsJsonObject().has("requires"));

        press("Delete");
        press("Yes");
        assertEquals(1, savedCategory("Food").getAsJsonArray("products").size());
        assertEquals(2, savedCategory("Food").getAsJsonArray("products").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    void searchFindsProductsInEveryCategory() {
        act("/adminstore", "click 198 20", "type edge", FIRST_PRODUCT);
        assertTrue(host.screenText().contains("Edge\nRare Gear\n"));
        press("Edit", 1);
        assertEquals("ProductEditScreen", screen());
        assertTrue(host.act("screen").contains("\"Rare Gear\""));
    }
}
