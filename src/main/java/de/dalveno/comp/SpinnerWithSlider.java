package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a Spinner with a Slider
 * <code>
 * [spinner]
 * [slider ]
 * </code>
 *
 */
public class SpinnerWithSlider extends TitledPanel implements ChangeListener, LabelledSpinnerStateChangeListener {
	private static final long serialVersionUID = -7879128740360930458L;

	private final LabelledSpinner spinner;
	private final JSlider slider;
	
	private static final int EINRUECKUNG = 10;
	
	private final Color ERROR_COLOR = Color.RED;
	
	private Integer min, max;
	
	private final String titel;
	private final LabelledEditChangeListener listener;
	
	private boolean showValues = true;
	
	private static int compNr = 0;
	
	public SpinnerWithSlider(String aTitel, Integer aMin, Integer aMax, Integer aValue, Integer aStep, int spinnerWidth, Integer totalWidth, 
			LabelledEditChangeListener... aInterf) {
		super(aTitel, new GridBagLayout());

		min = aMin;
		max = aMax;
		
		listener = Tools.getOpt(aInterf, new LabelledEditChangeListener[0]);
		titel = aTitel;
		
		
		compNr++;
		setName("SpinnerWithSlider" + compNr); //$NON-NLS-1$
		
		// Spinner ausprogrammieren
		spinner = LabelledSpinner.create("", aMin, aMax, aValue, aStep, spinnerWidth, EINRUECKUNG, this);
		spinner.setName("spinner" + compNr); //$NON-NLS-1$
		
		// The slider runs from 0 to the next multiple of ten above aMax, e.g. aMax 37 gives 40 and
		// aMax 40 gives 50. The spinner stays at aMin..aMax, and stateChanged pushes the slider
		// back into that range.
		slider = new JSlider(JSlider.HORIZONTAL, 0, (aMax / 10 + 1) * 10, aValue);
		
		slider.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
				
		// Unboxed, so totalWidth must not be null. A value of 0 or less keeps the default size.
		if (totalWidth > 0) {
			slider.setPreferredSize(new Dimension(totalWidth, slider.getPreferredSize().height + 20));
		}

		setSliderLabels();
		
		slider.addChangeListener(this);
		

		// Layout
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;  
		c.gridy = 0;  
		add(spinner, c);

		c.gridx = 0;  
		c.gridy++;  
		add(slider, c);
	}

	public SpinnerWithSlider(String aTitel, Integer aMin, Integer aMax, Integer aValue, Integer aStep, int spinnerWidth, Integer totalWidth, 
			boolean aShowValues,
			LabelledEditChangeListener... aInterf) {
		super(aTitel, new GridBagLayout());

		min = aMin;
		max = aMax;
		showValues = aShowValues;
		
		listener = Tools.getOpt(aInterf, new LabelledEditChangeListener[0]);
		titel = aTitel;
		
		
		compNr++;
		setName("SpinnerWithSlider" + compNr); //$NON-NLS-1$
		
		// Spinner ausprogrammieren
		spinner = LabelledSpinner.create("", aMin, aMax, aValue, aStep, spinnerWidth, EINRUECKUNG, this);
		spinner.setName("spinner" + compNr); //$NON-NLS-1$
		
		// This variant uses aMin..aMax as the slider range directly.
		slider = new JSlider(JSlider.HORIZONTAL, aMin, aMax, aValue);
		
		slider.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
				
		if (totalWidth > 0) {
			slider.setPreferredSize(new Dimension(totalWidth, slider.getPreferredSize().height + 20));
		}

		setSliderLabels();
		
		slider.addChangeListener(this);
		

		// Layout
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;  
		c.gridy = 0;  
		add(spinner, c);

		c.gridx = 0;  
		c.gridy++;  
		add(slider, c);
	}

