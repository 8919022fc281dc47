/*
 * Keeps each player's PvP record as an int array of kills, deaths, current streak and best streak,
 * stored in Pvpwise.data(server).record under the UUID string, with display names kept in a
 * separate names map. died turns a player death into a kill call, and loggedOut treats a logout
 * while locked as a death credited to the UUID held in LAST for that player. tick refreshes one
 * boss bar per locked player and drops the bars of players who are no longer online. stats and top
 * turn the stored records into chat text.
 */
package com.renretra.pvpwise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The fighter's side of the server: the kill records, the streaks, the
 * combat bar, the combat-log drop, and the stats and top answers.
 */
public final class Combat {
    private Combat() {
    }

    /** victim uuid -> last player that hit them (in memory only). */
    static final Map<String, String> LAST = new HashMap<>();
    /**
     * Player UUID to that player's boss bar, created by bar on first need and removed when the
     * lock ends, the player logs out, or tick finds them offline.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    public static int[] record(MinecraftServer server, String uuid) {
        // A new player gets a zeroed four-slot array; a shorter stored array is copied to length
        // four and put back, so callers always mutate the array that is saved.
        int[] r = Pvpwise.data(server).record.computeIfAbsent(uuid, k -> new int[4]);
        // pad short records to kills, deaths, streak and best streak
        if (r.length < 4) {
            r = Arrays.copyOf(r, 4);
            Pvpwise.data(server).record.put(uuid, r);
        }
        return r;
    }

    /* ----- the combat bar ----- */

