/*
 * Undo/redo callbacks with empty defaults; implementers override only the ones they need.
 */
package de.dalveno.comp;

import javax.swing.JComponent;

public interface I_CanUndoRedo
{
  public default void onCanUndoRedo(Undoer undoer, UndoRedoParameter param) {}

  public default void onGotFocus(JComponent comp, Undoer undoer) {}
}// interface I_CanUndoRedo
