// Stand-in for the server's Enchantment: a few enchantments, found by their Bukkit names.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public final class Enchantment {

    private static final Map<String, Enchantment> byName = new HashMap<>();

    static {
        for (String name : new String[] {"DURABILITY", "LUCK", "MENDING", "SILK_TOUCH"}) {
            byName.put(name, new Enchantment());
        }
    }

    private Enchantment() {
    }

    // null for a name the server does not have
    public static Enchantment getByName(String name) {
        return byName.get(name);
    }
}
