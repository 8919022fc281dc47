package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's packet that shows a player a title. */
public record ClientboundSetTitleTextPacket(Component text) {
}
