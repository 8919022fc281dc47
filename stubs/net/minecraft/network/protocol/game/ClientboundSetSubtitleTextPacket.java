package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's packet that sets the subtitle under a player's next title. */
public record ClientboundSetSubtitleTextPacket(Component text) {
}
