// Stand-in for Minecraft's ResourceLocation (the game can't be had here): a namespaced id such as "welnolia:led".
package net.minecraft.resources;

public final class ResourceLocation {
	public static final String DEFAULT_NAMESPACE = "minecraft";

	private final String namespace;
	private final String path;

	private ResourceLocation(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		if (!valid(namespace, false) || !valid(path, true)) {
			// Throws IllegalArgumentException here, where the game throws its own
			// ResourceLocationException, a RuntimeException, so a catch written for one does not
			// catch the other.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
		}
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
	}

	/** Parses "namespace:path", or "path" in the default namespace; null when either part is invalid. */
	public static ResourceLocation tryParse(String id) {
		final int colon = id.indexOf(':');
		final String namespace = colon <= 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
		final String path = id.substring(colon + 1);
		return valid(namespace, false) && valid(path, true) ? new ResourceLocation(namespace, path) : null;
	}

	private static boolean valid(String part, boolean path) {
		for (int i = 0; i < part.length(); i++) {
			final char c = part.charAt(i);
			if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
