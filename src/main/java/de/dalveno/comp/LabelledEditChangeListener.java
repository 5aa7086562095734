package de.dalveno.comp;

/**
 * Receives change, restriction-error and value events from a labelled edit. The callbacks default
 * to no-ops and only getUndoer must be implemented. A null undoer leaves undo unwired and
 * isUnDoable false.
 */
public interface LabelledEditChangeListener extends I_CanUndoRedo {
	/**
	 * wird bei jeder Pruefung auf Aenderungen ausgeloest
	 * @param labelledEdit
	 * @param changed ob seit der letzen Initialisierung Aenderungen vorgenommen wurden
	 * @param checkString der Restrictor-Checkstring
	 */
	default void onLabelledEditChanged(LabelledEditAbstract labelledEdit, boolean changed, String checkString) {
		// leer
	}
	
	/**
	 * wird vom Restrictor angestossen, wenn der Fehlerzustand eintritt
	 * @param labelledEdit
	 * @param message
	 */
	default void onLabelledEditRestrictionError(LabelledEditAbstract labelledEdit, String message) {
		// leer
	}
	
	/**
	 * wird vom Restrictor angestossen, wenn sich der numerische Wert aendert
	 * @param labelledEdit
	 * @param value
	 */
	default void onLabelledEditValueChanged(LabelledEditAbstract labelledEdit, int value) {
		// leer
	}
	
	/**
	 * 
	 * @return der Undoer fuer das LabelledEdit
	 */
	Undoer getUndoer();
}
