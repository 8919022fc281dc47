package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext, handed to command registration; the mod reads nothing from it. */
public interface CommandBuildContext {
}
