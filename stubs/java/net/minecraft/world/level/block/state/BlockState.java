// Stand-in for Minecraft's BlockState (the game can't be had here): a block with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	public Block getBlock() {
		return block;
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
		}
		return property.getValueClass().cast(values.get(property));
	}

	/**
	 * Adds a missing property and takes any value, where the game throws IllegalArgumentException
	 * for both.
	 */
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		final Map<Property<?>, Comparable<?>> newValues = new HashMap<>(values);
		newValues.put(property, value);
		return new BlockState(block, newValues);
	}
}
