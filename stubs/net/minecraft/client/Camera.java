package net.minecraft.client;

/** Empty stand-in for Minecraft's client Camera, named by port/WorldRenderEvents; the server never renders. */
public class Camera {
}
