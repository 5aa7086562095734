/*
 * Pairs a display object with a free-form tag, so that toString shows only the object while the
 * tag carries a second value such as a raw number, date or point. The tag getters convert the tag
 * to a requested type, and any conversion failure is reported through Outp.sysOut and falls back
 * to a default. The static factories build instances for dates and file sizes, with the raw long
 * kept as the tag. equals and hashCode use both fields, while equalsStr compares only the object.
 */
package de.dalveno.tools;

import java.awt.Point;
import java.time.LocalDate;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Object mit tag
 *
 */
public class ObjectWithTag {
	private static final String DEFAULT_TAG = "DEFAULT_TAG";
	private Object obj;
	private Object tag;
	
	public ObjectWithTag(Object obj, Object tag) {
		this.obj = obj;
		this.tag = tag;
	}
	
	@Override
	public String toString() {
		// obj must be non-null here, or a NullPointerException is thrown; toStringExt needs a
		// non-null tag as well.
		return this.obj.toString();
	}
	
	public String toStringExt() {
		return new StringBuilder().append("[").append(this.tag.toString()).append("] ").append(this.obj.toString()).toString();
	}
	
	public Object getObject() {
		return this.obj;
	}
	
	public void setObject(Object obj) {
		this.obj = obj;
	}
	
	public Object getTagObj() {
		return this.tag;
	}
		
	/**
	 * A null tag or any non-Point tag gives null.
	 */
	public Point getTagAsPoint() {
		if(this.tag instanceof Point) {
			return (Point)this.tag;
		}
		return null;
	}

	
	/**
	 * Defaults to 0 for a null tag or an unsupported type. A String is parsed, so "12" gives 12,
	 * while "abc" throws NumberFormatException, which is caught and reported, leaving 0.
	 */
	public long getTagAsLong() {
		Long result = 0L;
		try {
			if(this.tag instanceof Long) {
				result = (Long)this.tag;
			}
			else if(this.tag instanceof Integer) {
				result = Long.valueOf((Integer)this.tag);
			}
			else if(this.tag instanceof String) {
				result = Long.valueOf((String)this.tag);
			}
		}
		catch(Exception ex) {
			Outp.sysOut("============= cannot cast");
		}
		
		return result;
	}

	public int getTagAsInt() {
		Integer result = 0;
		try {
			if(this.tag instanceof Long) {
				// Narrowed with intValue, so high bits are dropped: 4294967297L gives 1.
				result = Integer.valueOf(((Long)this.tag).intValue());
			}
			else if(this.tag instanceof Integer) {
				result = (Integer)this.tag;
			}
			else if(this.tag instanceof String) {
				// A String outside the int range, such as "3000000000", fails to parse and leaves
				// 0.
				result = Integer.valueOf((String)this.tag);
			}
		}
		catch(Exception ex) {
			Outp.sysOut("============= cannot cast");
		}
		
		return result;
	}

	public boolean getTagAsBoolean() {
		boolean result = false;
		try {
			if(this.tag instanceof Boolean) {
				result = (Boolean)this.tag;
			}
			else if(this.tag instanceof Long) {
				// The whole Long is tested, so 4294967296L yields true.
				result = (Long)this.tag != 0;
			}
			else if(this.tag instanceof Integer) {
				result = Integer.valueOf((Integer)this.tag) != 0;
			}
			else if(this.tag instanceof String) {
				// The String must hold an integer: "0" gives false and "5" gives true, while
				// "true" fails to parse and leaves false.
				result = Integer.valueOf((String)this.tag) != 0;
			}
		}
		catch(Exception ex) {
			Outp.sysOut("============= cannot cast");
		}
		
		return result ;
	}
	
	/**
	 * Gives "" unless the tag converts. A String tag is returned unchanged only when
	 * Tools.strToDate yields non-null for the given formats, otherwise "" remains.
	 */
	public Object getTagsAsDateStr(String ...dateFormatStrs) {
		Object result = "";
		try {
			if(this.tag instanceof Date) {
				result = Tools.dateToStr((Date)this.tag, dateFormatStrs);
			}
			else if(this.tag instanceof LocalDate) {
				result = Tools.dateToStr((LocalDate)this.tag, dateFormatStrs);
			}
			else if(this.tag instanceof Long) {
				result = Tools.dateToStr((Long)this.tag, dateFormatStrs);
			}
			else if(this.tag instanceof String) {
				if(Tools.strToDate((String)this.tag, dateFormatStrs) != null) {
					result = this.tag;
				}
			}
		}
		catch(Exception ex) {
			Outp.sysOut("============= cannot cast");
		}
		
		return result;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public static ObjectWithTag dateToStrWithTag(long dateAsLong) {
		// The text comes from Tools.dateToStr, while the tag keeps the raw long for getTagAsLong.
		return new ObjectWithTag(Tools.dateToStr(dateAsLong), dateAsLong);
	}
	
	/**
	 * -1 and 0 get fixed labels, and both are "" when showEmptyString is false. Other sizes go
	 * through FileUtils.sizeToStr, and the tag is always the raw size.
	 */
	public static ObjectWithTag sizeToStr(long size, boolean showEmptyString) {
		String emptyString = showEmptyString ? "leer" : ""; 
		String nochNichtBerechnetString = showEmptyString ? " - " : ""; 
		
		if(size == -1) {
			return new ObjectWithTag(nochNichtBerechnetString, size);
		}
		if(size == 0) {
			return new ObjectWithTag(emptyString, size);
		}
		
		return new ObjectWithTag(FileUtils.sizeToStr(size), size);
	}
	
	/**
	 * Setzt den Tag für eine JComponent
	 * über putClientProperty
	 * 
	 * @param comp
	 * @param obj
	 */
	public static void setTag(JComponent comp, Object obj) {
		// Stores obj as a client property of the component under DEFAULT_TAG, not in any
		// ObjectWithTag field.
		comp.putClientProperty(DEFAULT_TAG, obj);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((obj == null) ? 0 : obj.hashCode());
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObjectWithTag other = (ObjectWithTag) obj;
		if (this.obj == null) {
			if (other.obj != null)
				return false;
		} else if (!this.obj.equals(other.obj))
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;
		return true;
	}

	/**
	 * Like equals, but the tag is ignored: two instances with equal objects and different tags are
	 * unequal under equals yet equal here. The runtime class must still match.
	 */
	public boolean equalsStr(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObjectWithTag other = (ObjectWithTag) obj;
		if (this.obj == null) {
			if (other.obj != null)
				return false;
		} else if (!this.obj.equals(other.obj))
			return false;
		return true;
	}

	
}
