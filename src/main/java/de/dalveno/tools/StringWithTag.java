package de.dalveno.tools;

/* -----------------------------------------------------------------------------
 * Class Name:  StringWithTag
 * Description: String mit einem Tag vom Typ long
 * -----------------------------------------------------------------------------
 */
public class StringWithTag extends StringWithTagExt {
  
  public StringWithTag(String s, long tag) {
    super(s, tag);
  }
  
  /**
   * The int -1 is boxed as Integer here, while the (String, long) constructor stores a Long.
   * getTag reads both as -1, but equals compares the boxed tags, so the two are not equal.
   */
  public StringWithTag (String s){
    super(s, -1);
  }

  public StringWithTag (){
    super("", -1);
  }

  public long getTag() {
    return super.getTagAsLong();
  }
  
}
