package de.dalveno.comp;

import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.border.TitledBorder;

/**
* Multislider with start and end 
* spinner - multislider - spinner
*
*/
public class SpinnerWithMultiSlider extends TitledPanel implements LabelledSpinnerStateChangeListener, MultiSlider.MultiSliderStateChangeListener {
	/**
	 * Receives the same changes map the inner MultiSlider delivered, forwarded unchanged.
	 */
	public interface SpinnerWithMultiSliderStateChangeListener {
		/** called when state of component changed */
		public void onSpinnerWithMultiSliderChanged(SpinnerWithMultiSlider spinner, HashMap<String, Object> changes);
	}
	
	/**
	 * Result of the range checks below. Within one call the last matching check decides, so a
	 * later CAN_BE_BIGGER replaces an earlier NOT_IN_RANGE.
	 */
	public static enum sliderRange {
		NOT_IN_RANGE,
		CAN_BE_BIGGER,
		OK
	}

	private static final Color SPIELRAUM_COLOR = Color.GREEN;
	private static final long serialVersionUID = -7879128740360930458L;

	private final LabelledSpinner labelledSpinnerMin, labelledSpinnerMax;
	private final MultiSlider slider;
	private final TitledBorder border;
	
	private static final int EINRUECKUNG = 10;
	
	private final Color ERROR_COLOR = Color.RED;
	
	private final SpinnerWithMultiSliderStateChangeListener listener;
	
	private final boolean created;
	private int minimum;
	private int maximum;
	private final String titel;
	private int userDefUpperValue;
	private int userDefLowerValue;
	
	private boolean pauseListener = false;
	
	private static int compNr = 0;

	public SpinnerWithMultiSlider(String aTitel, Integer aMin, Integer aMax, Integer aLowerValue, Integer aUpperValue, 
			Integer totalWidth, SpinnerWithMultiSliderStateChangeListener... aInterf) {
		super(aTitel, new GridBagLayout());

		Prot.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP);
		// The listener may be null; the forwarding in onMultiSliderChanged checks for that.
		listener = Tools.getOpt(aInterf, new SpinnerWithMultiSliderStateChangeListener[0]);

		minimum = aMin;
		maximum = aMax;
		
		// The class-wide counter gives each instance distinct component names, e.g. slider3 and
		// labelledSpinnerMin3 for the third instance.
		compNr++;
		
		labelledSpinnerMin = LabelledSpinner.create("", aMin, aMax, aLowerValue, 1, 60, EINRUECKUNG, this);
		labelledSpinnerMax = LabelledSpinner.create("", aMin, aMax, aUpperValue, 1, 60, EINRUECKUNG, this);
		
		labelledSpinnerMin.setToolTip("minimaler Wert");
		labelledSpinnerMax.setToolTip("maximaler Wert");
		
		labelledSpinnerMin.setName("labelledSpinnerMin" + compNr); //$NON-NLS-1$
		labelledSpinnerMax.setName("labelledSpinnerMax" + compNr); //$NON-NLS-1$

		slider = new MultiSlider(aMin, aMax, aLowerValue, aUpperValue, totalWidth, this);
		slider.setName("slider" + compNr); //$NON-NLS-1$
		setName("SpinnerWithMultiSlider" + compNr); //$NON-NLS-1$
		userDefLowerValue = aLowerValue;
		userDefUpperValue = aUpperValue;
		
		// Layout
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;  
		c.gridy = 0;  
		add(labelledSpinnerMin, c);

		c.gridx++;
		c.anchor = GridBagConstraints.LINE_END;
		add(labelledSpinnerMax, c);

		c.gridwidth = 2;
		c.gridx = 0;  
		c.gridy++;  
		add(slider, c);
		
		// Requires TitledPanel to install a TitledBorder, otherwise this cast throws
		// ClassCastException. markError recolours this border's title.
		border = (TitledBorder) getBorder();

