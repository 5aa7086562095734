/*
 * Covers the print preview without a printer. EditorPanePrinter is measured directly for its page
 * count and print results. PreviewDialog is driven on the EDT, with a local timer that answers its
 * file chooser. Saved files are read back from the temp directory, RTF through RTFEditorKit and
 * text as UTF-8. The page-setup test types margins into a spinner field and checks the margins and
 * the preview's page count.
 */
package de.dalveno.dialg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Vorschau, Seitenumbruch und Speichern (PreviewDialog, EditorPanePrinter, PageSetupPanel); kein
 * Drucker nötig.
 */
class PreviewDialogTest {
	/**
	 * Written as the first line of every output and used as a file name.
	 */
	private static final String TITEL = "toolittle SprichwortMix";

	@TempDir
	static Path tmp;

	@BeforeAll
	static void home() {
		System.setProperty("user.home", tmp.toString());
	}

	private static String zeilen(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			sb.append("Zeile ").append(i).append(": Wer andern eine Grube gräbt\n");
		}
		return sb.toString();
	}

	/**
	 * 595 × 842 points, A4 portrait.
	 */
	private static Paper a4() {
		Paper paper = new Paper();
		paper.setSize(595, 842);
		return paper;
	}

	private static EditorPanePrinter printer(int zeilen) {
		// 28-point margins, about 1 cm each.
		return new EditorPanePrinter(new JEditorPane("text/plain", zeilen(zeilen)), a4(), null, new Insets(28, 28, 28, 28),
				TITEL, null);
	}

	/** Bedient die Dateiauswahl, sobald sie sich öffnet. */
	private static void beiDateiauswahl(Consumer<JFileChooser> aktion) {
		// Unlike sobald this timer never gives up and records no failure; it searches only the
		// content panes of visible JDialogs.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() && w instanceof JDialog ? finde(((JDialog) w).getContentPane()) : null;
				if (fc != null) {
					timer.stop();
					aktion.accept(fc);
					return;
				}
			}
		});
		timer.start();
	}

	private static JFileChooser finde(Container c) {
		for (Component k : c.getComponents()) {
			// Depth-first: a component is checked itself before its children are searched.
			JFileChooser fc = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? finde((Container) k) : null;
			if (fc != null) {
				return fc;
			}
		}
		return null;
	}

	/** Job P14/L2: speichern über Vorschau und Dateiauswahl; die Endung .rtf kommt hinzu. */
	@Test
	void speichertAlsRtf() throws Exception {
		// No extension given; the file read below must have ".rtf" added.
		Path ziel = tmp.resolve(TITEL);
		SwingUtilities.invokeAndWait(() -> {
			PreviewDialog preview = new PreviewDialog(null, new JEditorPane("text/plain", zeilen(3)),
					PreviewDialog.PreviewStyle.SAVE, TITEL);
			preview.setFileName(ziel.toString());
			// Armed before the click because the save dialog blocks inside this EDT task.
			beiDateiauswahl(JFileChooser::approveSelection);
			preview.btnSave.doClick();
			assertFalse(preview.isDisplayable(), "Vorschau geschlossen");
		});
		DefaultStyledDocument doc = new DefaultStyledDocument();
		try (InputStream in = new FileInputStream(tmp.resolve(TITEL + ".rtf").toFile())) {
			new RTFEditorKit().read(in, doc, 0);
		}
		assertEquals(TITEL + "\n" + zeilen(3).trim(), doc.getText(0, doc.getLength()).trim());
		// Offset 0 is the start of the title.
		assertTrue(StyleConstants.isBold(doc.getCharacterElement(0).getAttributes()), "Titel fett");
	}

	/** Text-Filter gibt UTF-8-Text; abgebrochene Auswahl lässt die Vorschau offen. */
	@Test
	void speichertTextUndAbbruch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PreviewDialog preview = new PreviewDialog(null, new JEditorPane("text/plain", zeilen(2)),
					PreviewDialog.PreviewStyle.SAVE, TITEL);
			preview.setFileName(tmp.resolve("liste").toString());
			// Cancel first; the second handler then selects the filter that accepts .txt and
			// rejects .rtf.
			beiDateiauswahl(JFileChooser::cancelSelection);
			preview.btnSave.doClick();
			assertTrue(preview.isDisplayable(), "Vorschau bleibt nach Abbruch offen");
			beiDateiauswahl(fc -> {
				for (FileFilter f : fc.getChoosableFileFilters()) {
					if (f.accept(new java.io.File("a.txt")) && !f.accept(new java.io.File("a.rtf"))) {
						fc.setFileFilter(f);
					}
				}
				fc.setSelectedFile(tmp.resolve("liste").toFile());
				fc.approveSelection();
			});
			preview.btnSave.doClick();
		});
		// Compared without trimming: title, newline, then each line ending in "\n"; "gräbt" checks
		// the UTF-8 encoding.
		assertEquals(TITEL + "\n" + zeilen(2), Files.readString(tmp.resolve("liste.txt"), StandardCharsets.UTF_8));
	}

	/** Mehr Zeilen oder größere Schrift geben mehr Seiten; print liefert genau diese Seiten. */
	@Test
	void seitenumbruch() throws Exception {
		EditorPanePrinter kurz = printer(10);
		EditorPanePrinter lang = printer(200);
		// Ten lines fit on one A4 page.
		assertEquals(1, kurz.getNumberOfPages());
		int seiten = lang.getNumberOfPages();
		assertTrue(seiten > 1, "mehrere Seiten: " + seiten);
		assertEquals(TITEL.length(), lang.getTitelLaenge());

		PageFormat pf = new PageFormat();
		BufferedImage bild = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
		// Page indexes start at 0, so seiten - 1 is the last existing page and seiten is one past
		// it.
		assertEquals(Printable.PAGE_EXISTS, lang.print(bild.createGraphics(), pf, seiten - 1));
		assertEquals(Printable.NO_SUCH_PAGE, lang.print(bild.createGraphics(), pf, seiten));

		SimpleAttributeSet gross = new SimpleAttributeSet();
		StyleConstants.setFontSize(gross, 24);
		// Enlarges everything after the title; the title's own size stays the same.
		lang.setCharacterAttributes(lang.getTitelLaenge(), lang.getDocument().getLength(), gross, false);
		assertTrue(lang.getNumberOfPages() > seiten, "größere Schrift, mehr Seiten");
	}

	/**
	 * Ohne Drucker (unbekannter Name) keine NPE; 1 cm Rand sind 28 Punkte (72 / 2,54). Getippter Rand gilt,
	 * zu großer nicht; "Standard wiederherstellen" gibt wieder 1 cm, die Vorschau folgt.
	 */
	@Test
	void seiteneinstellung() throws Exception {
		// 72 / 2.54 ≈ 28.35 points per cm, which comes out as 28.
		assertEquals(new Insets(28, 28, 28, 28), new PageSetupPanel(a4(), "kein solcher Drucker").getMargins());
		SwingUtilities.invokeAndWait(() -> {
			PreviewDialog preview = new PreviewDialog(null, new JEditorPane("text/plain", zeilen(45)),
					PreviewDialog.PreviewStyle.SAVE, TITEL);
			PageSetupPanel panel = preview.pnlPageSetupPanel;
			int seiten = preview.pnlPreview.getNumberOfPages();
			JFormattedTextField feld = ((JSpinner.DefaultEditor) panel.spnrMarginTop.getEditor()).getTextField();
			tippe(feld, "7");
			// A 7 cm top margin is rejected at commit time.
			assertThrows(ParseException.class, feld::commitEdit);
			// 4.5 cm typed with the locale's decimal separator: 4.5 × 28.35 ≈ 127.56, and the
			// check below expects 127.
			tippe(feld, "4" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "5");
			try {
				feld.commitEdit();
			} catch (ParseException e) {
				throw new AssertionError(e);
			}
			panel.btAnwenden.doClick();
			assertEquals(127, panel.getMargins().top);
			// A larger top margin leaves less room on each page, so the 45 lines need more pages.
			assertTrue(preview.pnlPreview.getNumberOfPages() > seiten);
			panel.btnRestoreDefault.doClick();
			assertEquals(new Insets(28, 28, 28, 28), panel.getMargins());
			assertEquals(seiten, preview.pnlPreview.getNumberOfPages());
		});
	}

	/** wie Tastatureingabe: Auswahl ersetzen, Zeichen für Zeichen */
	private static void tippe(JFormattedTextField feld, String text) {
		// Only the first replaceSelection replaces the selected old text; later ones insert at the
		// caret, one character at a time, like typed keys.
		feld.selectAll();
		for (char c : text.toCharArray()) {
			feld.replaceSelection(String.valueOf(c));
		}
	}
}
