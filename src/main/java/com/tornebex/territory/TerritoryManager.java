/*
 * Creates territories from a player's wand selection, manages their citizens and treasuries, and
 * answers territory lookups, keeping four SQL tables and an external region-protection backend in
 * step. Citizenship arrives by two routes that end the same way, with a territory_members row plus
 * region membership. One route is the owner's invite followed by acceptInvite or denyInvite; the
 * other is a player's join request that the baron accepts or denies. Read queries go through
 * queryOne and queryList, which bind parameters with a PsSetter lambda and build objects with
 * mapRow. A repeating scheduler task started by the constructor moves a percentage of each
 * citizen's balance into the territory treasury once per day. Database errors are mostly logged or
 * swallowed and come back as false, null, zero or an empty list.
 */
package com.tornebex.territory;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.DatabaseManager;
import com.tornebex.database.JoinRequestData;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.economy.EconomyManager;
import com.tornebex.rank.RankType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * TerritoryManager — territory creation, citizenship and territory queries.
 *
 * Creation flow:
 *   1. Rank and existing-territory checks
 *   2. WandManager session validation
 *   3. Bounds validation (min/max size, world limit)
 *   4. Name validation and uniqueness check
 *   5. Cost check via EconomyManager
 *   6. Overlap check
 *   7. DB insert → get territory ID
 *   8. Region creation via TerritoryRegionService
 *   9. Player promoted to BARON, PlayerData cache updated
 *  10. WandManager session cancelled
 */
public class TerritoryManager {

    /**
     * Turns strings with &-prefixed legacy color codes, such as "&cError", into Adventure
     * components for send.
     */
    private static final LegacyComponentSerializer LEGACY =
        LegacyComponentSerializer.legacyAmpersand();

    /**
     * Supplies the collaborators used here: database, player cache and repository, config,
     * economy, wand sessions, region service, ranks, visuals and ceremonies.
     */
    private final GovernmentPlugin plugin;

