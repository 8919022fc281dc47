/*
 * Each test types lines into a Host and searches the captured printout. "join" adds a player at
 * the given position, where a third number sets the starting levels. "name /command" runs a
 * command, "hit" and "hurt" deal damage, and "tick" advances server ticks. A config field set
 * after new Host takes effect because the Host constructor first resets the config to defaults.
 */
package com.renretra.pvpwise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renretra.pvpwise.port.EntityElytraEvents;
import com.renretra.pvpwise.port.HudRenderCallback;
import com.renretra.pvpwise.port.WorldRenderEvents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each thing the mod does, typed as players type it. Each test has players of its own. */
class JobsTest {
    /**
     * JUnit gives each test a fresh folder, which Host uses as the world folder and Host.start as
     * the working folder, so saved files do not carry over between tests.
     */
    @TempDir
    Path world;

    @Test
    void startWritesReadsAndFallsBackOnConfig() throws Exception {
        // The child process runs in the world folder, and FabricLoader resolves config/ against
        // the working folder, so the config lands here.
        Path cfg = world.resolve("config/pvpwise.json");
        // bo joins one block away with PvP off, so ann's hit is refused even though ann has just
        // turned PvP on.
        String out = Host.start(world, "join ann", "join bo 1 0", "ann /pvp on", "ann hit bo 1", "ann /duel ann");
        // The first start found no config and wrote the defaults, with a cooldown of 30 seconds.
        assertTrue(Files.readString(cfg).contains("\"switchCooldownSeconds\": 30"));
        assertTrue(out.contains("to ann: [yellow] PvP is now on. Other players with PvP on can hurt you. You can switch again in 30 s."), out);
        assertTrue(out.contains("ann hit bo 1.0: refused"), out);
        assertTrue(out.contains("to ann: [gold] You cannot duel yourself."), out);
        // Every "30" in the file becomes "7"; the next server must read it and quote 7 s to bea.
        Files.writeString(cfg, Files.readString(cfg).replace("30", "7"));
        assertTrue(Host.start(world, "join bea", "bea /pvp on").contains("You can switch again in 7 s."));
        // The edited value is still in the file after the second server has run.
        assertTrue(Files.readString(cfg).contains("\"switchCooldownSeconds\": 7"));
        // An empty file counts as no config, so the cooldown falls back to 30.
        Files.writeString(cfg, "");
        assertTrue(Host.start(world, "join cid", "cid /pvp on").contains("You can switch again in 30 s."));
        // Unparsable JSON prints a read error, but the server still starts with the 30 s default.
        Files.writeString(cfg, "{ broken");
        out = Host.start(world, "join dee", "dee /pvp on");
        assertTrue(out.contains("Could not read config/pvpwise.json") && out.contains("You can switch again in 30 s."), out);
    }

    @Test
    void pvpShowsStateFightersAndCooldown() throws Exception {
        Host h = new Host(world);
        h.type("join ed", "join flo", "ed /pvp on");
        // flo is off and sees no cooldown, because the match ends at the newline after the count;
        // the 1 counted is ed.
        assertTrue(h.type("flo /pvp").contains("to flo: PvP is off for you (1 online with PvP on).\n"));
        // ed has just switched, so the whole 30 s cooldown is still left.
        assertTrue(h.type("ed /pvp").contains("to ed: PvP is on for you (1 online with PvP on). You can switch again in 30 s."));
    }

    @Test
    void switchIsSavedPerWorld() throws Exception {
        Host h = new Host(world);
        // This is set after new Host, whose constructor resets the config; a cooldown of 0 lets
        // gus switch three times in a row.
        Pvpwise.config.switchCooldownSeconds = 0;
        assertTrue(h.type("join gus", "gus /pvp on").contains("to gus: [yellow] PvP is now on."));
        assertTrue(h.type("gus /pvp off").contains("to gus: [yellow] PvP is now off. Nobody can hurt you"));
        h.type("gus /pvp on");
        // A second Host on the same world folder reads the saved switch back, so gus rejoins with
        // PvP on.
        assertTrue(new Host(world).type("join gus", "gus /pvp").contains("PvP is on for you"));
    }

    @Test
    void damageGatePassesOnlyBothOnAndLocksBoth() throws Exception {
        Host h = new Host(world);
        h.type("join hal", "join ivy 1 0", "hal /pvp on");
        // Three hits in one call: hal (on) hits ivy (off), a hurt comes from no hitter, and ivy
        // hits ivy.
        String out = h.type("hal hit ivy 2", "ivy hurt 3", "ivy hit ivy 1");
        assertTrue(out.contains("hal hit ivy 2.0: refused, ivy has 20.0 health."), out);
        assertTrue(out.contains("to hal: [red] ivy has PvP off."), out);
        // The gate lets the plain hurt and ivy's self-hit through while ivy is off: 20 - 3 = 17,
        // then 17 - 1 = 16.
        assertTrue(out.contains("ivy hurt 3.0: passed, ivy has 17.0 health."), out);
        assertTrue(out.contains("ivy hit ivy 1.0: passed, ivy has 16.0 health."), out);
        h.type("ivy /pvp on");
        // With both players on, the hit passes (16 - 2 = 14) and also locks the victim, so ivy
        // cannot turn off during the 15 s fight lock.
        assertTrue(h.type("hal hit ivy 2").contains("passed, ivy has 14.0 health."));
        assertTrue(h.type("ivy /pvp off").contains("You are in a fight. Wait 15 s"));
    }

