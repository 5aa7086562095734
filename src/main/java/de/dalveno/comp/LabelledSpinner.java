/*
 * Wraps an integer JSpinner and its SpinnerNumberModel as a labelled edit, built through create
 * with a label indentation of 10 unless one is given. When a listener is passed, spinner changes
 * run through an ExtChangeListener to that listener, except during setValueWithListenerPaused.
 * Each instance takes a numbered name from a counter shared by all instances, and the value and
 * range setters write straight to the model, traced through Prot.
 */
package de.dalveno.comp;

import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class LabelledSpinner extends LabelledEditAbstract {

	private static final long serialVersionUID = -6935258709379112638L;
	private final JSpinner spinner;
	private final SpinnerNumberModel model;
	private final LabelledSpinnerStateChangeListener listener;
	private boolean listenerPaused = false;
	private static final int DEFAULT_EINRUECKUNG = 10;
	private static final int DEFAULT_FONT_SIZE = 9;
	/**
	 * Shared by all instances and incremented before use, so the first spinner is named spinner1
	 * and LabelledSpinner1.
	 */
	private static int compNr = 0;
	private JFormattedTextField editorTextField;
	
	private LabelledSpinner(String s, JSpinner spinner, SpinnerNumberModel model, Integer min, Integer max, Integer val, Integer step, int width, int einrueckungForLabel, LabelledSpinnerStateChangeListener... aListener) {
		// The parent gets no change listener; changes reach the caller only through the spinner
		// listener built below.
		super(s, spinner, width, 0, einrueckungForLabel, null);
		
		Prot.setProtLevelForClass("skip");
		Outp.setProtLevelForClass("skip");
			
		this.spinner = spinner;
		
		spinner.setName("spinner" + ++compNr);
		
		setName("LabelledSpinner" + compNr);
		
		this.model = model;

		// The cast holds because a JSpinner with a SpinnerNumberModel gets a NumberEditor by
		// default.
		editorTextField = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
		
		Tools.setFontsize(editorTextField, DEFAULT_FONT_SIZE);
		
		listener = Tools.getOpt(aListener, new LabelledSpinnerStateChangeListener[0]);
		
		// Without a listener no change listener is attached to the spinner at all, so
		// listenerPaused then has no effect.
		if (listener != null) {
			ExtChangeListener lstnr = new ExtChangeListener(spinner, new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(ActionEvent e) {
			
					// wenn werden durch Code hervorgerufene Veränderungen ignorieren
					if (listenerPaused) return;

					try { // ProtNoCore
						
						Prot.addMe();

						// ExtChangeListener delivers the change map as the event source; it is
						// only logged before the callback receives this component.
						HashMap<String, Object> changes = (HashMap<String, Object>)e.getSource();
						
						Outp.sysOut(spinner.getValue(), "LabelledSpinner lstnr", ProtAndOutpParams.MAXI);
						Outp.sysOut(changes, "LabelledSpinner changes", ProtAndOutpParams.MAXI);
						listener.onLabelledSpinnerChanged(LabelledSpinner.this);
					} finally {
						Prot.quitMe(); // ProtNoCore
					}
				}
			});		
			
			this.spinner.addChangeListener(lstnr);
		}
	}
	//------------------------------------------------------------------
	public static LabelledSpinner create(String s, Integer min, Integer max, Integer val, Integer step, int width, int einrueckungForLabel, LabelledSpinnerStateChangeListener... aListener) {
		
		// Null min or max leave that side unbounded; a value outside min..max makes the model
		// constructor throw IllegalArgumentException.
		SpinnerNumberModel model = new SpinnerNumberModel(val, min, max, step);
		JSpinner spinner = new JSpinner(model);
		return new LabelledSpinner(s, spinner, model, min, max, val, step, width, einrueckungForLabel, aListener);
	}
	//------------------------------------------------------------------
	public static LabelledSpinner create(String s, Integer min, Integer max, Integer val, Integer step, int width, LabelledSpinnerStateChangeListener... aListener) {

		// Example: create("Size", 1, 20, 5, 1, 60) uses the label indentation 10.
		return create(s, min, max, val, step, width, DEFAULT_EINRUECKUNG, aListener);
	}
	//------------------------------------------------------------------
	public void mark(Color color) {
		setBackground(color);
	}
	//------------------------------------------------------------------
	public int getValue() {
		
		// The cast holds as long as only Integer values reach the model, which create and the
		// setters here ensure.
		return (Integer)spinner.getValue();
	}
	//------------------------------------------------------------------
	public void setMinimum(Integer i) {
		try { // Prot
			Prot.addMe();
			model.setMinimum(i);
			Prot.add(i, "setMinimum");
		} finally {
			Prot.quitMe(); // Prot
		}
	}
	//------------------------------------------------------------------
	public void setMaximum(Integer i) {
		try { // Prot
			Prot.addMe();
			model.setMaximum(i);
			Prot.add(i, "setMaximum");
		} finally {
			Prot.quitMe(); // Prot
		}
	}
	//------------------------------------------------------------------
	public void setMinMax(Integer min, Integer max) {
		model.setMinimum(min);
		model.setMaximum(max);
	}
	//------------------------------------------------------------------
	public void setValue(Integer i) {
		try { // Prot
			Prot.addMe();
			model.setValue(i);
		} finally {
			Prot.quitMe(); // Prot
		}
	}
	//------------------------------------------------------------------
	public void setValueWithListenerPaused(Integer i) {
		try { // Prot
			Prot.addMe();
			// The flag is cleared in finally, so an exception from setValue cannot leave the
			// callback muted; only changes signalled during this call are ignored.
			listenerPaused = true;
			model.setValue(i);
		} finally {
			listenerPaused = false;
			Prot.quitMe(); // Prot
		}
	}
	//------------------------------------------------------------------
	public void setToolTip(String tooltip) {
		ToolTipDialog.addMe(editorTextField, tooltip);
	}
	//------------------------------------------------------------------
	@Override
	public void setEnabled(boolean enabled) {
		// Children are enabled or disabled explicitly, since disabling a Swing container does not
		// disable what it contains.
		Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++) components[i].setEnabled(enabled);
		super.setEnabled(enabled);
	}
	//------------------------------------------------------------------
	@Override
	public String toString() {
		return getName() + " " + super.toString();
	}
}
