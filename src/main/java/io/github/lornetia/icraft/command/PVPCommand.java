/*
 * Handles the pvp command, with all changes going to the shared PVP handler and being logged and
 * echoed to the sender. With no arguments it flips global PVP, with a player name it flips that
 * player's own PVP flag, and with a name plus a value it sets the flag outright. Tab completion
 * offers online player names for the first argument and on or off for the second.
 */
package io.github.lornetia.icraft.command;

import io.github.lornetia.icraft.ICraft;
import io.github.lornetia.icraft.util.PVPHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PVPCommand implements CommandExecutor, TabCompleter {
    private final ICraft plugin;
    private final PVPHandler pvpHandler;

    public PVPCommand(ICraft plugin) {
        this.plugin = plugin;
        pvpHandler = plugin.getPVPHandler();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any other argument count matches no case and falls through to return true silently;
        // since every path returns true, Bukkit never prints the command's usage text.
        switch (args.length) {
            case 0 -> {
                boolean current = pvpHandler.isGlobalPvpOn();
                pvpHandler.setGlobalPvpOn(!current);
                plugin.getLogger().info("Global PVP is now " + (!current ? "on" : "off"));
                // The message colour follows the new state: green for on, red for off.
                sender.sendMessage((!current ? ChatColor.GREEN : ChatColor.RED) +
                        "Global PVP is now " + (!current ? "on" : "off"));
            }
            case 1 -> {
                Player target = Bukkit.getPlayer(args[0]);
                // A null or not-online lookup ends with an error message and no state change.
                if (target != null && target.isOnline()) {
                    boolean current = pvpHandler.getState(target);
                    pvpHandler.setState(target, !current);
                    plugin.getLogger().info("PVP for " + target.getName() + " is now " + (!current ? "on" : "off"));
                    sender.sendMessage((!current ? ChatColor.GREEN : ChatColor.RED) + "PVP for " + target.getName() + " is now " + (!current ? "on" : "off"));
                } else {
                    sender.sendMessage(ChatColor.RED + "Player is offline");
                    return true;
                }
            }
            case 2 -> {
                Player target = Bukkit.getPlayer(args[0]);
                if (target != null && target.isOnline()) {
                    boolean value;
                    // Lower-casing first makes the value case-insensitive, so "ON" or "True" both
                    // give true; anything else, such as "yes", is rejected without changing state.
                    switch (args[1].toLowerCase()) {
                        case "on", "true" -> value = true;
                        case "off", "false" -> value = false;
                        default -> {
                            sender.sendMessage(ChatColor.RED + "Values can only be on, off, true, false");
                            return true;
                        }
                    }
                    pvpHandler.setState(target, value);
                    plugin.getLogger().info("PVP for " + target.getName() + " is now " + (value ? "on" : "off"));
                    sender.sendMessage((value ? ChatColor.GREEN : ChatColor.RED) +
                            "PVP for " + target.getName() + " is now " + (value ? "on" : "off"));
                } else {
                    sender.sendMessage(ChatColor.RED + "Player is offline");
                    return true;
                }
            }
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> options = new ArrayList<>();
        switch (args.length) {
            case 1 -> Bukkit.getOnlinePlayers().forEach(player -> options.add(player.getName()));
            case 2 -> {
                // Only on and off are suggested, though true and false are accepted too.
                options.add("on");
                options.add("off");
            }
        }

        return options;
    }
}
