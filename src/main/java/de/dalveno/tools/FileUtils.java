package de.dalveno.tools;

import ch.randelshofer.quaqua.filechooser.QuaquaFileSystemView;

import de.dalveno.comp.LabelEllipsed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang3.StringUtils;

public final class FileUtils {
	public static final int DEFAULT_SHORTENER_THRESHOLD = 4;
	public static final String SHORTENER_BACKSLASH_REGEX = "\\\\";
	public static final String SHORTENER_SLASH_REGEX = "/";
	public static final String SHORTENER_BACKSLASH = "\\";
	public static final String SHORTENER_SLASH = "/";
	public static final String SHORTENER_ELLIPSE = "...";

	public static final String VOLUMES_AS_STRING = "/Volumes";
	public static final File VOLUMES_AS_FILE = new File(VOLUMES_AS_STRING);
	public static final Path VOLUMES_AS_PATH = VOLUMES_AS_FILE.toPath();
	private static final int KB = 1024;
	private static final int MB = 1048576;
	private static final int GB = 1073741824;
	private static QuaquaFileSystemView quaquaFileSystemView;
	private static long size = 0L;

	private FileUtils() {
	}

	// Kürzt langen Datei- oder Ordnernamen ein:
	// gibt einen gekürzten String aus
	public static String pathShortener(String path) {
		return pathShortener(path, DEFAULT_SHORTENER_THRESHOLD);
	}
	/**
	 * Kürzt Pfade mit mehr als threshold Elementen: die ersten Elemente bleiben, dann Ellipse und das letzte Element
	 * 
	 * @param path
	 * @param threshold
	 * @return
	 */
	public static String pathShortener(String path, int threshold) {
		String regex = SHORTENER_BACKSLASH_REGEX, sep = SHORTENER_BACKSLASH;
		// Sind / oder \ die Trenner?
		if (path.indexOf(SHORTENER_SLASH) > -1) {
			regex = SHORTENER_SLASH_REGEX;
			sep = SHORTENER_SLASH;
		}
		String[] pathtemp = path.split(regex);
		int elem = 0;
		String[] newtemp = new String[pathtemp.length];
		int j=0;
		// Drops empty segments from leading, doubled or trailing separators. elem counts the kept
		// ones, and the array's tail past elem stays null.
		for (int i=0; i<pathtemp.length; i++) {
			if (!pathtemp[i].equals("")) {
				newtemp[j++] = pathtemp[i];
				elem++;
			}
		}
		pathtemp = newtemp;

		if (elem > threshold) {
			StringBuilder sb = new StringBuilder();
			int index = 0;

			// Laufwerksbuchstabe?
			int pos2dots = path.indexOf(":");
			if (pos2dots > 0) {
				sb.append(path.substring(0, pos2dots+2));
				index++;
				// An extra slash only when the first element is longer than a two-character drive
				// such as C:.
				if (path.indexOf(":"+SHORTENER_SLASH) > 0 && pathtemp[0].length() > 2) {
					sb.append(SHORTENER_SLASH);
				}
			} else {
				// UNC-Pfad?
				boolean isUNC = path.substring(0,2).equals(SHORTENER_BACKSLASH_REGEX);
				if (isUNC) {
					sb.append(SHORTENER_BACKSLASH).append(SHORTENER_BACKSLASH);
				} else if (path.startsWith(SHORTENER_SLASH)) { // absoluter Pfad (Mac/Unix)
					sb.append(SHORTENER_SLASH);
				}
			}

			// Copies elements up to index threshold, never the last one, which is appended after
			// the loop.
			for (; index <= threshold && index < (elem-1); index++) {
				sb.append(pathtemp[index]).append(sep);
			}

			if (index == (elem-1)) {
				sb.append(pathtemp[elem -1]);
			} else {
				sb.append(SHORTENER_ELLIPSE).append(sep).append(pathtemp[elem -1]);
			}

			return sb.toString();
		}
		return path;
	}

	public static String pathLengthShorten_Schongut(JLabel label, String path) {
		if (path == null) return null;
		if ((label == null)) return null;
		
		// A label not yet laid out has width 0, so any non-empty path then counts as too wide.
		int labelWidth = label.getWidth();
		Outp.sysErr(labelWidth, "labelWidth");
		
		Font font = label.getFont();

		// A 1x1 image supplies a Graphics for FontMetrics, so widths are measured without the
		// label being shown.
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);

