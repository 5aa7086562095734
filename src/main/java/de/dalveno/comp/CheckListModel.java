/*
 * A list model over a private copy of the given items. It fires add, remove and change events for
 * each edit so that a JList showing it redraws the affected rows.
 */
package de.dalveno.comp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

class CheckListModel<E> extends AbstractListModel<E>
{
	private static final long serialVersionUID = 3462242312518302368L;
	private final List<E> list;

	public CheckListModel(ArrayList<E> list)
	{
		// Copying the caller's list means later changes to that list do not reach the model.
		this.list = new ArrayList<E>(list);
	}

	@Override
	public int getSize()
	{
		return list.size();
	}

	@Override
	public E getElementAt(final int index)
	{
		// An index outside the list yields null instead of an exception.
		try
		{
			return list.get(index);
		}
		catch (Exception e)
		{
			return null;
		}

	}

	public int getIndexOf(E element)
	{
		return list.indexOf(element);
	}

	public void addElement(final E element)
	{
		list.add(element);
		// The element is appended, so the added interval is just the last row.
		fireIntervalAdded(this, getSize() - 1, getSize() - 1);
	}

	public void removeElement(final E element)
	{
		// Only the first equal occurrence is removed, and only its row is reported.
		int index = list.indexOf(element);
		boolean result = list.remove(element);
		System.out.println(element + (result ? " removed" : " not removed"));
		if (result)
		{
			fireIntervalRemoved(this, index, index);
		}
	}

	public void removeElements(final ArrayList<E> elemArrayList)
	{
		// Every equal occurrence is removed, each row reported from the end.
		boolean result = false;
		for (int i = getSize() - 1; i >= 0; i--)
			if (elemArrayList.contains(list.get(i)))
			{
				list.remove(i);
				fireIntervalRemoved(this, i, i);
				result = true;
			}
		System.out.println(elemArrayList + (result ? " removed" : " not removed"));
	}

	public void clear()
	{
		list.clear();
		// After clearing, getSize is 0, so the event reports the range 0 to -1.
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public void refresh()
	{
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public void setNewContent(final List<E> newList)
	{
		list.clear();
		list.addAll(newList);
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public void rowContentChanged(final int startIndex, final int endIndex)
	{
		fireContentsChanged(this, startIndex, endIndex);
	}

}
