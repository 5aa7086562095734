package de.dalveno.comp;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/**
 * LabelledEditAbstract mit einer JCheckBox links vom Text.
 */
public class LabelledCheckBox extends LabelledEditAbstract
{
  private static final long serialVersionUID = 1L;
  private JCheckBox chB = null;
  private Undoer.UndoableLabelledEdit undoableChB;
  private boolean orgSelected;

  public LabelledCheckBox(String s)
  {
    super(s);

    chB = new JCheckBox();
    // The listener is kept in allListener so that setInitialSelected can mute it.
    chB.addItemListener(allListener = new CheckBoxActionListener());

    withComp(chB).withPosition(Position.COMP_LEFT);
    setInitialSelected(false);
  }// end LabelledCheckBox(String)

  @Override
  public LabelledEditAbstract init()
  {
    super.init();
    // Erst init() setzt unDoer; setInitialSelected im Konstruktor konnte daher noch keinen Undo-Schnappschuss nehmen.
    if (undoableChB == null && unDoer != null) undoableChB = unDoer.getUndoableLabelledEdit(this);
    return this;
  }// end init()

  class CheckBoxActionListener extends AllListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      if (!isActive()) return;
      if (isUnDoable()) unDoer.add(undoableChB);
      checkChanged();
    }// end itemStateChanged(ItemEvent e)

  }// end class CheckBoxActionListener

  public void setInitialSelected(boolean selected)
  {
    // The box is set while the listener is inactive, so no undo entry or change check happens. The
    // given value then becomes the baseline, and a new undo snapshot is taken if unDoer exists.
    mark(false);
    allListener.setActive(false);
    chB.setSelected(selected);
    allListener.setActive(true);

    orgSelected = selected;
    if(unDoer != null) undoableChB = unDoer.getUndoableLabelledEdit(this);

    isValid = true;
  }// end setInitialSelected(boolean)

  @SuppressWarnings("boxing")
  @Override
  protected void checkChanged(Boolean... hasChanged)
  {
    // Counts as changed exactly when the current state differs from orgSelected. Any passed
    // arguments are ignored.
    super.checkChanged(chB.isSelected() ^ orgSelected);
  }// end checkChanged(Boolean...)
  
  public boolean isSelected()
  {
    return chB.isSelected();
  }// end isSelected()
  
  public JCheckBox getCheckBox() { return chB; }

  @Override
  public String getText()
  {
    // Reports the state as "ja" or "nein", not the label text.
    return chB.isSelected() ? "ja" : "nein";
  }// end getText()

  @Override
  public void setEnabled(boolean enabled)
  {
    // Enables or disables the box and every child component along with the panel.
    chB.setEnabled(enabled);
    Component[] components = super.getComponents();
    
    for (int i = 0; i < components.length; i++)
      components[i].setEnabled(enabled);

    super.setEnabled(enabled);
  }// end setEnabled(boolean)

}// end class LabelledCheckBox extends LabelledEditAbstract
