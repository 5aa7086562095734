/*
 * Checks a LabelledEditAbstract's text for emptiness, number parsing and optional min/max bounds,
 * and returns a German error message or an empty string when the text passes. Which checks run
 * depends on the constructor, since only an instance with a NumberFormat parses the text. The
 * check stores the parsed number in value and can reformat the field to the NumberFormat's output
 * on the event thread.
 */
package de.dalveno.comp;

import de.dalveno.comp.LabelledEditAbstract.EditFormat;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class Restriction {
	/**
	 * Also decides the zero-or-negative case: when true, such numbers pass without the min/max
	 * checks.
	 */
	boolean allowEmpty = true;
	Number minValue;
	Number maxValue;
	EditFormat editFormat;
	LabelledEditAbstract lEd;
	private NumberFormat numberFormat;
	/** der zuletzt gelesene Zahlenwert (null, wenn der Text keine Zahl ist) */
	Number value;

	/**
	 * FLOAT shows exactly two decimals, and INTEGER has no fraction. Grouping is off, so 1234
	 * formats as "1234" without separators.
	 */
	public Restriction(LabelledEditAbstract labelledEditAbstract, EditFormat aEditFormat) {
		this.lEd = labelledEditAbstract;
		this.editFormat = aEditFormat;

		if (editFormat == EditFormat.FLOAT) {
			numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
			numberFormat.setMinimumFractionDigits(2);
			numberFormat.setMaximumFractionDigits(2);
		} else if (editFormat == EditFormat.INTEGER)
			numberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());

		numberFormat.setGroupingUsed(false);
	}

	public Restriction(LabelledEditAbstract lEd, NumberFormat format) {
		this.lEd = lEd;
		this.numberFormat = format;
	}

	Restriction(LabelledEditAbstract lEd, Number minValue, Number maxValue, boolean allowEmpty) {
		this.lEd = lEd;
		this.allowEmpty = allowEmpty;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// ohne EditFormat wird der Text fuer die min/max-Pruefung als Zahl gelesen
		this.numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
	}

	/**
	 * No NumberFormat is set, so only the emptiness rule is checked.
	 */
	Restriction(LabelledEditAbstract lEd, boolean allowEmpty) {
		this.lEd = lEd;
		this.allowEmpty = allowEmpty;
	}

	public LabelledEditAbstract getlEd() { return lEd; }

	public void setMinMax(Number minValue, Number maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setAllowEmpty(boolean allowEmpty) { this.allowEmpty = allowEmpty; }

	String getCheckStringAndFormat(boolean doFormat) {
		String retVal = "";
		// Reset first, so value stays null whenever the text is empty or does not parse.
		value = null;

		String s = lEd.getText();
		if (Tools.isEmpty(s))
			if (allowEmpty)
				return "";
			else return "darf nicht leer sein!";

		if (numberFormat != null)
			try {
				// NumberFormat.parse reads from the start of the text, so trailing non-numeric
				// characters do not cause a ParseException.
				value = numberFormat.parse(s);
				// Reformatting happens before the range checks, so the text is rewritten even when
				// a check then fails.
				if (doFormat)
					setCheckedText(value);

				if (value.floatValue() <= 0)
					if (!allowEmpty)
						return "muß größer als 0 sein!";
					else return "";

				// Both bounds present: for example, min 1, max 10 and text "12" give "muß zwischen
				// 1 und 10 liegen!", with the bounds printed without decimals.
				if (maxValue != null && minValue != null)
					if (value.floatValue()  < minValue.floatValue() || value.floatValue() > maxValue.floatValue())
						return String.format("muß zwischen %.0f und %.0f liegen!", minValue.floatValue(), maxValue.floatValue());
				// Single-bound cases are tested only when the other bound is null, so exactly one
				// of the three range checks can apply.
				if (minValue != null && maxValue == null && value.floatValue() < minValue.floatValue())
					return String.format("muß mindestens %.0f sein!", minValue.floatValue());
				if (maxValue != null && minValue == null && value.floatValue() > maxValue.floatValue())
					return String.format("darf höchstens %.0f sein!", maxValue.floatValue());
			} catch (ParseException e1) { return "ungültiger Wert!"; }

		return retVal;
	}

	/**
	 * Writes the formatted number back into the field only if it differs from the current text, so
	 * text already in canonical form causes no update.
	 */
	private void setCheckedText(Number value) {
		JTextComponent textField = lEd.getTextField();
		if (textField != null) {
			String newText = numberFormat.format(value);
			if (!newText.equals(lEd.getText()))
				SwingUtilities.invokeLater(
						()->{
							Outp.sysOut("Restriction.setCheckedText für " + lEd.getLabelText() + ": von "+lEd.getText()+" auf "+newText );
							// When lEd has an unDoer, the setText runs between its pause and
							// resume calls.
							if (lEd.unDoer != null) {
								Outp.sysOut(lEd.unDoer);
								lEd.unDoer.pause();
							}
							textField.setText(newText);
							if (lEd.unDoer != null)
								lEd.unDoer.resume();

						}
						);
		}		
	}
}
