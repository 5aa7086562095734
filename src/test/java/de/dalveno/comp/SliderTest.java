/*
 * Tests the slider components: dragging the upper thumb of a MultiSlider with synthetic mouse
 * events, the bound clamping of RangeSlider, what ExtChangeListener reports, the results of
 * SpinnerWithMultiSlider.setValues, and how SpinnerWithSlider keeps its slider, labels and text
 * field in step. Mouse positions come from the slider UI's own mapping of pixels to values, so the
 * slider has to be laid out first.
 */
package de.dalveno.comp;

import static de.dalveno.comp.CompTestHilfe.edt;
import static de.dalveno.comp.CompTestHilfe.finde;
import static de.dalveno.comp.CompTestHilfe.tippe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

import org.junit.jupiter.api.Test;

import de.dalveno.comp.SpinnerWithMultiSlider.sliderRange;

/**
 * Job L15 (Schieberegler) und die Regeln der Bereichswerte.
 */
class SliderTest {

	/** x-Position, an der der Slider den Wert zeigt */
	private static int x(RangeSlider rs, int wert) {
		// Returns the leftmost pixel whose value is at least wert, found by stepping right from 0
		// one pixel at a time.
		BasicSliderUI ui = (BasicSliderUI) rs.getUI();
		int x = 0;
		while (ui.valueForXPosition(x) < wert)
			x++;
		return x;
	}

	private static void maus(RangeSlider rs, int id, int x) {
		// The events go straight to the component with button 1 pressed and at half its height, so
		// no real mouse is used.
		rs.dispatchEvent(new MouseEvent(rs, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x,
				rs.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void l15MultiSliderZiehen() throws Throwable {
		// The listener interface must be public so that code outside the package can implement it.
		assertTrue(Modifier.isPublic(MultiSlider.MultiSliderStateChangeListener.class.getModifiers()), "auch außerhalb des Pakets");
		List<String> aenderungen = new ArrayList<>();
		JFrame frame = new JFrame();
		edt(() -> {
			MultiSlider ms = new MultiSlider(1900, 2020, 1950, 2000, 400, new MultiSlider.MultiSliderStateChangeListener() {
				@Override
				public void onMultiSliderChanged(RangeSlider aRangeSlider, int lowerValue, int upperValue) {
					// leer
				}

				@Override
				public void onMultiSliderChanged(RangeSlider rs, HashMap<String, Object> changes) {
					// Each report records the change map and adds " ziehen" while the slider is
					// adjusting.
					aenderungen.add(changes + (rs.getValueIsAdjusting() ? " ziehen" : ""));
				}
			});
			assertEquals(1950, ms.getValue());
			assertEquals(2000, ms.getUpperValue());
			// The frame is shown in its own event thread task, so the slider has a size before the
			// next task computes pixel positions.
			frame.add(ms);
			frame.pack();
			frame.setVisible(true);
		});
		edt(() -> {
			MultiSlider ms = finde(frame.getContentPane(), MultiSlider.class);
			RangeSlider rs = finde(ms, RangeSlider.class);
			aenderungen.clear();
			// Press on the upper thumb at 2000, drag to 2010, then release.
			maus(rs, MouseEvent.MOUSE_PRESSED, x(rs, 2000));
			maus(rs, MouseEvent.MOUSE_DRAGGED, x(rs, 2010));
			maus(rs, MouseEvent.MOUSE_RELEASED, x(rs, 2010));
			frame.dispose();
			assertEquals(1950, ms.getValue());
			int oben = ms.getUpperValue();
			// Pixel rounding means the upper value only has to land within 3 of 2010.
			assertTrue(Math.abs(oben - 2010) <= 3, "oberer Schieber folgt der Maus: " + oben);
			assertFalse(rs.getValueIsAdjusting());
			// Exactly one report is expected, holding only upperValue and made during the drag.
			assertEquals(List.of("{upperValue=" + oben + "} ziehen"), aenderungen);
			// The label shows "lower - upper" with the final values.
			assertEquals("1950 - " + oben, finde(ms, JLabel.class, l -> l.getText().contains("-")).getText());
		});
	}

	@Test
	void bereichswerte() throws Throwable {
		edt(() -> {
			// On the range 0 to 100, the lower value 90 is clamped to the upper 70, the upper 150
			// to the maximum 100, and the upper 10 up to the lower 70.
			RangeSlider rs = new RangeSlider(0, 100);
			rs.setValue(20);
			rs.setUpperValue(70);
			rs.setValue(90);
			assertEquals(70, rs.getValue(), "unterer Wert höchstens der obere");
			rs.setUpperValue(150);
			assertEquals(100, rs.getUpperValue());
			rs.setUpperValue(10);
			assertEquals(70, rs.getUpperValue(), "oberer Wert mindestens der untere");

			List<Object> gemeldet = new ArrayList<>();
			rs.addChangeListener(new ExtChangeListener(rs, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The event source is the change map, copied here.
					gemeldet.add(new HashMap<>((HashMap<?, ?>) e.getSource()));
				}
			}));
			// setMinimum(0) changes nothing, so only the later upperValue of 80 may be reported.
			rs.setMinimum(0);
			rs.setUpperValue(80);
			assertEquals(List.of(java.util.Map.of(ExtChangeListener.UPPER_VALUE, 80)), gemeldet, "nur echte Änderungen");

			SpinnerWithMultiSlider jahre = new SpinnerWithMultiSlider("Jahre", 1900, 2020, 1950, 2000, 300);
			// Values inside the range return CAN_BE_BIGGER and are taken; values outside it return
			// NOT_IN_RANGE, after which isMinMax is true.
			assertEquals(sliderRange.CAN_BE_BIGGER, jahre.setValues(1900, 2020, 2005, 2010));
			assertEquals(List.of(2005, 2010), List.of(jahre.getLowerValue(), jahre.getUpperValue()));
			jahre.setValues(1900, 2020, 1910, 1920);
			assertEquals(List.of(1910, 1920), List.of(jahre.getLowerValue(), jahre.getUpperValue()));
			assertEquals(sliderRange.NOT_IN_RANGE, jahre.setValues(1900, 2020, 1800, 2100));
			assertTrue(jahre.isMinMax());
			jahre.setValues(1900, 2020, 2001, 2002);
			// setMinMaxValuesAndMark brings back the constructor's 1950 and 2000.
			jahre.setMinMaxValuesAndMark(1900, 2020);
			assertEquals(List.of(1950, 2000), List.of(jahre.getLowerValue(), jahre.getUpperValue()), "Werte des Konstruktors");

			SpinnerWithSlider anzahl = new SpinnerWithSlider("Anzahl", 20, 80, 30, 1, 60, 300, true);
			JSlider slider = finde(anzahl, JSlider.class);
			// The label table marks both ends, 20 and 80, with corner characters.
			assertTrue(((JLabel) slider.getLabelTable().get(20)).getText().contains("└"));
			assertTrue(((JLabel) slider.getLabelTable().get(80)).getText().contains("┘"));
			slider.setValue(45);
			assertEquals(45, anzahl.getValue());
			JFormattedTextField feld = finde(anzahl, JFormattedTextField.class);
			tippe(feld, "55");
			feld.commitEdit();
			assertEquals(55, anzahl.getValue(), "getippter Wert im Bereich");
			// 90 lies outside 20 to 80, so commitEdit throws ParseException and the value stays
			// 55.
			tippe(feld, "90");
			assertThrows(ParseException.class, feld::commitEdit, "außerhalb des Bereichs");
			assertEquals(55, anzahl.getValue());
		});
	}
}
