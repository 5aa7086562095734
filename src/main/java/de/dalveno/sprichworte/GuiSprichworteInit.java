/*
 * Shows a small progress panel on first start and fills the proverb database from bundled
 * classpath resources. The constructor builds the labels and progress bar, then defers work to the
 * event thread. That deferred step resolves a database from the optional path or a directory
 * chooser and starts a TaskImport worker. The worker reads sprichworte.ini into the teil1 and
 * teil2 tables in one transaction, applies the three text-resource lists, and reports progress
 * through propertyChange. Its done() then swaps this panel for the main GUIs, or shows a warning
 * if nothing was imported.
 */
package de.dalveno.sprichworte;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.Bildschirme;
import de.dalveno.tools.ElapsedTime;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.ini4j.Ini;

public class GuiSprichworteInit extends JPanel implements PropertyChangeListener
{
   /**
    * The leading slash makes each path absolute on the classpath when it is loaded through the
    * Sprichworte class.
    */
   private static final String RESOURCES_SPRICHWORTE_INI = "/resources/sprichworte.ini";
   private static final String RESOURCES_FAVORITEN_TXT    = "/resources/favoriten.txt";
   private static final String RESOURCES_UNPASSENDE_TXT     = "/resources/unpassende.txt";
   private static final String RESOURCES_UNMOEGLICHE_TXT    = "/resources/unmoegliche.txt";

   private static final long serialVersionUID = -5528407571135750628L;

   private final JFrame mainFrame;

   /**
    * Static, so it is shared by every instance: each construction overwrites it, and the chooser
    * path replaces it again with the database opened from the chosen directory.
    */
   private static DatenbankSprichworte datenbank;

   private final JProgressBar progressBar;
   private final JLabel lbProgressMain;
   private final JLabel lbProgressHinweis;
   public boolean      fertig;
   private final JLabel infoLabel;
   public boolean eingelesen;
   /**
    * Lets done() in the inner worker remove this panel from the frame.
    */
   private final GuiSprichworteInit guiInit;

   /**
    * Background import of the ini resource: each section name is a teil1 text, and its keys supply
    * the teil2 and teil2a texts plus type and genus values.
    */
   class TaskImport extends SwingWorker<Void, Void>
   {
      private static final String KOMMENTARZEICHEN = "#";
      private static final String TRENNER = ":";
      private static final String LEERZEILE = ":::::";
      /**
       * Holds the number of ini sections; it stays or is reset to 0 on failure, and done() treats
       * 0 as a failed import.
       */
      private int anzWorte = 0;

      private final InputStream inputStream;

      public TaskImport(final InputStream inputStream, final String tabelle)
      {
         this.inputStream = inputStream;
      }

