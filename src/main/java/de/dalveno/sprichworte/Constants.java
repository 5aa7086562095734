/*
 * Holds the German interface texts, PNG file names, help anchor names and panel names that the
 * package's Swing classes share. The GUI_* values are given to panels through setName and are
 * later matched in GuiBasic to choose which list a delete acts on and which toolbar buttons to
 * show. The FRAGESTR_* values are String.format templates whose %s placeholders take list names or
 * entries, with <br> marking line breaks. HTML_ANKER is the key under which an Action keeps its
 * help anchor name, and the ANKER_* values are such anchor names.
 */
package de.dalveno.sprichworte;

/**
 * Has only static constants and is read through a static import in GuiBasic.
 */
final class Constants
{
// MainFenster
   static final String APP_TITLE = "toolittle SprichwortMix";
   /**
    * GuiBasic compares these names with equals and switch, so a panel named otherwise gets no
    * delete action and only the common toolbar buttons.
    */
   static final String GUI_UNSCHOENE     = "guiUnschoene";
   static final String GUI_FAVORITEN     = "guiFavoriten";
   static final String GUI_MAIN          = "guiMain";

// Fragestrings
   static final String FRAGESTR_LOESCHEN_EINZELN  = "Den Eintrag<br><br>%s<br><br>aus der %s?";
   static final String FRAGESTR_SPEICHERN_EINZELN = "Den Eintrag<br><br>%s<br><br>in der %s?";
   /**
    * These take one value; deleteItems passes a red-formatted list text such as
    * FAVORITENLISTE_LÖSCHEN, which gives "Markierte Sprichworte<br>aus der " followed by that text
    * and "?".
    */
   static final String FRAGESTR_SPEICHERN         = "Markierte Sprichworte<br>in der %s?";
   static final String FRAGESTR_LOESCHEN          = "Markierte Sprichworte<br>aus der %s?";

// Actions für Toolbars
   static final String LISTE_LÖSCHEN                    = "Liste löschen";
   /**
    * deleteItems puts the UNSCHOEN_ and FAVORITEN list texts into FRAGESTR_LOESCHEN, so changing
    * their wording changes the confirmation question.
    */
   static final String UNSCHOEN_LISTE_LÖSCHEN           = "Unpassend-Liste löschen";
   static final String UNSCHOEN_LISTE_SPEICHERN         = "Unpassend-Liste speichern";
   static final String FAVORITENLISTE_LÖSCHEN           = "Favoritenliste löschen";
   static final String FAVORITENLISTE_SPEICHERN         = "Favoritenliste speichern";
   static final String KEINE_WEITERE_KOMBINATION_MÖGLICH = "Keine weitere Kombination möglich!";

   /**
    * Each action text is paired with an _IMG file name for its toolbar icon.
    */
   static final String ZUFALL_AUS_EINEM = "Zufall mit gewähltem Sprichwortbeginn";
   static final String ZUFALL_AUS_EINEM_IMG = "shuffle_20.png";

   static final String ZUFALL_AUS_ALLEN = "Zufall aus allen Sprichworten";
   static final String ZUFALL_AUS_ALLEN_IMG = "shuffle_alle_20.png";

   static final String IN_LISTE = "in Liste übernehmen";
   static final String IN_LISTE_IMG = "in_Liste_20.png";

   static final String AUS_LISTE_LÖSCHEN           = "markierte Einträge aus der Liste löschen";
   static final String AUS_LISTE_LÖSCHEN_IMG       = "trash_20.png";
   static final String AUS_LISTE_LÖSCHEN_EINZELN   = "Diesen Eintrag aus der Liste löschen";

   static final String LISTE_SPEICHERN             = "Markierte Einträge speichern...";
   static final String LISTE_SPEICHERN_IMG         = "speichern_20.png";
   static final String LISTE_DRUCKEN               = "Markierte Einträge drucken..";
   static final String LISTE_DRUCKEN_IMG           = "print_20.png";
   static final String DRUCKTITEL                  = "toolittle SprichwortChange";

   static final String FAVORITEN_SETZEN            = "in der Favoritenliste speichern";
   static final String FAVORITEN_IMG               = "favoriten_20.png";
   static final String FAVORITEN_MARKIEREN_EINZELN = "Diesen Eintrag in der Favoritenliste speichern";

   static final String FAVORITEN_LOESCHEN          = "aus der Favoritenliste löschen";
   static final String FAVORITEN_LOESCHEN_IMG      = "favoriten_aus_20.png";
   static final String FAVORITEN_LOESCHEN_EINZELN  = "Diesen Eintrag aus der Favoritenliste löschen";

   static final String UNSCHOENE_SETZEN            = "in der Unpassend-Liste speichern";
   static final String UNSCHOENE_IMG               = "unpassende_20.png";
   static final String UNSCHOENE_SETZEN_EINZELN    = "Diesen Eintrag in der Unpassend-Liste speichern";

   static final String UNSCHOENE_LOESCHEN          = "aus der Unpassend-Liste löschen";
   static final String UNSCHOENE_LOESCHEN_IMG      = "unpassende_weg_20.png";
   static final String UNSCHOENE_LOESCHEN_EINZELN  = "Diesen Eintrag aus der Unpassend-Liste löschen";

   static final String HILFE_ZEIGEN = "Hilfe anzeigen";
   static final String HILFE_SCHLIESSEN = "Hilfe schließen";
   static final String NO_HELP_IMG  = "no_help_20.png";
   static final String HELP_IMG     = "help_20.png";

   static final String TOOLTIPS_ZEIGEN = "Zeige Tooltips";
   static final String NO_TOOLTIP_IMG  = "tooltip_aus.png";
   static final String TOOLTIP_IMG     = "tooltip.png";

   static final String ZWISCHENABLAGE = "Markierte Einträge in die Zwischenablage kopieren";
   static final String ZWISCHENABLAGE_IMG = "copy_20.png";
   static final String ZWISCHENABLAGE_EINZELN = "Diesen Eintrag in die Zwischenablage kopieren";

   /**
    * The toolbar's mouseEntered handler reads an action's value under this key and, when one is
    * present, passes it to Sprichworte.gotoAnchor.
    */
   static final String HTML_ANKER = "Anker";
   static final String ANKER_IN_LISTE = "inListe";

   /**
    * These anchor names must match the anchors in the help text, or hovering over a button jumps
    * nowhere useful.
    */
   static final String ANKER_ZUFALL_AUS_EINEM   = "zufallAusEinem";
   static final String ANKER_FAVORIT            = "favorit";
   static final String ANKER_KEIN_FAVORIT       = "keinFavorit";
   static final String ANKER_ZUFALL_AUS_ALLEN   = "zufallAusAllen";
   static final String ANKER_AUS_LISTE_LÖSCHEN  = "ausListeLoeschen";
   static final String ANKER_LISTE_SPEICHERN    = "listeSpeichern";
   static final String ANKER_LISTE_DRUCKEN      = "listeDrucken";
   static final String ANKER_HILFE              = "hilfe";
   static final String ANKER_UNSCHOEN           = "unschoen";
   static final String ANKER_UNSCHOEN_LOESCHEN  = "unschoenWeg";
   static final String ANKER_TOOLTIPS           = "tooltips";
   static final String ANKER_ZWISCHENABLAGE     = "copy";

   static final boolean UPDATE_USED = true;
   static final boolean DONT_UPDATE_USED = false;
}