    @Test
    void combatBarWhileLocked() throws Exception {
        Host h = new Host(world);
        // A 1 s lock is short enough for the test to wait out in real time.
        Pvpwise.config.combatLockSeconds = 1;
        h.type("join jo", "join kim 1 0", "jo /pvp on", "kim /pvp on", "jo hit kim 1");
        // The ticks let the combat bar refresh; kim, the player who was hit, sees 1 s left,
        // rounded up.
        assertTrue(h.type("tick 10").contains("bar for kim: [red] In combat: 1s, logging out drops your gear"));
        // The lock runs on wall-clock milliseconds, as lockLeft in RulesTest shows, so the test
        // sleeps 100 ms past it before the next ticks hide the bar.
        Thread.sleep(1100);
        assertTrue(h.type("tick 10").contains("bar hidden from kim"));
    }

    @Test
    void deathsCountKillsAndStreaks() throws Exception {
        Host h = new Host(world);
        h.type("join lou", "join max 1 0", "lou /pvp on", "max /pvp on");
        // Each 20-damage hit kills max from full health, giving three kills in a row; the third
        // reaches the announce threshold.
        String out = h.type("lou hit max 20", "lou hit max 20", "lou hit max 20");
        assertTrue(out.contains("to all: [gold] lou is on a 3 kill streak!"), out);
        // A death with no player behind it resets lou's streak to 0 but keeps the best at 3 and
        // adds no death to lou's record.
        h.type("lou hurt 20");
        // With 0 deaths the K/D reads 3.00, the kill count itself.
        assertTrue(h.type("lou /pvp stats").contains("3 kills, 0 deaths, K/D 3.00, streak 0 (best 3)."));
        assertTrue(h.type("max /pvp stats").contains("0 kills, 3 deaths"));
    }

    @Test
    void statsShowsRecord() throws Exception {
        Host h = new Host(world);
        // oz kills nia twice, then nia kills oz, so nia has 1 kill, 2 deaths, K/D 1 / 2 = 0.50,
        // and a streak of 1 that is also the best.
        h.type("join nia", "join oz 1 0", "nia /pvp on", "oz /pvp on", "oz hit nia 20", "oz hit nia 20", "nia hit oz 20");
        // Stats writes "1 kill" in the singular and "2 deaths" in the plural.
        assertTrue(h.type("nia /pvp stats").contains("to nia: Your PvP record: 1 kill, 2 deaths, K/D 0.50, streak 1 (best 1)."));
    }

    @Test
    void topListsMostKillsFirst() throws Exception {
        Host h = new Host(world);
        h.type("join pat", "join quin 1 0", "pat /pvp on", "quin /pvp on");
        // Before anyone has a kill, this message replaces the list.
        assertTrue(h.type("pat /pvp top").contains("to pat: [gold] Nobody has a PvP kill yet."));
        h.type("quin hit pat 20", "pat hit quin 20", "pat hit quin 20");
        // pat (2 kills, best streak 2) comes first. Unlike stats, the top list keeps "kills" and
        // "deaths" plural even for 1.
        assertTrue(h.type("pat /pvp top").contains("PvP top:\n1. pat: 2 kills, 1 deaths, best streak 2\n"
                + "2. quin: 1 kills, 2 deaths, best streak 1"));
    }

    @Test
    void leavingInAFightDropsEverything() throws Exception {
        Host h = new Host(world);
        h.type("join ray", "join sue 1 0", "ray /pvp on", "sue /pvp on", "ray hit sue 1");
        // ray's hit locked sue, so leaving now drops the whole inventory and is announced to
        // everyone.
        String out = h.type("sue leave");
        assertTrue(out.contains("sue dropped 1 iron sword, 8 bread, 32 oak planks"), out);
        assertTrue(out.contains("to all: [red] sue logged out in a fight and dropped everything."), out);
        // The combat log counts as ray's kill of sue.
        assertTrue(h.type("ray /pvp stats").contains("1 kill, 0 deaths"));
    }

    @Test
    void duelAsksAndAskingBackAccepts() throws Exception {
        Host h = new Host(world);
        h.type("join tom 0 0 5", "join uma 3 0 5");
        // tom and uma stand 3 blocks apart with 5 levels each, enough for a stake of 2, and both
        // are told.
        String out = h.type("tom /duel uma 2");
        assertTrue(out.contains("to uma: [gold] tom asks you for a duel for 2 levels."), out);
        assertTrue(out.contains("to tom: [gold] Asked uma for a duel for 2 levels."), out);
        // Asking back with the same stake accepts instead of making a new question; RulesTest
        // shows that a different stake makes a new question.
        assertTrue(h.type("uma /duel tom 2").contains("to uma: [gold] The duel begins in five seconds."));
    }

