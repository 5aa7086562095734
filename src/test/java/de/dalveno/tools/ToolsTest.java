/*
 * Tests check the text, HTML, Swing and file helpers of the tools package by asserting exact
 * strings, sizes and counts. The Swing test runs entirely on the event dispatch thread through
 * invokeAndWait, so its components are built and queried there. The tmp directory holds the files
 * that the screenshot and file-type tests write. System.err is swapped for a buffer only around
 * the call under test and restored in finally, so later output goes to the console again.
 */
package de.dalveno.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HTML- und Texthelfer, Swing-Helfer, Dateityp und Mailadresse (Tools, StringBuilderHTML, StringWithTag*,
 * DocumentFilterChar, EnterAction, Screenshot).
 */
class ToolsTest {

	/**
	 * JUnit fills this field with a temporary directory, so test files never land in the working
	 * directory.
	 */
	@TempDir
	Path tmp;

	@Test
	void htmlUndTextBauen() {
		String html = new StringBuilderHTML().appendBold("fett").append(" und ").appendCode("code", GueltigeFarbe.ROT)
				.toStringWithHTMLStartAndEnd();
		// split with limit -1 gives one part more than there are occurrences, so length - 1 counts
		// them. For example, "<html><body>x" splits into 2 parts, which counts 1 occurrence.
		// Exactly one "<body>" means the start and end tags were not doubled.
		assertEquals(1, html.split("<body>", -1).length - 1, html);
		assertTrue(html.startsWith("<html><body><b>fett</b> und "), html);
		assertEquals("<html><body><font color=red>a</font></body></html>", Tools.rot("<html><body>a</body></html>"));
		// Tags are dropped, a space becomes %20 and <br> becomes %0D%0A.
		assertEquals("Hallo%20Welt%0D%0Azweite", Tools.convertHTMLForMail("<b>Hallo Welt</b><br>zweite"));
		// With width 16, "ein sehr langer" (15 characters) fills a line, because adding " tooltip"
		// would exceed the width.
		assertEquals("<html><body>ein sehr langer<br>tooltip text<br></body></html>", Tools.splitTooltip("ein sehr langer tooltip text", 16));

		ArrayList<StringWithTagExt> woerter = new ArrayList<>(List.of(new StringWithTagExt("b", 1L), new StringWithTag("a", 2),
				new StringWithTagExt("A", "3")));
		assertEquals(List.of("A", "a", "b"), StringWithTagExt.getStrings(StringWithTagExt.getSorted(woerter)));
		// getSorted sorts the list in place, so index 0 now holds "A", whose String tag "3" yields
		// 3.
		assertEquals(3, woerter.get(0).getTagAsInt());
		// Equality ignores the tag: tags 1 and 2 still compare equal.
		assertTrue(new StringWithTagSimple("a", 1).equals(new StringWithTagSimple("a", 2)));
	}

