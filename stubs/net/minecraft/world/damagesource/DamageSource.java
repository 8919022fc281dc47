package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's DamageSource: a hurt, and the entity behind it (null for a fall). */
public class DamageSource {
    private final LivingEntity entity;

    public DamageSource(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