	private void setSliderLabels() {
		// sane default
		int majorTickSpacing = 10;
		int minorTickSpacing = 0;
		// max 10 or less gives spacing 1, 100 or less gives 10, and so on. Above 1000000 the
		// default 10 stays.
		if (max < 11) {
			majorTickSpacing = 1;
		} else if (max < 101) {
			majorTickSpacing = 10;
		} else if (max < 1001) {
			majorTickSpacing = 100;
		} else if (max < 10001) {
			majorTickSpacing = 1000;
		} else if (max < 100001) {
			majorTickSpacing = 10000;
		} else if (max < 1000001) {
			majorTickSpacing = 100000;
		}
		
		if (majorTickSpacing == 10) {
			minorTickSpacing = 1;
		}

		// die großen Abstände
		slider.setMajorTickSpacing(majorTickSpacing);
		slider.setMinorTickSpacing(minorTickSpacing);

		// paint
		slider.setPaintTicks(true);
		// Numbers are painted only for spacing 1 or 10.
		slider.setPaintLabels(majorTickSpacing < 100);
		
		int labelAbstand;
		if (minorTickSpacing > 0) {
			labelAbstand = minorTickSpacing;
		} else {
			labelAbstand = majorTickSpacing;
		}
		// labels setzen
		Hashtable<?, ?> labelTable = slider.createStandardLabels(labelAbstand);
		for (int i=slider.getMinimum(); i <= slider.getMaximum(); i++) {
			// Keys are slider values; i is boxed for the lookup, and null means no label at that
			// value.
			JLabel aktLabel = (JLabel) labelTable.get(i);
			if (aktLabel != null) {
				String aktText = aktLabel.getText();
				if (!showValues) {
					aktText = "";
				}
				// min and max are Integer: i == min unboxes, and equals compares the values, not
				// the identity.
				if (i == min && min.equals(max)) {
					aktLabel.setText(Tools.farbig("└" + aktText + "┘", "GREEN"));
				} else if (i == min) {
					// min grün
					aktLabel.setText(Tools.farbig("└", "GREEN"));
				} else if (i == max) {
					// max grün
					aktLabel.setText(Tools.farbig("┘", "GREEN"));
				} else if (i % majorTickSpacing == 0) {
					// alle abstand Werte
					// innerhalb Min..Max grün, sonst grau
					if (i >= min && i <= max) {
						aktLabel.setText(Tools.farbig(aktText, "GREEN"));
					} else {
						aktLabel.setText(Tools.farbig(aktText, "GRAY"));
					}
				} else {
					// leerer Block
					aktLabel.setText("");
				}
			}
		}
		slider.setLabelTable(labelTable);
	}
	
	/** liefert den aktuellen Wert des Spinners
	 * @return Wert
	 */
	public int getValue() {
		return spinner.getValue();
	}
	
	/** setzt den Minimalwert für den Spinner und Slider
	 * @param aVal
	 */
	public void setMinimum(int aVal) {
		spinner.setMinimum(aVal);
		slider.setMinimum(aVal);
	}

	/** setzt den Maximalwert für den Spinner und Slider
	 * @param aVal
	 */
	public void setMaximum(int aVal) {
		spinner.setMaximum(aVal);
		slider.setMaximum(aVal);
	}

	/** setzt Wert für den Spinner
	 * @param aVal
	 */
	public void setValue(int aVal) {
		spinner.setValue(aVal);
	}

	/** setzt maximalen Wert des Sliders und Spinners, markiert wenn der aktuelle Wert über maxAllowed liegt
	 * @param minAllowed neue untere Grenze
	 * @param maxAllowed neue obere Grenze
	 * @param newMaxVal Wert, der gesetzt wird, wenn der aktuelle Wert nicht größer ist
	 * @return true: Wert passt, false: Wert lag über maxAllowed und wurde angepasst
	 */
	public boolean setMaxValue(int minAllowed, int maxAllowed, int newMaxVal) {
		// Fields are set before setValue, because the resulting stateChanged clamps against them
		// and setSliderLabels reads them.
		this.max = maxAllowed;
		this.min = minAllowed;

		// Example: maxAllowed 95 gives 100, and 100 gives 110.
		int aNewMaximum = (maxAllowed / 10 + 1) * 10;
		
		boolean rc = true;
		// Minimum auf 0, Maximum auf den nächsten Zehner über maxAllowed
		int aktValue = getValue();
		setMinimum(0);
		setMaximum(aNewMaximum);
		
		if (aktValue > maxAllowed) {
			markError(true);
			setValue(maxAllowed);
			rc = false;
		} else {
			// The value is only ever raised to newMaxVal, never lowered to it.
			if (aktValue <= newMaxVal) {
				setValue(newMaxVal);
			}
			markError(false);
		}
		
		setSliderLabels();
		return rc;
	}

