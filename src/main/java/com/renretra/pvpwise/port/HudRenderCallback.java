/*
 * Callback type for HUD drawing; listeners on EVENT receive the graphics context and frame delta.
 */
package com.renretra.pvpwise.port;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>();
    void onHudRender(GuiGraphics graphics, DeltaTracker delta);
}
