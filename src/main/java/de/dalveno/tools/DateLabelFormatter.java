package de.dalveno.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField.AbstractFormatter;

/**
 * Formatter für das Textfeld des Datumswählers (jdatepicker): der Wert ist ein {@link Calendar}, der Text hat
 * das Muster {@link #getDatePattern()}, Standard "dd.MM.yyyy".
 */
public class DateLabelFormatter extends AbstractFormatter {
	private static final long serialVersionUID = 1L;
	private final String datePattern = "dd.MM.yyyy";
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);

	public String getDatePattern() {
		return datePattern;
	}

	// leerer Text -> null, ungültiger Text -> ParseException
	@Override
	public Object stringToValue(String text) throws ParseException {
		if (text == null || text.isBlank()) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		dateFormatter.setLenient(false);
		cal.setTime(dateFormatter.parse(text.trim()));
		return cal;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value instanceof Calendar) {
			return dateFormatter.format(((Calendar) value).getTime());
		}
		return "";
	}
}
