/*
 * Builds an HTML fragment step by step in one StringBuilder through chained append methods, each
 * of which returns the same instance. Several helpers go through appendInternal and tagged. These
 * wrap the text in a tag, can nest it in a font element that carries the color's string form, and
 * end with the platform line separator. In contrast, append, appendBR and appendNBSP add inline
 * text with no trailing separator. The optional charset is read only when
 * toStringWithHTMLStartAndEnd passes the collected text to Tools.cleanAndAddHTMLStartAndEnd, and
 * clear empties the content so the builder can be reused.
 */
package de.dalveno.tools;

import java.util.ArrayList;

import org.apache.commons.lang3.SystemUtils;

/* -----------------------------------------------------------------------------
 * Class Name:  StringBuilderHTML
 * Description: Zum sukzessiven Aufbau einer Stringbuilder-Variablen im HTML-Format
 * -----------------------------------------------------------------------------
 */
public class StringBuilderHTML {
  // Konstanten
  private static final String LI_ENDE = "</li>";
  private static final String LI_START = "<li>";
  private static final String UL_ENDE = "</ul>";
  private static final String UL_START = "<ul>";
  private static final String H3 = "h3";
  private static final String H2 = "h2";
  private static final String H1 = "h1";
  private static final String B = "b";
  private static final String P = "p";
  private static final String CODE = "code";
  /**
   * Read from the line.separator property and used only by appendLFBefore; the other methods use
   * SystemUtils.LINE_SEPARATOR for the same purpose.
   */
  private static final String NEWLINE = System.getProperty("line.separator");

  /**
   * Appended as the literal character U+00A0, not as the &nbsp; entity.
   */
  public static final char NBSP = '\u00A0';

  private final StringBuilder sb; // die eigentliche Zeichenkette
  /**
   * Stays null until withCharSet is called, and is passed unchanged to
   * Tools.cleanAndAddHTMLStartAndEnd.
   */
  private String charSet = null;

  // Konstruktor
  public StringBuilderHTML(String... initialStr) {
    // The first varargs element seeds the buffer when given; "" is handed to Tools.getOpt as the
    // fallback for a call without arguments.
    sb = new StringBuilder(Tools.getOpt(initialStr, ""));
  }

  /**
   * Returns this so it can be chained with the append methods; the charset has no effect until
   * toStringWithHTMLStartAndEnd.
   */
  public StringBuilderHTML withCharSet(String charSet) {
    this.charSet = charSet;
    return this;
  }

  // interne Methode: ergänzt den Inhalt von s angeschlossen mit tag, also:
  // <tag>...</tag>\n
  private StringBuilderHTML appendInternal(String s, String tag, GueltigeFarbe... aFarbe) {
    // A null text or a null tag appends nothing and keeps the chain going.
    if (s == null || tag == null) {
      return this;
    }
    GueltigeFarbe farbe = Tools.getOpt(aFarbe);
    if (farbe == null) {
      sb.append(tagged(tag, s)).append(SystemUtils.LINE_SEPARATOR);
    }
    else {
      // With a color, the tag wraps the font element, so appendP("Hi", c) yields <p><font
      // color=X>Hi</font></p> plus a line separator, where X is the string form of c.
      sb.append(tagged(tag, String.format("<font color=%s>%s</font>", farbe, s))).append(SystemUtils.LINE_SEPARATOR);
    }

    return this;
  }

  public StringBuilderHTML appendP(String s, GueltigeFarbe... aFarbe) {
    return appendInternal(s, P, aFarbe);
  }

  public StringBuilderHTML appendBR() {
    sb.append("<br>");
    return this;
  }

  /**
   * Unlike appendBR(), the break follows the given text, and no line separator is added.
   */
  public StringBuilderHTML appendBR(String s) {
    sb.append(s).append("<br>");
    return this;
  }

  public StringBuilderHTML append(String s, GueltigeFarbe... aFarbe) {
    if (s == null) {
      return this;
    }

    GueltigeFarbe farbe = Tools.getOpt(aFarbe);

    // Inline text gets no tag and no line separator, so consecutive calls run together.
    if (farbe == null) {
      sb.append(s);
    }
    else {
      sb.append(String.format("<font color=%s>%s</font>", farbe, s));
    }
    return this;
  }

  public StringBuilderHTML appendNBSP(Integer... aAnz) {
    int anz = Tools.getOpt(aAnz, 1);

    // Any count of 1 or less, including 0 or a negative count, still appends exactly one
    // non-breaking space.
    if (anz > 1) {
      sb.append(Tools.fixedLengthString(anz, NBSP));
    }
    else {
      sb.append(NBSP);
    }

    return this;
  }

  public StringBuilderHTML appendLFBefore(String s) {
    sb.append(NEWLINE).append(s);
    return this;
  }

  // insb HTML-Tag <B></B>
  public StringBuilderHTML appendBold(String s) {
    return appendInternal(s, B);
  }