		titel = aTitel;
		// Set last: the spinners and slider already hold this as listener, and their callbacks
		// return early while created is still false.
		created = true;
	}
	
	/** setzt Minimalwert für Spinner und Slider
	 * @param aMin
	 */
	public void setMinimum(int aMin) {
		try {
			Prot.addMe();
			minimum = aMin;
			labelledSpinnerMin.setMinimum(aMin);
			slider.setMinimum(aMin);
		} finally {
			Prot.quitMe();
		}
	}

	/** setzt Maximalwert für Spinner und Slider
	 * @param aMax
	 */
	public void setMaximum(int aMax) {
		try {
			Prot.addMe();
			Prot.add(aMax, "setMaximum"); //$NON-NLS-1$
			maximum = aMax;
			labelledSpinnerMax.setMaximum(aMax);
			slider.setMaximum(aMax);
		} finally {
			Prot.quitMe();
		}
	}
	
	/**
	 * @return the minimum
	 */
	public int getMinimum() {
		return minimum;
	}

	/**
	 * @return the maximum
	 */
	public int getMaximum() {
		return maximum;
	}

	public void setMinMax(int minYear, int maxYear) {
		setMinimum(minYear);
		setMaximum(maxYear);
		
	}

	/** setzt Grenzwerte des Sliders und die beiden Werte;<br>
	 * wenn preferredMinValue oder preferredMaxValue außerhalb von min, max liegen, wird auf die Grenze gesetzt
	 * @param min minimaler Wert für diesen Slider
	 * @param max maximaler Wert für diesen Slider, darf größer als preferredMaxValue sein
	 * @param preferredMinValue angestrebter unterer Wert
	 * @param preferredMaxValue angestrebter oberer Wert
	 * @return NOT_IN_RANGE wenn ein Wert außerhalb lag, CAN_BE_BIGGER wenn noch Spielraum besteht, sonst OK
	 */
	public sliderRange setValues(int min, int max, int preferredMinValue, int preferredMaxValue) {
		Prot.addMe();
		sliderRange retVal;
		try {
			// Grundannahme: werden in den Bereich gehen
			retVal = sliderRange.OK;

			// Bounds are set before the values so the values are placed inside the new range.
			setMinimum(min);
			setMaximum(max);
			
			// zu kleine Grenzen erhöhen; der obere Wert geht zuerst ans Maximum, sonst wird der
			// untere Wert auf den bisherigen oberen begrenzt
			slider.setUpperValue(max);
			if (preferredMinValue >= min) {
				slider.setValue(preferredMinValue);
			} else {
				slider.setValue(min);
				retVal = sliderRange.NOT_IN_RANGE;
			}
					
			if (preferredMaxValue <= max) {
				slider.setUpperValue(preferredMaxValue);
			} else {
				slider.setUpperValue(max);
				retVal = sliderRange.NOT_IN_RANGE;
			}
					
			// Spielraum wird durch grüne Spinner signalisiert
			if (preferredMinValue > min) {
				labelledSpinnerMin.mark(SPIELRAUM_COLOR);
				retVal = sliderRange.CAN_BE_BIGGER;
			} else {
				labelledSpinnerMin.mark(null);
			}
			
			if (preferredMaxValue < max) {
				labelledSpinnerMax.mark(SPIELRAUM_COLOR);
				retVal = sliderRange.CAN_BE_BIGGER;
			} else {
				labelledSpinnerMax.mark(null);
			}
			
			mark(retVal);
		} finally {
			Prot.quitMe();
		}
		
		return retVal;
	}
	
	/**
	 * Setzt die Werte durch setValues und vergleicht dann die Grenzen mit verglMinValue, verglMaxValue.
	 * Wird dann die Range über- oder unterschritten, wird dies mit NOT_IN_RANGE bzw. CAN_BE_BIGGER signalisiert
	 * (siehe enum sliderRange)
	 * 
	 * @param min
	 * @param max
	 * @param preferredMinValue
	 * @param preferredMaxValue
	 * @param verglMinValue
	 * @param verglMaxValue
	 * @return OK wenn alles okay ist, NOT_IN_RANGE .. sonst
	 */
	public sliderRange setValuesAndMark(int min, int max, int preferredMinValue, 
												 int preferredMaxValue, int verglMinValue, int verglMaxValue) {
		Prot.addMe();
		sliderRange rangeCheck = sliderRange.OK;
		try {
			// Only stops forwarding to the outer listener; the spinners still follow the slider.
			// Not reentrant: a nested pausing call resets the flag to false in its own finally.
			pauseListener = true;
			
			setValues(min, max, preferredMinValue, preferredMaxValue);
			// The return value ignores setValues' result and compares only the comparison values
			// with min and max. The max checks run last and win. Example: min 10, max 90, vergl
			// 5..80 returns CAN_BE_BIGGER.
			if (verglMinValue < min) {
				rangeCheck = sliderRange.NOT_IN_RANGE;
			}
			if (verglMinValue > min) {
				rangeCheck = sliderRange.CAN_BE_BIGGER;
			}
			
			if (verglMaxValue > max) {
				rangeCheck = sliderRange.NOT_IN_RANGE;
			} else {
				if (verglMaxValue < max) {
					rangeCheck = sliderRange.CAN_BE_BIGGER;
				}
			}
			
			mark(rangeCheck);
		} finally {
			pauseListener = false;
			
			Prot.quitMe();
		}
		
		return rangeCheck;
	}

	/** setzt Maximum für Slider und Spinner und markiert, wenn der akt. Wert außerhalb dieser Grenzen ist.<br>
	 * @param max
	 * @return OK
	 */
	public sliderRange setMaxValueAndMark(int max) {
		Prot.addMe();
		Prot.add("setMaxValueAndMark " + this.toString() + " " + max);
		sliderRange rangeCheck;
		try {
			pauseListener = true;
			
			rangeCheck = sliderRange.OK;
			// Read before the bound changes, so the comparison uses the value held before
			// setMaximum.
			int upperValue = getUpperValue();
			setMaximum(max);
			if (upperValue > max) {
				slider.setUpperValue(max);
				mark(sliderRange.NOT_IN_RANGE);
			}
		} finally {
			pauseListener = false;
			Prot.quitMe();
		}
		
		// Always returns OK; an exceeded limit shows only through mark.
		return rangeCheck;
	}

	/** setzt neue Grenzen für aktuelles unter und oberes Limit und markiert diese, wenn man außerhalb ist<br>
	 * @param min
	 * @param max
	 * @return Rückgabewert
	 */
	public sliderRange setMinMaxKeepValuesAndMark(int min, int max) {
		Prot.addMe();
		Prot.add("setMinMaxValuesAndMark " + this.toString() + " " + min + " " + max);
		sliderRange rangeCheck;
		try {
			pauseListener = true;
			
			// lokale Werte von Anfang und Ende auslesen
			int lowerValue = getLowerValue();
			int upperValue = getUpperValue();
			rangeCheck = sliderRange.OK;
			setMinimum(min);
			setMaximum(max);
			
			if (lowerValue < min) {
				slider.setValue(min);
				rangeCheck = sliderRange.NOT_IN_RANGE;
			} 
			if (lowerValue > min) {
				slider.setValue(lowerValue);
				rangeCheck = sliderRange.CAN_BE_BIGGER;
			}
			if (upperValue > max) {
				slider.setUpperValue(max);
				rangeCheck = sliderRange.NOT_IN_RANGE;
			} else {
				if (upperValue < max) {
					slider.setUpperValue(upperValue);
					rangeCheck = sliderRange.CAN_BE_BIGGER;
				}
			}

			mark(rangeCheck);
		} finally {
			pauseListener = false;
			Prot.quitMe();
		}
		
		return rangeCheck;
	}

	/** setzt neue Grenzen für aktuelles unter und oberes Limit und markiert diese, wenn man außerhalb ist<br>
	 *  Die Werte werden aus den bei der Erzeugung angegebenen Werten verwendet
	 * @param min
	 * @param max
	 * @return Rückgabewert
	 */
	public sliderRange setMinMaxValuesAndMark(int min, int max) {
		Prot.addMe();
		Prot.add("setMinMaxValuesAndMark " + this.toString() + " " + min + " " + max);
		sliderRange rangeCheck;
		try {
			pauseListener = true;
			
			rangeCheck = sliderRange.OK;
	
			setMinimum(min);
			setMaximum(max);
			
			// Restores the lower and upper values given to the constructor, clamped into the new
			// bounds. The upper value goes to max first, so the lower one is not clamped to it.
			slider.setUpperValue(max);
			if (userDefLowerValue >= min) {
				slider.setValue(userDefLowerValue);
			} else {
				slider.setValue(min);
				rangeCheck = sliderRange.NOT_IN_RANGE;
			}
			
			if (userDefUpperValue <= max) {
				slider.setUpperValue(userDefUpperValue);
			} else {
				slider.setUpperValue(max);
				rangeCheck = sliderRange.NOT_IN_RANGE;
			}
			
			// Checked last, so it overrides NOT_IN_RANGE from a clamped lower value.
			if (getUpperValue() < max) {
				rangeCheck = sliderRange.CAN_BE_BIGGER;
			}
			
			mark(rangeCheck);
		} finally {
			pauseListener = false;

			Prot.quitMe();
		}
		
		return rangeCheck;
	}
	
	/** sind min und max Wert beim Slider identisch mit den maximalen Multigrenzen?
	 * @return true wenn min und max beide am Rand
	 */
	public boolean isMinMax() {
		// Compares with the cached minimum/maximum fields, which only setMinimum/setMaximum
		// update.
		if (slider.getValue() == minimum && slider.getUpperValue() == maximum) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMin() {
		if (slider.getValue() == minimum) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public boolean isMax() {
		if (slider.getUpperValue() == maximum) {
			return true;
		} else {
			return false;
		}
		
	}
	
	
	/** Komponente ein/ausschalten: beide Spinner, Slider und TitledPanel
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		labelledSpinnerMin.setEnabled(enabled);
		labelledSpinnerMax.setEnabled(enabled);
		slider.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/** Komponente rot markieren bei Error
	 * @param mark
	 */
	public void markError(boolean mark) {
		if (mark) {
			border.setTitleColor(ERROR_COLOR);
		} else {
			border.setTitleColor(Color.BLACK);
		}
	}

	/** Markierung je nach Rangecheck; markiert derzeit nichts
	 * @param rangeCheck
	 */
	public void mark(sliderRange rangeCheck) {
	}

	/** Slider minimalen Wert
	 * @return
	 */
	public int getLowerValue() {
		return slider.getValue();
	}

	/** Slider maximaler Wert
	 * @return slider.getUpperValue()
	 */
	public int getUpperValue() {
		return slider.getUpperValue();
	}

	@Override
	/** The labelledSpinner was changed
	 */
	public void onLabelledSpinnerChanged(LabelledSpinner lbSpinner) {
		if (!created) {
			// Komponente noch nicht fertig erzeugt
			return;
		}
		
		Prot.addMe();
		int i = lbSpinner.getValue();
		Prot.add(i, "value"); //$NON-NLS-1$
		// Any spinner other than the min spinner is treated as the max spinner.
		if (lbSpinner.equals(labelledSpinnerMin)) {
			slider.setValue(i);
		} else {
			slider.setUpperValue(i);
		}
		Prot.quitMe();
	}
	
	@Override
	/** Multislider state changed
	 */
	public void onMultiSliderChanged(RangeSlider multislider, int lowerValue, int upperValue) {
	}
	
	@Override
	/** Multislider state changed
	 */
	public void onMultiSliderChanged(RangeSlider multislider, HashMap<String, Object> changes) {
		if (!created) {
			// Komponente noch nicht fertig erzeugt
			return;
		}
		
		try {
			Prot.addMe();
			
			Object aVal;
			
			aVal = changes.get(ExtChangeListener.VALUE);
			if (aVal != null) {
				// The map values must be Integer. A different type throws ClassCastException,
				// which the catch below prints and swallows.
				int i = (int) aVal;
				Prot.add("value changed: " + i);
				labelledSpinnerMin.setValue(i);
				if (i > minimum) {
					// solange wie Raum zur Verfügung steht, Spinner grün
					labelledSpinnerMin.mark(SPIELRAUM_COLOR);
				} else {
					labelledSpinnerMin.mark(null);
				}
				// The max spinner cannot go below the current lower value; the upperValue branch keeps the min
				// spinner at or below the upper value. This keeps the two spinners from crossing.
				labelledSpinnerMax.setMinimum(i);
			}
			
			aVal = changes.get(ExtChangeListener.UPPER_VALUE);
			if (aVal != null) {
				int i = (int) aVal;
				Prot.add("maximum: " + maximum);
				Prot.add("getMaximum: " + getMaximum());
				Prot.add("upperValue changed: " + i);
				labelledSpinnerMax.setValue(i);
				if (i < maximum) {
					// solange wie Raum zur Verfügung steht, Spinner grün
					labelledSpinnerMax.mark(SPIELRAUM_COLOR);
				} else {
					labelledSpinnerMax.mark(null);
				}
				labelledSpinnerMin.setMaximum(i);
			}

			if (listener != null && !pauseListener) {
				listener.onSpinnerWithMultiSliderChanged(this, changes);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Prot.quitMe();
		}
	}

	@Override
	public String toString() {
		try {
			// Writes the name out on every call, including the Prot messages built with
			// this.toString().
			Outp.sysOut(this.getName());
			return String.format("%s: %s", getName(), (titel == null) ? "" : "(" + titel + ")");
		} catch(Exception e) {
			e.printStackTrace();
			return "Ooops " + e.getMessage();
		}
	}

	public String toStringHTML() {
		String titelMarkiert = Tools.rot(titel, false);
		// Equal values show as one number, e.g. "Titel: 5"; otherwise as a range, "Titel: 3-7".
		if (slider.getValue() == slider.getUpperValue()) {
			return String.format("%s: %d", titelMarkiert, slider.getValue());
		} else {
			return String.format("%s: %d-%d", titelMarkiert, slider.getValue(), slider.getUpperValue());
		}
	}

	/** setzt den Tooltip über ToolTipDialog
	 * @param tooltip
	 */
	@Override
	public void setToolTip(String tooltip) {
		ToolTipDialog.addMe(this, tooltip);
	}

}
