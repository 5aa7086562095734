package de.dalveno.computils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

/**
 * Builder für {@link Comps}
 *
 */
class CompsBuilder {

	Comps comps;

	/**
	 * erzeugt eine leere {@link Comps}-Sammlung mit {@code minMax}
	 */
	CompsBuilder(Container container, MinMax... minMax) {
		// container is not used here. The tree is collected only by getAllComponents.
		comps = new Comps(minMax);
	}

	/**
	 * sammelt rekursiv alle Unterkomponenten in {@code comps}, egal ob
	 * Container oder Komponente zugrundeliegt
	 *
	 * @param container
	 * @param minMax
	 */
	void getAllComponents(Container container, MinMax... minMax) {
		// The list is empty only on the outermost call, so the root container is added first and
		// only once.
		if (comps.getCompList().isEmpty() && container instanceof JComponent)  {
			comps.add(new Comp((JComponent) container, minMax));
		}
		for (Component component : container.getComponents()) {
			// Non-JComponent children are skipped together with their subtrees.
			if (component instanceof JComponent) {
				Comp comp = new Comp((JComponent) component, minMax);
				comps.add(comp);
				if (component instanceof Container) {
					// Deeper levels are collected with the same minMax arguments.
					getAllComponents((Container) component, minMax);
				}
			}
		}
	}
}
