/*
 * Lets an editor session pick any item in the game, from one creative category tab or from all
 * items at once, narrowed by a text query, and hands a one-count copy of the clicked item to a
 * callback before returning to the screen that opened it. The constructor gathers the tabs and the
 * full item list once, and each tab's entries are built on first use and cached together with
 * their search text. Any change of tab or query goes through refilter, which rebuilds the shown
 * list and resets grid scrolling. The grid's columns and rows are set in init, and cellAt,
 * drawGrid and the scroll clamps all depend on them.
 */
package com.drarania.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * All the items in the game, by creative tab, with search.
 *
 * <p>Search treats a leading {@code @} as "mod namespace".
 *
 * <p>Choosing an item hands it back to the screen that opened this one.
 */
public class ItemBrowserScreen extends Screen implements EditorPart {
    private static final int PAD = 6;
    /** Width of the tab column on the left edge. */
    private static final int TAB_W = 104;
    /** A tab row, tall enough for its icon. */
    private static final int TAB_ROW = 18;

    /** Size of one grid cell, the icon included. */
    private static final int CELL = 18;

    /**
     * Restored by onClose, both on cancel and after an item is chosen.
     */
    private final Screen returnTo;
    /**
     * Returned by admin(), so admin views and results that arrive while this screen is open still
     * find the editor it belongs to.
     */
    private final AdminScreen admin;
    /**
     * Receives a copy of the cached stack, so the callback can keep or alter it without touching
     * the cache.
     */
    private final Consumer<ItemStack> onChosen;

    /** The tab showing, or null for every item at once. */
    @Nullable
    private CreativeModeTab tab;

    /**
     * Kept on the screen rather than in the box, so init can put the text back when it runs again.
     */
    private String query = "";

    // Scroll positions, in the units of what they scroll.
    private int tabScroll = 0; // tabs
    /**
     * Index of the first visible grid row, clamped in mouseScrolled to between 0 and totalGridRows
     * minus rows.
     */
    private int gridScroll = 0; // rows of items

    private final List<CreativeModeTab> tabs = new ArrayList<>();

    /** An item plus the strings it is searched by, so a keystroke does not re-read a tooltip per item. */
    private record Entry(ItemStack stack, String name, String mod) {}

    /** Items per tab, built once. */
    private final Map<CreativeModeTab, List<Entry>> cache = new HashMap<>();
    private List<Entry> allItems = List.of();

    /** The grid after the tab and the search apply. */
    private List<Entry> shown = List.of();

    // Layout.
    private int left, top, panelW, panelH;
    private int tabX, tabY, tabH;
    private int gridX, gridY, gridW, gridH;
    /**
     * Both are at least 1, so totalGridRows never divides by zero.
     */
    private int columns, rows;

    public ItemBrowserScreen(Screen returnTo, AdminScreen admin, Consumer<ItemStack> onChosen) {
        super(Component.translatable("adventurers_market.editor.browse_title"));
        this.returnTo = returnTo;
        this.admin = admin;
        this.onChosen = onChosen;
        loadCreativeTabs();
    }

    @Override
    public AdminScreen admin() {
        return admin;
    }

    /**
     * Gathers the category tabs like the creative menu does, skipping hidden and empty ones.
     */
    private void loadCreativeTabs() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or a level nothing is loaded, and the browser shows only the "all
        // items" row with no results.
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Operator items are included only when the option is on and the player may use game
        // master blocks.
        boolean opTab = mc.options.operatorItemsTab().get() && mc.player.canUseGameMasterBlocks();
        // Fills each tab's display items for the current features and registries before they are
        // read below.
        CreativeModeTabs.tryRebuildTabContents(
                mc.player.connection.enabledFeatures(), opTab, mc.level.registryAccess());

