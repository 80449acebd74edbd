/*
 * Client-side shop screen: a scrollable category column, a scrollable product list, and a bottom
 * bar that shows the selected product, the amount and the cost. While the query is non-blank, the
 * product list shows search results from every category instead of the browsed category. State is
 * a StoreView snapshot plus selection ids, scroll offsets and an amount. updateView swaps the
 * snapshot but keeps selections that are still valid, and showResult posts a timed status line.
 * Layout fields are computed in init and read by input handling, drawing and tooltips, so hit
 * tests and drawing share one geometry. Buying sends a Buy payload with category id, product id
 * and amount.
 */
package com.drarania.client;

import com.drarania.network.StorePayloads;
import com.drarania.network.StoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Shop UI: a categories column at the left, a product list (or a search-results list when the
 * search box is non-empty), and a buy bar at the bottom with amount controls.
 */
public class StoreScreen extends Screen {

    /**
     * The panel size is capped here; init shrinks it further to the screen size minus a 16px
     * margin.
     */
    private static final int MAX_W = 340;
    private static final int MAX_H = 224;
    private static final int PAD = 6;
    private static final int HEADER = 24;
    private static final int CAT_W = 96;
    private static final int CAT_ROW = 20;
    private static final int ROW = 22;
    private static final int BAR_H = 50;
    /**
     * Used both as the scrollbar width and as the vertical gap between the product list and the
     * bottom bar.
     */
    private static final int SCROLLBAR = 4;

    /**
     * Upper bound for amount; changeAmount keeps amount within 1..MAX_AMOUNT.
     */
    private static final int MAX_AMOUNT = 64;

    /**
     * ARGB colours with full alpha, the same values as the constants in Ui.
     */
    private static final int BG = 0xFF2B2B33;
    private static final int PANEL = 0xFF1A1A20;
    private static final int EDGE = 0xFF3A3A46;
    private static final int HOVER = 0xFF33333F;
    private static final int SELECTED = 0xFF45455A;
    private static final int TEXT = 0xFFD8D8E0;
    private static final int MUTED = 0xFF8A8A96;
    private static final int GOOD = 0xFF6FCF6F;
    private static final int BAD = 0xFFE06060;
    private static final int GOLD = 0xFFE8C060;
    private static final int THUMB = 0xFF6E6E7E;

    /** A product paired with the category it belongs to. */
    private record Entry(StoreView.Category category, StoreView.Product product) {}

    /**
     * Not final: updateView replaces the snapshot while the screen stays open.
     */
    private StoreView view;
    /** The category shown in the products list while the search box is empty. */
    private int selectedCategoryId = -1;
    /** The category the bottom bar buys from (may differ from the browsed one during a search). */
    private int selectedProductCategoryId = -1;
    /**
     * Read together with selectedProductCategoryId, because product ids are only looked up inside
     * one category; -1 means nothing is selected.
     */
    private int selectedProductId = -1;
    /**
     * Mirrors the search box text and is kept in a field so init can restore it when widgets are
     * rebuilt.
     */
    private String query = "";

    /**
     * Index of the first visible row in each list; clampScrolls keeps these within the valid
     * range.
     */
    private int categoryScroll = 0;
    private int productScroll = 0;

    /**
     * Multiplies both the items received and the cost shown in the bar and sent with Buy.
     */
    private int amount = 1;

    @Nullable private Component status;
    private boolean statusGood;
    /**
     * Wall-clock deadline in milliseconds after which drawStatus stops showing the message.
     */
    private long statusUntil;

    // Layout (computed in init()).
    private int left, top, panelW, panelH;
    /**
     * Category column region; it spans the full height below the header.
     */
    private int catX, catY, catH;
    private int listX, listY, listW, listH;
    private int barX, barY, barW;

    private EditBox search;
    private Button buyButton;

    /**
     * The first category starts out browsed, so the list is not empty on open when categories
     * exist.
     */
    public StoreScreen(StoreView view) {
        super(Component.translatable("adventurers_market.screen.title"));
        this.view = view;
        if (!view.categories().isEmpty()) {
            this.selectedCategoryId = view.categories().get(0).id();
        }
    }

