/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package de.dalveno.tools;

public interface I_PausableListener {
}
