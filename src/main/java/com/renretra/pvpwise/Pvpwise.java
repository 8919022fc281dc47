package com.renretra.pvpwise;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.renretra.pvpwise.port.CommandRegistrationCallback;
import com.renretra.pvpwise.port.FabricLoader;
import com.renretra.pvpwise.port.ModInitializer;
import com.renretra.pvpwise.port.ServerLivingEntityEvents;
import com.renretra.pvpwise.port.ServerPlayConnectionEvents;
import com.renretra.pvpwise.port.ServerTickEvents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Opt-in PvP. By default nobody can hurt you and you cannot hurt players. Type /pvp on
 * and, from then on, you can fight with every other player who typed /pvp on, and nobody
 * else. Players can also challenge each other to duels with /duel.
 */
public final class Pvpwise implements ModInitializer {

    /** The config, editable in config/pvpwise.json. Change a number, restart, fight. */
    public static class Config {
        /* Whether players who never typed /pvp start with PvP on. */
        public boolean defaultOn = false;
        /* Seconds before you can switch PvP on or off again. */
        public int switchCooldownSeconds = 30;
        /* Seconds you stay locked in a fight after you last hit or were hit. While locked,
           /pvp off is refused, so you cannot fight and then run to safety. */
        public int combatLockSeconds = 15;
        /* Show a combat bar while you are locked in a fight. */
        public boolean combatBar = true;
        /* Whether logging out during a fight costs the player who logged out. */
        public boolean combatLogDrop = true;
        /* Kill streak length at which a streak is announced. */
        public int streakAnnounce = 3;
        /* Let players challenge someone to a duel. */
        public boolean duels = true;
        /* How far, in blocks, a duel may move from where it started. */
        public int duelRadius = 32;
        /* Minutes a duel may run. */
        public int duelMinutes = 5;
    }

    /** The saved switches, per world, in world/pvpwise.json. */
    public static class Data {
        public Map<String, Boolean> on = new HashMap<>();
        /**
         * This holds the wall-clock milliseconds of the last switch that went through, and the
         * cooldown is measured from it.
         */
        public Map<String, Long> flipped = new HashMap<>();
        /* Kill/death record per uuid. */
        public Map<String, int[]> record = new HashMap<>();
        /* The last name seen per uuid, so /pvp top can show it. */
        public Map<String, String> names = new HashMap<>();
    }

    /**
     * Pretty printing keeps both JSON files readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static Config config = new Config();
    private static Data data = new Data();
    private static MinecraftServer loadedFor;
    /** A server whose saved file could not be read; that file is kept as it is, not saved over. */
    private static MinecraftServer unreadFor;

    /** When we last told someone a victim has PvP off, so a spammed burst warns once. */
    private static final Map<String, Long> TOLD = new HashMap<>();

    /** When each player last hit, or was hit by, another player, so /pvp off can lock you
     *  out of switching. */
    private static final Map<String, Long> FOUGHT = new HashMap<>();

