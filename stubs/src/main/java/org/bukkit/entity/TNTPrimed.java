// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
    Entity getSource();
}
