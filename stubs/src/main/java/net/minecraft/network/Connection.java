// Stand-in for Minecraft's Connection: the single-player stand-in hands packets over directly.
package net.minecraft.network;

public class Connection {
}
