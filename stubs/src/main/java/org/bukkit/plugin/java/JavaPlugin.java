// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** Named after the plugin, whose name is its main class's. */
    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public Command getCommand(String name) {
        return getServer().getPluginCommand(name);
    }
}
