package com.drarania.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditorCategoryTest extends HostTest {

    @BeforeEach
    void open() {
        write(STORE_JSON, STORE);
        start();
        act("give diamond 1", "/adminstore");
    }

    @Test
    void addsACategoryWithAnIconFromTheInventory() {
        press("+");
        act("type Drinks", "click 141 165");
        press("Save");
        assertEquals("AdminScreen", screen());
        assertTrue(host.screenText().contains("Added category Drinks."));
        JsonObject drinks = savedCategory("Drinks");
        assertEquals(10, drinks.get("id").getAsInt());
        assertEquals("minecraft:diamond", drinks.getAsJsonObject("icon").get("id").getAsString());
    }

    @Test
    void refusesEmptyAndTakenNames() {
        press("+");
        act("type   ");
        press("Save");
        assertTrue(host.screenText().contains("Enter a name."));
        act("click 235 48", "type food ");
        press("Save");
        assertEquals("CategoryEditScreen", screen());
        assertTrue(host.screenText().contains("That name is already taken."));
    }

    @Test
    void editsMovesAndDeletesACategory() {
        act("click 80 62");
        press("Edit");
        act("type  II");
        press("Clear");
        press("Save");
        assertFalse(savedCategory("Rare Gear II").has("icon"));

        press("▲");
        assertTrue(read(STORE_JSON).indexOf("Rare Gear II") < read(STORE_JSON).indexOf("Food"));

        press("Edit");
        press("Delete");
        assertEquals("ConfirmScreen", screen());
        press("Yes");
        assertFalse(read(STORE_JSON).contains("Rare Gear"));
        assertEquals("AdminScreen", screen());
    }
}
