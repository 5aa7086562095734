package de.dalveno.computils;

/**
 * Datencontainer für min und max Fontsize
 *
 */
public class MinMax {
	// Defaultwerte
	int minFontSize = 6;
	/**
	 * Defaults used by the no-argument constructor.
	 */
	int maxFontSize = 24;

	/**
	 * Konstruktor für direkte Angabe von {@code minFontSize} und
	 * {@code maxFontSize}
	 *
	 * @param minFontSize
	 * @param maxFontSize
	 */
	public MinMax(int minFontSize, int maxFontSize) {
		// No check that minFontSize is at most maxFontSize.
		this.minFontSize = minFontSize;
		this.maxFontSize = maxFontSize;
	}

	public MinMax() {
	}
}
