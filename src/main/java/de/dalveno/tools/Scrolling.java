package de.dalveno.tools;

import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Scrollen einer Komponente innerhalb ihres JViewport.
 */
public final class Scrolling {
	private Scrolling() {
	}

	/**
	 * Scrollt so, dass die Mitte des Bereichs [top, bottom] der Komponente c senkrecht in der Mitte des
	 * sichtbaren Ausschnitts liegt; x bleibt, y wird auf den gültigen Bereich begrenzt. Mit withInsets werden
	 * die Insets des Viewports von der nutzbaren Höhe abgezogen. Ohne umgebenden Viewport geschieht nichts.
	 */
	public static void centerVertically(JComponent c, int top, int bottom, boolean withInsets) {
		JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, c);
		if (viewport == null) {
			return;
		}
		int extentHeight = viewport.getExtentSize().height;
		if (withInsets) {
			Insets insets = viewport.getInsets();
			extentHeight -= insets.top + insets.bottom;
		}
		int viewHeight = viewport.getViewSize().height;
		int y = (top + bottom) / 2 - extentHeight / 2;
		y = Math.max(0, Math.min(y, viewHeight - extentHeight));
		Point pos = viewport.getViewPosition();
		viewport.setViewPosition(new Point(pos.x, y));
	}
}