    public TerritoryManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
        // Each constructed instance schedules its own daily tax timer, and Bukkit's scheduler
        // rejects tasks from a plugin that is not enabled, so construction belongs in the enabled
        // plugin's startup.
        startTaxTask();
    }

    // -----------------------------------------------------------------------
    // Region ID
    // -----------------------------------------------------------------------

    public String buildRegionId(int territoryId) {
        // Derives the region name from the database id, e.g. id 42 gives "territory_42";
        // createTerritory can only call it after the insert has produced that id.
        return "territory_" + territoryId;
    }

    // -----------------------------------------------------------------------
    // Create territory
    // -----------------------------------------------------------------------

    /**
     * Attempt to create a new territory. Returns true on success, false on any failure
     * (all failures produce player-facing messages).
     */
    public boolean createTerritory(Player player, String name) {
        // Kept for the region_id update and for the rollback delete after region creation fails.
        DatabaseManager db = plugin.getDatabaseManager();

        // Rank and existing ownership are judged from the in-memory cache entry, which is null
        // when the player's data has not been loaded.
        PlayerData pd = plugin.getPlayerCache().get(player.getUniqueId());
        if (pd == null) { send(player, "&cPlayer data not found. Try reconnecting."); return false; }

        UUID uuid = player.getUniqueId();

        // Rank check
        if (!pd.getRank().canOwnTerritory()) {
            send(player, "&cOnly a &eHunter &cor higher can establish a territory.");
            return false;
        }

        // Duplicate territory check
        if (pd.hasTerritory()) {
            send(player, "&cA Baron may only hold one territory.");
            return false;
        }

        // Wand session check
        var session = plugin.getWandManager().getSession(uuid);
        // Session checks run from broadest to most specific so the player gets the message for the
        // first missing piece: no session, then Pos1, then Pos2, then a selection the session
        // itself reports as incomplete.
        if (session == null) {
            send(player, "&cYou have no active planning session. Use &e/territory wand &cfirst.");
            return false;
        }
        if (!session.hasPos1()) {
            send(player, "&cPos1 not set. Left-click a block with the Planning Wand.");
            return false;
        }
        if (!session.hasPos2()) {
            send(player, "&cPos2 not set. Right-click a block with the Planning Wand.");
            return false;
        }
        if (!session.isComplete()) {
            send(player, "&cInvalid world. Select the area again.");
            return false;
        }

        World world   = session.getWorld();
        int minX      = session.getMinX();
        int maxX      = session.getMaxX();
        int minZ      = session.getMinZ();
        int maxZ      = session.getMaxZ();
        int width     = session.getWidth();
        int length    = session.getLength();

        // Both sides must fall within minSize..maxSize inclusive; with minSize 10 and maxSize 100,
        // a 10x100 selection passes while 9x50 or 50x101 is refused.
        int minSize = plugin.getConfigManager().getTerritoryMinSize();
        int maxSize = plugin.getConfigManager().getTerritoryMaxSize();

        // Size check
        if (width < minSize || length < minSize) {
            send(player, "&cThis land is too small. Minimum size: &e" +
                minSize + "x" + minSize + " blocks.");
            return false;
        }
        if (width > maxSize || length > maxSize) {
            send(player, "&cThis land is too large. Maximum size: &e" +
                maxSize + "x" + maxSize + " blocks.");
            return false;
        }

        // World limit
        int worldLimit = plugin.getConfigManager().getTerritoryWorldLimit();
        // The count skips rows without an owner, and reaching the limit blocks creation: with a
        // limit of 5 and five owned territories in this world the sixth is refused, and a limit of
        // 0 blocks every creation.
        if (countTerritoriesInWorld(world.getName()) >= worldLimit) {
            send(player, "&cThis world has reached its territory limit.");
            return false;
        }

        // Name validation
        String trimmedName = name.trim();
        // Length is measured after trimming, so "  ab  " counts as 2 and fails; the regex must
        // match the whole name, allowing letters, digits, space, underscore, apostrophe and
        // hyphen.
        if (trimmedName.length() < 3 || trimmedName.length() > 32) {
            send(player, "&cTerritory name must be between &e3 and 32 &ccharacters.");
            return false;
        }
        if (!trimmedName.matches("[a-zA-Z0-9 _'\\-]+")) {
            send(player, "&cTerritory name may only contain letters, numbers, spaces, _, ' and -.");
            return false;
        }
        // Case-insensitive, so "Oakvale" is taken if "oakvale" exists; a query error reports the
        // name as free.
        if (isTerritoryNameTaken(trimmedName)) {
            send(player, "&cThe name &e'" + trimmedName + "' &cis already taken.");
            return false;
        }

        // Cost check
        double cost = plugin.getConfigManager().getTerritoryCreationCost();
        // Only affordability is checked here; the money is withdrawn after the row and region
        // exist, so every earlier refusal leaves the balance untouched.
        if (!plugin.getEconomyManager().canAfford(uuid, cost)) {
            String bal = plugin.getEconomyManager().format(
                plugin.getEconomyManager().getBalance(uuid));
            send(player, "&cYou need &e" + plugin.getEconomyManager().format(cost) +
                " &cto establish a territory. You have: &e" + bal);
            return false;
        }

        // Overlap check — region service first, then DB
        TerritoryRegionService regionService = plugin.getRegionService();
        // The backend check runs only when the service is available, while the database check
        // always runs, so stored territories still block overlap without a backend; both report
        // false on error.
        if (regionService.isAvailable() && regionService.hasOverlap(world, minX, minZ, maxX, maxZ)) {
            send(player, "&cThis area overlaps with an existing territory."); return false;
        }
        if (hasOverlapWithExisting(world.getName(), minX, minZ, maxX, maxZ)) {
            send(player, "&cThis area overlaps with an existing territory."); return false;
        }

        // Area is plain width times length, e.g. a 20 x 30 selection stores 600.
        int minY = session.getMinHeight();
        int maxY = session.getMaxHeight();
        int area = width * length;
        double taxRate = plugin.getConfigManager().getTerritoryTaxRate();

        // Insert → get ID
        String tempRegionId = "territory_pending";
        int terrId = insertTerritory(uuid, trimmedName, tempRegionId, world.getName(),
            minX, minZ, maxX, maxZ, minY, maxY, area, taxRate);
        if (terrId < 0) {
            send(player, "&cFailed to save territory data. Contact an admin.");
            return false;
        }

        // Assign real region ID now we have the ID
        String regionId = buildRegionId(terrId);
        try {
            // A failed update is only logged and creation continues, leaving the placeholder
            // region_id on the row.
            db.execute("UPDATE territories SET region_id=? WHERE id=?", regionId, terrId);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "[Territory] Could not update region_id", e);
        }

        // Create region
        boolean regionOk = regionService.createRegion(regionId, uuid, world,
            minX, minZ, maxX, maxZ, minY, maxY);
        // Rollback happens only when the backend is available; when it is not, a false from
        // createRegion is accepted and the territory exists in the database alone. Errors from the
        // rollback delete are discarded.
        if (!regionOk && regionService.isAvailable()) {
            // Region service is available but region creation failed — roll back
            try { db.execute("DELETE FROM territories WHERE id=?", terrId); } catch (SQLException ignored) {}
            send(player, "&cFailed to create region protection. Contact an admin.");
            return false;
        }

        // Deduct cost
        plugin.getEconomyManager().withdraw(uuid, cost);

        // Update cache and promote to Baron
        pd.setTerritoryId(terrId);
        pd.setRank(RankType.BARON);
        plugin.getPlayerRepository().updateTerritory(uuid, terrId);
        plugin.getRankManager().promoteRank(uuid, RankType.BARON);
        plugin.getPlayerRepository().updateRank(uuid, RankType.BARON);

        // Cancel wand session
        plugin.getWandManager().cancelSession(player);

        // Feedback
        send(player, "&6Your territory has been established.");
        send(player, "  &7Name  : &e" + trimmedName);
        send(player, "  &7Size  : &e" + width + " &7x &e" + length + " &8(" + area + " blocks)");
        send(player, "&aYou are now &eBaron " + player.getName() + "&a. The land remembers your name.");
        // Invalidate visual cache
        plugin.getVisualManager().invalidateCache();

        // Play ceremony
        plugin.getCeremonyService().playBaronCeremony(player, trimmedName);

        return true;
    }

    // -----------------------------------------------------------------------
    // Citizenship
    // -----------------------------------------------------------------------

    /**
     * Invite a player to become a territory citizen. Baron only.
     * Stores a pending invite; the player must /territory accept or /territory deny.
     */
    public boolean inviteCitizen(Player baron, Player target) {
        DatabaseManager db = plugin.getDatabaseManager();
        PlayerData baronPd = plugin.getPlayerCache().get(baron.getUniqueId());
        // Ownership is first read from the cache and then confirmed against the stored row's
        // owner, so a cached territory id whose row has another owner is rejected.
        if (baronPd == null || !baronPd.hasTerritory()) {
            send(baron, "&cYou do not own a territory."); return false;
        }
        TerritoryData terr = getTerritoryById(baronPd.getTerritoryId());
        if (terr == null || !terr.getOwnerUuid().equals(baron.getUniqueId())) {
            send(baron, "&cYou are not the owner of this territory."); return false;
        }
        if (isCitizen(terr.getId(), target.getUniqueId())) {
            send(baron, "&e" + target.getName() + " &cis already a citizen of your territory.");
            return false;
        }
        try {
            // INSERT IGNORE, MySQL syntax, turns rows rejected by a table key into warnings
            // instead of exceptions, so if the keys reject a repeated invite it passes without
            // throwing.
            db.execute(
                "INSERT IGNORE INTO territory_invites (territory_id, inviter_uuid, invitee_uuid) VALUES (?,?,?)",
                terr.getId(), baron.getUniqueId().toString(), target.getUniqueId().toString());
        } catch (SQLException e) {
            // On a database error neither player receives a message.
            plugin.getLogger().log(Level.WARNING, "inviteCitizen", e);
            return false;
        }
        String name = terr.getName();
        send(target, "&e" + baron.getName() + " &ainvites you to become a citizen of &6" + name + "&a.");
        send(target, "&7Accept: &e/territory accept &7| Decline: &e/territory deny");
        send(baron, "&aInvitation sent to &e" + target.getName() + "&a.");
        return true;
    }

    /**
     * Accept a pending citizenship invite.
     */
    public boolean acceptInvite(Player player) {
        // LIMIT 1 without ORDER BY: with several pending invites, which territory is accepted is
        // left to the database; only that one invite is deleted and the rest stay pending.
        Integer terrId = getPendingInvite(player.getUniqueId());
        if (terrId == null) { send(player, "&cYou have no pending invitation."); return false; }
        TerritoryData terr = getTerritoryById(terrId);
        if (terr == null) { send(player, "&cThat territory no longer exists."); return false; }
        // addCitizenToTerritory reports failure only to the log, so this method returns true once
        // a pending invite and an existing territory are found.
        addCitizenToTerritory(terrId, player.getUniqueId(), terr, player);
        deleteInvite(terrId, player.getUniqueId());
        return true;
    }

    /** Decline a pending citizenship invite. */
    public boolean denyInvite(Player player) {
        // Declining deletes only the invite the LIMIT 1 lookup returned.
        Integer terrId = getPendingInvite(player.getUniqueId());
        if (terrId == null) { send(player, "&cYou have no pending invitation."); return false; }
        deleteInvite(terrId, player.getUniqueId());
        send(player, "&7Invitation declined.");
        return true;
    }

    /**
     * Submit a voluntary request to join a territory.
     * The Baron may accept or deny it.
     */
    public boolean submitJoinRequest(Player player, String territoryName) {
        // Lookup ignores case, so "oakvale" finds "Oakvale".
        TerritoryData terr = getTerritoryByName(territoryName);
        if (terr == null) {
            send(player, "&cTerritory &e'" + territoryName + "' &cnot found.");
            return false;
        }
        PlayerData pd = plugin.getPlayerCache().get(player.getUniqueId());
        // A player without a cache entry is treated as owning no territory.
        if (pd != null && pd.hasTerritory()) {
            send(player, "&cYou cannot join a territory while owning one."); return false;
        }
        if (isCitizen(terr.getId(), player.getUniqueId())) {
            send(player, "&cYou are already a citizen of this territory."); return false;
        }
        // Duplicate requests are caught by this count query before the insert; a query error
        // counts as no request.
        if (hasJoinRequest(terr.getId(), player.getUniqueId())) {
            send(player, "&cYou have already submitted a request to this territory."); return false;
        }
        try {
            plugin.getDatabaseManager().execute(
                "INSERT IGNORE INTO territory_join_requests (territory_id, player_uuid, player_name) VALUES (?,?,?)",
                terr.getId(), player.getUniqueId().toString(), player.getName());
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "submitJoinRequest", e);
            send(player, "&cSomething went wrong. Please contact an admin."); return false;
        }
        send(player, "&aYou have submitted a citizenship request to &6" + terr.getName() + "&a.");
        return true;
    }

    /**
     * Baron accepts a join request — player becomes a citizen.
     */
    public void acceptJoinRequest(Player baron, JoinRequestData req) {
        // A territory that no longer exists leaves the request row in place. The request is
        // removed before the member insert, so if that insert fails the request is gone and only a
        // log entry remains.
        TerritoryData terr = getTerritoryById(req.getTerritoryId());
        if (terr == null) return;
        deleteJoinRequest(req.getId());
        try {
            plugin.getDatabaseManager().execute(
                "INSERT IGNORE INTO territory_members (territory_id, player_uuid) VALUES (?,?)",
                terr.getId(), req.getPlayerUuid().toString());
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "acceptJoinRequest insert member", e);
            return;
        }
        // Bukkit.getWorld returns null for a world that is not loaded, in which case the database
        // membership is kept but no region member is added.
        World world = Bukkit.getWorld(terr.getWorldName());
        if (world != null) plugin.getRegionService().addMember(terr.getRegionId(), req.getPlayerUuid(), world);
        // Bukkit.getPlayer returns null for an offline player, who then gets no message or
        // ceremony.
        Player target = Bukkit.getPlayer(req.getPlayerUuid());
        if (target != null) {
            send(target, "&aYou have become a citizen of &6" + terr.getName() + "&a.");
            plugin.getCeremonyService().playCitizenAccepted(target, terr.getName());
        }
    }

    /**
     * Baron denies a join request — deletes it.
     */
    public void denyJoinRequest(JoinRequestData req) {
        // The requesting player is not notified of a denial.
        deleteJoinRequest(req.getId());
    }

    /**
     * Load all pending join requests for a territory, oldest first.
     */
    public List<JoinRequestData> getJoinRequests(int territoryId) {
        List<JoinRequestData> list = new ArrayList<>();
        // request_time ascending puts the oldest first; on error the rows read so far are
        // returned, possibly none.
        String sql = "SELECT * FROM territory_join_requests WHERE territory_id=? ORDER BY request_time ASC";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, territoryId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    JoinRequestData req = new JoinRequestData();
                    req.setId(rs.getInt("id"));
                    req.setTerritoryId(rs.getInt("territory_id"));
                    req.setPlayerUuid(UUID.fromString(rs.getString("player_uuid")));
                    req.setPlayerName(rs.getString("player_name"));
                    req.setRequestTime(rs.getString("request_time"));
                    list.add(req);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "getJoinRequests", e);
        }
        return list;
    }

    /**
     * Returns false both when no row matches and when the query fails.
     */
    private boolean hasJoinRequest(int territoryId, UUID playerUuid) {
        String sql = "SELECT COUNT(*) FROM territory_join_requests WHERE territory_id=? AND player_uuid=?";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, territoryId);
            ps.setString(2, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) { return false; }
    }

    private void deleteJoinRequest(int requestId) {
        try {
            plugin.getDatabaseManager().execute("DELETE FROM territory_join_requests WHERE id=?", requestId);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "deleteJoinRequest", e);
        }
    }

    /**
     * Used by acceptInvite; the region member is added only if the territory's world is loaded.
     */
    private void addCitizenToTerritory(int terrId, UUID playerUuid, TerritoryData terr, Player player) {
        try {
            plugin.getDatabaseManager().execute(
                "INSERT IGNORE INTO territory_members (territory_id, player_uuid) VALUES (?,?)",
                terrId, playerUuid.toString());
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "addCitizen", e); return;
        }
        World world = Bukkit.getWorld(terr.getWorldName());
        if (world != null) plugin.getRegionService().addMember(terr.getRegionId(), playerUuid, world);
        // OfflinePlayer.getName can be null for a player the server has never seen, hence the "the
        // Baron" fallback.
        String baronName = Optional.ofNullable(
            Bukkit.getOfflinePlayer(terr.getOwnerUuid()).getName()).orElse("the Baron");
        send(player, "&aYou are now a citizen of &6" + terr.getName() +
            "&a under &e" + terr.getTierLabel() + " " + baronName + "&a.");
        plugin.getCeremonyService().playCitizenAccepted(player, terr.getName());
    }

    /**
     * Deletes by territory and invitee, so any duplicate rows for that pair go together; errors
     * are discarded.
     */
    private void deleteInvite(int terrId, UUID playerUuid) {
        try {
            plugin.getDatabaseManager().execute(
                "DELETE FROM territory_invites WHERE territory_id=? AND invitee_uuid=?",
                terrId, playerUuid.toString());
        } catch (SQLException ignored) {}
    }

    /**
     * Guards invites and join requests; a query error reads as not a citizen.
     */
    public boolean isCitizen(int territoryId, UUID playerUuid) {
        String sql = "SELECT COUNT(*) FROM territory_members WHERE territory_id=? AND player_uuid=?";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, territoryId); ps.setString(2, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) { return rs.next() && rs.getInt(1) > 0; }
        } catch (SQLException e) { return false; }
    }

    /**
     * null means either no invite or a failed query; callers cannot tell them apart.
     */
    public Integer getPendingInvite(UUID playerUuid) {
        String sql = "SELECT territory_id FROM territory_invites WHERE invitee_uuid=? LIMIT 1";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) { return rs.next() ? rs.getInt(1) : null; }
        } catch (SQLException e) { return null; }
    }

    /**
     * Includes offline citizens, since it reads stored membership; an error yields the rows read
     * so far.
     */
    public List<UUID> getCitizens(int territoryId) {
        List<UUID> list = new ArrayList<>();
        String sql = "SELECT player_uuid FROM territory_members WHERE territory_id=?";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, territoryId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) list.add(UUID.fromString(rs.getString(1)));
            }
        } catch (SQLException e) { plugin.getLogger().log(Level.WARNING, "getCitizens", e); }
        return list;
    }

    /**
     * Delete errors are ignored, so the region member is removed even if the delete failed;
     * nothing happens in the region when the territory or its world is missing.
     */
    public void removeCitizen(int territoryId, UUID playerUuid) {
        try {
            plugin.getDatabaseManager().execute(
                "DELETE FROM territory_members WHERE territory_id=? AND player_uuid=?",
                territoryId, playerUuid.toString());
        } catch (SQLException ignored) {}
        TerritoryData terr = getTerritoryById(territoryId);
        World world = terr != null ? Bukkit.getWorld(terr.getWorldName()) : null;
        if (world != null) plugin.getRegionService().removeMember(terr.getRegionId(), playerUuid, world);
    }

    /**
     * The increment happens inside the SQL statement, so it adds to the current stored value
     * rather than one read earlier; errors are ignored.
     */
    public void addToTreasury(int territoryId, double amount) {
        try {
            plugin.getDatabaseManager().execute(
                "UPDATE territories SET treasury=treasury+? WHERE id=?", amount, territoryId);
        } catch (SQLException ignored) {}
    }

    // -----------------------------------------------------------------------
    // Tax
    // -----------------------------------------------------------------------

    public void setTaxRate(int territoryId, double rate) {
        try {
            plugin.getDatabaseManager().execute(
                "UPDATE territories SET tax_rate=? WHERE id=?", rate, territoryId);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "setTaxRate", e);
        }
    }

    private void startTaxTask() {
        // Every 24 hours (1,728,000 ticks), each citizen pays his territory's rate of his balance
        long day = 24L * 60 * 60 * 20;
        Bukkit.getScheduler().runTaskTimer(plugin, this::collectTaxes, day, day);
    }

    private void collectTaxes() {
        EconomyManager economy = plugin.getEconomyManager();
        // Every stored territory and every stored citizen is visited, online or not.
        for (TerritoryData terr : getAllTerritories()) {
            for (UUID citizen : getCitizens(terr.getId())) {
                // Example: balance 500.0 at rate 2.0 gives 500 x 2 / 100 = 10.0. A zero balance,
                // zero rate or negative result is skipped, and the treasury is credited only when
                // withdraw returns true.
                double amount = economy.getBalance(citizen) * terr.getTaxRate() / 100.0;
                if (amount > 0 && economy.withdraw(citizen, amount)) addToTreasury(terr.getId(), amount);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Queries
    // -----------------------------------------------------------------------

    public TerritoryData getTerritoryById(int id) {
        // null when no row matches or the query fails.
        return queryOne("SELECT * FROM territories WHERE id=?",
            ps -> ps.setInt(1, id));
    }

    /**
     * LIMIT 1 returns one row if an owner has several.
     */
    public TerritoryData getTerritoryByOwner(UUID ownerUuid) {
        return queryOne("SELECT * FROM territories WHERE owner_uuid=? LIMIT 1",
            ps -> ps.setString(1, ownerUuid.toString()));
    }

    public TerritoryData getTerritoryByName(String name) {
        return queryOne("SELECT * FROM territories WHERE LOWER(name)=LOWER(?) LIMIT 1",
            ps -> ps.setString(1, name));
    }

    /**
     * LEAST and GREATEST make the test independent of which corner is in pos1 or pos2, and BETWEEN
     * is inclusive: with pos1_x 100 and pos2_x 50, x = 50, 75 and 100 all match.
     */
    public TerritoryData getTerritoryAt(String worldName, int x, int z) {
        String sql = """
            SELECT * FROM territories
            WHERE world_name=?
              AND ? BETWEEN LEAST(pos1_x, pos2_x) AND GREATEST(pos1_x, pos2_x)
              AND ? BETWEEN LEAST(pos1_z, pos2_z) AND GREATEST(pos1_z, pos2_z)
            LIMIT 1
            """;
        return queryOne(sql, ps -> { ps.setString(1, worldName); ps.setInt(2, x); ps.setInt(3, z); });
    }

    public List<TerritoryData> getAllTerritories() {
        // The empty setter binds nothing because the query has no placeholders.
        return queryList("SELECT * FROM territories", ps -> {});
    }

    public List<TerritoryData> getTerritoriesInWorld(String worldName) {
        return queryList("SELECT * FROM territories WHERE world_name=?",
            ps -> ps.setString(1, worldName));
    }

    /**
     * Same case-insensitive comparison as getTerritoryByName; errors report false.
     */
    public boolean isTerritoryNameTaken(String name) {
        String sql = "SELECT COUNT(*) FROM territories WHERE LOWER(name)=LOWER(?)";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) { return rs.next() && rs.getInt(1) > 0; }
        } catch (SQLException e) { return false; }
    }

    /** DB-level overlap check against stored territories. */
    public boolean hasOverlapWithExisting(String worldName, int minX, int minZ, int maxX, int maxZ) {
        // Two regions overlap if neither is entirely to one side of the other
        String sql = """
            SELECT COUNT(*) FROM territories
            WHERE world_name=?
              AND NOT (pos2_x < ? OR pos1_x > ? OR pos2_z < ? OR pos1_z > ?)
            """;
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            // Parameters bind as minX, maxX, minZ, maxZ into four comparisons that take pos1 as
            // the low and pos2 as the high corner, matching how createTerritory passes min then
            // max to insertTerritory. Edges count: stored x 0..10 against new 10..20 gives neither
            // 10 < 10 nor 0 > 20, so it is an overlap.
            ps.setString(1, worldName);
            ps.setInt(2, minX); ps.setInt(3, maxX);
            ps.setInt(4, minZ); ps.setInt(5, maxZ);
            try (ResultSet rs = ps.executeQuery()) { return rs.next() && rs.getInt(1) > 0; }
        } catch (SQLException e) { return false; }
    }

    public int countTerritoriesInWorld(String worldName) {
        // Only owned rows count toward the world limit; 0 on error.
        String sql = "SELECT COUNT(*) FROM territories WHERE world_name=? AND owner_uuid IS NOT NULL";
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, worldName);
            try (ResultSet rs = ps.executeQuery()) { return rs.next() ? rs.getInt(1) : 0; }
        } catch (SQLException e) { return 0; }
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    private int insertTerritory(UUID owner, String name, String regionId, String world,
                                int x1, int z1, int x2, int z2, int minY, int maxY,
                                int area, double taxRate) {
        // Twelve placeholders bind to the twelve values below in column order; tier is fixed to
        // the literal BARONY, which mapRow later reads back through Tier.valueOf.
        String sql = """
            INSERT INTO territories (name,owner_uuid,tier,region_id,world_name,
                pos1_x,pos1_z,pos2_x,pos2_z,min_y,max_y,area_size,tax_rate)
            VALUES(?,?,'BARONY',?,?,?,?,?,?,?,?,?,?)
            """;
        try {
            // The value executeInsert returns becomes the territory id, and -1 marks a failed
            // insert.
            return plugin.getDatabaseManager().executeInsert(sql,
                name, owner.toString(), regionId, world,
                x1, z1, x2, z2, minY, maxY, area, taxRate);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "insertTerritory", e);
            return -1;
        }
    }

    /**
     * A null owner_uuid maps to a null owner; Tier.valueOf throws IllegalArgumentException for a
     * tier string that is not an enum constant.
     */
    private TerritoryData mapRow(ResultSet rs) throws SQLException {
        TerritoryData t = new TerritoryData();
        t.setId(rs.getInt("id"));
        t.setName(rs.getString("name"));
        String ownerStr = rs.getString("owner_uuid");
        t.setOwnerUuid(ownerStr != null ? UUID.fromString(ownerStr) : null);
        t.setTier(TerritoryData.Tier.valueOf(rs.getString("tier")));
        t.setRegionId(rs.getString("region_id"));
        t.setWorldName(rs.getString("world_name"));
        t.setPos1X(rs.getInt("pos1_x"));  t.setPos1Z(rs.getInt("pos1_z"));
        t.setPos2X(rs.getInt("pos2_x"));  t.setPos2Z(rs.getInt("pos2_z"));
        t.setMinY(rs.getInt("min_y"));    t.setMaxY(rs.getInt("max_y"));
        t.setAreaSize(rs.getInt("area_size"));
        t.setTaxRate(rs.getDouble("tax_rate"));
        t.setTreasury(rs.getDouble("treasury"));
        t.setCreatedAt(rs.getString("created_at"));
        return t;
    }

    /**
     * Maps only the first row; null for no rows or an SQL error, which is logged with its message.
     */
    private TerritoryData queryOne(String sql, PsSetter setter) {
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            setter.set(ps);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? mapRow(rs) : null;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "queryOne: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Collects every row in result order; on an SQL error it returns what was mapped before the
     * failure.
     */
    private List<TerritoryData> queryList(String sql, PsSetter setter) {
        List<TerritoryData> list = new ArrayList<>();
        try (Connection conn = plugin.getDatabaseManager().getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            setter.set(ps);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) list.add(mapRow(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "queryList: " + e.getMessage(), e);
        }
        return list;
    }

    /**
     * Every player message in this class goes through here, so & color codes work in all of them.
     */
    private void send(Player player, String msg) {
        player.sendMessage(LEGACY.deserialize(msg));
    }

    /**
     * java.util.function interfaces cannot throw checked exceptions, so this lets the binding
     * lambdas call setInt and setString, whose SQLException queryOne and queryList catch.
     */
    @FunctionalInterface interface PsSetter { void set(PreparedStatement ps) throws SQLException; }
}
