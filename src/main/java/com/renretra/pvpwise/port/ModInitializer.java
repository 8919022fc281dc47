package com.renretra.pvpwise.port;

/** The mod's start: the host calls onInitialize once, when it loads the mod. */
public interface ModInitializer {
    void onInitialize();
}
