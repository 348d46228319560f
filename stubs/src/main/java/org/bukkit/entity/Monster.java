// Stand-in for Paper's org.bukkit.entity.Monster: only what NovaterraGovernment calls.
package org.bukkit.entity;

public interface Monster extends LivingEntity {
}
