/*
 * start runs the program only once per JVM. A Swing timer polling every 100 ms approves the first
 * visible file chooser with the database folder while Sprichworte.main runs on the test thread.
 * The method returns once the unsuitable-list GUI exists and the EDT has drained. antworte uses
 * the same polling for later dialogs, and the other helpers search the component tree depth first,
 * read the program's static GUI objects and run scalar SQL on the program's connection.
 */
package de.dalveno.sprichworte;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.jsoup.Jsoup;

import de.dalveno.comp.CheckBoxList;
import de.dalveno.comp.LabelEllipsed;
import de.dalveno.dialg.EditorPanePrinter;
import de.dalveno.tools.StringWithTagExt;

/**
 * Startet das Programm einmal je Test-JVM wie ein Benutzer beim ersten Start: Sprichworte.main, im
 * Ordnerdialog einen Temp-Ordner wählen, Import aus der mitgelieferten ini abwarten. Home und
 * Einstellungen liegen im Temp-Ordner. Dazu Hilfen, um Dialoge zu beantworten und die GUI abzufragen.
 */
final class SprichworteFixture
{
   static Path dbOrdner;

   private SprichworteFixture()
   {
   }

   static synchronized void start() throws Exception
   {
      // dbOrdner doubles as the started flag. Because the method is synchronized, a second call
      // from another test class in the same JVM returns at once.
      if (dbOrdner != null)
         return;
      Path tmp = Files.createTempDirectory("sprichworte");
      System.setProperty("user.home", tmp.toString());
      System.setProperty("java.util.prefs.userRoot", tmp.toString());
      dbOrdner = Files.createDirectory(tmp.resolve("db"));
      // The timer is started before main, so it is already polling when the folder dialog opens;
      // its listener runs on the EDT.
      Timer timer = new Timer(100, null);
      timer.addActionListener(e -> {
         for (Window w : Window.getWindows())
         {
            JFileChooser fc = w.isShowing() ? finde(w, JFileChooser.class) : null;
            if (fc != null)
            {
               // Stopping first means only this one chooser is answered, and later file choosers
               // of the program stay untouched.
               timer.stop();
               fc.setSelectedFile(dbOrdner.toFile());
               fc.approveSelection();
            }
         }
      });
      timer.start();
      Sprichworte.main(new String[0]);
      // The existence of Sprichworte.guiUnschoene is taken as the sign that startup and import
      // have finished.
      warte(() -> Sprichworte.guiUnschoene != null);
      onEdt(() -> { });
   }

   /** Führt r auf dem EDT aus und arbeitet danach noch die dabei eingereihten Aufträge ab. */
   static void onEdt(Runnable r) throws Exception
   {
      SwingUtilities.invokeAndWait(r);
      // Tasks posted by r during its run sit ahead of this empty task in the event queue, so this
      // call returns only after they ran.
      SwingUtilities.invokeAndWait(() -> { });
   }

   /**
    * Polls every 50 ms and fails with an AssertionError after 30 seconds. It must be called off
    * the EDT, since conditions that the GUI sets could not change while it blocks there.
    */
   static void warte(BooleanSupplier bedingung) throws Exception
   {
      long ende = System.currentTimeMillis() + 30000;
      while (!bedingung.getAsBoolean())
      {
         if (System.currentTimeMillis() > ende)
            throw new AssertionError("Zeitüberschreitung");
         Thread.sleep(50);
      }
   }

   /**
    * Beantwortet den nächsten Dialog mit dem Knopf knopf (vorher ggf. das Häkchen setzen) und
    * liefert dessen Texte über die Referenz.
    */
   static AtomicReference<String> antworte(String knopf, boolean haken)
   {
      // Fires every 100 ms on the EDT and looks at each showing JDialog. It gathers the text of
      // labels, buttons, text components and EditorPanePrinter documents in tree order, one per
      // line, ticks every check box when haken is set, and clicks the first button whose plain
      // text equals knopf. Dialogs without such a button are skipped and polling goes on. The
      // reference stays null until a dialog is answered, which callers can await with warte.
      AtomicReference<String> texte = new AtomicReference<>();
      Timer timer = new Timer(100, null);
      timer.addActionListener(e -> {
         for (Window w : Window.getWindows())
         {
            if (!(w instanceof JDialog) || !w.isShowing())
               continue;
            List<Component> alle = new ArrayList<>();
            sammle(w, alle);
            StringBuilder sb = new StringBuilder();
            for (Component c : alle)
            {
               if (c instanceof JLabel)
                  sb.append(text(((JLabel)c).getText())).append('\n');
               else if (c instanceof AbstractButton)
                  sb.append(text(((AbstractButton)c).getText())).append('\n');
               else if (c instanceof JTextComponent)
                  sb.append(text(((JTextComponent)c).getText())).append('\n');
               else if (c instanceof EditorPanePrinter)
                  sb.append(text(((EditorPanePrinter)c).getDocument())).append('\n');
               if (c instanceof JCheckBox && haken)
                  ((JCheckBox)c).setSelected(true);
            }
            for (Component c : alle)
            {
               if (c instanceof JButton && knopf.equals(text(((JButton)c).getText())))
               {
                  timer.stop();
                  // The texts are stored before the click, because the click closes a dialog that
                  // an action on the EDT may be waiting on. The test thread reads the reference as
                  // soon as that action returns.
                  texte.set(sb.toString());
                  ((JButton)c).doClick();
                  return;
               }
            }
         }
      });
      timer.start();
      return texte;
   }

