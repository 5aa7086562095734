package de.dalveno.comp;

import de.dalveno.tools.StringWithTag;
import de.dalveno.tools.Tools;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Darstellung:<br>
 * <a href="../../../images/PnRadioGroup.png" target="blank" rel="noopener noreferrer"><img src='../../../images/PnRadioGroup.png' width="535" height="69" title="PnRadioGroup"></a>
 * 
 * @see <a href="../../../de/dalveno/comp/package-summary.html" target="blank" rel="noopener noreferrer">Package de.dalveno.comp !</a>:
 */
public class PnRadioGroup extends PnAuswahl {

	private static final long serialVersionUID = -1717050997178698198L;
	
	private final ButtonGroup rbGroup = new ButtonGroup();
	
	private final ArrayList<StringWithTag> radioButtons;
	//--------------------------------------------------------------------------
	/**
	 * Konstruktor: erzeugt eine Gruppe von Radio-Buttons
	 * 
	 * @param name: wird nur angezeigt, wenn name nicht null ist != null
	 * @param mitCheckBox: CheckBox für den Kommentar
	 * @param radioButtons: ArrayList<StringWithTag> zur Vorbelegung der Auswahl
	 * @param interf: Option (für PnAuswahl)
	 */
	public PnRadioGroup(String name, boolean mitCheckBox, ArrayList<StringWithTag> radioButtons, final I_PnAuswahl ...interf) {
		super(name, mitCheckBox, interf);
		// This is a shallow copy. Later changes to the caller's list do not affect tag lookups,
		// but the StringWithTag elements are shared. A null list throws here.
		this.radioButtons = (ArrayList<StringWithTag>) radioButtons.clone();
		for (StringWithTag stringWithTag : radioButtons) {
			JRadioButton rb = new JRadioButton(stringWithTag.getString());
			// A click ticks the PnAuswahl checkbox, if there is one.
			rb.addActionListener(e -> {
	            setSelected(true);
	        });
			rbGroup.add(rb);
			Tools.setFontsize(rb, DEFAULT_FONTSIZE);
			add(rb);
		}
		// unsichtbarer RB, über den alle anderen deselektiert werden können
		JRadioButton rb = new JRadioButton("no selection");
		rb.setVisible(false);
		rbGroup.add(rb);
	}
	//--------------------------------------------------------------------------
	/**
	 * Fügt <i>listener</i> jedem Radio-Button hinzu
	 * 
	 * @param listener
	 */
	public void addActionListener(ActionListener listener) {
		// The hidden button is reached too; it is only ever selected through the group, never
		// clicked.
		Enumeration<AbstractButton> buttons = rbGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();	
			button.addActionListener(listener);			
		}	
	}
	//--------------------------------------------------------------------------
	/**
	 * Setzt den Radio-Button, der dem Tag entspricht
	 * 
	 * @param tag: das Kriterium
	 */
	public void setSelectedFromTag(int tag)  {
		for (StringWithTag stringWithTag : radioButtons) {
			if (stringWithTag.getTagAsInt() == tag) {				
				setSelected(stringWithTag.getString());
				break;
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * 'Deselektiert' alle RB, indem der unsichtbare RB mit dem Text "no selection"
	 * selektiert wird
	 */
	public void unSelectAll() {
		setSelected("no selection");
	}
	//--------------------------------------------------------------------------
	/**
	 * Sucht den Radio-Button, dessen Text dem übergebenen String entspricht
	 * 
	 * @param name: der Suchstring
	 */
	public void setSelected(String name) {
		Enumeration<AbstractButton> buttons = rbGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();	
			if (button.getText().equals(name)) {				
				// Selecting through the group fires no ActionEvent, so the checkbox stays as it
				// is. With no matching text the selection is unchanged.
				rbGroup.setSelected(button.getModel(), true);				
				break;
			}
		}	
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert den aktuell markierten Radio-Button
	 * 
	 * @return RB oder null(kein RB)
	 */
	public JRadioButton getSelected() {
		Enumeration<AbstractButton> buttons = rbGroup.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();	
			if (button.isSelected()) {
				return (JRadioButton) button;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	/**
	 * Sucht zum aktuell markierten Radio-Button die Text-Tag-Konstellation
	 * 
	 * @return StringWithTag oder null
	 */
	public StringWithTag getSelectedStringWithTag() {
		JRadioButton selected = getSelected();
		// After unSelectAll the hidden button is returned. Its text is in no item, so the result
		// is null.
		if (selected == null) return null;
		for (StringWithTag stringWithTag : radioButtons) {
			if (selected.getText().equals(stringWithTag.getString())) {
				return stringWithTag;
			}			
		}
		return null;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert zum aktuell markierten Radio-Button den Tag
	 * 
	 * @return Tag oder -1 (kein Radio-Button 'checked')
	 */
	public int getSelectedTag() {
		StringWithTag selectedTag = getSelectedStringWithTag();
		if (selectedTag == null) {
			// -1 is also returned after unSelectAll, and it cannot be told apart from a real tag
			// of -1.
			return -1; // --> kein RB ist selektiert
		} else {
			return selectedTag.getTagAsInt();
		}
	}
	//--------------------------------------------------------------------------
	
	//--- Ende der Klasse: -----------------------------------------------------
}
