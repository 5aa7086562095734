package de.dalveno.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener der fuer alle Komponenten die gleiche Routine ausfuehrt: Action-, Item- und ChangeListener
 * mit einem Schalter. Die Unterklassen ueberschreiben die passende Methode und kehren bei
 * !isActive() sofort zurueck; programmgesteuerte Aenderungen (setInitial..., Undo/Redo) schalten ihn ab.
 * <p>
 * Keine weiteren Member deklarieren: die Unterklassen sind innere Klassen und rufen Member der
 * aeusseren Klasse unqualifiziert auf.
 */
public class AllListener implements ActionListener, ItemListener, ChangeListener {

	private boolean active = true;

	public AllListener() {}

	public void setActive(boolean active) { this.active = active; }

	public boolean isActive() { return active; }

	/** Leer: LabelledRadioGroup ruft sie ueber super auf, nachdem sie selbst geprueft hat. */
	@Override
	public void actionPerformed(ActionEvent e) {}

	@Override
	public void itemStateChanged(ItemEvent e) {}

	@Override
	public void stateChanged(ChangeEvent e) {}
}
