/*
 * Lets code add command listeners to one shared static event; fire gives every registered listener
 * the same dispatcher, build context and command selection, in the order they registered.
 */
package com.renretra.pvpwise.port;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess,
                  Commands.CommandSelection environment);

    /**
     * Listeners run in a plain loop, so an exception thrown by one stops those after it.
     */
    static void fire(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess,
                     Commands.CommandSelection environment) {
        for (CommandRegistrationCallback l : EVENT.all()) l.register(dispatcher, registryAccess, environment);
    }
}
