/*
 * Reads and writes rows of the players table through DatabaseManager, turning each row into a
 * PlayerData and back. Every SQLException is logged as a warning and swallowed. A failed load then
 * gives null, the same result as an unknown player. A failed write returns normally with no result
 * to check.
 */
package com.tornebex.database;

import com.tornebex.rank.RankType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Loads and saves PlayerData in the players table. */
public class PlayerRepository {

    private static final Logger LOG = Logger.getLogger(PlayerRepository.class.getName());

    private final DatabaseManager db;

    public PlayerRepository(DatabaseManager db) {
        this.db = db;
    }

    /** Returns the stored player, or null when unknown. */
    public PlayerData loadPlayer(UUID uuid) {
        String sql = "SELECT * FROM players WHERE uuid=?";
        try (Connection conn = db.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // No row means the player has never been saved.
                if (!rs.next()) return null;
                PlayerData pd = new PlayerData(uuid, rs.getString("name"));
                pd.setRank(RankType.fromString(rs.getString("rank_type")));
                pd.setMobKills(rs.getInt("mob_kills"));
                pd.setAnimalKills(rs.getInt("animal_kills"));
                // getObject keeps SQL NULL as null, where getInt would turn it into 0; the cast
                // relies on the driver returning Integer for an INT column.
                pd.setTerritoryId((Integer) rs.getObject("territory_id"));
                pd.setLoyaltyScore(rs.getInt("loyalty_score"));
                return pd;
            }
        } catch (SQLException e) {
            LOG.log(Level.WARNING, "loadPlayer", e);
            return null;
        }
    }

    /** Inserts the player, or updates him when he exists. */
    public void savePlayer(PlayerData pd) {
        // One statement covers both new and returning players: the uuid primary key makes a
        // repeated insert collide, and ON DUPLICATE KEY UPDATE then overwrites every other column
        // with the new values.
        run("""
            INSERT INTO players (uuid,name,rank_type,mob_kills,animal_kills,territory_id,loyalty_score)
            VALUES(?,?,?,?,?,?,?)
            ON DUPLICATE KEY UPDATE name=VALUES(name), rank_type=VALUES(rank_type),
                mob_kills=VALUES(mob_kills), animal_kills=VALUES(animal_kills),
                territory_id=VALUES(territory_id), loyalty_score=VALUES(loyalty_score)
            """,
            pd.getUuid().toString(), pd.getName(), pd.getRank().name(), pd.getMobKills(),
            pd.getAnimalKills(), pd.getTerritoryId(), pd.getLoyaltyScore());
    }

    public void updateRank(UUID uuid, RankType rank) {
        // Changes only an existing row; for a uuid that was never saved, it updates nothing and
        // gives no sign of it.
        run("UPDATE players SET rank_type=? WHERE uuid=?", rank.name(), uuid.toString());
    }

    public void updateTerritory(UUID uuid, Integer territoryId) {
        run("UPDATE players SET territory_id=? WHERE uuid=?", territoryId, uuid.toString());
    }

    private void run(String sql, Object... params) {
        try {
            db.execute(sql, params);
        } catch (SQLException e) {
            LOG.log(Level.WARNING, "PlayerRepository", e);
        }
    }
}
