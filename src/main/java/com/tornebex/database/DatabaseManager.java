/*
 * Owns a HikariCP pool of MariaDB connections and the schema of five tables for players,
 * territories, their members, invites and join requests. connect has to run before anything else,
 * because getConnection, execute and executeInsert all draw on the pool it builds;
 * initializeTables then creates any missing tables. execute and executeInsert bind positional
 * parameters in order and close their connection and statement on return. Callers of getConnection
 * have to close the connection themselves so that it goes back to the pool.
 */
package com.tornebex.database;

import com.tornebex.GovernmentPlugin;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * DatabaseManager — the MariaDB connection pool and the plugin's tables.
 */
public class DatabaseManager {

    /**
     * Each statement uses IF NOT EXISTS, so running them all on every start leaves existing tables
     * and their rows alone; by the same rule, a column changed here is never applied to a table
     * that already exists. The join request table's unique key allows one request per player and
     * territory, so a second insert for the same pair fails with a duplicate-key error.
     */
    private static final String[] TABLES = {
        """
        CREATE TABLE IF NOT EXISTS players (
            uuid          VARCHAR(36) PRIMARY KEY,
            name          VARCHAR(16) NOT NULL,
            rank_type     VARCHAR(16) NOT NULL DEFAULT 'NOMAD',
            mob_kills     INT NOT NULL DEFAULT 0,
            animal_kills  INT NOT NULL DEFAULT 0,
            territory_id  INT NULL,
            loyalty_score INT NOT NULL DEFAULT 0
        )""",
        """
        CREATE TABLE IF NOT EXISTS territories (
            id         INT AUTO_INCREMENT PRIMARY KEY,
            name       VARCHAR(32) NOT NULL,
            owner_uuid VARCHAR(36) NULL,
            tier       VARCHAR(16) NOT NULL,
            region_id  VARCHAR(64) NOT NULL,
            world_name VARCHAR(64) NOT NULL,
            pos1_x     INT NOT NULL,
            pos1_z     INT NOT NULL,
            pos2_x     INT NOT NULL,
            pos2_z     INT NOT NULL,
            min_y      INT NOT NULL,
            max_y      INT NOT NULL,
            area_size  INT NOT NULL,
            tax_rate   DOUBLE NOT NULL,
            treasury   DOUBLE NOT NULL DEFAULT 0,
            created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
        )""",
        """
        CREATE TABLE IF NOT EXISTS territory_members (
            territory_id INT NOT NULL,
            player_uuid  VARCHAR(36) NOT NULL,
            PRIMARY KEY (territory_id, player_uuid)
        )""",
        """
        CREATE TABLE IF NOT EXISTS territory_invites (
            territory_id INT NOT NULL,
            inviter_uuid VARCHAR(36) NOT NULL,
            invitee_uuid VARCHAR(36) NOT NULL,
            PRIMARY KEY (territory_id, invitee_uuid)
        )""",
        """
        CREATE TABLE IF NOT EXISTS territory_join_requests (
            id           INT AUTO_INCREMENT PRIMARY KEY,
            territory_id INT NOT NULL,
            player_uuid  VARCHAR(36) NOT NULL,
            player_name  VARCHAR(16) NOT NULL,
            request_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
            UNIQUE KEY (territory_id, player_uuid)
        )"""
    };

    private final GovernmentPlugin plugin;
    /**
     * Null until connect runs, so getConnection called earlier throws NullPointerException;
     * disconnect checks for this case.
     */
    private HikariDataSource dataSource;

    public DatabaseManager(GovernmentPlugin plugin) {
        this.plugin = plugin;
    }

    /** Opens the connection pool from config.yml's database settings. */
    public void connect() {
        // The database settings are read only here, so changed values take effect only when a new
        // pool is built.
        FileConfiguration cfg = plugin.getConfig();
        HikariConfig hikari = new HikariConfig();
        hikari.setPoolName("NovaterraGovernment");
        hikari.setDriverClassName("org.mariadb.jdbc.Driver");
        hikari.setJdbcUrl("jdbc:mariadb://" + cfg.getString("database.host") + ":"
            + cfg.getInt("database.port") + "/" + cfg.getString("database.name"));
        hikari.setUsername(cfg.getString("database.user"));
        hikari.setPassword(cfg.getString("database.password"));
        // At most ten connections are open at once; an eleventh concurrent caller waits in
        // getConnection until one is returned, or until Hikari's connection timeout ends the wait
        // with an SQLException.
        hikari.setMaximumPoolSize(10);
        dataSource = new HikariDataSource(hikari);
    }

    public void initializeTables() throws SQLException {
        try (Connection conn = getConnection(); Statement st = conn.createStatement()) {
            // One Statement runs the tables in array order; the first failing statement throws,
            // and the statements after it do not run.
            for (String sql : TABLES) st.execute(sql);
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public void execute(String sql, Object... params) throws SQLException {
        try (Connection conn = getConnection();
             PreparedStatement ps = prepare(conn, sql, Statement.NO_GENERATED_KEYS, params)) {
            // The affected row count is discarded, so an UPDATE that matches no row returns
            // normally.
            ps.executeUpdate();
        }
    }

    /** Runs an INSERT and returns the generated id, or -1 when there is none. */
    public int executeInsert(String sql, Object... params) throws SQLException {
        try (Connection conn = getConnection();
             PreparedStatement ps = prepare(conn, sql, Statement.RETURN_GENERATED_KEYS, params)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // Only the first generated key is read; for an AUTO_INCREMENT table such as
                // territories, this is the id of the new row.
                return keys.next() ? keys.getInt(1) : -1;
            }
        }
    }

    public void disconnect() {
        // The null check lets disconnect run even when connect never did.
        if (dataSource != null) dataSource.close();
    }

    /**
     * The keys flag decides whether generated keys are requested. Parameters are bound from index
     * 1 because JDBC counts from 1, and setObject leaves the choice of SQL type to the driver.
     */
    private PreparedStatement prepare(Connection conn, String sql, int keys, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql, keys);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }
}
