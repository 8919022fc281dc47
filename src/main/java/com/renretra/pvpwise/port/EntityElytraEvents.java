/*
 * Asks listeners in CUSTOM whether an entity uses custom elytra handling, passing the tick flag
 * through unchanged.
 */
package com.renretra.pvpwise.port;

import net.minecraft.world.entity.LivingEntity;

public final class EntityElytraEvents {
    public static final Event<Custom> CUSTOM = new Event<>();

    public static boolean custom(LivingEntity entity, boolean tick) {
        // The first true answer wins and skips later listeners; with no listeners the result is
        // false.
        for (Custom l : CUSTOM.all()) if (l.useCustomElytra(entity, tick)) return true;
        return false;
    }

    public interface Custom {
        boolean useCustomElytra(LivingEntity entity, boolean tick);
    }
}
