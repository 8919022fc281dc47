package net.minecraft.client.gui;

/** Empty stand-in for Minecraft's client GuiGraphics, named by port/HudRenderCallback; the server never renders. */
public class GuiGraphics {
}
