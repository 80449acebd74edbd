package com.drarania.client;

import com.drarania.network.AdminPayloads;
import com.drarania.network.AdminView;
import com.drarania.network.StoreView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Receives server payloads and hands them to the open screen.
 */
public final class ClientPayloads {
    private ClientPayloads() {}

    /** Server view: update an open store screen, or open one. */
    public static void onView(StoreView view) {
        Minecraft mc = Minecraft.getInstance();
        // A store screen already open takes every view, even one with open() false; with no store
        // screen open, only an opening view creates one and the rest are dropped.
        if (mc.screen instanceof StoreScreen screen) {
            screen.updateView(view);
        } else if (view.open()) {
            mc.setScreen(new StoreScreen(view));
        }
    }

    /** Server result: status line, plus a fallback chat echo when no store screen is open. */
    public static void onResult(boolean success, Component message) {
        // Without a store screen the message goes to chat so it is not lost; with no player yet it
        // is dropped.
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof StoreScreen screen) {
            screen.showResult(success, message);
        } else if (mc.player != null) {
            mc.player.displayClientMessage(message, false);
        }
    }

    // --- admin -------------------------------------------------------------------------------

    /** The editor screen, whether it is showing itself or one of its sub-screens. */
    @Nullable
    private static AdminScreen editor() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AdminScreen admin) {
            return admin;
        }
        // A sub-screen counts as the editor being open, so views and logs still reach the editor
        // behind it.
        if (mc.screen instanceof EditorPart part) {
            return part.admin();
        }
        return null;
    }

    /** Admin view: (re)open the editor, or update it in place. */
    public static void onAdminView(AdminView view) {
        Minecraft mc = Minecraft.getInstance();
        AdminScreen editor = editor();
        if (view.open()) {
            // When a sub-screen is on top, an opening view replaces it with a fresh editor instead
            // of updating the one behind it.
            if (editor != null && mc.screen == editor) {
                editor.updateView(view);
            } else {
                mc.setScreen(new AdminScreen(view));
            }
        } else if (editor != null) {
            editor.updateView(view);
        }
    }

    /**
     * Admin result: forward to the open sub-screen, or show it in the editor's status line.
     *
     * <p>Without an editor open, an empty message is not echoed to chat.
     */
    public static void onAdminResult(boolean success, Component message) {
        Minecraft mc = Minecraft.getInstance();
        // A sub-screen owns the result; the editor's status line is not touched.
        if (mc.screen instanceof AdminSubScreen form) {
            form.onResult(success, message);
            return;
        }
        AdminScreen editor = editor();
        if (editor != null) {
            editor.showStatus(success, message);
        } else if (mc.player != null && !message.getString().isEmpty()) {
            mc.player.displayClientMessage(message, false);
        }
    }

    /** A shop's log: hand it to the editor if that is still what is showing. */
    public static void onLog(List<AdminPayloads.LogLine> lines) {
        AdminScreen editor = editor();
        if (editor != null) {
            editor.setLog(lines);
        }
    }
}