    @Override
    public void onInitialize() {
        Path cfg = FabricLoader.getInstance().getConfigDir().resolve("pvpwise.json");
        try {
            // The defaults are written only when no file exists, so an edited file is never
            // overwritten here.
            if (Files.exists(cfg)) config = GSON.fromJson(Files.readString(cfg), Config.class);
            else Files.writeString(cfg, GSON.toJson(config));
        } catch (Exception e) {
            System.err.println("[Pvpwise] Could not read config/pvpwise.json, using the defaults: " + e);
        }
        // An empty config file makes Gson return null, so this falls back to the defaults.
        if (config == null) config = new Config();

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> allow(entity, source, amount));
        ServerLivingEntityEvents.AFTER_DEATH.register(Combat::died);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Combat.tick(server); // the combat side runs every tick
            // At 20 ticks a second, this runs duels every fifth tick, four times a second. It
            // passes the tick count so duel timing follows the server clock.
            if (server.getTickCount() % 5 == 0) Duels.tick(server, server.getTickCount());
        });

        // Someone who logs out is taken out of their duel and handed to the combat side.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            Duels.left(handler.player);
            Combat.loggedOut(handler.player);
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("duel")
                        .then(Commands.literal("accept").executes(c -> Duels.say(c.getSource().getPlayerOrException(),
                                Duels.accept(c.getSource().getPlayerOrException(), c.getSource().getServer().getTickCount()))))
                        .then(Commands.literal("deny").executes(c -> Duels.say(c.getSource().getPlayerOrException(),
                                Duels.deny(c.getSource().getPlayerOrException()))))
                        .then(Commands.literal("quit").executes(c -> Duels.say(c.getSource().getPlayerOrException(),
                                Duels.quit(c.getSource().getPlayerOrException()))))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> Duels.say(c.getSource().getPlayerOrException(),
                                        Duels.ask(c.getSource().getPlayerOrException(),
                                                EntityArgument.getPlayer(c, "player"), 0,
                                                c.getSource().getServer().getTickCount())))
                                .then(Commands.argument("levels", IntegerArgumentType.integer(0, 1000))
                                        .executes(c -> Duels.say(c.getSource().getPlayerOrException(),
                                                Duels.ask(c.getSource().getPlayerOrException(),
                                                        EntityArgument.getPlayer(c, "player"),
                                                        IntegerArgumentType.getInteger(c, "levels"),
                                                        c.getSource().getServer().getTickCount())))))));
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("pvp")
                .executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    c.getSource().sendSuccess(() -> Component.literal(status(p, System.currentTimeMillis())), false);
                    return 1;
                })
                .then(Commands.literal("on").executes(c -> flip(c.getSource().getPlayerOrException(), true)))
                .then(Commands.literal("off").executes(c -> flip(c.getSource().getPlayerOrException(), false)))
                .then(Commands.literal("stats").executes(c -> {
                    String s = Combat.stats(c.getSource().getPlayerOrException());
                    c.getSource().sendSuccess(() -> Component.literal(s), false);
                    return 1;
                }))
                .then(Commands.literal("top").executes(c -> {
                    String s = Combat.top(c.getSource().getServer());
                    c.getSource().sendSuccess(() -> Component.literal(s).withStyle(ChatFormatting.GOLD), false);
                    return 1;
                }))));
    }

    private static int flip(ServerPlayer p, boolean on) {
        // The reply is shown in the same colour whether the switch went through or was refused.
        // The command always returns 1.
        p.sendSystemMessage(Component.literal(set(p, on, System.currentTimeMillis())).withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("pvpwise.json");
    }

    static Data data(MinecraftServer server) {
        // Data is reloaded whenever a different server object asks, so each world reads its own
        // file.
        if (loadedFor != server) {
            loadedFor = server;
            try {
                data = Files.exists(file(server))
                        ? GSON.fromJson(Files.readString(file(server)), Data.class) : new Data();
            } catch (Exception e) {
                System.err.println("[Pvpwise] Could not read the saved switches, starting empty and"
                        + " leaving the file as it is: " + e);
                unreadFor = server;
                data = null;
            }
            // Gson gives null for an empty file. That case, like a missing file, starts with empty
            // maps.
            if (data == null) data = new Data();
        }
        return data;
    }

    static void save(MinecraftServer server) {
        try {
            // The whole Data is rewritten on every save, but never over a file that could not be
            // read. If the write fails, it is only logged and the in-memory switches keep working
            // until restart.
            if (server == unreadFor) return;
            Files.writeString(file(server), GSON.toJson(data));
        } catch (Exception e) {
            System.err.println("[Pvpwise] Could not write " + file(server) + ": " + e);
        }
    }

    /** Same check as below, for a hit of unknown size. */
    public static boolean allow(LivingEntity entity, DamageSource source) { return allow(entity, source, 0f); }

    /** Whether this hurt is allowed. Only a player hitting another player can be refused;
     *  anything else passes. Duels get the first say on hits between players. */
    public static boolean allow(LivingEntity entity, DamageSource source, float amount) {
        if (!(entity instanceof ServerPlayer victim)) return true;
        ServerPlayer hitter = attacker(source);
        // Hurting yourself, for example with your own arrow, always passes, even with PvP off.
        if (hitter == null || hitter == victim) return true;
        // A duel decision overrides both players' switches. Null means no duel is involved and the
        // normal rules apply. A hit decided here does not go through fight(), so it does not
        // refresh the switch lock from this method.
        Boolean duel = Duels.hit(hitter, victim, amount);
        if (duel != null) return duel;
        if (allowed(hitter, victim)) {
            // Only allowed hits are recorded, so a refused swing never locks either player out of
            // /pvp off.
            fight(hitter, victim, System.currentTimeMillis());
            return true;
        }
        warn(hitter, victim);
        return false;
    }

    /** The player who hit you, or shot you, or threw something at you. A fall, a mob and
     *  starving are nobody's fault, so no third party is blamed and those always pass. */
    private static ServerPlayer attacker(DamageSource source) {
        return source.getEntity() instanceof ServerPlayer p ? p : null;
    }

    /** Whether this player has chosen to fight. */
    public static boolean isOn(ServerPlayer p) {
        // Players are keyed by their uuid string. Anyone without a saved entry follows
        // config.defaultOn, so changing that setting only affects players who never switched.
        return data(p.level().getServer()).on.getOrDefault(p.getStringUUID(), config.defaultOn);
    }

    /** Remembers that two players just fought, for the switch lock, and records each as
     *  the other's last opponent. Called at the moment a hit is allowed. */
    public static void fight(ServerPlayer a, ServerPlayer b, long nowMs) {
        FOUGHT.put(a.getStringUUID(), nowMs);
        FOUGHT.put(b.getStringUUID(), nowMs);
        Combat.LAST.put(a.getStringUUID(), b.getStringUUID());
        Combat.LAST.put(b.getStringUUID(), a.getStringUUID());
    }

    /** Seconds you are still locked in a fight (0 if you are free to switch off). */
    public static long lockLeft(ServerPlayer p, long nowMs) {
        // Someone who never fought defaults to a moment far in the past, so their lock is long
        // over and this returns 0. With a 15 s lock, a last hit at 10,000 ms and now at 12,500 ms,
        // 12,500 ms are left.
        long left = FOUGHT.getOrDefault(p.getStringUUID(), -1_000_000_000L)
                + config.combatLockSeconds * 1000L - nowMs;
        // Rounds up, so 12,500 ms shows as 13 s and even 1 ms left still shows 1 s instead of a
        // misleading 0.
        return left > 0 ? (left + 999) / 1000 : 0;
    }

    /** Whether these two may fight right now. */
    public static boolean allowed(ServerPlayer hitter, ServerPlayer victim) {
        // Both players must be on. A player who has PvP on still cannot hurt one who has it off.
        return isOn(hitter) && isOn(victim);
    }

    /** The line for a bare /pvp: your state, how many online players have PvP on, and
     *  how long until you may switch again. */
    public static String status(ServerPlayer p, long nowMs) {
        Data d = data(p.level().getServer());
        long left = d.flipped.getOrDefault(p.getStringUUID(), 0L)
                + config.switchCooldownSeconds * 1000L - nowMs;
        // Only online players are counted. Saved switches of offline players are ignored here.
        int fighters = (int) p.level().getServer().getPlayerList().getPlayers().stream()
                .filter(Pvpwise::isOn).count();
        return "PvP is " + (isOn(p) ? "on" : "off") + " for you (" + fighters + " online with PvP on)."
                + (left > 0 ? " You can switch again in " + ((left + 999) / 1000) + " s." : "");
    }

    /**
     * Switches a player's PvP on or off. Returns the line to show them, whether the switch
     * went through or was refused with the reason why. The rules: no double-switching
     * (/pvp on while on is refused), no switching off while you are in a fight, and a
     * cooldown before you can switch again.
     */
    public static String set(ServerPlayer p, boolean on, long nowMs) {
        Data d = data(p.level().getServer());
        // This check runs before the lock, so /pvp off while already off says "already off" and
        // never reports a fight lock.
        if (isOn(p) == on) return "PvP is already " + (on ? "on" : "off") + ", nothing to change.";
        // The lock only blocks switching off. Switching on during a fight is allowed, though the
        // cooldown below still applies.
        if (!on && lockLeft(p, nowMs) > 0)
            return "You are in a fight. Wait " + lockLeft(p, nowMs) + " s before you turn PvP off.";
        // A player who never switched defaults to 0, so against wall-clock milliseconds their
        // cooldown is long expired.
        long left = d.flipped.getOrDefault(p.getStringUUID(), 0L)
                + config.switchCooldownSeconds * 1000L - nowMs;
        if (left > 0)
            return "Wait " + ((left + 999) / 1000) + " s before you switch PvP again.";
        // Only a switch that passed every check is stored and restarts the cooldown. Refused
        // attempts leave no trace.
        d.on.put(p.getStringUUID(), on);
        d.flipped.put(p.getStringUUID(), nowMs);
        save(p.level().getServer());
        return "PvP is now " + (on
                ? "on. Other players with PvP on can hurt you."
                : "off. Nobody can hurt you, and you cannot hurt players.")
                + (config.switchCooldownSeconds > 0 ? " You can switch again in " + config.switchCooldownSeconds + " s." : "");
    }

    /** Tells someone why their swing did nothing, once a second at most, so a clicked-together
     *  fight does not flood the hitter's chat. */
    private static void warn(ServerPlayer hitter, ServerPlayer victim) {
        long now = System.currentTimeMillis();
        // The window is per hitter, not per pair, so swings at different victims share one warning
        // a second. With no entry, the default of 0 means the first warning is always sent.
        if (now - TOLD.getOrDefault(hitter.getStringUUID(), 0L) < 1000) return;
        TOLD.put(hitter.getStringUUID(), now);
        hitter.sendSystemMessage(Component.literal(isOn(hitter)
                ? victim.getGameProfile().name() + " has PvP off."
                : "You have PvP off. Type /pvp on to fight.")
                .withStyle(ChatFormatting.RED));
    }
}
