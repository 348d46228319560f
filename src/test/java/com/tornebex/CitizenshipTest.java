/*
 * Tests both ways into citizenship: an owner's invitation, which the invited player accepts or
 * denies, and a join request, which the owner answers through the menu. Each test founds Oakvale
 * first, then checks chat, title and sound lines, the member, invite and request tables, and the
 * member list of the RedProtect region. Menus are driven by slot numbers, so the tests pin down
 * the layout: slot 31 of the territory menu opens the request list, a head opens one request, and
 * slots 11 and 15 of that view accept or deny it. The last test fills the request list past one
 * page.
 */
package com.tornebex;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 8 and 9: invitations and join requests. */
class CitizenshipTest extends ServerHarness {

    @Test
    void invitedPlayerAcceptsAndBecomesCitizen() throws Exception {
        start();
        foundOakvale();
        // The invited player joins first, since the invite command resolves only a player it can
        // find on the server.
        String shown = run("join Bob", "Alice /territory invite Bob");
        assertTrue(shown.contains("[Alice] Invitation sent to Bob."), shown);
        assertTrue(shown.contains("[Bob] Alice invites you to become a citizen of Oakvale."), shown);

        shown = run("Bob /territory accept");
        assertTrue(shown.contains("[Bob] You are now a citizen of Oakvale under Barony Alice."), shown);
        assertTrue(shown.contains("[Bob] title: Citizen | Welcome to Oakvale"), shown);
        assertTrue(shown.contains("[Bob] sound: ENTITY_PLAYER_LEVELUP"), shown);
        // Accepting writes exactly one member row, adds the UUID to the region's members and uses
        // up the invitation row.
        assertEquals(1L, count("territory_members"));
        assertEquals(Set.of(uuid("Bob").toString()), regionMembers("territory_1"));
        assertEquals(0L, count("territory_invites"));
    }

    @Test
    void invitationRulesAndDenial() throws Exception {
        start();
        foundOakvale();
        run("join Bob", "join Carol");
        // This sender owns no territory, so the invite is refused before anything is stored.
        assertTrue(run("Bob /territory invite Carol").contains("[Bob] You do not own a territory."));
        // With no invitation pending, accept and deny give the same message.
        assertTrue(run("Carol /territory accept").contains("[Carol] You have no pending invitation."));
        assertTrue(run("Carol /territory deny").contains("[Carol] You have no pending invitation."));
        // Zed never joined, so the target lookup fails.
        assertTrue(run("Alice /territory invite Zed").contains("Player not online."));

        run("Alice /territory invite Carol");
        assertTrue(run("Carol /territory deny").contains("[Carol] Invitation declined."));
        // Denial removes the invitation, so a later accept finds none.
        assertTrue(run("Carol /territory accept").contains("You have no pending invitation."));

        run("Alice /territory invite Bob", "Bob /territory accept");
        // Inviting someone who is already a citizen is refused with its own message.
        assertTrue(run("Alice /territory invite Bob").contains("[Alice] Bob is already a citizen of your territory."));
    }

    @Test
    void joinRequestIsAcceptedFromTheMenu() throws Exception {
        start();
        foundOakvale();
        String shown = run("join Bob", "Bob /territory join Oakvale");
        assertTrue(shown.contains("[Bob] You have submitted a citizenship request to Oakvale."), shown);

        shown = run("Alice /territory");
        // The menu button shows the count of pending rows in territory_join_requests.
        assertTrue(shown.contains("slot 31: BOOK \"Citizenship Requests\" | View players requesting citizenship. | Requests: 1 pending"), shown);
        shown = run("click Alice 31");
        assertTrue(shown.contains("[Alice] menu: \u2691 Citizenship Requests"), shown);
        assertTrue(shown.contains("slot 10: PLAYER_HEAD \"Bob\" | Rank      : Nomad | Requested : "), shown);
        // The request time is shown relative to now; the exact number varies, so only the unit is
        // checked.
        assertTrue(shown.contains("seconds ago"), shown);

        shown = run("click Alice 10");
        assertTrue(shown.contains("[Alice] menu: \u2691 Request \u2014 Bob"), shown);
        // Slot 11 of the single-request view accepts.
        shown = run("click Alice 11");
        assertTrue(shown.contains("[Alice] [Novaterra] Accepted Bob as a citizen of Oakvale."), shown);
        assertTrue(shown.contains("[Bob] You have become a citizen of Oakvale."), shown);
        assertTrue(shown.contains("[Bob] title: Citizen | Welcome to Oakvale"), shown);
        assertEquals(Set.of(uuid("Bob").toString()), regionMembers("territory_1"));
        // Accepting uses up the request row.
        assertEquals(0L, count("territory_join_requests"));
    }

    @Test
    void joinRequestRulesAndDenial() throws Exception {
        start();
        foundOakvale();
        run("join Bob");
        // An unknown name is refused and echoed back as typed.
        assertTrue(run("Bob /territory join Nowhere").contains("[Bob] Territory 'Nowhere' not found."));
        // A territory owner may not request to join any territory, not even the owner's own.
        assertTrue(run("Alice /territory join Oakvale").contains("You cannot join a territory while owning one."));
        run("Bob /territory join Oakvale");
        // The duplicate check ignores case: "oakvale" matches the earlier request to Oakvale.
        assertTrue(run("Bob /territory join oakvale").contains("You have already submitted a request to this territory."));

        run("Alice /territory", "click Alice 31", "click Alice 10");
        // Slot 15 denies; the requester gets no message, which the absence of any line tagged
        // [Bob] shows.
        String shown = run("click Alice 15");
        assertTrue(shown.contains("[Alice] [Novaterra] Request from Bob has been denied."), shown);
        assertFalse(shown.contains("[Bob]"), shown);
        assertEquals(0L, count("territory_join_requests"));
        // Denial removes the request and adds no member.
        assertEquals(0L, count("territory_members"));
    }

    @Test
    void requestListPagesAfter28() throws Exception {
        start();
        foundOakvale();
        // Thirty players each send a request, two more than one page holds.
        for (int i = 1; i <= 30; i++) run("join P" + i, "P" + i + " /territory join Oakvale");
        run("Alice /territory");
        String shown = run("click Alice 31");
        assertTrue(shown.contains("\"Page 1 / 2\""), shown);
        // Thirty requests split as 28 on the first page and 2 on the second.
        assertEquals(28, heads(shown));
        // Slot 51 turns to the next page, and slot 47 below turns back.
        shown = run("click Alice 51");
        assertTrue(shown.contains("\"Page 2 / 2\""), shown);
        assertEquals(2, heads(shown));
        assertTrue(run("click Alice 47").contains("\"Page 1 / 2\""));
    }

    private static long heads(String shown) {
        // Each printed line naming PLAYER_HEAD counts as one head.
        return shown.lines().filter(line -> line.contains("PLAYER_HEAD")).count();
    }
}
