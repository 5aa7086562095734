package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Darstellung:<br>
 * <a href="../../../images/PnAuswahl.png" target="blank" rel="noopener noreferrer"><img src='../../../images/PnAuswahl.png' width="456" height="140" title="PnAuswahl"></a>
 * 
 * @see <a href="../../../de/dalveno/comp/package-summary.html" target="blank" rel="noopener noreferrer">Package de.dalveno.comp !</a>:<br><br>
 */
//-----------------------------------------------------------------------------
public class PnAuswahl extends JPanel {

	private static final long serialVersionUID = -1373989799225797357L;

	/**
	 * Farbe für die Formatierung einer eingefärbten Copy des Labeltextes
	 */
	private static final String FORMAT_COLOR = "red";
	
	/**
	 * The same default size is used for the label, the comparison combo and the subclasses'
	 * controls.
	 */
	protected static final int DEFAULT_FONTSIZE = 10;
	
	public static final String VGL_STR_KLEINER = "<";
	public static final String VGL_STR_GLEICH = "=";
	public static final String VGL_STR_GROESSER = ">";
	
	/**
	 * These are the comparison combo's items. PnLaenge maps them by exact string to the VGL_STR
	 * operators, so a text change must keep both in step.
	 */
	public static final String IST_GLEICH = "ist gleich";
	public static final String IST_GRÖSSER = "ist größer als";
	public static final String IST_KLEINER = "ist kleiner als";
	public static final String IST_UNGLEICH = "ist ungleich";
	
	/**
	 * Labeltext, ggf. eingefärbt
	 */
	private String labelText;
	
	/**
	 * das passive Label für den markierten Text
	 */
	private JLabel label;
		
	/**
	 * die CheckBox zum Aktivieren bzw. Deaktivieren der Auswahl
	 */
	private JCheckBox chB;
	
	/**
	 * die Schnittstelle zur Signalisierung des Wechsels von chB.isSelected()
	 */
	private final I_PnAuswahl interf;
	//--------------------------------------------------------------------------
	/**
	 * Konstruktor
	 * 
	 * @param labelText
	 * @param mitCheckBox
	 * @param aInterf
	 */
	public PnAuswahl(String labelText, boolean mitCheckBox, I_PnAuswahl ...aInterf) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));

		// interf may be null when no listener is given; the item listener checks for this.
		interf = Tools.getOpt(aInterf);

		if (mitCheckBox) {
			JPanel pnFuerChB = new JPanel(new GridLayout(1, 0));
			// chB stays null without a checkbox, and every method that uses it guards against
			// null.
			pnFuerChB.add(chB = new JCheckBox());
			chB.addItemListener(new ItemListener() {
			    public void itemStateChanged(ItemEvent e) {
			    	boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);
			    	// The item listener reacts to any state change, so programmatic setSelected
			    	// calls also recolour the label and notify interf.
			    	setLabelText(isSelected);
					if (interf != null) {
						interf.onPnAuswahlChanged(isSelected);
					}	
			    }
			});
			add(pnFuerChB);
		}
		if ((labelText != null) && (! labelText.isEmpty())) {
			// With a null or empty text no label is created, and the label methods then do
			// nothing.
			this.labelText = labelText;
			label = new JLabel(labelText);
			setLabelFontsize(DEFAULT_FONTSIZE);
			add(label);
		}
	}
	//--------------------------------------------------------------------------
	private void setLabelText(boolean selected) {
		if (label == null) return;
		if (selected) {
			label.setText(farbig(labelText));
		} else {
			label.setText(labelText);
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Diese Option ist nur vorhanden, wenn im Konstruktor ein Label erzeugt wurde
	 * 
	 * @param size
	 */
	public void setLabelFontsize(int size) {
		if (label == null) return;
		Tools.setFontsize(label, size);
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert einen eingefärbten Copy des übergebenen Strings
	 * 
	 * @param s
	 * @return
	 */
	public String farbig(String s) {
		return Tools.farbig(s, FORMAT_COLOR);
	}
	//--------------------------------------------------------------------------
	public void setActive(boolean selected) {
		if (chB != null) {
			chB.setSelected(selected);
			// false both unticks and disables the checkbox, so the user cannot tick it again until
			// setActive(true).
			chB.setEnabled(selected);
		}
	}
	//--------------------------------------------------------------------------
	public void setSelected(boolean selected) {
		if (chB != null) {
			chB.setSelected(selected);
		}
	}
	//--------------------------------------------------------------------------
	public boolean isActive() {
		if (chB != null) {
			return (chB.isSelected());
		} else {
			// Without a checkbox the selection always counts as active.
			return true;
		}			
	}
	//--------------------------------------------------------------------------
	public void changeFont(Font font) {
		if (label == null) return;
		label.setFont(font);
	}
	//--------------------------------------------------------------------------
	public void setToolTipText(String s) {
		if (label != null) label.setToolTipText(s);
		if (chB != null) chB.setToolTipText(s);
	}
	//--------------------------------------------------------------------------
	
	/**
	 * Erzeugt eine ComboBox mit den 3 Optionen &gt;=&lt;
	 * 
	 * @return das JComboBox
	 */
	protected JComboBox<String> createComboVergl() {
		JComboBox<String> cb = new JComboBox<String>();
		// The item order fixes the indices returned by getGroesseVerglIndex: 0 = greater, 1 =
		// equal, 2 = less.
		cb.addItem(IST_GRÖSSER);
		cb.addItem(IST_GLEICH);
		cb.addItem(IST_KLEINER);
		cb.setPreferredSize(new Dimension(124, 30));
		Tools.setFontsize(cb, DEFAULT_FONTSIZE);
		return cb;
	}
	//--------------------------------------------------------------------------
	/**
	 * Schnittstelle zur Kommunikation
	 * 
	 */
	public interface I_PnAuswahl {
		
		/**
		 * Called with the new checkbox state, after the label text has been updated.
		 */
		public void onPnAuswahlChanged(boolean selected);
	}
	
	//--- Ende der Klasse: -----------------------------------------------------
}
