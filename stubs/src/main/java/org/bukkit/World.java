// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class World {
    final String name;
    final Location spawn = new Location(this, 0, 64, 0);
    volatile Difficulty difficulty = Difficulty.EASY;
    // Game rules by name; a rule that was never set is absent.
    final Map<String, Object> gameRules = new ConcurrentHashMap<>();

    World(String name) {
        this.name = name;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule.name);
    }

    public void createExplosion(Location location, float power) {
        System.out.println("Explosion of power " + power + " at " + location);
    }
}
