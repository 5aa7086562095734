/*
 * Points the saved dbPath preference at an empty folder, answers the next dialog with "Ja" and
 * runs Sprichworte.main. It then checks that the question named the missing file and offered
 * another location. It also checks that the database was rebuilt with the full import in that same
 * folder.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.SprichworteFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * P3: Neustart, die Datei fehlt im gespeicherten Ordner; "Ja" baut sie dort neu auf. Eigene Test-JVM
 * (reuseForks=false), weil Sprichworte.main nur einmal je JVM läuft.
 */
class DatenbankFehltTest
{
   @Test
   void p03FehlendeDatenbankWirdAmAltenOrtNeuAufgebaut() throws Exception
   {
      Path tmp = Files.createTempDirectory("sprichworte");
      // Home and the preferences root move into the temp folder before the first Preferences
      // access, so the stored path lands in the test's own settings.
      System.setProperty("user.home", tmp.toString());
      System.setProperty("java.util.prefs.userRoot", tmp.toString());
      Path ordner = Files.createDirectory(tmp.resolve("alt"));
      Preferences.userNodeForPackage(Sprichworte.class).put("dbPath", ordner.toString());

      // The answering timer is armed before main so that it is already polling when the question
      // appears.
      AtomicReference<String> frage = antworte("Ja", false);
      Sprichworte.main(new String[0]);
      warte(() -> Sprichworte.guiUnschoene != null);

      assertTrue(frage.get().contains("ist nicht vorhanden"), frage.get());
      assertTrue(frage.get().contains("anderer Ort..."), frage.get());
      assertTrue(Files.exists(ordner.resolve("sprichworte.dat")));
      // 111 is the same row count a first start produces from the bundled data.
      assertEquals(111, zahl("SELECT count(*) FROM alle"));
   }
}
