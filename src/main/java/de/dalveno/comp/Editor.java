/*
 * Provides a Swing rich-text editor panel: a JTextPane driven by an RTFEditorKit, with a ruler, a
 * formatting toolbar, optional new/open/save/print buttons, a shared Edit menu and a popup menu.
 * Each load or new-document path replaces the document field doc, refreshes the toolbar through
 * showAttributes, re-attaches the undoer and adds the document listener; the load paths also apply
 * saved tab sets and images. Tab sets and images are kept as serialized lists, either in side
 * files under the user's home folder or in caller-supplied streams. The host gates open and save,
 * and receives errors and change notices, through I_Editor.
 */
package de.dalveno.comp;

import de.dalveno.dialg.DialogExt;
import de.dalveno.dialg.FileFilterExtension;
import de.dalveno.dialg.FindDialog;
import de.dalveno.dialg.FontDialog;
import de.dalveno.dialg.ParagraphDialog;
import de.dalveno.tools.ActionCommand;
import de.dalveno.tools.ActionExt;
import de.dalveno.tools.FileUtils;
import de.dalveno.tools.IconWithTags;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Acts as its own caret listener, find-dialog callback and undo callback, so caret moves, replace
 * errors and undo-state changes all come back into this panel.
 */
@SuppressWarnings({ "deprecation", "serial" })
public class Editor extends JPanel implements CaretListener, FindDialog.I_FindDialog, I_Undoer {
	
    // Texte der Buttons und Actions:
    private static final String NEUES_DOKUMENT = "Neues Dokument";
    private static final String BILD_LADEN = "Bild laden...";
    private static final String TEXT_FARBE_DIALOG = "Text-Farbe...";
    private static final String ABSATZ_DIALOG = "Absatz...";
    private static final String SPEICHERN = "Speichern...";
    private static final String OEFFNEN = "Öffnen...";
	private static final String ES_IST_EIN_FEHLER_BEIM_DRUCKEN_AUFGETRETEN = "Es ist ein Fehler beim Drucken aufgetreten!";
	
	/** IMG_ACTION: Bilddateien der Actions und Buttons  */
	private static final String IMG_ACTION_TEXT_BACKGROUND = "tb_font_hintergrund.png";
	private static final String IMG_ACTION_TEXT_COLOR = "tb_font_farbe.png";
	private static final String IMG_ACTION_PARAGRAPH = "tb_paragraph.jpg";
	private static final String IMG_ACTION_FONT = "tb_font.jpg";
	private static final String IMG_ACTION_JUSTIFY = "align-justify.jpg";
	private static final String IMG_ACTION_RIGHT = "align-right.jpg";
	private static final String IMG_ACTION_CENTER = "align-center.jpg";
	private static final String IMG_ACTION_LEFT = "align-left.jpg";
	private static final String IMG_ACTION_ITALIC = "tb_italic.gif";
	private static final String IMG_ACTION_BOLD = "tb_bold.gif";
	private static final String IMG_ACTION_IMAGE = "image18.png";
	private static final String IMG_ACTION_OPEN = "file18.png";
	private static final String IMG_ACTION_SAVE = "save18.png";
	private static final String IMG_ACTION_NEW = "file-add18.png";
	private static final String IMG_ACTION_PRINT = "printer18.png";

	private static final long serialVersionUID = 1L;
	private static final String RTF_DOKUMENT_OEFFNEN = "RTF-Dokument öffnen...";
	private static final String RTF_DOKUMENT_ODER_FORMULAR_OEFFNEN = "RTF-Dokument oder Formular öffnen..";
	private static final String RTF_DOKUMENT_SPEICHERN = "RTF-Dokument speichern...";
	private static final String RTF_DOKUMENT_ODER_FORMULAR_SPEICHERN = "RTF-Dokument oder Formular speichern...";
    private static final String DRUCKEN = "Drucken..";
	private static final String FONT_DIALOG = "Font...";
	private static final String ABSATZ = "Absatz...";
	private static final String TEXT_FARBE = "Text-Farbe...";
	private static final String HINTERGRUND_FARBE = "Hintergrund-Farbe...";
	public static final String MENU_ITEM_BEARBEITEN = "Bearbeiten";
	
	/** Interface für Editor  */
	public interface I_Editor extends I_CanUndoRedo {
		/** Das Interface I_Editor beschreibt ein paar Call-backs für das Programm, in welches der Editor eingebettet ist.<br>
		 * Bevor Dokument geöffnet wird, wird per Call-back <code><b>shallEditorOpen</b></code> abgefragt, ob das Editor-Dokument geöffnet werden soll.<br>
		 * Bevor Dokument gespeichert wird, wird per Call-back <code><b>shallEditorSave</b></code> abgefragt, ob das Editor-Dokument gespeichert werden soll.<br>
		 * Wird das Editor-Dokument geändert, wird per Call-back <code><b>onEditorChanged</b></code> gemeldet, ob das Dokument geändert wurde.<br>
		 * Wird das Editor-Dokument geladen, wird per Call-back <code><b>onFileLoaded</b></code> gemeldet, dass das Dokument aus Datei geladen wurde.<br> 
		 *
		 */
		public boolean shallEditorOpen();
		/**
		 * Receives the RTF bytes and the serialized tab and icon lists that save() built;
		 * returning false ends save() before the file dialog opens, returning true lets the editor
		 * go on to write a file the user picks.
		 */
		public boolean shallEditorSave(byte[] rtfBytes, byte[] tabBytes, byte[] iconBytes);
		/**
		 * Gets every error that handleException routes here, already wrapped in an
		 * EditorException; the editor reports it this way and does not throw it.
		 */
		public void onEditorException(EditorException exception);
		/**
		 * Called from checkChanged with changed equal to the undoer's canUndo, so undoing all
		 * edits reports false again.
		 */
		public default void onEditorChanged(Editor editor, boolean changed) {}
		public default void onFileLoaded() {}
	}

	// %s takes the file name without extension, so "brief.rtf" in any folder maps to
	// "<Benutzerordner>/brief.tabs". RTF files with the same base name share one tab file and one
	// image file.
	private static final String TAB_PFAD = System.getProperty("user.home") + "/%s.tabs";
	private static final String IMAGE_PFAD = System.getProperty("user.home") + "/%s.imgs";

	/** erlaubte Klassen beim Lesen gespeicherter Tabs/Bilder */
	private static final String TABS_UND_BILDER_KLASSEN = "java.util.ArrayList;java.lang.*;java.awt.**;javax.swing.**;javax.accessibility.**;de.dalveno.**;!*";
	
	// Passed to showFindDialog, which maps false to dialog index 0 and true to index 1.
	private static final boolean DIALOG_FINDEN = false;
	private static final boolean DIALOG_ERSETZEN = true;

	/** Actions  */
	private static AbstractAction actionAusschneiden;
	// The static actions are rebuilt by every Editor constructor, so the latest editor's instances
	// replace them; the Edit menu and each popup menu keep the action objects that existed when
	// they were built.
	private static AbstractAction actionBackGround;
	private AbstractAction actionDrucken;
	private static AbstractAction actionEinfuegen;
	private static AbstractAction actionForeGround;
	private static AbstractAction actionFormat;
	private static AbstractAction actionKopieren;
	private static AbstractAction actionLoadImage;
	private AbstractAction actionNew;
	private static AbstractAction actionOpen;
	private static AbstractAction actionParagraph;
	private AbstractAction actionSave;
	private AbstractAction actionFind;
	private AbstractAction actionReplace;
	private AbstractAction actionFett;
	private ActionExt actionKursiv;
	
