// Stand-in for Minecraft's Language: English lines from each mod's lang file plus the few vanilla lines used here.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Language INSTANCE = new Language();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final Map<String, String> lines = new HashMap<>(Map.ofEntries(
            Map.entry("block.minecraft.air", "Air"),
            Map.entry("item.minecraft.emerald", "Emerald"),
            Map.entry("item.minecraft.diamond", "Diamond"),
            Map.entry("item.minecraft.gold_ingot", "Gold Ingot"),
            Map.entry("item.minecraft.iron_ingot", "Iron Ingot"),
            Map.entry("item.minecraft.bread", "Bread"),
            Map.entry("item.minecraft.apple", "Apple"),
            Map.entry("block.minecraft.torch", "Torch"),
            Map.entry("block.minecraft.stone", "Stone"),
            Map.entry("block.minecraft.oak_log", "Oak Log"),
            Map.entry("item.minecraft.ender_pearl", "Ender Pearl"),
            Map.entry("item.minecraft.diamond_sword", "Diamond Sword"),
            Map.entry("item.minecraft.enchanted_book", "Enchanted Book"),
            Map.entry("enchantment.minecraft.sharpness", "Sharpness"),
            Map.entry("enchantment.minecraft.efficiency", "Efficiency"),
            Map.entry("enchantment.minecraft.unbreaking", "Unbreaking"),
            Map.entry("enchantment.minecraft.mending", "Mending"),
            Map.entry("enchantment.level.1", "I"),
            Map.entry("enchantment.level.2", "II"),
            Map.entry("enchantment.level.3", "III"),
            Map.entry("enchantment.level.4", "IV"),
            Map.entry("enchantment.level.5", "V"),
            Map.entry("itemGroup.buildingBlocks", "Building Blocks"),
            Map.entry("itemGroup.foodAndDrink", "Food & Drinks"),
            Map.entry("itemGroup.ingredients", "Ingredients"),
            Map.entry("itemGroup.combat", "Combat"),
            Map.entry("itemGroup.tools", "Tools & Utilities"),
            Map.entry("itemGroup.search", "Search Items"),
            Map.entry("advancements.story.mine_diamond.title", "Diamonds!"),
            Map.entry("advancements.story.enter_the_nether.title", "We Need to Go Deeper"),
            Map.entry("advancements.adventure.kill_a_mob.title", "Monster Hunter"),
            Map.entry("gui.cancel", "Cancel"),
            Map.entry("gui.yes", "Yes"),
            Map.entry("gui.no", "No")));

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Reads assets/NAMESPACE/lang/en_us.json from the class path, if there is one. */
    public void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                lines.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The line for {@code key} with its %s and %1$s filled in; an unknown key reads as itself. */
    public String format(String key, Object[] args) {
        String line = lines.getOrDefault(key, key);
        Matcher m = ARG.matcher(line);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives an empty string here, while Minecraft's
                // translatable text fails to format and shows the raw line instead.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
