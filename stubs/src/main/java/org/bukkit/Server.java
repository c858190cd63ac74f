// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    /**
     * Always one world, named world.
     */
    private final List<World> worlds = List.of(new World("world"));
    private final Collection<Player> players = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    final Map<String, Command> commands = new HashMap<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    /**
     * A changeable list, where Bukkit's collection is read-only.
     */
    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    /** The online player of that name, case ignored, else null. */
    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }
}
