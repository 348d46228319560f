/*
 * Tests the Planning Wand and /territory create. Wand lines set the two corners by x and z, and
 * the selection size counts both corners. A successful founding is checked in chat, the
 * territories and players tables, the RedProtect region, the founder's balance, LuckPerms group
 * and emptied inventory. The refusal test walks through the rules in the order the plugin checks
 * them, changing one thing at a time so the next message appears, and ends on the per-world limit
 * lowered to 2 in the config.
 */
package com.tornebex;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 6 and 7: the Planning Wand and /territory create. */
class TerritoryCreationTest extends ServerHarness {

    @Test
    void wandSetsBothCornersAndShowsTheSelection() throws Exception {
        start();
        String shown = run("join Alice", "Alice /territory wand", "wand Alice left 0 0");
        assertTrue(shown.contains("[Alice] [Novaterra] Planning Wand given!"), shown);
        assertTrue(shown.contains("[Alice] [Novaterra] Pos1 set to (0, 0)"), shown);
        shown = run("wand Alice right 19 29");
        assertTrue(shown.contains("[Alice] [Novaterra] Pos2 set to (19, 29)"), shown);
        // Corners are inclusive: x 0 to 19 is 20 blocks and z 0 to 29 is 30, 600 blocks in all.
        assertTrue(shown.contains("[Alice] [Novaterra] Selection: 20 x 30 (600 blocks)"), shown);
    }

    @Test
    void hunterFoundsATerritoryAndBecomesBaron() throws Exception {
        start();
        String shown = foundOakvale();
        assertTrue(shown.contains("[Alice] Your territory has been established."), shown);
        assertTrue(shown.contains("[Alice]   Size  : 20 x 20 (400 blocks)"), shown);
        assertTrue(shown.contains("[Alice] You are now Baron Alice. The land remembers your name."), shown);
        assertTrue(shown.contains("[Alice] title: Baron Alice | Lord of Oakvale"), shown);
        assertTrue(shown.contains("[Alice] sound: BLOCK_BEACON_ACTIVATE"), shown);

        Object id = query("SELECT id FROM territories WHERE name='Oakvale'");
        // The region id is built from the database id as "territory_" plus the id.
        assertEquals("territory_" + id, query("SELECT region_id FROM territories WHERE name='Oakvale'"));
        assertEquals(id, query("SELECT territory_id FROM players WHERE name='Alice'"));
        assertEquals("BARON", query("SELECT rank_type FROM players WHERE name='Alice'"));
        assertNotNull(RedProtect.get().getAPI().getRegion("territory_" + id, Bukkit.getWorld("world")));
        // Founding takes 1000 from the 5000 given.
        assertEquals(4000.0, balance("Alice"));
        assertGroups("Alice", "baron");
        // The wand is taken back after founding, leaving every inventory slot empty.
        assertTrue(Arrays.stream(Bukkit.getPlayer(uuid("Alice")).getInventory().getContents())
            .allMatch(item -> item == null));
    }

    @Test
    void createRefusesEachBrokenRule() throws Exception {
        // The world limit drops to 2, so one more territory reaches it for the last check.
        start(ALL, "world-limit: 50", "world-limit: 2");
        foundOakvale();
        run("join Nora", "join Carol", "console /govadmin setrank Carol hunter");

        // A Nomad hits the rank check before any other rule.
        assertRefused("Nora /territory create Nowhere", "Only a Hunter or higher can establish a territory.");
        // Owning one territory already blocks a second.
        assertRefused("Alice /territory create Second", "A Baron may only hold one territory.");
        // A Hunter without a wand session is refused before the corners are checked.
        assertRefused("Carol /territory create Carolia", "You have no active planning session.");
        run("Carol /territory wand");
        assertRefused("Carol /territory create Carolia", "Pos1 not set.");
        run("wand Carol left 100 100");
        assertRefused("Carol /territory create Carolia", "Pos2 not set.");
        run("wand Carol right 105 105");
        // (100,100) to (105,105) is 6 x 6, below the 16 x 16 minimum.
        assertRefused("Carol /territory create Carolia", "This land is too small. Minimum size: 16x16 blocks.");
        run("wand Carol right 300 130");
        // (100,100) to (300,130) is 201 x 31; the 201 side exceeds 128.
        assertRefused("Carol /territory create Carolia", "This land is too large. Maximum size: 128x128 blocks.");
        run("wand Carol right 130 130");
        // With a valid 31 x 31 selection, the name checks come next: two characters is too short.
        assertRefused("Carol /territory create Ca", "Territory name must be between 3 and 32 characters.");
        assertRefused("Carol /territory create Caro!ia", "Territory name may only contain letters");
        // The taken-name check ignores case.
        assertRefused("Carol /territory create oakvale", "The name 'oakvale' is already taken.");
        // Cost comes after the name rules; this player has no money yet.
        assertRefused("Carol /territory create Carolia", "You need 1000.00 to establish a territory. You have: 0.00");

        // x 20 to 39 lies right beside Oakvale's last column at x 19 and is already refused as an
        // overlap.
        run("money Carol 5000", "wand Carol left 20 0", "wand Carol right 39 19");
        assertRefused("Carol /territory create Carolia", "This area overlaps with an existing territory.");
        // This box crosses Oakvale's strip z 15 to 19 although neither of its corners lies inside
        // Oakvale.
        run("wand Carol left -10 15", "wand Carol right 40 30");
        assertRefused("Carol /territory create Carolia", "This area overlaps with an existing territory.");
        World world = Bukkit.getWorld("world");
        // A RedProtect region added directly, not through the plugin, also blocks a selection
        // around it, so overlap is checked against more than the plugin's own territories.
        RedProtect.get().getAPI().addRegion(new Region("shrine", Set.of(), Set.of(), Set.of(),
            new Location(world, 60, 100, 60), new Location(world, 62, 110, 62), Map.of(), "world", 0,
            "world", null, 0.0, null, true, false), world);
        run("wand Carol left 50 50", "wand Carol right 69 69");
        assertRefused("Carol /territory create Carolia", "This area overlaps with an existing territory.");

        // A second founder takes a distant spot, bringing the world to its limit of 2.
        run("join Dave", "console /govadmin setrank Dave hunter", "money Dave 5000", "Dave /territory wand",
            "wand Dave left 500 500", "wand Dave right 519 519", "Dave /territory create Davenport");
        run("wand Carol left 200 200", "wand Carol right 219 219");
        // An otherwise valid selection is now refused only by the limit.
        assertRefused("Carol /territory create Carolia", "This world has reached its territory limit.");
        // None of the refused attempts wrote a row.
        assertEquals(2L, count("territories"));
    }

    private void assertRefused(String line, String message) {
        String shown = run(line);
        // The command line is put in the failure message to show which step failed.
        assertTrue(shown.contains(message), line + " -> " + shown);
    }
}
