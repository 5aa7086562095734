/*
 * Holds a component together with the upper-case caption read from a JLabel, LabelledEditAbstract
 * or AbstractButton (empty for any other type), its mnemonic code (-1 while unassigned), the set
 * of distinct A–Z letters in that caption, and that set's size; the constructor fills all of these
 * once.
 */
package de.dalveno.comp;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

class CompAndStroke {
  JComponent comp;
  String caption = ""; 
  int keyStroke;
  Set<Integer> buchstaben = new HashSet<Integer>();
  int hashSetSize;

  public CompAndStroke(final JComponent comp, final int keyStroke) {
    this.comp = comp;
    this.keyStroke = keyStroke;
    this.caption = this.getCaptionUpperCase();
    this.setBuchstaben();
    // Counts distinct letters: the caption "TEST" gives {T, E, S}, so 3.
    this.hashSetSize = this.buchstaben.size();
  }

  private String getCaptionUpperCase() {
    String caption = "";
    
    if ((this.comp instanceof JLabel)) {
      JLabel lab = (JLabel)this.comp;
      caption = lab.getText().toUpperCase();
    } else if ((this.comp instanceof LabelledEditAbstract)) {
      caption = ((LabelledEditAbstract)this.comp).getLabelText();
    } else if ((this.comp instanceof AbstractButton)) {
      AbstractButton button = (AbstractButton)this.comp;
      caption = button.getText();
    }
    
    return caption.toUpperCase(Locale.GERMANY);
  }

  private void setBuchstaben() {
    for (int i = 0; i < this.caption.length(); ++i) {
      int buchstabe = this.caption.charAt(i);
      // Only codes 65–90 (A–Z) count, so umlauts, digits and blanks never enter the set.
      if ((buchstabe >= 65) && (buchstabe <= 90)) {
        this.buchstaben.add(Integer.valueOf(buchstabe));
      }
    }
  }
}
