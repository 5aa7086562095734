/*
 * Checks FileUtils helpers on a temporary tree: a 3-byte text file Bericht.TXT, a subfolder with a
 * 3000-byte file, and a second-level folder whose name contains a dot, holding a 40-byte file
 * without extension. The tests cover name and extension splitting, renaming when a file exists,
 * copying, line counting, recursive sizes (also from the Swing event thread), sorting, size
 * formatting, and path shortening both by segment count and by a label's pixel width. Expected
 * strings join parts with "/", so these assertions assume a Unix-style separator.
 */
package de.dalveno.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Datei- und Pfadhelfer (FileUtils).
 */
class FileUtilsTest {

	@TempDir
	Path tmp;

	@Test
	void dateienNamenUndGroessen() throws Exception {
		Path a = Files.writeString(tmp.resolve("Bericht.TXT"), "a\nb");
		Files.createDirectory(tmp.resolve("unter"));
		Files.write(tmp.resolve("unter").resolve("gross.bin"), new byte[3000]);
		// zweite Ordnerebene, deren Name einen Punkt hat; die Datei darin hat keine Extension
		Path liesmich = Files.createDirectory(tmp.resolve("unter").resolve("ordner.neu")).resolve("liesmich");
		Files.write(liesmich, new byte[40]);

		// getExt with true gives the lower-case extension, while splitPath keeps the original
		// "TXT".
		assertEquals("txt", FileUtils.getExt(a.toFile(), true));
		assertEquals("Bericht", FileUtils.getNameOhneExt(a.toFile()));
		assertEquals(tmp + "/Bericht.pdf", FileUtils.replaceExtension(a.toString(), ".pdf"));
		assertArrayEquals(new String[] { tmp.toString(), "Bericht", "TXT" }, FileUtils.splitPath(a.toString()));
		// Bericht.TXT exists, so the suggested name inserts 1 before the extension.
		assertEquals(tmp + "/Bericht1.TXT", FileUtils.renamedFileNameIfExists(a.toString()));
		// bloßer Dateiname (pom.xml liegt im Arbeitsverzeichnis): neuer Name im selben Ordner, nicht in /
		assertEquals("pom1.xml", FileUtils.renamedFileNameIfExists("pom.xml"));
		// The dot in "ordner.neu" is not taken as the start of an extension: the name part is the
		// whole path and the extension is empty. replaceExtension then appends ".txt" even though
		// its argument lacks the dot.
		assertArrayEquals(new String[] { liesmich.toString(), "" }, FileUtils.getFileNameAndExt(liesmich.toFile()));
		assertEquals(liesmich + ".txt", FileUtils.replaceExtension(liesmich.toString(), "txt"));
		assertEquals(tmp + File.separator, FileUtils.assertFileSep(tmp.toString()));

		String kopie = tmp.resolve("kopie.txt").toString();
		FileUtils.copyFile(a.toString(), kopie);
		assertEquals(2, FileUtils.getLinesCount(kopie));
		assertEquals(-1, FileUtils.getLinesCount(tmp.resolve("fehlt").toString()));
		// 3 bytes of "a\nb" in Bericht.TXT plus 3 in kopie.txt, plus 3000 and 40 in the
		// subfolders, gives 3046.
		assertEquals(3 + 3 + 3000 + 40, FileUtils.getFileFolderSize(tmp));
		assertEquals(3000, FileUtils.getFileFolderSize(tmp.resolve("unter").resolve("gross.bin")));
		// aus dem EDT aufgerufen (z. B. in einem ActionListener) kommt das Ergebnis ebenso
		long[] ausEdt = { -1 };
		// A preemptive 20-second timeout turns a call that blocks on the event thread into a test
		// failure instead of a hang.
		assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> SwingUtilities.invokeAndWait(() -> ausEdt[0] = FileUtils.getFileFolderSize(a)));
		assertEquals(3, ausEdt[0]);

		File[] dateien = tmp.toFile().listFiles();
		FileUtils.sortFiles(dateien);
		// After sorting, the folder "unter" comes before the files.
		assertEquals("unter", dateien[0].getName());
		// 1536 / 1024 = 1.5; the pattern accepts either decimal separator, since the locale
		// decides which one appears.
		assertTrue(FileUtils.sizeToStr(1536).matches("1[.,]5 KB"));
		assertEquals("500 B", FileUtils.sizeToStr(500));
	}

	@Test
	void pfadeKuerzen() {
		// Long paths keep their first five segments and the file name, with "..." in between;
		// backslash paths keep their separator; the three-segment /a/b/c stays unchanged.
		assertEquals("/home/user/a/b/c/.../datei.txt", FileUtils.pathShortener("/home/user/a/b/c/d/datei.txt"));
		assertEquals("C:\\Users\\me\\a\\b\\...\\datei.txt", FileUtils.pathShortener("C:\\Users\\me\\a\\b\\c\\datei.txt"));
		assertEquals("/a/b/c", FileUtils.pathShortener("/a/b/c"));
		JLabel label = new JLabel();
		label.setBounds(0, 0, 120, 20);
		// The result must fit the label's 120 pixels as measured by getStrLength in the label's
		// font.
		String kurz = FileUtils.pathLengthShorten(label, "/home/user/sehr/langer/pfad/zur/datei.txt");
		assertTrue(kurz.endsWith("datei.txt") && kurz.contains("..."), kurz);
		assertTrue(FileUtils.getStrLength(kurz, label.getFont()) <= 120);
		// ein Text ohne Trenner (LabelEllipsed) behält seinen ersten Buchstaben
		kurz = FileUtils.pathLengthShorten(label, "Ein sehr langer Statustext ohne Trenner");
		assertTrue(kurz.startsWith("Ein") && kurz.contains("..."), kurz);
	}
}
