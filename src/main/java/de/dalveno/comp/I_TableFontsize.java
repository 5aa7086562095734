/*
 * Contract for reading, setting and resetting a table's font size.
 */
package de.dalveno.comp;

public interface I_TableFontsize
{

  public void setFontsize(int fontsize);

  public void resetFontsize();

  public int getFontsize();

}// end interface I_TableFontsize
