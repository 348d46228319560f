/*
 * Keeps LuckPerms in line with the rank enum. It creates any missing rank group along with that
 * rank's permission, moves a player into exactly one rank group on promotion, and reads a player's
 * rank back from their loaded groups. Group creation and promotion run through LuckPerms futures
 * that neither method waits on. Their failures are logged rather than thrown.
 */
package com.tornebex.rank;

import com.tornebex.GovernmentPlugin;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.InheritanceNode;

import org.bukkit.entity.Player;

public class RankManager {

    private final GovernmentPlugin plugin;
    private final LuckPerms luckPerms;

    public RankManager(GovernmentPlugin plugin, LuckPerms luckPerms) {
        this.plugin = plugin;
        this.luckPerms = luckPerms;
    }

    /**
     * Ensures all four NovaTerra groups exist in LuckPerms.
     * Creates them with default permissions if missing.
     */
    public void ensureGroupsExist() {
        for (RankType rank : RankType.values()) {
            String groupName = rank.getGroupName();
            luckPerms.getGroupManager().loadGroup(groupName).thenAccept(optional -> {
                // An empty Optional means the group does not exist yet. Creating it then adds the
                // permission node as a second asynchronous step.
                if (optional == null || optional.isEmpty()) {
                    luckPerms.getGroupManager()
                            .createAndLoadGroup(groupName)
                            .thenAccept(group -> addDefaultPermission(group, rank))
                            .exceptionally(ex -> {
                                plugin.getLogger().severe("[Ranks] Failed to create group: " + groupName + " — " + ex.getMessage());
                                return null;
                            });
                    plugin.getLogger().info("[Ranks] Created LuckPerms group: " + groupName);
                }
            });
        }
    }

    private void addDefaultPermission(Group group, RankType rank) {
        var data = group.data();
        // Each group receives only its own rank's permission node; for example, the baron group
        // gets the baron node.
        data.add(Node.builder(rank.getPermission()).build());
        luckPerms.getGroupManager().saveGroup(group);
    }

    /**
     * Promotes a player to newRank:
     *   1. Removes all conflicting NovaTerra group nodes
     *   2. Adds the new rank group node
     *   3. Saves the user
     * Runs on the async thread; safe to call from promotion logic.
     */
    public CompletableFuture<Void> promoteRank(UUID uuid, RankType newRank) {
        return luckPerms.getUserManager().loadUser(uuid)
                .thenAcceptAsync(user -> {
                    if (user == null) return;

                    NodeMap data = user.data();

                    // Removing every rank's inheritance node first and then adding the new one
                    // leaves the user in a single rank group, whether the new rank is higher or
                    // lower.
                    for (RankType r : RankType.values()) {
                        data.remove(InheritanceNode.builder(r.getGroupName()).build());
                    }

                    data.add(InheritanceNode.builder(newRank.getGroupName()).build());

                    luckPerms.getUserManager().saveUser(user);
                })
                .exceptionally(ex -> {
                    plugin.getLogger().severe("[Ranks] promoteRank failed uuid=" + uuid + " — " + ex.getMessage());
                    return null;
                });
    }

    /**
     * Reads the player's highest NovaTerra rank from their LuckPerms groups.
     * Checks in descending tier order: COUNT > BARON > HUNTER > NOMAD.
     */
    public RankType getRankFromLuckPerms(Player player) {
        // Only users already loaded in LuckPerms are read. An unloaded user, like a user with no
        // rank group, counts as Nomad.
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) return RankType.NOMAD;

        // Nomad is never looked for, since it is the fallback. A user in both the hunter and baron
        // groups yields BARON. Group names are matched ignoring case.
        for (RankType rank : new RankType[]{RankType.COUNT, RankType.BARON, RankType.HUNTER}) {
            boolean has = user.data().toCollection().stream()
                    .filter(n -> n instanceof InheritanceNode)
                    .map(n -> (InheritanceNode) n)
                    .anyMatch(n -> n.getGroupName().equalsIgnoreCase(rank.getGroupName()));
            if (has) return rank;
        }
        return RankType.NOMAD;
    }
}
