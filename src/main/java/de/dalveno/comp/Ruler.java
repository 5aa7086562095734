/*
 * Paints a 20-pixel ruler for a JTextPane and edits paragraph tab stops with the mouse. It
 * observes the pane's caret, its "document" property and the current document. Each of these
 * events leads to a repaint, and a document change also moves the document listener via
 * setDocument. paintComponent and klick share one coordinate mapping: ruler x minus the text
 * margin (getNullpunkt) minus the caret paragraph's left indent gives a tab position. klick uses
 * it in reverse to find or round a stop, then rewrites the TabSet of each paragraph from selection
 * start to selection end.
 */
package de.dalveno.comp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Lineal ueber dem JTextPane des Editors: cm-Teilung ab dem linken Textrand (72 dpi, A4 = 595 px) und
 * die Tabulatoren des Absatzes, in dem die Einfuegemarke steht. Ein Klick setzt einen linksbuendigen
 * Tabulator (auf 1/4 cm gerundet), ein Klick auf einen Tabulator entfernt ihn; beides gilt fuer alle
 * Absaetze der Auswahl.
 * <p>
 * Das Dokument wird immer erst beim Gebrauch vom JTextPane geholt, da der Editor es austauscht.
 */
public class Ruler extends JComponent implements CaretListener, PropertyChangeListener, DocumentListener {
	private static final long serialVersionUID = 1L;

	/**
	 * About 28.35 pixels per cm, so one quarter cm is about 7.09 pixels.
	 */
	private static final double PIXEL_PRO_CM = 72 / 2.54;
	private static final int HOEHE = 20;
	/** Abstand in Pixeln, in dem ein Klick einen Tabulator trifft */
	private static final int FANG = 4;

	/**
	 * Replaceable through setTextPane; document is whichever document currently carries this
	 * ruler's DocumentListener.
	 */
	private JTextPane textPane;
	private Document document;

