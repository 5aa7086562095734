/*
 * Immutable name/value pair with both parts trimmed, built from a name and an object or from a
 * "name=value" string. The static helpers build "name=value" strings directly.
 */
package de.dalveno.tools;

public class Param {
	private final String name;
	private final String value;

	public Param(String name, Object o) {
		Tools.requireNotNullAndNotEmpty(name, "name", Param.class);
		Tools.requireNotNullParam(o, "o", Param.class);
		
		this.name = name.trim();
		this.value = o.toString().trim();
	}
	
	public Param(String param) {
		// "a = b" gives name "a" and value "b". items must have at least two entries, and a blank
		// name is rejected after trimming.
		String[] items = Tools.splitString(param, '=');
		this.name = items[0].trim();
		Tools.requireNotNullAndNotEmpty(this.name, "name", Param.class);
		this.value = items[1].trim();
	}
			
	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
	
	@Override
	public String toString() {
		return this.name + "=" + this.value;
	}
	
	public static String paramString(String name, Object o, Object ...other) {
		Tools.requireNotNullAndNotEmpty(name, "name", Param.class);
		String objectStr = "";
		if(o != null) {
			objectStr = o.toString();
		}
		
		// Further values are joined with ";", so ("a", 1, 2) gives "a=1;2", and a null o with
		// others gives "a=;2". Only an empty total becomes "null!". The name is not trimmed here.
		for (Object object : other) {
			objectStr += (";" + object.toString());			
		}
		
		if("".equals(objectStr)) {
			objectStr = "null!";
		}
	
		return String.format("%s=%s", name, objectStr);
	}
	
	public static String paramStringTrue(String name) {
		Tools.requireNotNullAndNotEmpty(name, "name", Param.class);
		return  String.format("%s=%s", name.trim(), "true");
	}
	
	public static String addToparamString(String name, Object o, String ...paramStr) {
		Tools.requireNotNullAndNotEmpty(name, "name", Param.class);
		String objectStr = "null!";
		if(o != null) {
			objectStr = o.toString();
		}
		
		StringBuilder sb = new StringBuilder();
		String trenner = ", ";
		// Null and empty entries are skipped, and the new pair always comes last: ("c", 3, "a=1",
		// "", "b=2") gives "a=1, b=2, c=3".
		for (String string : paramStr) {
			if(string != null && !string.isEmpty()) {
				if(sb.length() == 0) {
					sb.append(string);
				}
				else {
					sb.append(trenner).append(string);
				}
			}
		}
		
		if(sb.length() == 0) {
			sb.append(String.format("%s=%s", name, objectStr));
		}
		else {
			sb.append(trenner).append(String.format("%s=%s", name, objectStr));
		}
		
		return sb.toString();
	}
	
}
