/*
 * Holds one static event for a closed play connection; disconnect passes the handler and server to
 * each listener in registration order.
 */
package com.renretra.pvpwise.port;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    public static void disconnect(ServerGamePacketListenerImpl handler, MinecraftServer server) {
        for (Disconnect l : DISCONNECT.all()) l.onPlayDisconnect(handler, server);
    }

    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
