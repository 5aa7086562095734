/*
 * Builds its own DefaultStyledDocument from an optional bold title line and a styled copy of the
 * editor pane's text. The copy is laid out in a hidden JTextPane as wide as the paper's printable
 * area, and the height is cut into pages at line boundaries. The page bands in seitenAnfang and
 * seitenEnde serve every output. paintComponent shows them as sheets on gray, print(Graphics,
 * PageFormat, int) renders one band per page for the PrinterJob set up in print(), and save writes
 * the whole document. setCharacterAttributes changes the copy and then re-splits the pages before
 * repainting.
 */
package de.dalveno.dialg;

import de.dalveno.tools.PrintUtility;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Seitenansicht, Drucken und Speichern für den PreviewDialog: Titel und Text eines EditorPanes
 * werden als Seiten (Papiergröße, Ränder) untereinander gezeigt, gedruckt oder als RTF bzw. Text
 * gespeichert. Das übergebene EditorPane wird nicht verändert.
 */
public class EditorPanePrinter extends JPanel implements Printable {
	private static final long serialVersionUID = 1L;
	/**
	 * Gap in pixels around and between the page images in the preview.
	 */
	private static final int ABSTAND = 10;
	private static final String SCHRIFT = "SansSerif"; //$NON-NLS-1$
	private static final int SCHRIFT_GROESSE = 12;
	private static final int TITEL_GROESSE = 16;
	/**
	 * Extensions without the dot, used for the file filters, the extension check and appending.
	 */
	private static final String RTF = "rtf"; //$NON-NLS-1$
	private static final String TXT = "txt"; //$NON-NLS-1$

