/*
 * Lets an editor choose which advancement locks a product, or remove the lock. ids() rebuilds the
 * list from the AdminScreen's advancement data on every click, scroll and frame, filtered by the
 * search text against either id or title without regard to case. Clicking a row passes its id to
 * the onChosen callback and returns to the calling screen, with the empty string standing for no
 * lock. The lock already set is highlighted but not preselected.
 */
package com.drarania.client;

import com.drarania.network.AdminView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Searchable list of advancements for a product's lock, plus a line that
 * removes the lock
 */
public class AdvancementPickerScreen extends Screen implements EditorPart {
    private static final int ROW = 20;
    private static final int PAD = 6;

    private final Screen returnTo;
    private final AdminScreen admin;
    /**
     * Lock already set, highlighted in the list; an empty value highlights the remove-lock row.
     */
    private final String current;
    private final Consumer<String> onChosen;

    /**
     * Kept in fields so that when init runs again, as on a resize, the search box is refilled with
     * the same text.
     */
    private String query = "";
    private int scroll = 0;
    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int listY;
    private int listH;

    public AdvancementPickerScreen(Screen returnTo, AdminScreen admin, String current,
                                   Consumer<String> onChosen) {
        super(Component.translatable("adventurers_market.editor.pick_lock"));
        this.returnTo = returnTo;
        this.admin = admin;
        this.current = current;
        this.onChosen = onChosen;
    }

    @Override
    public AdminScreen admin() {
        return admin;
    }

    @Override
    protected void init() {
        panelW = Math.min(280, width - 8);
        panelH = Math.min(224, height - 8);
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;
        listY = top + 42;
        // Leaves 42 pixels above for the title and search box and 30 below for Cancel; a 224-pixel
        // panel gives a 152-pixel list, which holds 7 rows of 20.
        listH = panelH - 42 - 30;

        EditBox search = new EditBox(font, left + PAD, top + 22, panelW - PAD * 2, 16,
                Component.translatable("adventurers_market.screen.search"));
        search.setHint(Component.translatable("adventurers_market.screen.search")
                .withStyle(s -> s.withColor(Ui.MUTED)));
        search.setValue(query);
        // Any change in the search returns to the top, since the old scroll may lie past the end
        // of the shorter filtered list.
        search.setResponder(text -> {
            query = text;
            scroll = 0;
        });
        addRenderableWidget(search);
        setInitialFocus(search);

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(left + panelW - PAD - 80, top + panelH - 26, 80, 20).build());
    }

    /** "" means remove the lock; it is listed first when there is no search */
    private List<String> ids() {
        List<String> out = new ArrayList<>();
        String q = query.trim().toLowerCase(Locale.ROOT);
        // The remove-lock row appears only while the search is empty, so any search hides it.
        if (q.isEmpty()) out.add("");
        for (AdminView.Advancement a : admin.advancements()) {
            // Skipped only when the lowercased query occurs in neither the id nor the displayed
            // title.
            if (!q.isEmpty() && !a.id().toLowerCase(Locale.ROOT).contains(q)
                    && !a.title().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(a.id());
        }
        return out;
    }

    private int visibleRows() {
        // Never less than one row, even when the panel is squeezed shorter than a row.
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
        // Only whole visible rows count as the list area, not the leftover strip below the last
        // row.
        if (button == 0 && Ui.inside(mouseX, mouseY, left + PAD, listY, panelW - PAD * 2, visibleRows() * ROW)) {
            List<String> ids = ids();
            // The row under the pointer plus the scroll: with scroll 3, a click 45 pixels below
            // listY gives 3 + 2 = 5.
            int index = scroll + (int) ((mouseY - listY) / ROW);
            if (index >= 0 && index < ids.size()) {
                // The callback runs before the screen switches, so the caller's state is already
                // updated when returnTo is shown.
                onChosen.accept(ids.get(index));
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel event moves exactly one row whatever its size; scrolling up, a positive
        // value, lowers the scroll.
        int step = (int) -Math.signum(scrollY);
        if (step != 0) {
            // Held between 0 and size minus visible rows; the outer max keeps it at 0 when the
            // list fits.
            scroll = Math.max(0, Math.min(scroll + step, ids().size() - visibleRows()));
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

        List<String> ids = ids();
        boolean scrollbar = ids.size() > visibleRows();
        // Rows are narrowed by 6 pixels only when a scrollbar is needed, that is when there are
        // more ids than visible rows.
        int rowW = w - (scrollbar ? 6 : 0);
        int rows = Math.min(visibleRows(), ids.size() - scroll);
        for (int i = 0; i < rows; i++) {
            String id = ids.get(scroll + i);
            int y = listY + i * ROW;
            // The selected highlight takes priority over the hover highlight.
            if (id.equals(current)) {
                g.fill(x, y, x + rowW, y + ROW, Ui.SELECTED);
            } else if (Ui.inside(mouseX, mouseY, x, y, rowW, ROW)) {
                g.fill(x, y, x + rowW, y + ROW, Ui.HOVER);
            }
            // The remove-lock row shows one centred line; advancement rows show the name above the
            // id.
            if (id.isEmpty()) {
                g.drawString(font, Component.translatable("adventurers_market.editor.no_lock"),
                        x + 4, y + 6, Ui.TEXT, false);
            } else {
                g.drawString(font, Ui.trim(font, admin.lockName(id).getString(), rowW - 8),
                        x + 4, y + 2, Ui.TEXT, false);
                g.drawString(font, Ui.trim(font, id, rowW - 8),
                        x + 4, y + 11, Ui.MUTED, false);
            }
        }
        if (ids.isEmpty()) {
            Component msg = Component.translatable("adventurers_market.screen.no_results");
            g.drawString(font, msg, x + (w - font.width(msg)) / 2, listY + 10, Ui.MUTED, false);
        }
        if (scrollbar) Ui.scrollbar(g, x + w - 5, listY, listH, scroll, ids.size(), visibleRows());
    }
}
