package de.dalveno.dialg;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dateifilter für den JFileChooser nach Dateiendung. Reicht an den FileNameExtensionFilter des JDK
 * weiter (der ist final und nimmt die Argumente in umgekehrter Reihenfolge).
 */
public class FileFilterExtension extends FileFilter
{
	private final FileNameExtensionFilter filter;

	/**
	 * @param ext         Endung ohne Punkt, z.B. "rtf"
	 * @param description Beschreibung, z.B. "RTF-Dateien"
	 */
	public FileFilterExtension(String ext, String description)
	{
		this.filter = new FileNameExtensionFilter(description + " (*." + ext + ")", ext);
	}

	/**
	 * Verzeichnisse und Dateien mit der Endung (ohne Beachtung der Groß-/Kleinschreibung)
	 */
	@Override
	public boolean accept(File f)
	{
		return this.filter.accept(f);
	}

	@Override
	public String getDescription()
	{
		return this.filter.getDescription();
	}
}
