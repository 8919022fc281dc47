package com.renretra.pvpwise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Duels: PvP where nobody dies.
 *
 * One player asks, the other accepts, a five second countdown runs, and
 * then they fight. The blow that would kill ends the duel instead, both
 * players get back at least the health and food they had at the start,
 * and the winner takes the stake in levels, as far as the loser has them.
 * Leaving the field or giving up loses the duel; running out of time is
 * a draw.
 */
public final class Duels {
    private Duels() {
    }

    /** Ticks between "duel accepted" and the first blow. */
    public static final int COUNTDOWN = 100;
    /** How long anybody waits for an answer. */
    public static final int ASK_TICKS = 20 * 60;

    /** One fight, or the memory of one. */
    public static final class Duel {
        public final ServerPlayer a;
        public final ServerPlayer b;
        public final int levels;
        /** The tick the fight begins, after the countdown. */
        final long begins;

        final ServerLevel level;
        final double x;
        final double z;
        /** Health and food when the duel was accepted. */
        final float healthA, healthB;
        final int foodA, foodB;

        /** The last count said, for the announcer. */
        int said = 99;
        /** The winner, null for a draw, and whether the duel has ended. */
        public ServerPlayer winner;
        public boolean over;

        /**
         * The field is centred on the horizontal midpoint at acceptance. Health and food are taken
         * then too, not when the countdown ends.
         */
        Duel(ServerPlayer a, ServerPlayer b, int levels, long now) {
            this.a = a;
            this.b = b;
            this.levels = levels;
            begins = now + COUNTDOWN;
            level = a.level();
            x = (a.getX() + b.getX()) / 2;
            z = (a.getZ() + b.getZ()) / 2;
            healthA = a.getHealth();
            healthB = b.getHealth();
            foodA = a.getFoodData().getFoodLevel();
            foodB = b.getFoodData().getFoodLevel();
        }

        /**
         * Compares by identity: any player other than a gets a.
         */
        ServerPlayer other(ServerPlayer p) {
            return p == a ? b : a;
        }
    }

    /** Someone asked you, and the question runs out at "until". */
    private record Ask(ServerPlayer from, int levels, long until) {
    }

    /** asked player's uuid -> the question. */
    private static final Map<UUID, Ask> ASKED = new HashMap<>();
    private static final List<Duel> DUELS = new ArrayList<>();
    /** The last tick seen, for checking hits against the countdown. */
    private static long now;

    /* ----- /duel ----- */

    static int say(ServerPlayer p, String text) {
        p.sendSystemMessage(Component.literal(text).withStyle(ChatFormatting.GOLD));
        return 1;
    }

    /**
     * Matches by UUID, so a different ServerPlayer object for the same player is found too.
     */
    public static Duel of(ServerPlayer p) {
        for (Duel d : DUELS) {
            if (d.a.getUUID().equals(p.getUUID()) || d.b.getUUID().equals(p.getUUID())) return d;
        }
        return null;
    }

    private static String name(ServerPlayer p) {
        return p.getGameProfile().name();
    }

    /**
     * Asks somebody for a duel; asking back someone who asked you for the
     * same stake accepts their question.
     */
    public static String ask(ServerPlayer from, ServerPlayer to, int levels, long tick) {
        if (!Pvpwise.config.duels) return "Duels are off on this server.";
        if (from == to) return "You cannot duel yourself.";
        if (of(from) != null || of(to) != null) return (of(from) != null ? "You are" : name(to) + " is") + " in a duel already.";
        if (from.level() != to.level() || from.distanceTo(to) > Pvpwise.config.duelRadius) {
            return name(to) + " is too far away. Stand within " + Pvpwise.config.duelRadius + " blocks of each other.";
        }
        // The asker needs the stake now. Both players are checked again on accept.
        if (from.experienceLevel < levels) {
            return "You do not have " + levels + " levels to put at stake.";
        }
        Ask back = ASKED.get(from.getUUID());
        // Only a still-open question with the same stake is accepted this way. A different stake
        // sends a new question instead.
        if (back != null && back.from == to && back.until > tick && back.levels == levels) {
            return accept(from, tick);
        }
        // One open question per asked player: a newer one replaces the older. ASK_TICKS is 1200
        // ticks, one minute.
        ASKED.put(to.getUUID(), new Ask(from, levels, tick + ASK_TICKS));
        to.sendSystemMessage(Component.literal(name(from) + " asks you for a duel"
                + (levels > 0 ? " for " + levels + " levels" : "")
                + ". /duel accept or /duel deny, within a minute. Nobody dies in a duel.")
                .withStyle(ChatFormatting.GOLD));
        ping(to, SoundEvents.BELL_BLOCK, 1.2f);
        return "Asked " + name(to) + " for a duel" + (levels > 0 ? " for " + levels + " levels" : "") + ".";
    }

