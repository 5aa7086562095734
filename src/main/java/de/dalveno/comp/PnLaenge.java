package de.dalveno.comp;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Darstellung:<br>
 * <a href="../../../images/PnLaenge.png" target="blank" rel="noopener noreferrer"><img src='../../../images/PnLaenge.png' width="456" height="140" title="PnLaenge"></a>
 * 
 * @see <a href="../../../de/dalveno/comp/package-summary.html" target="blank" rel="noopener noreferrer">Package de.dalveno.comp !</a>:<br><br>
 */
public class PnLaenge extends PnAuswahl {

	private static final long serialVersionUID = 7606254722780079103L;
	
	/**
	 * die Verglaichs-Combo (>=<)
	 */
	private final JComboBox<String> comboVergl;
	
	private JComboBox<Integer> comboGroesseValues;
	
	private JSpinner spinner;
	
	private SpinnerNumberModel spinnerModel;
	
	private JFormattedTextField spinnerTextField;
	//--------------------------------------------------------------------------
	public PnLaenge(String titel, int aMinVal, int aMaxVal, I_PnAuswahl ...interf) {
		this(titel, aMinVal, aMaxVal, false, interf);
	}
	//--------------------------------------------------------------------------
	/**
	 * Konstruktor: erzeugt eine Aufklapp-Liste bzw. einen Spinner von Integer-Values
	 * 
	 * @param titel: wird nur angezeigt, wenn Titel nicht null ist != null
	 * @param aMinVal
	 * @param aMaxVal
	 * @param asSpinner: true für einen Spinner statt der Aufklapp-Liste
	 * @param interf: im Erfolgsfall wird onPnAuswahlChanged(isSelected) ausgelöst
	 */
	public PnLaenge(String titel, int aMinVal, int aMaxVal, boolean asSpinner, I_PnAuswahl ...interf) {
		// The checkbox is always created, so setSelected and isActive have a real state here.
		super(titel, true, interf);
		
		comboVergl = createComboVergl();
		add(comboVergl);
		if (asSpinner) {
			spinnerModel = new SpinnerNumberModel();
			spinner = new JSpinner(spinnerModel);
			spinnerTextField = ((JSpinner.NumberEditor) spinner.getEditor()).getTextField();
			spinner.setPreferredSize(new Dimension(50, 30));
			add(spinner);
		} else {
			comboGroesseValues = new JComboBox<Integer>();
			// Picking a value ticks the checkbox. The removeAllItems and setSelectedIndex calls in
			// setValues fire this listener as well, which is why setValues unticks it afterwards.
			comboGroesseValues.addActionListener(e -> {
	            setSelected(true);
	        });
			add(comboGroesseValues);
		}
		setValues(aMinVal, aMaxVal);
		setSelected(false);
	}
	//--------------------------------------------------------------------------
	/**
	 * Setzt den Wertebereich der Auswahl
	 * 
	 * @param aMinVal
	 * @param aMaxVal
	 */
	public void setValues(int aMinVal, int aMaxVal) {
		// Swapped bounds are accepted: (10, 2) gives the range 2..10.
		int minVal = Math.min(aMinVal, aMaxVal);
		int maxVal = Math.max(aMinVal, aMaxVal);
		if (comboGroesseValues != null) {
			comboGroesseValues.removeAllItems();
			// Like the spinner, the combo includes the maximum: min 0, max 5 gives items 0..5.
			for (int i = minVal; i <= maxVal; i++) {
				comboGroesseValues.addItem(i);
			}
			comboGroesseValues.setSelectedIndex(0);
		} else {
			spinnerModel.setMinimum(minVal);
	        spinnerModel.setMaximum(maxVal);
	        spinnerModel.setValue(minVal);
	        spinnerModel.setStepSize(1);
		}
		setSelected(false);
	}
	//--------------------------------------------------------------------------
	public int getValue() {
		if (comboGroesseValues != null) {
			return (Integer) comboGroesseValues.getSelectedItem();
		} else {
			return (Integer) spinner.getValue();
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert den ausgewählten Wert als String
	 * 
	 * @return der Wert als String
	 */
	public String getValueStr() {
		return String.valueOf(getValue());
	}
	//--------------------------------------------------------------------------	
	/**
	 * Returniert den Index der Item-Auswahl
	 * 
	 * @return der Index (>=0) bzw. < 0
	 */
	public int getGroesseVerglIndex() {
		return comboVergl.getSelectedIndex();
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert den String der Item-Auswahl
	 * 
	 * @return der String
	 */
	public String getGroesseVerglStr() {
		return comboVergl.getSelectedItem().toString();
	}
	public String getGroesseVerglStrSuche() {
		String retVal = "";
		// The switch matches on the display texts from PnAuswahl; an unmatched text gives "".
		switch (getGroesseVerglStr()) {
		case IST_KLEINER:
			retVal = VGL_STR_KLEINER;
			break;
		case IST_GLEICH:
			retVal = VGL_STR_GLEICH;
			break;
		case IST_GRÖSSER:
			retVal = VGL_STR_GROESSER;
			break;
		}
		return retVal;
	}
	//--------------------------------------------------------------------------
	/**
	 * Zusammensetzung des String für die Suche (z.Bsp. "> 512")
	 * 
	 * @return
	 */
	public String getGroesseStr() {
		// Example: "ist größer als" with value 512 gives "> 512".
		return String.format("%s %s", getGroesseVerglStrSuche(), getValueStr());
	}
	//--------------------------------------------------------------------------
	
	//--- Ende der Klasse: -----------------------------------------------------
}
