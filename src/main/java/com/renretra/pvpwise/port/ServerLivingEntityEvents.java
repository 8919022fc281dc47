/*
 * Holds two static events for living entities. allowDamage asks the ALLOW_DAMAGE listeners in
 * registration order whether damage may land, and afterDeath tells every AFTER_DEATH listener of a
 * death. Code fires each event by calling its static method.
 */
package com.renretra.pvpwise.port;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>();
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>();

    public static boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        // The first listener returning false refuses the damage; no listeners means it passes.
        for (AllowDamage l : ALLOW_DAMAGE.all()) if (!l.allowDamage(entity, source, amount)) return false;
        return true;
    }

    /**
     * Unlike allowDamage, every listener runs here and none can stop the others.
     */
    public static void afterDeath(LivingEntity entity, DamageSource source) {
        for (AfterDeath l : AFTER_DEATH.all()) l.afterDeath(entity, source);
    }

    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource source);
    }
}