      @Override
      public Void doInBackground()
      {
         Prot.addMe();

         mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         ElapsedTime.start();
         // Saved so the finally block can restore the connection's commit mode after the batch.
         final boolean oldCommit = datenbank.getAutoCommit();

         final Ini ini = new Ini();

         //read ini-file
         Set<String> sectionNames = null;

         try
         {
            try
            {
               // On an IOException the method returns before anzWorte is set, so done() shows the
               // warning; the finally block still restores cursor and commit mode.
               ini.load(inputStream);
               sectionNames = ini.keySet();
            }
            catch (final IOException e)
            {
               Prot.add("TaskImport: "+e.getMessage());
               return null;
            }

            //iterate over sectionNames
            int counter = 1;
            int progress = 0;

            anzWorte = ini.size();
            lbProgressMain.setText(String.format("Importiere: %s Sprichworte", de.dalveno.tools.Constants.DECIMAL_FORMAT.format(anzWorte)));

            // The first column is passed as null; the four placeholders take teil1, typ,
            // kannAuchGefolgtWerdenVon and genusTeil1, in the order set below.
            String sqlStr = String.format("INSERT OR IGNORE INTO %s VALUES (null, ?, ?, ?, ?", "teil1");
            sqlStr += ")";
            final PreparedStatement statemtInsertTeil1 = datenbank.prepareStatement(sqlStr);

            // teil2 rows carry the ID of their teil1 row in the third placeholder, which links
            // both halves of a proverb.
            sqlStr = String.format("INSERT OR REPLACE INTO %s VALUES (null, ?, ?, ?, ?", "teil2");
            sqlStr += ")";
            final PreparedStatement statemtInsertTeil2WithID = datenbank.prepareStatement(sqlStr);

            // Matching uses LIKE, so a section name containing % or _ can match a different stored
            // teil1 text.
            sqlStr = "SELECT ID FROM teil1 WHERE teil1 LIKE ?";
            final PreparedStatement statemtGetID = datenbank.prepareStatement(sqlStr);
            // prepareStatement returns null on failure; the outer catch then ends the import
            if (statemtInsertTeil1 == null || statemtInsertTeil2WithID == null || statemtGetID == null)
               throw new SQLException("TaskImport: prepareStatement");

            // With auto-commit off, all inserts of the loop form one transaction that commitForce
            // writes at the end.
            datenbank.setAutoCommit(false);

            // With zero sections the loop and commit are skipped, but the follow-up steps after
            // this block still run.
            if (anzWorte > 0)
            {
               for (final String sectionName : sectionNames)
               {
                  counter++;
                  // counter starts at 1 and is raised before use, so the first section already
                  // reports progress. With 200 sections the first step gives 2*100/200 = 1 and the
                  // last gives 201*100/200 = 100. With 100 sections or fewer the last steps go past
                  // 100, which setProgress refuses, so the value is capped.
                  progress = Math.min(counter * 100 / anzWorte, 100);
                  setProgress(progress);

                  // Each key is looked up in the current section and trimmed; empty teil2 or
                  // teil2a values are skipped further down.
                  final String teil1 = sectionName;
                  final String teil2 = Tools.getEmptyStringIfNull(ini.get(sectionName, "teil2")).trim();
                  final String teil2a = Tools.getEmptyStringIfNull(ini.get(sectionName, "teil2a")).trim();

                  final String typ1Str     = Tools.getEmptyStringIfNull(ini.get(sectionName, "typ")).trim();
                  final String typ2Str     = Tools.getEmptyStringIfNull(ini.get(sectionName, "kannAuchGefolgtWerdenVon")).trim();
                  final String genusTeil1  = Tools.getEmptyStringIfNull(ini.get(sectionName, "genusTeil1")).trim();
                  final String genusTeil2  = Tools.getEmptyStringIfNull(ini.get(sectionName, "genusTeil2")).trim();
                  final String genusTeil2a = Tools.getEmptyStringIfNull(ini.get(sectionName, "genusTeil2a")).trim();

                  try
                  {
                     statemtGetID.setString(1, teil1);

                     // Stays -1 when teil1 is empty, and any teil2 rows of that section are then
                     // stored with -1 as their link.
                     Integer idVonTeil1 = -1;
                     if (!teil1.isEmpty())
                     {
                        try (ResultSet rs = statemtGetID.executeQuery())
                        {
                           // An existing row is reused, so two sections whose names match the same
                           // stored teil1 attach their teil2 rows to that single ID.
                           if (rs.next())
                           {
                              // teil1 ist bereits vorhanden, ID auslesen
                              idVonTeil1 = rs.getInt(1);
                              System.err.println("Bereits vorhanden: "+teil1.trim()+"  - ID von: "+idVonTeil1);
                           }
                           else
                           {
                              // teil1 einfügen
                              statemtInsertTeil1.setString(1, teil1);
                              statemtInsertTeil1.setString(2, typ1Str);
                              statemtInsertTeil1.setString(3, typ2Str);
                              statemtInsertTeil1.setString(4, genusTeil1);
                              statemtInsertTeil1.execute();
                              // The generated ID of the new teil1 row becomes the link written
                              // with each teil2 row below.
                              idVonTeil1 = datenbank.getLastInsertedID(statemtInsertTeil1);
                           }
                        }
                     }
                     if (!teil2.isEmpty())
                     {
                        // The same statement serves teil2 and teil2a: both get the same typ and
                        // teil1 ID and differ only in text and genus.
                        statemtInsertTeil2WithID.setString(1, teil2);
                        statemtInsertTeil2WithID.setString(2, typ1Str);
                        statemtInsertTeil2WithID.setInt(   3, idVonTeil1);
                        statemtInsertTeil2WithID.setString(4, genusTeil2);
                        statemtInsertTeil2WithID.execute();
                     }
                     if (!teil2a.isEmpty())
                     {
                        statemtInsertTeil2WithID.setString(1, teil2a);
                        statemtInsertTeil2WithID.setString(2, typ1Str);
                        statemtInsertTeil2WithID.setInt(   3, idVonTeil1);
                        statemtInsertTeil2WithID.setString(4, genusTeil2a);
                        statemtInsertTeil2WithID.execute();
                     }
                  }
                  catch (final SQLException e)
                  {
                     // An error in one section is logged and the loop continues with the next one;
                     // rows already inserted for that section stay in the transaction.
                     System.err.println("Fehler in : doInBackground() " + e.getMessage());
                     Prot.add("Fehler in : doInBackground() " + e.getMessage());
                  }
                  catch (final Exception e)
                  {
                     Prot.add(e.getMessage());
                  }
               }
               try
               {
                  statemtInsertTeil1.close();
                  statemtInsertTeil2WithID.close();
                  // A failure while closing or committing is only logged; anzWorte keeps its
                  // count, so done() still reports success.
                  datenbank.commitForce();
                  Outp.sysOut("Fertig");
               }
               catch (final Exception e)
               {
                  Prot.add(e.getMessage());
               }
            }

            // Runs after the commit and applies the resource lists in this order: remove
            // impossible entries, mark unsuitable ones, then set favourites.
            datenbank.fillAlle();
            deleteUnMoegliche();
            unschoeneAusRessourceInDB(datenbank);
            favoritenAusRessourceInDB(datenbank);
         }
         catch (final Exception e)
         {
            System.err.println("Fehler in : doInBackground() " + e.getMessage());
            Prot.add(e.getMessage());
            // an import broken off is no import: done() shows the warning
            anzWorte = 0;
         }
         finally
         {
            // Runs on every exit, including the early return after a failed ini load.
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            datenbank.setAutoCommit(oldCommit);
            ElapsedTime.stopAndSysOutElapsedUntilNow();
         }
         Prot.quitMe();
         return null;
      }