	@Test
	void textRegeln() {
		// ein überlanges Wort bleibt als eigene Zeile erhalten
		assertEquals(List.of("averyveryverylongword", "short text", "here"),
				Tools.splitStrList("averyveryverylongword short text here", 10, ' '));
		assertEquals(List.of("kurz"), Tools.splitStrList("kurz", 10, ' '));
		// Groß-/Kleinschreibung zählt nur ohne caseSens=false
		assertEquals(1, Tools.charCount('a', "aAA"));
		assertEquals(3, Tools.charCount('a', "aAA", false));
		// schmaler als ein Zeichen: jedes Zeichen eine Zeile, statt endlos zu kürzen
		JLabel schmal = new JLabel();
		// The preemptive timeout turns an endless shortening loop into a failure instead of a
		// hanging build.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Tools.setResizedTextForLabel(schmal, "ab", 1));
		assertEquals("<html><body>a<br>b<br></body></html>", schmal.getText());
		// Every occurrence of "b" is removed, not only the first.
		assertArrayEquals(new String[] { "a", "c" }, Tools.removeFromArray(new String[] { "a", "b", "c", "b" }, "b"));
		assertArrayEquals(new String[] { "a", "b" }, Tools.addToArray(new String[] { "a" }, "b"));
		assertEquals("x", Tools.stripHTMLStartAndEnd("<html><body>x</body></html>"));
		// Input that is already wrapped must not get a second html/body frame.
		assertEquals("<html><body>x</body></html>", Tools.cleanAndAddHTMLStartAndEnd("<html><body>x</body></html>"));
		assertEquals("plain", Tools.stripHTMLStartAndEnd("plain"));
		// Fehler werden mit Aufrufer gemeldet, nicht mit dem Optionsnamen als Text
		PrintStream alt = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(err, true));
			assertEquals(null, Tools.stripHTML(null));
		} finally {
			System.setErr(alt);
		}
		// The report must name the method and file ("stripHTML (Tools.java):"), while the internal
		// option text must not leak into it.
		assertTrue(err.toString().contains("in stripHTML (Tools.java):"), err.toString());
		assertFalse(err.toString().contains("WITHCALLER="), err.toString());
	}

	@Test
	void knopfMitTasteFilterUndBildschirmfoto() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int[] klicks = { 0 };
			AbstractAction aktion = new AbstractAction("Speichern") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					klicks[0]++;
				}
			};
			JButton bt = Tools.createButton(aktion, KeyEvent.VK_S, InputEvent.CTRL_MASK, "Liste speichern");
			// The mnemonic letter is underlined in the text, and the key stroke is appended to the
			// tooltip.
			assertEquals("<html><body><u>S</u>peichern</body></html>", bt.getText());
			assertEquals("Liste speichern (Ctrl-S)", bt.getToolTipText());
			// The shortcut is looked up in the WHEN_IN_FOCUSED_WINDOW map, so it fires anywhere in
			// the window. Running the bound action once must count exactly one click.
			Object schluessel = bt.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.get(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
			bt.getActionMap().get(schluessel).actionPerformed(null);
			assertEquals(1, klicks[0]);

			JTextField tf = new JTextField();
			List<String> meldungen = new ArrayList<>();
			Tools.setFilterAlphaAndBlankUpperCase(tf, true, new DocumentFilterChar.I_DocumentFilterChar() {
				@Override
				public void onDocumentChanged(String str) {
					meldungen.add(str);
				}
			});
			tf.replaceSelection("ab c");
			tf.replaceSelection("1");
			tf.replaceSelection("d");
			assertEquals("AB CD", tf.getText());
			// Trace: "ab c" is upper-cased to "AB C". "1" is rejected, yet the listener still
			// reports "AB C". "d" gives "AB CD".
			assertEquals(List.of("AB C", "AB C", "AB CD"), meldungen);
			tf.setText(null); // leert das Feld
			assertEquals("", tf.getText());

			// ein Fenster auf einem zweiten Bildschirm rechts vom ersten wird dort zentriert
			JFrame rechts = new JFrame() {
				private static final long serialVersionUID = 1L;
				// This initializer runs before the override can be used, so it reads the real
				// configuration through super. If that is null, the override falls back to it too.
				private final GraphicsConfiguration zweiter = rechtsVom(super.getGraphicsConfiguration());

				@Override
				public GraphicsConfiguration getGraphicsConfiguration() {
					return (zweiter == null) ? super.getGraphicsConfiguration() : zweiter;
				}
			};
			rechts.setPreferredSize(new Dimension(200, 100));
			Bildschirme.centerOnScreen(rechts);
			Dimension schirm = Bildschirme.getDimOfActualScreenDevice(rechts);
			// Centering happens on the shifted screen. For example, a width of 1920 gives 10000 +
			// 860 = 10860.
			assertEquals(10000 + (schirm.width - 200) / 2, rechts.getX());
			assertEquals((schirm.height - 100) / 2, rechts.getY());
			rechts.dispose();

			JLabel kurz = new JLabel("X");
			JLabel lang = new JLabel("ein langer Text");
			Tools.setMaxWidth(kurz, lang);
			assertEquals(lang.getPreferredSize().width, kurz.getPreferredSize().width);

			lang.setSize(lang.getPreferredSize());
			// The returned path is read back, and the image width must equal the label width.
			String datei = Screenshot.screenshot(lang, tmp.resolve("bild.jpg").toString());
			try {
				assertEquals(lang.getWidth(), ImageIO.read(new File(datei)).getWidth());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** derselbe Bildschirm, aber mit Ursprung x = 10000 */
	private static GraphicsConfiguration rechtsVom(GraphicsConfiguration gc) {
		// The wrapper forwards everything to gc except getBounds, which moves the origin 10000
		// pixels to the right.
		return new GraphicsConfiguration() {
			@Override
			public GraphicsDevice getDevice() {
				return gc.getDevice();
			}

			@Override
			public ColorModel getColorModel() {
				return gc.getColorModel();
			}

			@Override
			public ColorModel getColorModel(int transparency) {
				return gc.getColorModel(transparency);
			}

			@Override
			public AffineTransform getDefaultTransform() {
				return gc.getDefaultTransform();
			}

			@Override
			public AffineTransform getNormalizingTransform() {
				return gc.getNormalizingTransform();
			}

			@Override
			public Rectangle getBounds() {
				Rectangle r = gc.getBounds();
				return new Rectangle(r.x + 10000, r.y, r.width, r.height);
			}
		};
	}

	@Test
	void dateitypUndMailadresse() throws Exception {
		Path txt = Files.writeString(tmp.resolve("a.txt"), "Hallo");
		Path html = Files.writeString(tmp.resolve("b.html"), "<html><body>x</body></html>");
		Path bild = tmp.resolve("c.png");
		ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", bild.toFile());
		assertEquals("Text", Tools.getFileTypeFromTika(txt.toFile()));
		assertEquals("HTML", Tools.getFileTypeFromTika(html.toFile()));
		assertEquals("Bild", Tools.getFileTypeFromTika(bild.toFile()));
		// A file that does not exist gives an empty type instead of an exception.
		assertEquals("", Tools.getFileTypeFromTika(tmp.resolve("fehlt.txt").toFile()));
		assertTrue(Tools.isValidEmailAddress("a@b.de"));
		// A missing "@" and a doubled "@" must both be rejected.
		assertFalse(Tools.isValidEmailAddress("kein") || Tools.isValidEmailAddress("a@@b"));
	}
}
