/*
 * Drives a real Editor shown in a JFrame. Before each test the frame and its menu bar are built on
 * the EDT; tests then insert text, click menu items or call the find dialog, and read the document
 * back. A modal dialog opened by a click blocks inside the same EDT task. For that reason every
 * handler for a file chooser or a paragraph dialog is armed with sobald just before the click that
 * opens it. user.home is pointed at the JUnit temp directory, so anything the code under test puts
 * under home lands there. The open-file check reads /proc/self/fd and therefore works only on
 * Linux.
 */
package de.dalveno.dialg;

import static de.dalveno.dialg.DialgTestHilfe.button;
import static de.dalveno.dialg.DialgTestHilfe.sobald;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.dalveno.comp.Editor;

/**
 * Jobs L5 (Suchen/Ersetzen) und L6 (RTF-Editor) an einem Editor im Fenster.
 */
class EditorDialogeTest {
	/**
	 * "Hund" occurs at offsets 4, 18, 38 and 45; at 18 and 38 it begins a longer word
	 * (Hundefänger, Hunde).
	 */
	private static final String TEXT = "Der Hund jagt den Hundefänger und die Hunde. Hund.";

	/**
	 * Static because the static BeforeAll needs it before any editor is built.
	 */
	@TempDir
	static Path tmp;
	private Editor editor;

	@BeforeAll
	static void home() {
		System.setProperty("user.home", tmp.toString());
	}

