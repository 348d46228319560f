// Stand-in for Paper's org.bukkit.event.Event: only what NovaterraGovernment calls.
package org.bukkit.event;

public abstract class Event {
}
