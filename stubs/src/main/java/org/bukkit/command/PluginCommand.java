// Stand-in for Paper's org.bukkit.command.PluginCommand: only what NovaterraGovernment calls.
package org.bukkit.command;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final String usage;
    private final JavaPlugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, JavaPlugin owner) {
        super(name);
        this.usage = usage == null ? "/" + name : usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    // Host side: runs the command as Bukkit does, sending the usage when the executor returns false.
    public void execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + getName() + "': the plugin is disabled.");
            return;
        }
        try {
            if (!executor.onCommand(sender, this, label, args)) {
                for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
            }
        } catch (Throwable e) {
            // The error is logged and dropped in this stub; Bukkit instead throws a
            // CommandException with this message, and the sender is told that an internal error
            // occurred.
            owner.getLogger().log(Level.SEVERE,
                "Unhandled exception executing command '" + label + "' in plugin " + owner.getName(), e);
        }
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }
}
