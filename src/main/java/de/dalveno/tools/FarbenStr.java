package de.dalveno.tools;

/** Liste von erlaubten Bezeichnungen für Farben, die nicht in der Java-Klasse Color stehen */
public final class FarbenStr {
    public static final String ROT = "red";
    public static final String BLAU = "blue";
    public static final String SCHWARZ = "black";
    /**
     * Follows ROT, so changing ROT also changes the warning colour.
     */
    public static final String WARNUNG = FarbenStr.ROT;

    private FarbenStr() {
    }
}
