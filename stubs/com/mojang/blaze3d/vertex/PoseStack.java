package com.mojang.blaze3d.vertex;

/** Empty stand-in for Minecraft's client PoseStack, named by port/WorldRenderEvents; the server never renders. */
public class PoseStack {
}
