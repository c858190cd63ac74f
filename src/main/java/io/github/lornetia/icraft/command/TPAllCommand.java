/*
 * Handles tpall: teleports every online player to the spawn point of the first loaded world and
 * then sets off an explosion of power 100 at that spot.
 */
package io.github.lornetia.icraft.command;

import io.github.lornetia.icraft.ICraft;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TPAllCommand implements CommandExecutor {
    private final ICraft plugin;

    public TPAllCommand(ICraft plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        World world = Bukkit.getWorlds().get(0);
        Location location = world.getSpawnLocation();
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.teleport(location);
        }

        // Runs after the teleport loop, so every player is already at the blast point.
        world.createExplosion(location, 100.0f);

        return true;
    }
}
