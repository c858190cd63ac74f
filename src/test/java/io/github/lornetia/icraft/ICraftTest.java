/*
 * Drives the ICraft plugin by typing lines to StandInServer's console and checks three things:
 * what the console prints, what goes to the ICraft logger, and what its WebSocket server on
 * localhost:5555 sends. All tests share one plugin and one server. Players joined by one test stay
 * online for the later ones, and global PVP keeps whatever value the last test left, so tests that
 * depend on it set it first. run captures printed output by swapping System.out around one console
 * line. Client reads socket traffic by queueing every message it receives.
 */
package io.github.lornetia.icraft;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.jupiter.api.Assertions.*;

import io.github.lornetia.icraft.util.PVPHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.*;

/** Starts the plugin once from plugin.yml, as port 5555 is fixed, and types console lines to it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ICraftTest {
    /**
     * JavaPlugin.getLogger names the logger after the main class's simple name, so this is the
     * plugin's own logger.
     */
    private static final Logger LOGGER = Logger.getLogger("ICraft");
    /**
     * A copy-on-write list, so lines added on any thread can be counted and sliced by the tests
     * without locking.
     */
    private static final List<String> log = new CopyOnWriteArrayList<>();
    private static ICraft plugin;
    private static PVPHandler handler;

    @BeforeAll
    static void start() throws Exception {
        // Attached before the plugin starts, so its start-up lines are caught too.
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        plugin = (ICraft) StandInServer.start();
        handler = plugin.getPVPHandler();
        // Waits up to 50 × 100 ms, five seconds in all, for the two start-up lines that
        // startLogsBothLines checks; it goes on without failing if they never arrive.
        for (int i = 0; i < 50 && log.size() < 2; i++) Thread.sleep(100);
    }

    /** Runs a console line and returns what it printed. */
    private static String run(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything printed between this swap and the restore is captured, including output of
        // the tick that console runs after the line. The trimmed result drops the trailing
        // newline, so a line that prints nothing gives an empty string.
        System.setOut(new PrintStream(printed, true, UTF_8));
        StandInServer.console(line);
        System.setOut(out);
        return printed.toString(UTF_8).trim();
    }

    private static class Client extends WebSocketClient {
        /**
         * onMessage fills this on the client's own thread and next drains it on the test thread,
         * hence a blocking queue.
         */
        private final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();

        /** Resets on close, so port 5555 is not held in TIME_WAIT for the next run. */
        Client() throws Exception {
            super(URI.create("ws://localhost:5555"));
            // Fails the test if the handshake does not complete.
            assertTrue(connectBlocking());
            getSocket().setSoLinger(true, 0);
        }

        String next() throws InterruptedException {
            // Gives null after five seconds without a message, which makes the callers' string
            // checks fail.
            return inbox.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onMessage(String message) {
            inbox.add(message);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {}

        @Override
        public void onClose(int code, String reason, boolean remote) {}

        @Override
        public void onError(Exception e) {}
    }

    @Test
    void startLogsBothLines() {
        assertTrue(log.containsAll(List.of("Socket server started on localhost:5555", "Finished setting up")));
    }

    @Test
    void pvpTogglesGlobalPvp() {
        // Set off first, so the first toggle turns it on whatever earlier tests left.
        handler.setGlobalPvpOn(false);
        int logged = log.size();
        assertEquals(GREEN + "Global PVP is now on", run("pvp"));
        assertEquals(RED + "Global PVP is now off", run("pvp"));
        // Only the lines logged during this test, in order, and without the colour codes the
        // console shows.
        assertEquals(List.of("Global PVP is now on", "Global PVP is now off"), log.subList(logged, log.size()));
    }

    @Test
    void pvpNameTogglesThatPlayerAndIgnoresOfflineNamesOrThreeArguments() {
        run("join Dave");
        assertEquals(GREEN + "PVP for Dave is now on", run("pvp Dave"));
        // Three arguments print nothing and leave Dave on, as the next check shows.
        assertEquals("", run("pvp Dave off now"));
        assertTrue(handler.getState(Bukkit.getPlayer("Dave")));
        assertEquals(RED + "Player is offline", run("pvp Nobody"));
        assertEquals(RED + "Player is offline", run("pvp Nobody on"));
    }

    @Test
    void pvpNameAndValueSetsThatPlayer() {
        run("join Erin");
        run("join Frank");
        // OFF in capitals is accepted.
        assertEquals(RED + "PVP for Erin is now off", run("pvp Erin OFF"));
        // Run as Frank, so the reply goes through Player.sendMessage and gains its [to Frank]
        // prefix.
        assertEquals("[to Frank] " + GREEN + "PVP for Frank is now on", run("as Frank pvp Frank true"));
        assertEquals(RED + "Values can only be on, off, true, false", run("pvp Frank maybe"));
        // The rejected value leaves Frank on.
        assertTrue(handler.getState(Bukkit.getPlayer("Frank")));
    }

    @Test
    void pvpTabCompletes() {
        run("join Hal");
        // The trailing space gives an empty argument. Every online player is offered, in list
        // order, including those joined by other tests.
        assertEquals(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList().toString(), run("tab pvp "));
        assertEquals("[on, off]", run("tab pvp Hal "));
    }

    @Test
    void tpallTeleportsEveryoneThenExplodes() {
        run("join Ivy");
        List<String> lines = run("tpall").lines().toList();
        // One teleport line for each online player, plus the explosion, which comes last.
        assertEquals(Bukkit.getOnlinePlayers().size() + 1, lines.size());
        assertTrue(lines.contains("Ivy teleported to world 0.0, 64.0, 0.0"));
        assertEquals("Explosion of power 100.0 at world 0.0, 64.0, 0.0", lines.get(lines.size() - 1));
    }

    @Test
    void damageNeedsGlobalPvpAndBothFlags() {
        run("join Kim");
        run("join Lee");
        handler.setGlobalPvpOn(false);
        List<String> hits = List.of("hit Kim Lee", "hit Kim Lee arrow", "hit Kim Lee tnt");
        hits.forEach(hit -> assertEquals("Damage cancelled", run(hit)));
        // Turns global PVP on, since it was set off above; then both players opt in.
        run("pvp");
        run("pvp Kim on");
        run("pvp Lee on");
        // An arrow or primed TNT whose shooter or source is Kim is ruled on like Kim's own hit.
        hits.forEach(hit -> assertEquals("Damage dealt", run(hit)));
    }

    @Test
    void canHitNeedsGlobalSwitchAndBothOptedIn() {
        // A fresh handler, apart from the plugin's, whose global switch starts off.
        PVPHandler pvp = new PVPHandler();
        Player a = new Player("A");
        Player b = new Player("B");
        pvp.setState(a, true);
        // Writing straight into the map counts the same as setState.
        pvp.getStates().put(b.getUniqueId(), true);
        // Both players are opted in, but the global switch is still off.
        assertFalse(pvp.canHit(a, b));
        pvp.setGlobalPvpOn(true);
        assertTrue(pvp.canHit(a, b));
        pvp.setState(b, false);
        assertFalse(pvp.canHit(a, b));
        // A player with no stored state counts as not opted in.
        assertFalse(pvp.canHit(a, new Player("Unknown")));
    }

    @Test
    void damageWithoutPlayersOnBothSidesIsNeverCancelled() {
        // With global PVP off, any player-on-player hit would be cancelled. So these events stay
        // uncancelled only because one side is not a player.
        handler.setGlobalPvpOn(false);
        Player player = new Player("Max");
        Entity mob = new Entity() {};
        // A mob hitting a player, an arrow with no shooter, TNT lit by a mob, and a player hitting
        // a mob.
        for (EntityDamageByEntityEvent event : List.of(new EntityDamageByEntityEvent(mob, player),
                new EntityDamageByEntityEvent((Projectile) () -> null, player),
                new EntityDamageByEntityEvent((TNTPrimed) () -> mob, player),
                new EntityDamageByEntityEvent(player, mob))) {
            Bukkit.getServer().getPluginManager().callEvent(event);
            assertFalse(event.isCancelled());
        }
    }

    @Test
    void connectSendsPlayersToEveryClient() throws Exception {
        run("join Ned");
        Client first = new Client();
        // The list sent on connect. Ned never toggled PVP, so he shows false.
        String players = first.next();
        assertTrue(players.matches("\\{\"event\":\"players\",\"data\":\\[.*"
                + "\\{\"gamemode\":\"SURVIVAL\",\"pvp\":false,\"name\":\"Ned\"}.*]}"));
        // A second connection makes the server send the same list to the first client again.
        new Client();
        assertEquals(players, first.next());
    }

    @Test
    void socketAnswersGamerulesAndPlayersAndNothingElse() throws Exception {
        Client client = new Client();
        // Drops the players list sent on connect.
        client.next();
        // Were the unknown event answered, that reply would be read next and the pattern below
        // would fail.
        client.send("{\"event\":\"other\"}");
        client.send("{\"event\":\"gamerules\"}");
        // doDaylightCycle is never set, so it is null. keepInventory is null until
        // commandsUpdateGameRulesATickLater sets it, and pvp and difficulty depend on which tests
        // ran before.
        assertTrue(client.next().matches("\\{\"event\":\"gamerules\",\"data\":\\{\"pvp\":(true|false),"
                + "\"keepInventory\":(true|null),\"doDaylightCycle\":null,\"difficulty\":(true|false)}}"));
        client.send("{\"event\":\"players\"}");
        assertTrue(client.next().startsWith("{\"event\":\"players\""));
    }

    @Test
    void joinAndQuitUpdateClients() throws Exception {
        Client client = new Client();
        client.next();
        run("join Carol");
        // Joining and quitting each send a fresh players list.
        assertTrue(client.next().contains("\"name\":\"Carol\""));
        run("quit Carol");
        String players = client.next();
        assertTrue(players.startsWith("{\"event\":\"players\"") && !players.contains("Carol"));
    }

    @Test
    void commandsUpdateGameRulesATickLater() throws Exception {
        run("join Olga");
        Client client = new Client();
        client.next();
        // Each command below is followed by a gamerules message carrying the new value.
        run("gamerule keepInventory true");
        assertTrue(client.next().contains("\"keepInventory\":true"));
        run("difficulty peaceful");
        // Peaceful is reported as false.
        assertTrue(client.next().contains("\"difficulty\":false"));
        // Read first because earlier tests leave global PVP either way; Olga's pvp with no
        // arguments flips it.
        boolean pvp = handler.isGlobalPvpOn();
        run("as Olga pvp");
        assertTrue(client.next().contains("\"pvp\":" + !pvp));
    }

    /**
     * Unannotated tests have Order.DEFAULT, so this one runs after all of them, when the socket is
     * no longer needed.
     */
    @Test
    @Order(Order.DEFAULT + 1)
    void stopFreesThePort() {
        plugin.onDisable();
        // Nothing listens on 5555 once the plugin is disabled, so the connection is refused.
        assertThrows(ConnectException.class, () -> new Socket("localhost", 5555));
    }
}
