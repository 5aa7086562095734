/*
 * Starts the proverb application and holds the shared state of its main window: the database, the
 * three list GUIs, the toolbar, the help split pane and the Swing actions. main sets up logging
 * and builds the actions. Then, on the event thread, it reads the database folder from user
 * preferences and shows either the setup GUI or the tabbed main GUIs. Tab changes set aktGui, and
 * most actions dispatch to it. doActionEinzeln handles one selected proverb with an optional
 * confirmation. Closing the window or a Mac quit request asks for confirmation, stores the window
 * and help layout through the database, and exits.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.Constants.*;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.apple.eawt.QuitStrategy;

import de.dalveno.comp.ScrollPaneButtonsAndList;
import de.dalveno.comp.ScrollerWithTextPane;
import de.dalveno.comp.SmallButton;
import de.dalveno.comp.StatusPanel;
import de.dalveno.dialg.DialogExt;
import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Bildschirme;
import de.dalveno.tools.ExceptionExt;
import de.dalveno.tools.FileUtils;
import de.dalveno.tools.I_Datenbank;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.StringBuilderHTML;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToolBarUI;

public class Sprichworte implements I_Datenbank {
	/**
	 * These four sizes are chosen by setFloatingToolbarSize. The choice depends on the toolbar
	 * orientation and on whether the main GUI is the active tab.
	 */
	private static final Dimension TOOLBAR_DIM_HORIZ_KLEIN = new Dimension(257, 36);
	private static final Dimension TOOLBAR_DIM_HORIZ_GROSS = new Dimension(595, 36);
	private static final Dimension TOOLBAR_DIM_VERTIK_KLEIN = new Dimension(40, 255);
	private static final Dimension TOOLBAR_DIM_VERTIK_GROSS = new Dimension(40, 798);
	/**
	 * This key and DIVIDER_LOCATION name the database options that saveLocation writes and
	 * restoreLocation reads back.
	 */
	private static final String HELP_IS_VISIBLE = "helpIsVisible";
	private static final String DIVIDER_LOCATION = "dividerLocation";
	private static final String HILFE_MAXIMIEREN = "Hilfe maximieren";
	private static final String HILFE_MINIMIEREN = "Hilfe minimieren";
	private static final String ZUM_ANFANG_DER_HILFE_SPRINGEN = "Zum Anfang der Hilfe springen";
	/**
	 * HOEHE_HILFE_PANE_MIN is the help height left by the minimise button, and it is also the
	 * minimum height of pnHilfe. HOEHE_HILFE_PANE_INIT is the help height used for the default
	 * divider position.
	 */
	private static final int HOEHE_HILFE_PANE_MIN = 80;
	private static final int HOEHE_HILFE_PANE_INIT = 160;
	private static final String DB_NAME = "sprichworte.dat";
	private static final String DAS_PROGRAMM_WIRD_BEENDET = "Das Programm wird beendet.";
	private static final String DIE_DATENBANK_KANN_NICHT_INITIALISIERT_WERDEN = "Die Datenbank kann nicht initialisiert werden.<br>Das Programm wird beendet.";
	private static final String EIN_SOLCHER_DATENSATZ_IST_BEREITS_VORHANDEN = "Ein solcher Datensatz ist bereits vorhanden!";
	private static final String DIE_DATENBANK_IST_IN_EINEM_ANDEREN_PROGRAMM_GEOEFFNET = "Die Datenbank ist in einem anderen Programm geöffnet.";
	private static final String DER_VORGANG_KANN_NICHT_ABGESCHLOSSEN_WERDEN = "Der Vorgang kann nicht abgeschlossen werden!";
	private static final String RESOURCES_ANLEITUNG_HTML = "/resources/Anleitung.html";
	
	/**
	 * Set just before beenden runs, so that windowClosed stays silent during a deliberate
	 * shutdown.
	 */
	boolean appBeendet;
	
	/**
	 * Each flag skips the confirmation dialog for one kind of single-item action in
	 * doActionEinzeln. A flag becomes true when the user ticks the checkbox in that dialog and
	 * answers yes.
	 */
	protected static boolean loeschenOhneNachfrage;
	protected static boolean favoritenOhneNachfrage;
	protected static boolean unschoeneOhneNachfrage;
	protected static boolean favoritenLoeschenOhneNachfrage;
	protected static boolean unschoeneLoeschenOhneNachfrage;
	/**
	 * Starts true, so the help pane is shown on the first run. restoreLocation overwrites it from
	 * the stored option.
	 */
	private static boolean helpIsVisible = true;

	public static Sprichworte sprichworte;
	/**
	 * Stays null while only the setup GUI is shown. beenden and the call to restoreLocation in
	 * main check for this.
	 */
	static DatenbankSprichworte datenbank;
	static JFrame mainFrame;
	protected static GuiSprichworteInit guiInit;
	public static GuiSprichworteMain guiMain;
	protected static GuiSprichworteFavoriten guiFavoriten;
	protected static GuiSprichworteUnschoene guiUnschoene;
	/**
	 * Tracks the GUI of the selected tab. The tab change listener in createMainGuis reassigns it,
	 * and the list actions, doActionEinzeln and setFloatingToolbarSize all go through it.
	 */
	private static GuiBasic aktGui = guiMain;
	private static JTabbedPane tabbedPane;
	private static JToolBar toolBar;
	/**
	 * -1 means no position is known. initSplitPane then computes a default, and hideSplitPane
	 * stores the live position here.
	 */
	private static int dividerLocation = -1;

	// Splitpane
	private static JPanel pnHilfe;
	private static JSplitPane splitPane;
	/**
	 * Holds the help text that was shown before setTextPaneInfo replaced it with saveOldText set.
	 * ladeHilfeText resets it.
	 */
	private static String lastTextPaneInfoStr = "";
	private static ScrollerWithTextPane scrollerWithTextPaneHilfe;

	// ---Aktionen
	static AbstractAction actionCopy;
	static AbstractAction actionListeSpeichern;
	static AbstractAction actionListeDrucken;
	static AbstractAction actionAusListeLoeschenEinzeln;
	static AbstractAction actionFavoritenLoeschenEinzeln;
	static AbstractAction actionCopyEinzeln;
	static AbstractAction actionFavoritenLoeschen;
	static AbstractAction actionUnschoeneLoeschen;
	static AbstractAction actionUnschoeneLoeschenEinzeln;
	static AbstractAction actionUnschoeneSetzenEinzeln;
	static AbstractAction actionFavoritenSetzenEinzeln;
	static AbstractAction actionHelp;
	static AbstractAction actionShowTooltips;

	/**
	 * Logging is configured and the actions are created before the event-thread work is queued.
	 * This way the static actions exist before any GUI is built.
	 */
	public static void main(String args[]) {

		ProtAndOutp.setAppName(APP_TITLE);
		ProtAndOutp.addPackageNames(Sprichworte.class);
		Prot.setAktiv(true);

		// The instance is the I_Datenbank callback handed to the database, and it is the target of
		// the quit and help methods.
		sprichworte = new Sprichworte();

		createActions();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mainFrame = new JFrame(APP_TITLE);
				mainFrame.setLayout(new BorderLayout());

				// The database folder is remembered per user under the key "dbPath" in the
				// preferences node of this package.
				Preferences userPrefs = Preferences.userNodeForPackage(Sprichworte.class);

				String dbPath = userPrefs.get("dbPath", null);
				// There are three outcomes. With no stored folder, the setup GUI starts without a
				// path. If sprichworte.dat exists in the stored folder, the database opens and the
				// main GUIs are built. Otherwise the user is asked what to do.
				if (dbPath == null) {
					createGuiInitAndAddToTabbedPane();
				} else if (new File(FileUtils.assertFileSep(dbPath) + DB_NAME).exists()) {
					setDatenbank(dbPath);
					createMainGuis();
				} else {
					String nichtVorhanden = String.format(
							"Die Datenbank<br><br>%s<br><br>ist nicht vorhanden!<br>"
									+ "Soll sie neu aufgebaut werden?<br>'Nein' beendet das Programm",
							FileUtils.assertFileSep(dbPath) + DB_NAME);
					DialogExt.DialogResultExt antwort = DialogExt.frageWithOption(mainFrame, nichtVorhanden,
							DialogExt.Params.USERDEF_BT_STRING.value("anderer Ort..."));
					// "Ja" rebuilds the database in the old folder. The extra button, labelled
					// "anderer Ort...", starts setup without a path so another folder can be
					// chosen. Any other answer exits with status 0.
					if (antwort.result() == DialogExt.DialogResult.JA) {
						createGuiInitAndAddToTabbedPane(dbPath);
					} else if (antwort.result() == DialogExt.DialogResult.USERDEFINED) {
						createGuiInitAndAddToTabbedPane();
					} else {
						System.exit(0);
					}
				}

				// Closing must not happen on its own. windowClosing decides after asking the user.
				mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

				// On macOS, the system quit command runs through the same confirmation. A declined
				// question calls cancelQuit. A confirmed one reaches beenden with the response,
				// which then calls performQuit.
				if (Tools.isMac()) {
					Application.getApplication().setQuitStrategy(QuitStrategy.SYSTEM_EXIT_0);
					
					Application.getApplication().setQuitHandler(new QuitHandler() {

						@Override
						public void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response) {
							if (sprichworte.speicherFrageBeenden()) {
								sprichworte.appBeendet = true;
								sprichworte.beenden(response);
							} else {
								response.cancelQuit();
							}
						}
					});
				}

				mainFrame.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						if (sprichworte.appBeendet)
							return;
						// This is reached only if the frame closes without beenden having set
						// appBeendet.
						System.err.println("closed");
					}

					public void windowClosing(WindowEvent e) {
						if (sprichworte.speicherFrageBeenden()) {
							sprichworte.appBeendet = true;
							sprichworte.beenden(null);
						}
					}
				});
				mainFrame.pack();
				// Short-circuit evaluation means restoreLocation runs only when a database is
				// open. The frame is centred when there is no database or when the stored position
				// could not be restored.
				if (datenbank == null || !restoreLocation())
					Bildschirme.centerOnScreen(mainFrame);
				mainFrame.setVisible(true);
			}

			// The varargs array is empty when no path is passed, which the setup GUI receives as
			// is. The setup GUI fills the frame centre; it gets no tabbed pane here.
			private void createGuiInitAndAddToTabbedPane(String... dbPath) {
				Prot.addMe();
				guiInit = new GuiSprichworteInit(mainFrame, datenbank, dbPath);
				mainFrame.add(guiInit, BorderLayout.CENTER);
				Prot.quitMe();
			}
		});

	}

	/**
	 * The order matters here. The toolbar must exist before the listener uses it, and tabbedPane
	 * and pnHilfe must exist before createSplitPane puts them into the split pane. The three
	 * addTab calls fix the tab indexes 0, 1 and 2 that the listener maps to the main, favourites
	 * and unwanted-proverb GUIs.
	 */
	static void createMainGuis() {
		createToolBar();

		tabbedPane = new JTabbedPane();
		tabbedPane.setMinimumSize(new Dimension(400, 240));
		tabbedPane.addChangeListener(new ChangeListener() {
			// A tab reloads its list only if its changed flag is set, and the flag is then
			// cleared. For example, removing a favourite from the favourites tab marks guiMain as
			// changed, so guiMain refreshes the next time tab 0 is selected.
			public void stateChanged(ChangeEvent e) {
				if (tabbedPane.getSelectedIndex() == 0) {
					aktGui = guiMain;
					if (aktGui.isChanged()) {
						guiMain.refresh();
						guiMain.setChanged(false);
					}
				} else if (tabbedPane.getSelectedIndex() == 1) {
					aktGui = guiFavoriten;
					if (guiFavoriten.isChanged()) {
						guiFavoriten.setFavoriten();
						guiFavoriten.setChanged(false);
					}
				} else if (tabbedPane.getSelectedIndex() == 2) {
					aktGui = guiUnschoene;
					if (guiUnschoene.isChanged()) {
						guiUnschoene.setUnschoene();
						guiUnschoene.setChanged(false);
					}
				}
				// After every switch, the toolbar is refilled with the buttons of the new GUI. A
				// floating toolbar is then resized, and the status line and enabled actions are
				// recomputed for the new list.
				aktGui.addButtonsToToolBar(aktGui);
				setFloatingToolbarSize();
				aktGui.showAnzahlAndCheckActions();
			}
		});
		createPnHilfe();
		createSplitPane();
		
		// Each GUI receives the same frame and database.
		guiMain = new GuiSprichworteMain(mainFrame, datenbank);
		tabbedPane.addTab("Sprichworte", guiMain);
		
		guiFavoriten = new GuiSprichworteFavoriten(mainFrame, datenbank);
		tabbedPane.addTab("Favoriten", guiFavoriten);
		
		guiUnschoene = new GuiSprichworteUnschoene(mainFrame, datenbank);
		tabbedPane.addTab("Unpassende", guiUnschoene);
		
		// The toolbar sits at the east edge, and the split pane holding the tabs and help fills
		// the centre.
		mainFrame.add(toolBar, BorderLayout.EAST);
		
		guiMain.addButtonsToToolBar(guiMain);
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * This is called again by showSplitPane. Each call builds a new split pane around the existing
	 * tabbedPane and pnHilfe.
	 */
	private static void createSplitPane() {
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedPane, pnHilfe);
		splitPane.setBorder(null);
		splitPane.setPreferredSize(new Dimension(400, 700));
		mainFrame.add(splitPane, BorderLayout.CENTER);
		
	}

	/**
	 * Builds the help panel: a grey title strip with the close, minimise, maximise and back-to-top
	 * buttons, above the scrolling HTML help text.
	 */
	public static void createPnHilfe() {
		pnHilfe = new JPanel(new BorderLayout());

		scrollerWithTextPaneHilfe = new ScrollerWithTextPane(mainFrame, ScrollerWithTextPane.ContentType.HTML);

		ladeHilfeText();

		JPanel pnHilfeButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		AbstractAction actionHilfeTop = new AbstractAction(ZUM_ANFANG_DER_HILFE_SPRINGEN) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				scrollerWithTextPaneHilfe.goTop();
			}
		};
		actionHilfeTop.putValue(Action.SHORT_DESCRIPTION, ZUM_ANFANG_DER_HILFE_SPRINGEN);
		SmallButton btTop = new SmallButton(actionHilfeTop, "\u2191", true);

		AbstractAction actionHilfeMax = new AbstractAction("hilfeMax") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// For JSplitPane, a negative location resets the divider to honour the preferred
				// size of the top component.
				splitPane.setDividerLocation(-1);
			}
		};
		actionHilfeMax.putValue(Action.SHORT_DESCRIPTION, HILFE_MAXIMIEREN);
		SmallButton btMax = new SmallButton(actionHilfeMax, "\u2395", true);

		AbstractAction actionHilfeMin = new AbstractAction(HILFE_MINIMIEREN) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The divider is placed so that HOEHE_HILFE_PANE_MIN pixels remain for help. For
				// example, a 700-pixel pane with no insets and a 10-pixel divider gives 700 - 0 -
				// 10 - 80 = 610.
				splitPane.setDividerLocation(
						splitPane.getSize().height - splitPane.getInsets().right - splitPane.getDividerSize() - HOEHE_HILFE_PANE_MIN);
			}
		};
		actionHilfeMin.putValue(Action.SHORT_DESCRIPTION, HILFE_MINIMIEREN);
		SmallButton btMin = new SmallButton(actionHilfeMin, "_", true);

		AbstractAction actionHilfeSchliessen = new AbstractAction(HILFE_SCHLIESSEN) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing the help goes through the same toggle as the toolbar help action, so the
				// icon and helpIsVisible stay in step.
				swapHelp();
			}
		};
		actionHilfeSchliessen.putValue(Action.SHORT_DESCRIPTION, HILFE_SCHLIESSEN);
		SmallButton btSchliessen = new SmallButton(actionHilfeSchliessen, "x", true);

		pnHilfeButtons.add(btSchliessen);
		pnHilfeButtons.add(btMin);
		pnHilfeButtons.add(btMax);
		pnHilfeButtons.add(btTop);

		JLabel lbTitel = new JLabel("                   Hilfe", JLabel.CENTER);
		Tools.setFontsize(lbTitel, 10);
		pnHilfeButtons.add(lbTitel);

		pnHilfeButtons.setBackground(Color.LIGHT_GRAY);
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel pnHilfeTitelUndButtons = new JPanel(new GridBagLayout());
		// With horizontal fill and weight 1, the button strip stretches across the whole width.
		// The 15-pixel right inset matches the 15-pixel side border set on pnHilfe below.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0, 0, 0, 15);
		pnHilfeTitelUndButtons.add(pnHilfeButtons, constraints);

		pnHilfe.add(pnHilfeTitelUndButtons, BorderLayout.NORTH);
		pnHilfe.add(scrollerWithTextPaneHilfe, BorderLayout.CENTER);

		// The minimum height stops the divider from shrinking the help pane below
		// HOEHE_HILFE_PANE_MIN.
		pnHilfe.setMinimumSize(new Dimension(scrollerWithTextPaneHilfe.getWidth(), HOEHE_HILFE_PANE_MIN));

		pnHilfe.setBorder(new EmptyBorder(0, 15, 0, 15));
	}

	/**
	 * The file name is set on DatenbankSprichworte before getInstance is called. If the instance
	 * has no connection, a warning is shown and the program exits with status 0. A returned
	 * database therefore had a connection at this check.
	 */
	static DatenbankSprichworte getDataBase(String dbPath) {
		String dbName = FileUtils.assertFileSep(dbPath) + DB_NAME;
		DatenbankSprichworte.setDbDatei(dbName);

		DatenbankSprichworte db = DatenbankSprichworte.getInstance(sprichworte, APP_TITLE);
		if (db.getConnection() == null) {
			DialogExt.showWarnung(mainFrame, DIE_DATENBANK_KANN_NICHT_INITIALISIERT_WERDEN);
			System.exit(0);
		}
		return db;
	}

	static DatenbankSprichworte setDatenbank(String dbPath) {
		datenbank = getDataBase(dbPath);
		return datenbank;
	}

	/**
	 * There are three outcomes. A constraint violation only shows a short message. A locked
	 * database explains itself and may exit. Any other error shows the exception dialog. Both of
	 * the last two exit with status 1 when isQuitOnLocked is set.
	 */
	@Override
	public void onDataBaseException(ExceptionExt exceptionExt) {
		// Unique-Verletzung (SQLITE_CONSTRAINT)
		if (exceptionExt.getErrorCode() == 19) {
			DialogExt.showMessage(mainFrame, EIN_SOLCHER_DATENSATZ_IST_BEREITS_VORHANDEN);
			return;
		}
		String exMessage = exceptionExt.getMessage();
		// A message reported without an exception object has no wrapped exception.
		String eMessage = exceptionExt.getE() == null ? null : exceptionExt.getE().getMessage();
		// Locking is recognised only by the text "database is locked" in the message, not by an
		// error code.
		boolean databaseIsLocked = (exMessage != null && (exMessage.contains("database is locked")
				|| (eMessage != null && eMessage.contains("database is locked"))));
		if (databaseIsLocked) {
			StringBuilder sb = new StringBuilder();
			sb.append(DIE_DATENBANK_IST_IN_EINEM_ANDEREN_PROGRAMM_GEOEFFNET).append("<br>");
			sb.append(Tools.rot(DER_VORGANG_KANN_NICHT_ABGESCHLOSSEN_WERDEN));
			if (exceptionExt.isQuitOnLocked())
				sb.append("<br>").append("<br>").append(Tools.rot(DAS_PROGRAMM_WIRD_BEENDET));
			// The red "program ends" line is added only when the program will in fact exit right
			// after this dialog.
			String msg = Tools.cleanAndAddHTMLStartAndEnd(sb.toString());
			DialogExt.showMessage(mainFrame, msg);
			if (exceptionExt.isQuitOnLocked())
				System.exit(1);
		} else {
			DialogExt.showBetterException(mainFrame, exceptionExt);
			// When the wrapped message mentions prepareStatements, the database file named by
			// getDbDatei is deleted if it exists. The dialog above has already been shown at that
			// point. The result of the delete is printed.
			if (eMessage != null && eMessage.contains("prepareStatements")) {
				String dbDateiName = DatenbankSprichworte.getDbDatei();
				if (dbDateiName != null) {
					File dbFile = new File(dbDateiName);
					if (dbFile.exists()) {
						System.out.println("dbFile.delete(): " + dbFile.delete());
					}
				}
			}
			if (exceptionExt.isQuitOnLocked())
				System.exit(1);
		}
	}

	private void saveLocation() {
		// Stores the frame position, the frame size and the ID string of the screen device the
		// frame is on, so that restoreLocation can place the frame again.
		datenbank.saveLocation(mainFrame.getLocation(), mainFrame.getSize(), mainFrame.getGraphicsConfiguration().getDevice().getIDstring());
		splitPane.setDividerLocation(
				splitPane.getSize().height - splitPane.getInsets().right - splitPane.getDividerSize() - HOEHE_HILFE_PANE_INIT);
		System.out.println(splitPane.getDividerLocation());
		datenbank.setOption(DIVIDER_LOCATION, splitPane.getDividerLocation());
		// This flag is read back by restoreLocation on the next start and decides in initSplitPane
		// whether the help starts hidden.
		datenbank.setOption(HELP_IS_VISIBLE, helpIsVisible);
	}

	/**
	 * Each option falls back to the current field value when nothing is stored: true for
	 * helpIsVisible and -1 for dividerLocation. The result is whatever the database restore
	 * returns, and main centres the frame when it is false.
	 */
	static boolean restoreLocation() {
		helpIsVisible = datenbank.getOptionAsBoolean(HELP_IS_VISIBLE, helpIsVisible);
		dividerLocation = datenbank.getOptionAsInt(DIVIDER_LOCATION, dividerLocation);
		return datenbank.restoreLocation(mainFrame);
	}

	/**
	 * The save step is skipped while only the setup GUI runs without a database. A null response
	 * means the window was closed, so the program exits directly. On a Mac quit request,
	 * performQuit ends it instead.
	 */
	protected void beenden(QuitResponse appleQuitResponse) {
		if (datenbank != null)
			saveLocation();
		Prot.writeProtList();

		if (appleQuitResponse == null) {
			System.err.println("appleQuitResponse == null");
			System.exit(0);
		} else {
			System.err.println("appleQuitResponse != null");
			appleQuitResponse.performQuit();
		}
	}

	/**
	 * Both the window-close path and the Mac quit handler depend on this answer. The dialog is
	 * asked to close itself after 5 seconds.
	 */
	public boolean speicherFrageBeenden() {
		return DialogExt.frage(mainFrame, "Programm beenden?", DialogExt.Params.AUTO_CLOSE_IN_SECONDS.value(5));
	}

	/**
	 * Acts on the single selected item of the active GUI, and nothing happens when no item is
	 * selected. The first switch either acts at once, when the skip flag for that kind is set, or
	 * builds the confirmation text. Copying to the clipboard never asks.
	 */
	static void doActionEinzeln(actionArt art) {
		Sprichwort selected = aktGui.getSelectedItem();
		if (selected == null)
			return;
		boolean ohneNachfrage = false;
		String frageStr;
		// The GUI name is read before any change, so the final switch can tell which tab the
		// action came from.
		String guiName = aktGui.getName();
		switch (art) {
		case LOESCHEN:
			ohneNachfrage = loeschenOhneNachfrage;
			if (ohneNachfrage) {
				guiMain.removeSelected(selected);
				return;
			}
			frageStr = String.format(FRAGESTR_LOESCHEN_EINZELN, selected,
					Tools.rot(LISTE_LÖSCHEN, false));
			break;
		case FAVORIT_SETZEN:
			ohneNachfrage = favoritenOhneNachfrage;
			if (ohneNachfrage) {
				guiMain.setFavorit(selected, true);
				return;
			}
			frageStr = String.format(FRAGESTR_SPEICHERN_EINZELN, selected,
					Tools.rot(FAVORITENLISTE_SPEICHERN, false));
			break;
		case UNSCHOEN_SETZEN:
			ohneNachfrage = unschoeneOhneNachfrage;
			if (ohneNachfrage) {
				guiMain.setUnschoen(selected, true);
				return;
			}
			frageStr = String.format(FRAGESTR_SPEICHERN_EINZELN, selected,
					Tools.rot(UNSCHOEN_LISTE_SPEICHERN, false));
			break;
		case FAVORIT_LOESCHEN:
			ohneNachfrage = favoritenLoeschenOhneNachfrage;
			if (ohneNachfrage) {
				// When a favourite is removed from the favourites tab, the database entry and the
				// list row go, and guiMain is marked changed so it reloads on its next selection.
				// From the main tab, only the flag of the item is cleared.
				if (aktGui.equals(guiFavoriten)) {
					datenbank.removeFavorit(selected.getText());
					guiFavoriten.removeSelected(selected);
					guiMain.setChanged(true);
				} else if (aktGui.equals(guiMain)) {
					guiMain.setFavorit(selected, false);
				}
				return;
			}
			frageStr = String.format(FRAGESTR_LOESCHEN_EINZELN, selected,
					Tools.rot(FAVORITENLISTE_LÖSCHEN, false));
			break;
		case UNSCHOEN_LOESCHEN:
			ohneNachfrage = unschoeneLoeschenOhneNachfrage;
			if (ohneNachfrage) {
				if (aktGui.equals(guiUnschoene)) {
					datenbank.removeUnschoen(selected.getText());
					guiUnschoene.removeSelected(selected);
					guiMain.setChanged(true);
				} else if (aktGui.equals(guiMain)) {
					guiMain.setUnschoen(selected, false);
				}
				return;
			}
			frageStr = String.format(FRAGESTR_LOESCHEN_EINZELN, selected,
					Tools.rot(UNSCHOEN_LISTE_LÖSCHEN, false));
			break;
		case ZWISCHENABLAGE:
			aktGui.copySelectedSprichwortToClipboard();
			return;
		default:
			return;
		}
		if (!ohneNachfrage) {
			// The checkbox answer is stored in the skip flag of this action kind only after a yes.
			// Answering no or ticking the box on a no leaves the flag unchanged.
			DialogExt.DialogResultExt antwort = DialogExt.frageWithCheckBox(mainFrame, frageStr,
					"Diese Frage nicht mehr stellen", false);
			if (antwort.result() == DialogExt.DialogResult.JA) {
				switch (art) {
				case LOESCHEN:
					guiMain.removeSelected(selected);
					loeschenOhneNachfrage = antwort.isChecked();
					break;
				case FAVORIT_SETZEN:
					guiMain.setFavorit(selected, true);
					favoritenOhneNachfrage = antwort.isChecked();
					break;
				case UNSCHOEN_SETZEN:
					guiMain.setUnschoen(selected, true);
					unschoeneOhneNachfrage = antwort.isChecked();
					break;
				case FAVORIT_LOESCHEN:
					datenbank.removeFavorit(selected.getText());
					if (aktGui.equals(guiFavoriten)) {
						datenbank.removeFavorit(selected.getText());
						guiFavoriten.removeSelected(selected);
						guiMain.setChanged(true);
					} else if (aktGui.equals(guiMain)) {
						guiMain.setFavorit(selected, false);
					}
					favoritenLoeschenOhneNachfrage = antwort.isChecked();
					break;
				case UNSCHOEN_LOESCHEN:
					if (aktGui.equals(guiUnschoene)) {
						datenbank.removeUnschoen(selected.getText());
						guiUnschoene.removeSelected(selected);
						guiMain.setChanged(true);
					} else if (aktGui.equals(guiMain)) {
						guiMain.setUnschoen(selected, false);
					}
					unschoeneLoeschenOhneNachfrage = antwort.isChecked();
					break;
				default:
					return;
				}
				// Only actions started from the main tab refresh its counts and actions here. The
				// favourites and unwanted tabs return, and their counts update on the next tab
				// change. A name that matches none of the cases also falls through to the refresh.
				switch (guiName) {
				case GUI_MAIN:
					break;
				case GUI_FAVORITEN:
					return;
				case GUI_UNSCHOENE:
					return;
				}
				guiMain.showAnzahlAndCheckActions();
			}
		}
	}

	public static void gotoAnchor(String anker) {
		scrollerWithTextPaneHilfe.gotoAnchor(anker);
	}

	/**
	 * With saveOldText set, the help text shown so far is kept in lastTextPaneInfoStr before it is
	 * replaced. The view then scrolls to the top of the new text.
	 */
	public static void setTextPaneInfo(StringBuilderHTML sb, boolean saveOldText) {
		System.out.println("sb: " + sb.toString());
		System.out.println("lastTextPaneInfoStr: " + lastTextPaneInfoStr);
		if (saveOldText)
			lastTextPaneInfoStr = scrollerWithTextPaneHilfe.getText();
		scrollerWithTextPaneHilfe.setText(sb.toString());
		scrollerWithTextPaneHilfe.goTop();
	}

	/**
	 * The help is the HTML resource Anleitung.html, loaded from the class path next to this class.
	 */
	private static void ladeHilfeText() {
		lastTextPaneInfoStr = "";
		URL mapURL = sprichworte.getClass().getResource(RESOURCES_ANLEITUNG_HTML);

		scrollerWithTextPaneHilfe.loadHTML(mapURL);

	}

	/**
	 * The computed fallback reads splitPane.getSize(), which is zero until the pane has been laid
	 * out, so this belongs after the frame is shown. Example: height 700, no insets and a 10-pixel
	 * divider give 700 - 0 - 10 - 160 = 530.
	 */
	public static void initSplitPane() {
		// dividerLocation starts at -1, so the computed fallback is used when no value is stored
		// (first start) or the stored value is negative.
		if (dividerLocation > -1) {
			splitPane.setDividerLocation(dividerLocation);
		} else {
			splitPane.setDividerLocation(
					splitPane.getSize().height - splitPane.getInsets().right - splitPane.getDividerSize() - HOEHE_HILFE_PANE_INIT);
		}
		// A stored hidden state removes the split pane right after it has been positioned.
		if (!helpIsVisible)
			sprichworte.hideSplitPane();
		scrollerWithTextPaneHilfe.goTop();
	}

	public static void initScrollerWithTextPane() {
		// Matches the preferred width of the help text to the current frame width.
		scrollerWithTextPaneHilfe.setPreferredWidth((int) mainFrame.getSize().getWidth());
	}

	public static void swapHelp() {
		if (helpIsVisible)
			sprichworte.hideSplitPane();
		else
			sprichworte.showSplitPane();
	}

	/**
	 * The live divider position is saved first, so showSplitPane can put it back. The tabs then
	 * move out of the split pane into the frame centre, the help button switches to "show", and
	 * the frame is refreshed.
	 */
	private void hideSplitPane() {
		dividerLocation = splitPane.getDividerLocation();
		splitPane.removeAll();
		mainFrame.remove(splitPane);
		mainFrame.add(tabbedPane, BorderLayout.CENTER);
		actionHelp.putValue(Action.LARGE_ICON_KEY, Tools.getImageIcon(Sprichworte.class, HELP_IMG));
		actionHelp.putValue(Action.SHORT_DESCRIPTION, HILFE_ZEIGEN);
		Tools.updateButton(GuiBasic.btHelp, actionHelp);
		helpIsVisible = false;
		refresh();
	}

	/**
	 * Rebuilds the split pane around the same tabs and help panel, restores the divider saved by
	 * hideSplitPane, and switches the help button back to "close".
	 */
	private void showSplitPane() {
		mainFrame.remove(tabbedPane);
		createSplitPane();
		splitPane.setDividerLocation(dividerLocation);
		actionHelp.putValue(Action.LARGE_ICON_KEY, Tools.getImageIcon(Sprichworte.class, NO_HELP_IMG));
		actionHelp.putValue(Action.SHORT_DESCRIPTION, HILFE_SCHLIESSEN);
		Tools.updateButton(GuiBasic.btHelp, actionHelp);
		helpIsVisible = true;
		refresh();
	}

	/**
	 * The toolbar starts vertical. The listener only reacts when the parent of the toolbar changes
	 * while it is floating, which is the moment Swing moves it into its floating window.
	 */
	private static void createToolBar() {
		toolBar = new JToolBar(SwingConstants.VERTICAL);

		// Schwebende Toolbar in einem Dialog ohne Fensterrahmen anzeigen
		HierarchyListener hierarchyListener = new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0)
					return;
				JToolBar bar = (JToolBar) e.getComponent();
				if (!((BasicToolBarUI) bar.getUI()).isFloating())
					return;
				Window topLevel = SwingUtilities.windowForComponent(bar);
				if (topLevel == null)
					return;
				Rectangle oldBounds = topLevel.getBounds();
				System.out.println(topLevel.getBounds());
				// setUndecorated is allowed only on a window that is not displayable, so the
				// window is disposed first. The bounds saved before are then set again and the
				// window is shown without a frame. The cast relies on the floating window being a
				// JDialog.
				topLevel.dispose();
				((JDialog) topLevel).setUndecorated(true);
				topLevel.setBounds(oldBounds);
				topLevel.setVisible(true);
				System.out.println(topLevel.getBounds());
				setFloatingToolbarSize();
			}

		};
		toolBar.addHierarchyListener(hierarchyListener);
	}

	/**
	 * Every button is followed by a 10-pixel gap along the current orientation: vertical on a
	 * vertical toolbar, horizontal otherwise.
	 */
	public static void addToToolBar(JButton bt) {
		Dimension abstand;
		if (toolBar.getOrientation() == SwingConstants.VERTICAL)
			abstand = new Dimension(0, 10);
		else
			abstand = new Dimension(10, 0);
		toolBar.add(bt);
		toolBar.addSeparator(abstand);
		toolBar.validate();
	}

	public static void addSeparatorToToolBar(Dimension... abstand) {
		toolBar.addSeparator(Tools.getOpt(abstand));
	}

	/**
	 * Like the gap in addToToolBar, but 20 pixels, along whichever axis matches the toolbar
	 * orientation.
	 */
	public static void addTopSeparatorToToolBar() {
		Dimension abstand;
		if (toolBar.getOrientation() == SwingConstants.VERTICAL)
			abstand = new Dimension(0, 20);
		else
			abstand = new Dimension(20, 0);
		toolBar.addSeparator(abstand);
	}

	/**
	 * Called when the toolbar is refilled for another tab, so buttons from the previous GUI do not
	 * remain.
	 */
	public static void clearToolBar() {
		toolBar.removeAll();
		toolBar.validate();
	}

	static void refreshToolBar() {
		toolBar.validate();
	}

	/**
	 * Growing the frame by one pixel and shrinking it again makes it resize twice, which lays out
	 * and repaints the new content. The frame ends at its starting width.
	 */
	static void refresh() {
		toolBar.validate();
		mainFrame.validate();
		mainFrame.repaint();
		mainFrame.setSize(mainFrame.getWidth() + 1, mainFrame.getHeight());
		mainFrame.setSize(mainFrame.getWidth() - 1, mainFrame.getHeight());
	}

	/**
	 * The status text counts all items and the checked ones. For example, 3 items with 2 checked
	 * gives "3 Einträge, 2 gewählt", 1 item gives "1 Eintrag, …", and 0 items leaves "Kein
	 * Eintrag". A null list changes nothing.
	 */
	static void showAnzahlAndCheckActions(ScrollPaneButtonsAndList<Sprichwort> pn, StatusPanel statusPanel) {
		if (pn == null)
			return;
		int anz = pn.getItemCount();
		int anzSelected = pn.getCheckedItemsCount();
		String message = "Kein Eintrag";
		switch (anz) {
		case 0:
			break;
		case 1:
			message = String.format("1 Eintrag, %d gewählt", anzSelected);
			break;
		default:
			message = String.format("%d Einträge, %d gewählt", anz, anzSelected);
			break;
		}
		statusPanel.setStatusLabel(0, message);
		// Favourites and unwanted proverbs among the checked items are counted, so that each bulk
		// action is enabled only when it has something to act on.
		int anzFavoriten = 0;
		int anzUnschoene = 0;
		ArrayList<Sprichwort> checkedItems = pn.getCheckedItems();
		for (Sprichwort sprichwort : checkedItems) {
			if (sprichwort.isFavorit())
				anzFavoriten++;
			if (sprichwort.isUnschoen())
				anzUnschoene++;
		}
		boolean hasFavoriten = (anzFavoriten > 0);
		boolean hasUnschoene = (anzUnschoene > 0);
		boolean anzSelectedGroesserNull = (anzSelected > 0);
		GuiSprichworteMain.actionAusListeLoeschen.setEnabled(anzSelectedGroesserNull);
		actionListeSpeichern.setEnabled(anzSelectedGroesserNull);
		actionListeDrucken.setEnabled(anzSelectedGroesserNull);
		// Setting a mark needs at least one checked item that has neither mark. For example, 5
		// checked with 2 favourites and 1 unwanted gives 5 - 2 - 1 = 2, so both actions are
		// enabled.
		GuiSprichworteMain.actionFavoritenSetzen.setEnabled((anzSelected - anzFavoriten - anzUnschoene) > 0);
		GuiSprichworteMain.actionUnschoeneSetzen.setEnabled((anzSelected - anzFavoriten - anzUnschoene) > 0);
		actionFavoritenLoeschen.setEnabled(anzSelectedGroesserNull && hasFavoriten);
		actionUnschoeneLoeschen.setEnabled(anzSelectedGroesserNull && hasUnschoene);
		actionCopy.setEnabled(anzSelectedGroesserNull);
		// The single-item actions follow the selected item rather than the checked ones. Setting a
		// favourite or unwanted mark is offered only when the item carries neither mark.
		Sprichwort aktSprichwort = pn.getSelectedItem();

		actionFavoritenLoeschenEinzeln.setEnabled(aktSprichwort != null && aktSprichwort.isFavorit());
		actionFavoritenSetzenEinzeln
				.setEnabled(aktSprichwort != null && !aktSprichwort.isFavorit() && !aktSprichwort.isUnschoen());
		actionUnschoeneLoeschenEinzeln.setEnabled(aktSprichwort != null && aktSprichwort.isUnschoen());
		actionUnschoeneSetzenEinzeln
				.setEnabled(aktSprichwort != null && !aktSprichwort.isUnschoen() && !aktSprichwort.isFavorit());
	}

	/**
	 * Bulk actions run on aktGui at the time they fire. Single-item actions go through
	 * doActionEinzeln. HTML_ANKER stores a help anchor value with the action.
	 */
	private static void createActions() {
		actionListeSpeichern = new AbstractAction(LISTE_SPEICHERN,
				Tools.getImageIcon(Sprichworte.class, LISTE_SPEICHERN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				aktGui.saveItems();
			}
		};
		// These use the meta modifier, which is the Command key on macOS. The favourite, unwanted,
		// help and tooltip actions below use Ctrl.
		actionListeSpeichern.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.META_DOWN_MASK));
		actionListeSpeichern.putValue(Action.SHORT_DESCRIPTION, LISTE_SPEICHERN);
		actionListeSpeichern.putValue(HTML_ANKER, ANKER_LISTE_SPEICHERN);
		// Save and print start disabled. showAnzahlAndCheckActions enables them once at least one
		// item is checked.
		actionListeSpeichern.setEnabled(false);

		actionListeDrucken = new AbstractAction(LISTE_DRUCKEN,
				Tools.getImageIcon(Sprichworte.class, LISTE_DRUCKEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				aktGui.printItems();
			}
		};
		actionListeDrucken.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.META_DOWN_MASK));
		actionListeDrucken.putValue(Action.SHORT_DESCRIPTION, LISTE_DRUCKEN);
		actionListeDrucken.putValue(HTML_ANKER, ANKER_LISTE_DRUCKEN);
		actionListeDrucken.setEnabled(false);

		actionCopy = new AbstractAction(ZWISCHENABLAGE,
				Tools.getImageIcon(Sprichworte.class, ZWISCHENABLAGE_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				aktGui.copyCheckedSprichworteToClipboard();
			}
		};
		actionCopy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.META_DOWN_MASK));
		actionCopy.putValue(Action.SHORT_DESCRIPTION, ZWISCHENABLAGE);
		actionCopy.putValue(HTML_ANKER, ANKER_ZWISCHENABLAGE);

		actionCopyEinzeln = new AbstractAction(ZWISCHENABLAGE_EINZELN,
				Tools.getImageIcon(Sprichworte.class, ZWISCHENABLAGE_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.ZWISCHENABLAGE);
			}
		};
		actionCopyEinzeln.putValue(Action.SHORT_DESCRIPTION, ZWISCHENABLAGE_EINZELN);

		actionFavoritenLoeschen = new AbstractAction(FAVORITEN_LOESCHEN,
				Tools.getImageIcon(Sprichworte.class, FAVORITEN_LOESCHEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The second argument tells deleteItems whether the favourites tab itself is
				// active. The main list is then reloaded right away, and the counts of the active
				// GUI are updated.
				aktGui.deleteItems(guiFavoriten, aktGui.equals(guiFavoriten));
				guiMain.setChanged(true);
				guiMain.refresh();
				aktGui.showAnzahlAndCheckActions();
			}
		};
		actionFavoritenLoeschen.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		actionFavoritenLoeschen.putValue(Action.SHORT_DESCRIPTION, FAVORITEN_LOESCHEN);
		actionFavoritenLoeschen.putValue(HTML_ANKER, ANKER_KEIN_FAVORIT);

		actionUnschoeneLoeschen = new AbstractAction(UNSCHOENE_LOESCHEN,
				Tools.getImageIcon(Sprichworte.class, UNSCHOENE_LOESCHEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				aktGui.deleteItems(guiUnschoene, aktGui.equals(guiUnschoene));
				guiMain.setChanged(true);
				guiMain.refresh();
				aktGui.showAnzahlAndCheckActions();
			}
		};
		actionUnschoeneLoeschen.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
		actionUnschoeneLoeschen.putValue(Action.SHORT_DESCRIPTION, UNSCHOENE_LOESCHEN);
		actionUnschoeneLoeschen.putValue(HTML_ANKER, ANKER_UNSCHOEN_LOESCHEN);

		actionAusListeLoeschenEinzeln = new AbstractAction(AUS_LISTE_LÖSCHEN_EINZELN,
				Tools.getImageIcon(Sprichworte.class, AUS_LISTE_LÖSCHEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.LOESCHEN);
			}
		};
		actionAusListeLoeschenEinzeln.putValue(Action.SHORT_DESCRIPTION, AUS_LISTE_LÖSCHEN_EINZELN);

		actionFavoritenLoeschenEinzeln = new AbstractAction(FAVORITEN_LOESCHEN_EINZELN,
				Tools.getImageIcon(Sprichworte.class, FAVORITEN_LOESCHEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.FAVORIT_LOESCHEN);
			}
		};
		actionFavoritenLoeschenEinzeln.putValue(Action.SHORT_DESCRIPTION, FAVORITEN_LOESCHEN);

		actionUnschoeneLoeschenEinzeln = new AbstractAction(UNSCHOENE_LOESCHEN_EINZELN,
				Tools.getImageIcon(Sprichworte.class, UNSCHOENE_LOESCHEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.UNSCHOEN_LOESCHEN);
			}
		};
		actionUnschoeneLoeschenEinzeln.putValue(Action.SHORT_DESCRIPTION, UNSCHOENE_LOESCHEN_EINZELN);

		actionUnschoeneSetzenEinzeln = new AbstractAction(UNSCHOENE_SETZEN_EINZELN,
				Tools.getImageIcon(Sprichworte.class, UNSCHOENE_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.UNSCHOEN_SETZEN);
			}
		};
		actionUnschoeneSetzenEinzeln.putValue(Action.SHORT_DESCRIPTION, UNSCHOENE_SETZEN_EINZELN);

		actionFavoritenSetzenEinzeln = new AbstractAction(FAVORITEN_MARKIEREN_EINZELN,
				Tools.getImageIcon(Sprichworte.class, FAVORITEN_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doActionEinzeln(actionArt.FAVORIT_SETZEN);
			}
		};
		actionFavoritenSetzenEinzeln.putValue(Action.SHORT_DESCRIPTION, FAVORITEN_SETZEN);

		// The icon and tooltip say "close" because helpIsVisible starts true. hideSplitPane and
		// showSplitPane switch both values after that.
		actionHelp = new AbstractAction(HILFE_ZEIGEN, Tools.getImageIcon(Sprichworte.class, NO_HELP_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				swapHelp();
			}
		};
		actionHelp.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
		actionHelp.putValue(Action.SHORT_DESCRIPTION, HILFE_SCHLIESSEN);
		actionHelp.putValue(HTML_ANKER, ANKER_HILFE);

		actionShowTooltips = new AbstractAction(TOOLTIPS_ZEIGEN, Tools.getImageIcon(Sprichworte.class, TOOLTIP_IMG)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The old global value decides the new one. After tooltips are switched off, the
				// icon shows NO_TOOLTIP_IMG. Swing's shared ToolTipManager is enabled or disabled
				// to match the new state.
				boolean isGlobalShowTooltips = ToolTipDialog.isGlobalShowTooltips();
				ToolTipDialog.setGlobalShowTooltips(!isGlobalShowTooltips);
				if (isGlobalShowTooltips)
					actionShowTooltips.putValue(Action.SMALL_ICON, Tools.getImageIcon(Sprichworte.class, NO_TOOLTIP_IMG));
				else
					actionShowTooltips.putValue(Action.SMALL_ICON, Tools.getImageIcon(Sprichworte.class, TOOLTIP_IMG));
				ToolTipManager.sharedInstance().setEnabled(!isGlobalShowTooltips);
			}
		};
		actionShowTooltips.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		actionShowTooltips.putValue(Action.SHORT_DESCRIPTION, TOOLTIPS_ZEIGEN);
		actionShowTooltips.putValue(HTML_ANKER, ANKER_TOOLTIPS);
	}

	/**
	 * Does nothing unless the toolbar floats. One of four sizes is chosen: for example, a
	 * horizontal toolbar on the favourites tab gets 257×36. When that size differs from the
	 * current one, the toolbar is revalidated and its parent validated. The chosen size itself is
	 * not set on the toolbar here.
	 */
	private static void setFloatingToolbarSize() {
		if (!((BasicToolBarUI) toolBar.getUI()).isFloating())
			return;
		boolean horizontal = (toolBar.getOrientation() == SwingConstants.HORIZONTAL);
		Dimension oldDim = toolBar.getSize();
		Dimension newDim;
		if (horizontal)
			if (aktGui.equals(guiMain)) {
				newDim = TOOLBAR_DIM_HORIZ_GROSS;
			} else {
				newDim = TOOLBAR_DIM_HORIZ_KLEIN;
			}
		else {
			if (aktGui.equals(guiMain)) {
				newDim = TOOLBAR_DIM_VERTIK_GROSS;
			} else {
				newDim = TOOLBAR_DIM_VERTIK_KLEIN;
			}
		}
		if (!newDim.equals(oldDim)) {
			toolBar.revalidate();
			Container parent = toolBar.getParent();
			System.out.println("oldDim: " + oldDim + ", newDim: " + newDim + ", parent: " + parent);
			if (parent != null)
				parent.validate();
		}
	}

	/**
	 * Selects the branch in both switches of doActionEinzeln. Each single-item action passes its
	 * own constant.
	 */
	private enum actionArt {
		LOESCHEN, FAVORIT_SETZEN, UNSCHOEN_SETZEN, FAVORIT_LOESCHEN, UNSCHOEN_LOESCHEN, ZWISCHENABLAGE
	};

}