   /** Text ohne HTML-Auszeichnung und -Entitäten. */
   private static String text(String html)
   {
      // Jsoup turns markup and entities into plain text, so plain labels pass through unchanged
      // and a button label written as HTML still matches knopf; null yields an empty string.
      return html == null ? "" : Jsoup.parse(html).text();
   }

   private static String text(Document doc)
   {
      try
      {
         return doc.getText(0, doc.getLength());
      }
      catch (BadLocationException e)
      {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Collects c and all its descendants depth first, with parents before children.
    */
   static void sammle(Component c, List<Component> alle)
   {
      alle.add(c);
      if (c instanceof Container)
         for (Component kind : ((Container)c).getComponents())
            sammle(kind, alle);
   }

   /**
    * Returns the first match in sammle's order, or null.
    */
   static <T> T finde(Component wurzel, Class<T> klasse)
   {
      List<Component> alle = new ArrayList<>();
      sammle(wurzel, alle);
      for (Component c : alle)
         if (klasse.isInstance(c))
            return klasse.cast(c);
      return null;
   }

   /** Text der Statuszelle nr (der Tooltip hält den ungekürzten Text). */
   static String status(GuiBasic gui, int nr)
   {
      List<Component> alle = new ArrayList<>();
      sammle(gui.statusPanel, alle);
      alle.removeIf(c -> !(c instanceof LabelEllipsed));
      // nr counts LabelEllipsed cells in tree order. The tooltip is read because the label itself
      // may show a shortened text.
      return ((LabelEllipsed)alle.get(nr)).getToolTipText();
   }

   @SuppressWarnings("unchecked")
   static JComboBox<StringWithTagExt> combo(int nr)
   {
      List<Component> alle = new ArrayList<>();
      sammle(Sprichworte.guiMain, alle);
      alle.removeIf(c -> !(c instanceof JComboBox));
      // nr counts combo boxes in tree order within the main GUI; the jobs tests use 0 for the
      // first part and 1 for the second.
      return (JComboBox<StringWithTagExt>)alle.get(nr);
   }

   /** Wählt im Kombifeld den Eintrag mit dem angezeigten Text (löst den ActionListener aus). */
   static void waehle(JComboBox<StringWithTagExt> cb, String text)
   {
      for (int i = 0; i < cb.getItemCount(); i++)
         if (cb.getItemAt(i).toString().equals(text))
         {
            cb.setSelectedIndex(i);
            return;
         }
      throw new AssertionError("nicht im Kombifeld: " + text);
   }

   static List<String> eintraege(GuiBasic gui)
   {
      List<String> result = new ArrayList<>();
      // Positions match pn.getItems, so indexOf on this list finds an entry's index there.
      gui.pn.getItems().forEach(o -> result.add(o.getObject().toString()));
      return result;
   }

   /** Markiert (selektiert) den Eintrag in der Liste, wie ein Klick es tut. */
   static void selektiere(GuiBasic gui, Sprichwort s)
   {
      CheckBoxList<?> liste = finde(gui.pn, CheckBoxList.class);
      liste.setSelectedIndex(eintraege(gui).indexOf(s.getText()));
   }

   static Sprichwort eintrag(GuiBasic gui, String text)
   {
      // A text that is not in the list gives index -1, and get then throws.
      return (Sprichwort)gui.pn.getItems().get(eintraege(gui).indexOf(text)).getObject();
   }

   /** Erste Zeile der Abfrage als int, die Parameter sind Texte. */
   static int zahl(String sql, String... para) throws Exception
   {
      // Parameters are bound as strings from position 1. The first column of the first row is
      // returned, or -1 when the query yields no row.
      try (PreparedStatement st = Sprichworte.datenbank.getConnection().prepareStatement(sql))
      {
         for (int i = 0; i < para.length; i++)
            st.setString(i + 1, para[i]);
         try (ResultSet rs = st.executeQuery())
         {
            return rs.next() ? rs.getInt(1) : -1;
         }
      }
   }

   static boolean vorhanden(String sprichwort) throws Exception
   {
      // Matches the whole saying exactly, final full stop included.
      return zahl("SELECT count(*) FROM alle WHERE sprichwort = ?", sprichwort) > 0;
   }
}
