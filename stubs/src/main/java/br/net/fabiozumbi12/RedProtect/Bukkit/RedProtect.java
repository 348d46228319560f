// Stand-in for the RedProtect plugin's main class: only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;

import org.bukkit.plugin.Plugin;

public class RedProtect implements Plugin {

    private static RedProtect instance;
    private final RedProtectAPI api = new RedProtectAPI();

    public RedProtect() {
        instance = this;
    }

    public static RedProtect get() {
        return instance;
    }

    public RedProtectAPI getAPI() {
        return api;
    }

    @Override
    public String getName() {
        return "RedProtect";
    }
}
