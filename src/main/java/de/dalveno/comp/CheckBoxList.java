package de.dalveno.comp;

import de.dalveno.comp.CheckListManager.SelectionTyp;
import de.dalveno.comp.CheckListManager.ToggleSelectionListener;
import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Tools;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * A list whose check marks are kept by CheckListManager, apart from the normal row highlight. It
 * listens to its own toggles and passes them on.
 */
public final class CheckBoxList<E> extends JList<E> implements ToggleSelectionListener
{
	private static final long serialVersionUID = -5184222175939324411L;
	private CheckListManager<E> checkListManager;
	private CheckListModel<E> model;
	private ToggleSelectionListener toggleSelectionListener;
	private boolean toggleListenerAktiv = true;

	private CheckBoxList(CheckListModel<E> model, ToggleSelectionListener toggleSelectionListener, Integer... aItemsFontsize)
	{
		super(model);
		this.model = model;
		this.toggleSelectionListener = toggleSelectionListener;

		Integer itemsFontsize = Tools.getOpt(aItemsFontsize);
		// The font size changes only when one is given.
		if (itemsFontsize != null)
		{
			Font font = getFont().deriveFont(Font.PLAIN, itemsFontsize);
			setFont(font);
		}
		// This must run after the font is set, because the manager takes the check box icon size
		// from the list font.
		this.checkListManager = new CheckListManager<E>(this, this);

		setDragEnabled(true);
		setTransferHandler(new ListTransferHandler());
		setDropMode(DropMode.USE_SELECTION);

	}

	public CheckBoxList(ArrayList<E> items, ToggleSelectionListener toggleSelectionListener, Integer... itemsFontsize)
	{
		this(new CheckListModel<E>(items), toggleSelectionListener, itemsFontsize);

	}

	/**
	 * @return ArrayList<Integer> Liste aller abgehakten Indizes
	 */
	public ArrayList<Integer> getCheckedIndexes()
	{
		return checkListManager.getCheckedIndexes();

	}

	/**
	 * @return ArrayList<E> Liste aller abgehakten Elemente
	 */
	public ArrayList<E> getCheckedItems()
	{
		return checkListManager.getCheckedItems();
	}


	/**
	 * @return ArrayList<String> Liste alle abgehakten Elemente als Strings
	 */
	public ArrayList<String> getCheckedItemsAsStrings()
	{
		ArrayList<String> retVal = new ArrayList<String>();
		ArrayList<E> checkedItems = this.checkListManager.getCheckedItems();
		for (E object : checkedItems)
			retVal.add(object.toString());
		return retVal;
	}

	public ArrayList<ObjectWithTag> getItems()
	{
		// Every element comes paired with its checked flag.
		return checkListManager.getItemsWithCheckedTag();
	}

	/**
	 * @return ArrayList<E> Liste aller NICHT abgehakten Elemente
	 */
	public ArrayList<E> getUncheckedItems()
	{
		return this.checkListManager.getUncheckedItems();
	}


	/** @return Anzahl der abgehakten Elemente */
	public int getCheckedItemsCount()
	{
		return this.checkListManager.getCheckedItemsCount();
	}

	/**
	 * @param i Index des Elements
	 * @return ob das Element am Index abgehakt ist
	 */
	public boolean isChecked(int i)
	{
		return this.checkListManager.isChecked(i);
	}

	/**
	 * @param i Setze Haken am gewählten Index
	 */
	public void setChecked(int i)
	{
		// This only sets a check mark and never clears it.
		this.checkListManager.setIndexChecked(i, true);
	}

	public void setChecked(E item, boolean checked)
	{
		// Elements that are not in the model are ignored.
		this.checkListManager.setObjectChecked(item, checked);
	}
	public void setChecked(E[] items, boolean checked) {
		for (E item : items) {
			this.checkListManager.setObjectChecked(item, checked);
		}
	}
	public void setChecked(ArrayList<E> items, boolean checked) {
		for (E item : items) {
			this.checkListManager.setObjectChecked(item, checked);
		}
	}

	/**
	 * @param typ SelectionTyp (alle, keine, umgekehrt)
	 * @param mitToggleListener soll der ToggleListener aktiv sein(optional)?
	 */

	public void setAllChecked(final SelectionTyp typ, Boolean... mitToggleListener)
	{
		// The flag is restored afterwards, so passing false mutes the outer listener only during
		// this bulk change. It is true when left out.
		boolean altToggleListenerAktiv = this.toggleListenerAktiv;
		this.toggleListenerAktiv = Tools.getOpt(mitToggleListener, true);
		this.checkListManager.setAllChecked(typ);
		// The range is 0..-1 on an empty model.
		this.model.rowContentChanged(0, this.model.getSize() - 1);
		this.toggleListenerAktiv = altToggleListenerAktiv;
	}

	public void add(final E element)
	{
		this.model.addElement(element);
		// Scrolls to the newly appended last row.
		ensureIndexIsVisible(getItemsSize() - 1);
	}

	public void remove(final E element)
	{
		// Check marks are held by index: the element is unchecked while its index is still valid,
		// and the marks behind it move up one row.
		this.setChecked(element, false);
		this.checkListManager.removeIndex(getIndexOf(element));
		this.model.removeElement(element);
	}

	public void remove(final ArrayList<E> elemArrayList)
	{
		this.setChecked(elemArrayList, false);
		for (int i = getItemsSize() - 1; i >= 0; i--)
			if (elemArrayList.contains(get(i)))
				this.checkListManager.removeIndex(i);
		this.model.removeElements(elemArrayList);
	}

	public void clear()
	{
		// Clears the check marks first, so none stay behind at indexes that no longer exist.
		this.setChecked(getCheckedItems(), false);
		this.model.clear();
	}

	/** Anzeige der Items aktualisieren */
	public void refresh()
	{
		this.model.refresh();
	}

	/**
	 * @return String - das Element am Index als String
	 */
	public String getAsString(int i)
	{
		// An out-of-range index gets null from the model, and toString then throws
		// NullPointerException.
		return this.checkListManager.get(i).toString();
	}
	
	public E get(int i)
	{
		return this.checkListManager.get(i);
	}

	/**
	 * @return int - die Größe der Items im Model
	 */
	public int getItemsSize()
	{
		return this.model.getSize();
	}

	public int getIndexOf(E element)
	{
		return this.checkListManager.getIndexOf(element);
	}
	
	public int getIndexOf(String s)
	{
		return this.checkListManager.getIndexOf(s);
	}
	
	public void setImgFavorit(ImageIcon img)
	{
		this.checkListManager.setImgFavorit(img);
	}

	public void setImgUnschoen(ImageIcon img)
	{
		this.checkListManager.setImgUnschoen(img);
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		// Only the manager is switched. super.setEnabled is not called, so the JList itself stays
		// enabled.
		this.checkListManager.setEnabled(b);
	}

	@Override
	public void onToggle(int index, Object object, boolean isSelected, ScrollPaneButtonsAndList<?>... aBtnObjects)
	{
		// Any button objects passed in are not forwarded.
		if (this.toggleSelectionListener != null && toggleListenerAktiv)
		{
			this.toggleSelectionListener.onToggle(index, object, isSelected);
		}

	}

}
