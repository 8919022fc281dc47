/*
 * Defines the LAST world-render event, whose listeners receive one Context bundling the pose
 * stack, camera and buffer source.
 */
package com.renretra.pvpwise.port;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;

public final class WorldRenderEvents {
    public static final Event<Last> LAST = new Event<>();

    public record Context(PoseStack matrixStack, Camera camera, MultiBufferSource consumers) {}

    public interface Last { void onLast(Context context); }
}
