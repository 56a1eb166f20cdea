// Stand-in for the server's EquipmentSlot: the hand a player uses.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
