package de.dalveno.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Fokus-Reihenfolge nach einer festen Liste (die Buttons eines Dialogs in der Reihenfolge ihres Hinzufügens).
 * Tab bzw. Shift+Tab laufen im Kreis; nicht sichtbare, gesperrte oder nicht fokussierbare Einträge werden
 * übersprungen.
 */
public class MyOwnFocusTraversalPolicy extends FocusTraversalPolicy {
	private final Vector<Component> order;

	public MyOwnFocusTraversalPolicy(Vector<Component> order) {
		this.order = new Vector<Component>(order);
	}

	private static boolean istWaehlbar(Component c) {
		return c.isShowing() && c.isEnabled() && c.isFocusable();
	}

	// nächster wählbarer Eintrag ab Index start in Richtung schritt (+1/-1)
	private Component suche(int start, int schritt) {
		int n = order.size();
		for (int i = 0; i < n; i++) {
			Component c = order.get(Math.floorMod(start + i * schritt, n));
			if (istWaehlbar(c)) {
				return c;
			}
		}
		return null;
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		if (order.isEmpty()) {
			return null;
		}
		int idx = order.indexOf(aComponent);
		// nicht in der Liste -> erster Eintrag
		return idx < 0 ? getFirstComponent(aContainer) : suche(idx + 1, 1);
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		if (order.isEmpty()) {
			return null;
		}
		int idx = order.indexOf(aComponent);
		return idx < 0 ? getFirstComponent(aContainer) : suche(idx - 1, -1);
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		return order.isEmpty() ? null : suche(0, 1);
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		return order.isEmpty() ? null : suche(order.size() - 1, -1);
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		return getFirstComponent(aContainer);
	}
}
