package de.dalveno.computils;

/**
 * Datencontainer für min und max Fontsize
 *
 */
public class MinMax {
	// Defaultwerte
	int minFontSize = Comp.MIN_FONT_SIZE;
	/**
	 * Defaults used by the no-argument constructor.
	 */
	int maxFontSize = Comp.MAX_FONT_SIZE;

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
