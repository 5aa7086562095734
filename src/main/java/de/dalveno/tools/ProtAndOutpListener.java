/*
 * Callbacks with empty default bodies, so implementers override only what they need;
 * ProtAndOutpClass calls them on level and activity changes.
 */
package de.dalveno.tools;

// Interface für Callbacks von ProtAndOutp

interface ProtAndOutpListener {

    default void onProtLevelSetForClass(String s, Boolean... showMessage) {
    }

    default void onProtLevelSetForMethod(String s, Boolean... showMessage) {
    }

    default void onGlobalProtLevelSet(String s, Boolean... showMessage) { }

    default void onSetAktiv(boolean aktiv, Boolean... showMessage) { }

}
