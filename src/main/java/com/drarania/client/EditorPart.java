package com.drarania.client;

/**
 * A screen that is part of an open editor session rather than a replacement for it.
 *
 * <p>{@link #admin()} gives the {@link AdminScreen} the session belongs to.
 */
interface EditorPart {
    /**
     * Must give the editor this screen was opened from; server updates are routed to it.
     */
    AdminScreen admin();
}