	/** setzt minimalen Wert für den Slider und Spinner, markiert wenn der aktuelle Wert unter minAllowed liegt
	 * @param minAllowed neue untere Grenze
	 * @param maxAllowed neue obere Grenze
	 * @param newMinVal Wert, der gesetzt wird, wenn der aktuelle Wert nicht kleiner ist
	 * @return true: Wert passt, false: Wert lag unter minAllowed und wurde angepasst
	 */
	public boolean setMinValue(int minAllowed, int maxAllowed, int newMinVal) {
		this.max = maxAllowed;
		this.min = minAllowed;

		// neuen Maximalwert setzen
		int aNewMaximum = (maxAllowed / 10 + 1) * 10;

		boolean rc = true;
		// Minimum auf 0, Maximum auf den nächsten Zehner über maxAllowed
		int aktValue = getValue();
		setMinimum(0);
		setMaximum(aNewMaximum);
		
		if (aktValue < minAllowed) {
			markError(true);
			setValue(minAllowed);
			rc = false;
		} else {
			// Mirror of setMaxValue: the value is only ever lowered to newMinVal.
			if (aktValue >= newMinVal) {
				setValue(newMinVal);
			}
			markError(false);
		}

		setSliderLabels();
		return rc;
	}

	
	
	/** Komponente ein/ausschalten: Spinner, Slider und TitledPanel
	 * @param aEnabled
	 */
	@Override
	public void setEnabled(boolean aEnabled) {
		spinner.setEnabled(aEnabled);
		slider.setEnabled(aEnabled);
		super.setEnabled(aEnabled);
	}

	/** Markierung bei Error; markiert derzeit nichts
	 * @param mark
	 */
	public void markError(boolean mark) {
	}

	public LabelledSpinner getSpinner() {
		return spinner;
	}

	/**
	 * The state of the slider has changed; update the spinner
	 * 
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int value = source.getValue();

		// Werte außerhalb min..max auf die Grenze zurücksetzen
		boolean snapToTicks = slider.getSnapToTicks();
		if (value < min) {
			slider.setSnapToTicks(true);
			// setValue fires stateChanged again with the in-range value, and that nested call
			// updates the spinner and listener; hence the return.
			source.setValue(min);
			slider.setSnapToTicks(snapToTicks);
			// Requires at least one mouse listener, otherwise index 0 throws. The release is sent
			// with a null event.
			source.getMouseListeners()[0].mouseReleased(null);
			return;
		} if (value > max) {
			slider.setSnapToTicks(true);
			source.setValue(max);
			slider.setSnapToTicks(snapToTicks);
			source.getMouseListeners()[0].mouseReleased(null);
			return;
		}

		// During a drag only the listener is told; the spinner catches up on the final value.
		if (!source.getValueIsAdjusting()) {
			//The slider isn't being dragged, 
			//so we'll take the final value
			spinner.setValue(value);
		}
		if (listener != null) {
			listener.onLabelledEditChanged(spinner, true, "");
			listener.onLabelledEditValueChanged(spinner, value);
		}
	}

	/**  call by spinner
	 * @param spinner
	 */
	@Override
	public void onLabelledSpinnerChanged(LabelledSpinner spinner) {
		int val = spinner.getValue();
		// This triggers stateChanged, which sets the spinner again. The cycle stops because
		// setting an equal value fires no change.
		slider.setValue(val);
	}

	/** Titel
	 * @return Titel
	 */
	public String getTitel() {
		return titel;
	}

	/** ToString, Tool für debugging
	 *
	 */
	@Override
	public String toString() {
		return String.format("%s: %d", titel, getValue());
	}

	/** toString mit HTML Farben
	 * @return String mit HTML Code und Farbe
	 */
	public String toStringHTML() {
		return String.format("%s: %d", Tools.rot(titel, false), getValue());
	}

}