		JLabel clone = new JLabel();
		clone.setFont(font);
		clone.setBounds(label.getBounds());
		clone.setText(path);

		int aktStringWidth = fm.stringWidth(path);
		Outp.sysErr(aktStringWidth, "aktStringWidth 1");
		if (aktStringWidth <= labelWidth) { // Der Pfad passt vollständig hinein
			return path;
		}
		StringBuilder sb = new StringBuilder();
		String aktString = "";

		// Dateinamen rückwärts auslesen und in einen StringBuilder schreiben
		int lastI = 0;
		// Reads the file name backwards up to the last / or \. Index 0 is never read. lastI ends
		// at the separator's index, which is how many leading characters may later go before the
		// ellipsis.
		for (int i = path.length() -1; i > 0; i--) {
			lastI = i;
			if ((path.charAt(i) == '/') || (path.charAt(i) == '\\')) {
				break;
			}
			sb.insert(0, path.charAt(i));
		}
		aktString = sb.toString();
		Outp.sysErr("Dateiname : "+aktString);

		StringBuilder sbEllipse = new StringBuilder(aktString);
		sbEllipse.insert(0, SHORTENER_ELLIPSE);
		String aktStringMitEllipse = sbEllipse.toString();
		Outp.sysErr("Dateiname mit Ellipse : "+aktStringMitEllipse);
		aktStringWidth = fm.stringWidth(aktStringMitEllipse);
		Outp.sysErr("aktStringWidth mit Ellipse : "+aktStringWidth);
		if (aktStringWidth >= labelWidth) { // Schon der Dateiname mit Ellipse passt nicht hinein
			int ellipseLength = SHORTENER_ELLIPSE.length();
			StringBuilder sbMitEllipse = new StringBuilder(SHORTENER_ELLIPSE);
			// Inserts each name character right after the ellipsis, building ... plus the end of
			// the name. It returns the text from just before the width was exceeded.
			for (int i = aktString.length() -1; i > 0; i--) {
				sbMitEllipse.insert(ellipseLength, aktString.charAt(i));
				
				aktStringMitEllipse = sbMitEllipse.toString();
				if (fm.stringWidth(aktStringMitEllipse) > labelWidth) {
					sbMitEllipse.deleteCharAt(ellipseLength);
					return sbMitEllipse.toString();
				}
			}
			aktString = SHORTENER_ELLIPSE + aktString.substring(SHORTENER_ELLIPSE.length());
			Outp.sysErr("aktString 1a : "+aktString);
			return aktString;
		} else {
			Outp.sysErr("lastI : "+lastI); // So viele Zeichen haben wir zum Einfügen
			int i = 0;
			// Puts leading path characters before the ellipsis one by one and returns the last
			// text that stayed below the width.
			for (i = 0; i < lastI; i++) {
				sbEllipse.insert(i, path.charAt(i));
				aktString = sbEllipse.toString();
				aktStringWidth = fm.stringWidth(aktString);
				Outp.sysErr("aktStringWidth 2 : "+aktStringWidth);
				if (aktStringWidth >= labelWidth) {
					aktString = aktString.substring(0,aktString.length() -1);
					Outp.sysErr("aktString 2 : "+aktString);		
					sbEllipse.deleteCharAt(i);
					return sbEllipse.toString();
				}
			}
		}
		Outp.sysErr("aktStringWidth 3 : "+aktStringWidth);
		Outp.sysErr("aktString 3 : "+aktString);		

