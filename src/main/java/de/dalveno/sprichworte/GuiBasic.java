/*
 * Abstract Swing panel for the proverb list views: it wraps a checkable list (pn) with a status
 * panel above it and a popup menu that subclasses fill. Callbacks from the list for toggles and
 * selection changes, as well as popup openings and list replacements, all end in
 * showAnzahlAndCheckActions, which updates the count and the action states. The toolbar buttons
 * are static and shared by every panel: createToolBarButtons builds them once, and
 * addButtonsToToolBar then rebuilds the shared toolbar from them for the panel it is given.
 * Checked entries can be copied, printed, saved, or removed from the favorites or unsuitable list
 * of the database. A subclass constructor has to call createToolBarButtons before
 * addButtonsToToolBar, or the toolbar would receive null buttons.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.Constants.*;

import de.dalveno.comp.ScrollPaneButtonsAndList;
import de.dalveno.comp.StatusPanel;
import de.dalveno.dialg.DialogExt;
import de.dalveno.dialg.PreviewDialog;
import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang3.SystemUtils;

/**
 * The onToggle and onSelectionChanged methods at the end implement this interface; this panel is
 * passed to pn at construction.
 */
abstract class GuiBasic extends JPanel implements ScrollPaneButtonsAndList.ScrollPaneButtonsAndListChanged 
{
// Knöpfe, ...
   protected final JFrame                                  mainFrame;
   protected final DatenbankSprichworte                    datenbank;
   protected final ScrollPaneButtonsAndList<Sprichwort>    pn;
   protected StatusPanel                                   statusPanel;
   private   final JPopupMenu                              popupMenu;
   private   final MouseAdapter                            mouseAdapterPn;
   /**
    * A single hover listener, created in createToolBarButtons, is attached to every toolbar
    * button.
    */
   private   static MouseAdapter                            mouseAdapterToolBar;
// andere
   private String druckTitel = APP_TITLE;
// Statics
   private static final long      serialVersionUID = 1L;
// Knöpfe
   protected static JButton       btHelp;
   /**
    * The buttons are static, so every panel shows the same button objects, and a later panel's
    * toolbar reuses those built for the first one.
    */
   private   static JButton       btInListe;
   private   static JButton       btAusListeLoeschen;
   private   static JButton       btZufallAusEinem;
   private   static JButton       btZufallAusAllen;
   private   static JButton       btFavoritenSetzen;
   private   static JButton       btFavoritenLoeschen;
   private   static JButton       btUnschoeneSetzen;
   private   static JButton       btUnschoeneLoeschen;
   private   static JButton       btListeSpeichern;
   private   static JButton       btListeDrucken;
   private   static JButton       btCopy;
   /**
    * Guards createToolBarButtons so that the buttons and their listener are built only once per
    * run.
    */
   private   static boolean       toolBarButtonsCreated;
   private   static JButton       btTooltips;


/**
 * Konstruktor
 */
   public GuiBasic(JFrame mainFrame, DatenbankSprichworte datenbank, String guiName, ArrayList<Sprichwort> eintraege, String...titel) 
   {
      Outp.setProtLevelForClass("mini");
      this.mainFrame  = mainFrame;
      this.datenbank  = datenbank; 
      // The final gui field points to the panel itself and is set here, even though it is declared
      // at the end of the class.
      gui = this;
      setName(guiName);
      setLayout(new BorderLayout(3,3));
      setBorder(new EmptyBorder(5, 5, 5, 5));
   // Parent-Panel     
      pn  = new ScrollPaneButtonsAndList<Sprichwort>(eintraege, this, Tools.getEmptyStringIfNull(titel), 14);
      // The list comes from the constructor arguments; the title varargs go through
      // Tools.getEmptyStringIfNull, and pn is sized at 14 points without its selection label.
      pn.setFontsize(14);
      pn.hideLbSelection();
   // PopupMenü
      popupMenu = new JPopupMenu();
      Tools.setFontsize(popupMenu, 10);
      // A single adapter handles both press and release, because platforms differ in which of the
      // two events reports isPopupTrigger.
      mouseAdapterPn = new MouseAdapter() 
      {
         @Override
         public void mousePressed(MouseEvent me) 
         {
            Sprichwort selected = pn.getSelectedItem();
            // The popup opens only on a popup-trigger press or release and only while a list item
            // is selected.
            if (me.isPopupTrigger() && popupMenu != null && selected!=null)        
            {
               System.out.println();
               popupMenu.show((Component)me.getSource(), me.getX(), me.getY());
               // The status is refreshed after showing the menu so that its actions are enabled or
               // disabled for the entry just selected.
               showAnzahlAndCheckActions();
            }
         }

         // Where the popup trigger comes with the release, the release opens the menu.
         @Override
         public void mouseReleased(MouseEvent me)
         {
            mousePressed(me);
         }
      };
      pn.addMouseListener(mouseAdapterPn);
   // StatusPanel
      statusPanel = new StatusPanel(this, 2);
      statusPanel.setFontSize(12);
      // The status sits at NORTH, and subclasses add pn at CENTER.
      add(statusPanel, BorderLayout.NORTH);
   }

/**
 * Aktion zum Popup-Menü hinzufügen.
 * 
 * @param action
 */
   protected void addToPopupMenu  (AbstractAction action) 
   {
      // Subclasses call this during construction; each action becomes one menu item.
      popupMenu.add(action);
   }

/** 
 * Feedback
 */
   void showAnzahlAndCheckActions()
   {
      // Every toggle, selection change, popup opening and list replacement ends here, so the count
      // and the action enabled states follow the list.
      Sprichworte.showAnzahlAndCheckActions(pn, statusPanel);
   }

/**
 * Setze Arraylist
 * @param eintraege
 */
   protected void setEintraege(ArrayList<Sprichwort> eintraege)
   {
      // Sorts the caller's list in place. The equals check below depends on order, so a current
      // list such as [B, A] compared with a new [A, B] counts as changed and is rebuilt.
      Collections.sort(eintraege);
      Outp.setProtLevelForMethod("maxi");
      // These items are read before pn.clear(), and the loop after setItems takes the earlier
      // check marks from them.
      ArrayList<ObjectWithTag>         aktItems = pn.getItems();
      ArrayList<Sprichwort>            aktItemsAsSprichworte = new ArrayList<>(); 
      for (ObjectWithTag objectWithTag: aktItems)
      {
         Object obj = objectWithTag.getObject();
         // Objects that are not a Sprichwort are skipped, so they play no part in the comparison.
         if (obj instanceof Sprichwort)
         {
            aktItemsAsSprichworte.add((Sprichwort)obj);
         }
      }
      boolean changed = !aktItemsAsSprichworte.equals(eintraege);
      Outp.sysOut(changed, "changed");
      // An unchanged list returns here without clearing, so the check marks stay and no refresh
      // takes place.
      if (!changed)
      {
         return;
      }
      pn.clear();
      pn.setItems(eintraege);
   // bisher gecheckte Einträge wieder checken
      ArrayList<Sprichwort>            gecheckte = new ArrayList<>(); 
      // Collects the entries that were checked before the replacement so that pn.setCheckedItems
      // can check them again in the new list.
      for (ObjectWithTag objectWithTag: aktItems)
      {
         Object obj = objectWithTag.getObject();
         boolean checked = objectWithTag.getTagAsBoolean();
         if (obj instanceof Sprichwort) 
         {
            Sprichwort sprichwort = (Sprichwort)obj;
            if (checked)
            {
               gecheckte.add(sprichwort);
            }
         }
      }
      pn.setCheckedItems(gecheckte);
      pn.addMouseListener(mouseAdapterPn);
      showAnzahlAndCheckActions();
   }

/**
 * 
 * @return Die akt. gecheckten Teile als String
 */
   protected String getCheckedItemsAsString()
   {
      // Each checked item's toString is followed by the platform line separator, including after
      // the last one; for example, two items A and B give "A\r\nB\r\n" on Windows. With nothing
      // checked the result is "", which callers read as nothing to do.
      String checkedItemsStr = "";
      for (Object sprichwort: pn.getCheckedItems())
      {
         checkedItemsStr += sprichwort.toString() + SystemUtils.LINE_SEPARATOR;
      } 
      return checkedItemsStr;
   }

/**
 * 
 * @return Das akt. selektierte Objekt
 */
   protected Sprichwort getSelectedItem()
   {
      return pn.getSelectedItem();
   }

/**
 * Entferne das übergebene Item.
 * 
 */   
   void removeSelected(Sprichwort selected)
   {
      // A null argument, meaning nothing selected, does nothing.
      if (selected == null)
      {
         return;
      }
      pn.remove(selected);
   }

/**
 * Kopiere selektierte Sprichworte in die Zwischenablage
 */
   public void copyCheckedSprichworteToClipboard()
   {
      String selectedSprichworte = getCheckedItemsAsString();
      // With nothing checked, the clipboard stays unchanged and no status message appears.
      if (selectedSprichworte.isEmpty())
      {
         return;
      }
      Tools.copyTextToClipboard(selectedSprichworte);
      statusPanel.setStatusLabelWarnung(1, "in Zwischenablage kopiert", 5);
   }

/**
 * Kopiere selektiertes Sprichwort in die Zwischenablage
 */
   public void copySelectedSprichwortToClipboard()
   {
      Sprichwort selected = getSelectedItem();
      if (selected == null)
      {
         return;
      }
      // Copies getText(), whereas the checked-items copy uses toString, so the two copies can
      // differ in text.
      Tools.copyTextToClipboard(selected.getText());
      statusPanel.setStatusLabelWarnung(1, "in Zwischenablage kopiert", 5);
   }

/**
 * Lösche gecheckte items
 * 
 * @param gui
 */
   protected void deleteItems(GuiBasic gui, Boolean...loescheAusListe)
   {
      // The name of the gui argument, not of this panel, decides which list is affected; any name
      // other than the favorites or unsuitable panel returns without asking.
      String frage = "";
      String guiName = gui.getName();
      boolean ohneNachfrage = false;
      switch (guiName)
      {
         case GUI_FAVORITEN: frage = FAVORITENLISTE_LÖSCHEN;     ohneNachfrage = Sprichworte.favoritenLoeschenOhneNachfrage; break;
         case GUI_UNSCHOENE: frage = UNSCHOEN_LISTE_LÖSCHEN;     ohneNachfrage = Sprichworte.unschoeneLoeschenOhneNachfrage; break;
         default: return;
      }
      // The flags are static in Sprichworte and are set from the checkbox below, so once a user
      // opts out the delete runs at once.
      if (ohneNachfrage)
      {
         doIt(guiName, loescheAusListe);
         return;
      }
      String frageStr = String.format(FRAGESTR_LOESCHEN, Tools.rot(frage, false));
      DialogExt.DialogResultExt antwort = 
               DialogExt.frageWithCheckBox(mainFrame, frageStr, "Diese Frage nicht mehr stellen", false);
      // Only a JA answer deletes; any other result leaves the database and the list untouched.
      if (antwort.result()==DialogExt.DialogResult.JA)
      {
         doIt(guiName, loescheAusListe);
      }
   // Zustand der Checkbox merken
      switch (guiName)
      {
         // The checkbox state is stored whatever the answer, so ticking it and answering no still
         // means the next delete will not ask.
         case GUI_FAVORITEN: Sprichworte.favoritenLoeschenOhneNachfrage = antwort.isChecked(); break;
         case GUI_UNSCHOENE: Sprichworte.unschoeneLoeschenOhneNachfrage = antwort.isChecked(); break;
          default: break;
      }
   }//deleteItems

