/*
 * These tests use the same typed lines as JobsTest. They check which refusal wins when several
 * apply, the exact rounding and thresholds, the duel limits and expiries, and how odd saved files
 * are read. A few tests call Pvpwise methods or change player fields directly between lines.
 */
package com.renretra.pvpwise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules, branches and error paths that the jobs rest on. Each test has players of its own. */
class RulesTest {
    @TempDir
    Path world;

    @Test
    void switchRefusesAlreadyThenFightLockThenCooldown() throws Exception {
        Host h = new Host(world);
        // cal switches on at once, so cal is inside the 30 s cooldown but never in a fight.
        h.type("join al", "join bee 1 0", "join cal 2 0", "cal /pvp on");
        // al has never switched, so "already off" is the answer.
        assertTrue(h.type("al /pvp off").contains("PvP is already off, nothing to change."));
        h.type("al /pvp on", "bee /pvp on", "al hit bee 1");
        // al is now both locked and in cooldown, yet a switch to the current state still reports
        // "already on".
        assertTrue(h.type("al /pvp on").contains("PvP is already on, nothing to change."));
        // Turning off while locked reports the fight lock, not the cooldown that al is also in.
        assertTrue(h.type("al /pvp off").contains("You are in a fight. Wait 15 s before you turn PvP off."));
        // cal never fought, so the cooldown answers; the seconds left depend on timing, so the
        // test checks just the tail.
        assertTrue(h.type("cal /pvp off").contains("s before you switch PvP again."));
    }

    @Test
    void lockRoundsUpToWholeSeconds() throws Exception {
        Host h = new Host(world);
        h.type("join dee", "join eli 1 0");
        ServerPlayer dee = h.player("dee");
        // Marks dee and eli as fighting at 10,000 ms; with the default 15 s lock, the lock ends at
        // 25,000 ms.
        Pvpwise.fight(dee, h.player("eli"), 10_000);
        // 12,500 ms left rounds up to 13 s, 1 ms left still shows 1, and at 25,000 ms it is 0.
        assertEquals(13, Pvpwise.lockLeft(dee, 12_500));
        assertEquals(1, Pvpwise.lockLeft(dee, 24_999));
        assertEquals(0, Pvpwise.lockLeft(dee, 25_000));
    }

    @Test
    void refusedHitterWarnedOnceASecond() throws Exception {
        Host h = new Host(world);
        h.type("join fay", "join gil 1 0", "join hop 2 0");
        // fay, with PvP off, hits two players in the same moment; the split with -1 counts the "to
        // fay:" lines, and the second refusal within that second adds no warning.
        String out = h.type("fay hit gil 1", "fay hit hop 1");
        assertEquals(1, out.split("to fay:", -1).length - 1, out);
        // When both players are off, the hitter hears about their own PvP, not the target's.
        assertTrue(out.contains("to fay: [red] You have PvP off. Type /pvp on to fight."), out);
    }

    @Test
    void duelQuestionRefusalsAndAnotherStake() throws Exception {
        Host h = new Host(world);
        // ian has 2 levels at 0, jay has 5 levels 3 blocks off, kai is 100 blocks off, and lea is
        // 5 blocks off.
        h.type("join ian 0 0 2", "join jay 3 0 5", "join kai 100 0", "join lea 5 0");
        assertTrue(h.type("ian /duel ian").contains("You cannot duel yourself."));
        assertTrue(h.type("ian /duel kai").contains("kai is too far away. Stand within 32 blocks of each other."));
        // A stake above the asker's own levels (3 > 2) is refused.
        assertTrue(h.type("ian /duel jay 3").contains("You do not have 3 levels to put at stake."));
        // 1001 fails the integer argument's upper bound before the command runs.
        assertTrue(h.type("ian /duel jay 1001").contains("not be more than 1000"));
        h.type("ian /duel jay 2");
        // jay asks back with a different stake (1, not 2), which becomes a new question to ian
        // instead of an accept.
        assertTrue(h.type("jay /duel ian 1").contains("to ian: [gold] jay asks you for a duel for 1 levels."));
        // Now the stakes match, so this accepts and the duel starts.
        h.type("ian /duel jay 1");
        // jay and ian are both taken now: a third player cannot ask either of them, and neither
        // can ask anyone.
        assertTrue(h.type("lea /duel jay").contains("jay is in a duel already."));
        assertTrue(h.type("ian /duel lea").contains("You are in a duel already."));
        Pvpwise.config.duels = false;
        // With duels off, this refusal comes first, even though kai is 95 blocks from lea.
        assertTrue(h.type("lea /duel kai").contains("Duels are off on this server."));
    }

