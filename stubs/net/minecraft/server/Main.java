package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renretra.pvpwise.Pvpwise;
import com.renretra.pvpwise.port.CommandRegistrationCallback;
import com.renretra.pvpwise.port.ModInitializer;
import com.renretra.pvpwise.port.ServerLivingEntityEvents;
import com.renretra.pvpwise.port.ServerPlayConnectionEvents;
import com.renretra.pvpwise.port.ServerTickEvents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

/**
 * Stand-in for the Minecraft server that hosts the mod: it loads the mod, then reads one action a
 * line from standard input and does what Minecraft would, firing the port's events at the same
 * moments. Every effect of the mod is printed as one line.
 *
 * <pre>
 * join NAME [X Z [LEVELS]]   NAME /COMMAND ...   NAME hit OTHER AMOUNT   NAME hurt AMOUNT
 * NAME move X Z              NAME leave          tick [N]
 * </pre>
 */
public final class Main {
    /** The loader starts a mod once per process. */
    private static boolean loaded;

    public final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Starts a server on this world folder, loading the mod if this process has not yet. */
    public Main(Path world) throws IOException {
        if (!loaded) {
            ModInitializer mod = new Pvpwise();
            mod.onInitialize();
            loaded = true;
        }
        server = new MinecraftServer(Files.createDirectories(world));
        CommandRegistrationCallback.fire(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED);
    }

    public static void main(String[] args) throws IOException {
        Main main = new Main(Path.of("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) main.run(line);
    }

    /** Does one typed action. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty()) return;
            if (w[0].equals("join")) {
                join(w[1], w.length > 3 ? Double.parseDouble(w[2]) : 0, w.length > 3 ? Double.parseDouble(w[3]) : 0,
                        w.length > 4 ? Integer.parseInt(w[4]) : 0);
                return;
            }
            if (w[0].equals("tick")) {
                tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                return;
            }
            ServerPlayer p = player(w[0]);
            if (p == null) return;
            if (w[1].startsWith("/")) command(p, line.trim().substring(w[0].length()).trim().substring(1));
            else if (w[1].equals("hit")) hurt(player(w[2]), p, Float.parseFloat(w[3]));
            else if (w[1].equals("hurt")) hurt(p, null, Float.parseFloat(w[2]));
            else if (w[1].equals("move")) p.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            else if (w[1].equals("leave")) leave(p);
            else System.out.println("Cannot read: " + line);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            System.out.println("Cannot read: " + line);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) System.out.println("No player named " + name + " is online.");
        return p;
    }

    private void join(String name, double x, double z, int levels) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            System.out.println(name + " is online already.");
            return;
        }
        ServerPlayer p = new ServerPlayer(server.overworld(), name, x, z, levels);
        p.getInventory().add("1 iron sword");
        p.getInventory().add("8 bread");
        p.getInventory().add("32 oak planks");
        server.getPlayerList().getPlayers().add(p);
        System.out.println(name + " joined the game at " + x + " " + z + " with " + levels + " levels.");
    }

    private void command(ServerPlayer p, String input) {
        try {
            dispatcher.execute(input, new CommandSourceStack(p));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    /** A blow, from a player or from nobody; the mod may refuse it first. */
    private void hurt(ServerPlayer victim, ServerPlayer hitter, float amount) {
        if (victim == null) return;
        DamageSource source = new DamageSource(hitter);
        boolean passed = ServerLivingEntityEvents.allowDamage(victim, source, amount);
        if (passed) victim.hurt(amount);
        String name = victim.getGameProfile().name();
        System.out.println((hitter == null ? name + " hurt " : hitter.getGameProfile().name() + " hit " + name + " ")
                + amount + ": " + (passed ? "passed" : "refused") + ", " + name + " has " + victim.getHealth() + " health.");
        if (victim.getHealth() > 0) return;
        ServerLivingEntityEvents.afterDeath(victim, source);
        System.out.println(name + " died and respawns.");
        victim.setHealth(ServerPlayer.MAX_HEALTH);
        victim.getFoodData().setFoodLevel(20);
    }

    private void leave(ServerPlayer p) {
        ServerPlayConnectionEvents.disconnect(p.connection, server);
        p.setRemoved();
        server.getPlayerList().getPlayers().remove(p);
        System.out.println(p.getGameProfile().name() + " left the game.");
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            ServerTickEvents.endServerTick(server);
        }
    }
}
