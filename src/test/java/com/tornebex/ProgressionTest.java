/*
 * Tests rank progress from Nomad to Hunter, the /rank output and the /journey menu. Promotion is
 * driven by kill lines: 20 animal kills plus 50 monster kills promote, progress messages appear
 * while counting, and the promotion updates chat, title, sound, LuckPerms group and the database
 * row. Monster kills alone, even 60 of them, leave a player Nomad.
 */
package com.tornebex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 3, 4 and 5: Nomad to Hunter, /rank and /journey. */
class ProgressionTest extends ServerHarness {

    @Test
    void nomadBecomesHunterByHunting() throws Exception {
        start();
        run("join Alice");
        // Twenty animal kills come first, then 49 monster kills, one short of the 50 needed.
        for (int i = 0; i < 20; i++) run("kill Alice animal");
        String shown = "";
        // The output of every kill is joined, so progress lines from any of them can be found.
        for (int i = 0; i < 49; i++) shown += run("kill Alice monster");
        // Progress is reported on some kills, e.g. 10 of 50 leaves 40 to go and 40 of 50 leaves
        // 10.
        assertTrue(shown.contains("[Alice] [Novaterra] Mob kills: 10 / 50 (40 to Hunter)"), shown);
        assertTrue(shown.contains("Mob kills: 40 / 50 (10 to Hunter)"), shown);
        assertFalse(shown.contains("promoted"), shown);

        // The 50th monster kill triggers the promotion.
        shown = run("kill Alice monster");
        assertTrue(shown.contains("[Alice] [Novaterra] You have been promoted to Hunter!"), shown);
        assertTrue(shown.contains("[Alice] title: Hunter | The hunt has begun."), shown);
        assertTrue(shown.contains("[Alice] sound: UI_TOAST_CHALLENGE_COMPLETE"), shown);
        assertGroups("Alice", "hunter");
        assertEquals("HUNTER", query("SELECT rank_type FROM players WHERE name='Alice'"));
    }

    @Test
    void monsterKillsAloneDoNotPromote() throws Exception {
        start();
        run("join Alice");
        for (int i = 0; i < 60; i++) run("kill Alice monster");
        // Sixty monster kills with no animal kills keep the player Nomad, so animal kills are also
        // required.
        assertTrue(run("Alice /rank").contains("Your rank: Nomad"));
    }

    @Test
    void rankShowsOwnAndForAdminsAnothers() throws Exception {
        start();
        String shown = run("join Alice", "join Bob", "kill Alice monster", "Alice /rank");
        assertTrue(shown.contains("[Alice] [Novaterra] Your rank: Nomad"), shown);
        assertTrue(shown.contains("[Alice] [Novaterra] Mob kills: 1 | Animal kills: 0"), shown);

        // Without op, the name argument is ignored and the sender's own rank is shown.
        assertTrue(run("Bob /rank Alice").contains("[Bob] [Novaterra] Your rank: Nomad"));
        // Once op, the same command reports the named player's rank and counters.
        shown = run("op Bob", "Bob /rank Alice");
        assertTrue(shown.contains("[Bob] [Novaterra] Alice's rank: Nomad"), shown);
        assertTrue(shown.contains("[Bob] [Novaterra] Mob kills: 1 | Animal kills: 0"), shown);
    }

    @Test
    void journeyShowsRankProgressAndTerritory() throws Exception {
        start();
        String shown = run("join Bob", "Bob /journey");
        assertTrue(shown.contains("[Bob] menu: \u2691 Journey of Bob"), shown);
        assertTrue(shown.contains("slot 10: PLAYER_HEAD \"Bob\" | Rank: Nomad | Loyalty: 0"), shown);
        // A fresh Nomad still needs all 50 mob kills.
        assertTrue(shown.contains("50 more mob kills needed"), shown);
        assertTrue(shown.contains("slot 16: COMPASS \"No Territory\""), shown);

        foundOakvale();
        shown = run("Alice /journey");
        // After founding, slot 16 shows the territory's world and its 20 x 20 size.
        assertTrue(shown.contains("slot 16: MAP \"Oakvale\" | Your territory in world | Size: 20 x 20"), shown);
        // Clicking that slot opens the territory administration menu.
        assertTrue(run("click Alice 16").contains("[Alice] menu: \u2691 Territory Administration"));
    }
}
