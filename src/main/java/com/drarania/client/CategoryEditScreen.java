/*
 * Edits a category's name and icon, then sends the result as an add or edit action through the
 * parent AdminScreen. The icon can be kept, cleared, chosen in the item browser or taken from a
 * slot of an InventoryPicker, and iconSlot records which of these applies. For a slot pick, the
 * item id found in that slot travels with the action as iconExpect. When an existing category is
 * edited, a Delete button asks for confirmation before sending a delete action.
 */
package com.drarania.client;

import com.drarania.network.AdminPayloads;
import com.drarania.network.AdminView;
import com.drarania.store.StoreCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Name and icon window shared by adding a new category and editing an existing one */
public class CategoryEditScreen extends AdminSubScreen {
    /** Null while adding */
    @Nullable
    private final AdminView.Category existing;

    private EditBox name;
    /**
     * Holds the text apart from the box because init builds a new EditBox on each run and refills
     * it from here.
     */
    private String nameText;
    /**
     * KEEP until the icon is touched, CLEAR after Clear, FROM_MENU after choosing from the item
     * browser, otherwise the inventory slot picked.
     */
    private int iconSlot = AdminPayloads.Action.KEEP;
    /**
     * Item id expected in the picked slot; empty for every other icon choice.
     */
    private String iconExpect = "";
    /**
     * What the icon slot draws: the existing icon at first, then the result of the latest choice.
     */
    private ItemStack iconPreview;
    /**
     * Set only by a browser choice and sent with the action; empty otherwise.
     */
    private ItemStack iconFromMenu = ItemStack.EMPTY;

    private final InventoryPicker picker = new InventoryPicker();
    private int iconX;
    private int iconY;

    public CategoryEditScreen(AdminScreen parent, @Nullable AdminView.Category existing) {
        super(parent, Component.translatable(existing == null
                ? "adventurers_market.editor.add_category"
                : "adventurers_market.editor.edit_category"));
        this.existing = existing;
        this.nameText = existing == null ? "" : existing.name();
        this.iconPreview = existing == null ? ItemStack.EMPTY : existing.icon();
    }

    @Override
    protected int preferredWidth() {
        return 196;
    }

    @Override
    protected int preferredHeight() {
        return 204;
    }

    @Override
    protected void init() {
        setupPanel();

        name = new EditBox(font, left + 50, top + 22, panelW - 56, 16,
                Component.translatable("adventurers_market.editor.name"));
        name.setMaxLength(StoreCategory.MAX_NAME_LENGTH);
        name.setValue(nameText);
        name.setResponder(text -> nameText = text);
        addRenderableWidget(name);
        setInitialFocus(name);

        iconX = left + 50;
        iconY = top + 45;
        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.clear"), b -> {
            // Clear resets every icon field, so no earlier slot or menu choice is left over.
            iconSlot = AdminPayloads.Action.CLEAR;
            iconExpect = "";
            iconPreview = ItemStack.EMPTY;
            iconFromMenu = ItemStack.EMPTY;
        }).bounds(left + 72, top + 43, 46, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.browse"),
                b -> openBrowser()).bounds(left + 122, top + 43, panelW - 128, 20).build());

        // The picker is centred in the panel.
        picker.setPosition(left + (panelW - InventoryPicker.WIDTH) / 2, top + 80);

        int by = top + panelH - 26;
        // Two buttons when adding, three with Delete when editing, split evenly: a 196-pixel panel
        // with three buttons makes each (196 - 12 - 8) / 3 = 58 wide.
        int count = existing == null ? 2 : 3;
        int bw = (panelW - 12 - (count - 1) * 4) / count;
        int bx = left + 6;
        addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.save"), b -> save())
                .bounds(bx, by, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(bx + bw + 4, by, bw, 20).build());
        if (existing != null) {
            addRenderableWidget(Button.builder(Component.translatable("adventurers_market.editor.delete"),
                            b -> confirmDelete())
                    .bounds(bx + (bw + 4) * 2, by, bw, 20).build());
        }
    }

    private void openBrowser() {
        if (minecraft == null) return;
        // The browser returns to this window; a single-item copy is stored so that the preview and
        // the payload both carry a count of 1.
        minecraft.setScreen(new ItemBrowserScreen(this, parent, stack -> {
            iconSlot = AdminPayloads.Action.FROM_MENU;
            iconExpect = "";
            iconFromMenu = stack.copyWithCount(1);
            iconPreview = iconFromMenu;
        }));
    }

    private void save() {
        String trimmed = nameText.trim();
        // The name is trimmed and checked before anything is sent; a blank name only shows an
        // error.
        if (trimmed.isEmpty()) {
            showError(Component.translatable("adventurers_market.editor.need_name"));
            return;
        }
        if (existing == null) {
            // A new category has no icon to clear, so only a picked slot or a menu item is passed on
            int slot = iconSlot < 0 && iconSlot != AdminPayloads.Action.FROM_MENU ? AdminPayloads.Action.KEEP : iconSlot;
            // save does not close the window or show a status itself.
            parent.send(AdminPayloads.Action.addCategory(trimmed, slot, iconExpect, iconFromMenu));
        } else {
            parent.send(AdminPayloads.Action.editCategory(existing.id(), trimmed, iconSlot, iconExpect, iconFromMenu));
        }
    }

    private void confirmDelete() {
        if (existing == null || minecraft == null) return;
        int id = existing.id();
        // On yes the delete is sent and the view goes back to the admin screen; on no this window
        // is shown again, which runs init once more.
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                parent.send(AdminPayloads.Action.deleteCategory(id));
                minecraft.setScreen(parent);
            } else {
                minecraft.setScreen(this);
            }
        }, Component.translatable("adventurers_market.editor.delete_category_title"),
                Component.translatable("adventurers_market.editor.delete_category_body",
                        existing.name(), existing.products().size())));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Widgets get the click first; only afterwards is the picker grid checked.
        int slot = picker.slotAt(mouseX, mouseY);
        if (button == 0 && slot >= 0) {
            ItemStack stack = picker.stackAt(slot);
            // A click on an empty slot changes nothing but is still consumed.
            if (!stack.isEmpty()) {
                iconSlot = slot;
                // Records the slot's item id so it is sent along with the slot number.
                iconExpect = idOf(stack);
                iconPreview = stack.copyWithCount(1);
                iconFromMenu = ItemStack.EMPTY;
            }
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, Component.translatable("adventurers_market.editor.name"), left + 8, top + 26, Ui.TEXT, false);
        g.drawString(font, Component.translatable("adventurers_market.editor.icon"), left + 8, top + 49, Ui.TEXT, false);
        Ui.slotOutlined(g, iconX, iconY, Ui.TARGET);
        if (!iconPreview.isEmpty()) g.renderItem(iconPreview, iconX, iconY);
        g.drawString(font, Ui.trim(font, Component.translatable("adventurers_market.editor.icon_hint").getString(), panelW - 12),
                left + 6, top + 68, Ui.MUTED, false);

        // The picker is given iconSlot so it can mark the chosen slot.
        picker.draw(g, font, mouseX, mouseY, iconSlot);
        // The error line sits just above the button row.
        drawError(g, top + panelH - 38);
        // The picker's tooltip comes first; the icon tooltip shows only when the picker drew none
        // and the pointer is over the icon.
        if (!picker.drawTooltip(g, font, mouseX, mouseY) && !iconPreview.isEmpty()
                && Ui.inside(mouseX, mouseY, iconX, iconY, 16, 16)) {
            g.renderTooltip(font, iconPreview, mouseX, mouseY);
        }
    }
}
