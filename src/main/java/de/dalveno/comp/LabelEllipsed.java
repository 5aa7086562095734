package de.dalveno.comp;

import de.dalveno.tools.FileUtils;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * JLabel that shortens plain text to fit its parent through FileUtils.getResizedText. It keeps the
 * full text in orgText so the text can be fitted again on resize.
 */
public class LabelEllipsed extends JLabel
{
  private static final long serialVersionUID = -4963782044672993400L;

  private String orgText;
  private Container parent;
  private final LabelEllipsed label = this;
  private boolean parentIsJComponent;

  public LabelEllipsed(final String text, final Icon icon, final int horizontalAlignment)
  {
    super(text, icon, horizontalAlignment);
    orgText = text;
    // A newly constructed label has no parent, so this stays false until setText runs after the
    // label has been added.
    parent = label.getParent();
    parentIsJComponent = parent instanceof JComponent;

    addComponentListener(new ComponentAdapter(){
      @Override
      public void componentResized(ComponentEvent e){
        // The text is re-applied from orgText on each resize, so it is fitted from the full text
        // rather than an already shortened one.
        if (parentIsJComponent) label.setText(orgText);
      }//end componentResized
    });// new ComponentAdapter()
  }// end LabelEllipsed(text, icon, horizontalAlignment)

  public LabelEllipsed(final String text, final int horizontalAlignment) {
    this(text, null, horizontalAlignment);
  }// end JLabel(text, horizontalAlignment)

  public LabelEllipsed(final String text) {
    this(text, null, LEADING);
  }// end JLabel(text)

  public LabelEllipsed(final Icon image, final int horizontalAlignment) {
    this(null, image, horizontalAlignment);
  }// end JLabel(image, horizontalAlignment)

  public LabelEllipsed(final Icon image) {
    this(null, image, CENTER);
  }// end JLabel(image)

  public LabelEllipsed() {
    this("", null, LEADING);
  }// end JLabel()

  /** der volle, ungekuerzte Text */
  public String getOrgText()
  {
    return orgText;
  }// end getOrgText()

  @Override
  public void setText(final String text)
  {
    // Null and HTML text are set unchanged (not shortened); orgText keeps them for the next resize.
    if (text == null || text.contains("<html>"))
    {
      orgText = text;
      super.setText(text);
      return;
    }// end if

    super.setText(getCheckedText(text));
  }// end setText(text)

  /**
   * The text is shortened before Tools.farbig colours it, and super.setText is called so the
   * result is not shortened again.
   */
  public void setText(final String text, String farbStr)
  {
    String retVal = getCheckedText(text);
    Outp.sysOut("retVal in LabelEllipsed.setText: " + retVal);
    retVal = Tools.farbig(retVal, farbStr);
    Outp.sysOut(retVal);
    super.setText(retVal);
  }// end setText(text, farbStr)


  private String getCheckedText(final String text)
  {
    orgText = text;
    // The parent is read on every call because the label may have been added or moved since
    // construction. Empty text is never shortened.
    parent = this.getParent();
    parentIsJComponent = parent instanceof JComponent;

    if (parentIsJComponent && (!text.isEmpty()))
      return FileUtils.getResizedText(this, (JComponent) parent, orgText);
    return text;
  }// end getCheckedText(text)

}// end class LabelEllipsed extends JLabel
