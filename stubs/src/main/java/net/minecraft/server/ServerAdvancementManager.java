// Stand-in for Minecraft's ServerAdvancementManager: the loaded advancements, three with a title and one without.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> byId = new LinkedHashMap<>();

    /**
     * Fixed at construction, while Minecraft fills this from data packs on each reload.
     */
    public ServerAdvancementManager() {
        add("story/mine_diamond", "advancements.story.mine_diamond.title");
        add("story/enter_the_nether", "advancements.story.enter_the_nether.title");
        add("adventure/kill_a_mob", "advancements.adventure.kill_a_mob.title");
        add("recipes/food/bread", null);
    }

    private void add(String path, @Nullable String titleKey) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        Optional<DisplayInfo> display = Optional.ofNullable(titleKey).map(key -> new DisplayInfo(Component.translatable(key)));
        byId.put(id, new AdvancementHolder(id, new Advancement(display)));
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return byId.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return byId.values();
    }
}
