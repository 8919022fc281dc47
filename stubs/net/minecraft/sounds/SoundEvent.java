package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundEvent: a sound, by its name. */
public record SoundEvent(String location) {
}
