// Stand-in for Paper's org.bukkit.OfflinePlayer: only what NovaterraGovernment calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