	private ActionToggleButton btCenter;
	private ActionToggleButton btFett;
	private ActionToggleButton btJustified;
	private ActionToggleButton btKursiv;
	private ActionToggleButton btLeft;
	private ActionToggleButton btRight;
	// Class of the main frame; toolbar icon images are looked up relative to it and it is passed
	// into every EditorException message.
	private final Class<?> klasse;
	// Set from the character at the caret by showAttributes and used as the starting colour of the
	// text and background colour choosers.
	private Color hintergrundFarbe;
	private Color textFarbe;

	private DefaultStyledDocument doc;
	
	private FindDialog findDialog;
	protected FontDialog fontDialog;
	private final I_Editor interf;
	
	private final RTFEditorKit rtfKit = new RTFEditorKit();
	
	private Undoer unDoer;
	private JComboBox<String> cbFonts;
	private JComboBox<String> cbSizes;
	private final JFileChooser fileChooser;
	private final JFileChooser fileChooserImages;
	
	private final JFrame mainFrame;
	
	private final JLabel lbDatei;
	private JPopupMenu popupMenu;
	private final JTextPane textPane;
	
	private static JMenu menuEdit;
	// Last font size and name shown in the combo boxes; showAttributes compares against them so a
	// combo box is only set when the value really changes.
	private int fontSize = 0;
	private String fontName = "";
	private String druckTitel = "";
	private final boolean doShowActionButtons;

	private boolean skipUpdate; // verhindert, dass das Anzeigen der Attribute diese wieder setzt

	// name ist nur für toString gedacht.
	private final String name;
	// Alias of this, used from the anonymous focus listener and from setDruckTitel.
	private final Editor editor = this;
	private SmallButton btSave;

	private TextFieldDocumentListener textFieldListener;

	private final Ruler ruler;

	// Static, so only the first Editor built with a menu bar adds the Edit menu; later editors
	// skip createMenuBar even when they receive a menu bar.
	private static boolean menuBarCreated = false;

	/**
	 * Konstruktor: erzeugt ein Editorfenster ohne Menü und ohne Datei-Buttons
	 * 
	 * @param name          - Name für toString
	 * @param mainFrame     - Hauptfenster
	 * @param aInterf       - zum Abprüfen der Möglichkeit, den Editor zu öffnen
	 */

	public Editor(String name, JFrame mainFrame, I_Editor aInterf) {
		this(name, mainFrame, null, aInterf, false);
	}

