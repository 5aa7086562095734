/*
 * Starts the program once through SprichworteFixture.start and checks DatenbankSprichworte against
 * the bundled data, partly through its methods and partly with direct SQL via zahl and vorhanden.
 * All tests share the one database object. After each test, clearUsed resets the used marks that
 * random draws and lookups set, and a test that marks an entry unsuitable clears that mark again.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.SprichworteFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.dalveno.tools.StringWithTagExt;

/**
 * Die Regeln der Datenbank auf den mitgelieferten Sprichworten: welche Hälften SQL_FILL_ALLE
 * zusammensetzt, wie Zufall und verwendete Sprichworte zusammenspielen, Favorit gegen unpassend.
 */
class DatenbankSprichworteTest
{
   private static DatenbankSprichworte db;

   @BeforeAll
   static void starte() throws Exception
   {
      start();
      db = Sprichworte.datenbank;
   }

   @AfterEach
   void unbenutzt()
   {
      db.clearUsed();
   }

   /**
    * Returns the ID of the first-part row with exactly that text, or -1 from zahl when no row
    * matches.
    */
   private static int idTeil1(String teil1) throws Exception
   {
      return zahl("SELECT ID FROM teil1 WHERE teil1 = ?", teil1);
   }

   @Test
   void paartNachTypUndGenus() throws Exception
   {
      // typ: gleicher Satzbau, 3 darf laut kannAuchGefolgtWerdenVon auch von 5 gefolgt werden, nicht umgekehrt
      assertTrue(vorhanden("Wo gehobelt wird, freut sich der Dritte."));
      assertTrue(vorhanden("Wenn zwei sich streiten, beißen die Hunde."));
      assertFalse(vorhanden("Den Letzten freut sich der Dritte."));
      assertFalse(vorhanden("Wer rastet hat Gold im Mund."));
      // genus: "mfn" passt zu jedem Singular, "m" nur zu m, p nur zu p, a/d trennen die Fälle
      assertTrue(vorhanden("Der Apfel hat Gold im Mund."));
      assertTrue(vorhanden("Morgenstund kommt selten allein."));
      assertTrue(vorhanden("Der Apfel geht so lange zum Brunnen, bis er bricht."));
      assertFalse(vorhanden("Morgenstund geht so lange zum Brunnen, bis er bricht."));
      assertFalse(vorhanden("Lügen hat Gold im Mund."));
      assertTrue(vorhanden("Lügen sind tief."));
      assertFalse(vorhanden("Den Letzten schaut man nicht ins Maul."));
      // ein leeres genus passt zu allen
      assertTrue(vorhanden("Wenn zwei sich streiten, schaut man nicht ins Maul."));
   }

   @Test
   void nieDasUrspruenglichePaar() throws Exception
   {
      assertFalse(vorhanden("Wer rastet, der rostet."));
      assertFalse(vorhanden("Wer zuletzt lacht, lacht am besten."));
      assertFalse(vorhanden("Wer zuletzt lacht, lacht am längsten."));
      assertFalse(vorhanden("Einem geschenkten Gaul schaut man nicht ins Maul."));
      // Counts combined rows whose second part belongs to the same first part it is paired with,
      // which is the saying's own pairing; there must be none.
      assertEquals(0, zahl("SELECT count(*) FROM alle a JOIN teil2 t ON a.teil2ID = t.ID WHERE t.IDvonTeil1 = a.teil1ID"));
      // die Enden der anderen Abschnitte bekommt der Anfang
      List<String> enden = new ArrayList<>();
      db.getSprichworteTeil2(idTeil1("Wer zuletzt lacht"), false).forEach(s -> enden.add(s.getString()));
      // Five endings are offered for "Wer zuletzt lacht". The stored second part carries its
      // leading comma, as ", der rostet" shows.
      assertEquals(5, enden.size());
      assertTrue(enden.contains(", der rostet"));
   }

