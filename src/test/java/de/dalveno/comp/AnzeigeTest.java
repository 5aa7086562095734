/*
 * Tests for Swing components, with each UI step run through CompTestHilfe.edt. They check that
 * status bar texts are cleared after a timeout and animated, and that an ellipsed label keeps its
 * text when resized. They also cover HTML loading and plain-text line breaks in
 * ScrollerWithTextPane, and the captions, equality, tooltips, toggling and tags of the button
 * classes. A static block makes SystemUtils load while the line separator is CRLF.
 */
package de.dalveno.comp;

import static de.dalveno.comp.CompTestHilfe.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.SystemUtils;
import org.junit.jupiter.api.Test;

import de.dalveno.tools.ActionCommand;
import de.dalveno.tools.ActionExt;

/**
 * Jobs L11 (Statusleiste), L12 (HTML-Anzeige) und L13 (Buttons).
 */
class AnzeigeTest {
	// SystemUtils liest das Zeilenende beim Laden: hier wie auf einer Plattform mit CRLF
	static {
		// setProperty returns the previous value, which is restored afterwards. Reading
		// SystemUtils.LINE_SEPARATOR here loads the class and checks that it captured CRLF, so
		// this only holds if nothing loaded SystemUtils earlier in the JVM.
		String zeilenende = System.setProperty("line.separator", "\r\n");
		assertEquals("\r\n", SystemUtils.LINE_SEPARATOR);
		System.setProperty("line.separator", zeilenende);
	}

	@Test
	void l11StatusleisteMitZeitablauf() throws Throwable {
		// The array and the list let the lambdas store results that later steps and the final
		// assertion read.
		StatusPanel[] status = new StatusPanel[1];
		List<String> geloescht = new ArrayList<>();
		JFrame frame = new JFrame();
		edt(() -> {
			frame.setSize(600, 100);
			status[0] = new StatusPanel(frame, 2);
			frame.add(status[0]);
			frame.setVisible(true);
		});
		edt(() -> {
			JLabel zelle1 = CompTestHilfe.finde(status[0], LabelEllipsed.class, l -> true);
			// Records only clearings to "" of the cell found first, together with the thread they
			// ran on.
			zelle1.addPropertyChangeListener("text", e -> {
				if ("".equals(e.getNewValue()))
					geloescht.add(SwingUtilities.isEventDispatchThread() ? "EDT" : "fremd");
			});
			// Both cells get a timeout of 1. Cell 0 is overwritten after 400 ms without a timeout,
			// and the earlier timeout must not clear that newer text.
			status[0].setStatusLabel(0, "in Zwischenablage kopiert", 1);
			status[0].setStatusLabel(1, "kurz", 1);
		});
		Thread.sleep(400);
		edt(() -> status[0].setStatusLabel(0, "neuer Text"));
		Thread.sleep(1300);
		edt(() -> {
			// About 1700 ms have passed at this point. The test expects cell 1's timeout to have
			// cleared it, but cell 0 to still show the newer text.
			assertEquals("neuer Text", status[0].getStatusLabelText(0), "alter Zeitablauf löscht den neuen Text nicht");
			assertEquals("", status[0].getStatusLabelText(1));
			// Starts a new timeout on cell 0; after another 1300 ms its text is expected to be "".
			status[0].setStatusLabelWarnung(0, "weg", 1);
			LabelEllipsed erste = CompTestHilfe.finde(status[0], LabelEllipsed.class);
			LabelEllipsed zelle = CompTestHilfe.finde(status[0], LabelEllipsed.class, l -> l != erste);
			// nur bei manchen Breiten blieb der gekürzte Text stehen
			for (int breite = 280; breite < 300; breite++) {
				zelle.setSize(breite, zelle.getHeight());
				for (int i = 0; i < 200; i++)
					status[0].animiereStatusLabel(1, '#');
				String animiert = status[0].getStatusLabelText(1);
				// The pattern "#*" also accepts an empty text; any other character means animation
				// steps began from earlier text again.
				assertTrue(animiert.matches("#*"), breite + " beginnt von vorn: " + animiert);
			}
		});
		Thread.sleep(1300);
		edt(() -> {
			assertEquals("", status[0].getStatusLabelText(0));
			frame.dispose();
		});
		// Exactly one clearing of cell 0, coming from the warning and run on the EDT. A clearing
		// off the EDT would add "fremd", and an early clearing by the stale timeout would add a
		// second entry.
		assertEquals(List.of("EDT"), geloescht);
	}

