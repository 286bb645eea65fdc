// Stand-in for Minecraft's TooltipComponent, written from the mod's calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
