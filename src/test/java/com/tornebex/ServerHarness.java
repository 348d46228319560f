package com.tornebex;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Core.region.PlayerRegion;

import com.tornebex.stubs.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.types.InheritanceNode;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Test helper: the plugin on the stand-in server, on the real MariaDB database novaterra_test (emptied first),
 * driven by console lines as a user types them.
 */
public abstract class ServerHarness {

    static final String DB_URL = "jdbc:mariadb://localhost:3306/novaterra_test";

    @TempDir
    Path root;
    StandInServer server;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Empties novaterra_test, writes config.yml for it with the given edits (old, new, ...)
     * and starts the server with the given stand-ins.
     */
    String start(String[] standIns, String... configEdits) throws Exception {
        try (Connection conn = db(); Statement st = conn.createStatement()) {
            st.execute("DROP TABLE IF EXISTS players, territories, territory_members, territory_invites, territory_join_requests");
        }
        String config;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("name: novaterra", "name: novaterra_test");
        }
        for (int i = 0; i + 1 < configEdits.length; i += 2) config = config.replace(configEdits[i], configEdits[i + 1]);
        Files.createDirectories(dataFolder());
        Files.writeString(dataFolder().resolve("config.yml"), config);
        return launch(standIns);
    }

    /** Starts the server on the data folder as it is. */
    String launch(String... standIns) {
        server = new StandInServer(root.toFile(), new PrintStream(buffer, true, StandardCharsets.UTF_8), standIns);
        server.start();
        return output();
    }

    /** Stops the server and starts it again with all stand-ins. */
    String restart() {
        server.stop();
        return launch(ALL);
    }

    static final String[] ALL = {"LuckPerms", "Vault", "RedProtect"};

    String start() throws Exception {
        return start(ALL);
    }

    @AfterEach
    void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs console lines; returns what they printed. */
    String run(String... lines) {
        for (String line : lines) server.execute(line);
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        return output();
    }

    String output() {
        String out = buffer.toString(StandardCharsets.UTF_8);
        buffer.reset();
        return out;
    }

    /** Alice, a Hunter with 5000, founds Oakvale on (0,0)-(19,19). */
    String foundOakvale() {
        run("join Alice", "console /govadmin setrank Alice hunter", "money Alice 5000",
            "Alice /territory wand", "wand Alice left 0 0", "wand Alice right 19 19");
        return run("Alice /territory create Oakvale");
    }

    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static Connection db() throws SQLException {
        return DriverManager.getConnection(DB_URL, "novaterra", "novaterra");
    }

    /** The first column of the first row of a query, or null. */
    static Object query(String sql) throws SQLException {
        try (Connection conn = db(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The number of rows FROM the given table (and condition). */
    static long count(String from) throws SQLException {
        return ((Number) query("SELECT COUNT(*) FROM " + from)).longValue();
    }

    Path dataFolder() {
        return root.resolve("plugins/NovaterraGovernment");
    }

    /** Asserts the LuckPerms groups a player inherits, waiting for RankManager's asynchronous update. */
    static void assertGroups(String name, String... expected) throws InterruptedException {
        for (int i = 0; i < 50 && !groups(name).equals(Set.of(expected)); i++) Thread.sleep(100);
        assertEquals(Set.of(expected), groups(name));
    }

    private static Set<String> groups(String name) {
        User user = LuckPermsProvider.get().getUserManager().getUser(uuid(name));
        return user == null ? Set.of() : user.data().toCollection().stream()
            .filter(n -> n instanceof InheritanceNode).map(n -> ((InheritanceNode) n).getGroupName())
            .collect(Collectors.toSet());
    }

    static double balance(String name) {
        return Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider()
            .getBalance(Bukkit.getOfflinePlayer(uuid(name)));
    }

    /** The uuids of the members of a region. */
    static Set<String> regionMembers(String region) {
        return RedProtect.get().getAPI().getRegion(region, Bukkit.getWorld("world")).getMembers().stream()
            .map(PlayerRegion::getUUID).collect(Collectors.toSet());
    }
}
