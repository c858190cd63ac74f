// A stand-in for a Minecraft server, which no registry serves: it loads the plugin from plugin.yml
// and runs typed console lines, one tick after each, and a tick every 50 ms. Both hold one lock, which
// stands for the server thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    private static final CommandSender CONSOLE = message -> System.out.println(message);

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                console(line);
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        plugin.onDisable();
    }

    /** Creates the server, registers plugin.yml's commands and enables its main class. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin start() throws ReflectiveOperationException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        Server server = new Server();
        Bukkit.setServer(server);
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> server.commands.put(name, new Command()));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 50, 50);
        return plugin;
    }

    /** Runs one console line, then the tasks queued for the next tick. */
    public static synchronized void console(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                Bukkit.getOnlinePlayers().add(new Player(words[1]));
                call(new PlayerJoinEvent());
            }
            case "quit" -> {
                Player player = Bukkit.getPlayer(words[1]);
                call(new PlayerQuitEvent());
                Bukkit.getOnlinePlayers().remove(player);
            }
            case "hit" -> {
                Player attacker = Bukkit.getPlayer(words[1]);
                Entity damager = switch (words.length > 3 ? words[3] : "") {
                    case "arrow" -> (Projectile) () -> attacker;
                    case "tnt" -> (TNTPrimed) () -> attacker;
                    default -> attacker;
                };
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, Bukkit.getPlayer(words[2]));
                call(event);
                System.out.println(event.isCancelled() ? "Damage cancelled" : "Damage dealt");
            }
            case "tab" -> {
                // A trailing space gives an empty last argument, as typing one does.
                String[] typed = line.split(" ", -1);
                Command command = Bukkit.getServer().getPluginCommand(typed[1]);
                System.out.println(command.tabComplete(CONSOLE, typed[1], Arrays.copyOfRange(typed, 2, typed.length)));
            }
            case "as" -> {
                call(new PlayerCommandPreprocessEvent());
                dispatch(Bukkit.getPlayer(words[1]), Arrays.copyOfRange(words, 2, words.length));
            }
            default -> {
                call(new ServerCommandEvent());
                dispatch(CONSOLE, words);
            }
        }
        // Unlike a real server, every console line runs a tick straight after it, so tasks the
        // line queued are done before console returns.
        tick();
    }

    private static synchronized void tick() {
        Bukkit.getScheduler().tick();
    }

    private static void call(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
    }

    /** Runs a plugin's command, or one of Minecraft's own on the world and players. */
    private static void dispatch(CommandSender sender, String[] words) {
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        World world = Bukkit.getWorlds().get(0);
        switch (words[0]) {
            // Any rule name is stored and its value is parsed as a boolean, so anything but true
            // becomes false; Minecraft rejects unknown rules and bad values.
            case "gamerule" -> world.gameRules.put(args[0], Boolean.valueOf(args[1]));
            case "difficulty" -> world.difficulty = Difficulty.valueOf(args[0].toUpperCase());
            // Needs the target name, where Minecraft's gamemode falls back to the sender when a
            // player runs it.
            case "gamemode" -> Bukkit.getPlayer(args[1]).setGameMode(GameMode.valueOf(args[0].toUpperCase()));
            default -> {
                Command command = Bukkit.getServer().getPluginCommand(words[0]);
                if (command == null) sender.sendMessage("Unknown command");
                else command.execute(sender, words[0], args);
            }
        }
    }
}
