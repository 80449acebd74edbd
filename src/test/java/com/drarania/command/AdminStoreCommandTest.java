package com.drarania.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;
import com.drarania.network.AdminPayloads;
import com.drarania.network.AdminService;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AdminStoreCommandTest extends HostTest {

    @Test
    void theEditorOpensForAdminsOnly() {
        start();
        act("/adminstore");
        assertEquals("AdminScreen", screen());
        act("key escape", "op 1");
        assertEquals("Unknown or incomplete command\n", act("/adminstore"));
        assertEquals("(no", screen());
    }

    @Test
    void reloadPicksUpAHandEditedStore() {
        start();
        write(STORE_JSON, STORE);
        assertEquals("[console] Store reloaded: 3 categories.\n", act("console adminstore reload"));
        assertTrue(act("/store list Food").startsWith("#1  4 x [Bread]"));
    }

    @Test
    void aBrokenStoreIsLeftAloneAndBlocksEditing() {
        write(STORE_JSON, STORE);
        start();
        String broken = "{\"categories\": [";
        write(STORE_JSON, broken);
        assertTrue(act("console adminstore reload").startsWith("[console] Could not read store.json: store.json is not valid JSON"));
        assertEquals("No category named Food.\n", act("/store list Food"));
        act("/adminstore");
        assertTrue(host.screenText().contains("store.json could not be read"), host.screenText());
        assertTrue(host.act("screen").contains("\"+\" 29,206 20x20 inactive"));

        AdminService.handle(host.player(), AdminPayloads.Action.addCategory("Drinks", -1, "", ItemStack.EMPTY));
        act("screen");
        assertTrue(host.screenText().contains("Editing blocked: store.json is broken."), host.screenText());
        assertEquals(broken, read(STORE_JSON));
    }
}
