package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for authlib's GameProfile: a player's uuid and name. */
public record GameProfile(UUID id, String name) {
}
