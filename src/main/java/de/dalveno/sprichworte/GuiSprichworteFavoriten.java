/*
 * Shows the database's favorites in a GuiBasic panel with a bold HTML heading. The constructor
 * sets the print title, adds single-entry delete and copy to the popup, places the list, builds
 * the shared toolbar buttons and shows this panel's set, and then reloads the favorites.
 * setFavoriten reads the database again each time; a list that is unchanged and in the same order
 * leaves the panel as it is.
 */
package de.dalveno.sprichworte;

import de.dalveno.tools.StringBuilderHTML;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class GuiSprichworteFavoriten extends GuiBasic
{
//*************************************************** Statics ***********************************************************
   private static final String      FAVORITEN   = " Favoriten";
   /**
    * The heading is wrapped in HTML start and end tags so that the list title renders in bold.
    */
   private static final String      DIES_IST_DIE_LISTE_MIT_DEN_GELUNGENSTEN_KOMBINATIONEN =
                                       new StringBuilderHTML("")
                                             .appendBold("Dies ist die Liste mit den gelungensten Kombinationen:")
                                             .toStringWithHTMLStartAndEnd();
   private static final long        serialVersionUID = 1L;
   /**
    * This gives "toolittle SprichwortMix Favoriten", which is used as the preview title and as the
    * default save file name.
    */
   private static final String      DRUCKTITEL = Constants.APP_TITLE + FAVORITEN;
//********************************************** Konstruktor ************************************************************
/**
 * Konstruktor
 *
 */
   public GuiSprichworteFavoriten(JFrame mainFrame, DatenbankSprichworte datenbank)
   {
      super(mainFrame, datenbank, Constants.GUI_FAVORITEN, datenbank.getFavoriten(), DIES_IST_DIE_LISTE_MIT_DEN_GELUNGENSTEN_KOMBINATIONEN);
      setDruckTitel(DRUCKTITEL);
      fillPopupMenu();
      add(pn, BorderLayout.CENTER);
      createToolBarButtons();
      addButtonsToToolBar(this);
      // The super constructor already received the favorites; this second pass goes through
      // setEintraege, which sorts them and rebuilds the list if the order differed.
      setFavoriten();
   }

/********************************************* GUI vorbereiten *********************************************************/
   private void fillPopupMenu()
   {
      addToPopupMenu(Sprichworte.actionFavoritenLoeschenEinzeln);
      addToPopupMenu(Sprichworte.actionCopyEinzeln);
   }

/*********************************************** Daten anzeigen ********************************************************/
   void setFavoriten()
   {
      // Each call fetches a fresh list from the database, which setEintraege sorts in place and
      // compares with what is shown.
      setEintraege(datenbank.getFavoriten());
   }
}
