package de.dalveno.comp;

import de.dalveno.tools.StringWithTag;
import de.dalveno.tools.Tools;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * PanelRadioGroup: offeriert einen Strauss von {@link JRadioButton}<br>
 * <p>
 * Darstellung:<br>
 * <a href="../../../images/PanelRadioGroup.png" target="blank" rel="noopener noreferrer"><img src='../../../images/PanelRadioGroup.png' width="292" height="51" title="PanelRadioGroup"></a>
 * <p>  
 * @see <a href="../../../de/dalveno/comp/package-summary.html" target="blank" rel="noopener noreferrer">Package de.dalveno.comp !</a>:
 */
public class PanelRadioGroup extends JPanel {

	private static final long serialVersionUID = 1L;
	
	// Ein ButtonGroup steuert ein einzelnes gruppiertes Button-Modell, die Radio-Buttons: 
	private final ButtonGroup group = new ButtonGroup();
	
	/**
	 * This stays null when the constructor gets a null or empty list. defaultItemTag,
	 * getRadioGroupStringByTag and setSelected(int) read it unguarded, so they need a non-empty
	 * list.
	 */
	private ArrayList<StringWithTag> items = null;
	//--------------------------------------------------------------------------
	/**
     * Konstruktor
	 * 
	 * @param items: ein {@link StringWithTag} zur Zuordnung Tag >> String des RadioButton
     */
	public PanelRadioGroup(ArrayList<StringWithTag> items) {
		super();
		if ((items != null) && (! items.isEmpty())) {
			// The list is kept as given, not copied. Later changes by the caller affect tag
			// lookups but add no buttons.
			this.items = items;		
			for (int i = 0; i < items.size(); i++) {
				String text = items.get(i).getString();
				JRadioButton rb = new JRadioButton(text);
				// The action command equals the button text. setSelected(int) and
				// getSelectedActionCommand depend on this.
				rb.setActionCommand(text);
				group.add(rb);
				add(rb);
				// The first item starts selected, which matches defaultItemTag.
				if (i == 0) rb.setSelected(true);
			}
		}	
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert die RB-Gruppe
	 * 
	 * @return die RB-Gruppe
	 */
	public ButtonGroup getGroup() {
		return group;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert die Zuordnung zw. Tag u. String in einer ArrayList<StringWithTag>
	 * 
	 * @return die ArrayList
	 */
	public ArrayList<StringWithTag> getItems() {
		return items;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert den Default-Tag, bestehend aus dem ersten Eintrag der Item-Liste
	 * 
	 * @return der Default-Tag
	 */
	public long defaultItemTag() {
		return items.get(0).getTag();
	}
	//--------------------------------------------------------------------------
	public AbstractButton buttonByName(String s) {
		Enumeration<AbstractButton> buttons = group.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			// The match is on the visible text. With duplicate texts the first button in group
			// order wins, and a null s never matches.
			if (button.getText().equals(s)) {
				return button;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	public void addActionListener(ActionListener listener) {
		Enumeration<AbstractButton> buttons = group.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();			
			button.addActionListener(listener);
		}
	}
	//--------------------------------------------------------------------------
	public void removeActionListeners() {
		Enumeration<AbstractButton> buttons = group.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			// This removes every action listener on each button, not only those added through
			// addActionListener.
			for (ActionListener actionListener : button.getActionListeners()) {
				button.removeActionListener(actionListener);
			}
		}
	}
	//--------------------------------------------------------------------------
	public void removeItemListeners() {
		Enumeration<AbstractButton> buttons = group.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			for (ItemListener itemListener : button.getItemListeners()) {
				button.removeItemListener(itemListener);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * Sucht den RB-String zu einem übergebenen Tag aus der Buttons-Liste
	 * 
	 * @param tag
	 * @return
	 */
	public String getRadioGroupStringByTag(long tag) {
		// Returns an empty string, not null, when no item has the tag.
		String s = "";
		for (int i = 0; i < items.size(); i++) {
			// The int tag is widened to long for the comparison.
			int id = items.get(i).getTagAsInt();
			if (id == tag) {
				s = items.get(i).getString();
				break;
			}
		}
		return s;
	}
	//--------------------------------------------------------------------------
	public AbstractButton getSelButton() {
		Enumeration<AbstractButton> buttons = group.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton button = buttons.nextElement();
			if (button.isSelected()) {
				return button;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert den Tag（ID）, der vom aktiven Radio-Button gehört wird
	 * 
	 * @return der Tag
	 */
	public int getID() {
		AbstractButton b = getSelButton();
		if (b != null) {
			String idx = b.getText();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getString().equals(idx)) {
					return items.get(i).getTagAsInt();
				}
			}
			// -1 means either that nothing is selected or that the selected text is not in items.
			// A real tag of -1 cannot be told apart from this.
			return -1;
		}
		return -1;
	}
	//--------------------------------------------------------------------------
	/** 
	 * Returniert den ActionCommand des selektierten RadioButton
	 * 
	 * @return ActionCommand
	 */
	public String getSelectedActionCommand() {
		// getSelection is null while no button in the group is selected.
		ButtonModel selection = group.getSelection();
        if (selection != null) {
            return selection.getActionCommand();
        }
        return null;
	}
	//--------------------------------------------------------------------------
	/** 
	 * Selektiert den Radio-Button, der dem übergebenen AbstractButton entspricht
	 * 
	 * @param selButton
	 */
	public void setSelected(AbstractButton selButton) {
		Tools.requireNotNullParam(selButton, "selButton", this.getClass());
		// Selecting through the group deselects the previously selected button.
		group.setSelected(selButton.getModel(), true);
	}
	//--------------------------------------------------------------------------
	/** 
	 * Selektiert den Radio-Button, der dem übergebenen Tag entspricht 
	 * 
	 * @param id
	 */
	public void setSelected(int id) {		
		// All items are scanned, so with duplicate tags the last match ends up selected. With no
		// match the selection is unchanged.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTagAsInt() == id) {
				String actionCommand = items.get(i).getString();
				Enumeration<AbstractButton> buttons = group.getElements();
				while (buttons.hasMoreElements()) {
					AbstractButton button = buttons.nextElement();
					if (button.getActionCommand().equals(actionCommand)) {
						setSelected(button);
					}
				}
			}
		}
	}
	//--------------------------------------------------------------------------	
	
	//--- Ende der Klasse: -----------------------------------------------------
}
