/*
 * A string with a long tag whose equals and compareTo use only the string and ignore the tag;
 * compareTo orders case-sensitively by String.compareTo.
 */
package de.dalveno.tools;

public class StringWithTagSimple extends StringWithTag implements Comparable<StringWithTagSimple> {

  public StringWithTagSimple(String s, long tag) {
    super(s, tag);
  }

  public StringWithTagSimple() {
    super("", -1L);
  }

  @Override
  public long getTag() {
    return super.getTagAsLong();
  }
  
  @Override
  public boolean equals(Object obj) {
    return super.equalsStr(obj);
  }
  
  @Override
  public int compareTo(StringWithTagSimple o) {
    return getString().compareTo(o.getString());
  }

  

}