   private void doIt(String guiName, Boolean...loescheAusListe)
   {
      // The entries are taken from this panel's pn as strings, while the list to change comes from
      // guiName.
      ArrayList<String> selectedItems = pn.getCheckedItemsAsStrings();
      switch (guiName)
      {
         // Removes the entries from the database and sets the changed flag of the favorites or
         // unsuitable panel held in Sprichworte.
         case GUI_FAVORITEN: datenbank.removeFavoriten(selectedItems); Sprichworte.guiFavoriten.setChanged(true); break;
         case GUI_UNSCHOENE: datenbank.removeUnschoene(selectedItems); Sprichworte.guiUnschoene.setChanged(true); break;
         default: return;
      }
      // Tools.getOpt reads the optional flag, with true passed as the fallback. When the flag is
      // false, only the database changes and the entries stay visible in this list.
      if (Tools.getOpt(loescheAusListe, true))
      {
         pn.remove(pn.getCheckedItems());
      }
   }
   
/**
 * Drucke gecheckte Items.
 */
   protected void printItems()
   {
      String selectedSprichworte = getCheckedItemsAsString();
      // The preview opens even with nothing checked, and then shows an empty document.
      JEditorPane editorPane = new JEditorPane ("text/plain", selectedSprichworte);
      PreviewDialog preview = new PreviewDialog(mainFrame, editorPane, PreviewDialog.PreviewStyle.PRINT, druckTitel);
      preview.setVisible(true);
   }

/**
 * Drucke gecheckte Items als RTF
 */
   protected void printItemsAsRTF()
   {
      String selectedSprichworte = getCheckedItemsAsString();
      JEditorPane editorPane = new JEditorPane ("text/plain", selectedSprichworte);
      // The RTF kit replaces the plain-text kit set up by the constructor, so that the preview
      // prints through RTF.
      RTFEditorKit rtfKit = new RTFEditorKit();
      editorPane.setEditorKit (rtfKit);
      // the new kit brings an empty document, so the entries go in again
      editorPane.replaceSelection(selectedSprichworte);
      PreviewDialog preview = new PreviewDialog(mainFrame, editorPane, PreviewDialog.PreviewStyle.PRINT, druckTitel);
      preview.setVisible(true);
   }