    /**
     * Runs on open and again on resize, so all layout fields and widgets are rebuilt from the
     * current screen size.
     */
    @Override
    protected void init() {
        panelW = Math.min(MAX_W, this.width - 16);
        panelH = Math.min(MAX_H, this.height - 16);
        // Centres the panel. For example, a 300px-wide screen gives panelW = min(340, 284) = 284
        // and left = (300 - 284) / 2 = 8.
        left = (this.width - panelW) / 2;
        top = (this.height - panelH) / 2;

        // Regions below the header row.
        catX = left + PAD;
        catY = top + HEADER;
        catH = panelH - HEADER - PAD;

        listX = catX + CAT_W + PAD;
        listY = top + HEADER;
        // Fills the panel to its right padding. With panelW 340, listX is left + 108, so listW is
        // 340 - 6 - 108 = 226.
        listW = left + panelW - PAD - listX;
        // The list leaves room for the bar and the gap below it. With panelH 224 this is 224 - 24
        // - 6 - 50 - 4 = 140, which fits 6 rows of 22px.
        listH = panelH - HEADER - PAD - BAR_H - SCROLLBAR;

        barX = listX;
        barY = listY + listH + SCROLLBAR;
        barW = listW;

        // Search box in the header, right-aligned.
        int searchW = Math.min(120, panelW / 3);
        search = new EditBox(this.font, left + panelW - PAD - searchW, top + 5, searchW, 14,
                Component.translatable("adventurers_market.screen.search"));
        search.setHint(Component.translatable("adventurers_market.screen.search")
                .withStyle(s -> s.withColor(MUTED)));
        search.setMaxLength(50);
        // Restores the query after a resize rebuilt the box, so an active search survives.
        search.setValue(query);
        // The result list changes with every keystroke, so the scroll position goes back to the
        // top.
        search.setResponder(text -> {
            query = text;
            productScroll = 0;
        });
        addRenderableWidget(search);

        // Bottom bar controls, right-aligned.
        int buyW = 64;
        // The buy button is right-aligned 4px from the bar edge, and the - and + buttons sit at
        // the two ends of the same 64px span. drawBar repeats this 64 and 4 to centre the amount
        // readout between them.
        int controlsX = barX + barW - buyW - 4;
        addRenderableWidget(Button.builder(Component.literal("-"), b -> changeAmount(-1))
                .bounds(controlsX, barY + 4, 16, 16).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> changeAmount(1))
                .bounds(controlsX + buyW - 16, barY + 4, 16, 16).build());
        buyButton = addRenderableWidget(Button.builder(Component.translatable("adventurers_market.screen.buy"),
                        b -> buy())
                .bounds(controlsX, barY + 24, buyW, 20).build());

