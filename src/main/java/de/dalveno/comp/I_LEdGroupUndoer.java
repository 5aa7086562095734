/*
 * Callbacks reporting whether a group currently needs undo or redo.
 */
package de.dalveno.comp;

public interface I_LEdGroupUndoer
{
  public void onCanUndoGroup(boolean undoNecessary);

  public void onCanRedoGroup(boolean redoNecessary);
  
}// end interface I_LEdGroupUndoer
