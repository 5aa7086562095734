/*
 * Turns an ordinary JList into a check list. It installs CheckListCellRenderer, listens for mouse
 * clicks and the space key, and keeps the check marks by row index in its own
 * DefaultListSelectionModel, apart from the list's highlight selection. A click inside the check
 * box width at a row's left edge, or a space press on the highlighted rows, goes through
 * toggleSelection to setIndexChecked. That method updates the marks and notifies the optional
 * ToggleSelectionListener, and the mark model's change event then repaints the affected rows.
 * Because the marks are held by index, callers that remove rows also have to shift the marks with
 * removeIndex.
 */
package de.dalveno.comp;

import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CheckListManager<E> extends MouseAdapter implements ListSelectionListener, ActionListener
{
	public enum SelectionTyp
	{
		ALLE, KEINE, REVERSE;
	}


	/**
	 * Holds the check marks: an index selected here means that row is checked. The renderer reads
	 * the same instance.
	 */
	private final ListSelectionModel selectionModel = new DefaultListSelectionModel();
	/** the list's own selection model while the manager is disabled */
	private ListSelectionModel listSelectionModel;
	private JList<E> list = new JList<>();
	/**
	 * Width of a default check box, used as the clickable zone at the left of each row.
	 */
	int hotspot = new JCheckBox().getPreferredSize().width;
	private final ListModel<E> model;
	private boolean isEnabled = true;
	private CheckListCellRenderer<E> renderer;
	private final ListCellRenderer<? super E> orgRenderer;
	private final int itemsFontsize;
	private final ToggleSelectionListener toggleSelectionListener;

	public interface ToggleSelectionListener
	{
		void onToggle(int index, Object object, boolean isSelected, ScrollPaneButtonsAndList<?>... aBtnObjects);
	}

	CheckListManager(JList<E> aList, ToggleSelectionListener... aToggleSelectionListener)
	{
		Outp.setProtLevelForClass("mini");
		this.list = aList;
		this.toggleSelectionListener = Tools.getOpt(aToggleSelectionListener);
		this.model = aList.getModel();

		// The list font size at construction fixes the check box icon size; later font changes do
		// not resize it.
		itemsFontsize = this.list.getFont().getSize();

		selectionModel.addListSelectionListener(this);
		orgRenderer = list.getCellRenderer();
		renderer = new CheckListCellRenderer<E>(orgRenderer, selectionModel, itemsFontsize);
		list.setCellRenderer(renderer);
		// Space on the focused list toggles every highlighted row through actionPerformed.
		list.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
		list.addMouseListener(this);
	}

	public void setImgFavorit(ImageIcon img) {
		this.renderer.setImgFavorit(img);		
	}
	public void setImgUnschoen(ImageIcon img) {
		this.renderer.setImgUnschoen(img);		
	}
	private void toggleSelection(final int index)
	{
		if (index < 0)
		{
			return;
		}

		if (selectionModel.isSelectedIndex(index))
		{
			setIndexChecked(index, false);

		}
		else
		{
			setIndexChecked(index, true);
		}
	}

	@Override
	public void mouseClicked(MouseEvent me)
	{
		if (!isEnabled)
			return;
		// An index of -1 means no row is under the point, as happens in an empty list.
		int index = list.locationToIndex(me.getPoint());
		if (index < 0)
			return;
		// nur Klicks auf die CheckBox schalten um
		if (me.getX() > list.getCellBounds(index, index).x + hotspot)
		{
			return;
		}
		else
		{
			toggleSelection(index);
		}
	}

	@Override
	public void valueChanged(final ListSelectionEvent e)
	{
		// While the manager is disabled or the selection is still adjusting, nothing is repainted;
		// | evaluates both operands.
		if (!isEnabled | e.getValueIsAdjusting())
			return;
		// Only the rows between the first and last changed index are repainted.
		list.repaint(list.getCellBounds(e.getFirstIndex(), e.getLastIndex()));
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		for (int index : list.getSelectedIndices()) 
			toggleSelection(index);
	}

	/**
	 * @return Liste mit abgehakten Indizes
	 */
	public ArrayList<Integer> getCheckedIndexes()
	{
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < model.getSize(); i++)
		{
			if (selectionModel.isSelectedIndex(i))
				indexList.add(i);
		}
		return indexList;
	}

	public ArrayList<ObjectWithTag> getItemsWithCheckedTag()
	{
		Outp.setProtLevelForMethod("maxi");
		ArrayList<ObjectWithTag> items = new ArrayList<ObjectWithTag>();
		for (int i = 0; i < model.getSize(); i++)
		{
			Outp.sysOut(this.list.getModel().getElementAt(i) + " selected: " + selectionModel.isSelectedIndex(i));
			// Every row is listed in order, each paired with whether it is checked, so unchecked
			// rows are included.
			items.add(new ObjectWithTag(this.list.getModel().getElementAt(i), selectionModel.isSelectedIndex(i)));
		}
		return items;
	}

	/**
	 * @return ArrayList<E> Liste aller abgehakten Elemente
	 */
	public ArrayList<E> getCheckedItems()
	{
		ArrayList<E> items = new ArrayList<E>();
		for (int i = 0; i < model.getSize(); i++)
		{
			if (selectionModel.isSelectedIndex(i))
				items.add(this.list.getModel().getElementAt(i));
		}
		return items;
	}

	/**
	 * @return ArrayList<E> Liste aller NICHT abgehakten Elemente
	 */
	public ArrayList<E> getUncheckedItems()
	{
		ArrayList<E> items = new ArrayList<E>();

		for (int i = 0; i < model.getSize(); i++)
		{
			E item = model.getElementAt(i);
			if (!selectionModel.isSelectedIndex(i))
				items.add(item);
		}
		return items;
	}

	/**
	 * @return Status der Box an i-ter Stelle
	 */
	public boolean isChecked(final int i)
	{
		return selectionModel.isSelectedIndex(i);
	}

	/** @return Anzahl der abgehakten Elemente */
	public int getCheckedItemsCount()
	{
		return getCheckedIndexes().size();
	}

	void setObjectChecked(E element, boolean checked)
	{
		int index=getIndexOf(element);
		setIndexChecked(index, checked);
	}
	/**
	 * @param index Setze Haken am gewählten Index
	 */
	void setIndexChecked(final int index, boolean checked)
	{
		// A negative index, as getIndexOf returns for an element that is not found, is ignored and
		// the listener is not called.
		if (index <0)
			return;
		
		if (checked)
		{
			selectionModel.addSelectionInterval(index, index);
		}
		else
		{
			selectionModel.removeSelectionInterval(index, index);
		}

		if (this.toggleSelectionListener != null)
		{
			// The listener gets the requested state even when the row already had it.
			this.toggleSelectionListener.onToggle(index, get(index), checked);
		}
	}

	/**
	 * Entfernt die Zeile aus dem Haken-Modell, die Haken dahinter ruecken eine Zeile auf.
	 */
	void removeIndex(final int index)
	{
		// Later marks move up one row: with rows 2 and 5 checked, removing index 3 leaves rows 2
		// and 4 checked.
		if (index >= 0)
			selectionModel.removeIndexInterval(index, index);
	}

	/**
	 * Haken setzen/entfernen
	 *
	 * @param typ
	 */
	public void setAllChecked(final SelectionTyp typ)
	{
		// ALLE and KEINE change the whole range in one step and then notify the listener once per
		// row. REVERSE instead goes row by row through setIndexChecked, which sends one
		// notification per row as it goes.
		switch (typ)
		{
		case ALLE:
			selectionModel.addSelectionInterval(0, model.getSize() - 1);
			if (this.toggleSelectionListener != null)
			{
				for (int i = 0; i < model.getSize(); i++)
				{
					this.toggleSelectionListener.onToggle(i, get(i), true);
				}
			}
			break;
		case KEINE:
			selectionModel.removeSelectionInterval(0, model.getSize() - 1);
			if (this.toggleSelectionListener != null)
			{
				for (int i = 0; i < model.getSize(); i++)
				{
					this.toggleSelectionListener.onToggle(i, get(i), false);
				}
			}
			break;
		case REVERSE:
			for (int i = 0; i < model.getSize(); i++)
			{
				setIndexChecked(i, !isChecked(i));
			}
			break;

		default:
			break;
		}

	}

	public E get(int i)
	{
		return model.getElementAt(i);
	}


	public int getIndexOf(E element)
	{
		// Lookup by element needs a CheckListModel; with any other model every element counts as
		// absent and -1 is returned.
		if (model instanceof CheckListModel<?>)
		{
			@SuppressWarnings("unchecked")
			CheckListModel<E> checkListModel = (CheckListModel<E>) model;
			return checkListModel.getIndexOf(element);
		}
		else
			return -1;
	}
	public int getIndexOf(String s)
	{
		if (model instanceof CheckListModel<?>)
		{
			@SuppressWarnings("unchecked")
			CheckListModel<E> checkListModel = (CheckListModel<E>) model;
			// Matches on toString and returns the first row whose text equals s, or -1 when no row
			// matches.
			for (int i = 0; i < checkListModel.getSize(); i++) {
				E element = checkListModel.getElementAt(i);
				if (element.toString().equals(s))
					return i;
			}
			return -1;
		}
		else
			return -1;
	}

	public void setEnabled(boolean isEnabled)
	{
		// A repeated call with the current state returns early, so the saved selection model is
		// never replaced by the NoSelectionModel.
		if (isEnabled == this.isEnabled)
			return;
		renderer.setEnabled(isEnabled);
		this.isEnabled = isEnabled;
		if (isEnabled)
		{
			// The list's own selection model comes back; renderer and icons stay.
			list.setSelectionModel(listSelectionModel);
		}
		else
		{
			listSelectionModel = list.getSelectionModel();
			// While the manager is disabled, the list gets a model whose setters ignore highlight
			// changes. Mouse toggling is blocked separately by the isEnabled check.
			list.setSelectionModel(new NoSelectionModel());
		}
	}

	/**
	 * Swallows anchor, lead and interval-setting calls, so clicks and keys cannot set a highlight
	 * through them.
	 */
	private static class NoSelectionModel extends DefaultListSelectionModel
	{
		private static final long serialVersionUID = 6055416159277447876L;

		@Override
		public void setAnchorSelectionIndex(final int anchorIndex)
		{
		}
		@Override
		public void setLeadSelectionIndex(final int leadIndex)
		{
		}
		@Override
		public void setSelectionInterval(final int index0, final int index1)
		{
		}
		@Override
		public void setLeadAnchorNotificationEnabled(final boolean flag)
		{
		}
	}

}
