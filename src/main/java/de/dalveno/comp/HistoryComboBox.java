/*
 * Keeps an editable combo box as a most-recent-first history without duplicates. Selecting a
 * non-blank entry or calling add moves that text to index 0. While the box rearranges itself, its
 * own item listener is detached and pauseInterface is set, so these changes neither re-enter add
 * nor reach the callback. Typed text arrives through onDocumentChanged, is kept as the current
 * text and goes to the optional I_HistoryComboBox. Pressing any mouse button other than the first
 * on the editor opens a check list for deleting entries.
 */
package de.dalveno.comp;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.DocumentFilterChar;
import de.dalveno.tools.Tools;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

public class HistoryComboBox extends JComboBox<String>
implements DocumentFilterChar.I_DocumentFilterChar, ItemListener
{
  private static final long serialVersionUID = 3325953495595007730L;
  private final JTextComponent editor;
  private final I_HistoryComboBox interf;
  private String aktText = "";
  HistoryComboBox historyComboBox;
  private final ItemListener listener;
  private final JFrame frame;
  
  /**
   * True only while the item listener is detached; onDocumentChanged then records the text but
   * skips the callback.
   */
  private boolean pauseInterface;
  
  public interface I_HistoryComboBox
  {
    public void onHistoryComboBoxChanged(String aktText);
  }// interface I_HistoryComboBox

  public HistoryComboBox(JFrame frame, I_HistoryComboBox... interf)
  {
    this.setEditable(true);
    this.historyComboBox = this;
    this.frame = frame;
    
    this.editor = (JTextComponent) this.getEditor().getEditorComponent();
    this.interf = Tools.getOpt(interf);
    
    this.listener = this;
    this.addItemListener();

    editor.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        // Buttons above 1 are the middle and right buttons, so the first button keeps normal
        // editing.
        if (me.getButton() > 1) showDeleteDialog();
      }//mousePressed()
    });// new MouseAdapter();
  }// end HistoryComboBox();
  
  public HistoryComboBox(I_HistoryComboBox... interf)
  {
    this(null, interf);
  }// end HistoryComboBox(I_HistoryComboBox ...interf);

  public void showDeleteDialog()
  {
    Point loc = getLocationOnScreen();
    String xy = String.format("posX=%d, posY=%d", loc.x + getWidth(), loc.y + getHeight());
    ArrayList<String> result = DialogExt.showMessageCheckList(frame, getItems(), "Löschen");

    // A null or empty result leaves the items untouched.
    if (result == null || result.isEmpty()) return;
    Object lastSelected = getSelectedItem();

    // With the listener detached, the removals cannot trigger itemStateChanged and push the new
    // selection back into the history via add.
    removeItemListener();
    for (String string : result)
      removeItem(string);

    addItemListener();

    // Restore the old selection if it survived, otherwise select the first entry.
    if (getItems().contains(lastSelected))
    {
      setSelectedItem(lastSelected);
      return;
    }// end if
    else if (getItemCount() > 0)
    {
      setSelectedIndex(0);
      return;
    }// end if

    // Every entry was deleted, so the current text becomes empty and the callback is told so.
    onDocumentChanged("");
  }// end showDeleteDialog()

  private void addItemListener()
  {
    addItemListener(listener);
    pauseInterface = false;
  }// end addItemListener()

  private void removeItemListener()
  {
    removeItemListener(listener);
    pauseInterface = true;
  }// end removeItemListener()

  public void add(String item)
  {
    this.removeItemListener();

    // Existing text is removed first so it never appears twice: items [B, A] plus "A" gives [A,
    // B].
    if (getItems().contains(item))
    {
      removeItem(item);
      insertItemAt(item, 0);
    } else
      insertItemAt(item, 0);

    // Selecting index 0 here fires no itemStateChanged, and the callback is not called for added
    // text.
    super.setSelectedIndex(0);
    aktText = item;
    this.addItemListener();
  }// end add(String item)

  public void add(ArrayList<String> items)
  {
    // Walks backwards so that items.get(0) ends up at index 0: [X, Y, Z] gives the order X, Y, Z.
    for (int i = items.size() - 1; i >= 0; i--)
    {
      this.add(items.get(i));
    }// end for
  }// end add(ArrayList<String> items)

  public void addStringToSplit(String itemString, String trenner)
  {
    // String.split treats trenner as a regular expression and drops trailing empty parts.
    for (String item : itemString.split(trenner))
      this.add(item);
  }// end addStringToSplit(String itemString, String trenner)

  public void setWidth(int width)
  {
    editor.setPreferredSize(new Dimension(width, editor.getPreferredSize().height));
  }// end setWidth(int width)

  public void setFilterAlphaAndBlank()
  {
    Tools.setFilterAlphaAndBlank(editor, true, this);
  }// end setFilterAlphaAndBlank()

  public void setFilterAlphaAndBlankUpperCase()
  {
    Tools.setFilterAlphaAndBlankUpperCase(editor, true, this);
  }// end setFilterAlphaAndBlankUpperCase()

  public ArrayList<String> getItems()
  {
    ArrayList<String> retVal = new ArrayList<String>();
    ComboBoxModel<String> model = this.getModel();
    for (int i = 0; i < model.getSize(); i++)
      retVal.add(model.getElementAt(i));

    return retVal;
  }// end getItems()

  /**
   * The last text typed or added, which can differ from the selected item.
   */
  public String getText()
  {
    return aktText;
  }// end getText()

  public JTextComponent getTextEditor()
  {
    return editor;
  }// end getTextEditor()

  @Override
  public void onDocumentChanged(String s)
  {
    aktText = s;
    if (pauseInterface) return;
    if (interf != null) interf.onHistoryComboBoxChanged(aktText);
  }// end onDocumentChanged(String s)

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Only SELECTED events count; a blank choice is ignored, and any other choice is trimmed
    // before it moves to the front.
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    String selected = (String) e.getItem();
    if (!selected.trim().isEmpty()) add(selected.trim());
  }// end itemStateChanged(ItemEvent e)

}// class HistoryComboBox
