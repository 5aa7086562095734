/*
 * Pairs a display string with a tag of any type and offers getters that coerce the tag to long,
 * int, boolean, String or a formatted date string. Each coercion tests the tag's runtime type in a
 * fixed order. It falls back to 0, false or an empty string when the type is not handled or the
 * conversion throws, and logs only the thrown case. toString returns only the string, while equals
 * and hashCode use both string and tag, and equalsStr compares the string alone. Static helpers
 * build instances for dates and file sizes, pull the strings out of a list, and sort a list in
 * place.
 */
package de.dalveno.tools;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/* -----------------------------------------------------------------------------
 * Class Name:  StringWithTagExt
 * Description: Klasse, um diverse Tags an String anzuhängen
 *              s evtl. nicht getter/setter, sondern "public" oder "protected"
 * -----------------------------------------------------------------------------
 */

public class StringWithTagExt {

  private String s;
  /**
   * May hold any object or null; the typed getters decide at call time how to read it.
   */
  private Object tag;

  public StringWithTagExt(String s, Object tag) {
    this.s = s;
    this.tag = tag;
  }

  public StringWithTagExt() {
    s = "";
    tag = null;
  }

  @Override
  public String toString() {
    return s;
  }

  public String toStringWithTag() {
    return String.format("%s (%s)", s, tag.toString());
  }

  public String getString() {
    return s;
  }

  public void setString(String s) {
    this.s = s;
  }

  public Object getTagObj() {
    return tag;
  }
  
  public long getTagAsLong() {
    Long result = 0l;
    try {
      // A Long is returned as is, an Integer is widened, and a String is parsed with Long.valueOf.
      // So "42" gives 42, while "4x" throws, is logged and leaves 0. A null or any other type
      // returns 0 without logging.
      if (tag instanceof Long) {
        result = ((Long) tag).longValue();
      }
      else if (tag instanceof Integer) {
        result = ((Integer) tag).longValue();
      }
      else if (tag instanceof String) {
          result = Long.valueOf((String)tag);
      }
      
    }
    catch (Exception e) {
      Outp.sysOut("============= cannot cast");
    }
    return result;
  }
  
  public int getTagAsInt() {
    Integer result = 0;
    try {
      // Same dispatch as getTagAsLong, except that a Long tag is narrowed with intValue and a
      // String is parsed with Integer.valueOf.
      if (tag instanceof Long) {
        result = ((Long) tag).intValue();
      }
      else if (tag instanceof Integer) {
        result = ((Integer) tag).intValue();
      }
      else if (tag instanceof String) {
          result = Integer.valueOf((String)tag);
      }
      
    }
    catch (Exception e) {
      Outp.sysOut("============= cannot cast");
    }
    return result;
  }
  
  public String getTagsAsDateStr(String... format) {
    String result = "";
    try {
      if (tag instanceof Date) {
        result = Tools.dateToStr((Date) tag, format);
      }
      else if (tag instanceof LocalDate) {
        result = Tools.dateToStr((LocalDate) tag, format);
      }
      else if (tag instanceof Long) {
        result = Tools.dateToStr(((Long) tag).longValue(), format);
      } else if (tag instanceof String) {
        // A String tag is returned unchanged only when Tools.strToDate accepts it with the same
        // format arguments; otherwise the result stays "".
        if (Tools.strToDate((String) tag, format) != null ) { 
          result = (String) tag;
        }
      }

    }
    catch (Exception e) {
      Outp.sysOut("============= cannot cast");
    }
    return result;
  }

  
  public boolean getTagAsBoolean() {
    boolean result = false;
    try {
      if (tag instanceof Boolean) {
        result = ((Boolean) tag).booleanValue();
      }
      else if (tag instanceof Long) {
        // Any nonzero number counts as true. A String must parse as an integer, so "1" is true,
        // "0" is false, and "true" throws, is logged and gives false.
        result = ((Long) tag).intValue() != 0;
      }
      else if (tag instanceof Integer) {
          result = ((Integer) tag).intValue() != 0;
      }
      else if (tag instanceof String) {
          result =  Integer.valueOf((String)tag) != 0;
      }
    }
    catch (Exception e) {
      Outp.sysOut("============= cannot cast");
    }
    return result;
  }
    
