package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: the colours the mod gives its text. */
public enum ChatFormatting {
    GOLD, GRAY, GREEN, RED, YELLOW;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
