/*
 * Shows an AbstractAction as a compact button: the action's small icon if it has one, otherwise
 * text, with the action run on each click. The button listens to its own mouse events and swaps
 * between three borders: raised while hovered, lowered while pressed, empty otherwise. The caption
 * field follows the shown text through the setText override, and equality and the hash code rest
 * on it alone.
 */
package de.dalveno.comp;

import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Tools;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class SmallButton extends JButton implements MouseListener
{
   private static final long serialVersionUID = 1L;
   private final Border m_raised = new BevelBorder(BevelBorder.RAISED);
   private final Border m_lowered = new BevelBorder(BevelBorder.LOWERED);
   private final Border m_inactive = new EmptyBorder(2, 2, 2, 2);

   /**
    * The text shown on the button, or "" when an icon is shown instead.
    */
   private String caption;

   public SmallButton(AbstractAction action, String... aToolTip )
   {
      // The icon is stored in the static field inside the super call, since no statement can run
      // before it. If the action has a small icon the text is "". Otherwise the text is the tool
      // tip, so an icon-less action described as "Save" shows "Save".
      super((icon = getIcon(action)) == null ? getToolTip(action, aToolTip):"", icon);
      setBorder(m_inactive);
      setMargin(new Insets(1, 1, 1, 1)); // insets between border/icon
      Tools.setFontsize(this, 10);
      setToolTipText(getToolTip(action, aToolTip));
      ToolTipDialog.addMe(this);
      addActionListener(action);
      addMouseListener(this);
      // A click does not take keyboard focus away from the focused component.
      this.setRequestFocusEnabled(false);
      caption = this.getText();
   }

   public SmallButton(AbstractAction action, String caption, boolean useCaption )
   {
      // Without an icon the given caption is the text. The tool tip always comes from the action's
      // short description, because "" is passed here.
      super((icon = getIcon(action)) == null ? caption:"", icon);
      setBorder(m_inactive);
      setMargin(new Insets(1, 1, 1, 1)); // insets between border/icon
      Tools.setFontsize(this, 10);
      setToolTipText(getToolTip(action, ""));
      ToolTipDialog.addMe(this);
      addActionListener(action);
      addMouseListener(this);
      this.setRequestFocusEnabled(false);
      caption = this.getText();
   }

   public String getCaption()
   {
      return caption;
   }
   
   public void setCaption(String s)
   {
      // Goes through the override, so the caption field follows the shown text.
      setText(s);
   }
   public void setText(String text)
   {
      caption = text;
      super.setText(text);
   }
   

   /**
    * Background and border are not painted, but any text or icon still shows. The empty tool tip
    * argument makes the text fall back to the action's short description when there is no icon.
    */
   public static SmallButton getInvisibleButton(AbstractAction act)
   {
      SmallButton btInvisible = new SmallButton(act,"");
      btInvisible.setOpaque(false);
      btInvisible.setContentAreaFilled(false);
      btInvisible.setBorderPainted(false);
      return btInvisible;
   }

   /**
    * Centres the button vertically in BoxLayout rows.
    */
   @Override
   public float getAlignmentY()
   {
      return 0.5F;
   }
   
   @Override
   public void mousePressed(MouseEvent e)
   {
      setBorder(m_lowered);
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      // Releasing returns to the empty border even while the mouse is still over the button. The
      // raised look comes back only on the next enter.
      setBorder(m_inactive);
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      setBorder(m_raised);
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      setBorder(m_inactive);
   }

   /**
    * The icon must be an ImageIcon; any other Icon type fails the cast.
    */
   private static ImageIcon getIcon(AbstractAction action)
   {
      Tools.requireNotNullParam(action , "action");
      return (ImageIcon) action.getValue(Action.SMALL_ICON);
   }
   /**
    * Shared by all constructors as a temporary slot for the super call's icon argument.
    */
   private static ImageIcon icon;

   /**
    * The first argument is used if it is non-empty, otherwise the action's short description. A
    * missing value becomes "".
    */
   private static String getToolTip(AbstractAction action, String... aToolTip)
   {
      String toolTip;
      if (aToolTip.length>0 && !Tools.isNullOrEmpty(aToolTip[0])) toolTip = aToolTip[0];
      else toolTip = (String) action.getValue(Action.SHORT_DESCRIPTION);
      if (toolTip == null) toolTip = "";
      return toolTip;
   }
   
   @Override
   public int hashCode()
   {
      // The result is 31 plus the caption's hash, or 31 when the caption is null.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((caption == null) ? 0:caption.hashCode());
      return result;
   }

   /**
    * Equality and the hash code depend on the caption only, so buttons with the same caption
    * collide in sets and maps. A button without caption (icon only) equals only itself.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      SmallButton other = (SmallButton) obj;
      if (Tools.isNullOrEmpty(caption)) return false;
      else if (!caption.equals(other.caption)) return false;
      return true;
   }

}
