/*
 * Client-side admin editor for the market. It keeps the latest AdminView snapshot from the server
 * and draws either the Store tab (a category column beside a product list, or flat search results)
 * or the Log tab (a scrollable purchase log). Edits are never applied locally. Buttons and double
 * clicks send Action payloads or open CategoryEditScreen, ProductEditScreen or a ConfirmScreen,
 * and the lists change only when updateView swaps in a new snapshot. Selection is stored as ids
 * and re-resolved against each snapshot, while scroll offsets are first-visible-row indices that
 * clampScrolls keeps in range. init builds only the active tab's widgets, and log data arrives
 * later through setLog after requestLog sends a LogRequest.
 */
package com.drarania.client;

import com.drarania.network.AdminPayloads;
import com.drarania.network.AdminView;
import com.drarania.network.AdminView.Category;
import com.drarania.network.AdminView.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The admin client editor: two main tabs.
 *
 * <ul>
 *   <li><b>Store</b> — categories and products, edited against a local copy
 *       of the store structure the server sends; the server speaks for
 *       every change.</li>
 *   <li><b>Log</b> — the purchase log, fetched on demand and filterable by
 *       player name.</li>
 * </ul>
 */
public class AdminScreen extends Screen {
    /**
     * Upper bounds on the panel size; init also keeps 16 pixels of window margin, so a
     * 300-pixel-wide window gets a 284-pixel panel.
     */
    private static final int MAX_W = 380;
    private static final int MAX_H = 232;
    private static final int PAD = 6;
    /**
     * Height of the title strip; both lists start at top + HEADER, and the search box and tab
     * buttons sit inside this strip.
     */
    private static final int HEADER = 24;

    /**
     * Fixed width of the category column; the product list takes whatever width remains to the
     * right of it.
     */
    private static final int CAT_W = 110;
    /**
     * Row heights are used for drawing and for hit testing alike, since click and tooltip indices
     * divide the mouse offset by the same constant.
     */
    private static final int CAT_ROW = 20;
    private static final int ROW = 22;
    private static final int LOG_ROW = 21;
    /**
     * Subtracted from the content height in init so the action buttons fit below the lists.
     */
    private static final int BUTTONS = 22;              // button strip height

    /**
     * Longest gap between two clicks on the same product id that still counts as a double click.
     */
    private static final long DOUBLE_CLICK_MS = 350;

    /** The screen's two tabs. */
    private enum Tab {
        /** Categories and products — the store editor proper. */
        STORE,
        /** The filterable purchase log. */
        LOG
    }

    /**
     * Current structure snapshot; updateView replaces it as a whole and this class never modifies
     * it.
     */
    private AdminView view;
    /**
     * Held apart from view so that an update carrying an empty advancement list keeps the previous
     * list and titles.
     */
    private List<AdminView.Advancement> advancements;
    /**
     * Lookup from advancement id to title for lockName; indexAdvancements rebuilds it whenever
     * advancements is replaced.
     */
    private final Map<String, Component> advancementTitles = new HashMap<>();

    // ---- Tabs + selection + scroll state ------------------------------------

    private Tab tab = Tab.STORE;

    /**
     * Selection is kept as ids rather than list positions, so it survives reordering and
     * refreshes; -1 means nothing is selected.
     */
    private int selectedCategoryId = -1;
    private int selectedProductId = -1;
    /**
     * Each scroll value is the index of the first visible row, kept between 0 and size minus the
     * number of visible rows.
     */
    private int categoryScroll = 0;
    private int productScroll = 0;

    // ---- Log tab state -------------------------------------------------------

    /** The fetched log lines; empty until the first fetch lands. */
    private List<AdminPayloads.LogLine> log = new ArrayList<>();
    /** Whether a fetch has landed since the tab was opened — the "fetching" state. */
    private boolean logLoaded = false;
    /**
     * Reset to 0 both when a request is sent and when a batch arrives.
     */
    private int logScroll = 0;
    /** The player-name filter as typed; sent with each log request. */
    private String logFilter = "";

    // ---- Search (store products tab) ----------------------------------------

    /** The live search box's text. Non-empty swaps the product pane to flat
     *  search results; clearing it (or picking a category) restores browsing. */
    private String query = "";
    /**
     * Created anew on every Store-tab init; only the Store tab reads it.
     */
    private EditBox search;

    /** One row of the product pane: a product plus the category it lives in. */
    private record Entry(AdminView.Category category, AdminView.Product product) {}

    // ---- Double-click (edit on second click) --------------------------------