      @Override
      public void done()
      {
         Prot.addMe();
         // done() runs on the event thread once doInBackground has finished; on failure the init
         // panel stays in the frame.
         if (anzWorte == 0)
         {
            DialogExt.showWarnung(mainFrame, "Es konnten keine Sprichworte eingelesen werden!");
            return;
         }
         lbProgressMain.setText(String.format("%s Sprichworte importiert", de.dalveno.tools.Constants.DECIMAL_FORMAT.format(anzWorte)));

         // The init panel is replaced by the main GUIs built in Sprichworte, then the frame is
         // resized, packed and centred.
         mainFrame.remove(guiInit);
         mainFrame.setPreferredSize(new Dimension(990, 820));
         Sprichworte.createMainGuis();
         mainFrame.pack();
         Bildschirme.centerOnScreen(mainFrame);
         Prot.quitMe();
      }
   }

   private static final Class<Sprichworte> klasse = Sprichworte.class;

   /**
    * Konstruktor GuiInit.
    *
    * @param aDBPath optionaler Pfad zur Datenbank
    */
   public GuiSprichworteInit(final JFrame mainFrame, final DatenbankSprichworte datenbank, final String ... aDBPath)
   {
      this.mainFrame = mainFrame;
      // Written to the shared static field; a null argument is replaced in the deferred step
      // below.
      GuiSprichworteInit.datenbank = datenbank;
      setLayout(new BorderLayout());
      setMinimumSize(new Dimension(700, 400));
      guiInit = this;

      final JPanel pnProgress = new JPanel(new BorderLayout());
      add(pnProgress, BorderLayout.NORTH);

      lbProgressMain = new JLabel("", SwingConstants.CENTER);
      Tools.setFontsize(lbProgressMain, 24);
      pnProgress.add(lbProgressMain, BorderLayout.NORTH);

      lbProgressHinweis = new JLabel("", SwingConstants.CENTER);
      pnProgress.add(lbProgressHinweis, BorderLayout.CENTER);

      progressBar = new JProgressBar(0, 100);
      progressBar.setValue(0);
      progressBar.setStringPainted(true);
      // Bar and info text stay hidden until the database question is settled in the deferred step.
      progressBar.setVisible(false);
      pnProgress.add(progressBar, BorderLayout.SOUTH);
      infoLabel = new JLabel("Für den ersten Start werden die Sprichworte aufbereitet.", SwingConstants.CENTER);
      Tools.setFontsize(infoLabel, 20);
      infoLabel.setVisible(false);
      add(infoLabel, BorderLayout.CENTER);

      setPreferredSize(new Dimension(550, 160));

      // Deferred to the event thread so the constructor can return and the panel can be shown
      // before any dialog or import starts.
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            // Tests the constructor argument; a database passed in skips both the path lookup and
            // the chooser.
            if (datenbank == null)
            {
               // Takes the first optional path argument; a null result opens the directory
               // chooser.
               String dbPath = Tools.getOpt(aDBPath, new String[]{null});
               if (dbPath == null){
                  lbProgressMain.setText("Verzeichnis für die Datenbank festlegen");
                  final FileChooserNebenParent fc = new FileChooserNebenParent();
                  fc.setDialogTitle("Verzeichnis für Datenbank");
                  fc.setFileSelectionMode(FileChooserNebenParent.DIRECTORIES_ONLY);
                  fc.setMySelectedFile(Tools.getDocumentDir());
                  // Cancelling the chooser ends the whole process, since no database can be opened
                  // without a directory.
                  final int returnVal = fc.showOpenDialog(mainFrame);
                  if (returnVal == FileChooserNebenParent.APPROVE_OPTION){
                     dbPath = fc.getSelectedFile().toString();
                     Outp.sysOut(dbPath);
                     GuiSprichworteInit.datenbank = Sprichworte.setDatenbank(dbPath);
                     final Preferences userPrefs = Preferences.userNodeForPackage(Sprichworte.class);
                     // Remembers the chosen directory under the key dbPath in the preferences node
                     // of the Sprichworte package.
                     userPrefs.put("dbPath", dbPath);
                  }else{
                     DialogExt.showWarnung(mainFrame, "Das Programm wird beendet");
                     System.exit(0);
                  }
               }else{
                  GuiSprichworteInit.datenbank = Sprichworte.setDatenbank(dbPath);
               }
            }
            progressBar.setVisible(true);
            infoLabel.setVisible(true);
            dbFuellenAusRessource();
         }
      });
   }

   /**
    * Handle property changes.
    */
   @Override
   public void propertyChange(final PropertyChangeEvent evt)
   {
      // Only progress events are forwarded; their values lie in 0 to 100, the range the bar was
      // created with.
      if ("progress" == evt.getPropertyName())
      {
         final int progress = (Integer)evt.getNewValue();
         progressBar.setValue(progress);
      }
   }

   /**
    * Einlesen der Daten für die Datenbank aus der Ressource-Datei
    */
   private void dbFuellenAusRessource()
   {
      // If the resource is missing, the failure is only logged and no worker starts, so done()
      // never runs and the panel stays without a warning.
      final InputStream inputStream = klasse.getResourceAsStream(RESOURCES_SPRICHWORTE_INI);
      if (inputStream == null)
      {
         Prot.add("GuiInit.einlesenAusRessource InputStream ist null!");
         return;
      }
      final TaskImport task = new TaskImport(inputStream, "sprichworte");
      // Registering this panel routes the worker's setProgress calls to propertyChange and so to
      // the bar.
      task.addPropertyChangeListener(this);
      task.execute();
   }

   /**
    * Einlesen der Zeilen aus einer Ressource-Datei.
    *
    * @param res Pfad der Ressource-Datei
    *
    * @return ArrayList
    */
   private static ArrayList<String> einlesenAusRessource(final String res)
   {
      final ArrayList<String> retVal = new ArrayList<>();
      // A missing resource gives a null stream; the InputStreamReader constructor then throws a
      // NullPointerException, which is caught, so the result is an empty list.
      final InputStream inputStream = klasse.getResourceAsStream(res);
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
      {
         // Lines are decoded with the platform default charset and kept untrimmed, including empty
         // ones.
         reader.lines().forEach(s -> retVal.add(s));
      }
      catch (final Exception e)
      {
         Prot.add("einlesenAusRessource: "+res + " " + e.getMessage());
      }
      return retVal;
   }

   /**
    * Called after the import with the database to use; an empty or unreadable list leaves the
    * database untouched.
    */
   static void favoritenAusRessourceInDB(final DatenbankSprichworte db)
   {
      final ArrayList<String> favoriten = einlesenAusRessource(RESOURCES_FAVORITEN_TXT);
      if (!favoriten.isEmpty())
      {
         db.setFavoriten(favoriten);
      }
   }

   /**
    * Reads unpassende.txt and hands its lines to setUnschoene; an empty list skips the call.
    */
   static void unschoeneAusRessourceInDB(final DatenbankSprichworte db)
   {
      final ArrayList<String> unschoene = einlesenAusRessource(RESOURCES_UNPASSENDE_TXT);
      if (!unschoene.isEmpty())
      {
         db.setUnschoene(unschoene);
      }
   }

   /**
    * Works on the shared static database; an empty list skips the delete.
    */
   private void deleteUnMoegliche()
   {
      final ArrayList<String> unmoegliche = einlesenAusRessource(RESOURCES_UNMOEGLICHE_TXT);
      if (!unmoegliche.isEmpty())
      {
         datenbank.deleteUnmoegliche(unmoegliche);
      }
   }

   /**
    * Directory chooser that opens beside its parent and tries to highlight a preselected entry
    * after it opens.
    */
   static class FileChooserNebenParent extends JFileChooser
   {
      private static final long serialVersionUID = 1L;

      // places the dialog to the right of its parent
      @Override
      protected JDialog createDialog(final Component parent) throws HeadlessException
      {
         final JDialog dlg = super.createDialog(parent);
         final Point parentLoc = parent.getLocation();
         dlg.setLocation(parentLoc.x + parent.getWidth(), parentLoc.y);
         return dlg;
      }
      /**
       * Besides setting the selection, this starts a thread that keeps re-selecting the entry in
       * the chooser's list or table views.
       */
      private void setMySelectedFile(final File file)
      {
         super.setSelectedFile(file);
         createAndStartMonitorThread(this, file.getAbsolutePath());
      }
      // repeatedly tries to highlight the preselected file in the chooser's list or table for a short while
      private void createAndStartMonitorThread(final JFileChooser fc, final String fileName)
      {
         final Thread monitorThread = new Thread()
         {
            private int counter;

            @Override
            public void run()
            {
               // 20 passes with a 60 ms pause each give roughly 1.2 seconds of attempts; each pass
               // selects on the event thread. An interrupt is only printed and does not end the loop.
               while (counter < 20)
               {
                  SwingUtilities.invokeLater(() -> monitorComponents(fc.getComponents(), "", fileName));
                  try
                  {
                     sleep(60);
                  }
                  catch (final InterruptedException e)
                  {
                     e.printStackTrace();
                  }
                  counter++;
               }
            }
         };
         monitorThread.start();
      }
      /**
       * Walks the component tree depth first, so children of a container are searched before the
       * container itself is checked.
       */
      final void monitorComponents(final Component[] components, final String prefix, final String fileName)
      {
         for (final Component component : components)
         { // recursively enumerate all components
            if (component instanceof Container)
            {
               final Container container = (Container)component;
               if (container.getComponentCount() > 0)
               {
                  monitorComponents(container.getComponents(), prefix + "    ", fileName);
               }
            }
            if (component instanceof JList || component instanceof JTable)
            {
               if (component instanceof JList)
               {
                  selectInList((JList<?>)component, fileName);
               }
               else
               {
                  selectInTable((JTable)component, fileName);
               }
            }
         }
      }
      private void selectInList(final JList<?> list, final String fileName)
      {
         // The loop does not stop at a match, so the last matching row wins: with rows a/x and b/x
         // and fileName x, row 1 is selected.
         int rowIndexToSelect = -1;
         for (int rowIndex = 0; rowIndex < list.getModel().getSize(); rowIndex++)
         {
            final Object value = list.getModel().getElementAt(rowIndex);
            if (value.toString().endsWith(fileName))
            {
               rowIndexToSelect = rowIndex;
            }
         }
         if (rowIndexToSelect != -1)
         {
            list.getSelectionModel().setSelectionInterval(rowIndexToSelect, rowIndexToSelect);
         }
      }
      /**
       * Same rule as for lists, but only column 0 of each table row is compared, and again the
       * last matching row is selected.
       */
      private void selectInTable(final JTable table, final String fileName)
      {
         int rowIndexToSelect = -1;
         for (int rowIndex = 0; rowIndex < table.getModel().getRowCount(); rowIndex++)
         {
            final Object value = table.getModel().getValueAt(rowIndex, 0);
            if (value.toString().endsWith(fileName))
            {
               rowIndexToSelect = rowIndex;
            }
         }
         if (rowIndexToSelect != -1)
         {
            table.getSelectionModel().setSelectionInterval(rowIndexToSelect, rowIndexToSelect);
         }
      }
   }
}
