package net.minecraft.core;

/** Stand-in for Minecraft's Holder: a registered value. */
public record Holder<T>(T value) {
}
