package net.minecraft.client.renderer;

/** Empty stand-in for Minecraft's client MultiBufferSource, named by port/WorldRenderEvents; the server never renders. */
public interface MultiBufferSource {
}
