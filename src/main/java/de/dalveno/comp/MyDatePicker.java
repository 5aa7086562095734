package de.dalveno.comp;

import de.dalveno.tools.DateLabelFormatter;
import de.dalveno.tools.Tools;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;

import org.jdatepicker.DateModel;
import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * <p>
 * <b>MyDatePicker </b> realisiert eine Aufklappliste, die einen Kalender anzeigt
 */

public final class MyDatePicker extends JDatePickerImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * One Properties set is shared by every picker. It supplies the German captions for the today,
	 * month and year texts.
	 */
	private static final Properties p = new Properties();
	
	static {
		p.put("text.today", "Heute"); 
		p.put("text.month", "Monat"); 
		p.put("text.year", "Jahr");
	}
	
	private final JDatePanelImpl datePanel;
	
	private final String formatPattern;
	
	private final DateModel<?> model;
	
	//--- Konstruktor: ---------------------------------------------------------
	private MyDatePicker(JDatePanelImpl aDatePanel, DateLabelFormatter aFormatter) {
		super(aDatePanel, aFormatter);
		datePanel = aDatePanel;
		formatPattern = aFormatter.getDatePattern();
		model = getModel();
		// The jdatepicker model reports no value while it is not marked selected. getDate reads a
		// missing value as "no date", so a date set through setDate would otherwise never be
		// returned.
		model.setSelected(true);	// unabdingbar !
		setPreferredSize(new Dimension(150, 30));
	}
	//--------------------------------------------------------------------------
	/**
	 * Fabrik-Methode, die eine Instanz von {@link MyDatePicker} erzeugt<br>
	 * 
	 * @param aFormatter: der Formatter für das Datum
	 * @return die erzeugte Instanz
	 */
	public static MyDatePicker create(DateLabelFormatter ...aFormatter)  {
		// Each picker gets its own UtilDateModel; only the caption Properties are shared.
		JDatePanelImpl panel = new JDatePanelImpl(new UtilDateModel(), p);		
		// The formatter argument is optional; a default DateLabelFormatter is passed as the
		// fallback.
		DateLabelFormatter formatter = Tools.getOpt(aFormatter, new DateLabelFormatter());
		return new MyDatePicker(panel, formatter);
	}
	//--------------------------------------------------------------------------
	public void setEmpty() {
		// After this call getDate and getDateStr return null until a new date is set.
		model.setValue(null);
	}
	//--------------------------------------------------------------------------
	/**
	 * Setzt das Datum  
	 * 
	 * @param ld: das Datum, das eingetragen werden soll
	 */
	public void setDate(LocalDate ld) { 
		try {
            // LocalDate counts months 1–12, while the model counts from 0 like Calendar, so March
            // (3) is passed as 2. A null ld throws inside the try and is only printed, and the
            // previous date stays.
            model.setDate(ld.getYear(), ld.getMonthValue() - 1, ld.getDayOfMonth());  
            datePanel.repaint();  
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert das eingetragene Datum
	 * 
	 * @return das eingetragene Datum
	 */
	public LocalDate getDate() {
		if (model.getValue() != null) { // --> check für die Erzeugung von nicht eingetragenen Datum
			// This undoes the month shift: model month 2 becomes March (3).
			return LocalDate.of(model.getYear(), model.getMonth() + 1, model.getDay());  
	    }
		return null;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert das eingetragene Datum als String im Format des Formatters
	 * 
	 * @return das eingetragene Datum in diesem Format
	 */
	public String getDateStr() {
		LocalDate date = getDate();
		if (date != null) {
	        // The pattern is taken from the formatter at construction, so the string follows the
	        // formatter's pattern.
	        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(formatPattern);  
	        return formatter.format(date);
		}
		return null;
	}
	//--------------------------------------------------------------------------
	public void addChangeListener(ChangeListener changeListener) {
		model.addChangeListener(changeListener);
	}
	//--------------------------------------------------------------------------
	public void removeChangeListener(ChangeListener changeListener) {
		model.removeChangeListener(changeListener);
	}
	//--------------------------------------------------------------------------
	/**
	 * Fügt <i>focusListener</i> diesem Textfield hinzu 
	 */
	@Override
	public void addFocusListener(FocusListener focusListener) {
		// Listeners are put on the inner text field rather than the picker panel, because that
		// field is what actually receives focus.
		getTextField().addFocusListener(focusListener);
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert das (private) Attribut <i>textField</i> der Oberklasse
	 * 
	 * @return das eigentliche TextField der Aufklappliste
	 */
	public JFormattedTextField getTextField() {
		return getJFormattedTextField();
	}
		
	//--- Ende der Klasse: -----------------------------------------------------
}
