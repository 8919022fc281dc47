package net.minecraft.world.level.storage;

/** Stand-in for Minecraft's LevelResource: a place inside the world folder. */
public record LevelResource(String id) {
    /** The world folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");
}
