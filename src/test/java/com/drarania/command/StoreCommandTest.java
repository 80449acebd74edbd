package com.drarania.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarania.HostTest;
import com.drarania.store.PurchaseService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoreCommandTest extends HostTest {

    @BeforeEach
    void open() {
        write(STORE_JSON, STORE);
        start();
    }

    @Test
    void storeOpensTheMarket() {
        act("/store");
        assertEquals("StoreScreen", screen());
        assertEquals("[console] A player is required to run this command here\n", act("console store"));
    }

    @Test
    void listPrintsOneLinePerProductWithItsBuyPart() {
        assertEquals("""
                #1  4 x [Bread]  for  2 x [Emerald]  [Buy] {/store buy Food 1}
                #2  1 x [Apple]  for  1 x [Emerald]  Requires Diamonds!
                """, act("/store list food"));
        // The console cannot unlock anything, so it sees the raw requirement and every Buy part.
        assertEquals("[console] #2  1 x [Apple]  for  1 x [Emerald]  Requires minecraft:story/mine_diamond  [Buy] {/store buy Food 2}",
                act("console store list Food").split("\n")[1]);
        assertEquals("[console] #1  1 x [Edge]  for  3 x [Diamond]  [Buy] {/store buy \"Rare Gear\" 1}\n",
                act("console store list \"Rare Gear\""));
        assertEquals("Nothing for sale here yet.\n", act("/store list Tools"));
    }

    @Test
    void buyRunsWhatTheBuyPartRuns() {
        act("give emerald 5");
        assertEquals("Bought 4 Bread for 2 Emerald.\n", act("/store buy Food 1"));
        assertEquals("Bought 4 Bread for 2 Emerald.\n", act("/store buy food 1 0"), "times below one buys once");
        assertEquals("slot 0: 1 x Emerald (minecraft:emerald)\nslot 1: 8 x Bread (minecraft:bread)\n", act("inv"));
        assertEquals("You need 2 Emerald but have 1.\n", act("/store buy Food 1"));
    }

    @Test
    void unknownCategoriesAndNumbersAreCommandErrors() {
        assertEquals("No category named Drinks.\n", act("/store buy Drinks 1"));
        assertEquals("No product number 0 in that category.\n", act("/store buy Food 0"));
        assertEquals("No product number 3 in that category.\n", act("/store buy Food 3"));
        assertEquals("No product number 1 in that category.\n", act("/store buy Tools 1"));
    }

    @Test
    void aLockedProductIsRefusedUntilItsAdvancementIsDone() {
        act("give emerald 1");
        assertEquals("Locked: requires Diamonds!.\n", act("/store buy Food 2"));
        act("grant minecraft:story/mine_diamond");
        assertEquals("Bought 1 Apple for 1 Emerald.\n", act("/store buy Food 2"));
        assertEquals("#2  1 x [Apple]  for  1 x [Emerald]  Requires Diamonds!  [Buy] {/store buy Food 2}",
                act("/store list Food").split("\n")[1]);

        write(STORE_JSON, STORE.replace("story/mine_diamond", "story/no_such_thing"));
        act("console adminstore reload", "give emerald 1");
        assertEquals("Locked: requires minecraft:story/no_such_thing.\n", act("/store buy Food 2"), "an unknown advancement locks");
    }

    @Test
    void nothingIsSoldWhileTheStoreIsBroken() {
        write(STORE_JSON, "{\"categories\": [");
        act("console adminstore reload");
        assertEquals(PurchaseService.Result.STORE_UNAVAILABLE, PurchaseService.buy(host.player(), 1, 2, 1).result());
    }

    @Test
    void categoryArgumentsCompleteWithQuotedNames() {
        assertEquals("\"Rare Gear\"\nFood\nTools\n", act("tab /store list "));
        assertEquals("\"Rare Gear\"\n", act("tab /store buy \"r"));
    }
}
