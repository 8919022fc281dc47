package net.minecraft.world.entity;

/** Stand-in for Minecraft's LivingEntity: anything that can be hurt. Only players exist in the stand-in server. */
public abstract class LivingEntity {
}
