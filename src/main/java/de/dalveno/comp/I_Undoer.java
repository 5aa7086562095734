package de.dalveno.comp;

/**
 * Adds the optional callback onUndoneRedone to I_CanUndoRedo, with an empty default body.
 */
public interface I_Undoer extends I_CanUndoRedo
{
  public default void onUndoneRedone() {}
}// end interface I_Undoer
