/*
 * Bridges a Swing action to an ActionCommand: the constructor puts tooltip text, one icon under
 * both icon keys and the accelerator into the action's values, and every event passes its source
 * to the command before execute runs.
 */
package de.dalveno.tools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Diese Klasse erweitert {@link AbstractAction} um den Aufruf der Methode
 * {@link ActionCommand#execute()}.
 *
 */
public class ActionExt extends AbstractAction {
  private static final long  serialVersionUID    = 1L;
  private final ActionCommand command;

  public ActionExt (String name,
                    ActionCommand command,
                    String shortDescription,
                    KeyStroke accKey,
                    ImageIcon icon) {
    super (name);
    this.command = command;
    putValue (Action.SHORT_DESCRIPTION, shortDescription);
    putValue (Action.LARGE_ICON_KEY, icon);
    putValue (Action.SMALL_ICON, icon);
    putValue (Action.ACCELERATOR_KEY, accKey);
  }

  @Override
  public void actionPerformed (ActionEvent e) {
    // Must come before execute, which reads the source through getSource.
    command.setSource (e.getSource ());
    command.execute ();
  }
}