        for (CreativeModeTab t : CreativeModeTabs.tabs()) {
            if (t.getType() != CreativeModeTab.Type.CATEGORY) {
                continue; // inventory, search and hotbar are not things an item picker is after
            }
            if (!t.shouldDisplay() || t.getDisplayItems().isEmpty()) {
                continue;
            }
            tabs.add(t);
        }
        // "All items" is the search tab's contents.
        allItems = entriesOf(CreativeModeTabs.searchTab());
    }

    private List<Entry> entriesOf(CreativeModeTab t) {
        // Each tab's list is built once; the search tab used for "all items" shares the same
        // cache.
        return cache.computeIfAbsent(t, key -> {
            List<Entry> out = new ArrayList<>();
            for (ItemStack stack : key.getDisplayItems()) {
                // Empty stacks are dropped, and the rest are normalised to a count of 1, so a
                // chosen item is always a single one.
                if (stack.isEmpty()) {
                    continue;
                }
                // The namespace comes from the item's registry key, so "@" searches match the mod
                // that registered the item.
                out.add(new Entry(stack.copyWithCount(1), ItemSearch.text(stack),
                        BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace()));
            }
            return out;
        });
    }

    /** Rebuilds {@link #shown} from the tab and the query. Resets scrolling. */
    private void refilter() {
        // A null tab means the "all items" row.
        List<Entry> source = tab == null ? allItems : entriesOf(tab);

        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            shown = source;
        } else {
            List<Entry> out = new ArrayList<>();
            // For example "@mine" keeps entries whose namespace contains "mine"; a bare "@" leaves
            // an empty needle, which every entry contains.
            boolean byMod = q.startsWith("@");
            String needle = byMod ? q.substring(1) : q;
            for (Entry e : source) {
                if (byMod ? e.mod().contains(needle) : e.name().contains(needle)) {
                    out.add(e);
                }
            }
            shown = out;
        }
        // The old offset could point past the end of a shorter list.
        gridScroll = 0; // a new view starts at the top
    }

    @Override
    protected void init() {
        // The panel is at most 320 by 224 and keeps a 4-pixel margin on each side of a smaller
        // window.
        panelW = Math.min(320, this.width - 8);
        panelH = Math.min(224, this.height - 8);
        left = (this.width - panelW) / 2;
        top = (this.height - panelH) / 2;

        tabX = left + PAD;
        tabY = top + 22;
        // Leaves 22 pixels above for the title and 30 below for the button row.
        tabH = panelH - 22 - 30;
        gridX = tabX + TAB_W + PAD;
        gridY = top + 42;
        gridW = (left + panelW - PAD) - gridX;
        gridH = panelH - 42 - 30;
        // With a 320-wide panel, gridX is left + 116 and gridW is 198, giving (198 - 6) / 18 = 10
        // columns; a 224-high panel gives gridH 152 and 8 rows.
        columns = Math.max(1, (gridW - 6) / CELL); // room for the scrollbar
        rows = Math.max(1, gridH / CELL);

        EditBox search = new EditBox(this.font, gridX, top + 22, gridW, 16,
                Component.translatable("adventurers_market.screen.search"));
        search.setHint(Component.translatable("adventurers_market.editor.browse_search")
                .withStyle(s -> s.withColor(Ui.MUTED)));
        search.setMaxLength(50);
        search.setValue(query);
        // Every keystroke refilters, which also sends the grid back to the top.
        search.setResponder(text -> {
            query = text;
            refilter();
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(left + panelW - PAD - 80, top + panelH - 26, 80, 20)
                .build());

        refilter();
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(returnTo);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // --- scrolling ---------------------------------------------------------------------------------

    private int tabRowCount() {
        // Row 0 is "all items", so tab i sits on row i + 1 in both clicking and drawing.
        return tabs.size() + 1; // +1: "all items"
    }

    private int visibleTabRows() {
        return Math.max(1, tabH / TAB_ROW);
    }

    private int totalGridRows() {
        // Ceiling division: 25 items in 10 columns need 3 rows.
        return (shown.size() + columns - 1) / columns;
    }

    // --- input -------------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the search box and cancel button never also select a tab
        // or item.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }

        if (Ui.inside(mouseX, mouseY, tabX, tabY, TAB_W, visibleTabRows() * TAB_ROW)) {
            // For example, with tabScroll 2, a click 40 pixels below tabY lands on row 2, index 4,
            // which is tabs.get(3).
            int index = tabScroll + (int) ((mouseY - tabY) / TAB_ROW);
            if (index >= 0 && index < tabRowCount()) {
                // Changing tab keeps the current query.
                tab = index == 0 ? null : tabs.get(index - 1);
                refilter();
                return true;
            }
        }

        int index = cellAt(mouseX, mouseY);
        if (index >= 0) {
            // The callback runs before onClose switches back to returnTo.
            onChosen.accept(shown.get(index).stack().copy());
            onClose();
            return true;
        }
        return false;
    }

    /** The item under the cursor, by index into {@link #shown}, or -1. */
    private int cellAt(double mouseX, double mouseY) {
        // Only the area of whole cells counts, which leaves out the scrollbar strip on the right.
        if (!Ui.inside(mouseX, mouseY, gridX, gridY, columns * CELL, rows * CELL)) {
            return -1;
        }
        int col = (int) ((mouseX - gridX) / CELL);
        int row = (int) ((mouseY - gridY) / CELL);
        // Cells past the end of the list in the last row return -1 below.
        int index = (gridScroll + row) * columns + col;
        return index >= 0 && index < shown.size() ? index : -1;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per notch whatever the wheel's magnitude; scrolling up gives -1 and moves the
        // view up.
        int step = (int) -Math.signum(scrollY);
        if (step != 0) {
            if (Ui.inside(mouseX, mouseY, tabX, tabY, TAB_W, tabH)) {
                // When every row fits, the upper bound goes negative and the max pins the scroll
                // at 0.
                tabScroll = Math.max(0, Math.min(tabScroll + step, tabRowCount() - visibleTabRows()));
            } else {
                gridScroll = Math.max(0, Math.min(gridScroll + step, totalGridRows() - rows));
            }
            return true;
        }
        // Horizontal-only scrolling is left to the default handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // --- rendering ---------------------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // Drawn in the background pass so the search box and button render on top of the panel.
        Ui.panel(g, left, top, panelW, panelH);

        g.drawString(this.font, this.title, left + PAD + 2, top + 8, Ui.GOLD, false);

        drawTabs(g, mouseX, mouseY);
        drawGrid(g, mouseX, mouseY);

        // Usage hint along the bottom edge.
        String note = Component.translatable("adventurers_market.editor.browse_note").getString();
        // The width left over keeps the note clear of the 80-pixel cancel button.
        g.drawString(this.font, Ui.trim(this.font, note, panelW - 12 - 90),
                left + PAD, top + panelH - 20, Ui.MUTED, false);
    }

    private void drawTabs(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(tabX, tabY, tabX + TAB_W, tabY + tabH, Ui.PANEL);

        // The rows narrow by 6 pixels only when a scrollbar is needed.
        boolean scrollbar = tabRowCount() > visibleTabRows();
        int rowW = TAB_W - (scrollbar ? 6 : 0);
        // Stops at the end of the list when the last page is not full.
        int count = Math.min(visibleTabRows(), tabRowCount() - tabScroll);
        for (int i = 0; i < count; i++) {
            int index = tabScroll + i;
            CreativeModeTab t = index == 0 ? null : tabs.get(index - 1);
            int y = tabY + i * TAB_ROW;

            // A reference comparison, so the "all items" row is highlighted when no tab is
            // selected, since both are null.
            if (t == tab) {
                g.fill(tabX, y, tabX + rowW, y + TAB_ROW, Ui.SELECTED);
            } else if (Ui.inside(mouseX, mouseY, tabX, y, rowW, TAB_ROW)) {
                g.fill(tabX, y, tabX + rowW, y + TAB_ROW, Ui.HOVER);
            }

            String name;
            if (t == null) {
                name = Component.translatable("adventurers_market.editor.all_items").getString();
            } else {
                g.renderItem(t.getIconItem(), tabX + 1, y + 1);
                name = t.getDisplayName().getString();
            }
            // Text starts after the 18-pixel icon and is centred vertically for the 8-pixel-high
            // font.
            g.drawString(this.font, Ui.trim(this.font, name, rowW - 4 - 18), tabX + 20, y + (TAB_ROW - 8) / 2, Ui.TEXT, false);
        }

        if (scrollbar) {
            Ui.scrollbar(g, tabX + TAB_W - 5, tabY, tabH, tabScroll, tabRowCount(), visibleTabRows());
        }
    }

    private void drawGrid(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(gridX, gridY, gridX + gridW, gridY + gridH, Ui.PANEL);

        // Items before this index are scrolled above the visible rows.
        int first = gridScroll * columns;
        int last = Math.min(shown.size(), first + rows * columns);
        for (int i = first; i < last; i++) {
            int col = (i - first) % columns;
            int row = (i - first) / columns;
            int x = gridX + col * CELL + 1;
            int y = gridY + row * CELL + 1;

            if (Ui.inside(mouseX, mouseY, x - 1, y - 1, CELL, CELL)) {
                g.fill(x - 1, y - 1, x + CELL - 1, y + CELL - 1, Ui.HOVER);
            }
            g.renderItem(shown.get(i).stack(), x, y);
        }

        if (shown.isEmpty()) {
            Component msg = Component.translatable("adventurers_market.screen.no_results");
            g.drawString(this.font, msg,
                    gridX + (gridW - this.font.width(msg)) / 2, gridY + 10, Ui.MUTED, false);
        }

        if (totalGridRows() > rows) {
            Ui.scrollbar(g, gridX + gridW - 5, gridY, gridH, gridScroll, totalGridRows(), rows);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The default render draws the background pass and then the widgets, so the tooltip below
        // ends up above both.
        super.render(g, mouseX, mouseY, partialTick);

        // Tooltip, drawn last so it sits over the grid.
        int index = cellAt(mouseX, mouseY);
        if (index >= 0) {
            g.renderTooltip(this.font, shown.get(index).stack(), mouseX, mouseY);
        }
    }
}