    @Test
    void acceptRefusals() throws Exception {
        Host h = new Host(world);
        // mo and ned have 3 levels each, 3 blocks apart; ola and pip are a separate pair.
        h.type("join mo 0 0 3", "join ned 3 0 3", "join ola 6 0", "join pip 9 0");
        assertTrue(h.type("ned /duel accept").contains("Nobody asked you for a duel lately."));
        // 1201 ticks is just over 60 seconds at 20 a second, long enough for mo's question to
        // lapse.
        h.type("mo /duel ned", "tick 1201");
        assertTrue(h.type("ned /duel accept").contains("Nobody asked you for a duel lately."));
        // ola leaving drops ola's question to pip.
        h.type("ola /duel pip", "ola leave");
        assertTrue(h.type("pip /duel accept").contains("Nobody asked you for a duel lately."));
        // Moving mo to 50 puts 47 blocks between them, past the 32 allowed, and accept rechecks
        // the distance.
        h.type("mo /duel ned 3", "mo move 50 0");
        assertTrue(h.type("ned /duel accept").contains("mo is too far away now."));
        h.type("mo move 0 0", "mo /duel ned 3");
        // Accept also rechecks the stake against both players' levels at that moment.
        h.player("ned").experienceLevel = 2;
        assertTrue(h.type("ned /duel accept").contains("One of you no longer has the 3 levels."));
    }

    @Test
    void lethalBlowCountsAbsorptionAndStakeIsCapped() throws Exception {
        Host h = new Host(world);
        // Both have 5 levels at a stake of 5, and tick 100 ends the countdown.
        h.type("join sal 0 0 5", "join ted 3 0 5", "sal /duel ted 5", "ted /duel accept", "tick 100");
        h.player("ted").setAbsorptionAmount(4);
        h.player("ted").experienceLevel = 2;
        // Absorption 4 on top of 20 health makes 24, so 22 damage leaves 2 health and is not
        // lethal.
        assertTrue(h.type("sal hit ted 22").contains("passed, ted has 2.0 health."));
        // 2 more damage is lethal; ted now has only 2 levels, so the stake paid is capped at 2,
        // not 5.
        assertTrue(h.type("sal hit ted 2").contains("sal won the duel against ted and 2 levels."));
    }

    @Test
    void leavingTheFieldOrServerLosesAndTimeUpDraws() throws Exception {
        Host h = new Host(world);
        // xan moves 40 blocks from wen during the fight, and a few ticks later that counts as
        // leaving the field.
        h.type("join wen", "join xan 3 0", "wen /duel xan", "xan /duel accept", "tick 100", "xan move 40 0");
        assertTrue(h.type("tick 5").contains("wen won the duel against xan: xan left the field."));
        // xan comes back within reach for a second duel.
        h.type("xan move 3 0", "wen /duel xan", "xan /duel accept");
        // 6100 ticks cover the 100-tick countdown and 6000 ticks of fighting, still with no
        // result.
        assertFalse(h.type("tick 6100").contains("wen and xan"));
        // The draw comes within the next 100 ticks.
        assertTrue(h.type("tick 100").contains("The duel of wen and xan is a draw: The time is up."));
        h.type("wen /duel xan", "xan /duel accept");
        // Leaving the server during a duel loses it.
        assertTrue(h.type("wen leave").contains("xan won the duel against wen: wen left."));
    }

