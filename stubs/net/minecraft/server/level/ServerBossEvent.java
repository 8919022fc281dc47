package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Stand-in for Minecraft's ServerBossEvent: a boss bar shown to some players. */
public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    /**
     * The id, colour and overlay are ignored in this stub, while Minecraft's bar keeps them.
     */
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name);
    }

    public void addPlayer(ServerPlayer p) {
        players.add(p);
        System.out.println("bar shown to " + p.getGameProfile().name() + ": " + name);
    }

    public void setName(Component name) {
        if (name.toString().equals(this.name.toString())) return;
        this.name = name;
        for (ServerPlayer p : players) System.out.println("bar for " + p.getGameProfile().name() + ": " + name);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : players) System.out.println("bar hidden from " + p.getGameProfile().name());
        players.clear();
    }
}
