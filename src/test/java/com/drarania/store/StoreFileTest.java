/*
 * Checks that the store file survives a load and a save. A product whose item cannot be read (GEM,
 * from a mod that is not loaded) is hidden in game but written back unchanged. Category order and
 * ids follow the file, and item components such as an enchantment and a custom name come back
 * after a reload.
 */
package com.drarania.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarania.HostTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class StoreFileTest extends HostTest {
    private static final String GEM = "{\"id\": 7, \"item\": {\"id\": \"othermod:gem\"}, \"quantity\": 1, "
            + "\"price\": {\"id\": \"minecraft:emerald\"}, \"price_amount\": 1}";

    @Test
    void aSaveKeepsIdsItemsOrderAndUnreadableProducts() {
        write(STORE_JSON, STORE.replace("\"Tools\", \"products\": []", "\"Tools\", \"products\": [" + GEM + "]"));
        start();
        assertEquals("Nothing for sale here yet.\n", act("/store list Tools"), "an item from a missing mod is hidden");

        StoreManager.moveCategory(6, -1);
        StoreManager.removeProduct(1, 3);
        assertEquals(10, StoreManager.addCategory("New", ItemStack.EMPTY).id(), "ids in the file are never handed out again");

        JsonObject saved = JsonParser.parseString(read(STORE_JSON)).getAsJsonObject();
        JsonArray categories = saved.getAsJsonArray("categories");
        assertEquals("[\"Food\",\"Tools\",\"Rare Gear\",\"New\"]", names(categories));
        // The saved GEM entry equals the input JSON exactly, so an unreadable product is kept as
        // its raw JSON.
        assertEquals(JsonParser.parseString(GEM), savedCategory("Tools").getAsJsonArray("products").get(0));
        JsonObject sword = savedCategory("Rare Gear").getAsJsonArray("products").get(0).getAsJsonObject()
                .getAsJsonObject("item").getAsJsonObject("components");
        assertEquals(3, sword.getAsJsonObject("minecraft:enchantments").get("minecraft:sharpness").getAsInt());

        // Reloading from the saved file and then buying the Rare Gear product shows that the
        // enchanted, renamed sword survived the save.
        act("console adminstore reload", "give diamond 3", "/store buy \"Rare Gear\" 1");
        assertEquals("slot 0: 1 x Edge (minecraft:diamond_sword)\n", act("inv"), "the renamed item comes back whole");
        assertEquals(11, StoreManager.addCategory("Newer", ItemStack.EMPTY).id(), "a deleted id stays retired");
    }

    /**
     * Collects each category's name, in order, into a JSON array whose toString gives compact text
     * such as ["Food","Tools"] for a single assertion.
     */
    private static String names(JsonArray categories) {
        JsonArray names = new JsonArray();
        categories.forEach(c -> names.add(c.getAsJsonObject().get("name")));
        return names.toString();
    }
}
