// Stand-in for NeoForge's FMLPaths (NeoForge can't be had here): the game directory is run/ under the working
// directory, or the one the system property "gameDir" names; a missing folder is created, as the loader does.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR;

	public Path get() {
		final Path path = Path.of(System.getProperty("gameDir", "run"), "config");
		try {
			return Files.createDirectories(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
