/*
 * Lists the AdminScreen's categories as scrollable rows showing an icon, the name and the product
 * count, and passes the clicked category's id to the onChosen callback before going back to the
 * calling screen. The list is fetched afresh for layout, clicks, scrolling and each frame instead
 * of being stored here. The current category is highlighted, and the list opens scrolled so that
 * it sits near the middle.
 */
package com.drarania.client;

import com.drarania.network.AdminView;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Simple list for choosing a category */
public class CategoryPickerScreen extends Screen implements EditorPart {
    private static final int ROW = 20;
    private static final int PAD = 6;

    private final Screen returnTo;
    private final AdminScreen admin;
    /** Highlighted in the list */
    private final int current;
    private final IntConsumer onChosen;

    private int scroll = 0;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int listY;
    private int listH;

    public CategoryPickerScreen(Screen returnTo, AdminScreen admin, int current, IntConsumer onChosen) {
        super(Component.translatable("adventurers_market.editor.pick_category"));
        this.returnTo = returnTo;
        this.admin = admin;
        this.current = current;
        this.onChosen = onChosen;
    }

    @Override
    public AdminScreen admin() {
        return admin;
    }

    /** Read from the admin screen on every use */
    private List<AdminView.Category> categories() {
        return admin.categories();
    }

    @Override
    protected void init() {
        panelW = Math.min(220, width - 8);
        panelH = Math.min(224, height - 8);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
        listY = top + 22;
        // Rows start just under the title, with 30 pixels left for Cancel: a 224-pixel panel gives
        // 172 pixels, or 8 rows.
        listH = panelH - 22 - 30;

        // Start scrolled near the current category
        int index = 0;
        List<AdminView.Category> list = categories();
        // The last matching id wins; the index stays 0 when current is not in the list.
        for (int i = 0; i < list.size(); i++) if (list.get(i).id() == current) index = i;
        // Centres the current row where it can: with 20 categories, 8 rows and current at 10,
        // scroll is min(10 - 4, 12) = 6; with current at 1 it clamps to 0.
        scroll = Math.max(0, Math.min(index - visibleRows() / 2, list.size() - visibleRows()));

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(left + panelW - PAD - 80, top + panelH - 26, 80, 20).build());
    }

    private int visibleRows() {
        // Never less than one row, even on a very short panel.
        return Math.max(1, listH / ROW);
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(returnTo);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        // Only whole visible rows count as the list area.
        if (button == 0 && Ui.inside(mouseX, mouseY, left + PAD, listY, panelW - PAD * 2, visibleRows() * ROW)) {
            List<AdminView.Category> list = categories();
            // The row under the pointer plus the scroll: with scroll 6, a click 30 pixels below
            // listY selects index 7.
            int index = scroll + (int) ((mouseY - listY) / ROW);
            if (index >= 0 && index < list.size()) {
                // The callback runs before the screen switches back to returnTo.
                onChosen.accept(list.get(index).id());
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel event, whatever its size; scrolling up lowers the scroll.
        int step = (int) -Math.signum(scrollY);
        if (step != 0) {
            // Held between 0 and size minus visible rows, so a short list stays at 0.
            scroll = Math.max(0, Math.min(scroll + step, categories().size() - visibleRows()));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        Ui.panel(g, left, top, panelW, panelH);
        g.drawString(font, title, left + 8, top + 8, Ui.GOLD, false);

        int x = left + PAD;
        int w = panelW - PAD * 2;
        g.fill(x, listY, x + w, listY + listH, Ui.PANEL);

        List<AdminView.Category> list = categories();
        boolean scrollbar = list.size() > visibleRows();
        // Rows are narrowed by 6 pixels only when a scrollbar is drawn.
        int rowW = w - (scrollbar ? 6 : 0);
        int rows = Math.min(visibleRows(), list.size() - scroll);
        for (int i = 0; i < rows; i++) {
            AdminView.Category c = list.get(scroll + i);
            int y = listY + i * ROW;
            // The selected highlight takes priority over the hover highlight.
            if (c.id() == current) {
                g.fill(x, y, x + rowW, y + ROW, Ui.SELECTED);
            } else if (Ui.inside(mouseX, mouseY, x, y, rowW, ROW)) {
                g.fill(x, y, x + rowW, y + ROW, Ui.HOVER);
            }
            // The saved icon if there is one, otherwise the first product stands in
            ItemStack icon = !c.icon().isEmpty() ? c.icon()
                    : c.products().isEmpty() ? ItemStack.EMPTY : c.products().get(0).item();
            if (!icon.isEmpty()) g.renderItem(icon, x + 2, y + 2);
            String count = String.valueOf(c.products().size());
            // The count is right-aligned 4 pixels from the row edge.
            g.drawString(font, count, x + rowW - 4 - font.width(count), y + 6, Ui.MUTED, false);
            // The name fills the space between the 21-pixel icon column and the count, with a few
            // pixels of gap.
            g.drawString(font, Ui.trim(font, c.name(), rowW - 26 - font.width(count) - 6),
                    x + 21, y + 6, Ui.TEXT, false);
        }
        if (scrollbar) Ui.scrollbar(g, x + w - 5, listY, listH, scroll, list.size(), visibleRows());
    }
}
