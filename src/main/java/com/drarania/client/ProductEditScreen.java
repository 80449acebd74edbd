/*
 * Lets an admin add a product to a category or edit an existing one, choosing the sold item and
 * the price item, typing a quantity and a price amount, and picking a target category and an
 * advancement lock. Items come either from a click on the InventoryPicker grid, which records the
 * inventory slot and the stack's id, or from ItemBrowserScreen, which records FROM_MENU and the
 * stack itself. fillingPrice decides which of the two sides the next pick fills. Category and lock
 * are chosen on child screens whose callbacks write back into fields that render turns into button
 * labels. save checks the picks and numbers, then sends one saveProduct action through the parent;
 * delete asks for confirmation first.
 */
package com.drarania.client;

import com.drarania.network.AdminPayloads;
import com.drarania.network.AdminView;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Add or edit a product: pick item and price from the inventory, set quantity, price, category and advancement lock. */
public class ProductEditScreen extends AdminSubScreen {
    /**
     * Caps the length of both number boxes and the count taken from a picked stack: with 4 digits
     * the largest value is 10^4 - 1 = 9999.
     */
    private static final int MAX_NUMBER_DIGITS = 4;

    private final AdminView.Category category;
    private final @Nullable AdminView.Product existing;

    /**
     * False means picks fill the product side, true the price side. Clicks on the two pick slots
     * set it by hand, and it turns true by itself after an item pick while no price is shown.
     */
    private boolean fillingPrice;

    // What is picked for each side: the player-inventory slot it came from (KEEP when nothing
    // is picked, FROM_MENU from another source) and a stack to preview it with.
    private int itemSlot = AdminPayloads.Action.KEEP;
    /**
     * Id of the stack at the moment it was picked, sent with the slot; empty while nothing is
     * picked and for browser picks.
     */
    private String itemExpect = "";
    private ItemStack itemPreview;
    private int priceSlot = AdminPayloads.Action.KEEP;
    private String priceExpect = "";
    private ItemStack pricePreview;
    // The same, for a stack brought in from another source.
    private ItemStack itemFromMenu = ItemStack.EMPTY;
    private ItemStack priceFromMenu = ItemStack.EMPTY;
    /**
     * These mirror the box contents in fields because init builds new boxes whenever this screen
     * is shown again after a child screen, and the new boxes are filled from these values.
     */
    private String quantityText;
    private String amountText;
    private String requires;
    /**
     * Starts at the current category; for an existing product, a different value means the product
     * is being moved.
     */
    private int targetCategoryId;

    private EditBox quantity;
    private EditBox amount;
    private Button categoryButton;
    private Button lockButton;
    private final InventoryPicker picker = new InventoryPicker();
    private int slotX;
    private int itemY;
    private int priceY;

    /**
     * A null existing means adding: both numbers start at "1", the lock is empty and both previews
     * are empty, so save insists on both picks.
     */
    public ProductEditScreen(AdminScreen parent, AdminView.Category category, @Nullable AdminView.Product existing) {
        super(parent, Component.translatable(existing == null
                ? "adventurers_market.editor.add_product_title" : "adventurers_market.editor.edit_product"));
        this.category = category;
        this.existing = existing;
        this.itemPreview = existing == null ? ItemStack.EMPTY : existing.item();
        this.pricePreview = existing == null ? ItemStack.EMPTY : existing.price();
        this.quantityText = existing == null ? "1" : String.valueOf(existing.quantity());
        this.amountText = existing == null ? "1" : String.valueOf(existing.priceAmount());
        this.requires = existing == null ? "" : existing.requires();
        this.targetCategoryId = category.id();
    }

    @Override protected int preferredWidth() { return 196; }

    @Override protected int preferredHeight() { return 246; }