   @Test
   void zufallWiederholtNichtsBisClearUsed() throws Exception
   {
      // Only rows with unschoen = 0 can be drawn. The loop draws until null, so every drawable row
      // must come exactly once, and the imported unsuitable saying must not come at all.
      int moeglich = zahl("SELECT count(*) FROM alle WHERE unschoen = 0");
      Set<Integer> gezogen = new HashSet<>();
      for (Sprichwort s; (s = db.getRandomSprichworteAlle()) != null;)
      {
         assertTrue(gezogen.add(s.getID()), "doppelt: " + s);
         assertFalse(s.getText().equals("Stille Wasser haben kurze Beine."));
      }
      assertEquals(moeglich, gezogen.size());
      db.clearUsed();
      assertNotNull(db.getRandomSprichworteAlle());
   }

   @Test
   void zufallZumAnfangMarktDieGezogeneZeile() throws Exception
   {
      int id = idTeil1("Der Krug");
      // With false the draw is only a preview and no row is marked used, as the count below shows.
      // The one-argument call in the loop marks each row it returns.
      Sprichwort vorschau = db.getRandomSprichwortZuTeil1(id, false);
      assertEquals(0, zahl("SELECT count(*) FROM alle WHERE used = 1"));
      Set<String> gezogen = new HashSet<>();
      for (Sprichwort s; (s = db.getRandomSprichwortZuTeil1(id)) != null;)
      {
         assertEquals(s.getText(), db.getSprichworteFromID(s.getID()).getText());
         assertTrue(s.getText().startsWith("Der Krug ") && gezogen.add(s.getText()));
      }
      assertTrue(gezogen.contains(vorschau.getText()));
      // Six combinations start with "Der Krug". The preview is among them, and once all six are
      // used no second part is offered any more.
      assertEquals(6, gezogen.size());
      assertEquals(gezogen.size(), zahl("SELECT count(*) FROM alle WHERE used = 1"));
      assertTrue(db.getSprichworteTeil2(id, false).isEmpty());
   }

   @Test
   void zweiteTeileOhneVerwendeteUndOhneMarkieren() throws Exception
   {
      int id = idTeil1("Ein Unglück");
      ArrayList<StringWithTagExt> vorher = db.getSprichworteTeil2(id, false);
      assertEquals(0, zahl("SELECT count(*) FROM alle WHERE used = 1"));
      // Combines the first part with the first offered ending by that ending's tag. Marking the
      // result used removes exactly one ending from the next list.
      Sprichwort s = db.getSprichwortTeil1UndTeil2(id, vorher.get(0).getTagAsInt());
      db.updateUsed(s.getID());
      assertEquals(vorher.size() - 1, db.getSprichworteTeil2(id, false).size());
   }

   @Test
   void favoritUndUnpassendSchliessenSichAus() throws Exception
   {
      String text = "Der Apfel fängt den Wurm.";
      int id = zahl("SELECT ID FROM alle WHERE sprichwort = ?", text);
      // Whichever mark is set first wins. While an entry is a favourite, setUnschoen leaves it
      // unchanged. After the favourite is removed, the unsuitable mark blocks setFavorit.
      db.setFavorit(text);
      db.setUnschoen(text);
      assertTrue(db.getSprichworteFromID(id).isFavorit());
      assertFalse(db.getSprichworteFromID(id).isUnschoen());
      db.removeFavorit(text);
      db.setUnschoen(text);
      db.setFavorit(text);
      assertFalse(db.getSprichworteFromID(id).isFavorit());
      // While the entry is unsuitable, the lookup that follows by first-part ID and second-part ID
      // returns null. zahl binds every parameter as text, hence the ID passed as a string.
      assertTrue(db.getSprichworteFromID(id).isUnschoen());
      // unpassend fällt aus Auswahl und Zufall heraus
      assertNull(db.getSprichwortTeil1UndTeil2(idTeil1("Der Apfel"), zahl("SELECT teil2ID FROM alle WHERE ID = ?", "" + id)));
      db.removeUnschoen(text);
      assertFalse(db.getSprichworteFromID(id).isUnschoen());
   }
}
