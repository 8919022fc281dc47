package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/** Stand-in for Minecraft's MinecraftServer: one world folder, one level, its players and its tick count. */
public class MinecraftServer {
    private final Path world;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList players = new PlayerList();
    private int tickCount;

    public MinecraftServer(Path world) {
        this.world = world;
    }

    public Path getWorldPath(LevelResource resource) {
        return world.resolve(resource.id()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return players;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One more server tick has run. */
    public void tick() {
        tickCount++;
    }
}
