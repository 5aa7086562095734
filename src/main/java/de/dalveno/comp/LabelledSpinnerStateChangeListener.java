/*
 * Callback that LabelledSpinner invokes, passing itself, after its spinner value changes.
 */
package de.dalveno.comp;

public interface LabelledSpinnerStateChangeListener {
	
	void onLabelledSpinnerChanged(LabelledSpinner aSpinner);
}
