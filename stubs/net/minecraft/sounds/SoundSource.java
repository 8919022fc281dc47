package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundSource: which volume slider a sound follows. */
public enum SoundSource { PLAYERS }
