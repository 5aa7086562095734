/*
 * Builds and shows Swing message dialogs: a message in a scrolling HTML text pane, optional input
 * components below it, a row of buttons chosen by a DialogTyp and an icon chosen by a DialogStil.
 * Static factory methods create an instance, whose constructor reads the Params options, then add
 * components and call show(). show() builds the JDialog in initDialog() on its first call, waits
 * while a modal dialog is visible, and returns the DialogResult held in retValDialog. That field
 * starts as the default button's result, follows keyboard focus among the buttons through a global
 * KeyboardFocusManager listener, and is fixed when an ordinary button fires. DialogResultExt
 * copies the checkbox, radio, combo box, checklist and spinner state after show() returns.
 */
package de.dalveno.dialg;

import darrylbu.model.ComponentTreeModel;
import darrylbu.renderer.ComponentTreeCellRenderer;

import de.dalveno.comp.CheckBoxList;
import de.dalveno.comp.CheckListManager;
import de.dalveno.comp.LabelledCheckBoxList;
import de.dalveno.comp.ScrollerWithTextPane;
import de.dalveno.comp.SpinnerWithSlider;
import de.dalveno.tools.Constants;
import de.dalveno.tools.ExceptionExt;
import de.dalveno.tools.FileUtils;
import de.dalveno.tools.GueltigeFarbe;
import de.dalveno.tools.MethodInfo;
import de.dalveno.tools.MyOwnFocusTraversalPolicy;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Screenshot;
import de.dalveno.tools.StringBuilderHTML;
import de.dalveno.tools.StringWithTagExt;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Darstellen von Nachrichten-Dialogen.
 */
public class DialogExt {

	/**
	 * Button labels; the public ones are the texts of the OK, Abbruch, Ja and Nein buttons built
	 * through addButton.
	 */
	public static final String NEIN_STRING = "Nein";
	public static final String ABBRUCH_STRING = "Abbruch";
	public static final String OK_STRING = "OK";
	public static final String JA_STRING = "Ja";
	private static final String MAILEN = "Mailen";
	private static final String DRUCKEN = "Drucken";
	private static final String SPEICHERN = "Speichern";
	/**
	 * WRITE_OK takes the saved file name, WRITE_ERROR the file name and the IOException message,
	 * and the auto-close text the remaining seconds.
	 */
	private static final String WRITE_OK = "<html>Gespeichert als<br>%s</html>";
	private static final String WRITE_ERROR = "Fehler beim Schreiben nach<br> %s: %s";
	private static final String DIESES_FENSTER_SCHLIESST_AUTOMATISCH_IN_X_SEKUNDEN = "Dieses Fenster schließt automatisch in %d Sekunden";
	/**
	 * Separator inside the USERDEF_BT_STRING value: text before it is the button label, text after
	 * it the tooltip, e.g. "Los°Starten" gives label "Los" and tooltip "Starten".
	 */
	private static final String TRENNER = "°";

	/**
	 * Directory used by save() when no PATH_TO_SAVE was given.
	 */
	private final String defaultVerz = Constants.DEFAULT_VERZ;
	/**
	 * A null typed as ToggleSelectionListener, passed to the CheckBoxList constructor in
	 * showMessageCheckList so the call has an explicit argument type and no toggle listener.
	 */
	private static final CheckListManager.ToggleSelectionListener NO_LISTENER = null;

	/**
	 * Shared by all dialogs; when non-empty, showBetterException lists only stack frames from
	 * these packages. setPackageNames replaces it as a whole.
	 */
	private static Set<String> packageNames = new HashSet<>();

	private JDialog dialog;
	private JPanel pnButtons;
	private JPanel pnButtonsAndAutoCloseLabel;
	private Container contentPane;
	private JButton btOK;
	private JButton btAbbr;
	private JButton btJa;
	private JButton btNein;
	/**
	 * defaultBt is the preselected button from setDefault, refocused after save, print, mail and
	 * open-file; newSelectedButton, when set, is marked selected by show() instead of defaultBt.
	 */
	private JButton defaultBt;
	private JButton newSelectedButton;
	private JButton userDefButton;
    private ImageIcon icon;

	/**
	 * lbActionInfo shows the outcome of save, print and mail; lbAutoClose is recreated by each
	 * show() and holds the countdown text.
	 */
	private JLabel lbActionInfo;
	private ScrollerWithTextPane scrollerWithTextPane;
	private JLabel lbAutoClose;
	private JLabel label;
	private LabelledCheckBoxList labelledCheckBoxList;
	private final JFrame frame;

	private String title;
	/**
	 * DOCUMENT_MODAL blocks input to the other windows of the same top-level document and makes
	 * setVisible(true) in show() wait until the dialog is closed.
	 */
	private Dialog.ModalityType modalityType = Dialog.ModalityType.DOCUMENT_MODAL;
	private DialogTyp dialogTyp = null;
	private DialogResult defaultResult = null;
	private DialogStil dialogStil = null;
	private Dimension maxDim;

	private boolean resizeable = false;
	private boolean editable = true;
	private boolean shallHandleKeyboardFocus = true;

	/**
	 * Set by addScrollerWithTextPane; initDialog then puts the text pane in the centre and the
	 * other components below it.
	 */
	private boolean hasScroller;
	private final boolean showInTextPane = true;
	/**
	 * Set from SAVE_BT, PRINT_BT and MAIL_BT; setButtons adds these buttons before the buttons of
	 * the dialog type.
	 */
	private boolean withSaveBt;
	private boolean withPrintBt;
	private boolean withMailBt;
	/**
	 * Seconds until the timer disposes the dialog; 0 or less means no timer and no countdown
	 * label.
	 */
	private int autoCloseInSek = 0;
	private int fontSize;
	/**
	 * fileOpenButtonStr labels the OPENFILE button, fileNameToOpen is the file it opens,
	 * pathToSave the target directory of save(), userDefButtonStr the label and optional tooltip
	 * of the user-defined button.
	 */
	private String fileOpenButtonStr;
	private String fileNameToOpen;
	private String pathToSave;
	private String userDefButtonStr;

	private final List<JComponent> components;
	/**
	 * Key codes already bound in this dialog, so addUserDefButton can pick a letter not taken by
	 * the fixed buttons added before it.
	 */
	private final Set<Integer> usedKeyStrokes = new HashSet<>();
	private final List<JButton> buttons;
	/**
	 * Result returned by show(). setDefault seeds it, focus changes and setSelectedButton
	 * overwrite it, and an ordinary button action fixes it before dispose; a close by the timer or
	 * the window frame keeps whatever value it had, which is null if no default button exists and
	 * no button got focus.
	 */
	private DialogResult retValDialog;
	private Timer timer;
	private Point pos = null;
	private JTable table;
	/**
	 * Text fields in the order added; getTextFieldText reads them by this index.
	 */
	private final ArrayList<JTextField> textFields = new ArrayList<>();
	private final ButtonGroup radioButtonGroup = new ButtonGroup();
	/**
	 * Mirrors the checkbox through its ItemListener, so isChecked() stays valid after the dialog
	 * is disposed.
	 */
	private boolean isChecked = false;
	private JComboBox<Object> cb;
	private SpinnerWithSlider spinnerWithSlider;
	/**
	 * One listener attached to the content pane, the component panel, every added component and
	 * the text pane; any mouse press stops the auto-close countdown.
	 */
	private final MouseAdapter mouseListener;
	private Border border;
	private JCheckBox chB;
	private final String message;
	private JButton btPrint;
	private JButton btSave;
	private JButton btMail;
	private String tableLabelText;
	/**
	 * Kept so that show() and windowClosed can remove the global focus listener and show() can
	 * register it again.
	 */
	private PropertyChangeListener propertyChangeListener;

	/**
	 * Static counter that gives each JDialog a distinct name such as "dialog0"; initDialog
	 * increments it and button names embed it as well.
	 */
	private static int dialogNr = 0;


	/**
	 * PRINT, SAVE, MAIL and OPENFILE mark buttons whose actions do not set the result; those
	 * values reach retValDialog only through the focus listener or setSelectedButton reading the
	 * button's "retVal" client property.
	 */
	public enum DialogResult {
		OK,
		JA,
		ABBRUCH,
		NEIN,
		USERDEFINED,
		PRINT,
		SAVE,
		MAIL,
		OPENFILE
	}

	/**
	 * Chooses the icon in setStil; NONE and null show no icon, and readParams turns a null into
	 * INFO.
	 */
	protected enum DialogStil {
		FRAGE,
		INFO,
		WARNUNG,
		FEHLER,
		NONE
	}

	/**
	 * Chooses the button set in setButtons; readParams turns a null into OK. OPENFILE needs an
	 * existing FILE_NAME_TO_OPEN, and the USERDEFINED kinds take their label from
	 * USERDEF_BT_STRING.
	 */
	protected enum DialogTyp {
		OK,
		OK_ABBRUCH,
		JA_NEIN,
		JA_NEIN_ABBRUCH,
		JA_NEIN_USERDEFINED,
		USERDEFINED,
		USERDEFINED_ABBRUCH,
		USERDEFINED_OK_ABBRUCH,
		ABBRUCH,
		NONE,
		OPENFILE
	}

	/**
	 * Params Enums enthalten entweder null (ohne Wert) oder
	 * einen Wert (als Object). Bei {@link DialogTyp#USERDEFINED} muss
	 * {@link Params#USERDEF_BT_STRING} mitgegeben werden!
	 */
	public enum Params {
		/**
		 * Each constant carries one value set through value(Object). An enum constant exists only
		 * once, so a constant passed without value() carries its initial null or whatever a
		 * previous value() call left on it. readParams treats a non-Boolean value as true for
		 * RESIZEABLE, EDITABLE, SAVE_BT, PRINT_BT and MAIL_BT.
		 */
		FONT_SIZE ("fontSize", null),
		AUTO_CLOSE_IN_SECONDS ("autoCloseInSeconds", null),
		RESIZEABLE ("resizeable", null),
		EDITABLE ("editable", null),
		PATH_TO_SAVE ("pathToSave", null),
		FILE_TO_OPEN_BUTTON_STR ("fileToOpenButtonStr", null),
		FILE_NAME_TO_OPEN ("fileNameToOpen", null),
		SAVE_BT ("withSaveBt", null),
		PRINT_BT ("withPrintBt", null),
		MAIL_BT ("withMailBt", null),
		DEFAULT_RESULT ("defaultResult", null),
		USERDEF_BT_STRING ("userDefBtString", null),

		// Wenn POS_X und POS_Y fehlen, wird DialogExt 
		// relativ zum Hauptfenster zentriert:
		POS_X ("posX", null),
		/**
		 * Either coordinate alone still creates pos, with the other coordinate left at 0.
		 */
		POS_Y ("posY", null),
		TITLE ("title", null),
		/**
		 * STIL, TYP, DEFAULT_RESULT and MODALITY_TYPE accept the enum constant or its name as a
		 * String in any case, e.g. "info" becomes DialogStil.INFO. STIL and TYP are refused, with
		 * an error logged, by the constructor that fixes type and style.
		 */
		STIL ("stil", null),
		TYP ("typ", null),
		MODALITY_TYPE ("modalityType", null),
		BORDER ("border", null);

		private Object value;
		private String full;

