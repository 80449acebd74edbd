// Stand-in for Minecraft's AdvancementProgress: whether one player has completed one advancement.
package net.minecraft.advancements;

public final class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    /** Every advancement here has a single criterion, so granting any one completes it. */
    public boolean grantProgress(String criterion) {
        boolean was = done;
        done = true;
        return !was;
    }
}