    private long lastClickTime = 0;
    /**
     * Stores a product id, not a row index, so clicking a different product never completes a
     * double click.
     */
    private int lastClickedProduct = -1;
    /**
     * Message drawn by drawStatus until statusUntil; statusGood chooses the good or bad colour.
     */
    private @Nullable Component status;
    private boolean statusGood;
    private long statusUntil;

    // ---- Layout (set in init) -------------------------------------------------

    private int left, top, panelW, panelH;
    /**
     * Filled in by init from the window size; catY and listY are equal so the two lists line up.
     */
    private int catX, catY, listsH;
    private int listX, listY, listW;

    // ---- Buttons (Store tab; toggled enabled/disabled every frame) -------------

    private Button editCategory;
    private Button upCategory;
    private Button downCategory;
    private Button addCategory;
    private Button addProduct;
    private Button editProduct;
    private Button deleteProduct;
    private Button upProduct;
    private Button downProduct;

    /**
     * Preselects the first category, if there is one, so the product pane opens with content; no
     * product is selected at first.
     */
    public AdminScreen(AdminView view) {
        super(Component.translatable("adventurers_market.editor.title"));
        this.view = view;
        this.advancements = view.advancements();
        indexAdvancements();
        if (!view.categories().isEmpty()) {
            selectedCategoryId = view.categories().get(0).id();
        }
    }

    /**
     * Cleared first so ids missing from the new list do not keep stale titles.
     */
    private void indexAdvancements() {
        advancementTitles.clear();
        for (AdminView.Advancement a : advancements) {
            advancementTitles.put(a.id(), a.title());
        }
    }

    // ---- Accessors for subscreens --------------------------------------------

    List<AdminView.Category> categories() {
        // Returns the current snapshot's list at call time, so callers see whatever view is
        // current.
        return view.categories();
    }

    List<AdminView.Advancement> advancements() {
        return advancements;
    }

    /** The friendly name for an advancement id, falling back to the raw id. */
    Component lockName(String id) {
        // An id with no known title is shown as the raw id text.
        Component title = advancementTitles.get(id);
        return title != null ? title : Component.literal(id);
    }

    // ---- Lifecycle -------------------------------------------------------------

    @Override
    protected void init() {
        // Example: a 640x360 window gives a 380x232 panel at left (640-380)/2 = 130 and top
        // (360-232)/2 = 64.
        panelW = Math.min(MAX_W, width - 16);
        panelH = Math.min(MAX_H, height - 16);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;

        // At full size this is 232-24-6-22 = 180 pixels, which gives 180/20 = 9 category rows and
        // 180/22 = 8 product rows.
        int contentH = panelH - HEADER - PAD - BUTTONS;
        catX = left + PAD;
        catY = top + HEADER;
        listsH = contentH;

        listX = catX + CAT_W + PAD;
        listY = top + HEADER;
        // At full size listX sits 6+110+6 = 122 pixels into the panel, so listW = 380-6-122 = 252.
        listW = (left + panelW - PAD) - listX;

        // Tab buttons in the header's right corner. Store first so the search
        // box can take the room to its left.
        int tabY = top + 4;
        // Tab buttons are placed from the panel's right edge: Store at -140 with width 56, Log at
        // -82 with width 82, leaving a 2-pixel gap.
        Button storeTab = addRenderableWidget(Button.builder(
                Component.translatable("adventurers_market.editor.tab_store"),
                b -> switchTab(Tab.STORE)).bounds(left + panelW - PAD - 140, tabY, 56, 16).build());
        Button logTab = addRenderableWidget(Button.builder(
                Component.translatable("adventurers_market.editor.tab_log"),
                b -> switchTab(Tab.LOG)).bounds(left + panelW - PAD - 82, tabY, 82, 16).build());
        // The active tab's button is disabled, which marks it as current; pressing the other one
        // rebuilds the screen.
        storeTab.active = tab != Tab.STORE;
        logTab.active = tab != Tab.LOG;

        // Only the active tab's widgets exist; switchTab clears them and runs init again for the
        // other tab.
        if (tab == Tab.STORE) {
            initStoreTab();
        } else {
            initLogTab();
        }
    }

