/*
 * Checks the plugin's start and stop: what enabling creates and logs, the default config written
 * on a first start, how a failed database or missing Vault and RedProtect change start-up, and
 * that player data survives quitting, stopping and a restart. start prepares an emptied database
 * and a config, optionally with text replacements, while launch starts on the data folder as it
 * already is. The returned log and chat text are matched against fixed message strings.
 */
package com.tornebex;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 1 and 2: the plugin's start and stop, a player's join and quit. */
class LifecycleTest extends ServerHarness {

    @Test
    void enableMakesTablesGroupsHooksAndCommands() throws Exception {
        // The enable log is returned by start and searched for one group creation line per rank.
        String log = start();
        for (String group : new String[]{"nomad", "hunter", "baron", "count"}) {
            assertTrue(log.contains("[Ranks] Created LuckPerms group: " + group), log);
        }
        assertTrue(log.contains("Region service: RedProtectRegionService"), log);
        assertFalse(log.contains("Costs disabled"), log);
        assertTrue(log.contains("Novaterra Government Plugin V1.1 enabled"), log);
        // Five tables exist in the test schema after enabling, the same five the harness drops
        // before each start.
        assertEquals(5L, count("information_schema.tables WHERE table_schema='novaterra_test'"));
        assertTrue(run("join Alice", "Alice /rank").contains("[Alice] [Novaterra] Your rank: Nomad"));
    }

    @Test
    void firstStartWritesTheDefaultConfig() throws Exception {
        // launch writes no config first, so the plugin must write its bundled config.yml itself,
        // and the file on disk must equal the resource exactly.
        launch(ALL);
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
            Files.readString(dataFolder().resolve("config.yml")));
    }

    @Test
    void unreachableDatabaseDisablesThePlugin() throws Exception {
        // The database port is replaced with 1 so the connection fails.
        String log = start(ALL, "port: 3306", "port: 1");
        assertTrue(log.contains("[FATAL] Database failed to start!"), log);
        assertFalse(log.contains("enabled in"), log);
        // After the failed start, player commands give no rank output.
        assertFalse(run("join Alice", "Alice /rank").contains("Your rank"));
    }

    @Test
    void withoutVaultOrRedProtectCostsAndProtectionAreOff() throws Exception {
        // Only LuckPerms is loaded, so both the economy and region hooks must fall back.
        String log = start(new String[]{"LuckPerms"});
        assertTrue(log.contains("Costs disabled"), log);
        assertTrue(log.contains("[Region] RedProtect not found"), log);
        assertTrue(log.contains("Region service: NoOpRegionService"), log);
    }

    @Test
    void redProtectCanBeTurnedOffInConfig() throws Exception {
        // String.replace changes every "enabled: true" in the config, the RedProtect setting among
        // them.
        String log = start(ALL, "enabled: true", "enabled: false");
        assertTrue(log.contains("Region service: NoOpRegionService"), log);
    }

    @Test
    void joinQuitAndRestartKeepThePlayer() throws Exception {
        start();
        run("join Alice");
        assertEquals("NOMAD", query("SELECT rank_type FROM players WHERE name='Alice'"));
        // Only the monster kill adds to mob kills; the animal kill is counted apart, as the rank
        // output after the restart shows.
        run("kill Alice monster", "kill Alice animal", "quit Alice");
        assertEquals(1, query("SELECT mob_kills FROM players WHERE name='Alice'"));

        foundOakvale();
        // A kill before joining is not counted; only the kill after joining reaches the database.
        run("kill Bob monster", "join Bob", "kill Bob monster");
        String log = run("stop");
        // Stopping writes Bob's count, although he never quit.
        assertTrue(log.contains("All data saved."), log);
        assertEquals(1, query("SELECT mob_kills FROM players WHERE name='Bob'"));

        // restart launches again on the same data folder and database without emptying them.
        restart();
        String shown = run("join Alice", "Alice /rank", "Alice /territory");
        assertTrue(shown.contains("Your rank: Baron"), shown);
        assertTrue(shown.contains("Mob kills: 1 | Animal kills: 1"), shown);
        // After the restart, the Baron rank and the territory are loaded back from the database.
        assertTrue(shown.contains("slot 13: MAP \"Oakvale\""), shown);
    }
}
