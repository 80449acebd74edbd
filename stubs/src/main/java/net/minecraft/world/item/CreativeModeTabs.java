// Stand-in for Minecraft's CreativeModeTabs: a few category tabs over the item registry, plus the search tab.
package net.minecraft.world.item;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /** Tab name key to the item paths it shows. */
    private static final Map<String, List<String>> CONTENTS = new LinkedHashMap<>();
    private static final Map<String, CreativeModeTab> TABS = new LinkedHashMap<>();
    private static final CreativeModeTab SEARCH =
            new CreativeModeTab(Component.translatable("itemGroup.search"), CreativeModeTab.Type.SEARCH, stack("stone"));

    static {
        CONTENTS.put("itemGroup.buildingBlocks", List.of("stone", "oak_log"));
        CONTENTS.put("itemGroup.foodAndDrink", List.of("apple", "bread"));
        CONTENTS.put("itemGroup.ingredients", List.of("emerald", "diamond", "gold_ingot", "iron_ingot", "ender_pearl"));
        CONTENTS.put("itemGroup.combat", List.of("diamond_sword"));
        CONTENTS.put("itemGroup.tools", List.of("torch", "enchanted_book"));
        CONTENTS.forEach((key, paths) -> TABS.put(key,
                new CreativeModeTab(Component.translatable(key), CreativeModeTab.Type.CATEGORY, stack(paths.get(0)))));
    }

    public static List<CreativeModeTab> tabs() {
        return List.copyOf(TABS.values());
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    /** Fills every tab from the registry; an enchanted book shows once for each enchantment at its top level. */
    public static void tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider registries) {
        // Rebuilds on every call and ignores all three arguments, unlike Minecraft, where this
        // method returns a boolean and skips the rebuild while the feature flags, the permission
        // flag and the registries are unchanged.
        SEARCH.displayItems.clear();
        CONTENTS.forEach((key, paths) -> {
            CreativeModeTab tab = TABS.get(key);
            tab.displayItems.clear();
            for (String path : paths) {
                if (!path.equals("enchanted_book")) {
                    tab.displayItems.add(stack(path));
                    continue;
                }
                for (Enchantment enchantment : BuiltInRegistries.ENCHANTMENT.values()) {
                    Object2IntMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
                    levels.put(Holder.direct(enchantment), enchantment.maxLevel());
                    ItemStack book = stack(path);
                    book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(levels));
                    tab.displayItems.add(book);
                }
            }
            SEARCH.displayItems.addAll(tab.displayItems);
        });
    }

    private static ItemStack stack(String path) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("minecraft", path)), 1);
    }
}
