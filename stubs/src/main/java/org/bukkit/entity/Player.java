// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public class Player implements Entity, CommandSender, ProjectileSource {
    private final String name;
    private volatile GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name) {
        this.name = name;
    }

    /** Derived from the name, so a player who quits and rejoins keeps the same id. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    /**
     * Only prints, where Bukkit moves the player and returns whether that worked.
     */
    public void teleport(Location location) {
        System.out.println(name + " teleported to " + location);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
