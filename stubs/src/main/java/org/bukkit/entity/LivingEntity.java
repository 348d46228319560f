// Stand-in for Paper's org.bukkit.entity.LivingEntity: only what NovaterraGovernment calls.
package org.bukkit.entity;

public interface LivingEntity {

    Player getKiller();
}