  public String getTagAsString() {
    String result = "";
    try {
      // Only a String tag is returned; numbers and other types give "" rather than their string
      // form.
      if (tag instanceof String) {
        result = (String) tag;
      }
    }
    catch (Exception e) {
      Outp.sysOut("============= cannot cast");
    }
    return result;
  }
  
  public void setTag(Object tag) {
    this.tag = tag;
  }

  public static StringWithTagExt dateToStrWithTag (long dateAsLong) {
    return new StringWithTagExt(Tools.dateToStr(dateAsLong), dateAsLong); 
  }
  
  /**
   * The tag always keeps the raw size, so -1 and 0 can still be told apart by tag even when
   * showEmptyString is false and both display as "".
   */
  public static StringWithTagExt sizeToStr(long size, boolean showEmptyString) {
    String emptyString = showEmptyString ? "leer" : "";
    String nochNichtBerechnetString = showEmptyString ? " - " : "";
    
    // -1 is treated as a size not yet computed and shows " - ", and 0 shows "leer"; any other
    // value is formatted by FileUtils.sizeToStr.
    if (size == -1) {
      return new StringWithTagExt(nochNichtBerechnetString, size);
    }
    else if (size == 0) {
      return new StringWithTagExt(emptyString, size);
    }
    else {
      return new StringWithTagExt(FileUtils.sizeToStr(size), size);
    }
    
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((s == null) ? 0 : s.hashCode());
    result = prime * result + ((tag == null) ? 0 : tag.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the same runtime class, so a StringWithTag and a StringWithTagExt with equal string
    // and tag are not equal.
    if (getClass() != obj.getClass())
      return false;
    StringWithTagExt other = (StringWithTagExt) obj;
    if (s == null) {
      if (other.s != null)
        return false;
    }
    else if (!s.equals(other.s))
      return false;
    if (tag == null) {
      if (other.tag != null)
        return false;
    }
    else if (!tag.equals(other.tag))
      return false;
    return true;
  }
  
  /**
   * Runs the same checks as equals but ignores the tag, so "a" tagged 1 equals "a" tagged 2.
   */
  public boolean equalsStr(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    StringWithTagExt other = (StringWithTagExt) obj;
    if (s == null) {
      if (other.s != null)
        return false;
    }
    else if (!s.equals(other.s))
      return false;
    return true;
  }

  public static ArrayList<String> getStrings(ArrayList<StringWithTagExt> list) {
    ArrayList<String> retVal = new ArrayList<>();
    for (StringWithTagExt stringWithTag : list) {
      retVal.add(stringWithTag.getString());
    }
    return retVal;
  }
  
  public static ArrayList<StringWithTagExt> getSorted(ArrayList<StringWithTagExt> list, Boolean... formatKomma) {
        
    // Sorts the passed list in place and returns that same list, not a copy.
    Collections.sort(list, new Comparator<StringWithTagExt>() {
      @Override
      public int compare(StringWithTagExt o1, StringWithTagExt o2) {
        String s1 = o1.getString();
        String s2 = o2.getString();

        // The ", " removal applies only when exactly one flag is passed and that flag is true; "b,
        // a" then compares as "ba".
        if (formatKomma.length == 1 && formatKomma[0] ) {
          s1 = s1.replace(", ", "");
          s2 = s2.replace(", ", "");
        }
        
        int res = String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
        // Orders case-insensitively first, and the case-sensitive compareTo breaks ties so that
        // strings equal apart from case still get a fixed order: "ABC" sorts before "abc".
        if (res == 0) {
          res = s1.compareTo(s2);
        }
        return res;
      }
    });
    
    return list;
  }

  
}
