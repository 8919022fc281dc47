/*
 * Reads a player argument as a plain name, where Minecraft's EntityArgument parses a selector such
 * as @p.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntityArgument: one online player, named by the typed word. */
public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String typed = context.getArgument(name, String.class);
        ServerPlayer p = context.getSource().getServer().getPlayerList().getPlayerByName(typed);
        if (p == null) throw new CommandSyntaxException("No player was found: " + typed);
        return p;
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
