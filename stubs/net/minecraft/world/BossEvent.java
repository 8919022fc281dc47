package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's BossEvent: a boss bar's name and fill, with the colours and styles the mod names. */
public abstract class BossEvent {
    protected Component name;
    protected float progress = 1f;

    protected BossEvent(Component name) {
        this.name = name;
    }

    public enum BossBarColor { RED }

    public enum BossBarOverlay { NOTCHED_10 }
}