	/**
	 * A 1×1 off-screen graphics used only to measure fonts; it is shared by all instances.
	 */
	private static final Graphics2D MESS_GRAFIK = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	static {
		MESS_GRAFIK.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	/**
	 * Sizes are in points (1/72 inch); the preview draws one point as one pixel.
	 */
	private final Paper paper;
	private final String druckerName;
	private final Insets margins;
	private final String titel;
	/**
	 * Length of the title alone. With a title the document starts with the title plus "\n", so the
	 * body text starts at titelLaenge + 1.
	 */
	private final int titelLaenge;
	private final DefaultStyledDocument doc = new DefaultStyledDocument();
	// Nur für Umbruch und Zeichnen, wird nie angezeigt
	private final JTextPane layoutPane;
	// Je Seite: y-Anfang und y-Ende im layoutPane
	private final ArrayList<Integer> seitenAnfang = new ArrayList<>();
	private final ArrayList<Integer> seitenEnde = new ArrayList<>();

	public EditorPanePrinter(JEditorPane editorPane, Paper paper, String druckerName, Insets margins, String titel,
			AttributeSet attributes) {
		this.paper = paper;
		this.druckerName = druckerName;
		// Kopie, weil PageSetupPanel dasselbe Insets bei jedem getMargins überschreibt
		this.margins = (Insets) margins.clone();
		// A null title becomes empty, and then no title line is inserted.
		this.titel = titel == null ? "" : titel; //$NON-NLS-1$
		titelLaenge = this.titel.length();
		try {
			if (titelLaenge > 0) {
				SimpleAttributeSet titelStil = new SimpleAttributeSet();
				StyleConstants.setFontFamily(titelStil, SCHRIFT);
				StyleConstants.setFontSize(titelStil, TITEL_GROESSE);
				StyleConstants.setBold(titelStil, true);
				doc.insertString(0, this.titel + "\n", titelStil); //$NON-NLS-1$
			}
			// Body start: 0 without a title, 6 for the title "Brief".
			int textAnfang = doc.getLength();
			SimpleAttributeSet textStil = new SimpleAttributeSet();
			StyleConstants.setFontFamily(textStil, SCHRIFT);
			StyleConstants.setFontSize(textStil, SCHRIFT_GROESSE);
			Document quelle = editorPane.getDocument();
			if (quelle instanceof StyledDocument) {
				// Abschnittsweise mit den Attributen übernehmen
				StyledDocument sd = (StyledDocument) quelle;
				// Walks the character elements, which are runs of equal attributes. Each run is
				// inserted with the base font, overridden by the run's own attributes.
				int pos = 0;
				while (pos < sd.getLength()) {
					Element lauf = sd.getCharacterElement(pos);
					// The last element of a document extends past getLength() by one implied
					// newline, so the end is clamped.
					int ende = Math.min(lauf.getEndOffset(), sd.getLength());
					SimpleAttributeSet attr = new SimpleAttributeSet(textStil);
					attr.addAttributes(lauf.getAttributes());
					// Dropped so the copied set does not resolve missing attributes through the
					// source document's style chain.
					attr.removeAttribute(AttributeSet.ResolveAttribute);
					doc.insertString(doc.getLength(), sd.getText(pos, ende - pos), attr);
					pos = ende;
				}
			} else {
				doc.insertString(doc.getLength(), quelle.getText(0, quelle.getLength()), textStil);
			}
			if (attributes != null) {
				// replace=true: the given attributes replace those of the whole body; the title is
				// left as it is.
				doc.setCharacterAttributes(textAnfang, doc.getLength() - textAnfang, attributes, true);
			}
		} catch (BadLocationException e) {
			// On error the document keeps whatever was inserted so far, and layout still runs.
			e.printStackTrace();
		}
		layoutPane = new JTextPane(doc) {
			private static final long serialVersionUID = 1L;

			// Umbruch mit geräteunabhängigen Zeichenbreiten, sonst stimmt der Druck nicht mit der
			// Vorschau überein (Leerzeichen werden beim Drucken verschluckt)
			@Override
			public FontMetrics getFontMetrics(Font font) {
				return MESS_GRAFIK.getFontMetrics(font);
			}
		};
		// No border, so the pane's origin is the text origin and the margins come from margins
		// alone.
		layoutPane.setBorder(BorderFactory.createEmptyBorder());
		layoutPane.setEditable(false);
		// Sonst setzt das Look and Feel seine graue Textfarbe in den Standardstil
		layoutPane.setForeground(Color.BLACK);
		// Off, so paint() draws straight into the Graphics it is given, including the printer's.
		layoutPane.setDoubleBuffered(false);
		setBackground(Color.GRAY);
		// Builds the page list before the first paint or print.
		umbrechen();
	}

	/**
	 * Legt den Text auf die Breite des bedruckbaren Bereichs aus und teilt ihn an Zeilengrenzen in
	 * Seiten.
	 */
	private void umbrechen() {
		// Printable width and height: A4 width 595 with margins of 72 on each side gives 451.
		int breite = (int) paper.getWidth() - margins.left - margins.right;
		int hoehe = (int) paper.getHeight() - margins.top - margins.bottom;
		// A very tall size first, so the preferred height is that of the text wrapped at breite;
		// then the pane is given exactly that height.
		layoutPane.setSize(breite, Short.MAX_VALUE);
		int gesamt = layoutPane.getPreferredSize().height;
		layoutPane.setSize(breite, gesamt);
		seitenAnfang.clear();
		seitenEnde.clear();
		int anfang = 0;
		do {
			int ende = anfang + hoehe;
			if (ende < gesamt) {
				// Die Zeile, die die Seitengrenze schneidet, kommt auf die nächste Seite
				try {
					// Finds the line that crosses the page boundary; its top y becomes the page
					// end, and the line moves to the next page. With hoehe 700 and a line from 690
					// to 705, page one ends at 690 and page two starts there.
					int pos = layoutPane.viewToModel2D(new Point(0, ende));
					Rectangle2D zeile = layoutPane.modelToView2D(pos);
					// If the crossing line starts at the page top (a line taller than the page),
					// the full height is kept, so anfang always advances and the loop ends.
					if (zeile != null && zeile.getY() > anfang && zeile.getY() < ende) {
						ende = (int) zeile.getY();
					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			seitenAnfang.add(anfang);
			// The last band is cut at the text's total height.
			seitenEnde.add(Math.min(ende, gesamt));
			anfang = ende;
		} while (anfang < gesamt);
	}

	public int getNumberOfPages() {
		return seitenAnfang.size();
	}

	public int getTitelLaenge() {
		return titelLaenge;
	}

	/**
	 * This is the live copy; direct changes to it are not re-paginated, which
	 * setCharacterAttributes does.
	 */
	public DefaultStyledDocument getDocument() {
		return doc;
	}

	public void setCharacterAttributes(int off, int len, AttributeSet a, boolean replace) {
		// The length is clamped to the document end: off 10 and len 100 on a document of length 50
		// changes 40 characters.
		doc.setCharacterAttributes(off, Math.min(len, doc.getLength() - off), a, replace);
		umbrechen();
		// The page count may change, so the preferred size is revalidated.
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// One page width plus a gap on each side; for height, a page plus a gap per page, plus one
		// gap. Three pages 842 high give 3 × 852 + 10 = 2566.
		return new Dimension((int) paper.getWidth() + 2 * ABSTAND,
				getNumberOfPages() * ((int) paper.getHeight() + ABSTAND) + ABSTAND);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int breite = (int) paper.getWidth();
		int hoehe = (int) paper.getHeight();
		for (int seite = 0; seite < getNumberOfPages(); seite++) {
			int y = ABSTAND + seite * (hoehe + ABSTAND);
			g.setColor(Color.WHITE);
			g.fillRect(ABSTAND, y, breite, hoehe);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(ABSTAND, y, breite, hoehe);
			Graphics2D g2 = (Graphics2D) g.create();
			// Moves the origin to the printable corner of the sheet: page left plus left margin,
			// page top plus top margin.
			g2.translate(ABSTAND + margins.left, y + margins.top);
			zeichneSeite(g2, seite);
			g2.dispose();
		}
	}

	/**
	 * Zeichnet den Ausschnitt der Seite; der Ursprung von g ist die linke obere Ecke des
	 * bedruckbaren Bereichs.
	 */
	private void zeichneSeite(Graphics2D g, int seite) {
		int anfang = seitenAnfang.get(seite);
		// Clips to the band's height and shifts the text up by its start, so painting the whole
		// layoutPane shows only that page's lines.
		g.clipRect(0, 0, layoutPane.getWidth(), seitenEnde.get(seite) - anfang);
		g.translate(0, -anfang);
		layoutPane.paint(g);
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// Returning NO_SUCH_PAGE past the last band ends the job.
		if (pageIndex >= getNumberOfPages()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		// The imageable area is built from margins in print(), so print output matches the
		// preview.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		zeichneSeite(g2, pageIndex);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/**
	 * Druckt ohne weiteren Dialog auf dem gewählten Drucker (ohne Namen: Standarddrucker).
	 */
	public void print() {
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			// If no service is found, the job keeps its default printer.
			PrintService printService = PrintUtility.findPrintService(druckerName);
			if (printService != null) {
				job.setPrintService(printService);
			}
			PageFormat pf = job.defaultPage();
			// A clone, so the paper shared with the preview keeps its own imageable area.
			Paper druckPapier = (Paper) paper.clone();
			druckPapier.setImageableArea(margins.left, margins.top, paper.getWidth() - margins.left - margins.right,
					paper.getHeight() - margins.top - margins.bottom);
			pf.setOrientation(PageFormat.PORTRAIT);
			pf.setPaper(druckPapier);
			// Ein Book behält das PageFormat, auch wenn Attribute übergeben werden
			Book book = new Book();
			// Every page uses the same PageFormat, and the count comes from the pagination.
			book.append(this, pf, getNumberOfPages());
			job.setPageable(book);
			job.setJobName(titel);
			PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
			// Requests A4 media and prints without a print dialog.
			attrs.add(MediaSizeName.ISO_A4);
			job.print(attrs);
		} catch (PrinterException e) {
			e.printStackTrace();
			DialogExt.showFehler(null, "Drucken fehlgeschlagen: " + e.getLocalizedMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Speichert Titel und Text als RTF oder Text; der Dateiauswahl-Dialog ist mit dateiName
	 * vorbelegt. Ohne Endung wird die des gewählten Filters angehängt.
	 * 
	 * @return false, wenn abgebrochen wurde oder das Speichern fehlschlug
	 */
	public boolean save(String dateiName) {
		JFileChooser fileChooser = new JFileChooser();
		FileFilterExtension rtfFilter = new FileFilterExtension(RTF, "RTF-Dateien"); //$NON-NLS-1$
		FileFilterExtension txtFilter = new FileFilterExtension(TXT, "Text-Dateien"); //$NON-NLS-1$
		fileChooser.addChoosableFileFilter(rtfFilter);
		fileChooser.addChoosableFileFilter(txtFilter);
		fileChooser.setFileFilter(rtfFilter);
		// Without a name the chooser opens in the document directory; otherwise the name is
		// preselected.
		if (dateiName == null) {
			fileChooser.setCurrentDirectory(Tools.getDocumentDir());
		} else {
			fileChooser.setSelectedFile(new File(dateiName));
		}
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File datei = fileChooser.getSelectedFile();
		// The check ignores case: "Brief.RTF" is kept, "Brief" with the text filter becomes
		// "Brief.txt", and "Brief.doc" becomes "Brief.doc.rtf".
		String name = datei.getName().toLowerCase();
		if (!name.endsWith("." + RTF) && !name.endsWith("." + TXT)) { //$NON-NLS-1$ //$NON-NLS-2$
			datei = new File(datei.getPath() + "." + (fileChooser.getFileFilter() == txtFilter ? TXT : RTF)); //$NON-NLS-1$
		}
		// Declining to overwrite counts as cancelling.
		if (datei.exists() && !DialogExt.frage(null, "Die Datei " + datei.getName() + " gibt es schon. Überschreiben?")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		try (OutputStream out = new FileOutputStream(datei)) {
			// Plain text in UTF-8. flush is needed because the writer buffers, and the try only
			// closes the underlying stream.
			if (datei.getName().toLowerCase().endsWith("." + TXT)) { //$NON-NLS-1$
				Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
				new DefaultEditorKit().write(writer, doc, 0, doc.getLength());
				writer.flush();
			} else {
				// RTF keeps the character attributes of the copy, including the title style.
				new RTFEditorKit().write(out, doc, 0, doc.getLength());
			}
			return true;
		} catch (Exception e) {
			DialogExt.showFehler(null, "Speichern fehlgeschlagen: " + e.getLocalizedMessage()); //$NON-NLS-1$
			return false;
		}
	}
}
