/*
 * A labelled text field for floating-point input; width, change marking (on unless markChanged
 * says otherwise) and an optional listener are set before the float input restriction.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

public class LabelledNumberTextField extends LabelledEditAbstract {

	private static final long serialVersionUID = 1L;

	public LabelledNumberTextField(String s, int width, LabelledEditChangeListener interf, Boolean... markChanged) {
		super(s);
		withEditFormat(EditFormat.FLOAT);
		withWidth(width).withMarkChanged(Tools.getOpt(markChanged, true));
		if (interf != null) withListener(interf);
		restriction = new Restriction(this, EditFormat.FLOAT);
	}
}