    /** Builds the Store tab: search box, toolbars, and the category/product actions. */
    private void initStoreTab() {
        // Fits the search box between the title and the tab buttons, clamped to 50..110. For
        // example, a 100-pixel title in a 380 panel gives 380-6-140-4-100-16 = 114, which clamps
        // to 110.
        int searchW = Math.max(50, Math.min(110, panelW - PAD - 140 - 4
                - font.width(title) - 16));
        // The box's right edge ends 4 pixels left of the Store tab button.
        search = new EditBox(font, left + panelW - PAD - 140 - 4 - searchW, top + 5,
                searchW, 14, Component.translatable("adventurers_market.screen.search"));
        search.setHint(Component.translatable("adventurers_market.screen.search")
                .withStyle(s -> s.withColor(Ui.MUTED)));
        search.setMaxLength(50);
        // Restoring the stored query means a rebuild, such as a tab switch or resize, keeps the
        // search text.
        search.setValue(query);
        // A new query changes the length of the result list, so scroll goes back to the top, which
        // is always a valid offset.
        search.setResponder(text -> {
            query = text;
            productScroll = 0;
        });
        addRenderableWidget(search);

        // The button strip sits 2 pixels below the bottom of the lists.
        int by = catY + listsH + 2;

        addCategory = addRenderableWidget(Button.builder(Component.literal("+"),
                b -> openCategoryEditor(null)).bounds(catX, by, 20, 20).build());
        editCategory = addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.edit"),
                b -> openCategoryEditor(selectedCategory())).bounds(catX + 22, by, 42, 20).build());
        // Only the request is sent; the category order on screen changes only when updateView
        // brings a new view.
        upCategory = addRenderableWidget(Button.builder(Component.literal("\u25B2"),
                b -> send(AdminPayloads.Action.moveCategory(selectedCategoryId, -1))).bounds(catX + 66, by, 20, 20).build());
        downCategory = addRenderableWidget(Button.builder(Component.literal("\u25BC"),
                b -> send(AdminPayloads.Action.moveCategory(selectedCategoryId, 1))).bounds(catX + 88, by, 20, 20).build());

        addProduct = addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.add_product"),
                b -> openProductEditor(null)).bounds(listX, by, 70, 20).build());
        editProduct = addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.edit"),
                b -> openProductEditor(selectedProduct())).bounds(listX + 72, by, 42, 20).build());
        deleteProduct = addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.delete"),
                b -> confirmDeleteProduct()).bounds(listX + 116, by, 48, 20).build());
        // Uses selectedCategoryId, which a click on a search result sets to that product's real
        // category; updateButtons disables both move buttons while searching.
        upProduct = addRenderableWidget(Button.builder(Component.literal("\u25B2"),
                b -> send(AdminPayloads.Action.moveProduct(selectedCategoryId, selectedProductId, -1))).bounds(listX + listW - 42, by, 20, 20).build());
        downProduct = addRenderableWidget(Button.builder(Component.literal("\u25BC"),
                b -> send(AdminPayloads.Action.moveProduct(selectedCategoryId, selectedProductId, 1))).bounds(listX + listW - 20, by, 20, 20).build());
        // The visible row counts depend on the window size, so offsets valid before a resize may
        // now be out of range.
        clampScrolls();
    }

    /** Builds the Log tab: the filter box, refresh, and the first fetch. */
    private void initLogTab() {
        // The filter row sits at the top of the body; drawLog starts the log area 20 pixels lower.
        EditBox filter = new EditBox(font, left + PAD, top + HEADER, 120, 16,
                Component.translatable("adventurers_market.editor.log_filter"));
        filter.setHint(Component.translatable("adventurers_market.editor.log_filter")
                .withStyle(s -> s.withColor(Ui.MUTED)));
        filter.setMaxLength(32);
        filter.setValue(logFilter);
        // Typing only stores the filter; it is sent on refresh or Enter.
        filter.setResponder(text -> logFilter = text);
        addRenderableWidget(filter);

        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.log_refresh"),
                b -> requestLog()).bounds(left + PAD + 124, top + HEADER - 2, 60, 20).build());

        // Fetches only if no batch has landed yet, so returning to the Log tab shows the last
        // batch until Refresh or Enter.
        if (!logLoaded) {
            requestLog();
        }
    }

    private void switchTab(Tab newTab) {
        tab = newTab;
        // rebuildWidgets removes the current widgets and calls init, which builds the new tab.
        rebuildWidgets();
    }

    /** Asks the server for the purchase log, filtered by the typed player name. */
    private void requestLog() {
        // Reset now so the old offset is not applied while waiting; setLog resets it again when
        // the reply lands.
        logScroll = 0;
        // The filter is trimmed, so surrounding spaces do not change it; an empty string is sent
        // when nothing is typed.
        PacketDistributor.sendToServer(new AdminPayloads.LogRequest(logFilter.trim()));
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused while this screen is open.
        return false;
    }

    /** Swaps in a fresh structure view. */
    public void updateView(AdminView newView) {
        // The view is replaced first, because every selection check below looks things up in the
        // new snapshot.
        view = newView;
        // An empty advancement list keeps the old list and title map instead of wiping them.
        if (!newView.advancements().isEmpty()) {
            advancements = newView.advancements();
            indexAdvancements();
        }
        // If the selected category is gone, selection falls back to the first category, or -1 when
        // there are none, and product scroll resets.
        if (selectedCategory() == null) {
            selectedCategoryId = newView.categories().isEmpty()
                    ? -1 : newView.categories().get(0).id();
            productScroll = 0;
        }
        // Example: product 7 was selected in category 2 and is now in category 5. It is not found
        // in category 2, categoryOfProduct returns 5, and the selection follows it; only a product
        // found nowhere is cleared.
        if (selectedProduct() == null) {
            // Maybe the product moved to another category rather than died.
            Category moved = categoryOfProduct(selectedProductId);
            if (moved != null) {
                selectedCategoryId = moved.id();
            } else {
                selectedProductId = -1;
            }
        }
        // Lists may have shrunk in the new view, so offsets are brought back into range.
        clampScrolls();
    }

    /**
     * Scans every category in order and returns the first one holding the id; a negative id
     * returns null at once, so "no selection" never matches.
     */
    private @Nullable Category categoryOfProduct(int productId) {
        if (productId < 0) {
            return null;
        }
        for (AdminView.Category c : view.categories()) {
            for (AdminView.Product p : c.products()) {
                if (p.id() == productId) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Whether a search is active (the product pane then shows flat results). */
    private boolean searching() {
        // A query of only spaces counts as no search.
        return !query.isBlank();
    }

    /** The product pane's rows: the selected category's products, or — while
     *  searching — every product in the store whose item matches the
     *  query, each paired with its category. */
    private List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        if (searching()) {
            // The query is trimmed and lowercased with the root locale before matching, so the
            // result does not depend on the system locale.
            String q = query.trim().toLowerCase(Locale.ROOT);
            for (AdminView.Category c : view.categories()) {
                for (AdminView.Product p : c.products()) {
                    if (ItemSearch.matches(p.item(), q)) {
                        out.add(new Entry(c, p));
                    }
                }
            }
        } else {
            // Without a selected category, the browse list is empty.
            Category c = selectedCategory();
            if (c != null) {
                for (AdminView.Product p : c.products()) {
                    out.add(new Entry(c, p));
                }
            }
        }
        return out;
    }

    // ---- Status feedback --------------------------------------------------------

    public void showStatus(boolean success, Component message) {
        // An empty message is ignored, so it cannot replace a status already on screen.
        if (message.getString().isEmpty()) {
            return; // nothing to show
        }
        status = message;
        statusGood = success;
        // Shown for five seconds; drawStatus compares the current time against this on each frame.
        statusUntil = System.currentTimeMillis() + 5000;
    }

    // ---- Log ----------------------------------------------------------------------

    /** Receives a fetched purchase-log batch (already filtered server-side). */
    public void setLog(List<AdminPayloads.LogLine> lines) {
        // logLoaded becomes true even for an empty batch, so drawLog shows the empty message
        // rather than the loading one.
        log = lines;
        logLoaded = true;
        logScroll = 0;
    }

    // ---- Selection helpers ------------------------------------------------------

    @Nullable
    AdminView.Category category(int id) {
        // Linear search by id; returns null for an unknown id, including -1.
        for (AdminView.Category c : view.categories()) {
            if (c.id() == id) {
                return c;
            }
        }
        return null;
    }

    private @Nullable Category selectedCategory() {
        return category(selectedCategoryId);
    }

    /**
     * Searches only the selected category, so a product id from another category resolves to null.
     */
    private @Nullable Product selectedProduct() {
        AdminView.Category c = selectedCategory();
        if (c == null) {
            return null;
        }
        for (AdminView.Product p : c.products()) {
            if (p.id() == selectedProductId) {
                return p;
            }
        }
        return null;
    }

    private int visibleCategoryRows() {
        // Never less than 1, so clamping and the scrollbar have a row count to work with even in a
        // tiny window.
        return Math.max(1, listsH / CAT_ROW);
    }

    private int visibleProductRows() {
        return Math.max(1, listsH / ROW);
    }

    private int visibleLogRows() {
        // The log body is panelH-HEADER-20-PAD high; at full size that is 232-24-20-6 = 182
        // pixels, or 8 rows of 21.
        return Math.max(1, (panelH - HEADER - 20 - PAD) / LOG_ROW);
    }

    private void clampScrolls() {
        // Example: 12 categories with 9 visible caps the scroll at 3. With 5 categories the cap is
        // negative and the outer max pins it to 0.
        categoryScroll = Math.max(0, Math.min(categoryScroll, view.categories().size() - visibleCategoryRows()));
        // entries() is rebuilt here, so the product bound follows search results while searching.
        productScroll = Math.max(0, Math.min(productScroll, entries().size() - visibleProductRows()));
        logScroll = Math.max(0, Math.min(logScroll, log.size() - visibleLogRows()));
    }

    void send(AdminPayloads.Action action) {
        // Package-private, so other screens in this package can send actions through the admin
        // screen.
        PacketDistributor.sendToServer(action);
    }

    // ---- Edit modals --------------------------------------------------------------

    private void openCategoryEditor(@Nullable Category category) {
        // A null category opens the editor for creating a new one.
        if (minecraft != null) {
            minecraft.setScreen(new CategoryEditScreen(this, category));
        }
    }

    private void openProductEditor(@Nullable Product product) {
        Category category = selectedCategory();
        // Even a new product needs a category to belong to; without a selected category nothing
        // opens.
        if (category == null || minecraft == null) {
            return;
        }
        minecraft.setScreen(new ProductEditScreen(this, category, product));
    }

    private void confirmDeleteProduct() {
        Product product = selectedProduct();
        Category category = selectedCategory();
        if (product == null || category == null || minecraft == null) {
            return;
        }
        // Ids are captured before the dialog opens, so the callback deletes the product chosen now
        // even if a view update arrives meanwhile.
        int categoryId = category.id();
        int productId = product.id();
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                send(AdminPayloads.Action.deleteProduct(categoryId, productId));
            }
            // Returns to this screen whether or not the delete was confirmed, which runs init
            // again.
            minecraft.setScreen(this);
        }, Component.translatable("adventurers_market.editor.delete_product_title"),
                Component.translatable("adventurers_market.editor.delete_product_body",
                        product.item().getHoverName())));
    }

    // ---- Input --------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tab buttons and the search box take clicks first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            // Widgets such as the tab buttons and the search box take the click before the lists
            // do.
            return true;
        }
        if (button != 0 || tab != Tab.STORE) {
            return false; // category/product rows only exist on the Store tab
        }

        // Categories list: select.
        if (Ui.inside(mouseX, mouseY, catX, catY, CAT_W, visibleCategoryRows() * CAT_ROW)) {
            // Row index is the y offset divided by the row height plus scroll. For example, 45
            // pixels below catY with scroll 2 gives 2 + 45/20 = 4.
            int index = categoryScroll + (int) ((mouseY - catY) / CAT_ROW);
            List<Category> categories = view.categories();
            if (index >= 0 && index < categories.size()) {
                int id = categories.get(index).id();
                setFocused(null); // a click anywhere else dismisses the search box
                if (searching()) {
                    // setValue fires the responder, which clears query and resets productScroll.
                    search.setValue(""); // picking a category leaves search mode
                }
                // Clicking the category that is already selected keeps the current product
                // selection.
                if (id != selectedCategoryId) {
                    selectedCategoryId = id;
                    selectedProductId = -1;
                    productScroll = 0;
                }
                return true;
            }
        }

        // Products list: click selects, double-click within a row opens the editor.
        if (Ui.inside(mouseX, mouseY, listX, listY, listW, visibleProductRows() * ROW)) {
            List<Entry> entries = entries();
            // Same index arithmetic as the category list, using the product row height.
            int index = productScroll + (int) ((mouseY - listY) / ROW);
            if (index >= 0 && index < entries.size()) {
                Product p = entries.get(index).product();
                long now = System.currentTimeMillis();
                // Both clicks must hit the same product id within 350 ms; the first click only
                // selects.
                boolean doubleClick = p.id() == lastClickedProduct
                        && now - lastClickTime < DOUBLE_CLICK_MS;
                lastClickTime = now;
                lastClickedProduct = p.id();
                setFocused(null);
                // The category comes from the entry, so a search result selects its real category
                // and selectedProduct() can still find it.
                selectedCategoryId = entries.get(index).category().id();
                selectedProductId = p.id();
                // No editor opens while the view failed to load, matching the disabled Edit
                // button.
                if (doubleClick && !view.loadFailed()) {
                    openProductEditor(p);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel notch; the sign is negated so scrolling up moves toward the first row.
        int step = (int) -Math.signum(scrollY);
        if (step != 0) {
            // Scroll hit areas cover the full list height, not just whole rows as clicks do.
            if (tab == Tab.STORE && Ui.inside(mouseX, mouseY, catX, catY, CAT_W, listsH)) {
                categoryScroll += step;
                clampScrolls();
                return true;
            }
            if (tab == Tab.STORE && Ui.inside(mouseX, mouseY, listX, listY, listW, listsH)) {
                productScroll += step;
                clampScrolls();
                return true;
            }
            // On the Log tab the wheel scrolls the log wherever the pointer is.
            if (tab == Tab.LOG) {
                logScroll += step;
                clampScrolls();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter in the log filter box re-fetches with the typed filter.
        if (tab == Tab.LOG && (keyCode == 257 || keyCode == 335) && getFocused() instanceof EditBox) {
            requestLog();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---- Rendering ------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Panels and lists are drawn here, before super.render draws the widgets, so the buttons
        // appear on top.
        super.renderBackground(g, mouseX, mouseY, partialTick);
        Ui.panel(g, left, top, panelW, panelH);
        g.drawString(font, title, left + 8, top + 8, Ui.GOLD, false);

        if (tab == Tab.STORE) {
            drawCategories(g, mouseX, mouseY);
            drawProducts(g, mouseX, mouseY);
        } else {
            drawLog(g);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Button states are updated before the widgets are drawn, so they match this frame's
        // selection.
        if (tab == Tab.STORE) {
            updateButtons();
        }
        super.render(g, mouseX, mouseY, partialTick);
        // Status and tooltips come after the widgets so they are drawn above them.
        drawStatus(g);
        if (tab == Tab.STORE) {
            drawTooltips(g, mouseX, mouseY);
        }
    }

    private void updateButtons() {
        // A failed load disables every editing action.
        boolean editable = !view.loadFailed();
        AdminView.Category c = selectedCategory();
        Product p = selectedProduct();
        addCategory.active = editable;
        editCategory.active = editable && c != null;
        // Up is disabled for the first category and Down for the last, based on the selected
        // category's position in the list.
        upCategory.active = editable && c != null && view.categories().indexOf(c) > 0;
        downCategory.active = editable && c != null && view.categories().indexOf(c) < view.categories().size() - 1;
        addProduct.active = editable && c != null;
        editProduct.active = editable && p != null;
        deleteProduct.active = editable && p != null;
        // Reordering needs the real list: disabled while searching.
        upProduct.active = editable && p != null && !searching() && c.products().indexOf(p) > 0;
        downProduct.active = editable && p != null && !searching()
                && c.products().indexOf(p) < c.products().size() - 1;
    }

    private void drawCategories(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(catX, catY, catX + CAT_W, catY + listsH, Ui.PANEL);
        List<Category> categories = view.categories();
        boolean scrollbar = categories.size() > visibleCategoryRows();
        // When a scrollbar is drawn, rows lose 6 pixels on the right to make room for it.
        int rowW = CAT_W - (scrollbar ? 6 : 0);
        // The last page can be short: 10 categories at scroll 3 show 7 rows.
        int rows = Math.min(visibleCategoryRows(), categories.size() - categoryScroll);
        for (int i = 0; i < rows; i++) {
            Category c = categories.get(categoryScroll + i);
            int y = catY + i * CAT_ROW;
            // While searching, the product pane spans all categories, so no category is shown as
            // selected.
            if (!searching() && c.id() == selectedCategoryId) {
                g.fill(catX, y, catX + rowW, y + CAT_ROW, Ui.SELECTED);
            } else if (Ui.inside(mouseX, mouseY, catX, y, rowW, CAT_ROW)) {
                g.fill(catX, y, catX + rowW, y + CAT_ROW, Ui.HOVER);
            }

            // A category's own icon if it has one, else its first product's item.
            var icon = !c.icon().isEmpty() ? c.icon()
                    : c.products().isEmpty() ? null : c.products().get(0).item();
            if (icon != null) {
                g.renderItem(icon, catX + 2, y + 2);
            }
            String name = c.name();
            // When the category has unreadable entries, their count is added after the name in the
            // bad colour, and the name is trimmed to leave room for it.
            String hidden = c.unreadable() > 0 ? " (" + c.unreadable() + "!)" : "";
            int nameW = rowW - 22 - font.width(hidden);
            g.drawString(font, Ui.trim(font, name, nameW), catX + 21, y + 6, Ui.TEXT, false);
            if (!hidden.isEmpty()) {
                // The suffix starts where the trimmed name ends.
                g.drawString(font, hidden, catX + 21 + font.width(Ui.trim(font, name, nameW)),
                        y + 6, Ui.BAD, false);
            }
        }
        if (categories.isEmpty()) {
            g.drawString(font, Ui.trim(font,
                    Component.translatable("adventurers_market.editor.no_categories").getString(), CAT_W - 8),
                    catX + 4, catY + 6, Ui.MUTED, false);
        }
        if (scrollbar) {
            Ui.scrollbar(g, catX + CAT_W - 5, catY, listsH, categoryScroll, categories.size(), visibleCategoryRows());
        }
    }

    private void drawProducts(GuiGraphics g, int mouseX, int mouseY) {
        g.fill(listX, listY, listX + listW, listY + listsH, Ui.PANEL);
        // On a failed load the pane shows the wrapped error text, one line every 10 pixels,
        // instead of products.
        if (view.loadFailed()) {
            int y = listY + 8;
            for (FormattedCharSequence line : font.split(
                    Component.translatable("adventurers_market.editor.load_failed",
                            view.loadError()), listW - 12)) {
                g.drawString(font, line, listX + 6, y, Ui.BAD, false);
                y += 10;
            }
            return;
        }
        List<Entry> entries = entries();
        // When browsing with no category selected, the pane stays blank instead of showing the
        // no-products message.
        if (!searching() && selectedCategory() == null) {
            return;
        }
        boolean scrollbar = entries.size() > visibleProductRows();
        int rowW = listW - (scrollbar ? 6 : 0);
        int rows = Math.min(visibleProductRows(), entries.size() - productScroll);
        for (int i = 0; i < rows; i++) {
            Entry e = entries.get(productScroll + i);
            Product p = e.product();
            int y = listY + i * ROW;
            if (p.id() == selectedProductId) {
                g.fill(listX, y, listX + rowW, y + ROW, Ui.SELECTED);
            } else if (Ui.inside(mouseX, mouseY, listX, y, rowW, ROW)) {
                g.fill(listX, y, listX + rowW, y + ROW, Ui.HOVER);
            }
            Ui.item(g, font, p.item(), listX + 3, y + 3, p.quantity());
            // The price icon sits 19 pixels from the row's right edge, and the amount and name are
            // fitted to its left.
            int iconX = listX + rowW - 19;
            g.renderItem(p.price(), iconX, y + 3);
            // The price amount just left of the price icon.
            String priceText = String.valueOf(p.priceAmount());
            int priceW = font.width(priceText);
            g.drawString(font, priceText, iconX - 3 - priceW, y + 7, Ui.TEXT, false);
            int textX = listX + 23;
            // The name gets the space between textX and the price text minus a 6-pixel gap.
            // Example: rowW 252 and a 12-pixel price text give 233-3-12-6-23 = 189.
            int textW = (iconX - 3 - priceW - 6) - textX;
            g.drawString(font, Ui.trim(font, p.item().getHoverName().getString(), textW),
                    textX, y + 3, Ui.TEXT, false);
            // The lock line appears only when the product requires an advancement.
            String lock = p.requires().isEmpty() ? null
                    : Component.translatable("adventurers_market.list.requires", lockName(p.requires())).getString();
            if (searching()) {
                // Flat results show their category before the lock note.
                String where = e.category().name() + (lock != null ? "  " : "");
                g.drawString(font, Ui.trim(font, where, textW), textX, y + 12, Ui.MUTED, false);
                // The untrimmed width of the category text; the lock note is drawn only if room
                // remains after it.
                int used = font.width(where);
                if (lock != null && used < textW) {
                    g.drawString(font, Ui.trim(font, lock, textW - used), textX + used, y + 12, Ui.AQUA, false);
                }
            } else if (lock != null) {
                g.drawString(font, Ui.trim(font, lock, textW), textX, y + 12, Ui.AQUA, false);
            }
        }
        // The empty message depends on whether the pane is showing search results or a category.
        if (entries.isEmpty()) {
            Component msg = Component.translatable(searching()
                    ? "adventurers_market.screen.no_results"
                    : "adventurers_market.editor.no_products");
            g.drawString(font, msg, listX + (listW - font.width(msg)) / 2, listY + 10, Ui.MUTED, false);
        }
        if (scrollbar) {
            Ui.scrollbar(g, listX + listW - 5, listY, listsH, productScroll, entries.size(), visibleProductRows());
        }
    }

    /** The Log tab body: one zebra-striped row per log entry. */
    private void drawLog(GuiGraphics g) {
        int x = left + PAD;
        // The log body starts 20 pixels below the header, leaving room for the filter row.
        int y = top + HEADER + 20;
        int w = panelW - PAD * 2;
        int h = panelH - HEADER - 20 - PAD;
        g.fill(x, y, x + w, y + h, Ui.PANEL);

        if (log.isEmpty()) {
            Component msg = Component.translatable(logLoaded
                    ? "adventurers_market.admin.log_empty"
                    : "adventurers_market.editor.log_loading");
            g.drawString(font, msg, x + (w - font.width(msg)) / 2, y + 10, Ui.MUTED, false);
            return;
        }

        boolean scrollbar = log.size() > visibleLogRows();
        int rowW = w - (scrollbar ? 6 : 0);
        int rows = Math.min(visibleLogRows(), log.size() - logScroll);
        for (int i = 0; i < rows; i++) {
            AdminPayloads.LogLine line = log.get(logScroll + i);
            int ry = y + i * LOG_ROW;
            // Odd rows get a darker fill, striping the list.
            if (i % 2 == 1) {
                g.fill(x, ry, x + rowW, ry + LOG_ROW, 0xFF202028);
            }
            g.drawString(font, line.time(), x + 4, ry + 2, Ui.MUTED, false);
            // The player name is trimmed to the width left after the time and an 8-pixel gap.
            g.drawString(font, Ui.trim(font, line.player(), rowW - 8
                            - font.width(line.time()) - 8),
                    x + 4 + font.width(line.time()) + 8, ry + 2, Ui.AQUA, false);
            String bought = Component.translatable("adventurers_market.editor.log_line",
                    line.itemCount(), line.item(), line.priceCount(), line.price()).getString();
            g.drawString(font, Ui.trim(font, bought, rowW - 8), x + 4, ry + 11, Ui.TEXT, false);
        }
        if (scrollbar) {
            Ui.scrollbar(g, x + w - 5, y, h, logScroll, log.size(), visibleLogRows());
        }
    }

    private void drawStatus(GuiGraphics g) {
        // Nothing is drawn when no status was set or its five seconds have passed.
        if (status == null || System.currentTimeMillis() > statusUntil) {
            return;
        }
        // Placed per tab: under the product list, or at the bottom of the log.
        int x = tab == Tab.STORE ? listX : left + PAD;
        int w = tab == Tab.STORE ? listW : panelW - PAD * 2;
        int bottom = tab == Tab.STORE ? listY + listsH : top + panelH - PAD;
        String text = Ui.trim(font, status.getString(), w - 8);
        // A 13-pixel band along the bottom edge of the chosen area, with the text centred inside
        // it.
        g.fill(x, bottom - 13, x + w, bottom, 0xE0101014);
        g.drawString(font, text, x + (w - font.width(text)) / 2, bottom - 11,
                statusGood ? Ui.GOOD : Ui.BAD, false);
    }

    private void drawTooltips(GuiGraphics g, int mouseX, int mouseY) {
        if (view.loadFailed()) {
            return;
        }
        // Uses the same whole-row hit area as mouseClicked.
        if (!Ui.inside(mouseX, mouseY, listX, listY, listW, visibleProductRows() * ROW)) {
            return;
        }
        List<Entry> entries = entries();
        // Mouse coordinates are ints here, so the division already truncates to a row.
        int index = productScroll + (mouseY - listY) / ROW;
        if (index < 0 || index >= entries.size()) {
            return;
        }
        Product p = entries.get(index).product();
        // Screen y of the hovered row, taken from its index relative to the scroll offset.
        int y = listY + (index - productScroll) * ROW;
        boolean scrollbar = entries.size() > visibleProductRows();
        // Repeats drawProducts' icon placement; the two must change together or tooltips will miss
        // the icons.
        int iconX = listX + listW - (scrollbar ? 6 : 0) - 19;
        if (Ui.inside(mouseX, mouseY, iconX, y + 3, 16, 16)) {
            g.renderTooltip(font, p.price(), mouseX, mouseY);
        } else if (Ui.inside(mouseX, mouseY, listX + 3, y + 3, 16, 16)) {
            g.renderTooltip(font, p.item(), mouseX, mouseY);
        }
    }
}
