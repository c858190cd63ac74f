/*
 * Runs a websocket server on localhost:5555 that pushes JSON snapshots to every connected client,
 * each shaped as an event name plus a data payload. Clients ask for a snapshot by sending a JSON
 * object whose event field is gamerules or players. Websocket callbacks run on the library's own
 * threads, so each request is handed to the Bukkit scheduler and sendGameRules and sendPlayers run
 * on the server thread. The other classes call them from there too.
 */
package io.github.lornetia.icraft.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.lornetia.icraft.ICraft;
import io.github.lornetia.icraft.util.PVPHandler;

import java.net.InetSocketAddress;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class TransmitterServer extends WebSocketServer {
    private final ICraft plugin;
    private final PVPHandler pvpHandler;
    private final Gson gson;

    public TransmitterServer(ICraft plugin) {
        // Binding to localhost keeps the port reachable from this machine only.
        super(new InetSocketAddress("localhost", 5555));
        this.plugin = plugin;
        this.pvpHandler = plugin.getPVPHandler();
        // serializeNulls keeps members whose value is null, such as a missing game rule value, in
        // the output instead of dropping them.
        this.gson = new GsonBuilder().serializeNulls().create();
    }

    @Override
    public void onStart() {
        plugin.getLogger().info("Socket server started on localhost:5555");
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        plugin.getLogger().info("Python client connected");
        // broadcast sends the list to every connected client, not just the new one. Sent from the
        // server thread, as it alone may read the player list and PvP states.
        Bukkit.getScheduler().runTask(plugin, this::sendPlayers);
    }

    @Override
    public void onMessage(WebSocket socket, String msg) {
        JsonObject newMessage = gson.fromJson(msg, JsonObject.class);

        // Messages with any other event value are ignored.
        String event = newMessage.get("event").getAsString();

        if (event.equals("gamerules")) {
            Bukkit.getScheduler().runTask(plugin, this::sendGameRules);
        } else if (event.equals("players")) {
            Bukkit.getScheduler().runTask(plugin, this::sendPlayers);
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        plugin.getLogger().info("Python client disconnected");
        plugin.getLogger().info(reason);
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        plugin.getLogger().severe(e.getMessage());
    }

    public void sendGameRules() {
        JsonObject response = new JsonObject();
        JsonObject data = new JsonObject();

        // Game rules are read from the first loaded world only.
        World world = Bukkit.getWorlds().get(0);

        data.addProperty("pvp", pvpHandler.isGlobalPvpOn());
        data.addProperty("keepInventory", world.getGameRuleValue(GameRule.KEEP_INVENTORY));
        data.addProperty("doDaylightCycle", world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
        // Difficulty is sent as a boolean: PEACEFUL gives false, and EASY, NORMAL or HARD give
        // true.
        data.addProperty("difficulty", world.getDifficulty() != Difficulty.PEACEFUL);

        response.addProperty("event", "gamerules");
        response.add("data", data);

        broadcast(gson.toJson(response));
    }

    public void sendPlayers() {
        JsonObject response = new JsonObject();
        JsonArray data = new JsonArray();

        response.addProperty("event", "players");
        // The array is attached before it is filled; later adds still show because the object
        // holds the same array.
        response.add("data", data);

        for (Player player : Bukkit.getOnlinePlayers()) {
            JsonObject playerData = new JsonObject();
            playerData.addProperty("gamemode", player.getGameMode().name());
            playerData.addProperty("pvp", pvpHandler.getState(player));
            playerData.addProperty("name", player.getName());
            data.add(playerData);
        }

        broadcast(gson.toJson(response));
    }
}