	/** HTML- oder leerer Text einer Zelle bleibt, wenn die Zelle ihre Größe ändert. */
	@Test
	void l11TextBleibtBeiGroessenaenderung() throws Throwable {
		// The panel gives the cell a parent but is never shown; setSize alone triggers the resize
		// handling.
		LabelEllipsed zelle = new LabelEllipsed("");
		edt(() -> {
			new JPanel(new GridLayout(0, 1)).add(zelle);
			zelle.setText("alter Text");
			zelle.setText("<html><b>neu</b></html>");
			zelle.setSize(200, 20);
		});
		edt(() -> {
			assertEquals("<html><b>neu</b></html>", zelle.getText());
			zelle.setText(null);
			zelle.setSize(300, 20);
		});
		// Checked in a later edt call rather than right after setSize, so a null text must also
		// survive the resize.
		edt(() -> assertEquals(null, zelle.getText()));
	}

	@Test
	void l12HtmlAnzeige() throws Throwable {
		edt(() -> {
			ScrollerWithTextPane anzeige = new ScrollerWithTextPane(ScrollerWithTextPane.ContentType.HTML);
			String html = "<html><body><h1>Hilfe</h1><a name=\"favorit\"></a><p>Favoriten speichern</p></body></html>";
			// The HTML comes in as UTF-8 bytes, so the umlaut-free paragraph text must be found
			// again in getText.
			anzeige.loadHTML(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
			assertTrue(anzeige.getText().contains("Favoriten speichern"));
			anzeige.setText("Zeile 1" + System.lineSeparator() + "Zeile 2");
			assertTrue(anzeige.getText().contains("<br>"), "Zeilenumbruch als <br>, auch wenn das Zeilenende der Plattform CRLF ist");
		});
	}

	@Test
	void l13Buttons() throws Throwable {
		List<String> ausgeloest = new ArrayList<>();
		edt(() -> {
			AbstractAction oben = new AbstractAction("oben") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					ausgeloest.add("oben");
				}
			};
			SmallButton klein = new SmallButton(oben, "\u2191", true);
			assertEquals("\u2191", klein.getCaption());
			klein.doClick();
			klein.setCaption("\u2193");
			assertEquals("\u2193", klein.getCaption());
			// Equality is checked against a new button built with the action, the changed caption
			// and the same flag.
			assertEquals(new SmallButton(oben, "\u2193", true), klein);

			// Buttons nur mit Icon: der entfernte ist der gemeinte
			JPanel leiste = new JPanel();
			for (String name : List.of("links", "rechts")) {
				AbstractAction mitIcon = new AbstractAction(name, new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB))) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
					}
				};
				leiste.add(new SmallButton(mitIcon));
			}
			SmallButton links = (SmallButton) leiste.getComponent(0);
			// Removes the second icon-only button; the assertions check that the first one is the
			// button left.
			leiste.remove(leiste.getComponent(1));
			assertEquals(1, leiste.getComponentCount());
			assertSame(links, leiste.getComponent(0));

			ActionExt fett = new ActionExt("Fett", new ActionCommand() {
				@Override
				public void execute() {
					ausgeloest.add("fett");
				}
			}, "Fett", KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK), null);
			ActionToggleButton btFett = new ActionToggleButton(fett, false);
			assertTrue(btFett.getToolTipText().startsWith("Fett"), btFett.getToolTipText());
			// Not selected at first, shows "an"; after the click it is selected and shows "aus",
			// so the second text belongs to the selected state. The click also runs the command
			// and adds "fett".
			ActionToggleButton schalter = new ActionToggleButton(fett, false, "an", "aus", "Umschalter");
			schalter.doClick();
			assertEquals("aus", schalter.getText());
			assertTrue(schalter.isSelected());
			// Created as selected with ("aus", "an"), so it shows the second text, "an".
			assertEquals("an", new ActionToggleButton(fett, true, "aus", "an", "Umschalter").getText(), "gewählt erzeugt");

			fett.putValue(Action.LARGE_ICON_KEY, null);
			assertEquals(7, new ActionButton(fett, 7).getTag());
		});
		// Only the two doClick calls trigger actions. Creating the buttons adds nothing, and the
		// order is oben, then fett.
		assertEquals(List.of("oben", "fett"), ausgeloest);
	}
}
