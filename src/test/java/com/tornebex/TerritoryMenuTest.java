/*
 * Drives a ServerHarness through scripted lines (commands, menu clicks, moves and ticks) and
 * checks the printed log, database rows and region members for the territory menu, tax and entry
 * notices. Each test calls start() first. Four of the six then call foundOakvale(), after which
 * Alice is Baron of Oakvale, the territory the later steps act on. Assertions match substrings of
 * the text that run returns, such as slot lines, titles and chat messages, and pass that text
 * along so a failure shows it.
 */
package com.tornebex;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 10, 11 and 12: the territory menu, tax, and entering a territory. */
class TerritoryMenuTest extends ServerHarness {

    @Test
    void baronManagesCitizensInTheMenu() throws Exception {
        start();
        foundOakvale();
        // Bob has to join and accept Alice's invite before the menu counts one citizen and lists
        // his head.
        run("join Bob", "Alice /territory invite Bob", "Bob /territory accept");

        String shown = run("Alice /territory");
        assertTrue(shown.contains("[Alice] menu: \u2691 Territory Administration"), shown);
        assertTrue(shown.contains("slot 13: MAP \"Oakvale\" | Tier    : Barony | Size    : 20 x 20 | Tax     : 5.0%"), shown);
        assertTrue(shown.contains("slot 29: EMERALD \"Citizens\" | Manage your territory's citizens. | Currently: 1 citizens"), shown);
        assertTrue(shown.contains("slot 33: GOLD_INGOT \"Tax Settings\""), shown);

        // A click on slot 0 must not let the item be taken, and the main menu must still be
        // showing afterwards.
        shown = run("click Alice 0");
        assertFalse(shown.contains("took"), shown);
        assertTrue(shown.contains("slot 13: MAP"), shown);

        shown = run("click Alice 29");
        assertTrue(shown.contains("[Alice] menu: \u2691 Citizens of Oakvale"), shown);
        assertTrue(shown.contains("slot 10: PLAYER_HEAD \"Bob\" | Citizen of Oakvale"), shown);
        // A plain click on a citizen's head does nothing; only a shift click removes him.
        assertFalse(run("click Alice 10").contains("removed"));
        shown = run("click Alice 10 shift");
        assertTrue(shown.contains("[Alice] [Novaterra] Bob has been removed from your territory."), shown);
        assertTrue(shown.contains("\"No Citizens\""), shown);
        // Removal has to reach both the database table and the protection region's member set, so
        // both are checked.
        assertEquals(0L, count("territory_members"));
        assertEquals(Set.of(), regionMembers("territory_1"));

        // Slot 45 leads back to the administration menu, and slot 49 closes it.
        assertTrue(run("click Alice 45").contains("[Alice] menu: \u2691 Territory Administration"));
        assertTrue(run("click Alice 49").contains("[Alice] menu closed"));
    }

    @Test
    void territoryTabCompletesItsSubcommands() throws Exception {
        start();
        run("join Alice");
        PluginCommand territory = ((GovernmentPlugin) Bukkit.getPluginManager().getPlugin("NovaterraGovernment"))
            .getCommand("territory");
        // Only subcommands starting with the typed prefix are offered: "d" matches deny alone, and
        // an empty argument lists seven.
        assertEquals(List.of("deny"), territory.tabComplete(Bukkit.getPlayer(uuid("Alice")), "territory", new String[]{"d"}));
        assertEquals(7, territory.tabComplete(Bukkit.getPlayer(uuid("Alice")), "territory", new String[]{""}).size());
    }

    @Test
    void othersSeeHowToJoin() throws Exception {
        start();
        // Bob belongs to no territory, so the menu offers the join compass in place of the
        // citizens button.
        String shown = run("join Bob", "Bob /territory");
        assertTrue(shown.contains("slot 22: COMPASS \"Join a Territory\""), shown);
        assertFalse(shown.contains("\"Citizens\""), shown);
    }

    @Test
    void dailyTaxFillsTheTreasury() throws Exception {
        start(ALL, "border-particles: true", "border-particles: false");
        foundOakvale();
        // Bob gets 200, so a 10% tax has 20 to take.
        run("join Bob", "Alice /territory invite Bob", "Bob /territory accept", "money Bob 200");
        assertTrue(run("Alice /territory tax 10").contains("Tax rate of Oakvale set to 10.0%."));
        assertTrue(run("Alice /territory").contains("Tax     : 10.0%"));

        // The tax falls due after 1,728,000 ticks, a day at 20 ticks a second. One tick short
        // leaves Bob at 200, and the next takes 10% of 200 = 20, leaving 180. Alice stays at 4000
        // and the 20 shows up in the treasury.
        run("tick 1727999");
        assertEquals(200.0, balance("Bob"));
        run("tick 1");
        assertEquals(180.0, balance("Bob"));
        assertEquals(4000.0, balance("Alice"));
        assertTrue(run("Alice /territory").contains("Treasury: 20.00"));
    }

    @Test
    void taxRateRules() throws Exception {
        start();
        foundOakvale();
        run("join Bob");
        // Bob is not the Baron, "ten" is not a number and 101 is out of range, so the stored rate
        // stays at the 5.0 set when Oakvale was founded.
        assertTrue(run("Bob /territory tax 5").contains("Only the Baron of a territory can set its tax rate."));
        assertTrue(run("Alice /territory tax ten").contains("The tax rate must be a number from 0 to 100."));
        assertTrue(run("Alice /territory tax 101").contains("The tax rate must be a number from 0 to 100."));
        assertEquals(5.0, query("SELECT tax_rate FROM territories"));
    }

    @Test
    void enteringShowsTitleAndBorderParticles() throws Exception {
        start();
        foundOakvale();
        // Entering at 5,5 shows the title; moving on to 6,6 inside the same territory must not
        // show it again.
        String shown = run("join Bob", "move Bob 5 5");
        assertTrue(shown.contains("[Bob] title: Oakvale | Barony of Alice"), shown);
        assertFalse(run("move Bob 6 6").contains("title"));
        // Particles reach Bob within 40 ticks while he is inside. After he moves to 50,50 none
        // appear, and coming back shows the title again.
        assertTrue(run("tick 40").contains("[Bob] particle: END_ROD"));
        run("move Bob 50 50");
        assertFalse(run("tick 40").contains("[Bob] particle"));
        assertTrue(run("move Bob 5 5").contains("[Bob] title: Oakvale"));
    }
}
