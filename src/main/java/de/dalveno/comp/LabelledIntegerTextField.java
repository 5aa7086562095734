/*
 * A labelled text field whose edit format and input restriction are both set to integer.
 */
package de.dalveno.comp;

public class LabelledIntegerTextField extends LabelledEditAbstract {

	private static final long serialVersionUID = 1L;

	public LabelledIntegerTextField(String s) {
		super(s);
		withEditFormat(EditFormat.INTEGER);
		restriction = new Restriction(this, EditFormat.INTEGER);
	}
}
