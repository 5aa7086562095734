package de.dalveno.comp;

/**
 * einfaches LabelledEdit mit default-parametern mit unquantifizierter Positionierung des Labels
 *
 */
public class LabelledEdit extends LabelledEditAbstract {
	private static final long serialVersionUID = 1L;

	/**
	 * Label and placeholder only; layout and listeners are installed when init() is called.
	 */
	public LabelledEdit(String labelText) {
		super(labelText);
	}
}
