// Stand-in for the server's PlayerInventory: the items in the player's hands.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class PlayerInventory {

    private final Map<EquipmentSlot, ItemStack> hands = new EnumMap<>(EquipmentSlot.class);

    /**
     * An empty hand gives null here, where a server gives an air stack.
     */
    public ItemStack getItemInHand() {
        return hands.get(EquipmentSlot.HAND);
    }

    public void setItemInHand(ItemStack item) {
        hands.put(EquipmentSlot.HAND, item);
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return hands.get(slot);
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        hands.put(slot, item);
    }
}
