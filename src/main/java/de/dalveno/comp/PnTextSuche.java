/*
 * Combines a combo box of comparison modes, a search text field and an optional case-sensitivity
 * checkbox into one PnAuswahl filter panel. The combo's listener keeps comboTextStr in step with
 * the chosen mode. Editing the field sets the panel active whenever its text is non-empty. The
 * static isBedingung applies a mode name to a search string and a compared string.
 */
package de.dalveno.comp;

import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PnTextSuche extends PnAuswahl {
	private static final long serialVersionUID = 1L;
	final private JTextField textField;
	private JCheckBox chBCaseSensitive = null;
	private static final String chBCaseSensitiveText = "Groß/Klein beachten";

	/**
	 * These strings are both the combo items and the keys that isBedingung matches with equals, so
	 * changing one text changes both the display and the matching.
	 */
	public final static String ENTHAELT = "enthält";
	public final static String BEGINNT_MIT = "beginnt mit";
	public final static String ENDET_MIT = "endet mit";
	public final static String ENTHAELT_NICHT = "enthält nicht";
	public final static String BEGINNT_NICHT_MIT = "beginnt nicht mit";
	public final static String ENDET_NICHT_MIT = "endet nicht mit";
	public final static String IST_GLEICH = "ist gleich";
	public final static String IST_UNGLEICH = "ist ungleich";

	/**
	 * Starts as ENTHAELT, which is the combo's first item, because the action listener only
	 * updates this field after the user picks an entry.
	 */
	protected String comboTextStr = ENTHAELT;	

	private static final String EXTENSION_STR = " - Die Extension wird nicht berücksichtigt.";

	public PnTextSuche(String name, Boolean mitCheckBox) {
		this(name, false, false, mitCheckBox, new I_PnAuswahl[0]);	// der Tooltip bekommt kein EXTENSION_STR
	}

	public PnTextSuche(String name, I_PnAuswahl... interf) {
		this(name, false, false, true, interf);
	}

	/**
	 * mitFileExtensionTooltip appends EXTENSION_STR to every tooltip. mitChBCaseSensitive adds the
	 * checkbox. mitCheckBox and interf go to PnAuswahl.
	 */
	public PnTextSuche(String name, boolean mitFileExtensionTooltip, boolean mitChBCaseSensitive, boolean mitCheckBox, I_PnAuswahl... interf) {
		super(name, mitCheckBox, interf);

		JComboBox<String> comboVergl = new JComboBox<>();
		comboVergl.addItem(ENTHAELT);
		comboVergl.addItem(BEGINNT_MIT);
		comboVergl.addItem(ENDET_MIT);
		comboVergl.addItem(ENTHAELT_NICHT);
		comboVergl.addItem(BEGINNT_NICHT_MIT);
		comboVergl.addItem(ENDET_NICHT_MIT);
		comboVergl.addItem(IST_GLEICH);
		comboVergl.addItem(IST_UNGLEICH);
		comboVergl.setPreferredSize(new Dimension(122, 30));
		Tools.setFontsize(comboVergl, DEFAULT_FONTSIZE);
        add(comboVergl);
		comboVergl.addActionListener(new ActionListener()  {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();				
				comboTextStr = (String)cb.getSelectedItem();
			}
		});
		
        // Tooltips are added in the same order as the combo items, one per item.
        ArrayList<String> tooltips = new ArrayList<>();
        
        // %s becomes the mode name. Example: ENDET_MIT gives "Die Option 'endet mit' erfordert
        // kein '*'.", plus EXTENSION_STR when the flag is set. Only the two equality modes use the
        // "mit Stern" text.
        String tooltipsStrOhneStern = "Die Option '%s' erfordert kein '*'.";
        if (mitFileExtensionTooltip)
        	tooltipsStrOhneStern += EXTENSION_STR;
        String tooltipsStrMitStern = "Die Option '%s' kann ein '*' enthalten.";
        if (mitFileExtensionTooltip)
        	tooltipsStrMitStern += EXTENSION_STR;

        tooltips.add(String.format(tooltipsStrOhneStern, ENTHAELT));
        tooltips.add(String.format(tooltipsStrOhneStern, BEGINNT_MIT));
        tooltips.add(String.format(tooltipsStrOhneStern, ENDET_MIT));
        tooltips.add(String.format(tooltipsStrOhneStern, ENTHAELT_NICHT));
        tooltips.add(String.format(tooltipsStrOhneStern, BEGINNT_NICHT_MIT));
        tooltips.add(String.format(tooltipsStrOhneStern, ENDET_NICHT_MIT));
        tooltips.add(String.format(tooltipsStrMitStern, IST_GLEICH));
        tooltips.add(String.format(tooltipsStrMitStern, IST_UNGLEICH));

       	ComboboxToolTipRenderer renderer = new ComboboxToolTipRenderer();
        comboVergl.setRenderer(renderer);
        renderer.setTooltips(tooltips);        
        
		// Wraps the tooltip renderer just installed, taken back through getRenderer, so the combo
		// shows both tooltips and separators; ENDET_MIT and ENDET_NICHT_MIT are the items passed
		// to it.
		ComboSeparatorsRenderer cbRenderer = new ComboSeparatorsRenderer(comboVergl.getRenderer(), ENDET_MIT, ENDET_NICHT_MIT);
        comboVergl.setRenderer(cbRenderer);
        

        textField = new JTextField("", 16);
        // Any edit recomputes the active state: an empty field deactivates the panel, and any text
        // activates it.
        Tools.addChangeListener(textField, e-> { setActive(!textField.getText().isEmpty()); });
        add(textField);

        // Without this flag the checkbox stays null, and isCaseSensitive then always returns
        // false.
        if (mitChBCaseSensitive) {
            add(chBCaseSensitive = new JCheckBox(chBCaseSensitiveText));
    		chBCaseSensitive.addItemListener( new ItemListener() {
    			public void itemStateChanged(ItemEvent e) {
    				// Only the change to SELECTED counts as true; a deselect event gives false and
    				// restores the plain label.
    				boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
    				setChBText(isSelected); 					
    			}
    		});        	
        }
	}
	
	public String getText() { return textField.getText(); }
	public void setText(String s) { textField.setText(s); }
	/**
	 * Writes the current mode through Outp.sysOut on every call before returning it.
	 */
	public String getVerglStr() { Outp.sysOut(comboTextStr); return comboTextStr; }
	public boolean isCaseSensitive() { if (chBCaseSensitive != null) return chBCaseSensitive.isSelected(); else return false; }

	/**
	 * Also moves focus into the text field. Because the change listener calls this method, focus
	 * is requested after every edit as well.
	 */
	@Override
	public void setActive(boolean aktiv) { 
		super.setActive(aktiv);
		textField.requestFocus();
	}

	public void setFocusToTextField() { textField.requestFocus(); }

	/**
	 * Shows the label in its farbig form while the box is checked and plain otherwise; it does
	 * nothing when no checkbox exists.
	 */
	private void setChBText(boolean selected) {
		if (chBCaseSensitive != null) {
			if (selected)
				chBCaseSensitive.setText( farbig(chBCaseSensitiveText) );
			else chBCaseSensitive.setText(chBCaseSensitiveText);
		}			
	} 

	public JTextField getTextField() { return textField; }

	/**
	 * Returns true only when textBedingung names a mode and that mode's String test holds. Tests
	 * are case-sensitive, as String's methods are. Example: suchStr "ab", BEGINNT_MIT,
	 * vergleichsStr "abc" gives true; with ENDET_NICHT_MIT it also gives true.
	 */
	public static boolean isBedingung(String suchStr, String textBedingung, String vergleichsStr) {  
		if (ENTHAELT.equals(textBedingung) && vergleichsStr.contains(suchStr))
			return true;

		if (BEGINNT_MIT.equals(textBedingung) && vergleichsStr.startsWith(suchStr))
			return true;
		
		if (ENDET_MIT.equals(textBedingung) && vergleichsStr.endsWith(suchStr))
			return true;

		if (ENTHAELT_NICHT.equals(textBedingung) && !vergleichsStr.contains(suchStr))
			return true;

		if (BEGINNT_NICHT_MIT.equals(textBedingung) && !vergleichsStr.startsWith(suchStr))
			return true;
		
		if (ENDET_NICHT_MIT.equals(textBedingung) && !vergleichsStr.endsWith(suchStr))
			return true;

		if (IST_UNGLEICH.equals(textBedingung) && !vergleichsStr.equals(suchStr))
			return true;

		if (IST_GLEICH.equals(textBedingung) && vergleichsStr.equals(suchStr))
			return true;
		
		// An unknown or null textBedingung reaches this line, because equals on each constant is
		// false for it.
		return false;
	}	
	
	/**
	 * Both input filters are delegated to Tools and act on the text field only.
	 */
	public void setFilterAlphaAndBlank(boolean withBlanks) {
		Tools.setFilterAlphaAndBlank(textField, withBlanks);
	}

	public void setFilterAlphaAndBlankUpperCase(boolean withBlanks) {
		Tools.setFilterAlphaAndBlankUpperCase(textField, withBlanks);
	}

}
