package de.dalveno.comp;

import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;

/**
 * Label text on top, CheckBoxList inside a scroll pane below.
 */
public final class LabelledCheckBoxList extends LabelledEditAbstract
{
  private static final long serialVersionUID = 1L;
  private final CheckBoxList chBList;

  public LabelledCheckBoxList(String s, CheckBoxList chBList)
  {
    super(s);
    this.chBList = chBList;

    JScrollPane scrollPane = new JScrollPane(chBList);
    withComp(scrollPane).withPosition(Position.TEXT_TOP);
  }// end LabelledCheckBoxList(String s, CheckBoxList chBList) 
  
  @Override
  public synchronized void addMouseListener(MouseListener l) {
    chBList.addMouseListener(l);
  }// end addMouseListener(MouseListener l)

  public void addItems(ArrayList<String> list){}
  /**
   * Ruft die Liste chBList.getCheckedItems() auf. 
   */
  public ArrayList<String> getCheckedItems(){ return chBList.getCheckedItems(); }
  
  /**
   * Ruft die Liste chBList.getCheckedIndexes() auf. 
   */
  public ArrayList<Integer> getCheckedIndexes(){ return chBList.getCheckedIndexes(); }
  
}// end class LabelledCheckBoxList extends LabelledEditAbstract
