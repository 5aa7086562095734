package de.dalveno.comp;

import de.dalveno.tools.StringWithTagExt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Combo box with the label on top. Changes are tracked against orgComboBoxSelected, which
 * setInitialComboBoxByTag sets.
 */
public class LabelledComboBox<E> extends LabelledEditAbstract
{
  private static final long serialVersionUID = 1L;
  private final JComboBox<Object> cb = new JComboBox<>();
  private Undoer.UndoableLabelledEdit undoableCB;
  private StringWithTagExt orgComboBoxSelected;

  public LabelledComboBox(String s, ArrayList<?> items)
  {
    super(s);

    for (Object e : items)
      cb.addItem(e);

    cb.addItemListener(allListener = new ComboBoxItemChangeListener());

    withComp(cb).withPosition(Position.TEXT_TOP);
  }// end LabelledComboBox(String s, ArrayList<?> items)

  @SuppressWarnings("unchecked")
  public void setItems(ArrayList<?> items)
  {
    cb.removeAllItems();

    for (Object e : items)
      cb.addItem(e);
  }// end setItems(ArrayList<?> items)


  public void addItemListener(ItemListener listener){
    cb.addItemListener(listener);
  }// end addItemListener()

  class ComboBoxItemChangeListener extends AllListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      if (!isActive()) return;
      // Only SELECTED events count, so a selection change, which also fires DESELECTED, is handled
      // once.
      if(e.getStateChange() == ItemEvent.SELECTED)
      {
        if (isUnDoable()) unDoer.add(undoableCB);
        checkChanged();
      }//end if
    }// end itemStateChanged(ItemEvent e)
  }// end class ComboBoxItemChangeListener

  @Override
  protected void checkChanged(Boolean ...hasChanged)
  {
    // Until setInitialComboBoxByTag has matched an item, orgComboBoxSelected is null, so any
    // selection counts as changed.
    super.checkChanged(!cb.getSelectedItem().equals(orgComboBoxSelected));
  }// end checkChanged(Boolean...)

  /**
   * Without an unDoer no undo snapshot is taken. Selects the first item with a matching tag while
   * the listener is muted. If no tag matches, the selection and baseline stay unchanged, but the undo snapshot
   * and isValid are still set.
   */
  public void setInitialComboBoxByTag(int tag)
  {
    for (int i = 0; i < cb.getItemCount(); i++)
    {
      if (cb.getItemAt(i) instanceof StringWithTagExt)
      {
        StringWithTagExt item = (StringWithTagExt)cb.getItemAt(i);
        
        if (item.getTagAsInt() == tag){
          mark(false);
          this.allListener.setActive(false);
          cb.setSelectedIndex(i);
          this.allListener.setActive(true);
          orgComboBoxSelected = item;
          break;
        }//end if
      }//end if
    }// for JComboBox-Items

    if (unDoer != null)
      undoableCB = unDoer.getUndoableLabelledEdit(this);
    isValid = true;
  }// end setInitialComboBoxByTag(int tag)
  
  public void setSelectedItem(Object anObject) {
    cb.setSelectedItem(anObject);
  }// end setSelectedItem(Object anObject)

  public int getIDFromComboBox()
  {
    // The selected item must be a StringWithTagExt, otherwise the cast throws.
    StringWithTagExt selItem = (StringWithTagExt) cb.getSelectedItem();
    return selItem.getTagAsInt();
  }// end getIDFromComboBox()

  public JComboBox<Object> getComboBox(){ return cb; }

  @Override
  public String getText(){
    if (cb == null) return "";
    if (cb.getSelectedItem() == null) return "";
    return cb.getSelectedItem().toString();
  }// end getText()

}// end class LabelledComboBox extends LabelledEditAbstract
