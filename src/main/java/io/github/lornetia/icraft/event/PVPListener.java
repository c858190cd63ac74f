/*
 * Blocks damage between players when the shared PVP handler's canHit says no, tracing the real
 * attacker behind melee hits, projectiles and primed TNT.
 */
package io.github.lornetia.icraft.event;

import io.github.lornetia.icraft.ICraft;
import io.github.lornetia.icraft.util.PVPHandler;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class PVPListener implements Listener {
    private final ICraft plugin;
    private final PVPHandler pvpHandler;

    public PVPListener(ICraft plugin) {
        this.plugin = plugin;
        this.pvpHandler = plugin.getPVPHandler();
    }

    @EventHandler
    public void onPlayerAttack(EntityDamageByEntityEvent e) {
        // Only player victims are checked; damage to any other entity passes through untouched.
        if (e.getEntity() instanceof Player target) {
            if (e.getDamager() instanceof Player damager) {
                if (!pvpHandler.canHit(damager, target)) e.setCancelled(true);
            } else if (e.getDamager() instanceof Projectile projectile) {
                // Projectiles from non-player shooters, such as dispensers or mobs, are not
                // checked.
                if (projectile.getShooter() instanceof Player attacker) {
                    if (!pvpHandler.canHit(attacker, target)) e.setCancelled(true);
                }
            } else if (e.getDamager() instanceof TNTPrimed tnt) {
                // TNT lit by no player, or by a non-player source, is let through as well.
                if (tnt.getSource() instanceof Player attacker) {
                    if (!pvpHandler.canHit(attacker, target)) e.setCancelled(true);
                }
            }
        }
    }
}