		return aktString;
	}

	public static String getResizedText(LabelEllipsed label, JComponent parent, String text) {
		// Nur mit labels
		if (((label == null) | (parent == null))) {
			return "";
		}
		
		JLabel clone = new JLabel(label.getText());
		clone.setFont(label.getFont());
		
		clone.setText(text);
		
		
		return pathLengthShorten(label, text);
	}
	
	public static void resizeLabelText(JLabel label, JComponent parent) {
		// Nur mit labels
		if (((label == null) | (parent == null))) {
			return;
		}
		// Border insets are subtracted so the text fits inside the border.
		int neueBreite = parent.getWidth(); // Breite über width ermitteln, evtl. nimmt die Componente die Breite nicht an
			
		if ((parent != null) && (parent.getBorder() != null)) {
			Insets insets = parent.getBorder().getBorderInsets(parent);
			neueBreite -= (insets.left + insets.right);
		}
		
		resizeLabelText(label, neueBreite);
	}
	
	
	public static void resizeLabelText(JLabel label, int width) {
		int anzBuchstaben = getResizedWidth(label, width);
		// The limit is two characters less than what fits: 20 fitting characters give a limit of
		// 18.
		String neu = pathLengthShortener(label.getText(), anzBuchstaben-2);
		label.setText(neu);
	}
	
	// Diese Prozedur füllt mit fueller den String rechts und links auf, bis die übergebene Weite erreicht wird
	public static void fillLabel(JLabel label, int width, String... fueller) {
		JLabel clone = new JLabel(label.getText());
		clone.setFont(label.getFont());
		int sWidth = getStrWidthInLabel(clone);
		String fill = clone.getText();
		String myFueller = Tools.getOpt(fueller, " ");
		boolean vorne = true;
		// Pads left first, then right, alternating. The filler must add width, because the loop
		// ends only once the measured width reaches width.
		while (sWidth < width) {
			if (vorne) {
				fill = myFueller + fill;
			} else {
				fill = fill + myFueller;
			}
			vorne = !vorne;
			clone.setText(fill);
			sWidth = getStrWidthInLabel(clone);
		}
		label.setText(clone.getText());
	}
	
	// Gibt zurück wie viele Buchstaben (wahrscheinlich) in das übergebene Label hineinpassen
	// Benutzung vor allem um FileNamen zu verkürzen, Ellipse (...) anzuhängen und wieder mit identischem Font-Metrics
	// in ein JLabel der berechneten Breite zu schreiben 
	public static int getResizedWidth(JLabel label, int max) {
		JLabel clone = new JLabel(label.getText());
		
		// A max of 0 or less skips measuring and returns the full text length.
		if (max > 0) {
			clone.setFont(label.getFont());
			int sWidth = getStrWidthInLabel(clone);
			while (sWidth > max) {
				String s = clone.getText();
				clone.setText(s.substring(0, s.length()-1));
				sWidth = getStrWidthInLabel(clone);
			}
		}
		return clone.getText().length();
	}

	public static int getStrWidthInLabel(JLabel label) {
		Font font = label.getFont();
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		return fm.stringWidth(label.getText());
	}
	public static int getStrHeight(JLabel label) {
		Font font = label.getFont();
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		return fm.getHeight();
	}

	public static int getStrLength(String s) {
		return getStrWidthInLabel(new JLabel(s));
	}

	public static int getStrLength(String s, Font font) {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		return fm.stringWidth(s);
	}

	public static int getStrHeight(String s, Font font) {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		return fm.getHeight();
	}

	public static Dimension getStrDim(String s, Font font) {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);
		return new Dimension(fm.stringWidth(s), fm.getHeight());
	}

	/**
	 * Kürzt einen Pfad auf die angegebene Zeichenanzahl; der Dateiname bleibt hinten erhalten, davor steht eine Ellipse
	 * @param path Der zu kürzende Pfad
	 * @param length Die maximale Länge des Ergebnisses
	 * @return Der gekürzte Pfad
	 */
	public static String pathLengthShortener(String path, int length) {
		// Limits below 5 and strings already short enough come back unchanged.
		if (path == null) {
			return null;
		}
		if (length < 5) {
			return path;
		}
		if (path.length() <= length) {
			return path;
		}

		char[] shortPathArray = new char[length];
		char[] pathArray = path.toCharArray();
		char[] ellipseArray = SHORTENER_ELLIPSE.toCharArray();
		
		// Dateinamen anfügen
		int pathindex = pathArray.length -1;
		int shortpathindex = length-1;
		int i = 0;
		for (i = 0; i < length; i++) {
			// Copies the file name from the end into the right end of the result, stopping at the
			// last / or \ or when length characters are filled.
			if ((pathArray[pathindex-i] == '/') | (pathArray[pathindex-i] == '\\')) {
				break;
			}
			shortPathArray[shortpathindex-i] = pathArray[pathindex-i];
		}
		
		// Example: /data/projects/alpha/report.txt with length 20 copies report.txt (10
		// characters), so free is 10.
		int free = (length - i);

		// Ein Pfad ist zu lang, wenn sein Dateiname plus die benötigte Ellipse allein zu lang ist
		// Ellipse wird direkt eingetragen
		if (free < SHORTENER_ELLIPSE.length()) { // wenn im vorderen Bereich, für den Ellipse-String, nicht genug Platz ist 
			for (int j = 0; j < ellipseArray.length; j++) {
				shortPathArray[j] = ellipseArray[j];
			}
		} // Sonst wird der Pfad vorne übernommen und mit der Ellipse gekürzt
		else {
			// Start des bearbeiteten Arrays mit dem unveränderten Pfad belegen
			int j;
			// Keeps free-3 leading characters and puts the ellipsis right before the file name.
			// The separator in front of the name is dropped: the example above gives
			// /data/p...report.txt.
			for (j = 0; j+ellipseArray.length < free; j++) {
				shortPathArray[j] = pathArray[j];
			}
			// An dieser Stelle j ist schon erhöht! hinzufügen der Ellipse
			int k = 0;
			for (k=0; j+k < free; k++) {
				shortPathArray[j+k] = ellipseArray[k];
			}
			
		}

		Outp.sysOut("new String(shortPathArray): "+new String(shortPathArray));
		return new String(shortPathArray);
	}
	public static String pathLengthShorten(JLabel label, String path) {
		if (path == null) return null;
		if ((label == null)) return null;
		
		int labelWidth = label.getWidth();
		
		
		Font font = label.getFont();

		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = img.getGraphics().getFontMetrics(font);

		
		int aktStringWidth = fm.stringWidth(path);
		if (aktStringWidth <= labelWidth) { // Der Pfad passt vollständig hinein
			return path;
		}
		StringBuilder sb = new StringBuilder();
		String aktString = "";

		// Dateinamen rückwärts auslesen und in einen StringBuilder schreiben
		int lastI = 0;
		for (int i = path.length() -1; i >= 0; i--) {
			lastI = i;
			if ((path.charAt(i) == '/') || (path.charAt(i) == '\\')) {
				break;
			}
			sb.insert(0, path.charAt(i));
		}
		aktString = sb.toString();

		StringBuilder sbEllipse = new StringBuilder(aktString);
		sbEllipse.insert(0, SHORTENER_ELLIPSE);
		String aktStringMitEllipse = sbEllipse.toString();
		aktStringWidth = fm.stringWidth(aktStringMitEllipse);
		if (aktStringWidth >= labelWidth) { // Schon der Dateiname mit Ellipse passt nicht hinein
			StringBuilder sbMitEllipse = new StringBuilder(SHORTENER_ELLIPSE);
			// wir füllen beidseitig abwechselnd auf
			// Ermittle die Hälfte
			int aktStringHalbeLaenge = aktString.length() /2;
			int aktStringLaenge = aktString.length() -1;
			boolean ungerade = (aktString.length() % 2)>0;
			// Adds characters alternately from the front and the back of the name around the
			// ellipsis. abcdef gives a...f, then ab...ef.
			for (int i = 0; i <= aktStringHalbeLaenge-1; i++) {
				sbMitEllipse.insert(i, aktString.charAt(i));
				sbMitEllipse.insert(sbMitEllipse.length()-i, aktString.charAt(aktStringLaenge-i));
				aktStringMitEllipse = sbMitEllipse.toString();
				aktStringWidth = fm.stringWidth(aktStringMitEllipse);
				if (aktStringWidth >= labelWidth) {
					// Takes back the front character just added. The back one stays.
					sbMitEllipse.deleteCharAt(i);
					return sbMitEllipse.toString();
				}
			}
		}
		// Reached when the name plus ellipsis fits, or when the whole name fit around the ellipsis
		// above. Leading path characters are inserted before the ellipsis until the width is
		// reached, and the last one is taken back.
		int i = 0;
		for (i = 0; i < lastI; i++) {
			sbEllipse.insert(i, path.charAt(i));
			aktString = sbEllipse.toString();
			aktStringWidth = fm.stringWidth(aktString);
			if (aktStringWidth >= labelWidth) {
				sbEllipse.deleteCharAt(i);
				return sbEllipse.toString();
			}
		}
		Outp.sysErr("aktStringWidth 3 : "+aktStringWidth);
		Outp.sysErr("aktString 3 : "+aktString);		

		return aktString;
	}

	/**
	 * Ermittelt Volume-Namen und ihre Volume-UUIDs über diskutil (funktioniert nur auf Mac)
	 * @return Volume-Name -> Volume-UUID
	 */
	public static Properties getUIDs() {
		int i = 0;
		String name = null;
		Properties props = new Properties();
		try {
			Process p = Runtime.getRuntime().exec("diskutil info -all");

			InputStream is = p.getInputStream();
			StringBuilder sb = new StringBuilder();
			while ((i = is.read()) != -1) {
				sb.append((char) i);
			}
			final String[] lines = sb.toString().split("\\n");
			for (String line : lines) {
				// A name is kept only until the next Volume UUID line, so a UUID is stored only
				// after its own Volume Name. A repeated name keeps the last UUID.
				if (line.trim().startsWith("Volume Name:")) {
					int pos = line.indexOf(":");
					name = line.substring(pos + 1).trim();
					if ("Not applicable (no file system)".equals(name)) {
						name = null;
					}
				}
				// Volume UUID
				else if (line.trim().startsWith("Volume UUID:")) {
					int pos = line.indexOf(":");
					String uuid = line.substring(pos + 1).trim();
					if (name == null || "Not applicable (no file system)".equals(uuid)) {
						continue;
					}
					props.setProperty(name, uuid);
					name = null;
				}

			}
			return props;

		} catch (IOException ioe) {
			// Parsing starts only after the whole output is read, so on an I/O error the result is
			// empty.
			System.err.println(ioe.getMessage());
		}
		return props;
	}
	/**
	 * Ermittelt UUID eines Volumes über seinen VolumeNamen
	 * (funktioniert nur auf Mac)
	 *
	 * @param volumeName
	 * @return
	 */
	public static String getUID(String volumeName) {
		int i = 0;
		String name = null;
		String uuid = null;
		String dev = "";
		try {
			Process p = Runtime.getRuntime().exec("diskutil list");

			InputStream is = p.getInputStream();
			StringBuilder sb = new StringBuilder();
			while ((i = is.read()) != -1) {
				sb.append((char) i);
			}

			final String[] lines = sb.toString().split("\\n");

			for (String line : lines) {
				// The first line containing volumeName anywhere wins. dev is the text from its
				// last space on, leading space included, which the command line split ignores.
				if (line.contains(volumeName)) {
					int pos = line.lastIndexOf(' ');
					if (pos > -1) {
						dev = line.substring(pos);
						break;
					}
				}

			}
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			return uuid;
		}

		// No matching line gives null.
		if (dev.isEmpty()) {
			return uuid;
		}

		try {
			Process p = Runtime.getRuntime().exec("diskutil info " + dev);

			InputStream is = p.getInputStream();
			StringBuilder sb = new StringBuilder();
			while ((i = is.read()) != -1) {
				sb.append((char) i);
			}

			final String[] lines = sb.toString().split("\\n");

			for (String line : lines) {
				if (line.trim().startsWith("Volume Name:")) {
					int pos = line.indexOf(":");
					name = line.substring(pos + 1).trim();
					if (!name.equals(volumeName)) {
						name = null;
					}
				}
				// Volume UUID
				else if (line.trim().startsWith("Volume UUID:")) {
					int pos = line.indexOf(":");
					String wert = line.substring(pos + 1).trim();

					// nur die UUID des gesuchten Volumes (mit Dateisystem) übernehmen
					if (name == null || "Not applicable (no file system)".equals(wert)) {
						continue;
					}
					uuid = wert;
					name = null;
				}

			}

			return uuid;
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			return uuid;
		}
	}

	/**
	 * Ermittelt, ob es sich um ein Verzeichnis handelt
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static boolean isDirectory(File file) throws IOException {
		return isDirectory(file.toPath());
	}

	private static boolean isDirectory(Path path) throws IOException {
		// With NOFOLLOW_LINKS, a symbolic link to a directory counts as no directory.
		Map<String, Object> attr = Files.readAttributes(path, "*", LinkOption.NOFOLLOW_LINKS);

		return (boolean) attr.get("isDirectory");
	}

	/**
	 * Liefert die Dateigröße, ohne symbolischen Links zu folgen
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	private static long getSize(Path path) throws IOException {
		// For a symbolic link this is the size of the link, not of its target.
		return (Long) Files.getAttribute(path, "size", LinkOption.NOFOLLOW_LINKS);
	}

	public static long getFileFolderSize(Object o) {
		// size is static and shared by every call, so only one size computation may run at a time.
		// It is reset here before the worker starts.
		size = 0L;

		try {
			if (o instanceof Path)
				return getFileFolderSizeInternal((Path) o);

			if (o instanceof File)
				return getFileFolderSizeInternal(((File) o).toPath());

			if (o instanceof String)
				return getFileFolderSizeInternal(new File((String) o).toPath());

			// -1 means an unsupported argument type or an exception.
			Outp.sysErr("Parameter muß Path oder File oder String sein", ProtAndOutpParams.WITHCALLER);

		} catch (Exception e) {
			Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER), "%s%n", e);
		}
		return -1;
	}

	private static long getFileFolderSizeInternal(final Path path) {
		final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

		// SwingWorker is the threaded one; subfolders are walked by process() directly in the
		// background thread, so the total is complete when the worker is done (publish() would
		// deliver them later on the EDT)
		// Dateigröße rekursiv einer Datei oder eines Verzeichnisses
		SwingWorker<Void, File> worker = new SwingWorker<Void, File>() {

			@Override
			public Void doInBackground() {
				File file = path.toFile();

				// Ist das Objekt eine Datei?
				try {
					if (!isDirectory(path)) {
						size += getSize(path);
						return null;
					}

					File[] files = fileSystemView.getFiles(file, true);
					Outp.sysOutFOpt(ProtAndOutp.opts(ProtAndOutpParams.MINI), "doInBackground: %d%n",  files.length);
					for (File child : files) {
						try {
							if (isDirectory(child.toPath())) {
								process(List.of(child));
							} else {
								size += getSize(child.toPath());
								Outp.sysOutFOpt(ProtAndOutp.opts(ProtAndOutpParams.MINI), "doInBackground: %s %d%n",child.getName(),size);
							}
						} catch (Exception e) {
							Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER), "%s %s%n", child.getName(), e);
						}
					}
				} catch (IOException ioe) {
					Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER), "%s %s%n", path.toString(), ioe);
				}

				return null;

			}

			// process() is called at each level and calls itself for the next level (height of
			// folder hierarchy)
			@Override
			protected void process(List<File> chunks) {
				// navigates down the folder hierarchy
				for (File child : chunks) {
					try {
						// Ordner -> weiter absteigen
						if (isDirectory(child.toPath())) {
							File[] files = fileSystemView.getFiles(child, true);
							for (File grandchild : files) {
								try {
									// Ordner -> weiter absteigen
									if (isDirectory(grandchild.toPath())) {
										process(List.of(grandchild));
									} else {
										size += getSize(grandchild.toPath());
										// Leaf file, add size
										Outp.sysOutFOpt(ProtAndOutp.opts(ProtAndOutpParams.MINI), "%s %d%n", grandchild.getName(), size);
									}
								} catch (Exception e) {
									Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER), "%s %s%n", grandchild.getName(), e.getLocalizedMessage());
								}
							}
						} else {
							size += getSize(child.toPath());
							Outp.sysOutFOpt(ProtAndOutp.opts(ProtAndOutpParams.MINI), "%s %d%n",child.getName(),size);
						}

					} catch (IOException e) {
						Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER), "%s %s%n", path.toString(), e.getLocalizedMessage());
					}
				}
			}

		};
		worker.execute();

		// Wichtig ist, noch nicht gleich zurückzuliefern... isDone() braucht den EDT nicht, so hängt
		// auch ein Aufruf aus dem EDT nicht
		while (!worker.isDone()) {
			Thread.yield();
		}
		return size;
	}

	/** Serverpfad oder Harddiskpfad unittauglich machen - alles unter Volumes abschneiden, bzw. nicht mit ausgeben */
	public static Path pathWithoutVolume(Path path) {
		// Pfad relativ zu /Volumes
		return VOLUMES_AS_PATH.relativize(path);
	}

	/** String unittauglich machen - alles unter Volumes abschneiden, bzw. nicht mit ausgeben */
	public static String pathWithoutVolumeString(Path path) {
		return pathWithoutVolume(path).toString();
	}
	
	/** Unittauglichen Rootnamen zurückliefern */
	public static String getRootNameWithoutVolume() {
		if (quaquaFileSystemView == null) {
			quaquaFileSystemView = QuaquaFileSystemView.getQuaquaFileSystemView();
		}
		File sysVol = quaquaFileSystemView.getSystemVolume();
		return pathWithoutVolumeString(sysVol.toPath());
	}
	
	/** Leicht verwertbaren Rootnamen zurückliefern (z.B. für Speicherung, Label etc)*/
	public static String getRootName() {
		return pathWithoutVolumeString(getRootPath());
	}

	/** Leicht verwertbaren Rootnamen zurückliefern */
	public static Path getRootPath() {
		if (quaquaFileSystemView == null) {
			quaquaFileSystemView = QuaquaFileSystemView.getQuaquaFileSystemView();
		}
		File sysVol = quaquaFileSystemView.getSystemVolume();
		return sysVol.toPath();
	}
	
	public static boolean isVolume(Path path) {
		// Es bleibt ein Name nach dem Kappen der Volumesendung
		if (pathWithoutVolume(path).getNameCount() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sortiert die Dateien alphabetisch ohne Beachtung der Groß-/Kleinschreibung,
	 * Verzeichnisse vorne, sofern directoriesFirst nicht false ist
	 * @param files
	 * @param directoriesFirst
	 */
	public static void sortFiles(File[] files, boolean... directoriesFirst) {
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				if ((directoriesFirst.length > 0) && (!directoriesFirst[0])) {
					return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
				}
				
				// The 0/1 prefix puts directories before files. Names compare lowercased, so case
				// is ignored. With the flag omitted, directories come first.
				String f1Str = (f1.isDirectory() ? "0" : "1") + f1.getName().toLowerCase(); 
				String f2Str = (f2.isDirectory() ? "0" : "1") + f2.getName().toLowerCase(); 
				return f1Str.compareTo(f2Str);
			}
		});
	}
	
	public static String sizeToStr(long size) {
		double neu = size;
		
		// Units are powers of 1024: 1536 gives 1.5 KB. String.format uses the default locale, so
		// the decimal mark may be a comma. Below 1024 the exact byte count is shown.
		if (size < KB) {
			return size+" B";
		} else if (size < MB) {
			neu = neu / KB;
			return String.format("%.1f KB", neu);
		} else if (size < GB) {
			neu = (neu / KB / KB);
			return String.format("%.1f MB", neu);
		} else {
			neu = (neu / KB / KB / KB);
			return String.format("%.1f GB", neu);
		}
	}
	
	
	public static boolean isRegularFile(File file) {
		return isRegularFile(file.toPath());
	}
	
	public static boolean isRegularFile(Path path) {
		Map<String, Object> attr;
		try {
			attr = Files.readAttributes(path, "*", LinkOption.NOFOLLOW_LINKS);
		
			return (boolean) attr.get("isRegularFile");
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return false;
	}

	public static boolean isSymbolicLink(File file) throws IOException {
		return isSymbolicLink(file.toPath());
	}

	public static boolean isSymbolicLink(Path path) throws IOException {
		Map<String, Object> attr = Files.readAttributes(path, "*", LinkOption.NOFOLLOW_LINKS);

		return (boolean) attr.get("isSymbolicLink");
	}
	public static String[] getFileNameAndExt(String fileName, Boolean... toLowerCase) {
		boolean doToLowerCase = Tools.getOpt(toLowerCase, false);
		String ext = "", name = fileName;
		int dotIndex = fileName.lastIndexOf('.');
		// Ein Punkt im Ordnerteil eines Pfads ist keine Extension
		int sepIndex = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		// A dot at the start of the name or at the end gives no extension, and such names are not
		// lowercased. With lowercasing, Report.TXT gives [report, txt].
		if (dotIndex > sepIndex + 1 && dotIndex < fileName.length() - 1) {
			if (doToLowerCase) {
				ext = fileName.substring(dotIndex + 1).toLowerCase();
				name = fileName.substring(0, dotIndex).toLowerCase();
			} else {
				ext = fileName.substring(dotIndex + 1);
				name = fileName.substring(0, dotIndex);
			}
		}
		return new String[] {name, ext};
   }
	public static String[] getFileNameAndExt(File file, Boolean... toLowerCase) {
		// Splits the whole path string, unlike the overloads below, which use only getName().
		return getFileNameAndExt(file.toString(), toLowerCase);
	}
	public static String getExt(String fileName, Boolean... toLowerCase) {
		return getFileNameAndExt(fileName, toLowerCase)[1];
  }
	public static String getExt(File file, Boolean... toLowerCase) {
		return getExt(file.getName(), toLowerCase);
	}
	
	public static String getNameOhneExt(File file, Boolean... toLowerCase) {
		return getFileNameAndExt(file.getName(), toLowerCase)[0];
	}
	/**
	 * Ersetzt/Ergänzt die Extension des Dateinamen um die angegebene Extension - gibt den entsprechenden Dateinamen zurück
	 * @param fileName Dateiname des Files
	 * @param ext - Die anzuhängende Extension
	 * @return
	 */
	public static String replaceExtension(String fileName, String ext) {
		String[] nameUndExt = FileUtils.getFileNameAndExt(fileName);
		String realExt = (ext == null) ? "" : ext.trim();
		// Removes the first dot wherever it is, so .pdf and pdf both give name.pdf. A null or
		// blank ext leaves the name ending in a dot.
		realExt = StringUtils.replaceFirst(realExt, "\\.", ""); // Es darf nur EIN Punkt bei der Extension sein
		return nameUndExt[0] + "." + realExt;
	}

	/**
	 * Hängt einen Dateitrenner an, wenn keiner da ist
	 * @param fileName Der Pfad
	 * @return Pfad mit abschließendem Dateitrenner
	 */
	public static String assertFileSep(String fileName) {
		// An empty string comes back unchanged: lastIndexOf gives -1, which equals length-1.
		if (fileName.lastIndexOf(Constants.FILESEP) != (fileName.length()-1)) {
			return fileName + Constants.FILESEP;
		}
		return fileName;
	}
	/**
	 * Zerlegt den Pfad in [0]Ordner.path [1]Name, [2]Extension
	 * Liefert immer ein Array mit drei Elementen
	 * @param s
	 * @return
	 */
	public static String[] splitPath(final String s) {
		// Null gives three empty strings. Without a separator the folder part is empty.
		if (s == null) {
			return new String[] {"","",""};
		}
		
		String[] retVal = new String[] {"","",""};
		String fileName = s;
		int pos = s.lastIndexOf(Constants.FILESEP);
		if (pos > -1) {
			// Verzeichnispfad ohne Name und Endung
			retVal[0] = s.substring(0,pos);
			fileName = s.substring(pos+1);
		} else {
			retVal[0] = "";
		}
		String[] filenameAndExt = getFileNameAndExt(fileName);
		retVal[1] = filenameAndExt[0];
		retVal[2] = filenameAndExt[1];

		return retVal;
	}
	/**
	 * Eine Datei unter einem anderen Namen anlegen: Wenn es die Datei schon mit demselben Namen gibt
	 * @param fileName Der gewünschte Name
	 * @return Der auf eventuelle Namensgleichheit geprüfte Name
	 */
	public static String renamedFileNameIfExists(String fileName) {
		 File file = new File(fileName);
		 
		 String[] splitted = FileUtils.splitPath(fileName);
		 String pfad = splitted[0];
		 String name = splitted[1];
		 String ext = splitted[2];
		 
    	int suffix = 1; 
    	String neuerName = fileName; 
    	
    	// Counts from 1 until a free name is found: name1.ext, name2.ext and so on. A name that
    	// does not exist yet is returned unchanged.
    	while (file.exists()) {
    		// ein bloßer Dateiname ohne Ordner bleibt ohne führenden Trenner (sonst Wurzelverzeichnis)
    		neuerName = (fileName.contains(Constants.FILESEP) ? pfad + Constants.FILESEP : "") + name + suffix + "."+ext;
    		suffix++;
    		file = new File(neuerName);
    	}

		return neuerName;
	}
	 
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[65535];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	public static void copyFile(String srcFilename, String destFilename) {
		// The output is closed before the input. An existing destination is overwritten, and
		// errors are only printed.
		try (FileInputStream fis = new FileInputStream(srcFilename)) {
			try (FileOutputStream fos = new FileOutputStream(destFilename)) {
				copy(fis, fos);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static int getLinesCount(String filename) {
		InputStream is;
		try {
			is = new BufferedInputStream(new FileInputStream(filename));
		} catch (FileNotFoundException fnfe) {
			return -1;
		}
		int count = 0;
		try {
			byte[] c = new byte[1024];
			int readChars = 0;
			boolean endsWithoutNewLine = false;
			while ((readChars = is.read(c)) != -1) {
				for (int i = 0; i < readChars; i++) {
					if (c[i] == '\n') {
						++count;
					}
				}
				// Only the last byte of the last chunk decides whether a final line without a
				// newline is added. a\nb gives 2, a\n gives 1, and an empty file gives 0.
				endsWithoutNewLine = (c[readChars - 1] != '\n');
			}
			if (endsWithoutNewLine) {
				++count;
			}
		} catch (IOException ioe) {
			// -1 for a read error, as for a missing file.
			count = -1;
		} finally {
			// Fehler beim Schließen ändern das Ergebnis nicht
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return count;
	}
}