    @Test
    void streakAnnouncedAtThresholdAndEveryFifth() throws Exception {
        Host h = new Host(world);
        h.type("join yan", "join zed 1 0", "yan /pvp on", "zed /pvp on");
        StringBuilder out = new StringBuilder();
        // Ten kills in a row, since 20 damage kills zed from full health each time.
        for (int i = 0; i < 10; i++) out.append(h.type("yan hit zed 20"));
        // Streaks are announced at 3, then at 5 and 10; 4 and 6 to 9 stay silent.
        assertEquals(3, out.toString().split("kill streak!", -1).length - 1, out.toString());
        assertTrue(out.toString().contains("yan is on a 3 kill streak!") && out.toString().contains("yan is on a 5 kill streak!")
                && out.toString().contains("yan is on a 10 kill streak!"));
        // A threshold of 0 turns announcing off, so these five kills take the streak to 15 with no
        // announcement.
        Pvpwise.config.streakAnnounce = 0;
        assertFalse(h.type("yan hit zed 20", "yan hit zed 20", "yan hit zed 20", "yan hit zed 20", "yan hit zed 20")
                .contains("kill streak"));
    }

    @Test
    void topOrdersByKillsThenFewerDeathsAndPadsShortRecords() throws Exception {
        Host h = new Host(world);
        h.type("join one");
        // A record is kills, deaths, streak and best streak, and shorter arrays are padded with
        // zeros. The file is written after the join, yet the next command already reads it.
        Files.writeString(world.resolve("pvpwise.json"), "{\"record\": {\"" + h.player("one").getStringUUID() + "\": [2, 1],"
                + " \"u2\": [2, 0], \"u3\": [5, 9, 0, 4], \"u4\": [1, 0], \"u5\": [1, 1], \"u6\": [1, 2], \"u7\": [0, 3]},"
                + " \"names\": {\"u2\": \"two\", \"u3\": \"three\", \"u4\": \"four\", \"u5\": \"five\", \"u6\": \"six\"}}");
        // one's record [2, 1] has no streak fields, so both read 0; "1 death" is singular here.
        assertTrue(h.type("one /pvp stats").contains("2 kills, 1 death, K/D 2.00, streak 0 (best 0)."));
        // Ties on kills go to fewer deaths, so two (2, 0) comes before one (2, 1). one has no
        // entry under names and shows as ?.
        assertTrue(h.type("one /pvp top").contains("PvP top:\n1. three: 5 kills, 9 deaths, best streak 4\n"
                + "2. two: 2 kills, 0 deaths, best streak 0\n3. ?: 2 kills, 1 deaths, best streak 0\n"
                + "4. four: 1 kills, 0 deaths, best streak 0\n5. five: 1 kills, 1 deaths, best streak 0\n"));
    }

    @Test
    void brokenOrEmptySavedFileStartsEmptyAndIsKept(@TempDir Path other) throws Exception {
        // A first server in world gives bel PvP on, which must not leak into the other folders.
        new Host(world).type("join bel", "bel /pvp on");
        Path broken = Files.createDirectories(other.resolve("broken"));
        Path empty = Files.createDirectories(other.resolve("empty"));
        Files.writeString(broken.resolve("pvpwise.json"), "{ broken");
        Files.writeString(empty.resolve("pvpwise.json"), "");
        // Over a broken file, bel starts with PvP off.
        assertTrue(new Host(broken).type("join bel", "bel /pvp", "bel /pvp on").contains("PvP is off for you"));
        // Switching on did not overwrite the broken file.
        assertEquals("{ broken", Files.readString(broken.resolve("pvpwise.json")));
        // An empty file also starts with no records.
        assertTrue(new Host(empty).type("join bel", "bel /pvp").contains("PvP is off for you"));
    }

    @Test
    void combatLogDropOnlyLockedInSurvivalWithDropOn() throws Exception {
        Host h = new Host(world);
        // cat hits dan and eve, locking all three; fox is never hit.
        h.type("join cat", "join dan 1 0", "join eve 2 0", "join fox 3 0",
                "cat /pvp on", "dan /pvp on", "eve /pvp on", "fox /pvp on", "cat hit dan 1", "cat hit eve 1");
        h.player("dan").setGameMode("creative");
        h.player("eve").setGameMode("spectator");
        // Creative dan, spectator eve and unlocked fox all leave without dropping anything.
        assertFalse(h.type("dan leave", "eve leave", "fox leave").contains("dropped"));
        Pvpwise.config.combatLogDrop = false;
        // With combatLogDrop off, even locked cat keeps everything.
        assertFalse(h.type("cat leave").contains("dropped"));
    }
}