		Params(String full, Object value) {
			this.full = full;
			this.value = value;
		}

		/**
		 * Stores the value on the constant itself and returns the constant, so
		 * Params.TITLE.value("x") can be written inline in an argument list.
		 */
		public Params value(Object aValue) {
			value = aValue;
			return this;
		}

		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			// Used when readParams logs a param, e.g. TITLE with value "Hinweis" prints "title
			// (Hinweis)".
			return full + " (" + value + ")";
		}

	}


	/**
	 * Type and style are stored before readParams, so TYP and STIL params are refused here. The
	 * component and button lists are created afterwards; readParams does not use them.
	 */
	protected DialogExt(JFrame frame, String message, DialogTyp dialogTyp, DialogStil dialogStil, Params ... params) {

		this.frame = frame;
		this.message = message;
		this.dialogTyp = dialogTyp;
		this.dialogStil = dialogStil;
		
		readParams(params);
		components = new ArrayList<>();
		buttons = new ArrayList<>();
		
		// Any mouse press inside the dialog stops the countdown, so clicking into it keeps it from
		// closing automatically.
		mouseListener = new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent me) {
				stopTimer();
			}
		};
	}

	
	/**
	 * Type and style stay null until readParams, so TYP and STIL params take effect here; missing
	 * ones fall back to OK and INFO.
	 */
	protected DialogExt(JFrame frame, String message, Params ... params) {
		
		this.frame = frame;
		this.message = message;		
		readParams(params);
		components = new ArrayList<>();
		buttons = new ArrayList<>();

		mouseListener = new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent me) {
				stopTimer();
			}
		};
	}

	
	/**
	 * Fills pnButtons in FlowLayout TRAILING order, so the last added button, OK or Ja, ends up
	 * rightmost. The invisible Escape button and the save, print and mail buttons come first, so
	 * their key codes are already in usedKeyStrokes when addUserDefButton picks its letter. Each
	 * case then names the result that checkAndSetDefault falls back to when DEFAULT_RESULT is
	 * missing or has no button.
	 */
	private void setButtons() {
		
		pnButtons.removeAll();
		
		addInvisibleButtonEscape();
		
		if (withSaveBt)
			addSaveButton();
		
		if (withPrintBt) 
			addPrintButton();
		
		if (withMailBt) 
			addMailButton();
	
		switch (dialogTyp) {
		
		    case OK :
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;
		    	
		    case OK_ABBRUCH :
		    	addAbbrButton();
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;

		    case JA_NEIN :
		    	addNeinButton();
		    	addJaButton();
		    	checkAndSetDefault(DialogResult.JA, defaultResult);
		    	break;
		    	
		    case JA_NEIN_ABBRUCH :
		    	addAbbrButton();
		    	addNeinButton();
		    	addJaButton();
		    	checkAndSetDefault(DialogResult.JA, defaultResult);
		    	break;
		    	
		    case JA_NEIN_USERDEFINED :
    			addUserDefButton(userDefButtonStr);
    			addNeinButton();
    			addJaButton();
    	    	checkAndSetDefault(DialogResult.JA, defaultResult);
    			break;

		    case USERDEFINED :
    			addUserDefButton(userDefButtonStr);
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;
		    	
		    case USERDEFINED_ABBRUCH :
    			addUserDefButton(userDefButtonStr);
		    	addAbbrButton();
		    	checkAndSetDefault(DialogResult.ABBRUCH, defaultResult);
		    	break;
		    	
		    case USERDEFINED_OK_ABBRUCH :
    			addUserDefButton(userDefButtonStr);
		    	addAbbrButton();
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;
		    	
				    case ABBRUCH :
		    	addAbbrButton();
		    	checkAndSetDefault(DialogResult.ABBRUCH, defaultResult);
				    	break;
				    	
		    // No visible buttons; the invisible Escape button, the timer, close() or the window
		    // frame end the dialog.
		    case NONE :
		    	break;
		    	
			// The open button's action opens fileNameToOpen and then disposes the dialog; OK is
			// the fallback default.
			case OPENFILE:
				addOpenFileButton(fileOpenButtonStr);
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;
		    	
		    // Every current DialogTyp has its own case above; this branch applies only to a
		    // constant without one.
		    default :
		    	addAbbrButton();
		    	addOKButton();
		    	checkAndSetDefault(DialogResult.OK, defaultResult);
		    	break;		    	
		}
    }
	
	/**
	 * Needs dialog and contentPane from initDialog. The icon goes to the left of the content, and
	 * the dialog's minimum height is raised to the icon height while the minimum width from the
	 * title is kept.
	 */
	private void setStil(DialogStil stil) {
		
		if (stil == null || stil == DialogStil.NONE)
			return;
		
		if (stil == DialogStil.FRAGE)
			icon = Tools.getImageIcon(getClass(), "frageGross.png");
		else if (stil == DialogStil.INFO)
			icon = Tools.getImageIcon(getClass(), "OptionPane.informationIcon.png");
		else if (stil == DialogStil.WARNUNG)
			icon = Tools.getImageIcon(getClass(), "OptionPane.warningIcon.png");
		else if (stil == DialogStil.FEHLER)
			icon = Tools.getImageIcon(getClass(), "OptionPane.errorIcon.png");
		if (icon != null) {
			contentPane.add(new JLabel(icon), BorderLayout.WEST);
			dialog.setMinimumSize( new Dimension(
				dialog.getMinimumSize().width,
				icon.getIconHeight()) );
		}
	}

	/**
	 * defaultResult is the type's fallback and vorbelegt the DEFAULT_RESULT param, which wins only
	 * if its button is in buttons. E.g. DEFAULT_RESULT NEIN on an OK_ABBRUCH dialog finds btNein
	 * null, indexOf(null) gives -1, so an error is printed and OK becomes the default. OPENFILE
	 * has no case and always falls back.
	 */
	private void checkAndSetDefault(DialogResult defaultResult, DialogResult vorbelegt) {
		
		// true, wenn der gewünschte vorbeletze Button vorhanden ist:
		boolean buttonVorbelegtExists = false;
	
		if (vorbelegt == null) {
			Outp.sysOut("vorbelegt == null", ProtAndOutpParams.SKIP);
			setDefault(defaultResult);
			return;
		}
		

		switch (vorbelegt) {
			case OK: buttonVorbelegtExists = (buttons.indexOf(btOK) > -1); break;
			case JA: buttonVorbelegtExists = (buttons.indexOf(btJa) > -1); break;
			case ABBRUCH: buttonVorbelegtExists = (buttons.indexOf(btAbbr) > -1); break;
			case NEIN: buttonVorbelegtExists = (buttons.indexOf(btNein) > -1); break;
			case USERDEFINED: buttonVorbelegtExists = (buttons.indexOf(userDefButton) > -1); break;
			case PRINT: buttonVorbelegtExists = (buttons.indexOf(btPrint) > -1); break;
			case SAVE: buttonVorbelegtExists = (buttons.indexOf(btSave) > -1); break;
			case MAIL: buttonVorbelegtExists = (buttons.indexOf(btMail) > -1); break;
		}
		
		if (buttonVorbelegtExists)
			setDefault(vorbelegt);
		else {			
			// ERROR: vorbelegtes ResultDialog kann nicht genutzt werden.
			Outp.sysErr("vorbelegtes defaultResult kann nicht genutzt werden: " + vorbelegt);
			setDefault(defaultResult);
		}
	}

	/**
	 * Picks the button for the result only if it was created; PRINT, SAVE, MAIL and OPENFILE have
	 * no case and leave defaultBt as it is. With a default button, retValDialog starts as this
	 * result, so show() returns it when the dialog closes without a button action.
	 */
	private void setDefault(DialogResult defaultResult) {
		
		switch (defaultResult) {
			case OK: if (btOK != null) defaultBt = btOK; break;
			case JA: if (btJa != null) defaultBt = btJa; break;
			case ABBRUCH: if (btAbbr != null) defaultBt = btAbbr; break;
			case NEIN: if (btNein != null) defaultBt = btNein; break;
			case USERDEFINED: if (userDefButton != null) defaultBt = userDefButton; break;
		}
		
		if (defaultBt != null) {
			retValDialog = defaultResult;			
		}
	}
	
	/**
	 * The action decides by result: SAVE, PRINT, MAIL and OPENFILE run their task and refocus
	 * defaultBt without closing; every other result goes into retValDialog and disposes the
	 * dialog, which lets show() return. A positive keyStroke is reserved and bound through
	 * Tools.setActionKey. The "retVal" client property is what the focus listener and
	 * setSelectedButton read. The button goes into both pnButtons and buttons, so buttons keeps
	 * the visual order, which initDialog uses as focus order.
	 */
	private JButton addButton(DialogResult dialogResult, String text, int keyStroke, String ... shortDescription) {
		
		if (keyStroke > 0)
			usedKeyStrokes.add(keyStroke);
		
		AbstractAction action = new AbstractAction(text) { 
				private static final long serialVersionUID = 1L;
	      @Override 
	      public void actionPerformed(ActionEvent e) { 
					
					 if (DialogResult.SAVE.equals(dialogResult)) {
						 
						 save(true);
	
						 // defaultBt soll wieder sichtbar gemacht werden:
						 if (defaultBt != null)
							 setSelectedButton(defaultBt);
					 }
					 else if (DialogResult.PRINT.equals(dialogResult)) {
							
						 print();
						 
						 if (defaultBt != null)
							 setSelectedButton(defaultBt);
					 }
					 else if (DialogResult.MAIL.equals(dialogResult)) {
							
						 mail();
						 
						 if (defaultBt != null)
							 setSelectedButton(defaultBt);
					 }
					 else if (DialogResult.OPENFILE.equals(dialogResult)) {
 
						 openFile();
						 
						 if (defaultBt != null)
							 setSelectedButton(defaultBt);
					 }
					 else {
						 retValDialog = dialogResult;
	
						 Outp.sysOut("actionPerformed: " + retValDialog, ProtAndOutpParams.SKIP);
						 Prot.add("actionPerformed: " + retValDialog, ProtAndOutpParams.SKIP);

						 dialog.dispose();
					 }
	      } 
	    }; 

	    JButton bt = new JButton(action);
	    
			// Component name such as "bt3OK", built from dialogNr and the button text.
			bt.setName(new StringBuilder("bt").append(dialogNr).append(bt.getText()).toString());
	    
	    // Only the first description is used; addUserDefButton passes "" when its string has no
	    // separator.
	    if (shortDescription != null && shortDescription.length > 0)
	    	action.putValue(AbstractAction.SHORT_DESCRIPTION, shortDescription[0]);
	    
	    bt.putClientProperty("retVal", dialogResult);
	    
	    // Only the confirm and reject kinds get icons; other buttons show text only.
	    switch (dialogResult) {
	    	case OK : case JA : Tools.setButtonIcon(getClass(), bt, "button_ok.png"); break;
	       case ABBRUCH : case NEIN : Tools.setButtonIcon(getClass(), bt, "button_cancel.png"); break;
   		default : break;
	    }
	    
	    pnButtons.add(bt);

	    if (keyStroke > 0) {
		    Tools.setActionKey(bt, keyStroke, 0);
		    
		    // Buchstaben- und Zifferntasten lösen den Button nicht aus, solange in einem
		    // editierbaren Textfeld getippt wird (z.B. 'k' in der Nachricht):
		    if (Character.isLetterOrDigit(keyStroke)) {
		    	// The binding is read back from the action map under the button as key and only
		    	// wrapped, so the original action still runs whenever the wrapper is enabled.
		    	// Escape, code 27, is no letter or digit and keeps its plain binding, while VK_K
		    	// is 75, the code of 'K', and gets wrapped.
		    	Action keyAction = bt.getActionMap().get(bt);
		    	bt.getActionMap().put(bt, new AbstractAction() {
		    		private static final long serialVersionUID = 1L;
		    		@Override
		    		public boolean isEnabled() {
		    			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		    			return !(focusOwner instanceof JTextComponent && ((JTextComponent) focusOwner).isEditable());
		    		}
		    		@Override
		    		public void actionPerformed(ActionEvent e) {
		    			keyAction.actionPerformed(e);
		    		}
		    	});
		    }
	    }
	    
	    buttons.add(bt);
	    
	    return bt;
	}
	
	/**
	 * The fixed buttons use their letters as keys: K for OK, J, N, D, S, M and O; Abbruch uses
	 * Escape.
	 */
	private void addOKButton() {
		btOK = addButton(DialogResult.OK, OK_STRING, KeyEvent.VK_K, "Aktion bestätigen");
	}
	
	private void addAbbrButton() {
		btAbbr = addButton(DialogResult.ABBRUCH, ABBRUCH_STRING, KeyEvent.VK_ESCAPE, "Dialog abbrechen");
	}
	
	private void addJaButton() {
		btJa = addButton(DialogResult.JA, JA_STRING, KeyEvent.VK_J, "Bestätigen");
	}
	
	private void addNeinButton() {
		btNein = addButton(DialogResult.NEIN, NEIN_STRING, KeyEvent.VK_N, "Ablehnen");
	}

	private void addPrintButton() {
		btPrint = addButton(DialogResult.PRINT, DRUCKEN, KeyEvent.VK_D, "Drucken");
	}

	private void addSaveButton() {
		btSave = addButton(DialogResult.SAVE, SPEICHERN, KeyEvent.VK_S, "Speichern als HTML");
	}

	private void addMailButton() {
		btMail = addButton(DialogResult.MAIL, MAILEN, KeyEvent.VK_M, "Mailen");
	}

	/**
	 * Falls back to the label "Öffnen" when FILE_TO_OPEN_BUTTON_STR was not given.
	 */
	private void addOpenFileButton(String aTitel) {
		String titel = (String) Tools.getDefaultIfNull(aTitel, "Öffnen");
		addButton(DialogResult.OPENFILE, titel, KeyEvent.VK_O, "Anzeigen mit Default-Programm");
	}

	/**
	 * A zero-size, unpainted button bound through Tools.setActionKey to Escape that returns
	 * ABBRUCH, so dialogs without an Abbruch button, such as OK or NONE, also end on Escape. It is
	 * not put into buttons, so it has no place in the focus order or the default selection.
	 */
	private void addInvisibleButtonEscape() {
		
		JButton btInvisibleEscape = new JButton(new AbstractAction(" ") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				retValDialog = DialogResult.ABBRUCH;
				dialog.dispose();
			}
		});		
		
		btInvisibleEscape.putClientProperty("retVal", DialogResult.ABBRUCH);
		
		btInvisibleEscape.setOpaque(false);
		btInvisibleEscape.setContentAreaFilled(false);
		btInvisibleEscape.setBorderPainted(false);
		btInvisibleEscape.setMaximumSize(new Dimension(0, 0));
		btInvisibleEscape.setPreferredSize(new Dimension(0, 0));
		
		Tools.setActionKey(btInvisibleEscape, KeyEvent.VK_ESCAPE, 0);
		
		pnButtons.add(btInvisibleEscape);
	}
	
	/**
	 * Does nothing for a null or empty string. The key is chosen from the whole string before the
	 * tooltip is cut off; e.g. with the save button present, "Speichern°Als HTML" tries 'S', taken
	 * by VK_S, then 'P', which is free and becomes the key. A one-character string skips the loop,
	 * so keyStroke stays -1 and addButton binds no key.
	 */
	private void addUserDefButton(String userDefButtonStr) {
		
			String tempButtonStr = userDefButtonStr;
			int keyStroke = -1;
			
			if (tempButtonStr == null || tempButtonStr.isEmpty()) {
				return;
      }
			
			// über alle Zeichen iterieren bis ein freier KeyStroke gefunden ist:
			// letztes Zeichen wird nicht beachtet
			for (int i = 0; i < tempButtonStr.length() - 1; i++) {
				
				// The upper-cased character code is used as key code. For 'A'-'Z' and '0'-'9' it
				// equals KeyEvent.VK_A..VK_Z and VK_0..VK_9. Codes already taken by earlier
				// buttons, e.g. 'S' by the save button, are skipped.
				int tempKeyStroke = Character.toUpperCase(tempButtonStr.charAt(i));
				
				// Tasten-Kürzel fuer den button reservieren und pruefen,
				// ob diese schon vergeben ist:
				if (usedKeyStrokes.add(tempKeyStroke)) {
					// -> Taste war noch frei!
					keyStroke = tempKeyStroke;
					break;
				}
			}
			
			// Kurzbeschreibung kommt nach tempButtonStr und wird mit °
			// von diesem getrennt:
			String shortDescription = "";
			// Everything after the first separator becomes the tooltip; without one
			// shortDescription stays empty.
			int pos = tempButtonStr.indexOf(TRENNER);
			if (pos > -1) {
				shortDescription = tempButtonStr.substring(pos+1);
				tempButtonStr = tempButtonStr.substring(0, pos);
			}

			userDefButton = addButton(DialogResult.USERDEFINED, tempButtonStr, keyStroke, shortDescription);
	}	

		
	/**
	 * Components are laid out only by initDialog on the first show(); components added later are
	 * not shown.
	 */
	protected void addComponent(JComponent component) {
		components.add(component);
	}

	
	/**
	 * Builds the JDialog once; show() calls it while dialog is null. The order matters: the
	 * component panel is filled, the dialog and content pane created, the buttons added
	 * (setButtons needs pnButtons), the icon set (setStil needs dialog and contentPane), the
	 * centre filled and focus handling installed; only then does pack() size the window before it
	 * is positioned.
	 */
	protected void initDialog() {
		
		// A null or empty message gives no text pane; the table, tree and checklist dialogs then
		// show only their components.
		if (message != null && !message.isEmpty())
		    addScrollerWithTextPane(message);
		
		JPanel pnComponents = new JPanel();
		pnComponents.addMouseListener(mouseListener);
		pnComponents.setLayout(new BoxLayout(pnComponents, BoxLayout.Y_AXIS));
				
		for (JComponent comp : components) {
			pnComponents.add(comp);
			comp.addMouseListener(mouseListener);
		}
		
		// Status line below the components where save, print and mail report their outcome.
		lbActionInfo = new JLabel("");
		Tools.setFontsize(lbActionInfo, 9);
		pnComponents.add(lbActionInfo);
		
		// Without TITLE the parent frame's title is used, or "" without a parent.
		if (title == null)
			title = (frame == null ? "" : frame.getTitle());
		
		dialog = new JDialog(frame, title, modalityType);
		dialog.setName(new StringBuilder("dialog").append(dialogNr++).toString()); 
		
		maxDim = Tools.getMaxDim(frame, 0.8);		
		
		int maxWidth = maxDim.width;
		int maxHeight = maxDim.height;
		
		// Minimum width is the title length from FileUtils.getStrLength plus 80, capped by maxDim;
		// e.g. a 150 px title gives a minimum of 230 × 100 px.
		int titleWidth = 80 + FileUtils.getStrLength(title);
		
		int breite = maxWidth;
		
		if (titleWidth > 0) {
			breite = Math.min(titleWidth, maxWidth);
			dialog.setMinimumSize(new Dimension(breite, 100));
		}
		
		maxDim = new Dimension(maxWidth, maxHeight);
			
		dialog.setMaximumSize(maxDim);
		
		dialog.setResizable(resizeable);

		
		contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.addMouseListener(mouseListener);
				
		pnButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		pnButtonsAndAutoCloseLabel = new JPanel(new BorderLayout());
		pnButtonsAndAutoCloseLabel.add(pnButtons, BorderLayout.NORTH);
		contentPane.add(pnButtonsAndAutoCloseLabel, BorderLayout.SOUTH);
		
		setButtons();

		setStil(dialogStil);
			
		// With a text pane the message fills the centre and pnComponents sits below it.
		if (hasScroller) {
			
			JPanel pnMitScroller = new JPanel(new BorderLayout());
			pnMitScroller.setMaximumSize(maxDim);
			scrollerWithTextPane.setMaximumSize(maxDim);
			scrollerWithTextPane.setPreferredSize(Tools.minDim(scrollerWithTextPane));
			pnMitScroller.add(scrollerWithTextPane, BorderLayout.CENTER);
			scrollerWithTextPane.goTop();
			pnMitScroller.add(pnComponents, BorderLayout.SOUTH);
			contentPane.add(pnMitScroller, BorderLayout.CENTER);
		}
		else {
			contentPane.add(pnComponents, BorderLayout.CENTER);
		}

		// The traversal policy receives only the buttons list, so neither the invisible Escape
		// button nor the added components are in it.
		if (shallHandleKeyboardFocus) {
			
			Vector<Component> order = new Vector<Component>(buttons.size());
			for (int i = 0; i < buttons.size(); i++)
				order.add(buttons.get(i));
			MyOwnFocusTraversalPolicy newPolicy = new MyOwnFocusTraversalPolicy(order);
			dialog.setFocusTraversalPolicy(newPolicy);
			
			// Wenn ein Button den Focus erhaelt, soll
			// dieser als default gesetzt werden:
			KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			
			// Registered on the global KeyboardFocusManager, so it sees focus changes in every
			// window; it acts only while this dialog is the focused window, copying the focused
			// button's "retVal" into retValDialog and making it the root pane's default button,
			// which Enter triggers.
			propertyChangeListener = new PropertyChangeListener() {
				
				@Override
				public void propertyChange(PropertyChangeEvent e) {
					
					if (dialog.equals(focusManager.getFocusedWindow())) {
						
						String prop = e.getPropertyName();

						if ("focusOwner".equals(prop)) {
				    	
							if (e.getNewValue() instanceof JButton) {
								
								JButton bt = (JButton) e.getNewValue();
								retValDialog = (DialogResult) bt.getClientProperty("retVal");										
								
								// Default fuer Keystrokes:
								pnButtons.getRootPane().setDefaultButton(bt);
							}
						}
					}
				}
			};

			// aktuellen Focus registrieren und falls sich der Focus veraendert
			// dann 'focusedComponent' neu setzen:
			focusManager.addPropertyChangeListener(propertyChangeListener);
			
			// ein nicht modaler Dialog wird erst beim Schließen (dispose) wieder abgemeldet,
			// außer er wird inzwischen schon wieder angezeigt (ein modaler in show()):
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					// windowClosed arrives after dispose(); isModal() is true for every modality
					// type except MODELESS, so for modal dialogs show() does the removal.
					if (!dialog.isModal() && !dialog.isVisible())
						focusManager.removePropertyChangeListener(propertyChangeListener);
				}
			});
		}
		
		dialog.pack();
		
	    // Without POS_X/POS_Y the dialog is centred on the frame; with a null frame
	    // setLocationRelativeTo centres it on the screen.
	    if (pos == null) {
				dialog.setLocationRelativeTo(frame);			
	    }
	    else {
	    	
	    	// die pos bezieht sich auf den Start des gesamten Desktop:
	    	dialog.setLocation(pos.x, pos.y);
	    }
	}
	
	/**
	 * Does nothing for null or for the button that is already the root pane's default. Otherwise
	 * it stops the countdown unless OK is chosen, marks only this button selected, requests focus,
	 * copies its "retVal" into retValDialog and makes it the default for Enter. Logging for this
	 * method is set to SKIP, and quitMe runs in finally.
	 */
	private void setSelectedButton(JButton button) {
		
		try {
			
			Prot.setProtLevelForMethod(ProtAndOutp.Protlevel.SKIP);
	    	Prot.addMe();

			if (button != null
				&& !button.equals(pnButtons.getRootPane().getDefaultButton())) {
				
				// On the first show() this runs before lbAutoClose and the timer exist, so the
				// preselection there stops nothing.
				if (lbAutoClose != null) {
					
					// nur wenn nicht OK gedrueckt, wird timer sofort gestoppt:
					if (!button.equals(btOK))
						stopTimer();
				}
				
				// gewuenschten Button selektieren, alle anderen nicht:
			    for (JButton bt : buttons) {
			    	
				    	if (bt.equals(button)) {
				    		
				    		bt.setSelected(true);
							bt.requestFocusInWindow();
				    	}
					    else {
					    	
					    	bt.setSelected(false);
					    }
			    }
			    
			    retValDialog = (DialogResult) button.getClientProperty("retVal");
				
				Outp.sysOut("setSelectedButton: " + retValDialog, ProtAndOutpParams.SKIP);
		    	
				// Default fuer Keystrokes:
				pnButtons.getRootPane().setDefaultButton(button);
			}
		}
		finally {
			Prot.quitMe();
		}
	}

	/**
	 * Must be set before show(); show() then only marks this button selected instead of calling
	 * setSelectedButton for defaultBt, so retValDialog keeps the default result until focus moves.
	 */
	protected void setNewSelectedButton(JButton button) {
		newSelectedButton = button;
	}

	/**
	 * Closing from code: dispose() lets a waiting show() return with the current retValDialog.
	 */
	public void close() {
		
		stopTimer();
		
		dialog.dispose();
	}
	
	public boolean shallHandleKeyboardFocus() {
		return shallHandleKeyboardFocus;
	}

	/**
	 * Read only by initDialog, so it must be set before the first show().
	 */
	public void setShallHandleKeyboardFocus(boolean shallHandleKeyboardFocus) {
		this.shallHandleKeyboardFocus = shallHandleKeyboardFocus;
	}

	/**
	 * Ignored until initDialog has created the button during show().
	 */
	public void setUserDefButtonEnabled(boolean enabled) {
		
		if (userDefButton != null)
			userDefButton.setEnabled(enabled);
	}
	
	/**
	 * Builds the dialog on the first call; on later calls the focus listener is removed and added
	 * again, so it is registered exactly once. It preselects a button, starts the countdown if
	 * AUTO_CLOSE_IN_SECONDS is positive and shows the dialog. Afterwards the listener is removed
	 * if the dialog is hidden, the timer stopped and the countdown label removed. An exception is
	 * only logged, and the current retValDialog, possibly null, is returned.
	 */
	public DialogResult show() {
		
		Prot.setProtLevelForMethod("SKIP");

		Prot.addMe();
		
		try {
			// Ein schon erzeugter Dialog (z.B. der FindDialog des Editors) wird nur wieder
			// angezeigt, statt ein weiteres Fenster zu erzeugen:
			if (dialog == null)
				initDialog();
			else if (propertyChangeListener != null) {
				// beim Schließen abgemeldet (s.u.), also beim erneuten Anzeigen wieder anmelden (nur einmal):
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(propertyChangeListener);
				KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(propertyChangeListener);
			}
			
			if (newSelectedButton != null)
				// Focus auf gewuenschten Button setzen:
				newSelectedButton.setSelected(true);
			else {
				
				if (defaultBt != null)
					// Focus auf defaultButton setzen:
					setSelectedButton(defaultBt);
			}
			
			// A fresh label on each call; createAndStartTimer adds it to the panel and the end of
			// show() removes it again, so repeated shows do not stack labels.
			lbAutoClose = new JLabel();
			
			if (autoCloseInSek > 0)
				timer = createAndStartTimer(lbAutoClose);
			
			// Waits here until dispose for a modal dialog; for MODELESS it returns at once with
			// the dialog still visible, so the listener stays until windowClosed removes it.
			dialog.setVisible(true);
			
			// Der globale Focus-Listener wird nach dem Schließen wieder abgemeldet, sonst bliebe
			// jeder Dialog erreichbar:
			if (propertyChangeListener != null && !dialog.isVisible())
				KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(propertyChangeListener);
			
			if (timer != null)
				timer.stop();
			
			if (lbAutoClose != null)
				pnButtonsAndAutoCloseLabel.remove(lbAutoClose);
	    }
	    catch (Exception e) {
	    	Outp.sysErr(e.getMessage(), ProtAndOutpParams.WITHCALLER);
	    }
		
	    Prot.add(retValDialog, "retValDialog");
	    Prot.quitMe();
	    
		return retValDialog;
		
	}
	
	/**
	 * Shows the countdown label with the full seconds, re-packs the dialog to fit it, and starts a
	 * repeating one-second Swing timer whose ticks run on the event thread. Each tick counts down
	 * its own copy; e.g. with 3 the label shows 2, then 1, and the third tick disposes the dialog
	 * about 3 s after start, leaving retValDialog at the preselected result.
	 */
	private Timer createAndStartTimer(JLabel lbAutoClose) {

		// Timer: erzeugt an jedem Tick ein ActionEvent:
		// entweder den Dialog schließen oder um eins runterzählen und den
		// lbAutoClose text entsprechend anpassen:
		
		lbAutoClose.setText(String.format(DIESES_FENSTER_SCHLIESST_AUTOMATISCH_IN_X_SEKUNDEN, autoCloseInSek));
		Tools.setFontsize(lbAutoClose, 9);
		
		pnButtonsAndAutoCloseLabel.add(lbAutoClose, BorderLayout.SOUTH);
		dialog.pack();
		
		// erzeuge Listener und ActionAbstract als innere Klasse:
		timer = new Timer(1000, new AbstractAction() {

			private static final long serialVersionUID = 1L;
			// Copy of the seconds taken at creation; later autoclose() calls do not change a
			// running countdown.
			int sek = DialogExt.this.autoCloseInSek;
			
			@Override
			public void actionPerformed(ActionEvent ae) {

					sek--;
					
					if (sek <= 0) 
						dialog.dispose();
					else 
						lbAutoClose.setText(String.format(DIESES_FENSTER_SCHLIESST_AUTOMATISCH_IN_X_SEKUNDEN, sek));
				}
			}
		);

		timer.setRepeats(true);
		timer.start();
		
		return timer;
	}
	
	/**
	 * Called on any mouse press, from close() and when a non-OK button is chosen; the label is
	 * hidden here and removed at the end of show().
	 */
	private void stopTimer() {
		
		if (timer != null) 
			timer.stop();

		if (lbAutoClose != null)
			lbAutoClose.setVisible(false);
	}
	
	/**
	 * Creates the message pane once; FONT_SIZE and EDITABLE from readParams apply here, which both
	 * constructors have run by then. A second call throws an ExceptionExt.
	 */
	private void addScrollerWithTextPane(String messageText) {
		
		if (scrollerWithTextPane == null) {
			
			scrollerWithTextPane = new ScrollerWithTextPane(frame);
			
			if (fontSize > 0)
				scrollerWithTextPane.setFontSize(fontSize);
			
			scrollerWithTextPane.setText(messageText);
			scrollerWithTextPane.setEditable(editable);
			scrollerWithTextPane.addMouseListener(mouseListener);
			
			// jetzt wird ein ScrollerWithTextPane genutzt:
			hasScroller = true;	
		}
		else
			throw new ExceptionExt(
				new IllegalArgumentException(),
				"Scroller darf nur einmal hinzugefügt werden!",
				4713,
				true);
	}
	
	/**
	 * The label is wrapped in a BorderLayout panel at NORTH and also kept in the label field.
	 */
	private JLabel addLabel(String messageText) {
		
		label = new JLabel(messageText, SwingConstants.LEFT);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		components.add(panel);
		label.addMouseListener(mouseListener);
		panel.addMouseListener(mouseListener);
		
		return label;
	}


	/**
	 * The field goes into both components and textFields, so getTextFieldText(n) returns the n-th
	 * field added by either overload.
	 */
	private JTextField addTextField(String messageText) {
		
		JTextField tf = new JTextField(messageText);	
		components.add(tf);
		
		textFields.add(tf);
		
		return tf;
	}


	/**
	 * Caption on the left, field on the right with a preferred width of 300 px.
	 */
	private JTextField addTextField(String caption, String messageText) {
		
		JLabel label = new JLabel(caption);
		JTextField tf = new JTextField();
		tf.setPreferredSize(new Dimension(300, tf.getHeight()));
		tf.setText(messageText);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(label, BorderLayout.WEST);
		panel.add(tf, BorderLayout.EAST);
		components.add(panel);
		
		textFields.add(tf);
		
		return tf;
	}

	
	/**
	 * Wraps chBList in a LabelledCheckBoxList with caption and border, sized by the optional
	 * dimension with 200 × 100 from Tools.getOpt as fallback; getSelectedChecklistItems later
	 * reads its checked items. Returns this for chaining, as in showMessageCheckList.
	 */
	private DialogExt addCheckList(CheckBoxList<String> chBList, String caption, Border border, Dimension ... aDim) {
		
		Dimension dim = Tools.getOpt(aDim, new Dimension(200, 100));
		
		labelledCheckBoxList = (LabelledCheckBoxList) new LabelledCheckBoxList(caption, chBList)
			.withWidth(dim.width)
			.withHeight(dim.height)
			.withBorder(border)
			.init();
		components.add(labelledCheckBoxList);
		
		return this;
	}	

	/**
	 * Shows the table in a scroll pane with its caption above and keeps both, which save() and
	 * print() then use instead of the message text. Each column's preferred width becomes the
	 * larger of its header text width and its current preferred width, plus 20 px; e.g. a 50 px
	 * header on a column preferring 75 px gets 95 px, and headerBreite sums these widths.
	 */
	private DialogExt addTable(JTable table, String labelText) {
		
		Tools.requireNotNullParam(table, "table", getClass());
		this.table = table;
		this.tableLabelText = labelText;
		
		// scroller umfasst alles außer dem label:
		JScrollPane scroller = new JScrollPane(table);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		JTableHeader header = table.getTableHeader();
		
		TableColumnModel model = header.getColumnModel();
		Font font = header.getFont();
		
		int headerBreite = 0;
		
		for (int i = 0; i < model.getColumnCount(); i++) {  
			
			TableColumn spalte = model.getColumn(i);  
			String text = (String) spalte.getHeaderValue();
			int colBreite = FileUtils.getStrLength(text, font);
			
			TableColumn tableSpalte = table.getColumnModel().getColumn(i);
			int tableColBreite = tableSpalte.getPreferredWidth();
			
			// dim.width weitere 20 px zugeben:
			colBreite = Math.max(colBreite, tableColBreite) + 20;
			
			spalte.setPreferredWidth(colBreite);  
			
			headerBreite += colBreite;
		}  		

		Dimension size = table.getPreferredScrollableViewportSize();
		Dimension newDim = new Dimension(
			Math.min(table.getPreferredSize().width, size.width),
			Math.min(table.getPreferredSize().height, size.height));
		
		newDim.width = Math.max(newDim.width, headerBreite);
		
		Dimension maxDim = Tools.getMaxDim(frame);
		int maxWidth = maxDim.width;
		int maxHeight = maxDim.height;
		
		newDim.width = Math.min(newDim.width, maxWidth);
		newDim.height = Math.min(newDim.height, maxHeight);
		
		// gibt es ein Label zur Tabelle, dann mit Abstand anzeigen:
		JLabel label = new JLabel(labelText, SwingConstants.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		
		JPanel pnTable = new JPanel(new BorderLayout());
		pnTable.add(label, BorderLayout.NORTH);
		pnTable.add(scroller, BorderLayout.CENTER);
		
		components.add(pnTable);
		
		return this;
	}

	
	/**
	 * One radio button per string in a single GridBag column, one row each, all in
	 * radioButtonGroup so only one is selected. The index defaults to 0 and is capped at the last
	 * entry; e.g. three entries with index 5 select the third, and an empty list leaves -1 and
	 * selects none. The text is also the action command that getSelectedRadioButton returns.
	 */
	protected void addRadioButtons(ArrayList<String> radioButtons, Integer ... aSelIndex) {
		       
		int selIndex = Tools.getOpt(aSelIndex, 0);
		selIndex = Math.min(selIndex, radioButtons.size()-1);
		
		JPanel pnRadioButtons = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		
		for (int i = 0; i < radioButtons.size(); i++) {
			
			String text = radioButtons.get(i);
			JRadioButton rb = new JRadioButton(text);
			if (i == selIndex)
				rb.setSelected(true);
			rb.setActionCommand(text);
			pnRadioButtons.add(rb, c);
			c.gridy++;
		
			radioButtonGroup.add(rb);
		}
		pnRadioButtons.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		components.add(pnRadioButtons);
	}
	
	/**
	 * Unchecked unless true is passed; the ItemListener keeps isChecked in step for
	 * DialogResultExt to read after show().
	 */
	protected void addCheckBox(String s, Boolean ... checked) {
		
		chB = new JCheckBox(s);

		isChecked = Tools.getOpt(checked, false);
		
		chB.setSelected(isChecked);
		components.add(chB);
		chB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				isChecked = (e.getStateChange() == ItemEvent.SELECTED);
			}
		});
	}
	
	/**
	 * Items are added while the box is still uneditable, so the first item added becomes selected
	 * and setSelectedItem moves the selection only to an item in the list; the editable flag,
	 * default false, is set afterwards.
	 */
	protected void addComboBox(ArrayList<String> comboBoxStrings, 
			                       String selectedItem, Boolean ... editable) {
		
	    cb = new JComboBox<Object>();
	    
	    for (String string : comboBoxStrings) {
	    	cb.addItem(string);
	    }
	    cb.setSelectedItem(selectedItem);
	    Boolean isEditable = Tools.getOpt(editable, false);
	    cb.setEditable(isEditable);

		components.add(cb);
	}
	
	protected void addSpinnerWithSlider(SpinnerWithSlider spinnerWithSlider) {
		this.spinnerWithSlider = spinnerWithSlider;
		components.add(spinnerWithSlider);
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Null when no radio button is selected, e.g. when none were added.
	 */
	protected String getSelectedRadioButton() {
		
		if (radioButtonGroup.getSelection() != null)
			return radioButtonGroup.getSelection().getActionCommand();
		else
			return null;
	}

	/**
	 * Null when no combo box was added.
	 */
	protected String getSelectedComboBoxItem() {
		
		if (cb != null)
			return (String) cb.getSelectedItem();
		else
			return null;
	}

	protected ArrayList<String> getSelectedChecklistItems() {
		
		if (labelledCheckBoxList != null)
			return labelledCheckBoxList.getCheckedItems();
		else
			return null;
	}

	/**
	 * -1 when no spinner was added.
	 */
	protected int getSpinnerWithSliderValue() {
		
		if (spinnerWithSlider != null)
			return spinnerWithSlider.getValue();
		else
			return -1;
	}

	/**
	 * Index defaults to 0; an index at or beyond the number of fields returns "".
	 */
	public String getTextFieldText(int ... nummer) {
		
		int myNummer = (nummer.length > 0) ? nummer[0] : 0;
		
		if (!textFields.isEmpty() && textFields.size() > myNummer) {
			
			return textFields.get(myNummer).getText();
		}
		else
			return "";
	}

    /**
     * Fluent setters for options readParams also covers; they take effect only when called before
     * show().
     */
    public DialogExt autoclose(int autoCloseInSek) {
    	
    	this.autoCloseInSek = autoCloseInSek;
    	return this;
	}

    public DialogExt pos(int posX, int posY) {
		
		pos = new Point(posX, posY);
		return this;
	}

    public DialogExt title(String title) {
		
		this.title = title;
		return this;
	}

	/**
	 * Used by showMessageCheckList to replace the INFO style that readParams filled in.
	 */
	private DialogExt stil(DialogStil dialogStil) {
			
			this.dialogStil = dialogStil;
			return this;
	}

	private DialogExt typ(DialogTyp dialogTyp) {
		
		this.dialogTyp = dialogTyp;
		return this;
	}

	/**
	 * Without an argument the dialog becomes resizable.
	 */
	public DialogExt resizeable(Boolean ... resizeable) {
		
		this.resizeable = Tools.getOpt(resizeable, true);
		return this;
	}
	
	/**
	 * Writes to "<dir>/<title>.html", dir being PATH_TO_SAVE or the default directory, with
	 * FileUtils supplying another name when that file exists. A table is written as a new HTML
	 * table; without a text pane a screenshot of the first component is saved; otherwise the text
	 * pane's HTML is written with a style block after <head>. The finally block reports every
	 * branch, the early returns included: an error dialog, or with showMessage true (the default)
	 * a dialog whose OPENFILE button opens the saved file.
	 */
	protected void save(Boolean ... showMessage) {
		
		String pfadName = (String) Tools.getDefaultIfNull(pathToSave, defaultVerz);

		String dateiName = FileUtils.assertFileSep(pfadName) + title + ".html";
		dateiName = FileUtils.renamedFileNameIfExists(dateiName);
		
		String errorStr = null;

		try {
		
			// Sonderfall: wenn table gesetzt ist:
			if (table != null) {
				
				// try-with-resources: die Datei wird auch bei einer Ausnahme geschlossen
				try (FileWriter writer = new FileWriter(dateiName, false)) {
					
					// The format puts a charset meta tag with UTF-8 right after <html>.
					StringBuilderHTML sb = new StringBuilderHTML(String.format( 
				  	    FORMAT_HTML_BODY_START_CHARSET, 
				  	    "UTF-8"));
					
					// title und css:
					sb.appendLFBefore("<title>" + 
							Tools.getEmptyStringIfNull(tableLabelText) +
							"</title>");
	
					sb.appendLFBefore("<style type='text/css'>");
					sb.appendLFBefore("table {");
					sb.appendLFBefore("  width: 300px;");					
					sb.appendLFBefore("  border: 1px solid #C5B798;");
					sb.appendLFBefore("  margin-left: 30;");
					sb.appendLFBefore("}");
					sb.appendLFBefore("h3 {");
					sb.appendLFBefore("  margin-top: 30;");
					sb.appendLFBefore("  margin-left: 30;");
					sb.appendLFBefore("}");
	
					sb.appendLFBefore("</style>\n");
					
					// bevor es losgeht, wird der Überschriftbereich abgeschlossen:
					sb.appendLFBefore("<body>\n");
					sb.appendH3(Tools.getEmptyStringIfNull(tableLabelText));
					
					sb.appendLFBefore("<table rules='rows'>");
					sb.append("<tr><td>");
					
					// Header row in bold; </td><td> is written only between columns, so no empty
					// trailing cell appears.
					for (int col = 0; col < table.getColumnCount(); col++) {
						sb.append("<b>" + table.getColumnName(col) + "</b>");
						if (col+1 < table.getColumnCount())
							sb.append("</td><td>");
					}
					
					sb.append("</td></tr>\n");
					
					for (int row = 0; row < table.getRowCount(); row++) {
						
						sb.append("<tr><td>");
						for (int col = 0; col < table.getColumnCount(); col++) {
							
							Object value = table.getValueAt(row, col);
							// A null value leaves its cell empty.
							if (value != null) {
								
								String wert = value.toString();
								
								// n Zeichen, dann <br>
								ArrayList<String> splitStrList = Tools.splitStrList(wert, 80, ',');
								
								// Long values are split by Tools.splitStrList at 80 characters and
								// commas, and the pieces are joined with <br> after the leading
								// one is removed, e.g. pieces "a" and "b" give "a<br>b".
								if (splitStrList.size() > 1) {
									wert = "";
									for (String string : splitStrList) {
										wert += ("<br>" + string);
									}
									if (wert.startsWith("<br>"))
										wert = StringUtils.replaceFirst(wert, "<br>", "");
								}
								
								sb.append(wert);
							}
							
	
							if (col+1 < table.getColumnCount())
								sb.append("</td><td>");
						}
						
						sb.append("</td></tr>\n");
					}
					
					sb.append("</table>");
					
					sb.appendLFBefore(HTML_BODY_END);
					
					// Jsoup parses the assembled string, and doc.html() writes it back as a
					// complete, indented document.
					Document doc = Jsoup.parse(sb.toString());
					writer.append(doc.html());
					
					writer.flush();
				} catch (IOException e) {
					
					errorStr = String.format(WRITE_ERROR, dateiName, e.getLocalizedMessage());
				}
				
				// Returning here still runs the outer finally, which reports the result.
				return;
			}
			
			if (scrollerWithTextPane == null) {
				
				// Screenshot der ersten Komponente speichern:
				for (JComponent comp : components) {
					
					// The loop ends after the first component; Screenshot's file name replaces the
					// .html name in the success message, and null counts as failure.
					dateiName = Screenshot.screenshot(comp);
					
					if (dateiName == null)
						errorStr = "Fehler beim Speichern!";
					
					return;
				}
			}
			
			// wenn table nicht gesetzt ist:
			// es wird nur der Inhalt des TextPanes genutzt:
			String orgText = scrollerWithTextPane.getText();
			
			StringBuilderHTML sb = new StringBuilderHTML();

			// title und css:
			sb.appendLFBefore("<title>" + Tools.getEmptyStringIfNull(title) + "</title>");

			sb.appendLFBefore("<style type='text/css'>");
			sb.appendLFBefore("body {");
			sb.appendLFBefore("   margin-left:10px;");
			sb.appendLFBefore("    FONT-FAMILY: Arial, Helvetica, sans-serif;");
			sb.appendLFBefore("}");
			sb.appendLFBefore("h3 {");
			sb.appendLFBefore("  margin-top: 30;");
			sb.appendLFBefore("  margin-left: 10px;");
			sb.appendLFBefore("}");
			sb.appendLFBefore("code {");
			sb.appendLFBefore("  margin-left: 10px;");
			sb.appendLFBefore("}");

			sb.appendLFBefore("</style>\n");
			
			// Every <head> tag gets the style block after it; text without one is written
			// unchanged.
			orgText = orgText.replace("<head>", "<head>" + sb.toString());

			try (FileWriter writer = new FileWriter(dateiName, false)) {
				
				writer.append(orgText);
				writer.flush();
			} catch (IOException e) {
				
				errorStr = String.format(WRITE_ERROR, dateiName, e.getLocalizedMessage());
			}
		}
		finally {
			
			if (errorStr != null)
				showFehler(frame, errorStr);
			else {
				
				// The Save button calls save(true), which always opens the confirmation dialog;
				// with false only lbActionInfo is updated.
				boolean doShowMessage = Tools.getOpt(showMessage, true);
				
				if (doShowMessage) {
					
					// STIL and TYP are passed as strings, which readParams upper-cases and
					// converts; this constructor leaves type and style open, so both are accepted.
					showMessage(frame, String.format(WRITE_OK, dateiName), Params.STIL.value("INFO"), Params.TYP.value("OPENFILE"), Params.FILE_NAME_TO_OPEN.value(dateiName));
				}
				else {
					// ActionInfo in Dialog aktualisieren:
					lbActionInfo.setText(message);
				}
			}
		}
	}

	/**
	 * Opens the system mail client through Desktop.mail with a mailto URI whose body is the text
	 * pane's HTML after Tools.convertHTMLForMail. A body that is no valid URI makes the URI
	 * constructor throw; that message, like the success note and the unsupported case, goes to
	 * lbActionInfo, and the dialog stays open.
	 */
	protected void mail() {

		Desktop desktop = (Desktop.isDesktopSupported() ? Desktop.getDesktop() : null);
		
		if (desktop != null && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.MAIL)) {
			
			String message = Tools.convertHTMLForMail(scrollerWithTextPane.getText());
			
			String mailtoText = String.format("mailto:%s?subject=%s&body=%s", "info@company.example", "Fehlermeldung", message); 
			
			try {

				URI mailto = new URI(mailtoText);
					
				desktop.mail(mailto);
				
				// lbActionInfo aktualisieren, falls Nachricht im Dialog bleiben soll:
				lbActionInfo.setText("Mail wird erzeugt");
				
			} catch (Exception e) {
				
				lbActionInfo.setText(e.getLocalizedMessage());
			}
		}
		else {
			lbActionInfo.setText("Das System kann anscheinend keine Mails verschicken (?!)");
		}
	}



	/**
	 * Opens fileNameToOpen with the platform's default program and closes the dialog only when
	 * that worked; if Desktop or its OPEN action is unsupported nothing happens. Failures are
	 * logged and shown through showBetterException.
	 */
	protected void openFile() {

		try {

			Desktop desktop = (Desktop.isDesktopSupported() ? Desktop.getDesktop() : null);
			
			if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
				
				desktop.open(new File(fileNameToOpen));

				// Datei wurde geöffnet -> jetzt wird der Dialog geschlossen:
				dialog.dispose();
			}
		}
		catch (Exception e) {
			
			String caller = "openFile";
			String fehler = e.getLocalizedMessage();
    	Prot.add(fehler + "  " + caller, ProtAndOutpParams.SYSERR);
			showBetterException(frame, e);
		}
	}


	/**
	 * Prints the table if one was added, otherwise the message text, both on A4 with the native
	 * print dialog; the table is scaled to the page width. The text is copied into a new JTextPane
	 * with a print style block after <head>, so the visible pane is not changed; print returns
	 * false when the user cancels, and the outcome goes to lbActionInfo.
	 */
	protected void print() {
		
		if (table != null) {
			
			PrintRequestAttributeSet attr_set = new HashPrintRequestAttributeSet();
			try {
				attr_set.add(MediaSizeName.ISO_A4);
				attr_set.add(DialogTypeSelection.NATIVE);
			} catch (Exception e) {
				System.err.println(e);
			}
			
			try {
				// Arguments: no header or footer text, show the print dialog, the attributes,
				// interactive.
				table.print( JTable.PrintMode.FIT_WIDTH, 
						         null, 
						         null, 
						         true, 
						         attr_set,
						         true);
			} catch (PrinterException e1) {				
			}
		}		
		else if (scrollerWithTextPane != null) {
			
			JTextPane textPane = new JTextPane();
			textPane.setContentType("text/html");

			String orgText = scrollerWithTextPane.getText();
			
			StringBuilderHTML sb = new StringBuilderHTML();

			sb.appendLFBefore("<title>" + Tools.getEmptyStringIfNull(title) + "</title>");
			sb.appendLFBefore("<style type='text/css'>");
			sb.appendLFBefore("body {");
			sb.appendLFBefore("   margin-left:10px;");
			sb.appendLFBefore("    FONT-FAMILY: Arial, Helvetica, sans-serif;");
			sb.appendLFBefore("}");
			sb.appendLFBefore("h3 {");
			sb.appendLFBefore("  margin-top: 30;");
			sb.appendLFBefore("  margin-left: 10px;");
			sb.appendLFBefore("    font-size: 1.0em;");
			sb.appendLFBefore("}");
			sb.appendLFBefore("code {");
			sb.appendLFBefore("  margin-left: 10px;");
			sb.appendLFBefore("    font-size: 0.8em;");
			sb.appendLFBefore("}");

			sb.appendLFBefore("</style>\n");
			orgText = orgText.replace("<head>", "<head>" + sb.toString());

			textPane.setText(orgText);
			
			PrintRequestAttributeSet attr_set = new HashPrintRequestAttributeSet();
			try {
				attr_set.add(MediaSizeName.ISO_A4);
				attr_set.add(DialogTypeSelection.NATIVE);
			} catch (Exception e) {
				System.err.println(e);
			}
			
			
			
			try {
				// Arguments: no header, no footer, show the print dialog, default print service,
				// the attributes, interactive.
				boolean complete = textPane.print(null, 
																						null, 
																						true,
																						null,
																						attr_set, 
																						true); 
				String message = "Drucken " + (complete ? "erfolgreich" : "abgebrochen");
				lbActionInfo.setText(message);
				Outp.sysOut(message);

			} catch (PrinterException e1) {

				lbActionInfo.setText(e1.getLocalizedMessage());
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies each constant by its current value, checking the value's type first, so a value of
	 * another type is mostly ignored and Boolean switches without a Boolean become true. An
	 * invalid enum name makes valueOf throw IllegalArgumentException, which is caught and logged
	 * with the caller's location. After the loop it logs missing prerequisites, such as an
	 * OPENFILE file that does not exist, and fills in INFO and OK for style and type still null.
	 */
	private void readParams(Params ... params) {
		
		String fehler = "";
		
		for (Params param : params) {
			
			String valueAsStr = null;
			
			try {
				if (param.getValue() instanceof String)
					valueAsStr = (String) param.getValue();
	
				switch (param) {						
					case FONT_SIZE : if (param.getValue() instanceof Integer) fontSize = (int) param.getValue();
						break;
					case AUTO_CLOSE_IN_SECONDS : if (param.getValue() instanceof Integer) autoCloseInSek = (int) param.getValue();
						break;
					case RESIZEABLE : if (param.getValue() instanceof Boolean) resizeable = (boolean) param.getValue(); else resizeable = true;
						break;
					case EDITABLE : if (param.getValue() instanceof Boolean) editable = (boolean) param.getValue(); else editable = true;
						break;
					case PATH_TO_SAVE : if (valueAsStr != null) pathToSave = valueAsStr;
						break;
					case FILE_TO_OPEN_BUTTON_STR : if (valueAsStr != null) fileOpenButtonStr = valueAsStr;
						break;
					case FILE_NAME_TO_OPEN : if (valueAsStr != null) fileNameToOpen = valueAsStr;
						break;
					case SAVE_BT : if (param.getValue() instanceof Boolean) withSaveBt = (boolean) param.getValue(); else withSaveBt = true;
						break;					
					case PRINT_BT : if (param.getValue() instanceof Boolean) withPrintBt = (boolean) param.getValue(); else withPrintBt = true;
						break;
					case MAIL_BT : if (param.getValue() instanceof Boolean) withMailBt = (boolean) param.getValue(); else withMailBt = true;
						break;
					// Accepts a DialogResult or its name, e.g. "nein" becomes NEIN.
					case DEFAULT_RESULT : if (param.getValue() instanceof DialogResult) defaultResult = (DialogResult) param.getValue(); else { if (valueAsStr != null) defaultResult = DialogResult.valueOf(valueAsStr.toUpperCase()); }
						break;
					case USERDEF_BT_STRING : if (valueAsStr != null) userDefButtonStr = valueAsStr;
						break;
					// The first of POS_X and POS_Y creates pos at 0/0, then sets its own
					// coordinate.
					case POS_X : if (param.getValue() instanceof Integer) { if (pos == null) pos = new Point(); pos.x = (int) param.getValue(); }
						break;
					case POS_Y : if (param.getValue() instanceof Integer) { if (pos == null) pos = new Point(); pos.y = (int) param.getValue(); }
						break;
					case TITLE : if (valueAsStr != null) title = valueAsStr;
						break;
					// Accepted only while the style is still null, i.e. through the constructor
					// without type and style.
					case STIL : if (dialogStil == null) { if (param.getValue() instanceof DialogStil) dialogStil = (DialogStil) param.getValue(); else { if (valueAsStr != null) dialogStil = DialogStil.valueOf(valueAsStr.toUpperCase()); }} else fehler = "Stil kann nicht verändert werden!";
						break;
					case TYP : if (dialogTyp == null) { if (param.getValue() instanceof DialogTyp) dialogTyp = (DialogTyp) param.getValue(); else { if (valueAsStr != null) dialogTyp = DialogTyp.valueOf(valueAsStr.toUpperCase()); }} else fehler = "Typ kann nicht verändert werden!";
						break;
					case MODALITY_TYPE : if (param.getValue() instanceof Dialog.ModalityType) modalityType = (Dialog.ModalityType) param.getValue(); else { if (valueAsStr != null) modalityType = Dialog.ModalityType.valueOf(valueAsStr.toUpperCase()); }
						break;
					case BORDER : if (param.getValue() instanceof Border) border = (Border) param.getValue();
						break;
				}
				Outp.sysOut(param, ProtAndOutpParams.SKIP);
			}
			catch (IllegalArgumentException e) {
				fehler = valueAsStr + " ist ein ungültiger Parameter für " + param;
			}
			if (!fehler.isEmpty()) {
	    	String caller = MethodInfo.getCallerMethodAndFilenameAndLineNumber(DialogExt.class);
	    	Prot.add(fehler + "  " + caller, ProtAndOutpParams.SYSERR, ProtAndOutpParams.FORCE);
			}
		}

		// Reset so that only the checks below decide whether the second error is logged.
		fehler = "";
		
		// OPENFILE needs a file that already exists when the dialog is constructed.
		if (dialogTyp == DialogTyp.OPENFILE && (fileNameToOpen == null || fileNameToOpen.isEmpty() || !new File(fileNameToOpen).exists())) {
			fehler = "Parameter fileNameToOpen ist leer oder Datei ist nicht vorhanden: " + fileNameToOpen;
		}
		else if (dialogTyp == DialogTyp.USERDEFINED
				     | 
				     dialogTyp == DialogTyp.USERDEFINED_ABBRUCH
				     |
				     dialogTyp == DialogTyp.USERDEFINED_OK_ABBRUCH 
				     && userDefButtonStr == null  ) {
			
			fehler = "Parameter userDefButtonStr ist leer";
			userDefButtonStr = "Programmierfehler!";
		}
		if (!fehler.isEmpty()) {
	    	String caller = MethodInfo.getCallerMethodAndFilenameAndLineNumber(DialogExt.class);
	    	Prot.add(fehler + "  " + caller, ProtAndOutpParams.SYSERR, ProtAndOutpParams.FORCE);
		}
		
		// Default-Werte setzen:
		if (dialogStil == null)
			dialogStil = DialogStil.INFO;
		
		// Defaults are applied after all params, so an explicit TYP, like STIL above, is kept.
		if (dialogTyp == null)
			dialogTyp = DialogTyp.OK;
	}

	/**
	 * The one place where the static factories show a dialog and get its result.
	 */
	private static DialogResult showMessageBasic(DialogExt dialogExt) {

		// show returns DialogResult:
		return dialogExt.show();
	}
	
	/**
	 * Ausgabe eines Dialogs mit message.
	 * @param frame parent von diesem Dialog
	 * @param message
	 * @param params nicht zwingend: {@link Params}
	 */
	public static DialogResult showMessage(JFrame frame, String message, Params ... params) {

		// Type and style come from TYP and STIL params, otherwise OK and INFO.
		return showMessageBasic(new DialogExt(frame, message, params));
	}
	
	/**
	 * <pre>Wie showMessage, aber mit parent = null.</pre>
	 * <pre>Beispiel: DialogExt.showMessage("Hallo!", Params.AUTO_CLOSE_IN_SECONDS.value(5));</pre>
	 * @param message
	 * @param params  nicht zwingend: {@link Params}
	 */
	public static void showMessage(String message, Params ... params) {

		// This and the other void variants drop the result.
		showMessage(null, message, params);
	}
	
	/**
	 * Ausgabe eines Dialogs mit messageArr.
	 *
	 * @param frame parent von diesem Dialog
	 * @param messageArr
	 * @param params nicht zwingend: {@link Params}
	 */
	public static void showMessage(JFrame frame, String[] messageArr, Params ... params) {

		showMessage(frame, messageArrToString(messageArr), params);
	}

	/**
	 * <pre>Wie showMessage, aber mit parent = null.</pre>
	 * @param messageArr
	 * @param params nicht zwingend: {@link Params}
	 */
	public static void showMessage(String[] messageArr, Params ... params) {

		showMessage(null, messageArr, params);
	}
	
	/**
 * Ausgabe eines Dialogs mit message. message enthält ArrayList von Strings.
	 * @param frame parent von diesem Dialog
	 * @param message
	 * @param params nicht zwingend: {@link Params}
	 */
	public static void showMessage(JFrame frame, ArrayList<?> message, Params ... params) {

		// messageArrListToString turns the list into one HTML string with one entry per line.
		showMessage(frame, messageArrListToString(message), params);
	}
	
	/**
	 * <pre>Wie showMessage, aber mit parent = null.</pre>
	 * @param message ArrayList von Strings mit optionalen Tags
	 * @param params nicht zwingend: {@link Params}
	 */
	public static void showMessage(ArrayList<?> message, Params ... params) {

		showMessage(null, message, params);
	}

	public static void showWarnung(JFrame frame, String message, Params ... params) {

		// Fixed OK type and warning style; TYP and STIL params are refused here.
		showMessageBasic(new DialogExt(frame, message, DialogTyp.OK, DialogStil.WARNUNG, params));
	}

	public static void showFehler(JFrame frame, String message, Params ... params) {

		showMessageBasic(new DialogExt(frame, message, DialogTyp.OK, DialogStil.FEHLER, params));
	}


	/**
	 * message[] enthält Strings, die zeilenweise ausgegeben werden.
	 * @param frame
	 * @param message
	 */
	public static void showFehler(JFrame frame, String[] message, Params ... params) {
		
		String messageStr = messageArrToString(message);
		
		showFehler(frame, messageStr, params);
	}
	
	/**
	 * message enthält ArrayList von Strings, die zeilenweise ausgegeben werden.
	 * @param frame
	 * @param message
	 */
	public static void showFehler(JFrame frame, ArrayList<String> message, Params ... params) {
		
		String messageStr = messageArrListToString(message);
		
		showFehler(frame, messageStr, params);
	}
	
	
					/**
					 * Wird Frage mit Ja beantwortet, wird true zurück gegeben. 
					 * @param frame
					 * @param message
					 * @param params nicht zwingend: {@link Params}
					 */
					public static boolean frage(JFrame frame, String message, Params ... params) {

									// True only for JA. Ja is the default, so a close without a
									// button action still gives JA unless another button had
									// focus; Escape gives ABBRUCH through the invisible button.
									DialogResult retValDialog = showMessageBasic(new DialogExt(frame, message, DialogTyp.JA_NEIN, DialogStil.FRAGE, params));

					if (retValDialog == DialogResult.JA)
						return true;
					else 
						return false;
					}
		
					/**
	 * <pre>Wie frage(JFrame frame, String message, Params ... params), aber mit parent = null.</pre>
	 * @param message
	 * @param params nicht zwingend: {@link Params}
	 */
	public static boolean frage(String message, Params ... params) {

					return frage(null, message, params);
					}


	public static DialogResultExt frageJaNeinAbbr(JFrame frame, String message, Params ... params) {

		// DialogResultExt shows the dialog in its constructor, so this returns only after the
		// dialog has closed.
		DialogExt dialogExt = new DialogExt(frame, message, DialogTyp.JA_NEIN_ABBRUCH, DialogStil.FRAGE, params);
		
		return new DialogResultExt(dialogExt);
	}

	public static DialogResultExt frageWithOption(JFrame frame, String message, Params ... params) {
		
		DialogExt dialogExt = new DialogExt(frame, message, DialogTyp.JA_NEIN_USERDEFINED, DialogStil.FRAGE, params);
		
		return new DialogResultExt(dialogExt);
	}

	public static DialogResultExt frageWithCheckBox(JFrame frame, String message, String checkBoxStr, boolean checked, Params ... params) {
		
		DialogExt dialogExt = new DialogExt(frame, message, DialogTyp.JA_NEIN, DialogStil.FRAGE, params);
		dialogExt.addCheckBox(checkBoxStr, checked);
		
		return new DialogResultExt(dialogExt);
	}

	public static DialogResultExt frageWithCheckBox(JFrame frame, String message, String checkBoxStr, Params ... params) {
		
		return frageWithCheckBox(frame, message, checkBoxStr, false, params);
	}
	

	public static DialogResultExt frageWithCheckList(JFrame frame, String message, CheckBoxList<String> chBList, String caption, Params ... params) {
		
		DialogExt dialogExt = new DialogExt(frame, message, DialogTyp.JA_NEIN, DialogStil.FRAGE, params);
		// The border comes from the BORDER param the constructor read.
		dialogExt.addCheckList(chBList, caption, dialogExt.border);
		
		return new DialogResultExt(dialogExt);
	}

	/**
	 * Erzeugt eine Checkliste von chBList aus, nur markierte Einträge werden als Ergebnis zurückgegeben.
	 * @param frame
	 * @param chBList
	 * @param caption
	 * @return Ergebnis, nur die selektierten Elemente!
	 */
	public static ArrayList<String> showMessageCheckList(JFrame frame, CheckBoxList<String> chBList, String caption) {
		
		// The empty message gives no text pane, so only the checklist and the OK button of the
		// default type appear; Escape gives ABBRUCH, which returns null.
		DialogExt dialog = new DialogExt(frame, "")
				.stil(DialogStil.NONE).resizeable().addCheckList(chBList, caption, null);
   
    DialogResult result = dialog.show();
    if (result == DialogResult.OK)
    	return dialog.getSelectedChecklistItems();
    else
    	return null;
	}	
	
	/**
	 * Erzeugt eine Checkliste aus list, nur angeklickte Elemente werden als Ergebnis zurückgegeben.
	 * @param frame
	 * @param list
	 * @param caption
	 * @return Ergebnis, nur die selektierten Elemente!
	 */
	public static ArrayList<String> showMessageCheckList(JFrame frame, ArrayList<String> list, String caption) {
		
		return showMessageCheckList(frame, new CheckBoxList<String>(list, NO_LISTENER), caption);
	}	
	
	public static DialogResultExt showMessageSpinnerWithSlider(JFrame frame, SpinnerWithSlider spinnerWithSlider, String caption, String btString) {
		
		// RESIZEABLE carries whatever value the constant holds, but the chained resizeable()
		// forces true, and the title is set both by param and by title(). The type shows btString,
		// Abbruch and OK, with OK as default.
		DialogExt dialogExt = new DialogExt(frame, "", DialogTyp.USERDEFINED_OK_ABBRUCH, DialogStil.NONE, Params.RESIZEABLE, Params.TITLE.value(caption), Params.USERDEF_BT_STRING.value(btString)).resizeable().title(caption);
		
		dialogExt.addSpinnerWithSlider(spinnerWithSlider);
		
		return new DialogResultExt(dialogExt);
	}
	

	public static void showMessageTable(JFrame frame, JTable table, String tableCaption, Params ... params) {

		// Set directly, so the table dialog is resizable whatever RESIZEABLE says.
		DialogExt dialog = new DialogExt(frame, "", DialogTyp.OK, DialogStil.NONE, params);
		dialog.resizeable = true;
		dialog.addTable(table, tableCaption);
		// Waits until the dialog closes; the result is dropped.
		dialog.show();
	}

	
	/**
	 * Read-only outcome of a dialog: the constructor calls show(), which waits for a modal dialog,
	 * then copies the checkbox, radio, combo box, checklist and spinner state. Fields for
	 * components that were not added hold the getters' null or -1.
	 */
	public static class DialogResultExt {
		
		private DialogResult dialogResult = DialogResult.OK;
		private boolean checked = false;
		private String selectedRadioButtonStr = "";
		private String selectedComboBoxItemStr = "";
		private final ArrayList<String> selectedCheckListItems;
		private final int value;
		
		protected DialogResultExt(DialogExt dialogExt) {
			
			dialogResult = dialogExt.show();
			Prot.add("DialogResultExt dialogResult: " + dialogResult);
			checked = dialogExt.isChecked();
			selectedRadioButtonStr = dialogExt.getSelectedRadioButton();
			selectedComboBoxItemStr = dialogExt.getSelectedComboBoxItem();
			selectedCheckListItems = dialogExt.getSelectedChecklistItems();
			value = dialogExt.getSpinnerWithSliderValue();
		}
		
		public DialogResult result() {
			return dialogResult;
		}
		
		public boolean isChecked() {
			return checked;
		}
		
		public String selectedRadioButtonStr() {
			return selectedRadioButtonStr;
		}
		
		public String selectedComboBoxItemStr() {
			return selectedComboBoxItemStr;
		}
		
		public ArrayList<String> selectedCheckListItems() {
			return selectedCheckListItems;
		}
		
		public int value() {
			return value;
		}
	}

	
	
	
	/**
	 * Logs the exception with the caller's location and shows it in an error dialog titled
	 * "Programmier-Fehler". For an ExceptionExt its getMessage() is used and a red note added when
	 * isQuitOnLocked() is true. Each stack frame becomes one paragraph "Class.method (File:line)",
	 * limited to the packages from setPackageNames when that set is non-empty.
	 */
	public static void showBetterException(JFrame frame, Exception e, String ... params) {
		
		boolean quitOnLocked = false;

		String caller = MethodInfo.getCallerMethodAndFilenameAndLineNumber(DialogExt.class);
		String fehler = e.getLocalizedMessage();
    Prot.add(fehler + "  " + caller, ProtAndOutpParams.SYSERR);

		String message = e.getLocalizedMessage();
		
		if (e instanceof ExceptionExt) {
			
			ExceptionExt exceptionExt = (ExceptionExt) e;
			message = exceptionExt.getMessage();
			quitOnLocked = exceptionExt.isQuitOnLocked();
		}
		
		StringBuilderHTML sbDialog = new StringBuilderHTML();
			sbDialog.appendH3("Es ist ein Fehler aufgetreten").appendP(message);
			
		if (quitOnLocked)
			sbDialog.appendP("Das Programm wird beendet.", GueltigeFarbe.ROT);

		Prot.add("===============> hier der " + Tools.rot("Fehler:", false));

		Prot.add(message);
		StackTraceElement[] trace = e.getStackTrace();
		StringBuilder sb = new StringBuilder();
		
		boolean hasPackageNames = !packageNames.isEmpty();
		
		for (StackTraceElement stackTraceElement : trace) {
			
			// nur die eigenen packages zeigen, d.h. die packages des
			// Hauptprogramms:
			
			if (hasPackageNames) {
				
				String packageName = MethodInfo.getPackageName(stackTraceElement);

				if (packageNames.contains(packageName)) {
					
					// Angle brackets in names such as <init> become [init], since the dialog
					// renders HTML and would read <init> as a tag.
					sb.append(stackTraceElement.getClassName())
						.append(".")
						.append(stackTraceElement.getMethodName().replace('<', '[').replace('>', ']'))
						.append(" (")
						.append(stackTraceElement.getFileName())
						.append(":")
						.append(stackTraceElement.getLineNumber())
						.append(")");
				
					sbDialog.appendP(sb.toString());
					Prot.add(sb.toString());
					sb.setLength(0);
				}
			}
			else {

				sb.append(stackTraceElement.getClassName())
					.append(".")
					.append(stackTraceElement.getMethodName().replace('<', '[').replace('>', ']'))
					.append(" (")
					.append(stackTraceElement.getFileName())
					.append(":")
					.append(stackTraceElement.getLineNumber())
					.append(")");

				sbDialog.appendP(sb.toString());
				Prot.add(sb.toString());
				sb.setLength(0);
				
			}
		};
		
		Prot.add("===============");
		
		showFehler(frame, sbDialog.toString(), Params.TITLE.value("Programmier-Fehler"));
	}
	
	/**
	 * Starts the tree at the component's root pane instead of the component itself.
	 */
	public static DialogResult showCompleteTree(JFrame frame, JComponent component) {
		return showTree(frame, component, true);
	}
	
	public static DialogResult showTree(JFrame frame, JComponent component) {
		return showTree(frame, component, false);
	}
	
	/**
   * Erzeugt einen Dialog, der den Komponententree des übergebenen 
   * component- Parameters enthält.
   * Ist complete gesetzt, wird die RootPane des übergebenen 
   * component- Parameters als Wurzel verwendet.
   * @param frame
   * @param component
   * @param complete
   */
  private static DialogResult showTree(JFrame frame, JComponent component,
      boolean complete) {
  
    // Wurzel des angezeigten Komponententrees:
    JComponent root = component;

    // With complete the tree starts at the component's JRootPane.
    if (complete) {
      root = SwingUtilities.getRootPane(component);
    }
    if (root == null) {

      // keine Wurzel gefunden -> von component aus die
      // JComponent-Vaeter hochlaufen:
      JComponent parent = component;
      while (parent instanceof JComponent && parent != null) {
        // The last JComponent reached before a non-JComponent parent or null becomes the root.
        root = parent;
        parent = (JComponent) parent.getParent();
      }
    }
  
    JTree tree = new JTree(new ComponentTreeModel(root));
    tree.setCellRenderer(new ComponentTreeCellRenderer(tree, 0.5));

    // expand all nodes
    for (int i = 0; i < tree.getRowCount(); i++) {
      // getRowCount() is read on each pass and grows as rows expand, so nested levels get expanded
      // too.
      tree.expandRow(i);
    }

    JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(570, 150));

    // Ja and Nein buttons; the result of show() is returned.
    DialogExt dialogExt = new DialogExt(frame, "", DialogTyp.JA_NEIN, DialogStil.NONE);
		dialogExt.addComponent(scrollPane);
    
    return dialogExt.show();
  }
  
  /**
   * Stores the given set itself; every later showBetterException uses it.
   */
  public static void setPackageNames(Set<String> packageNamesList) {
  	
  	packageNames = packageNamesList;
  }

  
	/**
	 * One appendBR per entry, so each string gets its own line.
	 */
	private static String messageArrToString(String[] message) {
		
		StringBuilderHTML sb = new StringBuilderHTML();

		for (String string : message) {
			sb.appendBR(string);
		}
		
		return sb.toString();
	}

	/**
	 * A list of StringWithTagExt is rendered through toStringWithTag and a list of String used
	 * directly; any other list becomes a single empty line.
	 */
	private static String messageArrListToString(ArrayList<?> message) {
		
		String [] strArr = {""};
		
		if (Tools.isArrayListOfType(message, StringWithTagExt.class)) {
			
			ArrayList<StringWithTagExt> stringsWithTagExt = new ArrayList<>();
			
			// The cast relies on the isArrayListOfType check above.
			stringsWithTagExt.addAll((Collection<? extends StringWithTagExt>) message);
			
			ArrayList<String> strings = new ArrayList<>();

			for (StringWithTagExt stringWithTag : stringsWithTagExt) {

				strings.add(stringWithTag.toStringWithTag());
			}
			
			strArr = strings.toArray(new String[message.size()]);
		}
		else if (Tools.isArrayListOfType(message, String.class)) {
			
			strArr = message.toArray(new String[message.size()]);
		}
		
		return messageArrToString(strArr);
	}


	private static final String FORMAT_HTML_BODY_START_CHARSET = "<html><meta http-equiv='Content-Type' content='text/html; charset=%s'>";
	private static final String HTML_BODY_END = "</body></html>";
	/**
	 * Body rule template: selector, font size, then the left, right, top and bottom margins in cm
	 * with one decimal.
	 */
	private static final String FORMAT_STR = 
			"%s {FONT-FAMILY: Arial, Helvetica, sans-serif; font-size: %d;" +
	    "margin-left: %1.1fcm;" +
	    "margin-right: %1.1fcm;" +
	    "margin-top: %1.1fcm;" +
	    "margin-bottom: %1.1fcm;}";
	
	/**
	 * Font sizes without unit for the print rules; margins in cm.
	 */
	private static final int FONTSIZE_BODY = 8;
	private static final int FONTSIZE_H1 = 14;
	private static final int FONTSIZE_H2 = 12;
	private static final int FONTSIZE_H3 = 10;
	private static final int FONTSIZE_LI = 8;
	private static final int FONTSIZE_P = 8;
	private static final int FONTSIZE_BR = 8;
	private static final double MARGIN_LEFT = 1.0;
	private static final double MARGIN_RIGHT = 1.0;
	private static final double MARGIN_TOP = 1.0;
	private static final double MARGIN_BOTTOM = 5.0;

	/*
	 * Ist monospace true, werden Absaetze in Courier gesetzt,
	 * sonst nur mit Font-Size FONTSIZE_P.
	 * Der Font des textPane wird auf Courier gesetzt, falls vorhanden.
	 */
	public static void setDefaultStyleSheetForPrint(JTextPane textPane, boolean ... monospace) {

		StyleSheet styleSheet = new StyleSheet();
		
		// Locale.US keeps the decimal point, giving "margin-left: 1.0cm;" where a German default
		// locale would write "1,0cm".
		styleSheet.addRule(String.format(
				Locale.US,
				FORMAT_STR, 
				"body", FONTSIZE_BODY, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP, MARGIN_BOTTOM));
		styleSheet.addRule(String.format("h1 {font-size: %d;}", FONTSIZE_H1)); 
		styleSheet.addRule(String.format("h2 {font-size: %d;}", FONTSIZE_H2)); 
		styleSheet.addRule(String.format("h3 {font-size: %d;}", FONTSIZE_H3)); 
		styleSheet.addRule(String.format("li {font-size: %d; margin-left: 1em; display: list-item;}", FONTSIZE_LI));
		// code uses FONTSIZE_LI, which like FONTSIZE_P is 8.
		styleSheet.addRule(String.format("code {font-family: 'Courier', 'Courier New', monospace;font-size: %d;}", FONTSIZE_LI));

		// Lists lose their bullets; the li rule above still indents each item by 1em.
		styleSheet.addRule("ul {list-style-type: none;margin-left: 10px}");
		
		if (monospace.length > 0 && monospace[0]) {
			styleSheet.addRule(String.format("p {font-family: 'Courier', 'Courier New', monospace;font-size: %d;}", FONTSIZE_P));
			// Takes whichever of Courier or Courier New comes first in FontDialog.getAllFonts.
			for (Font font : FontDialog.getAllFonts()) {

				if (font.getFontName().equals("Courier")) {
					
					textPane.setFont(font);
					break;
				}
				else if (font.getFontName().equals("Courier New")) {
					
					textPane.setFont(font);
					break;
				}
			}
		}
		else
			styleSheet.addRule(String.format("p {font-size: %d;}", FONTSIZE_P));
		styleSheet.addRule(String.format("br {font-size: %d;}", FONTSIZE_BR));
		
		// The rules take effect through a new HTMLEditorKit set on the pane.
		HTMLEditorKit kit = new HTMLEditorKit();
		kit.setStyleSheet(styleSheet);

		textPane.setEditorKit(kit);

		// Runs whatever monospace is, so the pane's own font becomes Courier or Courier New
		// whenever either exists.
		for (Font font : FontDialog.getAllFonts()) {

			if (font.getFontName().equals("Courier")) {
				
				textPane.setFont(font);
				break;
			}
			else if (font.getFontName().equals("Courier New")) {
				
				textPane.setFont(font);
				break;
			}
		}
	}

}
