// Stand-in for Paper's org.bukkit.entity.Animals: only what NovaterraGovernment calls.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
}