	/**
	 * Konstruktor: erzeugt ein Editorfenster
	 * 
	 * @param menuBar           - Menüleiste, in die das Menü "Bearbeiten" eingefügt wird
	 * @param aInterf           - Call-backs
	 * @param showActionButtons - zeigt Buttons für Neu, Öffnen, Speichern und Drucken
	 */
	public Editor(String name, JFrame mainFrame, JMenuBar menuBar, I_Editor aInterf, boolean showActionButtons) {
		this.name = name;
		this.setLayout(new BorderLayout());
		// mainFrame must not be null, since its class is read here.
		klasse = mainFrame.getClass();
		interf = aInterf;
		this.mainFrame = mainFrame;
		doShowActionButtons = showActionButtons;

		textPane = new JTextPane();

        // rtfKit is both the pane's editor kit and the reader and writer for every RTF load, save
        // and paste in this class.
        textPane.setEditorKit(rtfKit);
	    textPane.setCaretPosition(0);
	    textPane.setMargin(new Insets(5, 5, 5, 5));
	    // The doc field stays separate from the pane's own document until actionNew at the end of
	    // the constructor puts a document on the pane; until then showAttributes reads this empty
	    // document.
	    doc = new DefaultStyledDocument(new StyleContext());

		JScrollPane scrollPane = new JScrollPane(textPane);
		// With default GridBag constraints the scroll pane is not stretched beyond its preferred
		// size. The page size is set on the viewport, not on the text pane, so the text pane's
		// height follows its lines and a line that grows moves the next ones down.
		scrollPane.getViewport().setPreferredSize(new Dimension(595, 839));
		scrollPane.setMinimumSize(new Dimension(595, 839));
		
		// Every caret move calls caretUpdate, which mirrors the attributes at the selection mark
		// into the toolbar.
		textPane.addCaretListener(this);

		// On focus the host gets this editor and its current undoer; unDoer is read at that
		// moment, so it reflects the latest addUndoer call.
		FocusListener flst = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (interf != null)
					interf.onGotFocus(editor, unDoer);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}

		};
		textPane.addFocusListener(flst);

		createActions();
		// createActions must run first because the menu, toolbar and popup menu all take the
		// action objects it builds.
		if (menuBar != null && !menuBarCreated)
			createMenuBar(menuBar);

		JPanel pnToolBarUndDateiLabel;
		lbDatei = new JLabel("");
		Tools.setFontsize(lbDatei, 10);
		pnToolBarUndDateiLabel = new JPanel(new BorderLayout());
		pnToolBarUndDateiLabel.add(lbDatei, BorderLayout.NORTH);
		pnToolBarUndDateiLabel.add(createToolBar(), BorderLayout.CENTER);
		this.add(pnToolBarUndDateiLabel, BorderLayout.NORTH);

		JPanel pnRulerAndScrollPane = new JPanel(new BorderLayout());
		JPanel pnScrollPane = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		pnScrollPane.add(scrollPane, c);
		// The ruler is bound to the text pane here; loadFromDBStream binds it again after
		// replacing the document.
		ruler = new Ruler(textPane);
		pnRulerAndScrollPane.add(ruler, BorderLayout.NORTH);
		pnRulerAndScrollPane.add(pnScrollPane, BorderLayout.WEST);
		this.add(pnRulerAndScrollPane, BorderLayout.WEST);

		textPane.setCaretPosition(0);
		// Needs the toolbar combo boxes and toggle buttons created above; with an empty document
		// the attributes at offset 0 are the defaults.
		showAttributes(0);

		fileChooser = new JFileChooser();
		FileFilterExtension rtfFilter = new FileFilterExtension("rtf", "RTF-Dateien");
		fileChooser.setFileFilter(rtfFilter);
		FileFilterExtension gifFilter = new FileFilterExtension("gif", "GIF-Bilder");
		FileFilterExtension jpgFilter = new FileFilterExtension("jpg", "JPG-Bilder");
		FileFilterExtension pngFilter = new FileFilterExtension("png", "PNG-Bilder");

		fileChooserImages = new JFileChooser();
		fileChooserImages.addChoosableFileFilter(gifFilter);
		fileChooserImages.addChoosableFileFilter(jpgFilter);
		fileChooserImages.addChoosableFileFilter(pngFilter);
		// Images are chosen through three extension filters with JPG preselected; RTF files go
		// through the single RTF filter set above.
		fileChooserImages.setFileFilter(jpgFilter);

		textFarbe = textPane.getForeground();
		hintergrundFarbe = textPane.getBackground();
		druckTitel = "";
		createPopupMenu();
		// The popup is shown only when mousePressed reports the platform's popup trigger.
		textPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				if (me.isPopupTrigger() && popupMenu != null)
					popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
			}
		});
		// Runs the New action last so the editor starts with an empty document on the pane, a
		// fresh undoer and the document listener; it relies on the toolbar and popup built above.
		actionNew.actionPerformed(null);
	}

	// Attaches the shared TextFieldDocumentListener to the current doc; its command re-reads the
	// attributes at the caret mark after each document change, keeping the toolbar in step with
	// typed or pasted text. Must be called after every doc replacement, since a new document
	// starts without this listener.
	private void setTextFieldDocumentListener() {
		// Created once per Editor; later calls keep the first listener and add it to the new doc.
		if (textFieldListener == null) {
			ActionCommand actionCommand = new ActionCommand() {
				@Override
				public void execute() {
					Caret caret = textPane.getCaret();
					int pos = caret.getMark();
					Outp.sysOut("           Textfield changed at pos " + pos);
					Editor.this.showAttributes(pos);
				}				
			};
			textFieldListener = new TextFieldDocumentListener(actionCommand);
		}		
		doc.addDocumentListener(textFieldListener);
	}

	// Copies the character attributes and paragraph alignment at pos into the toolbar controls and
	// colour fields. Setting a combo box or toggle fires its listener, which reaches
	// setAttributeSet and returns at its skipUpdate check because the flag stays raised for the
	// whole method.
	private void showAttributes(int pos) {
		skipUpdate = true;
		AttributeSet attr = doc.getCharacterElement(pos).getAttributes();

		String fName = StyleConstants.getFontFamily(attr);
		// Example: the caret moves from Arial text to Times text; fName differs, fontName becomes
		// Times and the combo is set; moving further inside Times text leaves the combo untouched.
		if (!fontName.equals(fName)) {
			fontName = fName;
			cbFonts.setSelectedItem(fName);
		}

		int size = StyleConstants.getFontSize(attr);
		if (fontSize != size) {
			fontSize = size;
			cbSizes.setSelectedItem(Integer.toString(fontSize));
		}

		boolean bold = StyleConstants.isBold(attr);
		if (bold != btFett.isSelected())
			btFett.setSelected(bold);

		boolean italic = StyleConstants.isItalic(attr);
		if (italic != btKursiv.isSelected())
			btKursiv.setSelected(italic);

		textFarbe = StyleConstants.getForeground(attr);
        hintergrundFarbe = StyleConstants.getBackground(attr);

		// Alignment is read from the character element's attributes, which resolve through its
		// paragraph; a value outside the four constants leaves the button group as it was.
		int alignment = StyleConstants.getAlignment(attr);
		if (alignment == StyleConstants.ALIGN_LEFT)
			btLeft.setSelected(true);
		else if (alignment == StyleConstants.ALIGN_CENTER)
			btCenter.setSelected(true);
		else if (alignment == StyleConstants.ALIGN_RIGHT)
			btRight.setSelected(true);
		else if (alignment == StyleConstants.ALIGN_JUSTIFIED)
			btJustified.setSelected(true);
		skipUpdate = false;
	}

	// A null path is ignored and the current document stays in place.
	public void loadRTF(String datei) {
		if (datei != null)
			loadRTF(new File(datei));
	}

	/**
	 * ladet Datei und Tabs/Bilder
	 * 
	 * @param fileToRead    - Pfad und Dateiname
	 * 
	 * @return boolean      - false, wenn Fehler auftrat
	 */
	public boolean loadRTF(File fileToRead, File... fileWithSavedTabsAndImages) {
		// success stays false for a null file or any read error; the outer finally then puts the
		// text "Keine Datei" into the pane.
		boolean success = false;
		try {
			if (fileToRead != null) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					textPane.setContentType("text/rtf");
					// The RTF is read into a fresh document decoded as UTF-8, and that document
					// goes onto the pane only after the read has finished.
					doc = new DefaultStyledDocument(new StyleContext());
					try (Reader reader = new InputStreamReader(new FileInputStream(fileToRead), "UTF-8")) {
						rtfKit.read(reader, doc, 0);
					}
					textPane.setDocument(doc);
					// The optional second argument names the file whose base name selects the side
					// files; loading /tmp/x.rtf with saved/brief.rtf reads brief.tabs and
					// brief.imgs from the home folder.
					File savedFile = fileToRead;
					if (fileWithSavedTabsAndImages.length > 0)
						savedFile = fileWithSavedTabsAndImages[0];
					// Missing side files are only logged, so a plain RTF file loads without tabs
					// or images.
					applyTabsForFile(savedFile);
					applyImagesForFile(savedFile);
					showAttributes(0);
					// The undoer is attached only after tabs and images are placed, so those
					// changes are not recorded as edits; the existing unDoer is passed in and
					// therefore reused and restarted.
					addUndoer(unDoer);
					lbDatei.setText(fileToRead.toString());
					success = true;
					// The document listener is added last; the new document has no listeners until
					// here.
					setTextFieldDocumentListener();
				} catch (IOException i) {
					handleException(i);
				} catch (BadLocationException e) {
					handleException(e);
				} finally {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		} finally {
			if (!success)
				textPane.setText("Keine Datei");
		}
		return success;
	}

	/**
	 * ladet Datei, Tabs und Bilder aus InputStreams
	 * 
	 * @param input             - RTF, Tabs und Bilder
	 * @param formularName      - Formularname
	 * 
	 * @return boolean    - false, wenn Fehler auftrat
	 */

	@SuppressWarnings("unchecked")
	public boolean loadFromDBStream(InputStream[] input, String formularName) {
		// input[0] is the RTF, input[1] the serialized tab list and input[2] the serialized icon
		// list, the layout save() hands to shallEditorSave; a missing or null entry skips that
		// part.
		boolean success = false;
		if (input != null && input.length > 0 && input[0] != null) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				removeUndoers();
				textPane.setContentType("text/rtf");
				doc = new DefaultStyledDocument(new StyleContext());
				// reset() rewinds each stream to its mark, so the same streams can be loaded
				// again; a stream without mark/reset support throws an IOException here, which
				// ends in handleException.
				input[0].reset();
				Reader reader = new InputStreamReader(input[0], "UTF-8");
				rtfKit.read(reader, doc, 0);
				textPane.setDocument(doc);
				// success is set as soon as the RTF is on the pane, so a failure in the tab or
				// image part still counts as loaded and the finally block still refreshes the
				// toolbar and attaches the undoer.
				success = true;
				if (input.length > 1 && input[1] != null) {
					input[1].reset();
					ObjectInputStream in = createObjectInputStream(input[1]);
					ArrayList<TabSet> tabsArr = (ArrayList<TabSet>) in.readObject();
					in.close();
					if (tabsArr != null)
						placeTabs(tabsArr);
				}
				if (input.length > 2 && input[2] != null) {
					input[2].reset();
					ObjectInputStream in = createObjectInputStream(input[2]);
					ArrayList<IconWithTags> iconsArr = (ArrayList<IconWithTags>) in.readObject();
					in.close();
					if (iconsArr != null)
						placeImages(iconsArr);
				}
				setTextFieldDocumentListener();
				ruler.setTextPane(textPane);
			} catch (IOException i) {
				handleException(i);
			} catch (BadLocationException e) {
				handleException(e);
			} catch (ClassNotFoundException c) {
				// A ClassNotFoundException is reported with the form name instead of the exception
				// text.
				handleException("Fehler beim Lesen von Bildern/Tabs aus Datenbank<br> Formular: " + formularName);
			} catch (Exception e) {
				handleException(e);
			} finally {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				try {
					// These steps sit in finally so they run after partial failures too, but only
					// when the RTF part succeeded.
					if (success) {
						showAttributes(0);
						addUndoer(unDoer);
						lbDatei.setText("Formular aus Datenbank: " + formularName);
					}
				} catch (Exception e1) {
					handleException(e1);
				}
			}
		}
		return success;
	}

	// Restricts deserialization to the classes in TABS_UND_BILDER_KLASSEN; a rejected class makes
	// readObject throw an InvalidClassException, which is an IOException, so callers treat it like
	// a read error.
	private static ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
		ObjectInputStream in = new ObjectInputStream(is);
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(TABS_UND_BILDER_KLASSEN));
		return in;
	}

	// Errors go to the host callback if there is one, otherwise only the message goes to standard
	// error; nothing is rethrown, so every caller carries on after reporting.
	private void handleException(Exception e) {
		if (interf == null) {
			System.err.println(e.getMessage());
		} else {
			interf.onEditorException(new EditorException(e));
		}
	}

	private void handleException(String s) {
		if (interf == null) {
			System.err.println(s);
		} else {
			interf.onEditorException(new EditorException(s));
		}
	}


	/**
	 * Exception-Klasse für Editor
	 *
	 */
	public class EditorException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		/**
		 * Inner class so the message can be built with the main frame's class through
		 * Outp.getErrMI.
		 */
		public EditorException(String s) {
			super(Outp.getErrMI(s, klasse));
		}

		/**
		 * Only the message of the wrapped exception is kept; the exception itself is not attached
		 * as cause.
		 */
		public EditorException(Exception e) {
			super(Outp.getErrMI(e.getMessage(), klasse));
		}
	}

	/**
	 * liefert erzeugten Undoer zurück
	 */
	public Undoer getUnDoer() {
		return unDoer;
	}

	/**
	 * hängt Undoer an, löscht alte Undoer vorher
	 */
	public void addUndoer(Undoer...aUndoer) {
		// Every undoable-edit listener on doc is detached first, so after this call the document
		// has exactly one, the undoer set below.
		removeUndoers();
		// With no usable argument a new undoer is created; the load and new paths pass the current
		// unDoer, so it is created on the first New from the constructor and reused and restarted
		// for each later document.
		if (aUndoer == null || aUndoer.length == 0 || aUndoer[0] == null) {
			unDoer = new Undoer(this.getClass().getName(), this);
		} else {
			unDoer = aUndoer[0];
			unDoer.restart();
		}
		doc.addUndoableEditListener(unDoer);
	}

	public void removeUndoers() {
		// Removes all undoable-edit listeners on doc, whatever their type.
		for (UndoableEditListener undoableEditListener : doc.getUndoableEditListeners()) {
			doc.removeUndoableEditListener(undoableEditListener);
		}
	}

	public void setDocument(DefaultStyledDocument doc) {
		// Only the pane switches documents; the doc field, which all other methods edit and save,
		// keeps the previous document.
		textPane.setDocument(doc);
	}

	private void saveTabsToFile(File quelle, ArrayList<TabSet> tabs) {
		try {
			// Writes to the home folder under the RTF's base name, so saving brief.rtf writes
			// brief.tabs there, overwriting an earlier file of that name.
			String ziel = String.format(Editor.TAB_PFAD, FileUtils.getNameOhneExt(quelle));
			FileOutputStream fileOut = new FileOutputStream(ziel);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(tabs);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			handleException(i);
		}
	}

	// Same layout as saveTabsToFile, but writes the icon list to the .imgs file of the base name.
	private void saveImagesToFile(File quelle, ArrayList<IconWithTags> icons) {
		try {
			String ziel = String.format(Editor.IMAGE_PFAD, FileUtils.getNameOhneExt(quelle));
			FileOutputStream fileOut = new FileOutputStream(ziel);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(icons);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			handleException(i);
		}
	}

	// Das Bild steht am Leerzeichen (Zeichen-Element) im Absatz; gespeichert werden dessen Stelle
	// und die Ausrichtung des Absatzes.
	private ArrayList<IconWithTags> getImagesFromDoc() {
		// Walks every paragraph and each of its leaf elements; each leaf carrying an icon
		// attribute yields one entry with its start offset and the paragraph's alignment, in
		// document order. Example: an image as third character of a centred paragraph starting at
		// offset 10 gives pos 12 and ALIGN_CENTER.
		Element root = doc.getDefaultRootElement();
		ArrayList<IconWithTags> icons = new ArrayList<>();

		AttributeSet kindAttr = root.getAttributes();
		IconWithTags iconWithTag = null;
		int anzKinder = root.getElementCount();
		for (int i = 0; i < anzKinder; i++) {
			Element absatz = root.getElement(i);
			for (int j = 0; j < absatz.getElementCount(); j++) {
				Element kind = absatz.getElement(j);
				kindAttr = kind.getAttributes();
				Icon icon = StyleConstants.getIcon(kindAttr);
				if (icon != null) {
					int pos = kind.getStartOffset();
					int alignment = StyleConstants.getAlignment(absatz.getAttributes());
					iconWithTag = new IconWithTags(icon, pos, alignment);
					icons.add(iconWithTag);
				}
			}
		}
		return icons;
	}

	// Returns one entry per paragraph in document order, null where no tab set resolves, so
	// placeTabs can pair entries with paragraphs by index.
	private ArrayList<TabSet> getTabsFromDoc() {
		ArrayList<TabSet> tabs = new ArrayList<>();
		Element root = doc.getDefaultRootElement();

		AttributeSet attr = root.getAttributes();
		TabSet tabSet = StyleConstants.getTabSet(attr);

		int anzKinder = root.getElementCount();
		for (int i = 0; i < anzKinder; i++) {
			Element kind = root.getElement(i);

			attr = kind.getAttributes();
			tabSet = StyleConstants.getTabSet(attr);
			tabs.add(tabSet);
		}
		return tabs;
	}

	// Applies the tab list stored for the file's base name; no side file means no change.
	private void applyTabsForFile(File quelle) {
		ArrayList<TabSet> tabsArr = getTabsFromFile(quelle);
		if (tabsArr != null)
			placeTabs(tabsArr);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<TabSet> getTabsFromFile(File quelle) {
		// Returns null when the side file is missing, unreadable or rejected by the input filter;
		// only a ClassNotFoundException is reported to the host, the other cases are just logged.
		String tabFileName = String.format(Editor.TAB_PFAD, FileUtils.getNameOhneExt(quelle));
		ArrayList<TabSet> tabs = null;
		try {
			FileInputStream fileIn = new FileInputStream(tabFileName);
			ObjectInputStream in = createObjectInputStream(fileIn);
			tabs = (ArrayList<TabSet>) in.readObject();
			in.close();
			fileIn.close();
		} catch (IOException i) {
			Outp.sysOut("nicht vorhanden: " + tabFileName);
		} catch (ClassNotFoundException c) {
			handleException(new EditorException("Fehler beim Lesen von Tabs aus Datei:<br> " + tabFileName));
		}
		return tabs;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<IconWithTags> getImagesFile(File quelle) {
		// Same lookup as getTabsFromFile, for the .imgs file and the icon list.
		String imageFileName = String.format(Editor.IMAGE_PFAD, FileUtils.getNameOhneExt(quelle));
		ArrayList<IconWithTags> icons = null;
		try {
			FileInputStream fileIn = new FileInputStream(imageFileName);
			ObjectInputStream in = createObjectInputStream(fileIn);
			icons = (ArrayList<IconWithTags>) in.readObject();
			in.close();
			fileIn.close();
		} catch (IOException i) {
			Outp.sysOut("nicht vorhanden: " + imageFileName);
		} catch (ClassNotFoundException c) {
			handleException(new EditorException("Fehler beim Lesen von Bildern aus Datei:<br> " + imageFileName));
		}
		return icons;
	}

	private void applyImagesForFile(File quelle) {
		ArrayList<IconWithTags> iconsArr = getImagesFile(quelle);
		if (iconsArr != null)
			placeImages(iconsArr);
	}

	// Each icon goes back to its saved offset with ersetzen 1, replacing the space the RTF already
	// holds there, and its paragraph gets the saved alignment; entries without an icon are
	// skipped.
	private void placeImages(ArrayList<IconWithTags> iconsArr) {
		for (IconWithTags iconWithTag : iconsArr) {
			Icon icon = iconWithTag.getIcon();
			if (icon != null) {
				int pos = iconWithTag.getPos();
				int alignment = iconWithTag.getAlignment();
				showIcon(icon, pos, 1, alignment);
			}
		}
	}

	// Entries are paired with paragraphs by index, as getTabsFromDoc produced them. The last
	// paragraph element is not visited: with three paragraphs, entries 0 and 1 are applied. A list
	// shorter than the document throws inside the loop; the error is reported and the loop goes on
	// to the next paragraph.
	private void placeTabs(ArrayList<TabSet> tabsArr) {
		Element root = doc.getDefaultRootElement();
		int anzKinder = root.getElementCount();
		for (int i = 0; i < anzKinder - 1; i++) {
			try {
				Element kind = root.getElement(i);
				int start = kind.getStartOffset();
				int ende = kind.getEndOffset();
				TabSet tabs = tabsArr.get(i);
				// A null entry builds a copy of the paragraph's attributes without TabSet; a
				// non-null entry sets just that TabSet; both are merged into the paragraph without
				// the replace flag.
				if (tabs == null) {
					SimpleAttributeSet sas = new SimpleAttributeSet(kind.getAttributes());
					sas.removeAttribute(StyleConstants.TabSet);
					doc.setParagraphAttributes(start, ende - start, sas, false);
				} else {
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setTabSet(sas, tabs);
					doc.setParagraphAttributes(start, ende - start, sas, false);
				}
			} catch (Exception e) {
				handleException(e);
				System.err.println(e.getMessage());
			}
		}
	}

	// ersetzen: 1, wenn das Leerzeichen des Bildes schon im Text steht (geladenes RTF), sonst 0
	private void showIcon(Icon icon, int pos, int ersetzen, int...alignment) {
		if (icon == null || doc == null)
			return;
		// The icon travels as a character attribute on a single space, the form getImagesFromDoc
		// looks for when saving.
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, icon);
		try {
			// replace removes ersetzen characters at pos and inserts the space: with 0 it is a
			// plain insert, as at the caret, with 1 it swaps an existing character for the image.
			doc.replace(pos, ersetzen, " ", attr);
			// Nur die Ausrichtung gehört in den Absatz
			if (alignment.length > 0) {
				// Length 0 still reaches the paragraph containing pos, so only that paragraph's
				// alignment changes.
				MutableAttributeSet absatz = new SimpleAttributeSet();
				StyleConstants.setAlignment(absatz, alignment[0]);
				doc.setParagraphAttributes(pos, 0, absatz, false);
			}
		} catch (BadLocationException e) {
			handleException(e);
			System.err.println(pos);
		} catch (Exception e) {
			handleException(e);
		}
	}

	private JToolBar createToolBar() {

		JToolBar toolBar = new JToolBar();

		// File buttons exist only when requested; btSave then starts disabled and checkChanged
		// enables it once the undoer can undo.
		if (doShowActionButtons) {
	        SmallButton btNew = new SmallButton(actionNew, NEUES_DOKUMENT);
			toolBar.add(btNew);

			SmallButton btOpen = new SmallButton(actionOpen, interf == null ? RTF_DOKUMENT_OEFFNEN : RTF_DOKUMENT_ODER_FORMULAR_OEFFNEN);
			toolBar.add(btOpen);

	        btSave = new SmallButton(actionSave, interf == null ? RTF_DOKUMENT_SPEICHERN : RTF_DOKUMENT_ODER_FORMULAR_SPEICHERN);
			toolBar.add(btSave);
	        btSave.setEnabled(false);

			SmallButton btDrucken = new SmallButton(actionDrucken, DRUCKEN);
			toolBar.add(btDrucken);

			toolBar.addSeparator();

		}

		SmallButton invisibleBtReplace = SmallButton.getInvisibleButton(actionReplace);
		toolBar.add(invisibleBtReplace);

		SmallButton invisibleBtFind = SmallButton.getInvisibleButton(actionFind);
		toolBar.add(invisibleBtFind);

		String[] fontNames = FontDialog.getFontNames();

		cbFonts = new JComboBox<String>(fontNames);
		Tools.setFontsize(cbFonts, 10);
		cbFonts.setMaximumSize(cbFonts.getPreferredSize());
		ActionListener listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The chosen family goes through setAttributeSet, so it formats the selection or,
				// with no selection, the text typed next; while showAttributes runs it is ignored.
				fontName = cbFonts.getSelectedItem().toString();
				MutableAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setFontFamily(attr, fontName);
				setAttributeSet(attr);
				textPane.requestFocusInWindow();
			}
		};
		cbFonts.addActionListener(listener);
		toolBar.add(cbFonts);

		String[] fontSizes = FontDialog.getFontSizes();

		cbSizes = new JComboBox<String>(fontSizes);
		Tools.setFontsize(cbSizes, 10);
		cbSizes.setMaximumSize(cbSizes.getPreferredSize());
		// The size box is editable; text that is not an integer is ignored, e.g. "12" sets 12
		// points while "12pt" returns without change.
		cbSizes.setEditable(true);
		listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int fSize = 0;
				try {
					fSize = Integer.parseInt(cbSizes.getSelectedItem().toString());
				} catch (NumberFormatException ex) {
					return;
				}
				fontSize = fSize;
				MutableAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setFontSize(attr, fSize);
				setAttributeSet(attr);
				textPane.requestFocusInWindow();
			}
		};
		cbSizes.addActionListener(listener);
		toolBar.add(cbSizes);

		toolBar.addSeparator();

		btFett = new ActionToggleButton(actionFett, false);
		toolBar.add(btFett);

		btKursiv = new ActionToggleButton(actionKursiv, false);
		toolBar.add(btKursiv);

		listener = new ActionListener() {

			// Derives the alignment from whichever group button is selected; when none of left,
			// centre or right is, justified is used.
			private int getAlignment() {
				if (btLeft.isSelected())
					return StyleConstants.ALIGN_LEFT;
				if (btCenter.isSelected())
					return StyleConstants.ALIGN_CENTER;
				if (btRight.isSelected())
					return StyleConstants.ALIGN_RIGHT;
				return StyleConstants.ALIGN_JUSTIFIED;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				Outp.sysOut(e.getActionCommand());
				MutableAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setAlignment(attr, getAlignment());
				// Alignment is a paragraph attribute, so it is applied to every paragraph the
				// selection touches.
				setAttributeSet(attr, true);
				textPane.requestFocusInWindow();
			}
		};

		// The group keeps at most one alignment button selected, which getAlignment relies on when
		// it checks them in order.
		ButtonGroup bg = new ButtonGroup();

		btLeft = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_LEFT), false, "Links");
		bg.add(btLeft);
		toolBar.add(btLeft);

		btCenter = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_CENTER), false, "Zentriert");
		bg.add(btCenter);
		toolBar.add(btCenter);

		btRight = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_RIGHT), false, "Rechts");
		bg.add(btRight);
		toolBar.add(btRight);

		btJustified = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_JUSTIFY), false, "Blocksatz");
		bg.add(btJustified);
		toolBar.add(btJustified);

		// Left is selected before the listeners are attached, so this default applies no
		// attributes to the document.
		btLeft.setSelected(true);

		btLeft.addActionListener(listener);
		btCenter.addActionListener(listener);
		btRight.addActionListener(listener);
		btJustified.addActionListener(listener);

		toolBar.addSeparator();

		toolBar.addSeparator();
		SmallButton btFormat = new SmallButton(actionFormat, FONT_DIALOG);
		toolBar.add(btFormat);

		SmallButton btParagraph = new SmallButton(actionParagraph, ABSATZ);
		toolBar.add(btParagraph);

		toolBar.addSeparator();
		SmallButton btTextfarbe = new SmallButton(actionForeGround, TEXT_FARBE);
		toolBar.add(btTextfarbe);

		SmallButton btHintergrundfarbe = new SmallButton(actionBackGround, HINTERGRUND_FARBE);
		toolBar.add(btHintergrundfarbe);

		toolBar.addSeparator();

		SmallButton btBild = new SmallButton(actionLoadImage, Editor.BILD_LADEN);
		toolBar.add(btBild);

		return toolBar;
	}

	private void setAttributeSet(AttributeSet attr) {
		setAttributeSet(attr, false);
	}

	// Paragraph attributes cover each paragraph the selection touches; character attributes cover
	// the selected range, and with an empty selection they go into the kit's input attributes, so
	// only text typed afterwards gets them. Example: selection 4..9 with bold sets characters 4 to
	// 8; a bare caret at 4 leaves existing text unchanged.
	private void setAttributeSet(AttributeSet attr, boolean setParagraphAttributes) {
		// Returns while showAttributes is mirroring the document into the controls.
		if (skipUpdate)
			return;
		int startX = textPane.getSelectionStart();
		int finishX = textPane.getSelectionEnd();
		Outp.sysOut("xStart:" + startX + " xFinish:" + finishX);
		if (setParagraphAttributes) {
			doc.setParagraphAttributes(startX, finishX - startX, attr, false);
		} else {
			if (startX == finishX) {
				MutableAttributeSet inputAttributes = rtfKit.getInputAttributes();
				inputAttributes.addAttributes(attr);
			} else {
				doc.setCharacterAttributes(startX, finishX - startX, attr, false);
			}
		}
	}

	private void createActions() {
		actionNew = new AbstractAction("Neu", Tools.getImageIcon(klasse, IMG_ACTION_NEW)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The new document is put on the pane before the toolbar refresh, and the undoer
				// and listener are attached afterwards, so both land on this document.
				doc = new DefaultStyledDocument();
				textPane.setDocument(doc);
				showAttributes(0);
				addUndoer(unDoer);
				setTextFieldDocumentListener();
			}

		};
		// Accelerators here and in the actions below use the Meta modifier.
		actionNew.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.META_MASK));

		actionDrucken = new AbstractAction(DRUCKEN, Tools.getImageIcon(klasse, IMG_ACTION_PRINT)) {
			private static final long serialVersionUID = 1L;
			private boolean complete;

			@Override
			public void actionPerformed(ActionEvent e) {

				// A4, the native print dialog and the print title as job name are requested; a
				// failure while adding them is only logged and printing continues with what was
				// added.
				PrintRequestAttributeSet attr_set = new HashPrintRequestAttributeSet();

				try {
					attr_set.add(MediaSizeName.ISO_A4);
					attr_set.add(DialogTypeSelection.NATIVE);
					attr_set.add(new JobName(druckTitel, null));
				} catch (Exception e2) {
					Prot.add(e2.getLocalizedMessage(), ProtAndOutpParams.WITHCALLER, ProtAndOutpParams.SYSERR);
				}

				String message;
				try {
					// The print title is also placed on the system clipboard before the dialog
					// opens.
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(druckTitel), null);
					// print shows the dialog and runs interactively; it returns false when the
					// user cancels, which only changes the logged message.
					complete = textPane.print(null, null, true, null, attr_set, true);
					message = "Printing " + (complete ? "complete" : "cancelled");
				} catch (PrinterException ex) {
					message = ex.getMessage(); 
					handleException(ES_IST_EIN_FEHLER_BEIM_DRUCKEN_AUFGETRETEN);
				} catch (SecurityException ex) {
					message = ex.getMessage();
					handleException(ES_IST_EIN_FEHLER_BEIM_DRUCKEN_AUFGETRETEN);
				}
				Outp.sysOut(message);
			}
		};
		actionDrucken.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.META_MASK));

		actionOpen = new AbstractAction(OEFFNEN, Tools.getImageIcon(klasse, IMG_ACTION_OPEN)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The host can veto opening before the file dialog appears.
				if (interf != null) {
					if (!interf.shallEditorOpen()) {
						return;
					}
				}
				if (fileChooser.showOpenDialog(Editor.this) == JFileChooser.APPROVE_OPTION) {
					repaint();
					loadRTF(fileChooser.getSelectedFile());
					// onFileLoaded is called after any approved choice, whatever loadRTF returned.
					if (interf != null)
						interf.onFileLoaded();
				}
			}

		};
		actionOpen.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.META_MASK));

		actionSave = new AbstractAction(SPEICHERN, Tools.getImageIcon(klasse, IMG_ACTION_SAVE)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}

		};
		actionSave.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.META_MASK));

		actionFormat = new AbstractAction(FONT_DIALOG, Tools.getImageIcon(klasse, IMG_ACTION_FONT)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				repaint();
				Caret caret = textPane.getCaret();
				// The dialog starts from the attributes of the character at the selection mark; OK
				// applies its result the way the toolbar does and then refreshes the controls from
				// that same position.
				int pos = caret.getMark();
				AttributeSet attr = doc.getCharacterElement(pos).getAttributes();

				FontDialog fontDialog = new FontDialog(mainFrame, attr);
				if (fontDialog.show() == DialogExt.DialogResult.OK) {
					setAttributeSet(fontDialog.getAttributes());
					showAttributes(pos);
				}
			}

		};

		actionParagraph = new AbstractAction(ABSATZ_DIALOG, Tools.getImageIcon(klasse, IMG_ACTION_PARAGRAPH)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Caret caret = textPane.getCaret();
				int pos = caret.getMark();
				// Paragraph attributes at the mark seed the dialog, and the result is applied to
				// every paragraph the selection touches.
				AttributeSet attr = doc.getParagraphElement(pos).getAttributes();
				ParagraphDialog paragraphDialog = new ParagraphDialog(mainFrame, attr);
				if (paragraphDialog.show() == DialogExt.DialogResult.OK) {
					setAttributeSet(paragraphDialog.getAttributes(), true);
					showAttributes(textPane.getCaretPosition());
				}
			}

		};

		actionForeGround = new AbstractAction(TEXT_FARBE_DIALOG, Tools.getImageIcon(klasse, IMG_ACTION_TEXT_COLOR)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts from the colour last read by showAttributes; a null result means the
				// chooser was cancelled and nothing changes.
				Color color = JColorChooser.showDialog(textPane, "Text-Farbe", textFarbe);
				if (color != null) {
					MutableAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setForeground(attr, color);
					setAttributeSet(attr);
				}
			}

		};

		actionBackGround = new AbstractAction("Hintergrund-Farbe", Tools.getImageIcon(klasse, IMG_ACTION_TEXT_BACKGROUND)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(textPane, "Hintergrund-Farbe...", hintergrundFarbe);
				if (color != null) {
					MutableAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setBackground(attr, color);
					setAttributeSet(attr);
				}
			}

		};

		actionLoadImage = new AbstractAction("Bild laden", Tools.getImageIcon(klasse, IMG_ACTION_IMAGE)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (fileChooserImages.showOpenDialog(Editor.this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File fChosen = fileChooserImages.getSelectedFile();
				Outp.sysOut(fChosen.toString());

				repaint();
				try {
					ImageIcon icon = new ImageIcon(fChosen.getPath());
					int w = icon.getIconWidth();
					int h = icon.getIconHeight();
					// ImageIcon reports -1 for width and height when the file could not be read as
					// an image, so a non-positive size ends with a warning.
					if (w <= 0 || h <= 0) {
						DialogExt.showWarnung(mainFrame, "Fehler beim Lesen des Bildes\n" + fChosen.getPath(),
								DialogExt.Params.TITLE.value("actionLoadImage"));
						return;
					}
					// The image is inserted at the caret with ersetzen 0, adding a space rather
					// than replacing one, and the paragraph alignment stays untouched.
					int pos = textPane.getCaretPosition();
					showIcon(icon, pos, 0);
					repaint();
				} catch (HeadlessException eh) {
					DialogExt.showWarnung(mainFrame, eh.getMessage(), DialogExt.Params.TITLE.value("actionLoadImage"));
				} catch (Exception ex) {
					DialogExt.showWarnung(mainFrame, ex.getMessage(), DialogExt.Params.TITLE.value("actionLoadImage"));
				}
			}

		};

		actionKopieren = new AbstractAction("Kopieren") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				textPane.copy();
			}

		};

		actionAusschneiden = new AbstractAction("Ausschneiden") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				textPane.cut();
			}

		};

		actionEinfuegen = new AbstractAction("Einfügen") {
			private static final long serialVersionUID = 1L;
			private final DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf", "Rich Formatted Text");

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clipboard RTF is tried first; plain text is used when no RTF flavor is offered.
				int posi = textPane.getCaretPosition();
				Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
				try {
					if (t != null) {
						if (t.isDataFlavorSupported(RTF_FLAVOR)) {
							Object dummy = t.getTransferData(RTF_FLAVOR);
							Outp.sysOut(dummy, "dummy");
							// The RTF data is cast to ByteArrayInputStream; Editor.toString
							// consumes it for the log output, and reset() rewinds it to its mark
							// before parsing.
							ByteArrayInputStream is = (ByteArrayInputStream) dummy;
							Outp.sysOut(is, "is");
							String text = Editor.toString(is);
							Outp.sysOut(text);
							is.reset();
							DefaultStyledDocument dok = new DefaultStyledDocument(new StyleContext());
							try {
								// Das RTF wird in ein eigenes Dokument gelesen (rtfKit hängt immer ans Ende an)
								// und Stück für Stück mit seinen Attributen an der Einfügestelle eingefügt.
								rtfKit.read(is, dok, 0);
								try {
									// Copies run by run: each character element's text goes in
									// with its own attributes at posi plus its offset in dok. The
									// end is clamped to dok's length because the last element also
									// holds the closing newline. Example: bold "ab" and plain "c"
									// (length 3) with posi 10 insert "ab" at 10, then "c" at 12.
									for (int i = 0; i < dok.getLength();) {
										Element element = dok.getCharacterElement(i);
										int ende = Math.min(element.getEndOffset(), dok.getLength());
										doc.insertString(posi + i, dok.getText(i, ende - i), element.getAttributes());
										i = ende;
									}
								} catch (BadLocationException e1) {
									System.err.println(e1.getMessage());
								}
								// After an RTF paste the toolbar shows the attributes at offset 0
								// and the method returns, skipping the plain-text path.
								showAttributes(0);
								return;
							} catch (BadLocationException e1) {
								e1.printStackTrace();
							}
						}
					}
					// Plain text takes the attributes of the character at the caret, so it picks
					// up the surrounding formatting.
					if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						String text = (String) t.getTransferData(DataFlavor.stringFlavor);
						int pos = textPane.getCaretPosition();
						try {
							AttributeSet attr = doc.getCharacterElement(pos).getAttributes();
							doc.insertString(pos, text, attr);
						} catch (BadLocationException e1) {
							System.err.println(e1.getMessage());
						}
					}
				} catch (UnsupportedFlavorException | IOException e1) {
				}
			}

		};

		// Find and replace open the same dialog with index 0 or 1, see showFindDialog.
		actionFind = new ActionExt("Suchen...", new ActionCommand() {

			@Override
			public void execute() {
				showFindDialog(DIALOG_FINDEN);
			}
		}, "Suchen...", KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.META_MASK), null);

		actionReplace = new AbstractAction("Ersetzen...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showFindDialog(DIALOG_ERSETZEN);
			}

		};
		actionReplace.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.META_MASK));

		actionFett = new ActionExt("Fett", new ActionCommand() {

			@Override
			public void execute() {

				// Bold and italic each set both flags from both buttons, so toggling one also
				// reapplies the other's current state to the selection.
				MutableAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setBold(attr, btFett.isSelected());
				StyleConstants.setItalic(attr, btKursiv.isSelected());
				setAttributeSet(attr);
				textPane.requestFocusInWindow();
			}
		},
				"Fett", KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.META_MASK | ActionEvent.CTRL_MASK), Tools.getImageIcon(klasse, IMG_ACTION_BOLD));

		actionKursiv = new ActionExt("Kursiv", new ActionCommand() {

			@Override
			public void execute() {

				MutableAttributeSet attr = new SimpleAttributeSet();
				StyleConstants.setBold(attr, btFett.isSelected());
				StyleConstants.setItalic(attr, btKursiv.isSelected());
				setAttributeSet(attr);
				textPane.requestFocusInWindow();
			}
		},
				"Kursiv", KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.META_MASK | ActionEvent.CTRL_MASK), Tools.getImageIcon(klasse, IMG_ACTION_ITALIC));

	}
	
	private void createMenuBar(JMenuBar menuBar) {
		if (menuBar == null)
			return;
		menuEdit = new JMenu(MENU_ITEM_BEARBEITEN);

		// Setze als Namen für das Menu 'Bearbeiten'
		menuEdit.setName(MENU_ITEM_BEARBEITEN);

		JMenuItem item = menuEdit.add(actionKopieren);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.META_MASK));

		item = menuEdit.add(actionAusschneiden);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.META_MASK));

		item = menuEdit.add(actionEinfuegen);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.META_MASK));

		menuEdit.addSeparator();

		item = menuEdit.add(actionFind);
		item.setMnemonic('f');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.META_MASK));

		item = menuEdit.add(actionReplace);
		item.setMnemonic('r');
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.META_MASK));

		menuBar.add(menuEdit);
		// From here on, later Editor instances no longer add an Edit menu.
		menuBarCreated = true;		
	}

	/**
	 * erzeugt einen Druckauftrag
	 */
	public void print() {
		// Runs the print action with no event, the same as the toolbar button.
		actionDrucken.actionPerformed(null);
	}

	/**
	 * setzt Druck-Titel
	 */
	public void setDruckTitel(String druckTitel) {
		// Used as print job name and as the clipboard text set before printing.
		editor.druckTitel = druckTitel;
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		// The mark, not the dot, is used, so with a selection the toolbar shows the attributes
		// where the selection started.
		showAttributes(e.getMark());
	}

	/**
	 * speichert Rich-Text, Tabs und Icons (Bilder, Zeichen); fragt vorher per Call-back, ob gespeichert werden soll,
	 * sonst wird in eine gewählte RTF-Datei gespeichert
	 */
	private void save() {
		// Runs in two phases: first the document, its tab list and its icon list are serialized to
		// byte arrays and offered to the host; then, unless the host declines, the user picks a
		// file and the RTF plus side files are written. Without a host the file dialog always
		// follows.
		boolean editorShallSave = true;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ArrayList<TabSet> tabs = new ArrayList<>();
		ArrayList<IconWithTags> icons = new ArrayList<>();
		try {
			rtfKit.write(bos, doc, 0, doc.getLength());
			bos.close();
			byte[] rtfBytes = bos.toByteArray();

			tabs = getTabsFromDoc();
			bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(tabs);
			// toByteArray is taken after out.close, which flushes the object stream into bos;
			// closing the ByteArrayOutputStream first has no effect on its content.
			bos.close();
			out.close();
			byte[] tabBytes = bos.toByteArray();

			icons = getImagesFromDoc();
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(icons);
			bos.close();
			out.close();
			byte[] iconBytes = bos.toByteArray();

			// When the host answers false the method returns here and the editor writes no file.
			if (interf != null) {
				if (!interf.shallEditorSave(rtfBytes, tabBytes, iconBytes)) {
					editorShallSave = false;
					return;
				}
			}
		} catch (IOException e) {
			// A serialization error is only printed; editorShallSave is still true, so the file
			// dialog follows.
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		if (editorShallSave) {
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			repaint();
			File fChosen = fileChooser.getSelectedFile();

			// The tab file is written only for a non-empty list and otherwise left as it is.
			if (!tabs.isEmpty())
				saveTabsToFile(fChosen, tabs);

			// The image file is written only when the document holds at least one icon; otherwise an
			// image file left from an earlier save under this name is deleted.
			if (!icons.isEmpty())
				saveImagesToFile(fChosen, icons);
			else
				new File(String.format(Editor.IMAGE_PFAD, FileUtils.getNameOhneExt(fChosen))).delete();

			try {
				// The RTF file is written last; an error is reported through handleException and
				// the cursor is reset either way.
				OutputStream out = new FileOutputStream(fChosen);
				rtfKit.write(out, doc, 0, doc.getLength());
				out.close();
			} catch (Exception ex) {
				handleException(ex);
			} finally {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// Rescans so the new file appears the next time the chooser opens.
			fileChooser.rescanCurrentDirectory();

		}
	}

	/** liefert TextPane. */
	public JTextPane getTextPane() {
		return textPane;
	}

	public void setSelection(int xStart, int xFinish, boolean moveUp) {
		try {
			// moveUp puts the caret at xStart with the mark at xFinish, selecting backwards;
			// otherwise select leaves the caret at xFinish. Invalid offsets are only printed.
			if (moveUp) {
				textPane.setCaretPosition(xFinish);
				textPane.moveCaretPosition(xStart);
			} else {
				textPane.select(xStart, xFinish);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.err.println(ex.getMessage());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	public DefaultStyledDocument getDocument() {
		return doc;
	}

	private boolean checkChanged() {
		// Changed means the undoer has something to undo; the save button and the host follow this
		// flag, so after undoing the last edit both see false.
		boolean changed = unDoer == null ? false : unDoer.canUndo();
		if (btSave != null)
			btSave.setEnabled(changed);
		if (interf != null)
			interf.onEditorChanged(this, changed);
		return changed;
	}

	public FindDialog getFindDialog() {
		// Created lazily with index 0; showFindDialog may create it first with another index.
		if (findDialog == null) {
			findDialog = new FindDialog(mainFrame, this, 0);
		}
		return findDialog;
	}

	private void createPopupMenu() {
		popupMenu = new JPopupMenu();
		popupMenu.add(actionKopieren);
		popupMenu.add(actionAusschneiden);
		popupMenu.add(actionEinfuegen);
		popupMenu.addSeparator();
		popupMenu.add(actionFind);
		popupMenu.add(actionReplace);
	}
	
	/**
	 * zeigt Popup-Menü über Komponente parent
	 */
	public void showPopup(Component parent, MouseEvent me) {
		popupMenu.validate();
		popupMenu.show(parent, me.getX(), me.getY());
	}
	
	/**
	 * leert Text-Dokument
	 */
	public void clear() {
		actionNew.actionPerformed(null);
	}

	private void showFindDialog(boolean ersetzen) {
		repaint();
		// Index 1 opens the dialog for replacing, 0 for finding; an existing dialog is switched
		// and reset instead of rebuilt.
		int ind = ersetzen ? 1 : 0;
		try {
			if (findDialog == null) {
				findDialog = new FindDialog(mainFrame, this, ind);
			} else {
				findDialog.setSelectedIndex(ind);
			}
			findDialog.reset();
			findDialog.show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onReplaceException(Exception e) {
		handleException(e);		
	}

	@Override
	public void onCanUndoRedo(Undoer undoer, final UndoRedoParameter params) {
		// Undo-state changes first update the save button and the host's change flag, then are
		// passed on to the host.
		checkChanged();
		if (interf != null)
			interf.onCanUndoRedo(undoer, params);
	}

	@Override
	public void onUndoneRedone() {
		// After an undo or redo the toolbar is refreshed from the selection mark.
		Caret caret = textPane.getCaret();
		int pos = caret.getMark();
		showAttributes(pos);
	}

	@Override
	public String toString() {
		return "Editor " + name;
	}

	// Reads all remaining bytes and maps each to the char of the same value 0..255, a Latin-1
	// reading, e.g. byte 0xE4 becomes 'ä'. It consumes the stream, which the paste action then
	// resets.
	private static String toString(ByteArrayInputStream is) {
		int size = is.available();
        char[] theChars = new char[size];
        byte[] bytes    = new byte[size];

        is.read(bytes, 0, size);
        for (int i = 0; i < size;) {
            // The mask turns negative bytes into 128..255 instead of sign-extended values.
            theChars[i] = (char) (bytes[i++] & 0xff);
        }
		return new String(theChars);
	}

}