    public static String accept(ServerPlayer p, long tick) {
        // Removing first means even a failed accept uses up the question.
        Ask ask = ASKED.remove(p.getUUID());
        if (ask == null || ask.until < tick || ask.from.isRemoved()) {
            return "Nobody asked you for a duel lately.";
        }
        if (of(p) != null || of(ask.from) != null) return "One of you is in a duel already.";
        if (ask.from.level() != p.level() || ask.from.distanceTo(p) > Pvpwise.config.duelRadius) {
            return name(ask.from) + " is too far away now.";
        }
        if (p.experienceLevel < ask.levels || ask.from.experienceLevel < ask.levels) {
            return "One of you no longer has the " + ask.levels + " levels.";
        }
        // The asker is always a and the accepter b.
        DUELS.add(new Duel(ask.from, p, ask.levels, tick));
        return "The duel begins in five seconds. Farther than " + Pvpwise.config.duelRadius + " blocks away is giving up.";
    }

    public static String deny(ServerPlayer p) {
        Ask ask = ASKED.remove(p.getUUID());
        if (ask == null) return "Nobody asked you for a duel lately.";
        ask.from.sendSystemMessage(
                Component.literal(name(p) + " does not want a duel.").withStyle(ChatFormatting.GRAY));
        return "No duel with " + name(ask.from) + ".";
    }

    /** Giving up by hand is losing the fight. */
    public static String quit(ServerPlayer p) {
        Duel d = of(p);
        if (d == null) return "You are in no duel.";
        end(d, d.other(p), name(p) + " gave up");
        return "You gave up.";
    }

    /** A player left: their open question goes, and they lose their duel. */
    static void left(ServerPlayer p) {
        ASKED.remove(p.getUUID());
        Duel d = of(p);
        if (d != null) end(d, d.other(p), name(p) + " left");
    }

    /* ----- the fight ----- */

    /**
     * Judges a blow between players. Null means neither is in a duel,
     * false means the blow is outside a running duel or ends it (the
     * hitter wins), true means a blow within a running duel.
     */
    static Boolean hit(ServerPlayer hitter, ServerPlayer victim, float amount) {
        Duel h = of(hitter);
        Duel v = of(victim);
        if (h == null && v == null) return null;
        // h != v covers one player outside any duel, or the two in different duels. Before begins,
        // every blow between duellists is refused.
        if (h != v || now < h.begins) return false; // neutrals stay out; the countdown passes nobody
        // Absorption counts as health. With 6 health and 4 absorption, a blow of 10 ends the duel.
        if (amount >= victim.getHealth() + victim.getAbsorptionAmount()) {
            // The duel ends before the lethal blow is refused, so restore() runs while the victim
            // is still alive.
            end(h, hitter, null);
            return false;
        }
        return true;
    }

