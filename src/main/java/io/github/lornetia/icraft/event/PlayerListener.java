/*
 * Pushes a fresh player list to websocket clients whenever a player joins or leaves.
 */
package io.github.lornetia.icraft.event;

import io.github.lornetia.icraft.ICraft;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final ICraft plugin;

    public PlayerListener(ICraft plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        plugin.getSocket().sendPlayers();
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // Deferred one tick because during the quit event the leaving player is still counted
        // online and would otherwise appear in the list.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getSocket().sendPlayers());
    }
}
