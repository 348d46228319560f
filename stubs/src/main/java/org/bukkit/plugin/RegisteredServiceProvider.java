// Stand-in for Paper's org.bukkit.plugin.RegisteredServiceProvider: only what NovaterraGovernment calls.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

    private final T provider;

    RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() { return provider; }
}
