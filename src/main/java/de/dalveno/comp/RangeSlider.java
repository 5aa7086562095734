/*
 * Extends JSlider into a two-thumb range slider: the model's value is the lower thumb, and value
 * plus extent is the upper thumb. JSlider's constructor calls updateUI, which installs a
 * RangeSliderUI and stores it in rangeSliderUI. The constructors then pass the colour to that UI,
 * and the colour accessors delegate to it.
 */
package de.dalveno.comp;

import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp.Protlevel;
import de.dalveno.tools.Tools;

import java.awt.Color;

import javax.swing.JSlider;

public class RangeSlider extends JSlider {
	private static final long serialVersionUID = -2715873139917090302L;
	private RangeSliderUI rangeSliderUI;
	private final Color sliderColor;
	/**
	 * Shared across all instances and incremented once per slider, giving the names rangeSlider0,
	 * rangeSlider1, and so on.
	 */
	private static int compNr = 0;

	/**
	 * Erzeugt einen RangeSlider.
	 * @param sliderColor optionale Farbe des Sliders
	 */
	public RangeSlider(Color... sliderColor) {
		super();
		this.sliderColor = Tools.getOpt(sliderColor, new Color[0]);
		// This works only because super() has already run updateUI, which assigned rangeSliderUI.
		rangeSliderUI.setSliderColor(this.sliderColor);
		initSlider();
	}

	/**
	 * Erzeugt einen RangeSlider.
	 * @param sliderColor optionale Farbe des Sliders
	 */
	public RangeSlider(int min, int max, Color... sliderColor) {
		super( min, max );
		this.sliderColor = Tools.getOpt(sliderColor, new Color[0]);
		rangeSliderUI.setSliderColor(this.sliderColor);
		initSlider();
	}
	
	private void initSlider() {
		Prot.setProtLevelForClass(Protlevel.SKIP);
		setName("rangeSlider" + compNr++);
		setOrientation(JSlider.HORIZONTAL);
	}
	
	@Override 
	public void updateUI() {
		// Every call, including calls on look-and-feel changes, installs a new RangeSliderUI and
		// replaces the stored reference the accessors use.
		setUI(this.rangeSliderUI = new RangeSliderUI(this));
		updateLabelUIs();
	}

	/**
	 * Gibt den unteren Wert zurück.
	 * @return Lower value
	 */
	@Override
	public int getValue() { return super.getValue(); }

	public Color getSliderColor() { return rangeSliderUI.getSliderColor(); }

	public Color getLowerThumbColor() { return rangeSliderUI.getLowerThumbColor(); }

	public Color getUpperThumbColor() { return rangeSliderUI.getUpperThumbColor(); }

	/**
	 * Moves the lower thumb while keeping the upper value fixed. The new value is clamped between
	 * the minimum and the current upper value. Example: value 20, extent 30 (upper 50):
	 * setValue(60) gives value 50 and extent 0, and setValue(10) gives value 10 and extent 40.
	 */
	@Override
	public void setValue(int value) {
		int oldValue = getValue();
		if (oldValue == value)
			return;

		Prot.setProtLevelForMethod(Protlevel.MAXI);
		Prot.addMe();			
		Prot.add(value, "value");
		int oldExtent = getExtent();
		int newValue = Math.min(Math.max(getMinimum(), value), oldValue + oldExtent);
		int newExtent = oldExtent + oldValue - newValue;

		Prot.add(newValue, "newValue");
		Prot.add(newExtent, "newExtent");

		// Value and extent are set in one model call, so the model never holds a value with the
		// old extent.
		getModel().setRangeProperties(newValue, newExtent, getMinimum(), getMaximum(), getValueIsAdjusting());
		Prot.quitMe();			
	}
	
	public void setLowerThumbColor(Color lowerThumbColor) { rangeSliderUI.setLowerThumbColor(lowerThumbColor); }

	public void setUpperThumbColor(Color upperThumbColor) { rangeSliderUI.setUpperThumbColor(upperThumbColor); }

	/** Gibt den oberen Wert zurück.
	 * @return Upper value
	 */
	public int getUpperValue() {
		return getValue() + getExtent();
	}

	/** Setzt den oberen Wert.
	 * @param upperValue Upper value
	 */
	public void setUpperValue(int upperValue) {
		Prot.setProtLevelForMethod(Protlevel.MAXI);
		Prot.addMe();			
		int lowerValue = getValue();
		int newExtent = Math.min(Math.max(0, upperValue - lowerValue), getMaximum() - lowerValue);
		Prot.addF("upperValue: %d newExtent: %d", upperValue, newExtent);
		setExtent(newExtent);
		Prot.quitMe();			
	}

	public String toString() { return getName(); }
	public String toStringExt() {
		return (getName()
				+ " value: " + getValue()
				+ " upperValue: "+ getUpperValue()
				);
	}

}
