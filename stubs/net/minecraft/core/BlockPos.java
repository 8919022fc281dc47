package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos: a block's place in the world. */
public record BlockPos(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
