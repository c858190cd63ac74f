/*
 * Tracks a per-player PVP flag keyed by UUID plus one global switch, and allows a hit only when
 * the switch and both players' flags are on.
 */
package io.github.lornetia.icraft.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PVPHandler
{
    private final Map<UUID, Boolean> states = new HashMap<>();
    private boolean globalPvpOn;

    /**
     * Returns the live map itself, so changes made by callers alter the stored states.
     */
    public Map<UUID, Boolean> getStates()
    {
        return this.states;
    }

    public void setState(Player player, boolean state)
    {
        this.setState(player.getUniqueId(), state);
    }

    public void setState(UUID player, boolean state)
    {
        this.states.put(player, state);
    }

    public boolean getState(Player player)
    {
        return this.getState(player.getUniqueId());
    }

    public boolean getState(UUID player)
    {
        // A player who was never set counts as having PVP off.
        return this.states.getOrDefault(player, false);
    }

    public void setGlobalPvpOn(boolean globalPvpOn)
    {
        this.globalPvpOn = globalPvpOn;
    }

    public boolean isGlobalPvpOn()
    {
        return this.globalPvpOn;
    }

    public boolean canHit(Player damager, Player target)
    {
        // Both sides must opt in: a damager set to true hitting an unset target gives false.
        return this.isGlobalPvpOn() && this.getState(damager) && this.getState(target);
    }
}
