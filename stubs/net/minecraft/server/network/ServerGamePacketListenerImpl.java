package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's ServerGamePacketListenerImpl: one player's connection, printing what it is sent. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only titles and subtitles are printed; any other packet is silently dropped, whereas
     * Minecraft sends it.
     */
    public void send(Object packet) {
        String to = " to " + player.getGameProfile().name() + ": ";
        if (packet instanceof ClientboundSetTitleTextPacket t) System.out.println("title" + to + t.text());
        else if (packet instanceof ClientboundSetSubtitleTextPacket s) System.out.println("subtitle" + to + s.text());
    }
}
