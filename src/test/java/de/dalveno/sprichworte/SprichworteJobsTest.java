/*
 * Runs in method-name order against the program instance the fixture started. Tests trigger the
 * program's Action objects directly with a null event on the EDT. Confirmation dialogs are skipped
 * through the static OhneNachfrage flags or answered with antworte armed beforehand. Each test
 * then checks list entries, status cells and database rows.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.SprichworteFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.apache.commons.lang3.SystemUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.dalveno.comp.CheckBoxList;
import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.ExceptionExt;

/**
 * Je Job des Programms ein kurzer Test durch die Klassen, wie Sprichworte sie zusammensetzt (P3 und
 * P21 enden im Programm mit System.exit bzw. laufen nur unter macOS).
 * Die Tests teilen sich Programm und Datenbank; wer Markierungen setzt, nimmt sie wieder zurück.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SprichworteJobsTest
{
   @BeforeAll
   static void starte() throws Exception
   {
      start();
   }

   @BeforeEach
   void leereListe() throws Exception
   {
      onEdt(() -> {
         tabs().setSelectedIndex(0);
         Sprichworte.guiMain.pn.clear();
         // Resetting used marks matters because random draws and added entries use up combinations
         // that later tests expect to be available.
         Sprichworte.datenbank.clearUsed();
      });
   }

   private static JTabbedPane tabs()
   {
      return finde(Sprichworte.mainFrame, JTabbedPane.class);
   }

   /**
    * Each selection runs in its own EDT turn, so the second-part box has been refilled for the new
    * first part before combo(1) is searched. Selecting a second part adds the combined saying to
    * the main list.
    */
   private static void neu(String teil1, String teil2) throws Exception
   {
      onEdt(() -> waehle(combo(0), teil1));
      onEdt(() -> waehle(combo(1), teil2));
   }

   private static void ausfuehren(Action action) throws Exception
   {
      // Actions get a null event, so they must not read it.
      onEdt(() -> action.actionPerformed(null));
   }

   private static List<String> comboTexte(int nr)
   {
      List<String> result = new ArrayList<>();
      for (int i = 0; i < combo(nr).getItemCount(); i++)
         result.add(combo(nr).getItemAt(i).toString());
      return result;
   }

   @Test
   void p01ErsterStartImportiertUndZeigtHauptfenster() throws Exception
   {
      // A first start stores the chosen folder under dbPath and imports 24 first parts and 25
      // second parts.
      assertEquals(dbOrdner.toString(), Preferences.userNodeForPackage(Sprichworte.class).get("dbPath", null));
      assertTrue(Files.exists(dbOrdner.resolve("sprichworte.dat")));
      assertEquals(24, zahl("SELECT count(*) FROM teil1"));
      assertEquals(25, zahl("SELECT count(*) FROM teil2"));
      // 112 Kombinationen, eine davon steht in unmoegliche.txt
      assertEquals(111, zahl("SELECT count(*) FROM alle"));
      assertFalse(vorhanden("Wenn zwei sich streiten, da fallen Späne."));
      // The import also sets one favourite and one unsuitable saying, which p10 and p11 work with.
      assertEquals(1, zahl("SELECT favorit FROM alle WHERE sprichwort = ?", "Wer rastet, lacht am besten."));
      assertEquals(1, zahl("SELECT unschoen FROM alle WHERE sprichwort = ?", "Stille Wasser haben kurze Beine."));
      assertEquals(3, tabs().getTabCount());
      assertEquals("Favoriten", tabs().getTitleAt(1));
      assertNotNull(finde(Sprichworte.mainFrame, JToolBar.class));
      assertEquals(24, combo(0).getItemCount());
      // die Einrichtung nach dem Import hat den Teiler gesetzt: 160 Pixel für die Hilfe
      JSplitPane split = finde(Sprichworte.mainFrame, JSplitPane.class);
      // Example: a split pane 600 pixels high, with a right inset of 0 and a divider size of 10,
      // expects a divider location of 600 - 0 - 10 - 160 = 430.
      assertEquals(split.getHeight() - split.getInsets().right - split.getDividerSize() - 160, split.getDividerLocation());
   }

   @Test
   void p02NeustartStelltFensterUndHilfeWiederHer() throws Exception
   {
      String bildschirm = Sprichworte.mainFrame.getGraphicsConfiguration().getDevice().getIDstring();
      // The screen ID of the frame's current device is saved with the bounds, so the stored
      // location refers to a screen that exists.
      Sprichworte.datenbank.saveLocation(new Point(30, 20), new Dimension(900, 700), bildschirm);
      Sprichworte.datenbank.setOption("dividerLocation", 300);
      Sprichworte.datenbank.setOption("helpIsVisible", false);
      AtomicBoolean wiederhergestellt = new AtomicBoolean();
      onEdt(() -> {
         wiederhergestellt.set(Sprichworte.restoreLocation());
         Sprichworte.initSplitPane();
      });
      assertTrue(wiederhergestellt.get());
      assertEquals(new Dimension(900, 700), Sprichworte.mainFrame.getSize());
      // With helpIsVisible false the help stays hidden after initSplitPane, so the help action
      // offers to show it. swapHelp then brings it back at the stored divider location 300.
      assertEquals("Hilfe anzeigen", Sprichworte.actionHelp.getValue(Action.SHORT_DESCRIPTION));
      onEdt(Sprichworte::swapHelp);
      assertEquals(300, finde(Sprichworte.mainFrame, JSplitPane.class).getDividerLocation());
   }

   @Test
   void p04ErsterUndZweiterTeilErgebenEintrag() throws Exception
   {
      onEdt(() -> waehle(combo(0), "Wer rastet"));
      // Six second parts go with "Wer rastet": the four left in the box afterwards plus the two
      // added.
      assertEquals(6, combo(1).getItemCount());
      neu("Wer rastet", "muss fühlen");
      onEdt(() -> GuiSprichworteMain.actionInListe.actionPerformed(null));
      // The saying added by selecting the ending comes first, and the one added by actionInListe
      // second.
      assertEquals(List.of("Wer rastet, muss fühlen.", "Wer rastet, fällt selbst hinein."), eintraege(Sprichworte.guiMain));
      // nur die beiden übernommenen Enden fallen weg
      assertEquals(List.of("lacht am besten", "lacht am längsten", "muss auch B sagen", "sollte nicht mit Steinen werfen"),
            comboTexte(1));
   }

   @Test
   void p05ZufallMitAnfangBisKeinerMehrDa() throws Exception
   {
      onEdt(() -> waehle(combo(0), "Den Letzten"));
      ausfuehren(GuiSprichworteMain.actionZufallAusEinem);
      // "Den Letzten" has a single valid ending, so one random draw uses it up. The entry matches
      // its database row, the action turns off and status cell 1 reports that none are left.
      Sprichwort s = eintrag(Sprichworte.guiMain, "Den Letzten hängt man, die Großen lässt man laufen.");
      assertEquals(s.getText(), Sprichworte.datenbank.getSprichworteFromID(s.getID()).getText());
      assertFalse(GuiSprichworteMain.actionZufallAusEinem.isEnabled());
      assertTrue(status(Sprichworte.guiMain, 1).startsWith("Keine"));
      onEdt(() -> waehle(combo(0), "Wer rastet"));
      // Switching to another first part and back recomputes the enabled states. Both actions stay
      // off because the only combination is used.
      onEdt(() -> waehle(combo(0), "Den Letzten"));
      assertFalse(GuiSprichworteMain.actionInListe.isEnabled());
      assertFalse(GuiSprichworteMain.actionZufallAusEinem.isEnabled());
   }

   @Test
   void p06ZufallAusAllenMarktVerwendet() throws Exception
   {
      ausfuehren(GuiSprichworteMain.actionZufallAusAllen);
      List<String> liste = eintraege(Sprichworte.guiMain);
      assertEquals(1, liste.size());
      // Drawing from all sayings adds one entry and marks its row used.
      assertEquals(1, zahl("SELECT used FROM alle WHERE sprichwort = ?", liste.get(0)));
   }

   @Test
   void p07GewaehlteLoeschenMitFrage() throws Exception
   {
      neu("Hochmut", "fängt den Wurm");
      neu("Hochmut", "hat Gold im Mund");
      neu("Hochmut", "macht den Meister");
      onEdt(() -> {
         Sprichworte.guiMain.pn.setChecked(eintrag(Sprichworte.guiMain, "Hochmut fängt den Wurm."));
         Sprichworte.guiMain.pn.setChecked(eintrag(Sprichworte.guiMain, "Hochmut macht den Meister."));
      });
      // Status cell 0 counts entries and checked ones; a single entry takes the singular form, as
      // the later check shows.
      assertEquals("3 Einträge, 2 gewählt", status(Sprichworte.guiMain, 0));
      Sprichworte.loeschenOhneNachfrage = false;
      // Ja is clicked after the dialog's check box is ticked, which switches the question off, so
      // loeschenOhneNachfrage is true afterwards.
      AtomicReference<String> frage = antworte("Ja", true);
      ausfuehren(GuiSprichworteMain.actionAusListeLoeschen);
      assertTrue(frage.get().contains("Liste löschen"));
      assertEquals(List.of("Hochmut hat Gold im Mund."), eintraege(Sprichworte.guiMain));
      assertEquals("1 Eintrag, 0 gewählt", status(Sprichworte.guiMain, 0));
      assertTrue(Sprichworte.loeschenOhneNachfrage);
   }

   @Test
   void p08GewaehlteAlsFavoriten() throws Exception
   {
      neu("Der Apfel", "macht den Meister");
      neu("Der Apfel", "kommt vor dem Fall");
      onEdt(() -> Sprichworte.guiMain.pn.setChecked(eintrag(Sprichworte.guiMain, "Der Apfel macht den Meister.")));
      // With the flag set no question appears, so no antworte is armed.
      Sprichworte.favoritenOhneNachfrage = true;
      ausfuehren(GuiSprichworteMain.actionFavoritenSetzen);
      assertTrue(eintrag(Sprichworte.guiMain, "Der Apfel macht den Meister.").isFavorit());
      assertFalse(eintrag(Sprichworte.guiMain, "Der Apfel kommt vor dem Fall.").isFavorit());
      assertEquals("2 Einträge, 1 gewählt", status(Sprichworte.guiMain, 0));
      onEdt(() -> tabs().setSelectedIndex(1));
      assertTrue(eintraege(Sprichworte.guiFavoriten).contains("Der Apfel macht den Meister."));
      // aus der Favoritenliste löschen im Hauptreiter: der Favoriten-Reiter folgt
      onEdt(() -> tabs().setSelectedIndex(0));
      Sprichworte.favoritenLoeschenOhneNachfrage = true;
      // Run from the main tab, the action removes the favourite mark of the checked entry. The
      // favourites tab no longer lists it once it is selected again.
      ausfuehren(Sprichworte.actionFavoritenLoeschen);
      onEdt(() -> tabs().setSelectedIndex(1));
      assertFalse(eintraege(Sprichworte.guiFavoriten).contains("Der Apfel macht den Meister."));
   }

   @Test
   void p09GewaehlteAlsUnpassendKommenNichtMehr() throws Exception
   {
      neu("Wer A sagt", "muss fühlen");
      onEdt(() -> Sprichworte.guiMain.pn.setAllChecked(true));
      Sprichworte.unschoeneOhneNachfrage = true;
      ausfuehren(GuiSprichworteMain.actionUnschoeneSetzen);
      assertTrue(eintrag(Sprichworte.guiMain, "Wer A sagt, muss fühlen.").isUnschoen());
      // Adding the entry marked it used. Clearing the marks ensures that its absence below comes
      // from the unsuitable flag alone.
      Sprichworte.datenbank.clearUsed();
      onEdt(() -> waehle(combo(0), "Wer rastet"));
      // Selecting another first part and then this one again refills the second-part box from the
      // database.
      onEdt(() -> waehle(combo(0), "Wer A sagt"));
      assertFalse(comboTexte(1).contains("muss fühlen"));
      for (Sprichwort s; (s = Sprichworte.datenbank.getRandomSprichworteAlle()) != null;)
         assertFalse(s.getText().equals("Wer A sagt, muss fühlen."));
      onEdt(() -> tabs().setSelectedIndex(2));
      assertTrue(eintraege(Sprichworte.guiUnschoene).contains("Wer A sagt, muss fühlen."));
      // Restores the shared state: the mark is removed and the unsuitable tab is flagged as
      // changed.
      Sprichworte.datenbank.removeUnschoen("Wer A sagt, muss fühlen.");
      Sprichworte.guiUnschoene.setChanged(true);
   }

   @Test
   void p10FavoritenReiterEntferntUndHauptlisteFolgt() throws Exception
   {
      // This saying is a favourite from the import. The test removes the mark through the
      // favourites tab and sets it again at the end.
      String text = "Wer rastet, lacht am besten.";
      neu("Wer rastet", "lacht am besten");
      onEdt(() -> tabs().setSelectedIndex(1));
      onEdt(() -> Sprichworte.guiFavoriten.pn.setChecked(eintrag(Sprichworte.guiFavoriten, text)));
      Sprichworte.favoritenLoeschenOhneNachfrage = false;
      AtomicReference<String> frage = antworte("Ja", false);
      ausfuehren(Sprichworte.actionFavoritenLoeschen);
      assertTrue(frage.get().contains("Markierte Sprichworte aus der Favoritenliste löschen?"), frage.get());
      assertFalse(eintraege(Sprichworte.guiFavoriten).contains(text));
      // An empty list shows "Kein Eintrag" in status cell 0.
      assertEquals("Kein Eintrag", status(Sprichworte.guiFavoriten, 0));
      assertFalse(eintrag(Sprichworte.guiMain, text).isFavorit());
      Sprichworte.datenbank.setFavorit(text);
      Sprichworte.guiFavoriten.setChanged(true);
   }

   @Test
   void p11UnpassendeReiterEntferntUndSprichwortKommtWieder() throws Exception
   {
      // Imported as unsuitable. Once the mark is removed, the saying is offered again and neu can
      // add it.
      String text = "Stille Wasser haben kurze Beine.";
      onEdt(() -> tabs().setSelectedIndex(2));
      onEdt(() -> Sprichworte.guiUnschoene.pn.setChecked(eintrag(Sprichworte.guiUnschoene, text)));
      Sprichworte.unschoeneLoeschenOhneNachfrage = true;
      ausfuehren(Sprichworte.actionUnschoeneLoeschen);
      assertFalse(eintraege(Sprichworte.guiUnschoene).contains(text));
      onEdt(() -> tabs().setSelectedIndex(0));
      neu("Stille Wasser", "haben kurze Beine");
      assertEquals(List.of(text), eintraege(Sprichworte.guiMain));
      Sprichworte.datenbank.setUnschoen(text);
      Sprichworte.guiUnschoene.setChanged(true);
   }

   @Test
   void p12KontextmenueEinesEintrags() throws Exception
   {
      // der Favoriten-Reiter ist geladen und gilt als unverändert
      onEdt(() -> tabs().setSelectedIndex(1));
      onEdt(() -> tabs().setSelectedIndex(0));
      neu("Übung", "kommt selten allein");
      Sprichwort s = eintrag(Sprichworte.guiMain, "Übung kommt selten allein.");
      CheckBoxList<?> liste = finde(Sprichworte.guiMain.pn, CheckBoxList.class);
      onEdt(() -> {
         selektiere(Sprichworte.guiMain, s);
         // The listeners are called directly with a right-button press whose popup-trigger flag is
         // set, and the menu opens on this press.
         for (MouseListener l : liste.getMouseListeners())
            l.mousePressed(new MouseEvent(liste, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 5, 1, true, MouseEvent.BUTTON3));
      });
      // popupMenu is private in GuiBasic, so it is read by reflection.
      Field feld = GuiBasic.class.getDeclaredField("popupMenu");
      feld.setAccessible(true);
      JPopupMenu menue = (JPopupMenu)feld.get(Sprichworte.guiMain);
      assertTrue(menue.isVisible());
      // The entry is not a favourite yet, so setting the mark is enabled and removing it is not.
      assertTrue(Sprichworte.actionFavoritenSetzenEinzeln.isEnabled());
      assertFalse(Sprichworte.actionFavoritenLoeschenEinzeln.isEnabled());
      onEdt(() -> menue.setVisible(false));
      // wo das Loslassen der Auslöser ist (Windows), öffnet es das Menü
      onEdt(() -> {
         for (MouseListener l : liste.getMouseListeners())
            l.mouseReleased(new MouseEvent(liste, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 5, 1, true, MouseEvent.BUTTON3));
      });
      assertTrue(menue.isVisible());
      onEdt(() -> menue.setVisible(false));
      Sprichworte.favoritenOhneNachfrage = true;
      ausfuehren(Sprichworte.actionFavoritenSetzenEinzeln);
      assertTrue(s.isFavorit());
      assertEquals(1, zahl("SELECT favorit FROM alle WHERE sprichwort = ?", s.getText()));
      onEdt(() -> tabs().setSelectedIndex(1));
      assertTrue(eintraege(Sprichworte.guiFavoriten).contains(s.getText()));
      // im Favoriten- und im Unpassend-Reiter einzeln entfernt, mit Ja auf die Frage: der Hauptreiter folgt
      Sprichworte.favoritenLoeschenOhneNachfrage = false;
      // With the question switched on, antworte is armed before the action; its returned reference
      // is not needed.
      antworte("Ja", false);
      onEdt(() -> selektiere(Sprichworte.guiFavoriten, eintrag(Sprichworte.guiFavoriten, s.getText())));
      ausfuehren(Sprichworte.actionFavoritenLoeschenEinzeln);
      onEdt(() -> tabs().setSelectedIndex(0));
      assertFalse(eintrag(Sprichworte.guiMain, s.getText()).isFavorit());
      // The entry is marked unsuitable from the main tab and then unmarked from the unsuitable
      // tab, which must leave the main entry without the mark.
      Sprichworte.unschoeneOhneNachfrage = true;
      onEdt(() -> selektiere(Sprichworte.guiMain, eintrag(Sprichworte.guiMain, s.getText())));
      ausfuehren(Sprichworte.actionUnschoeneSetzenEinzeln);
      onEdt(() -> tabs().setSelectedIndex(2));
      Sprichworte.unschoeneLoeschenOhneNachfrage = false;
      antworte("Ja", false);
      onEdt(() -> selektiere(Sprichworte.guiUnschoene, eintrag(Sprichworte.guiUnschoene, s.getText())));
      ausfuehren(Sprichworte.actionUnschoeneLoeschenEinzeln);
      onEdt(() -> tabs().setSelectedIndex(0));
      assertFalse(eintrag(Sprichworte.guiMain, s.getText()).isUnschoen());
      Sprichworte.loeschenOhneNachfrage = true;
      onEdt(() -> selektiere(Sprichworte.guiMain, eintrag(Sprichworte.guiMain, s.getText())));
      // The single-entry delete removes the selected entry, leaving the list empty.
      ausfuehren(Sprichworte.actionAusListeLoeschenEinzeln);
      assertTrue(eintraege(Sprichworte.guiMain).isEmpty());
   }

   @Test
   void p13GewaehlteInZwischenablage() throws Exception
   {
      neu("Der Krug", "kommt vor dem Fall");
      neu("Der Krug", "fängt den Wurm");
      onEdt(() -> Sprichworte.guiMain.pn.setAllChecked(true));
      ausfuehren(Sprichworte.actionCopy);
      // Each checked entry is followed by the platform line separator, the last one included.
      String lf = SystemUtils.LINE_SEPARATOR;
      assertEquals("Der Krug kommt vor dem Fall." + lf + "Der Krug fängt den Wurm." + lf,
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
      assertEquals("in Zwischenablage kopiert", status(Sprichworte.guiMain, 1));
   }

   @Test
   void p14SpeichernZeigtVorschau() throws Exception
   {
      vorschau(Sprichworte.actionListeSpeichern, "Speichern...");
   }

   @Test
   void p15DruckenZeigtVorschau() throws Exception
   {
      vorschau(Sprichworte.actionListeDrucken, "Drucken");
      // als RTF gedruckt zeigt die Vorschau dieselben Einträge
      AtomicReference<String> texte = antworte("Abbruch", false);
      // Printing as RTF opens a preview too, which is answered by the second antworte armed just
      // before.
      onEdt(Sprichworte.guiMain::printItemsAsRTF);
      warte(() -> texte.get() != null);
      assertTrue(texte.get().contains("Lügen sind tief."), texte.get());
   }

   /**
    * Adds one saying, checks it, arms antworte with Abbruch, runs the action and waits until the
    * dialog has been answered. The dialog's texts must contain the given button label and the
    * saying.
    */
   private void vorschau(AbstractAction action, String knopf) throws Exception
   {
      neu("Lügen", "sind tief");
      onEdt(() -> Sprichworte.guiMain.pn.setAllChecked(true));
      AtomicReference<String> texte = antworte("Abbruch", false);
      ausfuehren(action);
      warte(() -> texte.get() != null);
      assertTrue(texte.get().contains(knopf), texte.get());
      assertTrue(texte.get().contains("Lügen sind tief."), texte.get());
   }

   @Test
   void p16HilfeMitAnkernEinUndAus() throws Exception
   {
      String html;
      try (InputStream in = Sprichworte.class.getResourceAsStream("/resources/Anleitung.html"))
      {
         // Every listed action's Anker value must name an anchor in the bundled help page.
         html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      for (Action a : new Action[] { Sprichworte.actionHelp, Sprichworte.actionShowTooltips, GuiSprichworteMain.actionInListe,
            GuiSprichworteMain.actionZufallAusEinem, GuiSprichworteMain.actionZufallAusAllen,
            GuiSprichworteMain.actionAusListeLoeschen, GuiSprichworteMain.actionFavoritenSetzen,
            Sprichworte.actionFavoritenLoeschen, GuiSprichworteMain.actionUnschoeneSetzen, Sprichworte.actionUnschoeneLoeschen,
            Sprichworte.actionListeSpeichern, Sprichworte.actionListeDrucken, Sprichworte.actionCopy })
         assertTrue(html.contains("<a name=\"" + a.getValue("Anker") + "\">"), a.getValue("Anker").toString());
      assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK),
            Sprichworte.actionHelp.getValue(Action.ACCELERATOR_KEY));
      JTabbedPane tabs = tabs();
      // The first call removes the split pane, so the tabs sit directly in the content pane. The
      // second call puts the split pane back, and the action then offers to close the help.
      ausfuehren(Sprichworte.actionHelp);
      assertEquals(Sprichworte.mainFrame.getContentPane(), tabs.getParent());
      ausfuehren(Sprichworte.actionHelp);
      assertTrue(tabs.getParent() instanceof JSplitPane);
      assertEquals("Hilfe schließen", Sprichworte.actionHelp.getValue(Action.SHORT_DESCRIPTION));
   }

   @Test
   void p17TooltipsAusUndAn() throws Exception
   {
      boolean vorher = ToolTipDialog.isGlobalShowTooltips();
      // Toggling twice restores the shared setting; in between, the Swing ToolTipManager follows
      // the program's switch.
      ausfuehren(Sprichworte.actionShowTooltips);
      assertEquals(!vorher, ToolTipDialog.isGlobalShowTooltips());
      assertEquals(!vorher, ToolTipManager.sharedInstance().isEnabled());
      ausfuehren(Sprichworte.actionShowTooltips);
      assertEquals(vorher, ToolTipDialog.isGlobalShowTooltips());
   }

   @Test
   void p18BeendenFragtUndSpeichertFenster() throws Exception
   {
      AtomicReference<String> frage = antworte("Ja", false);
      AtomicBoolean beenden = new AtomicBoolean();
      // With Ja answered, the exit question returns true.
      onEdt(() -> beenden.set(Sprichworte.sprichworte.speicherFrageBeenden()));
      assertTrue(beenden.get());
      assertTrue(frage.get().contains("Programm beenden?"));
      // saveLocation is private, so it is invoked by reflection on the EDT after the frame has
      // been resized to 880 by 660.
      Method speichern = Sprichworte.class.getDeclaredMethod("saveLocation");
      speichern.setAccessible(true);
      onEdt(() -> Sprichworte.mainFrame.setSize(880, 660));
      onEdt(() -> {
         try
         {
            speichern.invoke(Sprichworte.sprichworte);
         }
         catch (ReflectiveOperationException e)
         {
            throw new IllegalStateException(e);
         }
      });
      assertEquals(880, Sprichworte.datenbank.getOptionAsInt("width"));
      assertEquals(Sprichworte.mainFrame.getX(), Sprichworte.datenbank.getOptionAsInt("locationX"));
      assertTrue(Sprichworte.datenbank.getOptionAsInt("dividerLocation") > 0);
   }

   @Test
   void p19DatenbankfehlerWerdenGemeldet() throws Exception
   {
      AtomicReference<String> meldung = antworte("OK", false);
      // An ExceptionExt with the text "UNIQUE" and code 19 produces the duplicate-record message.
      onEdt(() -> Sprichworte.sprichworte.onDataBaseException(new ExceptionExt(null, "UNIQUE", 19, false)));
      assertTrue(meldung.get().contains("Ein solcher Datensatz ist bereits vorhanden!"));
      meldung = antworte("OK", false);
      // A locked database is reported as opened in another program.
      ExceptionExt gesperrt = new ExceptionExt(new SQLException("database is locked"), "database is locked", -1, false);
      onEdt(() -> Sprichworte.sprichworte.onDataBaseException(gesperrt));
      assertTrue(meldung.get().contains("in einem anderen Programm geöffnet"));
      // ein gespeicherter Wert falschen Typs wird gemeldet, es geht mit dem Vorgabewert weiter
      Sprichworte.datenbank.setOption("width", "breit");
      AtomicReference<String> typFehler = antworte("OK", false);
      // The non-integer stored just above is reported in a dialog answered with OK, and the
      // default -1 comes back. Width is then reset to 880 for later tests.
      onEdt(() -> assertEquals(-1, Sprichworte.datenbank.getOptionAsInt("width")));
      assertTrue(typFehler.get().contains("kein Integer"), typFehler.get());
      Sprichworte.datenbank.setOption("width", 880);
   }

   @Test
   void p20SchwebendeWerkzeugleisteOhneRahmen() throws Exception
   {
      JToolBar leiste = finde(Sprichworte.mainFrame, JToolBar.class);
      BasicToolBarUI ui = (BasicToolBarUI)leiste.getUI();
      // Floating the toolbar moves it into its own window, which must be an undecorated JDialog.
      // Docking it again puts it back into the main frame.
      onEdt(() -> ui.setFloating(true, new Point(60, 60)));
      Window fenster = SwingUtilities.windowForComponent(leiste);
      assertTrue(fenster instanceof JDialog && ((JDialog)fenster).isUndecorated());
      onEdt(() -> ui.setFloating(false, null));
      assertEquals(Sprichworte.mainFrame, SwingUtilities.windowForComponent(leiste));
   }
}
