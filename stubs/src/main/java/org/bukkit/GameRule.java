// Stand-in for the Bukkit API.
package org.bukkit;

public final class GameRule<T> {
    /**
     * Only two rules exist here.
     */
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory");
    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>("doDaylightCycle");

    final String name;

    private GameRule(String name) {
        this.name = name;
    }
}
