/*
 * Holds just five sounds by name; Minecraft's SoundEvents registers many more.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's SoundEvents: the sounds the mod plays. */
public final class SoundEvents {
    private SoundEvents() {
    }

    public static final SoundEvent BELL_BLOCK = new SoundEvent("block.bell.use");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_NO = new SoundEvent("entity.villager.no");
    public static final Holder<SoundEvent> RAID_HORN = new Holder<>(new SoundEvent("event.raid.horn"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = new Holder<>(new SoundEvent("block.note_block.hat"));
}
