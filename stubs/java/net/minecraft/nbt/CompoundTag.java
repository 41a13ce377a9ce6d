// Stand-in for Minecraft's CompoundTag (the game can't be had here): a keyed map of saved values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;

public class CompoundTag {
	private final TreeMap<String, Object> values = new TreeMap<>();

	public long[] getLongArray(String key) {
		// Arrays are cloned on the way in and out here; the game's tag stores and returns the same
		// array without copying it.
		return values.get(key) instanceof long[] array ? array.clone() : new long[0];
	}

	public boolean getBoolean(String key) {
		return values.get(key) instanceof Boolean value && value;
	}

	public void putLongArray(String key, long[] value) {
		values.put(key, value.clone());
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public Set<String> getAllKeys() {
		return values.keySet();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder("{");
		values.forEach((key, value) -> builder.append(builder.length() > 1 ? "," : "").append(key).append(':').append(value instanceof long[] array ? Arrays.toString(array) : value));
		return builder.append('}').toString();
	}
}