	@BeforeEach
	void editor() throws Exception {
		// invokeAndWait returns only after the frame is visible and the editor field is set.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Editor");
			JMenuBar menuBar = new JMenuBar();
			frame.setJMenuBar(menuBar);
			editor = new Editor("editor", frame, menuBar, null, true);
			frame.add(editor);
			frame.pack();
			frame.setVisible(true);
		});
	}

	@AfterEach
	void aufraeumen() {
		DialgTestHilfe.schliesseAlle();
	}

	private String text() throws Exception {
		return editor.getDocument().getText(0, editor.getDocument().getLength());
	}

	/** ob der Prozess die Datei noch offen hat (Linux: /proc/self/fd) */
	private static boolean offen(File datei) throws IOException {
		// Resolves symlinks, so the path compares equal to the fd link targets, which point at
		// resolved paths.
		Path pfad = datei.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return pfad.equals(Files.readSymbolicLink(fd));
				} catch (IOException e) {
					// An fd entry whose link can't be read counts as not matching.
					return false;
				}
			});
		}
	}

	/** Einfügen (Kontextmenü) von RTF aus der Zwischenablage: an der Schreibmarke, Text und Fettschrift bleiben. */
	@Test
	void rtfEinfuegen() throws Exception {
		DataFlavor rtf = new DataFlavor("text/rtf", "RTF");
		// Offers only text/rtf and returns a new stream on each call: bold "fett", then " und",
		// then a paragraph end.
		Transferable inhalt = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { rtf };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return rtf.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return new ByteArrayInputStream("{\\rtf1 {\\b fett} und\\par}".getBytes());
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			try {
				editor.getDocument().insertString(0, "Hallo Welt", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(inhalt, null);
			JTextPane tp = editor.getTextPane();
			// Offset 6 is just after "Hallo ", so the paste lands between the two words.
			tp.setCaretPosition(6);
			// A button-3 press with the popup-trigger flag opens the context menu; the menu item
			// is clicked in a later EDT task, after the popup is showing.
			tp.dispatchEvent(new MouseEvent(tp, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		SwingUtilities.invokeAndWait(() -> button(JMenuItem.class, "Einfügen").doClick());
		// "Hallo " + "fett und" + "\n" from \par + "Welt": offset 6 is the bold f, offset 11 is
		// the u of "und".
		assertEquals("Hallo fett und\nWelt", text());
		assertTrue(StyleConstants.isBold(editor.getDocument().getCharacterElement(6).getAttributes()));
		assertFalse(StyleConstants.isBold(editor.getDocument().getCharacterElement(11).getAttributes()));
	}

	/** L5: alle Vorkommen ersetzen. */
	@Test
	void ersetzen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				editor.getDocument().insertString(0, TEXT, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Called directly, without showing the dialog.
			editor.getFindDialog().replace("Hund", "Katze");
		});
		// Replacement ignores word limits: Hundefänger becomes Katzeefänger and Hunde becomes
		// Katzee.
		assertEquals("Der Katze jagt den Katzeefänger und die Katzee. Katze.", text());
	}

	/** Ein zweites show() zeigt dasselbe Fenster; "Nur ganzes Wort" nach unten überspringt Treffer im Wort. */
	@Test
	void ganzesWortNachUnten() throws Exception {
		FindDialog find = editor.getFindDialog();
		JDialog[] dialog = new JDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				editor.getDocument().insertString(0, TEXT, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			find.show();
			// The second call must reuse the window; the loop below fails if two visible dialogs
			// carry this title.
			find.show();
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && "Suchen und Ersetzen".equals(((JDialog) w).getTitle())) {
					assertEquals(null, dialog[0], "nur ein Fenster");
					dialog[0] = (JDialog) w;
				}
			}
			button(JCheckBox.class, "Nur ganzes Wort").setSelected(true);
			// The search term is lower case while the text says "Hund", so a match here depends on
			// the search ignoring case.
			DialgTestHilfe.finde(dialog[0], JTextField.class, JTextField::isShowing).setText("hund");
			// The search starts after the Hund at 4; the word-only rule then skips 18 and 38 and
			// must select 45.
			editor.getTextPane().setCaretPosition(10);
		});
		// Tags are stripped because the button text can carry HTML markup for its shortcut key.
		JButton suchen = DialgTestHilfe.finde(dialog[0], JButton.class, b -> b.getText().replaceAll("<[^>]*>", "").equals("Suchen"));
		// außerhalb des EDT, damit eine Endlosschleife nur diesen Test scheitern lässt
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> suchen.doClick());
		assertEquals(45, editor.getTextPane().getSelectionStart());
		assertEquals("Hund", editor.getTextPane().getSelectedText());
	}

	/**
	 * L4/L6: Absatz-Dialog auf einem fetten Wort, ein Bild im Absatz; als RTF speichern (Dateiauswahl) und
	 * wieder laden (Datei danach geschlossen); unter demselben Namen ohne Bild gespeichert, bleibt das Bild weg.
	 */
	@Test
	void rtfSpeichernUndLaden() throws Throwable {
		File datei = tmp.resolve("brief.rtf").toFile();
		File bild = tmp.resolve("bild.png").toFile();
		// An 8×8 PNG written into the temp directory, later chosen through the file chooser.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bild);
		SwingUtilities.invokeAndWait(() -> {
			SimpleAttributeSet fett = new SimpleAttributeSet();
			StyleConstants.setBold(fett, true);
			try {
				editor.getDocument().insertString(0, "Hallo Welt gut.", null);
				editor.getDocument().setCharacterAttributes(0, 5, fett, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			editor.getTextPane().setCaretPosition(2);
			// Offset 2 lies inside the bold "Hallo"; the armed timer clicks OK on the paragraph
			// dialog so the click below can return.
			sobald(JButton.class, b -> DialogExt.DialogResult.OK.equals(b.getClientProperty("retVal")), JButton::doClick);
			button(AbstractButton.class, "Absatz...").doClick();
			// Offset 15 is the end of "Hallo Welt gut.", so the image goes at the end of the
			// paragraph.
			editor.getTextPane().setCaretPosition(15);
			sobald(JFileChooser.class, fc -> true, fc -> {
				fc.setSelectedFile(bild);
				fc.approveSelection();
			});
			button(AbstractButton.class, "Bild laden...").doClick();
			sobald(JFileChooser.class, fc -> true, fc -> {
				fc.setSelectedFile(datei);
				fc.approveSelection();
			});
			button(AbstractButton.class, "RTF-Dokument speichern...").doClick();
		});
		// Rethrows a failure caught in any of the three timer actions above.
		DialgTestHilfe.pruefe();

		SwingUtilities.invokeAndWait(() -> assertTrue(editor.loadRTF(datei)));
		assertFalse(offen(datei), "nach dem Laden geschlossen");
		StyledDocument doc = editor.getDocument();
		// das Leerzeichen des Bildes nur einmal; der Absatz bleibt ein Absatz (Text sichtbar), das Bild am Leerzeichen
		assertEquals("Hallo Welt gut. \n", text());
		assertEquals("paragraph", doc.getParagraphElement(0).getName());
		// Offset 15 is the space that carries the image, right after the 15 text characters.
		assertEquals("icon", doc.getCharacterElement(15).getName());
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(0).getAttributes()));
		// Offset 7 is the e of "Welt", outside the bold range 0–5.
		assertFalse(StyleConstants.isBold(doc.getCharacterElement(7).getAttributes()), "nur das Wort fett");

		// wächst die erste Zeile, rückt die nächste nach unten
		double[] y = new double[1];
		SwingUtilities.invokeAndWait(() -> {
			SimpleAttributeSet gross = new SimpleAttributeSet();
			StyleConstants.setFontSize(gross, 36);
			try {
				// Offset 17 equals the document length, the position after the newline, so it lies
				// on the second line.
				y[0] = editor.getTextPane().modelToView2D(17).getY();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Raising "Hallo" to 36 points makes the first line taller; the new y is read in a
			// later EDT task, after this change has been handled.
			doc.setCharacterAttributes(0, 5, gross, false);
		});
		SwingUtilities.invokeAndWait(() -> {
			try {
				assertTrue(editor.getTextPane().modelToView2D(17).getY() > y[0] + 20, "zweite Zeile verschoben");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// unter demselben Namen ohne Bild gespeichert: das alte Bild kommt beim Öffnen nicht zurück
		SwingUtilities.invokeAndWait(() -> {
			// Cleared and saved under the same name with text only; the reload must then give just
			// this sentence and its newline.
			editor.clear();
			try {
				editor.getDocument().insertString(0, "Ein Brief ganz ohne Bild.", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			sobald(JFileChooser.class, fc -> true, fc -> {
				fc.setSelectedFile(datei);
				fc.approveSelection();
			});
			button(AbstractButton.class, "RTF-Dokument speichern...").doClick();
		});
		DialgTestHilfe.pruefe();
		SwingUtilities.invokeAndWait(() -> assertTrue(editor.loadRTF(datei)));
		assertEquals("Ein Brief ganz ohne Bild.\n", text());
	}
}
