package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's MutableComponent: text with a colour. */
public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        this.color = color;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    /** The text as printed by the stand-in server, its colour first. */
    @Override
    public String toString() {
        return color == null ? text : "[" + color + "] " + text;
    }
}
