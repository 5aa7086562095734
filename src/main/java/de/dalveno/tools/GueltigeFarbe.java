/*
 * Colour choices whose toString gives lowercase colour names, reusing the FarbenStr strings for
 * red and blue.
 */
package de.dalveno.tools;

public enum GueltigeFarbe {
    ROT, BLAU, GRUEN, GRAY;

    @Override
    public String toString() {
        if (this == GueltigeFarbe.ROT) {
            return FarbenStr.ROT;
        } else if (this == GueltigeFarbe.BLAU) {
            return FarbenStr.BLAU;
        } else if (this == GueltigeFarbe.GRUEN) {
            return "green";
        } else if (this == GueltigeFarbe.GRAY){
            return "gray";
        }
        // Fallback for any constant that has no branch above.
        return FarbenStr.SCHWARZ;
    }

}