    @Test
    void acceptStartsAfterCountdown() throws Exception {
        Host h = new Host(world);
        h.type("join vic", "join wes 3 0", "vic /duel wes");
        assertTrue(h.type("wes /duel accept").contains("to wes: [gold] The duel begins in five seconds."));
        // 100 ticks is five seconds at 20 ticks a second, so the printout holds both the first
        // count, 5, and the start, Fight!.
        String out = h.type("tick 100");
        assertTrue(out.contains("title to vic: [yellow] 5") && out.contains("title to wes: [red] Fight!"), out);
    }

    @Test
    void denyTurnsDown() throws Exception {
        Host h = new Host(world);
        h.type("join xia", "join yul 3 0", "xia /duel yul");
        String out = h.type("yul /duel deny");
        assertTrue(out.contains("to xia: [gray] yul does not want a duel."), out);
        assertTrue(out.contains("to yul: [gold] No duel with xia."), out);
        // Deny removes the question, so a later accept finds none.
        assertTrue(h.type("yul /duel accept").contains("Nobody asked you for a duel lately."));
    }

    @Test
    void quitGivesUp() throws Exception {
        Host h = new Host(world);
        h.type("join zoe", "join abe 3 0", "zoe /duel abe", "abe /duel accept");
        // abe quits right after accepting, before any tick has run, and it still counts as a win
        // for zoe.
        String out = h.type("abe /duel quit");
        assertTrue(out.contains("to abe: [gold] You gave up."), out);
        assertTrue(out.contains("to all: [gold] zoe won the duel against abe: abe gave up."), out);
    }

    @Test
    void duelFightEndsOnTheLethalBlow() throws Exception {
        Host h = new Host(world);
        // Both players start with 4 levels and stake 3; tick 20 runs one of the five countdown
        // seconds.
        h.type("join bo 0 0 4", "join cy 3 0 4", "bo /duel cy 3", "cy /duel accept", "tick 20");
        // The duel is still in its countdown, so the hit is refused.
        assertTrue(h.type("bo hit cy 5").contains("refused, cy has 20.0 health."));
        h.type("tick 80");
        // 80 more ticks finish the 100-tick countdown, and now the hit lands: 20 - 5 = 15.
        assertTrue(h.type("bo hit cy 5").contains("passed, cy has 15.0 health."));
        // cy's food is lowered so the test can check that the end of the duel refills it.
        h.player("cy").getFoodData().setFoodLevel(5);
        // cy's hit dents bo, then bo's 20 is lethal to cy's 15 health and ends the duel.
        String out = h.type("cy hit bo 1", "bo hit cy 20");
        // Both fighters are healed to 20, and cy's food is back at 20.
        assertTrue(out.contains("cy health 20.0") && out.contains("cy food 20") && out.contains("bo health 20.0"), out);
        // The stake moves: cy has 4 - 3 = 1 level, bo has 4 + 3 = 7.
        assertTrue(out.contains("cy levels 1") && out.contains("bo levels 7"), out);
        assertTrue(out.contains("to all: [gold] bo won the duel against cy and 3 levels."), out);
        // The lethal blow itself is refused, so cy does not die and keeps the restored 20 health.
        assertTrue(out.contains("bo hit cy 20.0: refused, cy has 20.0 health."), out);
    }

    @Test
    void portEventsTakeListeners() {
        // With no listeners, custom answers false, unlike allowDamage, whose default is true.
        assertFalse(EntityElytraEvents.custom(null, true));
        List<String> asked = new ArrayList<>();
        // asked.add returns true, so && false makes this listener answer false while still
        // recording that it was asked.
        EntityElytraEvents.CUSTOM.register((entity, tick) -> asked.add("no") && false);
        EntityElytraEvents.CUSTOM.register((entity, tick) -> asked.add("yes"));
        EntityElytraEvents.CUSTOM.register((entity, tick) -> asked.add("late"));
        // Listeners are asked in order until one answers true, so "late" is never reached.
        assertTrue(EntityElytraEvents.custom(null, true));
        assertEquals(List.of("no", "yes"), asked);
        HudRenderCallback hud = (graphics, delta) -> { };
        // These events are static, so the listener stays registered after the test; all() gives
        // the listeners in registration order.
        HudRenderCallback.EVENT.register(hud);
        assertEquals(List.of(hud), HudRenderCallback.EVENT.all());
        WorldRenderEvents.Last last = context -> { };
        WorldRenderEvents.LAST.register(last);
        assertEquals(List.of(last), WorldRenderEvents.LAST.all());
    }
}
