/*
 * Wraps a date picker in the labelled edit panel and tracks changes against a baseline date. An
 * inner listener reacts to picker change events, records an undo step and reruns the change check.
 * setInitialDate sets the baseline date and the undo edit.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.time.LocalDate;
import java.util.Objects;

import javax.swing.event.ChangeEvent;

public class LabelledDatePicker extends LabelledEditAbstract {
	private static final long serialVersionUID = 1L;
	
	private final MyDatePicker datePicker = MyDatePicker.create();
	private LocalDate orgDate;
	private Undoer.UndoableLabelledEdit undoableDatePicker;

	public LabelledDatePicker(String labelText) {
		super(labelText);
		datePicker.addChangeListener(allListener = new DatePickerChangeListener());
		withComp(datePicker);
	}
	
	class DatePickerChangeListener extends AllListener {
		private LocalDate lastDate;
		
		@SuppressWarnings("synthetic-access")
		DatePickerChangeListener() {
			// orgDate is still null here because the constructor creates this listener before any
			// setInitialDate call.
			this.lastDate = LabelledDatePicker.this.orgDate;
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void stateChanged(ChangeEvent e) {
			if (!isActive()) {
				return;
			}
			// Repeated events carrying the same date are dropped, so each real change yields one
			// undo step.
			if (Objects.equals(LabelledDatePicker.this.datePicker.getDate(), this.lastDate)) {
				return;
			}
			this.lastDate = LabelledDatePicker.this.datePicker.getDate();
			if (isUnDoable()) LabelledDatePicker.this.unDoer.add(LabelledDatePicker.this.undoableDatePicker);
			LabelledDatePicker.this.checkChanged();
		}
	}

	@Override
	protected void checkChanged(Boolean...hasChanged) {
		// Passing the flag makes the base class skip its text-versus-orgText comparison and
		// compare dates instead.
		super.checkChanged(!Objects.equals(this.datePicker.getDate(), this.orgDate));
	}

	public void setInitialDate(LocalDate date) {
		Tools.requireNotNullParam(date, "date");
		mark(false);
		// The listener is paused so this programmatic date change is not counted as a user edit.
		allListener.setActive(false);
		this.datePicker.setDate(date);
		allListener.setActive(true);
		this.orgDate = date;
		try {
			if (this.unDoer != null)
				this.undoableDatePicker = this.unDoer.getUndoableLabelledEdit(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.isValid = true;
	}
	
	public MyDatePicker getDatePicker() {
		return datePicker;
	}
	
	@Override
	public String getText() {
		return this.datePicker.getDateStr();
	}
}
