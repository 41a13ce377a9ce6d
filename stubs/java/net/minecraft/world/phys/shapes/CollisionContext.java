// Stand-in for Minecraft's CollisionContext (the game can't be had here): only its type is used.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
