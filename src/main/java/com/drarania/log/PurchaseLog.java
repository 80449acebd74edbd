package com.drarania.log;

import com.drarania.DraraNia;
import com.drarania.MarketConfig;
import com.drarania.store.StoreCategory;
import com.drarania.store.StoreProduct;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Every purchase, as one line in logs/adventurers_market/purchases.log and as an entry kept in
 * memory for the editor's Log tab.
 */
public final class PurchaseLog {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One purchase, flattened to text so it outlives the store it was bought from. */
    public record Entry(String time, String player, String category, String item, int itemCount, String price,
                        int priceCount) {}

    /** Newest first. Server-thread only, like the purchases that fill it. */
    private static final Deque<Entry> RECENT = new ArrayDeque<>();

    private PurchaseLog() {}

    /** Resolved against the game directory on each call, like the store's path. */
    private static Path path() {
        return FMLPaths.GAMEDIR.get().resolve("logs").resolve(DraraNia.MOD_ID).resolve("purchases.log");
    }

    /** The memory belongs to one server run, so each start begins empty. */
    public static void start() {
        RECENT.clear();
    }

    public static void stop() {
        RECENT.clear();
    }

    /** {@code count} is the number of times bought and {@code cost} the whole price paid. */
    public static void record(ServerPlayer player, StoreCategory category, StoreProduct product, int count, int cost) {
        Entry entry = new Entry(LocalDateTime.now().format(TIME), player.getName().getString(), category.name(),
                product.item().getHoverName().getString(), product.quantity() * count,
                product.price().getHoverName().getString(), cost);
        RECENT.addFirst(entry);
        while (RECENT.size() > MarketConfig.LOG_RECENT_KEPT.get()) {
            RECENT.removeLast();
        }
        if (MarketConfig.LOG_ENABLED.get()) {
            write(entry);
        }
    }

    /** At most {@code max} entries, newest first; a filter keeps one player's, ignoring case. */
    public static List<Entry> recent(int max, @Nullable String playerFilter) {
        List<Entry> out = new ArrayList<>();
        for (Entry entry : RECENT) {
            if (out.size() >= max) break;
            if (playerFilter == null || entry.player().equalsIgnoreCase(playerFilter)) {
                out.add(entry);
            }
        }
        return out;
    }

    /** A failed write is logged and the purchase stands; the log must never undo a sale. */
    private static void write(Entry entry) {
        Path path = path();
        String line = entry.time() + " " + entry.player() + " bought " + entry.itemCount() + " x " + entry.item()
                + " (" + entry.category() + ") for " + entry.priceCount() + " x " + entry.price() + System.lineSeparator();
        try {
            Files.createDirectories(path.getParent());
            // Only one old file is kept, so the previous one is replaced.
            if (Files.exists(path) && Files.size(path) > MarketConfig.LOG_MAX_KB.get() * 1024L) {
                Files.move(path, path.resolveSibling("purchases.old.log"), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.writeString(path, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | RuntimeException e) {
            DraraNia.LOGGER.warn("Purchase log: could not write {}", path, e);
        }
    }
}
