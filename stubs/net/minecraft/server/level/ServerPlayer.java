package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;

/**
 * Stand-in for Minecraft's ServerPlayer: a player on flat ground (x and z), with health up to 20
 * and absorption, food, experience levels, a game mode, an inventory and a connection. Changes
 * that the player would see are printed.
 */
public class ServerPlayer extends LivingEntity {
    public static final float MAX_HEALTH = 20f;

    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public int experienceLevel;
    private final GameProfile profile;
    private final ServerLevel level;
    private final Inventory inventory;
    private final FoodData food;
    private double x;
    private double z;
    private float health = MAX_HEALTH;
    private float absorption;
    private String gameMode = "survival";
    private boolean removed;

    public ServerPlayer(ServerLevel level, String name, double x, double z, int levels) {
        // An offline server makes the uuid from the name.
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.level = level;
        this.x = x;
        this.z = z;
        experienceLevel = levels;
        inventory = new Inventory(name);
        food = new FoodData(name);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public String getStringUUID() {
        return profile.id().toString();
    }

    public Component getName() {
        return Component.literal(profile.name());
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public void moveTo(double x, double z) {
        this.x = x;
        this.z = z;
    }

    /**
     * The y is always 0 here, whereas Minecraft gives the block the player stands in.
     */
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), 0, (int) Math.floor(z));
    }

    /**
     * Only x and z count in this stub, while Minecraft measures distance in three dimensions.
     */
    public float distanceTo(ServerPlayer other) {
        return (float) Math.hypot(x - other.x, z - other.z);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        float next = Math.max(0f, Math.min(MAX_HEALTH, health));
        if (next == this.health) return;
        this.health = next;
        System.out.println(profile.name() + " health " + next);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    /** Takes damage, absorption first, without a printed line: the server prints the blow. */
    public void hurt(float amount) {
        // Unlike Minecraft's hurt, this takes no damage source, so no armour, resistance or
        // invulnerability time reduces the blow.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0f, health - (amount - absorbed));
    }

    public boolean isAlive() {
        return !removed && health > 0;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    public FoodData getFoodData() {
        return food;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        System.out.println(profile.name() + " levels " + experienceLevel);
    }

    /**
     * Any string is accepted here, while Minecraft takes a GameType; a string other than creative
     * or spectator counts as neither.
     */
    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode.equals("creative");
    }

    public boolean isSpectator() {
        return gameMode.equals("spectator");
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Nothing burns in the stand-in server. */
    public void clearFire() {
    }

    public void sendSystemMessage(Component message) {
        System.out.println("to " + profile.name() + ": " + message);
    }
}