    /** Runs the countdowns and ends duels when a player left the field or the time is up. */
    public static void tick(MinecraftServer server, long tick) {
        // Kept for hit(), which has no tick of its own.
        now = tick;
        // Iterates a copy because end() removes duels from DUELS.
        for (Duel d : List.copyOf(DUELS)) {
            // Whole seconds left, rounded up. 100 ticks gives 5, 81 gives 5, 80 gives 4 and 0
            // gives 0. Checking said makes each count sound once.
            int left = (int) Math.ceil((d.begins - tick) / 20.0);
            if (left >= 0 && left != d.said && left <= 5) {
                d.said = left;
                for (ServerPlayer p : new ServerPlayer[]{d.a, d.b}) {
                    title(p, left == 0 ? "Fight!" : String.valueOf(left), "against " + name(d.other(p)),
                            left == 0 ? ChatFormatting.RED : ChatFormatting.YELLOW);
                    ping(p, left == 0 ? SoundEvents.RAID_HORN.value() : SoundEvents.NOTE_BLOCK_HAT.value(), 1f);
                }
            }
            // If both are away, a is the one who loses.
            ServerPlayer away = far(d, d.a) ? d.a : far(d, d.b) ? d.b : null;
            if (away != null) {
                end(d, d.other(away), name(away) + " left the field");
                continue;
            }
            // Measured from begins, not from acceptance. For example, duelMinutes=3 allows 3600
            // ticks of fighting.
            if (tick - d.begins > Pvpwise.config.duelMinutes * 20L * 60) {
                end(d, null, "The time is up");
            }
        }
    }

    /** Gone, dead, in another world, or farther than the field allows. */
    private static boolean far(Duel d, ServerPlayer p) {
        double dx = p.getX() - d.x;
        double dz = p.getZ() - d.z;
        double r = Pvpwise.config.duelRadius;
        // Death or removal counts as leaving. The field is a horizontal circle of duelRadius, and
        // height is ignored.
        return p.isRemoved() || !p.isAlive() || p.level() != d.level
                || dx * dx + dz * dz > r * r;
    }

    /** Ends the duel: restores both players, moves the stake, and announces the result. */
    private static void end(Duel d, ServerPlayer winner, String why) {
        // end() can be reached from hit, tick, quit and left in the same tick; the flag makes it
        // run once.
        if (d.over) return;
        d.over = true;
        d.winner = winner;
        DUELS.remove(d);
        // Restoring only ever raises health and food, never lowers them.
        restore(d.a, d.healthA, d.foodA);
        restore(d.b, d.healthB, d.foodB);
        String text;
        if (winner == null) {
            text = "The duel of " + name(d.a) + " and " + name(d.b) + " is a draw";
        } else {
            ServerPlayer loser = d.other(winner);
            // The stake is capped by the loser's levels now. A stake of 10 with 4 levels left
            // moves 4.
            int stake = Math.min(d.levels, loser.experienceLevel);
            if (stake > 0) {
                loser.giveExperienceLevels(-stake);
                winner.giveExperienceLevels(stake);
            }
            text = name(winner) + " won the duel against " + name(loser)
                    + (stake > 0 ? " and " + stake + (stake == 1 ? " level" : " levels") : "");
            title(winner, "You won", "against " + name(loser), ChatFormatting.GREEN);
            title(loser, "You lost", "against " + name(winner), ChatFormatting.RED);
            ping(winner, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1f);
            ping(loser, SoundEvents.VILLAGER_NO, 0.8f);
        }
        MinecraftServer server = d.level.getServer();
        if (server != null) {
            server.getPlayerList().broadcastSystemMessage(
                    Component.literal(text + (why == null ? "." : ": " + why + "."))
                            .withStyle(ChatFormatting.GOLD), false);
        }
    }

    /** Gives back at least the health and food from the start, and puts out fire. */
    private static void restore(ServerPlayer p, float health, int food) {
        // A dead player is not restored.
        if (!p.isAlive()) return;
        p.setHealth(Math.max(p.getHealth(), health));
        p.getFoodData().setFoodLevel(Math.max(p.getFoodData().getFoodLevel(), food));
        p.clearFire();
    }

    private static void title(ServerPlayer p, String big, String small, ChatFormatting color) {
        if (p.connection == null) return;
        // The subtitle is sent first so it is already set when the title appears.
        p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(small).withStyle(ChatFormatting.GRAY)));
        p.connection.send(new ClientboundSetTitleTextPacket(Component.literal(big).withStyle(color)));
    }

    private static void ping(ServerPlayer p, SoundEvent sound, float pitch) {
        p.level().playSound(null, p.blockPosition(), sound, SoundSource.PLAYERS, 0.5f, pitch);
    }
}