    public static void tick(MinecraftServer server) {
        // Only every tenth server tick does any work.
        if (server.getTickCount() % 10 != 0) return;
        long now = System.currentTimeMillis();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) bar(p, now);
        // The bars of players who are no longer online are hidden from everyone and forgotten.
        BARS.entrySet().removeIf(e -> {
            if (server.getPlayerList().getPlayer(e.getKey()) != null) return false;
            e.getValue().removeAllPlayers();
            return true;
        });
    }

    /** Shows or clears the combat bar; true while the player is locked. */
    public static boolean bar(ServerPlayer p, long nowMs) {
        // Returns true only if the player is locked and combatBar is on; with combatBar off, an
        // existing bar is removed even during a lock.
        long left = Pvpwise.lockLeft(p, nowMs);
        ServerBossEvent bar = BARS.get(p.getUUID());
        if (left > 0 && Pvpwise.config.combatBar) {
            if (bar == null) {
                bar = new ServerBossEvent(UUID.randomUUID(), Component.literal("In combat"),
                        BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
                BARS.put(p.getUUID(), bar);
                bar.addPlayer(p);
            }
            bar.setName(Component.literal("In combat: " + left + "s"
                    + (Pvpwise.config.combatLogDrop ? ", logging out drops your gear" : "")).withStyle(ChatFormatting.RED));
            // Progress is the lock left over the configured lock length, clamped to 0..1, e.g. 7
            // of 10 gives 0.7; Math.max(1, ...) guards a zero setting.
            bar.setProgress(Math.max(0f, Math.min(1f, (float) left / Math.max(1, Pvpwise.config.combatLockSeconds))));
            return true;
        }
        if (bar != null) {
            bar.removeAllPlayers();
            BARS.remove(p.getUUID());
        }
        return false;
    }

    /** A player has died. */
    public static void died(LivingEntity entity, DamageSource source) {
        if (!(entity instanceof ServerPlayer victim)) return;
        // Self-inflicted or non-player deaths pass a null killer, which resets the victim's streak
        // without counting a death.
        ServerPlayer killer = source.getEntity() instanceof ServerPlayer k && k != victim ? k : null;
        kill(victim.level().getServer(), killer == null ? null : killer.getStringUUID(),
                killer == null ? null : killer.getName().getString(),
                victim.getStringUUID(), victim.getName().getString());
    }

    /** Updates the records; returns the killer's new streak, 0 without a killer. */
    public static int kill(MinecraftServer server, String killer, String killerName,
                           String victim, String victimName) {
        Pvpwise.Data d = Pvpwise.data(server);
        int[] v = record(server, victim);
        // The victim's streak resets on every death, but deaths only count when there is a killer.
        v[2] = 0;
        if (victimName != null) d.names.put(victim, victimName);
        int streak = 0;
        if (killer != null) {
            v[1]++;
            int[] k = record(server, killer);
            k[0]++;
            streak = ++k[2];
            k[3] = Math.max(k[3], k[2]);
            if (killerName != null) d.names.put(killer, killerName);
            int at = Pvpwise.config.streakAnnounce;
            // With streakAnnounce 3, streaks 3, 5, 10, 15 and so on are announced; 0 or below
            // turns announcements off.
            if (at > 0 && streak >= at && (streak == at || streak % 5 == 0)) {
                server.getPlayerList().broadcastSystemMessage(
                        Component.literal(d.names.getOrDefault(killer, "Someone") + " is on a "
                                + streak + " kill streak!").withStyle(ChatFormatting.GOLD), false);
            }
        }
        // The data is saved after every kill.
        Pvpwise.save(server);
        return streak;
    }

    /** Combat-log drop: a locked player who logs out drops everything. Returns true if it applied. */
    public static boolean loggedOut(ServerPlayer p) {
        long now = System.currentTimeMillis();
        // The bar is cleared before the checks, so it goes even when no drop applies.
        ServerBossEvent bar = BARS.remove(p.getUUID());
        if (bar != null) bar.removeAllPlayers();
        // No drop when the option is off, the lock has run out, or the player is in creative or
        // spectator.
        if (!Pvpwise.config.combatLogDrop || Pvpwise.lockLeft(p, now) <= 0
                || p.isCreative() || p.isSpectator()) return false;
        MinecraftServer server = p.level().getServer();
        p.getInventory().dropAll();
        // the record: the last player who hit you counts as the killer
        String foe = LAST.get(p.getStringUUID());
        ServerPlayer f = null;
        // A malformed UUID string leaves f null, but foe is still passed on, so that id is still
        // credited with the kill, just without a fresh name.
        try {
            f = foe == null ? null : server.getPlayerList().getPlayer(UUID.fromString(foe));
        } catch (IllegalArgumentException ignored) {
        }
        kill(server, foe, f != null ? f.getName().getString() : null,
                p.getStringUUID(), p.getName().getString());
        server.getPlayerList().broadcastSystemMessage(
                Component.literal(p.getName().getString() + " logged out in a fight and dropped everything.")
                        .withStyle(ChatFormatting.RED), false);
        return true;
    }

    /* ----- stats ----- */

    public static String stats(ServerPlayer p) {
        int[] r = record(p.level().getServer(), p.getStringUUID());
        // K/D divides by at least one, so 3 kills and 0 deaths shows 3.00; Locale.ROOT keeps a dot
        // as decimal separator.
        return "Your PvP record: " + r[0] + (r[0] == 1 ? " kill, " : " kills, ")
                + r[1] + (r[1] == 1 ? " death" : " deaths")
                + ", K/D " + String.format(Locale.ROOT, "%.2f", (double) r[0] / Math.max(1, r[1]))
                + ", streak " + r[2] + " (best " + r[3] + ").";
    }

    /* ----- top ----- */

    public static String top(MinecraftServer server) {
        Pvpwise.Data d = Pvpwise.data(server);
        List<Map.Entry<String, int[]>> all = new ArrayList<>(d.record.entrySet());
        // Only players with at least one kill are ranked.
        all.removeIf(e -> e.getValue()[0] <= 0);
        if (all.isEmpty()) return "Nobody has a PvP kill yet.";
        // More kills ranks first; on equal kills, fewer deaths ranks first.
        all.sort((a, b) -> b.getValue()[0] != a.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
                : a.getValue()[1] - b.getValue()[1]);
        StringBuilder s = new StringBuilder("PvP top:");
        // At most five lines follow the heading.
        for (int i = 0; i < Math.min(5, all.size()); i++) {
            int[] r = all.get(i).getValue();
            s.append("\n").append(i + 1).append(". ").append(d.names.getOrDefault(all.get(i).getKey(), "?"))
                    .append(": ").append(r[0]).append(" kills, ").append(r[1]).append(" deaths, best streak ")
                    .append(r.length > 3 ? r[3] : 0);
        }
        return s.toString();
    }
}
