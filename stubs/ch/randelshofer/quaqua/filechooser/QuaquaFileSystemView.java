package ch.randelshofer.quaqua.filechooser;

// Stand-in (stubs/): replaces the outside class of this name, which no package registry serves.
// Only the members that de.dalveno.tools.FileUtils calls: the file system view and its boot volume.

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class QuaquaFileSystemView {

	private static final QuaquaFileSystemView VIEW = new QuaquaFileSystemView();

	public static QuaquaFileSystemView getQuaquaFileSystemView() {
		return VIEW;
	}

	/** Der Startdatentraeger: der Eintrag unter /Volumes, der auf "/" zeigt (Mac), sonst "/". */
	public File getSystemVolume() {
		Path root = Paths.get("/");
		Path volumes = Paths.get("/Volumes");
		if (Files.isDirectory(volumes)) {
			try (Stream<Path> eintraege = Files.list(volumes)) {
				for (Path p : (Iterable<Path>) eintraege::iterator) {
					if (p.toRealPath().equals(root))
						return p.toFile();
				}
			} catch (IOException e) {
				// dann eben die Wurzel
			}
		}
		return root.toFile();
	}
}
