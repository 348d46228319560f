// Stand-in server: does the host's part for NovaterraGovernment, driven by console lines, printing what players are shown.
package com.tornebex.stubs;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.luckperms.api.LuckPerms;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {

    private final File root;
    private final PrintStream out;
    private final List<String> standIns;
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { out.println("[console] " + message.replaceAll("(?i)§[0-9a-fk-orx]", "")); }
        public void sendMessage(Component message) { out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(message)); }
        public boolean hasPermission(String permission) { return true; }
        public Server getServer() { return StandInServer.this; }
    };
    private JavaPlugin plugin;

    public StandInServer(File root, PrintStream out, String... standIns) {
        this.root = root;
        this.out = out;
        this.standIns = List.of(standIns);
    }

    public void start() {
        Bukkit.setServer(this);
        worlds.put("world", new World("world"));
        for (String name : standIns) {
            Plugin standIn = name.equals("RedProtect") ? new RedProtect() : () -> name;
            pluginManager.addPlugin(standIn);
            if (name.equals("LuckPerms")) servicesManager.register(LuckPerms.class, LuckPermsStandIn.create(), standIn, ServicePriority.Normal);
            if (name.equals("Vault")) servicesManager.register(Economy.class, economy, standIn, ServicePriority.Normal);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (Files.exists(userCache())) Files.readAllLines(userCache()).stream().map(l -> l.split(" "))
                .forEach(f -> names.put(UUID.fromString(f[0]), f[1]));
            Map<String, Object> yml = new Yaml().load(in);
            String name = (String) yml.get("name");
            plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            Map<?, ?> declared = yml.get("commands") instanceof Map<?, ?> map ? map : Map.of();
            declared.forEach((command, properties) -> commands.put((String) command, new PluginCommand((String) command,
                properties instanceof Map<?, ?> p ? (String) p.get("usage") : null, plugin)));
            plugin.init(name, new File(root, "plugins/" + name), this, commands, out);
            pluginManager.addPlugin(plugin);
            plugin.getLogger().info("Enabling " + name + " v" + yml.get("version"));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.setEnabled(true);
    }

    public void execute(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        out.println("> " + line);
        try {
            if (w.length > 1 && w[1].startsWith("/")) {
                command(w[0].equals("console") ? console : online(w[0]), w);
                return;
            }
            switch (w[0] + " " + w.length) {
                case "join 2" -> join(w[1]);
                case "quit 2" -> quit(online(w[1]));
                case "op 2" -> {
                    // Op status is kept only in memory, where Paper saves it to ops.json.
                    ops.add(uuid(w[1]));
                    Player player = known.get(uuid(w[1]));
                    if (player != null) player.op = true;
                }
                case "money 3" -> economy.setBalance(uuid(w[1]), Double.parseDouble(w[2]));
                case "kill 3" -> kill(online(w[1]), w[2]);
                case "wand 5" -> wand(online(w[1]), w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                case "move 4" -> move(online(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                case "click 3", "click 4" -> click(online(w[1]), Integer.parseInt(w[2]), w.length == 4 && w[3].equals("shift"));
                case "tick 1", "tick 2" -> scheduler.tick(w.length == 2 ? Long.parseLong(w[1]) : 1);
                case "stop 1" -> stop();
                default -> out.println("Unknown action: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("Unknown action: " + line);
        }
    }

    public void stop() {
        if (plugin != null) plugin.setEnabled(false);
    }

    // The names of everyone who has ever played here, a "uuid name" line each, as Paper keeps them in its user cache
    private Path userCache() {
        return root.toPath().resolve("usercache.txt");
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // An online player by name; an offline or unknown one makes the line an unknown action.
    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void command(CommandSender sender, String[] w) {
        String label = w[1].substring(1);
        // Only the command names from plugin.yml are looked up, so an alias declared there gets
        // "Unknown command.", unlike Paper, which registers aliases too.
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, label, Arrays.copyOfRange(w, 2, w.length));
    }

    private void join(String name) {
        UUID uuid = uuid(name);
        if (online.containsKey(uuid)) return;
        Player player = known.computeIfAbsent(uuid, id -> new Player(this, id, name, new Location(getWorld("world"), 0.5, 64, 0.5), out));
        player.op = ops.contains(uuid);
        online.put(uuid, player);
        if (names.put(uuid, name) == null) {
            try {
                Files.write(userCache(), names.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toList());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        // The menu is dropped without an inventory close event, which Paper fires when a player
        // quits.
        player.menu = null;
    }

    private void kill(Player player, String kind) {
        LivingEntity victim = switch (kind) {
            case "monster" -> (Monster) () -> player;
            case "animal" -> (Animals) () -> player;
            default -> throw new IllegalArgumentException(kind);
        };
        pluginManager.callEvent(new EntityDeathEvent(victim));
    }

    private void wand(Player player, String click, int x, int z) {
        Action action = switch (click) {
            case "left" -> Action.LEFT_CLICK_BLOCK;
            case "right" -> Action.RIGHT_CLICK_BLOCK;
            default -> throw new IllegalArgumentException(click);
        };
        pluginManager.callEvent(new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(),
            new Block(x, z), EquipmentSlot.HAND));
    }

    private void move(Player player, int x, int z) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), new Location(player.getWorld(), x + 0.5, 64, z + 0.5));
        pluginManager.callEvent(event);
        // The new location is taken even when a listener cancels the event, unlike Paper, which
        // keeps the player at the starting location.
        player.location = event.getTo();
    }

    private void click(Player player, int slot, boolean shift) {
        Inventory menu = player.menu;
        if (menu == null) {
            player.sendMessage("no menu open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(menu, slot, shift);
        pluginManager.callEvent(event);
        ItemStack item = slot < menu.getSize() ? menu.getItem(slot) : null;
        // An uncancelled click moves the item straight into the player's inventory, with or
        // without shift, where Paper puts it on the cursor for a plain click.
        if (!event.isCancelled() && item != null) {
            menu.setItem(slot, null);
            player.getInventory().addItem(item);
            player.sendMessage("took " + item.getType());
        }
        if (player.menu == menu) player.openInventory(menu);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), System.out, "LuckPerms", "Vault", "RedProtect");
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.execute(line);
            if (line.trim().equals("stop")) break;
        }
        server.stop();
    }
}