    @Override
    protected void init() {
        setupPanel();
        // Worked out in init because left and top come from setupPanel; mouseClicked and render
        // rely on the same three values.
        slotX = left + 56;
        itemY = top + 24;
        priceY = top + 46;

        quantity = numberBox(left + 112, itemY - 1, quantityText);
        quantity.setResponder(text -> quantityText = text);
        amount = numberBox(left + 112, priceY - 1, amountText);
        amount.setResponder(text -> amountText = text);

        categoryButton = addRenderableWidget(Button.builder(categoryLabel(), b -> openCategoryPicker())
                .bounds(left + 56, top + 68, panelW - 62, 18).build());

        lockButton = addRenderableWidget(Button.builder(lockLabel(), b -> openLockPicker())
                .bounds(left + 56, top + 90, panelW - 62, 18).build());

        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.browse"),
                        b -> openBrowser())
                .bounds(left + panelW - 6 - 56, top + 110, 56, 16).build());

        picker.setPosition(left + (panelW - InventoryPicker.WIDTH) / 2, top + 130);

        int by = top + panelH - 26;
        // Two buttons when adding, three when editing; with a 196-wide panel and three buttons
        // each is (196 - 12 - 8) / 3 = 58 pixels wide.
        int count = existing == null ? 2 : 3;
        int bw = (panelW - 12 - 4 * (count - 1)) / count;
        int bx = left + 6;
        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.save"), b -> save())
                .bounds(bx, by, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(bx + bw + 4, by, bw, 20).build());
        if (existing != null) {
            addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.delete"),
                            b -> confirmDelete())
                    .bounds(bx + 2 * (bw + 4), by, bw, 20).build());
        }
    }

    private EditBox numberBox(int x, int y, String value) {
        EditBox box = new EditBox(font, x, y, 44, 16, Component.empty());
        box.setMaxLength(MAX_NUMBER_DIGITS);
        // Allowing the empty string lets the user clear a box; parse then yields 0, which save
        // rejects.
        box.setFilter(text -> text.isEmpty() || text.chars().allMatch(Character::isDigit));
        box.setValue(value);
        return addRenderableWidget(box);
    }

    private Component lockLabel() {
        return requires.isEmpty()
                ? Component.translatable("adventurers_market.editor.no_lock")
                : parent.lockName(requires);
    }

    private Component categoryLabel() {
        // If the target category is no longer known to the parent, the original category's name is
        // shown instead.
        AdminView.Category target = parent.category(targetCategoryId);
        Component name = Component.literal(target != null ? target.name() : category.name());
        if (existing != null && targetCategoryId != category.id()) {
            return Component.translatable("adventurers_market.editor.category_moving", category.name(), name);
        }
        return name;
    }

    private void openCategoryPicker() {
        if (minecraft != null) {
            minecraft.setScreen(new CategoryPickerScreen(this, parent, targetCategoryId,
                    chosen -> targetCategoryId = chosen));
        }
    }

    private void openLockPicker() {
        if (minecraft != null) {
            minecraft.setScreen(new AdvancementPickerScreen(this, parent, requires, chosen -> requires = chosen));
        }
    }

    private void openBrowser() {
        if (minecraft == null) {
            return;
        }
        // Captured now, so the browser result goes to the side that was active when the browser
        // was opened.
        boolean forPrice = fillingPrice;
        minecraft.setScreen(new ItemBrowserScreen(this, parent, stack -> {
            // Previews and sent stacks are always single items; a browser pick leaves the quantity
            // and amount boxes as they are.
            ItemStack one = stack.copyWithCount(1);
            if (forPrice) {
                // FROM_MENU marks a pick from the browser. The stack travels in priceFromMenu and
                // there is no inventory id to check.
                priceSlot = AdminPayloads.Action.FROM_MENU;
                priceExpect = "";
                priceFromMenu = one;
                pricePreview = one;
            } else {
                itemSlot = AdminPayloads.Action.FROM_MENU;
                itemExpect = "";
                itemFromMenu = one;
                itemPreview = one;
                // Then the price is the next thing needed.
                if (pricePreview.isEmpty()) {
                    fillingPrice = true;
                }
            }
        }));
    }

    private void save() {
        int qty = parse(quantityText);
        int cost = parse(amountText);
        // Missing picks are only an error when adding: an existing product keeps KEEP for an
        // untouched side. Both numbers must be at least 1, and the target category must still
        // exist.
        if (existing == null && itemPreview.isEmpty()) {
            showError(Component.translatable("adventurers_market.editor.need_item"));
        } else if (existing == null && pricePreview.isEmpty()) {
            showError(Component.translatable("adventurers_market.editor.need_price"));
        } else if (qty < 1 || cost < 1) {
            showError(Component.translatable("adventurers_market.editor.need_numbers"));
        } else if (parent.category(targetCategoryId) == null) {
            showError(Component.translatable("adventurers_market.admin.not_found"));
        } else {
            // When adding, source and target are the same category and the product id is -1; when
            // editing, the source is the current category, so a differing target asks for a move.
            int from = existing == null ? targetCategoryId : category.id();
            parent.send(AdminPayloads.Action.saveProduct(from, existing == null ? -1 : existing.id(),
                    targetCategoryId, itemSlot, itemExpect, itemFromMenu, qty,
                    priceSlot, priceExpect, priceFromMenu, cost, requires));
        }
    }

    private static int parse(String text) {
        try {
            // Empty text or anything that fails to parse gives 0, which save reports as invalid
            // numbers.
            return text.isEmpty() ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void confirmDelete() {
        if (existing == null || minecraft == null) {
            return;
        }
        // Ids are copied before the confirm screen opens, and the callback uses these copies.
        int categoryId = category.id();
        int productId = existing.id();
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                parent.send(AdminPayloads.Action.deleteProduct(categoryId, productId));
                // After deleting, control goes back to the parent rather than to this screen,
                // whose product is gone.
                minecraft.setScreen(parent);
            } else {
                minecraft.setScreen(this);
            }
        }, Component.translatable("adventurers_market.editor.delete_product_title"),
                Component.translatable("adventurers_market.editor.delete_product_body", existing.item().getHoverName())));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first; only left clicks reach the pick slots and the grid.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        // The 20x20 area is the 16-pixel slot plus its 2-pixel frame on each side.
        if (Ui.inside(mouseX, mouseY, slotX - 2, itemY - 2, 20, 20)) {
            fillingPrice = false;
            return true;
        }
        if (Ui.inside(mouseX, mouseY, slotX - 2, priceY - 2, 20, 20)) {
            fillingPrice = true;
            return true;
        }
        int slot = picker.slotAt(mouseX, mouseY);
        if (slot >= 0) {
            ItemStack stack = picker.stackAt(slot);
            if (stack.isEmpty()) {
                // A click on an empty grid slot is consumed but changes nothing.
                return true;
            }
            // The whole stack count is used and capped to fit the box: a stack of 64 writes 64,
            // and any count above 9999 writes 9999.
            int count = Math.min(stack.getCount(), (int) Math.pow(10, MAX_NUMBER_DIGITS) - 1);
            if (fillingPrice) {
                // Picking from the inventory clears the browser stack, so each side sends only one
                // source.
                priceSlot = slot;
                priceExpect = idOf(stack);
                pricePreview = stack.copyWithCount(1);
                priceFromMenu = ItemStack.EMPTY;
                amount.setValue(String.valueOf(count));
            } else {
                itemSlot = slot;
                itemExpect = idOf(stack);
                itemPreview = stack.copyWithCount(1);
                itemFromMenu = ItemStack.EMPTY;
                quantity.setValue(String.valueOf(count));
                // Once an item is chosen, the price is the next thing needed.
                if (pricePreview.isEmpty()) {
                    fillingPrice = true;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Labels are rebuilt every frame because the child screens' callbacks change
        // targetCategoryId and requires while this screen is hidden.
        categoryButton.setMessage(categoryLabel());
        lockButton.setMessage(lockLabel());
        super.render(g, mouseX, mouseY, partialTick);

        g.drawString(font, Component.translatable("adventurers_market.editor.product"),
                left + 8, itemY + 4, Ui.TEXT, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.price"),
                left + 8, priceY + 4, Ui.TEXT, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.quantity"),
                left + 80, itemY + 4, Ui.MUTED, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.amount"),
                left + 80, priceY + 4, Ui.MUTED, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.category"),
                left + 8, top + 73, Ui.TEXT, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.lock"),
                left + 8, top + 95, Ui.TEXT, false);

        drawPickSlot(g, itemY, itemPreview, !fillingPrice);
        drawPickSlot(g, priceY, pricePreview, fillingPrice);

        String hint = Component.translatable(fillingPrice
                ? "adventurers_market.editor.hint_price" : "adventurers_market.editor.hint_product").getString();
        g.drawString(font, Ui.trim(font, hint, panelW - 12 - 60), left + 6, top + 114, Ui.MUTED, false);

        // Both selected slots are passed so the grid can mark them; KEEP and FROM_MENU values are
        // passed unchanged.
        picker.draw(g, font, mouseX, mouseY, itemSlot, priceSlot);
        drawError(g, top + panelH - 38);

        // When the grid shows a tooltip, the pick slots' tooltips are skipped, so only one is
        // drawn.
        if (picker.drawTooltip(g, font, mouseX, mouseY)) {
            return;
        }
        if (!itemPreview.isEmpty() && Ui.inside(mouseX, mouseY, slotX, itemY, 16, 16)) {
            g.renderTooltip(font, itemPreview, mouseX, mouseY);
        } else if (!pricePreview.isEmpty() && Ui.inside(mouseX, mouseY, slotX, priceY, 16, 16)) {
            g.renderTooltip(font, pricePreview, mouseX, mouseY);
        }
    }

    /**
     * The slot that the next pick will fill is drawn with the TARGET outline; the item is drawn
     * only when a preview exists.
     */
    private void drawPickSlot(GuiGraphics g, int y, ItemStack preview, boolean active) {
        if (active) {
            Ui.slotOutlined(g, slotX, y, Ui.TARGET);
        } else {
            Ui.slot(g, slotX, y);
        }
        if (!preview.isEmpty()) {
            g.renderItem(preview, slotX, y);
        }
    }

}