   protected void saveItems()
   {
      // Uses the same text as printItems, but in SAVE style, so the dialog offers to save rather
      // than to print.
      String selectedSprichworte = getCheckedItemsAsString();
      JEditorPane editorPane = new JEditorPane ("text/plain", selectedSprichworte);
      PreviewDialog preview = new PreviewDialog(mainFrame, editorPane, PreviewDialog.PreviewStyle.SAVE, druckTitel);
      // The default file name is the print title in the documents directory; save adds the extension.
      preview.setFileName(new java.io.File(Tools.getDocumentDir(), druckTitel).getPath());
      preview.setVisible(true);
   }

/**
 * Erzeuge die ToolBar-Knöpfe (nur einmal).
 * 
 */
   protected static void createToolBarButtons()
   {
      // Every panel's constructor can call this, because only the first call builds anything.
      if (!toolBarButtonsCreated)
      {
         // Hovering over a button moves the help display to the anchor stored in the button's
         // action; actions without an anchor are ignored.
         mouseAdapterToolBar = new MouseAdapter()
         {
            @Override
            public void mouseEntered(MouseEvent evt)
            {
               // The cast relies on this listener being attached only to JButtons, through
               // createToolbarBt.
               JButton  bt = (JButton)evt.getSource();
               Action   action = bt.getAction();
               Object   anker = action.getValue(HTML_ANKER); 
               if (anker != null)
               {
                  Sprichworte.gotoAnchor(anker.toString());
               }
            }
         };
         String btName = "";
         // Only this button gets a name, and the others get an empty one.
         btInListe            = Tools.createToolbarBt(GuiSprichworteMain.actionInListe,             "btInListe", mouseAdapterToolBar);
         btAusListeLoeschen   = Tools.createToolbarBt(GuiSprichworteMain.actionAusListeLoeschen,    btName, mouseAdapterToolBar);

         btZufallAusEinem     = Tools.createToolbarBt(GuiSprichworteMain.actionZufallAusEinem,      btName, mouseAdapterToolBar);
         btZufallAusAllen     = Tools.createToolbarBt(GuiSprichworteMain.actionZufallAusAllen,      btName, mouseAdapterToolBar);

         btFavoritenSetzen    = Tools.createToolbarBt(GuiSprichworteMain.actionFavoritenSetzen,     btName, mouseAdapterToolBar);
         // The static action fields of GuiSprichworteMain and Sprichworte are read at this moment,
         // so assigning them later does not reach these buttons.
         btFavoritenLoeschen  = Tools.createToolbarBt(Sprichworte.actionFavoritenLoeschen,          btName, mouseAdapterToolBar);

         btUnschoeneSetzen    = Tools.createToolbarBt(GuiSprichworteMain.actionUnschoeneSetzen,     btName, mouseAdapterToolBar);
         btUnschoeneLoeschen  = Tools.createToolbarBt(Sprichworte.actionUnschoeneLoeschen,          btName, mouseAdapterToolBar);
         btFavoritenLoeschen  = Tools.createToolbarBt(Sprichworte.actionFavoritenLoeschen,          btName, mouseAdapterToolBar);
         btUnschoeneLoeschen  = Tools.createToolbarBt(Sprichworte.actionUnschoeneLoeschen,          btName, mouseAdapterToolBar);

         btListeSpeichern     = Tools.createToolbarBt(Sprichworte.actionListeSpeichern,      btName, mouseAdapterToolBar);
         btListeDrucken       = Tools.createToolbarBt(Sprichworte.actionListeDrucken,        btName, mouseAdapterToolBar);
         btCopy               = Tools.createToolbarBt(Sprichworte.actionCopy,                btName, mouseAdapterToolBar);    
         btHelp               = Tools.createToolbarBt(Sprichworte.actionHelp,                btName, mouseAdapterToolBar);
         btTooltips           = Tools.createToolbarBt(Sprichworte.actionShowTooltips,        btName, mouseAdapterToolBar);
      }
      // Set after the block, so later calls skip the creation.
      toolBarButtonsCreated = true;
   }

/**
 * Buttons zur ToolBar hinzufügen.
 * 
 * @param gui
 */
   public void addButtonsToToolBar(GuiBasic gui) 
   {
      // Clears the shared toolbar and refills it for the given panel. For the favorites panel the
      // order is help, tooltips, favorites delete, separator, save, print, copy, and there is no
      // separator before the delete button.
      String guiName = gui.getName();
      Sprichworte.clearToolBar();
      Sprichworte.addTopSeparatorToToolBar();
   // Hilfe, ToolTips
      Sprichworte.addToToolBar(btHelp);   
      Sprichworte.addToToolBar(btTooltips);
   // Listenbearbeitung
      if (guiName.equals(GUI_MAIN))
      {
         Sprichworte.addSeparatorToToolBar();
         Sprichworte.addToToolBar(btInListe);
         Sprichworte.addToToolBar(btAusListeLoeschen);
      // Zufall
         Sprichworte.addSeparatorToToolBar();
         Sprichworte.addToToolBar(btZufallAusEinem);
         Sprichworte.addToToolBar(btZufallAusAllen);
      // Favoriten
         Sprichworte.addSeparatorToToolBar();
         Sprichworte.addToToolBar(btFavoritenSetzen);
         Sprichworte.addToToolBar(btFavoritenLoeschen);
      // Unpassende
         Sprichworte.addSeparatorToToolBar();
         Sprichworte.addToToolBar(btUnschoeneSetzen);
         Sprichworte.addToToolBar(btUnschoeneLoeschen);
      }
      else if (guiName.equals(GUI_FAVORITEN))
      {
         Sprichworte.addToToolBar(btFavoritenLoeschen);
      }
      else if (guiName.equals(GUI_UNSCHOENE))
      {
         Sprichworte.addToToolBar(btUnschoeneLoeschen);
      }
   // Drucken
      Sprichworte.addSeparatorToToolBar();
      Sprichworte.addToToolBar(btListeSpeichern);
      Sprichworte.addToToolBar(btListeDrucken);
      Sprichworte.addToToolBar(btCopy);
      // The toolbar is refreshed once, after every button has been added.
      Sprichworte.refreshToolBar();
   }

   public void setDruckTitel(String druckTitel) 
   {
      // Used both as the preview title and, in saveItems, as the file name in the documents
      // directory.
      this.druckTitel = druckTitel;
   }

/************************************************************************************
   Ereignisbehandlung                                                                                    
 ************************************************************************************/
   private boolean changed = false;
   /**
    * doIt sets this flag to true on the favorites or unsuitable panel after entries have been
    * removed from the database.
    */
   public boolean isChanged() 
   {
      return changed;
   }
   public void setChanged(boolean changed) 
   {
      this.changed = changed;
   }

   /**
    * The index, object and state arguments are ignored; the only effect is a refresh of the count
    * and the actions.
    */
   @Override
   public void onToggle(int index, Object obj, boolean checked, ScrollPaneButtonsAndList<?>... pn) 
   {
      showAnzahlAndCheckActions();
   }

   @Override
   public void onSelectionChanged() 
   {
      showAnzahlAndCheckActions();
   }
   private final GuiBasic   gui;
}
