/*
 * Holds shared constants: the platform file separator, the documents directory with a trailing
 * separator, HTML fragments, a non-breaking space, A4 page size and default font size, colors
 * derived from a light blue, and a grouping number format.
 */
package de.dalveno.tools;

import java.awt.Color;
import java.text.DecimalFormat;

public final class Constants {

  public final static String  FILESEP             = System.getProperty( "file.separator" );  // vor DEFAULT_VERZ, das ihn beim Laden braucht
  public final static String  DEFAULT_VERZ        = FileUtils.assertFileSep(Tools.getDocumentsDirStr());
  public final static String  HTML_START          = "<html>";
  public final static String  HTML_END            = "</html>";
  public final static String  HTML_BODY_START     = "<html><body>";
  public final static String  BR                  = "<br>";
  /**
   * Char 160 is the Unicode no-break space, which Bildschirme puts in place of ordinary spaces.
   */
  public final static char    NBSP                = 160;
  public final static String  TAB                 = "\t"; // Tab
  public final static int     BREITE_A4           = 595;
  public final static int     HOEHE_A4            = 839;
  public final static int     DEFAULT_FONTSIZE    = 10;
  public final static Color   jfcBlue             = new Color( 204, 204, 255 );
  public final static Color   LABEL_FONT_COLOR    = jfcBlue.darker();
  public final static Color   DIMMED_FONT_COLOR   = jfcBlue.darker();
  /**
   * Grouping uses the default locale's symbols, e.g. 1234567 formats as 1,234,567 in English or
   * 1.234.567 in German.
   */
  public static DecimalFormat DECIMAL_FORMAT      = new DecimalFormat( ",###" );

}