  // insb Anfang von H1, H2,...
  public StringBuilderHTML appendH1(String s) {
    return appendInternal(s, H1);
  }

  public StringBuilderHTML appendH2(String s) {
    return appendInternal(s, H2);
  }

  public StringBuilderHTML appendH3(String s) {
    return appendInternal(s, H3);
  }

  public StringBuilderHTML appendCode(String s, GueltigeFarbe... aFarbe) {
    // The "<br>" goes through append without a color, so it lands after the line separator that
    // appendInternal has already added.
    return appendInternal(s, CODE, aFarbe).append("<br>");
  }

  // insb ein String in UL LI-Tags
  public StringBuilderHTML appendULLI(String s) {
    // Each call emits a complete one-item list, so two calls yield two separate ul elements rather
    // than one list with two items.
    sb.append(String.format("%s%s%s%s%s", UL_START, LI_START, s, LI_ENDE, UL_ENDE)).append(SystemUtils.LINE_SEPARATOR);

    return this;
  }

  public StringBuilderHTML appendULLI_bull(String s) {
    // Same as appendULLI, but with the &bull; entity placed before the text inside the li element.
    sb.append(String.format("%s%s&bull;%s%s%s", UL_START, LI_START, s, LI_ENDE, UL_ENDE))
        .append(SystemUtils.LINE_SEPARATOR);

    return this;
  }

  public StringBuilderHTML appendCentered(String s, GueltigeFarbe... aFarbe) {
    if (s == null) {
      return this;
    }

    GueltigeFarbe farbe = Tools.getOpt(aFarbe);

    if (farbe == null) {
      sb.append(String.format("<p align='center'>%s</p>", s)).append(SystemUtils.LINE_SEPARATOR);
    }
    else {
      sb.append(String.format("<p align='center'><font color=%s>%s</font></p>", farbe, s))
          .append(SystemUtils.LINE_SEPARATOR);
    }

    return this;
  }

  public StringBuilderHTML appendListMitTrenner(ArrayList<String> list, String... aTrenner) { 
    String trenner = Tools.getOpt(aTrenner, ",");
    
    int listSize = list.size();
    for (int i = 0; i < listSize; i++) {
      // Every element except the last gets the separator, and every element ends with a line
      // separator. With separator ";" the list a, b, c gives "a;", "b;", "c" on three lines. An
      // empty list appends nothing.
      if (i < listSize - 1) {
        sb.append(String.format("%s%s", list.get(i), trenner)).append(SystemUtils.LINE_SEPARATOR); 
      }
      else {
        sb.append(list.get(i)).append(SystemUtils.LINE_SEPARATOR);
      }
    }

    return this;
  }

  public StringBuilderHTML appendList(ArrayList<String> list) {

    // A null or empty list produces no output at all, not even an empty ul element.
    if (list == null || list.isEmpty()) {
      return this;
    }

    // The opening ul is not followed by a line separator here, unlike in appendListCode.
    sb.append(UL_START);
    for (String string : list) {
      sb.append(String.format("%s%s%s", LI_START, string, LI_ENDE)).append(SystemUtils.LINE_SEPARATOR);
    }
    sb.append(UL_ENDE).append(SystemUtils.LINE_SEPARATOR);

    return this;
  }

  public StringBuilderHTML appendListCode(ArrayList<String> list, boolean trim) {

    if (list == null || list.isEmpty()) {
      return this;
    }

    sb.append(UL_START).append(SystemUtils.LINE_SEPARATOR);
    for (String string : list) {
      String coded = "";
      if (trim) {
        // NBSP is replaced by a normal space first, because String.trim strips only characters up
        // to U+0020 and would leave leading or trailing non-breaking spaces in place.
        coded = tagged(CODE, string.replace(NBSP, ' ').trim());
      }
      else {
        coded = tagged(CODE, string);
      }
      sb.append(String.format("%s%s%s", LI_START, coded, LI_ENDE)).append(SystemUtils.LINE_SEPARATOR);

    }
    sb.append(UL_ENDE).append(SystemUtils.LINE_SEPARATOR);

    return this;

  }

  @Override
  public String toString() {
    return sb.toString();
  }

  public String toStringWithHTMLStartAndEnd() {
    // The buffer itself is not modified; the wrapped result is built fresh on each call.
    return Tools.cleanAndAddHTMLStartAndEnd(sb.toString(), charSet); // mit Start-
                                                                     // und
                                                                     // Ende-Kommando
  }

  // HTML-String: <tag></tag>
  private String tagged(String tag, String s) {
    return String.format("<%s>%s</%s>", tag, s, tag);
  }

  public void clear() {
    // Resets only the length; the charset set by withCharSet is kept.
    sb.setLength(0);
  }

  public static String getWithHTMLStartAndEnd (String s, GueltigeFarbe... aFarbe) {
    // A null input returns an empty string instead of a wrapped empty document.
    if (s == null) {
      return "";
    }
    
    return new StringBuilderHTML().append(s, aFarbe).toStringWithHTMLStartAndEnd();
  } 
  

}
