/*
 * Rebroadcasts the game rules to websocket clients after any player or console command, since a
 * command may have changed a rule or the difficulty.
 */
package io.github.lornetia.icraft.event;

import io.github.lornetia.icraft.ICraft;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandListener implements Listener {
    private final ICraft plugin;

    public CommandListener(ICraft plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent command) {
        // runTask defers the send to a later tick, after the command has actually run, so the
        // snapshot shows its effect.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getSocket().sendGameRules());
    }

    @EventHandler
    public void onServerCommand(ServerCommandEvent command) {
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getSocket().sendGameRules());
    }
}
