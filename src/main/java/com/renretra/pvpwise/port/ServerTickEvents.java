/*
 * Holds one static event for the end of a server tick; endServerTick calls each listener with the
 * server, in order.
 */
package com.renretra.pvpwise.port;

import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>();

    public static void endServerTick(MinecraftServer server) {
        for (EndTick l : END_SERVER_TICK.all()) l.onEndTick(server);
    }

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