        // Clamping runs after layout because the number of visible rows depends on the new
        // heights.
        clampScrolls();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the shop is open.
        return false;
    }

    /** Applies a freshly synced view, keeping the selected category/product if they still exist. */
    public void updateView(StoreView newView) {
        this.view = newView;
        // If the browsed category disappeared, browsing falls back to the first category, or to -1
        // when none remain.
        if (category(selectedCategoryId) == null) {
            selectedCategoryId = newView.categories().isEmpty() ? -1 : newView.categories().get(0).id();
            productScroll = 0;
        }
        // The selection is dropped when its category or its product no longer exists in the new
        // snapshot.
        if (selectedEntry() == null) {
            selectedProductCategoryId = -1;
            selectedProductId = -1;
        }
        // The new snapshot may have fewer rows, so the scroll offsets are pulled back into range.
        clampScrolls();
    }

    /** Shows a result message in the status line for a few seconds. */
    public void showResult(boolean success, Component message) {
        this.status = message;
        this.statusGood = success;
        // The message stays visible for 4000 ms from now.
        this.statusUntil = System.currentTimeMillis() + 4000;
    }

    // --- helpers ------------------------------------------------------------------------------

    @Nullable
    private StoreView.Category category(int id) {
        // Linear lookup by id; returns null for -1 or for ids missing from the current view.
        for (StoreView.Category c : view.categories()) {
            if (c.id() == id) {
                return c;
            }
        }
        return null;
    }

    private boolean searching() {
        // isBlank means a query of only spaces counts as not searching.
        return !query.isBlank();
    }

    private List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        if (searching()) {
            // Matching uses the trimmed, root-locale lowercased query. Results keep category
            // order, then product order within each category.
            String q = query.trim().toLowerCase(Locale.ROOT);
            for (StoreView.Category c : view.categories()) {
                for (StoreView.Product p : c.products()) {
                    if (ItemSearch.matches(p.item(), q)) {
                        out.add(new Entry(c, p));
                    }
                }
            }
        } else {
            // An unknown browsed category yields an empty list rather than an error.
            StoreView.Category c = category(selectedCategoryId);
            if (c != null) {
                for (StoreView.Product p : c.products()) {
                    out.add(new Entry(c, p));
                }
            }
        }
        return out;
    }

    @Nullable
    private Entry selectedEntry() {
        // Builds a new Entry on each call; returns null if either the category or the product id
        // is no longer present.
        StoreView.Category c = category(selectedProductCategoryId);
        if (c == null) {
            return null;
        }
        for (StoreView.Product p : c.products()) {
            if (p.id() == selectedProductId) {
                return new Entry(c, p);
            }
        }
        return null;
    }

    /**
     * Counts stacks in the player's inventory items list that match the currency's item and
     * components. Returns 0 when there is no player.
     */
    private static int carried(ItemStack currency) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return 0;
        }
        long total = 0;
        for (ItemStack stack : mc.player.getInventory().items) {
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, currency)) {
                total += stack.getCount();
            }
        }
        // The sum is kept in a long and capped at Integer.MAX_VALUE so large counts cannot wrap
        // negative.
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    private int visibleCategoryRows() {
        // Never returns less than 1. For example, catH 194 gives 194 / 20 = 9 rows.
        return Math.max(1, catH / CAT_ROW);
    }

    private int visibleProductRows() {
        return Math.max(1, listH / ROW);
    }

    private void clampScrolls() {
        // Limits scroll to 0..(size - visible). For example, 12 categories with 9 visible rows
        // allow a scroll of 0..3; when everything fits, the negative bound becomes 0.
        categoryScroll = Math.max(0, Math.min(categoryScroll, view.categories().size() - visibleCategoryRows()));
        productScroll = Math.max(0, Math.min(productScroll, entries().size() - visibleProductRows()));
    }

    private void changeAmount(int direction) {
        // Holding Shift steps by 10. From 60, + gives 64 because of the clamp; from 5, - gives 1.
        int step = hasShiftDown() ? 10 : 1;
        amount = Math.max(1, Math.min(MAX_AMOUNT, amount + direction * step));
    }

    private void buy() {
        Entry entry = selectedEntry();
        // Only selection and lock are checked here; affordability only affects the button's active
        // state in render.
        if (entry == null || entry.product().locked()) {
            return;
        }
        PacketDistributor.sendToServer(new StorePayloads.Buy(
                entry.category().id(), entry.product().id(), amount));
    }

    // --- input ---------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets such as the search box and the buttons get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Only the primary button selects anything.
        if (button != 0) {
            return false;
        }

        // Category column — selecting a category leaves any active search.
        if (inside(mouseX, mouseY, catX, catY, CAT_W, catH)) {
            // Row index = scroll + pixel offset / row height. A click below the last category
            // falls through to the product check.
            int index = categoryScroll + (int) ((mouseY - catY) / CAT_ROW);
            if (index >= 0 && index < view.categories().size()) {
                // Removing focus from the search box lets the inventory key close the screen
                // again.
                setFocused(null);
                selectedCategoryId = view.categories().get(index).id();
                productScroll = 0;
                if (searching()) {
                    // Clearing the box fires its responder, which also empties query and resets
                    // productScroll.
                    search.setValue("");
                }
                return true;
            }
        }

        // Product list — row click selects; picking a different product resets the amount.
        if (inside(mouseX, mouseY, listX, listY, listW, visibleProductRows() * ROW)) {
            // The hit area is whole rows only, so the leftover pixels under the last row are not
            // clickable.
            List<Entry> entries = entries();
            int index = productScroll + (int) ((mouseY - listY) / ROW);
            if (index >= 0 && index < entries.size()) {
                setFocused(null);
                Entry e = entries.get(index);
                // The amount resets to 1 only when a different product is picked; re-clicking the
                // same row keeps it.
                if (e.category().id() != selectedProductCategoryId || e.product().id() != selectedProductId) {
                    amount = 1;
                }
                selectedProductCategoryId = e.category().id();
                selectedProductId = e.product().id();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per wheel event whatever the magnitude. Positive scrollY (wheel up) gives
        // -1, toward the top.
        int step = (int) -Math.signum(scrollY);
        if (step == 0) {
            return false;
        }
        if (inside(mouseX, mouseY, catX, catY, CAT_W, catH)) {
            categoryScroll += step;
            clampScrolls();
            return true;
        }
        if (inside(mouseX, mouseY, listX, listY, listW, listH)) {
            productScroll += step;
            clampScrolls();
            return true;
        }
        // Scrolling outside both lists goes to the default handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The inventory key closes the shop unless the search box is focused, where that key's
        // character is typed instead.
        if (!search.isFocused() && minecraft != null
                && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open rectangle test: the right and bottom edges are excluded.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // --- rendering -----------------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel and all custom content are drawn in the background pass, so widgets render
        // over them.
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(left - 1, top - 1, left + panelW + 1, top + panelH + 1, 0xFF000000);
        g.fill(left, top, left + panelW, top + panelH, BG);
        g.drawString(this.font, this.title, left + PAD + 2, top + PAD + 2, GOLD, false);

        drawCategories(g, mouseX, mouseY);
        drawProducts(g, mouseX, mouseY);
        drawBar(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Entry selected = selectedEntry();
        // Recomputed every frame. Cost is computed as a long so price times amount cannot
        // overflow; for example, price 5 with amount 3 needs 15 carried.
        buyButton.active = selected != null && !selected.product().locked()
                && carried(selected.product().price()) >= (long) selected.product().priceAmount() * amount;

        super.render(g, mouseX, mouseY, partialTick);
        // Status and tooltips are drawn after the widgets so they overlay everything.
        drawStatus(g);
        drawTooltips(g, mouseX, mouseY);
    }

    private void drawCategories(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(catX, catY, catX + CAT_W, catY + catH, PANEL);
        List<StoreView.Category> categories = view.categories();
        // A scrollbar appears only when rows overflow, and it narrows each row by 6px.
        boolean scrollbar = categories.size() > visibleCategoryRows();
        int rowW = CAT_W - (scrollbar ? SCROLLBAR + 2 : 0);
        // Stops the loop at the end of the list; this relies on categoryScroll already being
        // clamped.
        int rows = Math.min(visibleCategoryRows(), categories.size() - categoryScroll);
        for (int i = 0; i < rows; i++) {
            StoreView.Category c = categories.get(categoryScroll + i);
            int y = catY + i * CAT_ROW;
            boolean hovered = inside(mouseX, mouseY, catX, y, rowW, CAT_ROW);
            // The browsed-category highlight is hidden during a search, since the list is not
            // showing that category.
            if (!searching() && c.id() == selectedCategoryId) {
                g.fill(catX, y, catX + rowW, y + CAT_ROW, SELECTED);
            } else if (hovered) {
                g.fill(catX, y, catX + rowW, y + CAT_ROW, HOVER);
            }
            if (!c.icon().isEmpty()) {
                g.renderItem(c.icon(), catX + 2, y + 2);
            }
            // The name starts after the 16px icon and its margins, so its width is rowW minus 22.
            g.drawString(this.font, trim(c.name(), rowW - 22), catX + 21, y + 6, TEXT, false);
        }
        if (categories.isEmpty()) {
            g.drawString(this.font, trim(Component.translatable("adventurers_market.screen.no_categories").getString(), CAT_W - 8),
                    catX + 4, catY + 6, MUTED, false);
        }
        if (scrollbar) {
            drawScrollbar(g, catX + CAT_W - SCROLLBAR - 1, catY, catH, categoryScroll, categories.size(),
                    visibleCategoryRows());
        }
    }

    private void drawProducts(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(listX, listY, listX + listW, listY + listH, PANEL);
        List<Entry> entries = entries();
        // The scrollbar decision uses the same rule as drawTooltips, which recomputes iconX from
        // it.
        boolean scrollbar = entries.size() > visibleProductRows();
        int rowW = listW - (scrollbar ? SCROLLBAR + 2 : 0);
        int rows = Math.min(visibleProductRows(), entries.size() - productScroll);
        for (int i = 0; i < rows; i++) {
            Entry e = entries.get(productScroll + i);
            StoreView.Product p = e.product();
            int y = listY + i * ROW;
            boolean selected = e.category().id() == selectedProductCategoryId
                    && p.id() == selectedProductId;
            if (selected) {
                g.fill(listX, y, listX + rowW, y + ROW, SELECTED);
            } else if (inside(mouseX, mouseY, listX, y, rowW, ROW)) {
                g.fill(listX, y, listX + rowW, y + ROW, HOVER);
            }

            g.renderItem(p.item(), listX + 3, y + 3);
            // The count decoration is drawn only for bundles of more than one item.
            if (p.quantity() > 1) {
                g.renderItemDecorations(this.font, p.item(), listX + 3, y + 3, String.valueOf(p.quantity()));
            }

            // The price icon is right-aligned 19px from the row edge, and the price number is
            // drawn to its left.
            int iconX = listX + rowW - 19;
            g.renderItem(p.price(), iconX, y + 3);
            String priceText = String.valueOf(p.priceAmount());
            int priceW = this.font.width(priceText);
            // Affordability here is for a single purchase; the bar checks price times amount.
            boolean affordable = carried(p.price()) >= p.priceAmount();
            g.drawString(this.font, priceText, iconX - 3 - priceW, y + 7,
                    p.locked() ? MUTED : (affordable ? TEXT : BAD), false);

            int textX = listX + 23;
            // Name width is what remains between the icon and the price text. For example, with
            // rowW 226 and a 12px price text, textW = 207 - 3 - 12 - 6 - 23 = 163.
            int textW = (iconX - 3 - priceW - 6) - textX;
            g.drawString(this.font, trim(p.item().getHoverName().getString(), textW), textX, y + 3,
                    p.locked() ? MUTED : TEXT, false);

            String sub = null;
            int subColor = MUTED;
            // A requirement line is shown whenever the product has a lock name: red while locked,
            // green once met. Otherwise, during a search, the second line names the product's
            // category.
            if (p.lockName() != null) {
                sub = Component.translatable("adventurers_market.list.requires", p.lockName()).getString();
                subColor = p.locked() ? BAD : GOOD;
            } else if (searching()) {
                sub = e.category().name();
            }
            if (sub != null) {
                g.drawString(this.font, trim(sub, textW), textX, y + 12, subColor, false);
            }
        }
        if (entries.isEmpty()) {
            // Picks the empty-list message: no search results, no categories at all, or an empty
            // category.
            String key = searching()
                    ? "adventurers_market.screen.no_results"
                    : (view.categories().isEmpty()
                            ? "adventurers_market.list.empty" : "adventurers_market.list.category_empty");
            Component msg = Component.translatable(key);
            g.drawString(this.font, msg, listX + (listW - this.font.width(msg)) / 2, listY + 10, MUTED, false);
        }
        if (scrollbar) {
            drawScrollbar(g, listX + listW - SCROLLBAR - 1, listY, listH, productScroll, entries.size(),
                    visibleProductRows());
        }
    }

    private void drawBar(GuiGraphics g) {
        g.fill(barX, barY, barX + barW, barY + BAR_H, PANEL);
        // A 1px edge line separates the bar from the list above.
        g.fill(barX, barY, barX + barW, barY + 1, EDGE);

        // Amount readout between the -/+ buttons.
        int controlsX = barX + barW - 64 - 4;
        // Centred on controlsX + 32, the middle of the 64px span between the - and + buttons.
        String amountText = "x" + amount;
        g.drawString(this.font, amountText, controlsX + 32 - this.font.width(amountText) / 2,
                barY + 8, TEXT, false);

        Entry entry = selectedEntry();
        if (entry == null) {
            g.drawString(this.font, Component.translatable("adventurers_market.screen.select"), barX + PAD, barY + 8, MUTED, false);
            return;
        }

        StoreView.Product p = entry.product();
        // Text runs from after the 16px icon up to the controls, minus padding.
        int textW = (controlsX - PAD) - (barX + 24);
        g.renderItem(p.item(), barX + 4, barY + 4);
        if (p.quantity() > 1) {
            g.renderItemDecorations(this.font, p.item(), barX + 4, barY + 4, String.valueOf(p.quantity()));
        }

        // Total items received is quantity times amount, as a long. For example, a quantity of 16
        // at x4 shows 64.
        long gets = (long) p.quantity() * amount;
        String name = gets + " x " + p.item().getHoverName().getString();
        g.drawString(this.font, trim(name, textW), barX + 24, barY + 4, TEXT, false);

        // Total cost as a long, compared with the int carried count to choose the colour.
        long cost = (long) p.priceAmount() * amount;
        int have = carried(p.price());
        String costText = Component.translatable("adventurers_market.screen.cost", cost).getString();
        g.drawString(this.font, costText, barX + 24, barY + 22, have >= cost ? TEXT : BAD, false);
        g.renderItem(p.price(), barX + 24 + this.font.width(costText) + 3, barY + 18);

        // A locked product with a lock name shows its requirement instead of the carried currency
        // count.
        Component haveLine = p.locked() && p.lockName() != null
                ? Component.translatable("adventurers_market.list.requires", p.lockName())
                : Component.translatable("adventurers_market.screen.have", have);
        g.drawString(this.font, trim(haveLine.getString(), textW), barX + 24, barY + 38,
                p.locked() ? BAD : MUTED, false);
    }

    private void drawStatus(GuiGraphics g) {
        // The message is only hidden after it expires, not cleared; the next showResult overwrites
        // it.
        if (status == null || System.currentTimeMillis() > statusUntil) {
            return;
        }
        String text = trim(status.getString(), listW - 8);
        int y = listY + listH - 12;
        // A translucent strip (alpha 0xE0) over the bottom 13px of the product list.
        g.fill(listX, y - 1, listX + listW, listY + listH, 0xE0101014);
        g.drawString(this.font, text, listX + (listW - this.font.width(text)) / 2, y + 1,
                statusGood ? GOOD : BAD, false);
    }

    private void drawScrollbar(GuiGraphics g, int x, int y, int h, int scroll, int total, int visible) {
        g.fill(x, y, x + SCROLLBAR, y + h, EDGE);
        // Thumb height is proportional with a 10px minimum. For example, h 140, visible 6 and
        // total 15 give 56px, and at scroll 9 (the max) thumbY = y + 84, the bottom of the track.
        int thumbH = Math.max(10, h * visible / Math.max(1, total));
        int max = Math.max(1, total - visible);
        int thumbY = y + (h - thumbH) * scroll / max;
        g.fill(x, thumbY, x + SCROLLBAR, thumbY + thumbH, THUMB);
    }

    private void drawTooltips(GuiGraphics g, int mouseX, int mouseY) {
        // Product rows: the price icon shows the currency tooltip; elsewhere the item.
        if (inside(mouseX, mouseY, listX, listY, listW, visibleProductRows() * ROW)) {
            List<Entry> entries = entries();
            // Same row arithmetic as mouseClicked, so the tooltip matches the row that a click
            // would select.
            int index = productScroll + (mouseY - listY) / ROW;
            if (index >= 0 && index < entries.size()) {
                StoreView.Product p = entries.get(index).product();
                int y = listY + (index - productScroll) * ROW;
                boolean scrollbar = entries.size() > visibleProductRows();
                // Must mirror drawProducts' iconX, or the currency tooltip would not line up with
                // the drawn icon.
                int iconX = listX + listW - (scrollbar ? SCROLLBAR + 2 : 0) - 19;
                if (inside(mouseX, mouseY, iconX, y + 3, 16, 16)) {
                    g.renderTooltip(this.font, p.price(), mouseX, mouseY);
                } else if (inside(mouseX, mouseY, listX, y, iconX - listX, ROW)) {
                    g.renderTooltip(this.font, p.item(), mouseX, mouseY);
                }
                // Returns even when no tooltip was drawn, so the bar and category checks are
                // skipped while over a product row.
                return;
            }
        }

        // Bottom bar icons.
        Entry entry = selectedEntry();
        if (entry != null) {
            if (inside(mouseX, mouseY, barX + 4, barY + 4, 16, 16)) {
                g.renderTooltip(this.font, entry.product().item(), mouseX, mouseY);
                return;
            }
            // The cost text is rebuilt exactly as in drawBar so the currency icon's x position
            // matches.
            String costText = Component.translatable("adventurers_market.screen.cost",
                    (long) entry.product().priceAmount() * amount).getString();
            if (inside(mouseX, mouseY, barX + 24 + this.font.width(costText) + 3, barY + 18, 16, 16)) {
                g.renderTooltip(this.font, entry.product().price(), mouseX, mouseY);
                return;
            }
        }

        // Category icons.
        if (inside(mouseX, mouseY, catX, catY, CAT_W, catH)) {
            // Same row arithmetic as the category click handler; only the 16px icon area shows a
            // tooltip.
            int index = categoryScroll + (mouseY - catY) / CAT_ROW;
            if (index >= 0 && index < view.categories().size()) {
                StoreView.Category c = view.categories().get(index);
                int y = catY + (index - categoryScroll) * CAT_ROW;
                if (!c.icon().isEmpty() && inside(mouseX, mouseY, catX + 2, y + 2, 16, 16)) {
                    g.renderTooltip(this.font, c.icon(), mouseX, mouseY);
                }
            }
        }
    }

    /**
     * Returns an empty string for non-positive widths and the text unchanged if it fits. Otherwise
     * it cuts the text to maxWidth minus the width of "..." and appends the dots.
     */
    private String trim(String text, int maxWidth) {
        if (maxWidth <= 0) {
            return "";
        }
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String dots = "...";
        return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width(dots))) + dots;
    }
}
