/*
 * A button built from an action that also keeps an integer tag, read through getTag, copies the
 * action's large icon onto itself when one is set, and lets Tools bind the action's key.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ActionButton extends JButton {
   private static final long serialVersionUID = 1L;
   private final int tag;

   public ActionButton(AbstractAction action, Integer... tag) {
      super(action);
      // The optional varargs tag goes through Tools.getOpt with -1 as the fallback value.
      this.tag = Tools.getOpt(tag, -1);

      Object o = action.getValue(AbstractAction.LARGE_ICON_KEY);
      if (o != null) {
         ImageIcon icon = (ImageIcon)o;
         setIcon(icon);
      }

      Tools.setActionKeyFromAction(this, action);
   }

   /**
    * Hole den Wert des Tags
    */
   public int getTag() {
      return tag;
   }
}
