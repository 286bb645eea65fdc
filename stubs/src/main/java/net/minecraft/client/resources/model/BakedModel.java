// Stand-in for Minecraft's BakedModel: names the item it was looked up for.
package net.minecraft.client.resources.model;

public final class BakedModel {
    private final String name;

    public BakedModel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
