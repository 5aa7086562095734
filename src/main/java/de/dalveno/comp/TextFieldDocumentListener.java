package de.dalveno.comp;

import de.dalveno.tools.ActionCommand;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * DocumentListener, der bei jeder Aenderung des Dokuments das ActionCommand ausfuehrt, solange er
 * aktiv ist. Der Aufruf erfolgt synchron in der Benachrichtigung, damit setInitialText ihn nur um
 * setText herum abschalten muss.
 */
public class TextFieldDocumentListener implements DocumentListener {

	private final ActionCommand command;
	private boolean active = true;

	public TextFieldDocumentListener(ActionCommand command) {
		this.command = command;
	}

	public void setActive(boolean active) { this.active = active; }

	public boolean isActive() { return active; }

	private void ausfuehren() {
		if (active && command != null) command.execute();
	}

	@Override
	public void insertUpdate(DocumentEvent e) { ausfuehren(); }

	@Override
	public void removeUpdate(DocumentEvent e) { ausfuehren(); }

	@Override
	public void changedUpdate(DocumentEvent e) { ausfuehren(); }
}
