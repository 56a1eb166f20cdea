// Stand-in for the server's Material: the item types the project uses.
package org.bukkit;

public enum Material {
    AIR, PAPER
}
