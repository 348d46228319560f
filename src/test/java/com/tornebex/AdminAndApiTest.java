/*
 * Drives /govadmin from the console and the public GovernmentAPI, checking chat output, database
 * rows, LuckPerms groups and RedProtect regions after each step. Each test starts the plugin on an
 * emptied database, and most found the territory Oakvale on (0,0)-(19,19) with its founder as
 * Baron through foundOakvale. The checks cover setting ranks, territory info and deletion (also
 * while the owner is offline), refusals for a missing permission or bad input, applying an edited
 * config on reload, and the API's queries.
 */
package com.tornebex;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;

import com.tornebex.api.GovernmentAPI;
import com.tornebex.rank.RankType;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 13 and 14: /govadmin and GovernmentAPI. */
class AdminAndApiTest extends ServerHarness {

    @Test
    void adminSetsRanksAndDeletesTerritories() throws Exception {
        start();
        foundOakvale();
        // setrank takes the rank name in lower case; "baron" shows as Baron in chat and is stored
        // as BARON.
        String shown = run("join Bob", "console /govadmin setrank Bob baron");
        assertTrue(shown.contains("[console] [Novaterra] Set Bob's rank to Baron"), shown);
        assertGroups("Bob", "baron");
        // Read straight from the players table rather than through the plugin, so this proves the
        // rank was persisted.
        assertEquals("BARON", query("SELECT rank_type FROM players WHERE name='Bob'"));

        // Info is asked for with the lower-case name of a territory founded as "Oakvale", so the
        // lookup by name ignores case.
        shown = run("console /govadmin territory info oakvale");
        // The first territory gets id 1, and its region id is "territory_" followed by that id.
        assertTrue(shown.contains("[console] [Novaterra] ID: 1 | Region: territory_1"), shown);
        assertTrue(shown.contains("Pos1: (0,0) Pos2: (19,19)"), shown);

        // A citizen is added first so that the delete also has a membership row to remove, checked
        // through territory_members below.
        run("Alice /territory invite Bob", "Bob /territory accept");
        shown = run("console /govadmin territory delete Oakvale");
        assertTrue(shown.contains("Territory Oakvale deleted."), shown);
        // Deletion removes the protection region as well as the database rows.
        assertNull(RedProtect.get().getAPI().getRegion("territory_1", Bukkit.getWorld("world")));
        assertEquals(0L, count("territories"));
        assertEquals(0L, count("territory_members"));
        // The former owner falls back to Hunter and loses the territory link; the LuckPerms group
        // changes asynchronously, which assertGroups waits for.
        assertEquals("HUNTER", query("SELECT rank_type FROM players WHERE name='Alice'"));
        assertNull(query("SELECT territory_id FROM players WHERE name='Alice'"));
        assertGroups("Alice", "hunter");
    }

    @Test
    void deletingAnOfflineOwnersTerritoryMakesHimHunter() throws Exception {
        start();
        foundOakvale();
        // The owner quits before the delete, so the rank, territory link and group must be changed
        // for a player who is offline.
        run("quit Alice", "console /govadmin territory delete Oakvale");
        assertEquals("HUNTER", query("SELECT rank_type FROM players WHERE name='Alice'"));
        assertNull(query("SELECT territory_id FROM players WHERE name='Alice'"));
        assertGroups("Alice", "hunter");
    }

    @Test
    void adminCommandRules() throws Exception {
        start();
        run("join Alice");
        // A player without the permission is refused even for reload, which takes no arguments.
        assertTrue(run("Alice /govadmin reload").contains("[Alice] No permission."));
        // Rank names outside the four listed values are rejected with the list of valid ones.
        assertTrue(run("console /govadmin setrank Alice duke").contains("Invalid rank. Use: NOMAD, HUNTER, BARON, COUNT"));
        // This name never joined, so setrank reports the player as not online.
        assertTrue(run("console /govadmin setrank Zed hunter").contains("Player not online."));
        assertTrue(run("console /govadmin territory info Nowhere").contains("Territory not found: Nowhere"));
    }

    @Test
    void reloadAppliesConfigEdits() throws Exception {
        start();
        // The config on disk is edited between start and reload, changing the prefix text only.
        Files.writeString(dataFolder().resolve("config.yml"),
            Files.readString(dataFolder().resolve("config.yml")).replace("&6Novaterra", "&6Realm"));
        // The reply to reload already carries the new prefix, so the config is applied before the
        // reply is sent.
        assertTrue(run("console /govadmin reload").contains("[console] [Realm] Config reloaded."));
        // A later player command shows the new prefix as well.
        assertTrue(run("join Alice", "Alice /rank").contains("[Alice] [Realm] Your rank: Nomad"));
    }

    @Test
    void apiAnswersOtherPlugins() throws Exception {
        start();
        foundOakvale();
        run("join Bob", "Alice /territory invite Bob", "Bob /territory accept");
        // The API is reached through the plugin instance registered under the name
        // NovaterraGovernment.
        GovernmentAPI api = ((GovernmentPlugin) Bukkit.getPluginManager().getPlugin("NovaterraGovernment")).getAPI();

        assertEquals(RankType.BARON, api.getRank(uuid("Alice")));
        // Becoming a citizen does not change rank: the accepted player stays Nomad.
        assertEquals(RankType.NOMAD, api.getRank(uuid("Bob")));
        assertTrue(api.isBaron(uuid("Alice")));
        assertFalse(api.isBaron(uuid("Bob")));
        // (10,10) lies inside the 0 to 19 square and resolves to Oakvale, while (30,10) lies
        // outside it and gives null.
        assertEquals("Oakvale", api.getTerritoryAt(new Location(Bukkit.getWorld("world"), 10, 64, 10)).getName());
        assertNull(api.getTerritoryAt(new Location(Bukkit.getWorld("world"), 30, 64, 10)));
        // getTerritoryByName ignores case, as the upper-case name shows.
        int id = api.getTerritoryByName("OAKVALE").getId();
        assertEquals(1, api.getAllTerritories().size());
        assertTrue(api.isCitizen(id, uuid("Bob")));
        // The owner does not count as a citizen of the owner's own territory; only the accepted
        // member does.
        assertFalse(api.isCitizen(id, uuid("Alice")));
    }
}
