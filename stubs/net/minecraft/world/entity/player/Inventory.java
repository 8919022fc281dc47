package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Inventory: the stacks a player carries, as text. */
public class Inventory {
    private final String owner;
    private final List<String> items = new ArrayList<>();

    public Inventory(String owner) {
        this.owner = owner;
    }

    public void add(String stack) {
        items.add(stack);
    }

    /** Drops every stack on the ground. */
    public void dropAll() {
        if (items.isEmpty()) return;
        System.out.println(owner + " dropped " + String.join(", ", items));
        items.clear();
    }
}
