/*
 * Restricts a Swing text document to letters, optionally with blanks and uppercasing, and reports
 * the whole text to an optional listener after each change. Only replace is filtered; insertString
 * and remove pass straight through, and all three then call doInterface, which reads the full
 * document and hands it to onDocumentChanged.
 */
package de.dalveno.tools;

import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class DocumentFilterChar extends DocumentFilter {

  /**
   * Receives the document's complete text after each change; the default does nothing, so
   * implementers override it only when needed.
   */
  public interface I_DocumentFilterChar {

    public default void onDocumentChanged (String str) {
    }
  }

  /**
   * Java's POSIX classes match ASCII letters only, and Blank means space or tab.
   */
  private static final Pattern  CHARACTERS_AND_BLANKS = Pattern.compile ("[\\p{Blank}\\p{Alpha}]*");
  private static final Pattern  CHARACTERS            = Pattern.compile ("[\\p{Alpha}]*");
  private final I_DocumentFilterChar interf;
  private Pattern               aktPattern            = CHARACTERS_AND_BLANKS;
  private boolean               upperCase;

  public DocumentFilterChar(I_DocumentFilterChar... interf) {
    this.interf = Tools.getOpt (interf);
  }

  public DocumentFilterChar(boolean withBlanks,
                            I_DocumentFilterChar... interf) {
    this.interf = Tools.getOpt (interf);
    if (withBlanks) {
      aktPattern = CHARACTERS_AND_BLANKS;
    } else {
      aktPattern = CHARACTERS;
    }
  }

  public DocumentFilterChar(boolean withBlanks, boolean upperCase,
                            I_DocumentFilterChar... interf) {
    this.interf = Tools.getOpt (interf);
    this.upperCase = upperCase;
    if (withBlanks) {
      aktPattern = CHARACTERS_AND_BLANKS;
    } else {
      aktPattern = CHARACTERS;
    }
  }

  @Override
  public void insertString (FilterBypass fb, int offset, String string,
      AttributeSet attr) throws BadLocationException {
    // Inserts unfiltered; typing and pasting in a text component reach the document through
    // replace, where the check applies.
    super.insertString (fb, offset, string, attr);
    doInterface (fb);
  }

  @Override
  public void remove (DocumentFilter.FilterBypass fb, int offset, int length)
      throws BadLocationException {
    super.remove (fb, offset, length);
    doInterface (fb);
  }

  private void doInterface (FilterBypass fb) throws BadLocationException {
    if (interf != null) {
      Document doc = fb.getDocument ();
      interf.onDocumentChanged (doc.getText (0, doc.getLength ()));
    }
  }

  @Override
  public void replace (FilterBypass fb, int offset, int length, String text,
      AttributeSet attrs) throws BadLocationException {
    // Text that does not match is dropped as a whole, and the replaced range is kept. Empty text
    // matches, so replacing with "" still deletes; setText(null) arrives as null and deletes too.
    if (text == null) {
      text = "";
    }
    if (aktPattern.matcher (text).matches ()) {
      if (upperCase) {
        // A fixed German locale keeps the result independent of the default locale, where for
        // example Turkish would turn i into a dotted capital I.
        fb.replace (offset, length, text.toUpperCase (Locale.GERMANY), attrs);
      } else {
        fb.replace (offset, length, text, attrs);
      }
    }
    // The listener is told even when the text was rejected, then with the unchanged document.
    doInterface (fb);
  }
}
