/*
 * Plugin entry point that creates one shared PVP state holder and a local websocket server, then
 * registers the event listeners and the pvp and tpall command executors, which all reach that
 * shared state through the getters. On shutdown the socket server is stopped.
 */
package io.github.lornetia.icraft;

import io.github.lornetia.icraft.command.PVPCommand;
import io.github.lornetia.icraft.command.TPAllCommand;
import io.github.lornetia.icraft.event.CommandListener;
import io.github.lornetia.icraft.event.PVPListener;
import io.github.lornetia.icraft.event.PlayerListener;
import io.github.lornetia.icraft.net.TransmitterServer;
import io.github.lornetia.icraft.util.PVPHandler;

import org.bukkit.plugin.java.JavaPlugin;

public final class ICraft extends JavaPlugin {
    private PVPHandler pvpHandler;
    private TransmitterServer socket;

    @Override
    public void onEnable() {
        // Must be created before the socket server, since the TransmitterServer constructor reads
        // getPVPHandler and would otherwise keep null.
        pvpHandler = new PVPHandler();
        socket = new TransmitterServer(this);
        socket.start();

        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new PVPListener(this),this);
        getServer().getPluginManager().registerEvents(new CommandListener(this), this);

        getCommand("pvp").setExecutor(new PVPCommand(this));
        getCommand("tpall").setExecutor(new TPAllCommand(this));

        getLogger().info("Finished setting up");
    }

    @Override
    public void onDisable() {
        try {
            socket.stop();
        } catch (InterruptedException ignored) {}
    }

    public PVPHandler getPVPHandler() {
        return pvpHandler;
    }

    public TransmitterServer getSocket() {
        return socket;
    }
}