	public Ruler(JTextPane textPane) {
		setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
		setToolTipText("Klick setzt einen Tabulator, Klick auf einen Tabulator entfernt ihn");
		// Reacts on press, so a slight movement between press and release still counts as a click.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				klick(e);
			}
		});
		setTextPane(textPane);
	}

	public void setTextPane(JTextPane textPane) {
		// Detaches from the previous pane, so a pane that has been swapped out no longer triggers
		// repaints here.
		if (this.textPane != null) {
			this.textPane.removeCaretListener(this);
			this.textPane.removePropertyChangeListener("document", this);
		}
		this.textPane = textPane;
		textPane.addCaretListener(this);
		textPane.addPropertyChangeListener("document", this);
		setDocument(textPane.getDocument());
		repaint();
	}

	private void setDocument(Document document) {
		// Only one document is observed at a time; the old one loses the listener before the new
		// one gets it.
		if (this.document != null)
			this.document.removeDocumentListener(this);
		this.document = document;
		if (document != null)
			document.addDocumentListener(this);
	}

	@Override
	public Dimension getPreferredSize() {
		// so breit wie der sichtbare Textbereich (Seitenbreite), nicht wie der ungebrochene Text
		Component bereich = textPane.getParent() instanceof JViewport ? textPane.getParent() : textPane;
		return new Dimension(bereich.getPreferredSize().width, HOEHE);
	}

	/** x-Position des linken Textrandes im Lineal */
	private int getNullpunkt() {
		// The pane's left inset converted to ruler coordinates. Conversion needs both components
		// on screen; otherwise the raw inset is returned, which assumes both start at the same x.
		int x = textPane.getInsets().left;
		if (isShowing() && textPane.isShowing())
			return SwingUtilities.convertPoint(textPane, x, 0, this).x;
		return x;
	}

	private Element getAbsatz() {
		// paintComponent and klick both use the caret's paragraph, so with a multi-paragraph
		// selection the tabs shown and hit are those of the caret's paragraph.
		return textPane.getStyledDocument().getParagraphElement(textPane.getCaretPosition());
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(UIManager.getColor("Panel.background"));
		g.fillRect(0, 0, getWidth(), getHeight());

		Insets insets = textPane.getInsets();
		int x0 = getNullpunkt();
		// Before the pane is laid out its width is 0, so its preferred width is used instead.
		int breite = (textPane.getWidth() > 0 ? textPane.getWidth() : textPane.getPreferredSize().width) - insets.left
				- insets.right;
		int h = getHeight();
		g.setColor(Color.WHITE);
		g.fillRect(x0, 1, breite, h - 2);
		g.setColor(Color.GRAY);
		g.drawRect(x0, 1, breite, h - 2);

		// Teilstriche je 1/4 cm, Zahlen je cm
		g.setColor(Color.BLACK);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		for (int i = 1;; i++) {
			int x = x0 + (int) Math.round(i * PIXEL_PRO_CM / 4);
			if (x >= x0 + breite)
				break;
			if (i % 4 == 0) {
				String zahl = String.valueOf(i / 4);
				g.drawString(zahl, x - fm.stringWidth(zahl) / 2, fm.getAscent() + 1);
			} else {
				g.drawLine(x, h - (i % 2 == 0 ? 9 : 6), x, h - 3);
			}
		}

		// Tabulatoren des Absatzes mit der Einfuegemarke
		Element absatz = getAbsatz();
		// Without an explicit TabSet nothing more is drawn; default tabs are not shown.
		TabSet tabSet = StyleConstants.getTabSet(absatz.getAttributes());
		if (tabSet == null)
			return;
		// Tab positions count from the paragraph's left indent: indent 20 and a stop at 56.7 give
		// x0 + 20 + 57.
		int xTab0 = x0 + Math.round(StyleConstants.getLeftIndent(absatz.getAttributes()));
		g.setColor(Color.BLUE.darker());
		int y = h - 3;
		for (int i = 0; i < tabSet.getTabCount(); i++) {
			TabStop tab = tabSet.getTab(i);
			int x = xTab0 + Math.round(tab.getPosition());
			g.fillRect(x, y - 7, 2, 8);
			// A 2×8 upright with a foot to the right (left tab), to the left (right tab) or to
			// both sides (centre); decimal tabs add a dot, and bar tabs show only the upright.
			switch (tab.getAlignment()) {
			case TabStop.ALIGN_RIGHT:
				g.fillRect(x - 5, y - 1, 7, 2);
				break;
			case TabStop.ALIGN_CENTER:
				g.fillRect(x - 4, y - 1, 10, 2);
				break;
			case TabStop.ALIGN_DECIMAL:
				g.fillRect(x - 4, y - 1, 10, 2);
				g.fillRect(x + 4, y - 5, 2, 2);
				break;
			case TabStop.ALIGN_BAR:
				break;
			default:
				g.fillRect(x, y - 1, 7, 2);
			}
		}
	}

	/** Setzt einen Tabulator oder entfernt den getroffenen, fuer alle Absaetze der Auswahl. */
	private void klick(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e) || !textPane.isEditable())
			return;
		StyledDocument doc = textPane.getStyledDocument();
		Element absatz = getAbsatz();
		// The inverse of the mapping used in paintComponent, relative to the caret paragraph.
		float pos = e.getX() - getNullpunkt() - StyleConstants.getLeftIndent(absatz.getAttributes());

		TabStop getroffen = null;
		TabSet tabSet = StyleConstants.getTabSet(absatz.getAttributes());
		// A stop counts as hit within FANG pixels; if several are within reach, the last one in
		// the set wins.
		for (int i = 0; tabSet != null && i < tabSet.getTabCount(); i++)
			if (Math.abs(tabSet.getTab(i).getPosition() - pos) <= FANG)
				getroffen = tabSet.getTab(i);
		if (getroffen == null) {
			// A new stop left of the indent is ignored.
			if (pos < 0)
				return;
			// Rounds to a quarter cm: pos 50 gives 50/7.087 ≈ 7.06, then 7, then about 49.6.
			pos = (float) (Math.round(pos / (PIXEL_PRO_CM / 4)) * PIXEL_PRO_CM / 4);
		} else {
			// The exact stored position is used, so the filter below removes that stop.
			pos = getroffen.getPosition();
		}

		int offset = textPane.getSelectionStart();
		int ende = textPane.getSelectionEnd();
		// The do-while handles at least the paragraph at the selection start, so an empty
		// selection still changes the caret's paragraph. The loop stops once a paragraph ends at
		// or after the selection end.
		do {
			Element el = doc.getParagraphElement(offset);
			ArrayList<TabStop> tabs = new ArrayList<>();
			TabSet alt = StyleConstants.getTabSet(el.getAttributes());
			// Keeps only stops at least 0.5 away from pos. This drops the hit stop, and it
			// prevents a duplicate when a paragraph already has a stop where the new one goes.
			for (int i = 0; alt != null && i < alt.getTabCount(); i++)
				if (Math.abs(alt.getTab(i).getPosition() - pos) >= 0.5f)
					tabs.add(alt.getTab(i));
			// A TabStop built from a position alone is left aligned.
			if (getroffen == null)
				tabs.add(new TabStop(pos));
			tabs.sort(Comparator.comparingDouble(TabStop::getPosition));

			// laenge covers the whole paragraph, including its closing newline.
			int laenge = el.getEndOffset() - el.getStartOffset();
			if (tabs.isEmpty()) {
				// ohne Tabulatoren wieder die Standard-Tabulatoren
				SimpleAttributeSet sas = new SimpleAttributeSet(el.getAttributes());
				sas.removeAttribute(StyleConstants.TabSet);
				// replace=true with a copy lacking TabSet removes the attribute; a merge would
				// leave the old TabSet in place.
				doc.setParagraphAttributes(el.getStartOffset(), laenge, sas, true);
			} else {
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setTabSet(sas, new TabSet(tabs.toArray(new TabStop[0])));
				// replace=false merges only the TabSet and keeps the paragraph's other attributes.
				doc.setParagraphAttributes(el.getStartOffset(), laenge, sas, false);
			}
			offset = el.getEndOffset();
		} while (offset < ende);
		repaint();
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Fired on "document" only, as registered in setTextPane; the listener moves to the new
		// document.
		setDocument(textPane.getDocument());
		repaint();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// Edits can move the caret into another paragraph or change the tab attributes.
		repaint();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		repaint();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		repaint();
	}
}
