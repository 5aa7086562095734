package de.dalveno.tools;

import java.util.EventListener;

/**
 * Listener für Ereignisse der Datenbank.
 *
 */
public interface I_Datenbank extends EventListener {

    // aktualisiert die Anzeige, optional
    default public void onVacuum() {

    }

    /**
     * The only required callback. The other two do nothing unless overridden.
     */
    public void onDataBaseException(ExceptionExt _e);

    /**
     *  - aktualisiert die Anzeige, optional
     *  Andere Tabellen müssten auch refreshen, wenn sich die Daten verändert haben
     */
    default public void onDataBaseChanged(final int eventType, String wort, String tabelle) {

    }
}
