package net.minecraft.client;

/** Empty stand-in for Minecraft's client DeltaTracker, named by port/HudRenderCallback; the server never renders. */
public interface DeltaTracker {
}
