package de.dalveno.comp;

import de.dalveno.tools.ActionCommand;
import de.dalveno.tools.FarbenStr;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Panel pairing a label with an edit component. A text component becomes textField itself. Any
 * other component gets a separate JTextField that is not laid out, so getText and setInitialText
 * still have a document to work on.
 */
public abstract class LabelledEditAbstract extends JPanel implements I_Undoer {
	private static final long serialVersionUID = 1L;
	
	protected enum EditFormat {INTEGER, FLOAT}
	/**
	 * Position vom Label dem Comp gegenueber.<br>
	 * <br>
	 * TEXT_LEFT - Label steht links und das Comp rechts<br>
	 * COMP_LEFT - Comp steht links und Label rechts<br>
	 * TEXT_TOP - Label steht oberhalb des Comps<br>
	 *
	 */
	public enum Position {
		/**
		 * Label steht links und das Comp rechts
		 */
		TEXT_LEFT,
		/**
		 * Comp steht links und Label rechts
		 */
		COMP_LEFT,
		/**
		 * Label steht oberhalb des Comps
		 */
		TEXT_TOP
	}

	private final static Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	/** die default-farbe fuer Fehlermeldung */
	private final static String ERROR_COLOR_STR = "red";
	/** default-farbe fuer markChanged = true */
	private final static String MARK_COLOR_STR = "blue";
	
	/** default-Einrückung fuer die Indentation des Labels */
	protected static int DEFAULT_EINRUECKUNG_FOR_LABEL = 10;
	/** default-Hoehe des Textfelds */
	protected final static int DEFAULT_TEXTFIELD_HEIGHT = 0;
	/** default-Breite des Textfelds */
	protected final static int DEFAULT_TEXTFIELD_WIDTH = 150;
	public final static boolean EMPTY_ALLOWED = true;
	public final static boolean EMPTY_NOT_ALLOWED = false;
	/** zur Namensgebung */
	private static int compNr = 0;
	
	/** interne Hilfsvariable zum Mark */
	private boolean changed;
	/**
	 * True when the laid-out comp is not textField itself. In that case comp receives the mark
	 * borders and the focus listener.
	 */
	private boolean isDummyTextField;
	private boolean unDoable = true;
	private Border orgCompBorder;
	private Border orgTextFieldBorder;
	/** die hintergrundfarbe */
	private Color backgroundColor = DEFAULT_BACKGROUND_COLOR;
	/**
	 * wird per withEditFormat() gesetzt.<br>
	 * Wenn gesetzt, sind nur Ziffern und Komma als Eingabe erlaubt
	 */
	private EditFormat editFormat = null;
	/** die Einrueckungs-Insets des Labels */
	private Insets insets;
	/** das label */
	private JLabel label;
	/** der String der vom Restriction codiert wird */
	private String checkString;
	/** die Farbe fuer die Fehlermeldung (default = rot) */
	private String errorColor = ERROR_COLOR_STR;
	/** die Farbe fuer die Markierung (default = blau) */
	private String markColorStr = MARK_COLOR_STR;
	/** der String der nach setLabelText() in die Basis reingeschrieben wird */
	private String orgLabelText;
	/** der String der nach setText() in die Basis reingeschrieben wird */
	private String orgText;
	/** der Listener zum relisten */
	private TextFieldDocumentListener textFieldListener;
	
	/** der Listener der fuer alle Komponenten die gleiche Routine ausfuehrt */
	protected AllListener allListener;
	/** ob der Inhalt gueltig ist */
	protected boolean isValid;
	/** Flag ob Aenderungen markiert werden */
	protected Boolean markChanged = false;
	/** fuer den Undoer */
	protected boolean willUndo;
	/** die Komponente, die angezeigt wird */
	protected JComponent comp;
	/** = comp, wenn es eine JTextComponent ist; ansonsten das JTexTField */
	protected JTextComponent textField;
	/** der Change-Listener */
	protected LabelledEditChangeListener listener;
	/** die Restriction (kann null sein) */
	protected Restriction restriction;
	/** der Undoer */
	protected Undoer unDoer = null;
	/** die Position */
	private Position pos = Position.TEXT_LEFT;
	/** die gewünschte Hoehe der comp */
	private int height;
	/** die gewünschte Breite der comp */
	private int width;
	/** Einrückung für die Labelposition gegenueber der comp */
	private int einrueckungForLabel = DEFAULT_EINRUECKUNG_FOR_LABEL;
	/** der Labeltext */
	private String labelText;

	/**
	 * einfachster c-tor: es wird lediglich ein Labeltext uebergeben<br>
	 * Hinweis: als comp wird vorlaeufig ein JTextField gesetzt
	 * 
	 * @param labelText der anzuzeigende labelText
	 */
	protected LabelledEditAbstract(String labelText) {
		// Lays nothing out. Layout, listeners and undo wiring happen in init(), so the with*
		// setters must be called before init().
		this.labelText = labelText;
		this.orgLabelText = this.labelText;
		setLayout(new GridBagLayout());
		this.comp = new JTextField();
		this.label = new JLabel(this.labelText);
		Tools.setFontsize(this.label, 10);
		isDummyTextField = true;
		this.textField = new JTextField();
	}
	
	@SuppressWarnings("synthetic-access")
	public LabelledEditAbstract init() {
		// Insets are built here, so withEinrueckungForLabel only takes effect if it is called
		// before init().
		insets = new Insets(0, einrueckungForLabel, 0, 0);
		if (listener != null) {
			// The undoer comes from the listener. Without an earlier withListener, no
			// undoable-edit listener is registered.
			unDoer = listener.getUndoer();
		}
		// A non-positive size falls back to the comp's preferred size. For example, width 0 with a
		// preferred width of 80 gives 80.
		if (width <= 0) {
			width = comp.getPreferredSize().width;
		}
		if (height <= 0) {
			height = comp.getPreferredSize().height;
		}
		comp.setPreferredSize(new Dimension(width, height));

		orgCompBorder = comp.getBorder();
		// compNr is static and counts across all instances, giving names like "textField1" and
		// "textField2".
		compNr++;
		// The scroller is laid out while its inner text pane becomes textField. That is why
		// isDummyTextField is true here even though the text is editable.
		if (comp instanceof ScrollerWithTextPane) {
			isDummyTextField = true;
			ScrollerWithTextPane scroller = (ScrollerWithTextPane) comp;
			textField = scroller.getTextPane();
			scroller.setEditable(true);
		} else if (comp instanceof JTextComponent) {
			isDummyTextField = false;
			textField = (JTextComponent) comp;
		} else {
			isDummyTextField = true;
			textField = new JTextField();
		}
		textField.setName("textField"+compNr);
		
		// flst is also added to comp when comp is not textField, so focus on either one reports
		// textField to the listener.
		FocusListener flst = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (listener != null) {
					listener.onGotFocus(textField, unDoer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				// leer
			}
		};
		Tools.requireNotNullParam(textField, "textField");
		textField.addFocusListener(flst);
		
		Document doc = textField.getDocument();
		ActionCommand actionCommand = new ActionCommand() {
			@Override
			public void execute() {
				checkChanged();
			}
		};
		
		// Every document edit runs checkChanged. The listener is kept so setInitialText can mute
		// it.
		doc.addDocumentListener(this.textFieldListener = new TextFieldDocumentListener(actionCommand));
		if (unDoer != null) {
			doc.addUndoableEditListener(unDoer);
		}
		label.setLabelFor(comp);
		
		// With any editFormat (INTEGER or FLOAT alike), only digits and ',' are typed. A '-' or
		// '.' is rejected.
		textField.addKeyListener(new KeyAdapter() {
			@SuppressWarnings( "synthetic-access" )
			@Override
			public void keyTyped(KeyEvent e) {
				char zeichen = e.getKeyChar();
				if (editFormat != null) {
					boolean valid = Character.isDigit(zeichen) || (zeichen == ',');
					// nur Zahlen und Komma sind valid
					if (!valid) {
						e.consume();
						return;
					}
				}
				// Control characters are consumed after the format check.
				if( Character.getType(zeichen) == Character.CONTROL ) {
		            System.err.println( "keyTyped: Control!" );
		            e.consume();
		        }
			}
		});

        // Jetzt noch schnell die Label hinzufügen
		orgTextFieldBorder = textField.getBorder();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = insets;
		if (pos == Position.TEXT_LEFT) {
			// labelText must not be null here. With an empty text the label is left out and comp
			// sits in column 0 without indentation.
			if (labelText.isEmpty()) {
				c.insets = new Insets(0, 0, 0, 0);
				if (isDummyTextField) {
					add(comp,c);
					comp.addFocusListener(flst);
				} else {
					add( textField,c );
				}
			} else {
				// The label gets no inset, so the indentation separates it from the comp in column
				// 1.
				c.insets = new Insets(0, 0, 0, 0);
				add(label,c);
				c.gridx=1;
				c.insets = insets;
				if (isDummyTextField) {
					add(comp,c);
					comp.addFocusListener(flst);
				} else {
					add( textField,c );
				}
			}
		} else if (pos == Position.COMP_LEFT) {
			// The comp goes in column 0 flush left, and the label in column 1 is indented.
			c.insets = new Insets(0, 0, 0, 0);
			if (isDummyTextField) {
				add(comp,c);
				comp.addFocusListener(flst);
			} else {
				add( textField,c );
			}
			c.gridx=1;
			c.insets = insets;
			add(label,c);
		} else if (pos == Position.TEXT_TOP) {
			// The label is on row 0 with indentation and the comp on row 1 flush left.
			add(label,c);
			c.gridy=1;
			c.insets = new Insets(0, 0, 0, 0);
			if (isDummyTextField) {
				add(comp,c);
				comp.addFocusListener(flst);
			} else {
				add( textField,c );
			}
		}
		return this;
	}

	/**
	 * setzt den anzusehenden comp
	 * 
	 * @param comp die Komponente, die angezeigt wird
	 * @return
	 */
	protected LabelledEditAbstract withComp(JComponent comp) {
		// Only the reference is replaced. Call this before init(), which wires and lays out comp.
		Tools.requireNotNullParam(comp, "comp");
		this.comp = comp;
		return this;
	}

	/**
	 * der Changelistener
	 * @param listener
	 * @return
	 */
	public LabelledEditAbstract withListener(LabelledEditChangeListener listener) {
		Tools.requireNotNullParam(listener, "listener");
		this.listener = listener;
		return this;
	}

	/**
	 * Position vom Label dem Comp gegenueber.<br>
	 * <br>
	 * TEXT_LEFT - Label steht links und das Comp rechts<br>
	 * COMP_LEFT - Comp steht links und Label rechts<br>
	 * TEXT_TOP - Label steht oberhalb des Comps<br>
	 * 
	 * @param pos
	 * @return
	 */
	public LabelledEditAbstract withPosition(Position pos) {
		Tools.requireNotNullParam(pos, "pos");
		this.pos = pos;
		return this;
	}

	/**
	 * setzt die Hoehe der Comp
	 * @param height
	 * @return
	 */
	public LabelledEditAbstract withHeight(int height) {
		Tools.requireNotNullParam(height, "height");
		this.height = height;
		return this;
	}

	/**
	 * setzt die Breite der Comp
	 * @param width
	 * @return
	 */
	public LabelledEditAbstract withWidth(int width) {
		Tools.requireNotNullParam(width, "width");
		this.width = width;
		return this;
	}

	/**
	 * einrueckung des LabelledEdits (default = 10)
	 * @param einrueckungForLabel
	 * @return
	 */
	public LabelledEditAbstract withEinrueckungForLabel(int einrueckungForLabel) {
		Tools.requireNotNullParam(einrueckungForLabel, "einrueckungForLabel");
		this.einrueckungForLabel = einrueckungForLabel;
		return this;
	}

	/**
	 * ob ausgefuellte Felder und Aenderungen farbig dargestellt werden sollen (Default = false)
	 * @param mark
	 * @return
	 */
	public LabelledEditAbstract withMarkChanged(boolean mark) {
		Tools.requireNotNullParam(mark, "mark");
		this.markChanged = mark;
		return this;
	}

	/**
	 * ein Rand, der normalerweise fuer die flexible Positionierung noetig ist.<br>
	 * z.B. new EmptyBorder(0, hilfsEinr, 0, 0)
	 * 
	 * @param border
	 * @return
	 */
	public LabelledEditAbstract withBorder(Border border) {
		setBorder(border);
		return this;
	}

	/**
	 * Formatierung fuer Zahleneingaben.
	 * @param editFormat
	 * @return
	 */
	public LabelledEditAbstract withEditFormat(EditFormat editFormat) {
		Tools.requireNotNullParam(editFormat, "editFormat");
		this.editFormat = editFormat;
		return this;
	}

	/**
	 * EINMALIGE Uebernahme einer Hintergrundfarbe.<br>
	 * Achtung: die Farbe wird explizit nicht verkoppelt.
	 * @param backGroundColor
	 * @return
	 */
	public LabelledEditAbstract withBackgroundColor(Color backGroundColor) {
		Tools.requireNotNullParam(backGroundColor, "backGroundColor");
		// Only stored. It is applied to textField by setEnabled(true).
		setBackgroundColor(backGroundColor);
		return this;
	}

	/**
	 * EINMALIGE Uebernahme einer Hintergrundfarbe der als Parameter uebergebenen comp.<br>
	 * Achtung: die Farbe wird explizit nicht verkoppelt.
	 * @param compForColor
	 * @return
	 */
	public LabelledEditAbstract withCompForColor(Component compForColor) {
		Tools.requireNotNullParam(compForColor, "compForColor");
		setBackgroundColor(compForColor.getBackground());
		return this;
	}

	/**
	 * (protected) der CTOR mit der Positionsabfrage, der Groesse
	 * <pre>
	 * |-----------------------------------
	 * |label	        |  comp
	 * |-----------------------------------
	 * oder
	 * |-----------------------------------
	 * |label                   |
	 * |comp                    |
	 * |-----------------------------------
	 * </pre>
	 * @param labelText
	 * @param comp
	 * @param pos Position vom Label zum Comp
	 * @param aWidth die Breite der Comp
	 * @param aHeight die Hoehe der Comp
	 * @param einrueckungForLabel
	 * @param listener null, wenn keine Aenderungen beobachtet werden sollen
	 * @param markChanged ob leere Felder und Aenderungen farbig dargestellt werden sollen, Default true
	 */
	protected LabelledEditAbstract(String labelText, JComponent comp, Position pos, int aWidth, int aHeight, 
			int einrueckungForLabel, LabelledEditChangeListener listener, Boolean...markChanged) {
		// Unlike the labelText-only constructor, this one wires and lays out everything at once,
		// so no init() call is needed.
		Tools.requireNotNullParam(comp, "comp");
		setLayout(new GridBagLayout());
		this.comp = comp;
		this.listener = listener;
		insets = new Insets(0, einrueckungForLabel, 0, 0);
		if (listener != null) {
			unDoer = listener.getUndoer();
		}
		// markChanged defaults to true when the vararg is omitted.
		this.markChanged = Tools.getOpt(markChanged, true);
		int width = aWidth;
		if (width <= 0) {
			width = comp.getPreferredSize().width;
		}
		int height = aHeight;
		if (height <= 0) {
			height = comp.getPreferredSize().height;
		}
		comp.setPreferredSize(new Dimension(width, height));
		
		this.label = new JLabel(labelText);
		Tools.setFontsize(this.label, 10);
		this.orgLabelText = labelText;

		this.orgCompBorder = comp.getBorder();
		compNr++;
		if (comp instanceof ScrollerWithTextPane) {
			isDummyTextField = true;
			ScrollerWithTextPane scroller = (ScrollerWithTextPane) comp;
			this.textField = scroller.getTextPane();
			scroller.setEditable(true);
		} else if (comp instanceof JTextComponent) {
			isDummyTextField = false;
			this.textField = (JTextComponent) comp;
		} else {
			isDummyTextField = true;
			this.textField = new JTextField();
		}
		textField.setName("textField"+compNr);
		
		FocusListener flst = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (listener != null) {
					listener.onGotFocus(textField, unDoer);
				}
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				// leer
			}
		};
		Tools.requireNotNullParam(textField, "textField");
		textField.addFocusListener(flst);
		
		Document doc = textField.getDocument();
		ActionCommand actionCommand = new ActionCommand() {
			@Override
			public void execute() {
				checkChanged();
			}
		};
		
		doc.addDocumentListener(this.textFieldListener = new TextFieldDocumentListener(actionCommand));
		if (unDoer != null) {
			doc.addUndoableEditListener(unDoer);
		}
		label.setLabelFor(comp);
		
		textField.addKeyListener(new KeyAdapter() {
			@SuppressWarnings( "synthetic-access" )
			@Override
			public void keyTyped(KeyEvent e) {
				char zeichen = e.getKeyChar();
				if (editFormat != null) {
					boolean valid = Character.isDigit(zeichen) || (zeichen == ',');
					// nur Zahlen und Komma sind valid
					if (!valid) {
						e.consume();
						return;
					}
				}
				if( Character.getType(zeichen) == Character.CONTROL ) {
		            System.err.println( "keyTyped: Control!" );
		            e.consume();
		        }
			}
		});

        // Jetzt noch schnell die Label hinzufügen
		this.orgTextFieldBorder = textField.getBorder();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = insets;
		// Here both the label and the comp in column 1 receive the indentation insets.
		if (pos == Position.TEXT_LEFT) {
			add(label,c);
			c.gridx=1;
			if (isDummyTextField) {
				add(comp,c);
				comp.addFocusListener(flst);
			} else {
				add( textField,c );
			}
		} else if (pos == Position.COMP_LEFT) {
			c.insets = new Insets(0, 0, 0, 0);
			if (isDummyTextField) {
				add(comp,c);
				comp.addFocusListener(flst);
			} else {
				add( textField,c );
			}
			c.gridx=1;
			c.insets = insets;
			add(label,c);
		} else if (pos == Position.TEXT_TOP) {
			add(label,c);
			c.gridy=1;
			c.insets = new Insets(0, 0, 0, 0);
			if (isDummyTextField) {
				add(comp,c);
				comp.addFocusListener(flst);
			} else {
				add( textField,c );
			}
		}
	}

	/**
	 * (protected) der CTOR ohne Positionsabfrage
	 * <pre>
	 * |-----------------------------------
	 * |label                   |
	 * |comp                    |
	 * |-----------------------------------
	 * </pre>
	 * @param labelText
	 * @param comp
	 * @param width die Breite der Comp
	 * @param height die Hoehe der Comp
	 * @param einrueckungForLabel
	 * @param listener null, wenn keine Aenderungen beobachtet werden sollen
	 * @param markChanged ob leere Felder und Aenderungen farbig dargestellt werden sollen, Default true
	 */
	protected LabelledEditAbstract(String labelText, JComponent comp, int width, int height, 
			int einrueckungForLabel, LabelledEditChangeListener listener, Boolean...markChanged) {
		// Always stacks the label above the comp.
		this(labelText, comp, Position.TEXT_TOP, width, height, einrueckungForLabel, listener, markChanged);
	}
	
	/**
	 * The Boolean parameter only sets this signature apart from the others.
	 */
	@SuppressWarnings("unused")
	protected LabelledEditAbstract(Boolean dummy, String labelText, JComponent comp, int width, int height, 
			LabelledEditChangeListener listener, Boolean...markChanged) {
		Tools.requireNotNullParam(comp, "comp", getClass());
		setLayout(new GridBagLayout());
		this.comp = comp;
		this.listener = listener;
		// No indentation parameter exists here. The field still holds its default of 10, so the
		// label is indented 10 pixels.
		insets = new Insets(0, einrueckungForLabel, 0, 0);
		if (listener != null) {
			unDoer = listener.getUndoer();
		}
		this.markChanged = Tools.getOpt(markChanged, true);
		int sizeW = width;
		if (sizeW <= 0) {
			sizeW = comp.getPreferredSize().width;
		}
		int sizeH = height;
		if (sizeH <= 0) {
			sizeH = comp.getPreferredSize().height;
		}
		comp.setPreferredSize(new Dimension(sizeW, sizeH));
		
		this.label = new JLabel(labelText);
		Tools.setFontsize(this.label, 10);
		this.orgLabelText = labelText;
		this.orgCompBorder = comp.getBorder();
		
		// This constructor sets no name and adds no key filter, so editFormat has no effect on
		// typing.
		if (comp instanceof ScrollerWithTextPane) {
			isDummyTextField = true;
			ScrollerWithTextPane scroller = (ScrollerWithTextPane) comp;
			this.textField = scroller.getTextPane();
			scroller.setOpaque(true);
			scroller.setEditable(true);
		} else if (comp instanceof JTextComponent) {
			isDummyTextField = false;
			this.textField = (JTextComponent) comp;
		} else {
			isDummyTextField = true;
			this.textField = new JTextField();
			// The unused JTextField is disabled, so it never accepts input.
			textField.setEnabled(false);
		}
		
		Tools.requireNotNullParam(textField, "textField");
		Document doc = textField.getDocument();
		ActionCommand actionCommand = new ActionCommand() {
			@Override
			public void execute() {
				checkChanged();
			}
		};
		
		doc.addDocumentListener(this.textFieldListener = new TextFieldDocumentListener(actionCommand));
		if (unDoer != null) {
			doc.addUndoableEditListener(unDoer);
		}
		label.setLabelFor(comp);

        // Jetzt noch schnell die Label hinzufügen
		this.orgTextFieldBorder = textField.getBorder();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = insets;
		add(label,c);
		c.gridy=1;
		c.insets = new Insets(0, 0, 0, 0);
		// The focus listener is attached to exactly one component: the one that is laid out.
		FocusAdapter focusAdapter = new FocusAdapter() {
			@SuppressWarnings( "synthetic-access" )
			@Override
			public void focusGained(FocusEvent e) {
				if (listener != null) {
					listener.onGotFocus(textField, unDoer);
				}
			}
		};
		if (isDummyTextField) {
			add(comp, c);
			comp.addFocusListener(focusAdapter);
		} else {
			add( textField,c );
			textField.addFocusListener(focusAdapter);
		}
	}

	/**
	 * 
	 * @return das Label
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * absicht ist, dass nur die Ableitungen die Comp reimelden koennen
	 * 
	 * @return die anzuzeigende Komp
	 */
	protected JComponent getComp() {
		return comp;
	}

	/**
	 * 
	 * @return das textfield (immer)
	 */
	public final JTextComponent getTextField() {
		return textField;
	}
	
	/**
	 * 
	 * @return den Label-Text
	 */
	public String getLabelText() {
		return orgLabelText;
	}

	/**
	 * 
	 * @param labelText der auszugebende Labeltext
	 */
	public void setLabelText(String labelText) {
		label.setText(labelText);
		this.orgLabelText = labelText;
	}

	/**
	 * 
	 * @return den Fontsize des Labels
	 */
	public int getFontSize() {
		return label.getFont().getSize();
	}

	/**
	 * setzt den Fontsize des Labels
	 * 
	 * @param aFontSize
	 */
	public void setFontSize(int aFontSize) {
		Tools.setFontsize(label, aFontSize);
	}

	/**
	 * Wenn es ein textfeld ist, kann man es editable setzen<br>
	 * Wenn comp nicht editierbar gesetzt wurde, fuehrt dieser Aufruf zu nichts!
	 * 
	 * @param value ob es editierbar gesetzt wird
	 */
	public void setEditable (boolean value) {
		// Acts on textField. When comp is not a text component, that is the JTextField that is not
		// shown.
		textField.setEditable(value);
	}

	@SuppressWarnings("synthetic-access")
	/**
	 * {@inheritDoc}<br>
	 * Sobald es eine comp ist passiert nichts!<br>
	 * Am Beispiel der LabelledCombo: im JComboBox ist ein subelement enabled und das muss unangetastet bleiben
	 */
	@Override
	public void setEnabled (boolean enabled) {
		// When comp is not textField, neither the background nor the panel's own enabled state
		// changes.
		if (isDummyTextField) {
			return;
		}
		if (enabled) {
			this.textField.setBackground(this.backgroundColor);
		} else {
			// Fixed grey background for a disabled field, independent of backgroundColor.
			Color c = new Color(228, 230, 233);
			this.textField.setBackground(c);
		}
		super.setEnabled(enabled);
	}
	
	/**
	 * 
	 * @return die Farbe fuer die Kennzeichnung, ob Daten geaendert wurden
	 */
	public String getMarkColor() {
		return markColorStr;
	}
	
	/**
	 * 
	 * @param markColor die Farbe fuer die Markierung bei veraenderten Daten (default = blue)
	 */
	public void setMarkColor(FarbenStr markColor) {
		this.markColorStr = markColor.toString();
	}
	
	/**
	 * 
	 * @return die Farbe fuer die Fehlermeldungen des Restrictors (default = rot)
	 */
	public String getErrorColor() {
		return errorColor;
	}
	
	/**
	 * 
	 * @param errorColor die Farbe fuer die Fehlermeldungen (default = rot)
	 */
	public void setErrorColor(FarbenStr errorColor) {
		this.errorColor = errorColor.toString();
	}
	
	/**
	 * 
	 * @return ob das Feld in einem Fehlerzustand ist
	 */
	public boolean hasError() {
		return !isValid;
	}

	/**
	 * 
	 * @return ob das Feld leer ist (z.b. time)
	 */
	public boolean isEmpty() {
		// Always false when comp is not textField, since that text does not reflect comp's
		// content.
		if (isDummyTextField) {
			return false;
		}
		return textField.getText().isEmpty();
	}
	
	/**
	 * 
	 * @return der anzuzeigende text
	 */
	public String getText() {
		return textField.getText();
	}
	
	/**
	 * die hintergrundfarbe
	 * @param backGroundColor
	 */
	public void setBackgroundColor(Color backGroundColor) {
		this.backgroundColor = backGroundColor;
	}
	/**
	 * EINMALIGE Uebernahme der Hintergrundfarbe der uebergebenen comp.<br>
	 * Achtung: Farbe wird nicht weich gekoppelt.
	 * 
	 * @param comp
	 */
	public void setBackgroundColorFrom(Component comp) {
		if (comp != null) {
			this.backgroundColor = comp.getBackground();
		}
	}
	
	/**
	 * ueberschreibbar
	 * @param mark
	 */
	public void mark(boolean mark) {
		// The label is coloured through Tools.farbig from orgLabelText. Unmarking restores the
		// borders saved during setup.
		if (mark) {
			this.label.setText(Tools.farbig(this.orgLabelText, markColorStr));
			if (isDummyTextField) {
				comp.setBorder(BorderFactory.createRaisedSoftBevelBorder());
			} else {
				this.textField.setBorder(BorderFactory.createRaisedSoftBevelBorder());
			}
		} else {
			this.label.setText(this.orgLabelText);
			if (isDummyTextField) {
				comp.setBorder(this.orgCompBorder);
			} else {
				this.textField.setBorder(this.orgTextFieldBorder);
			}
		}
	}
	
	/**
	 * Markierung einer Error-Situation
	 * @param mark
	 */
	public void markError(boolean mark) {
		if (mark) {
			this.label.setText(Tools.farbig(this.orgLabelText, this.errorColor));
		} else {
			this.label.setText(this.orgLabelText);
		}
	}
	
	/**
	 * checkt mittels Restriction die Komp<br>
	 * Hinweis: hat keinerlei Auswirkungen auf das Markieren!
	 * @param doFormat per checkVal() wird Daten ggf fuer das Display formatiert
	 * @return
	 */
	public boolean checkValid(boolean doFormat) {
		// Without a restriction, checkString stays empty and isValid keeps its last value. isValid
		// starts false until setInitialText or a passing check sets it.
		this.checkString = "";
		if ((this.textField != null) && (restriction != null)) {
			Number alterWert = restriction.value;
			this.checkString = restriction.getCheckStringAndFormat(doFormat);
			this.isValid = checkString.isEmpty();
			// der Listener erfaehrt jeden Fehler und jeden neuen gueltigen Zahlenwert
			if (listener != null) {
				if (!isValid) {
					listener.onLabelledEditRestrictionError(this, checkString);
				} else if ((restriction.value != null) && !restriction.value.equals(alterWert)) {
					listener.onLabelledEditValueChanged(this, restriction.value.intValue());
				}
			}
		}
		return this.isValid;
	}
	
	/**
	 * wird durch den internen DocumentListener beansprucht
	 */
	protected void checkChanged(Boolean...hasChanged) {
		// An explicit flag overrides the text comparison. While orgText is null (no setInitialText
		// or resetChanged yet), the field never counts as changed.
		if (hasChanged.length > 0) {
			this.changed = hasChanged[0];
		} else {
			if (this.textField != null) {
				String s = this.textField.getText();
				this.changed = (this.orgText != null) && (!this.orgText.equals(s));
			}
		}
		// The restriction is checked whether or not markChanged is set.
		boolean valid = checkValid(false);
		if (markChanged) {
			if (valid) {
				mark(this.changed);
			} else {
				markError(true);
			}
		}
		// The listener is notified whether or not markChanged is set.
		if (this.listener != null) {
			this.listener.onLabelledEditChanged(this, this.changed, this.checkString);
		}
	}
	
	/**
	 * 
	 * @return ob seit der letzen Initialisierung Aenderungen an der Komp vorgenommen wurden.
	 */
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * Zurueckstellen des Geaendert-Flag's
	 */
	public void resetChanged() {
		// The current text becomes the new baseline, so later edits are measured from here.
		orgText = getText();
		this.changed = false;
		this.willUndo = false;
		mark(false);
	}
	
	/**
	 * generiert einen Restriction
	 * 
	 * @param minValue minimal erlaubter Wert
	 * @param maxValue maximal erlaubter Wert
	 * @param allowEmpty
	 */
	public void setRestriction (Number minValue, Number maxValue, boolean allowEmpty) {
		// An existing Restriction is updated in place rather than replaced.
		if (restriction == null) {
			restriction = new Restriction(this, minValue, maxValue, allowEmpty);
		} else {
			restriction.setMinMax(minValue, maxValue);
			restriction.setAllowEmpty(allowEmpty);
		}
	}
	
	/**
	 * generiert einen Restriction
	 * 
	 * @param allowEmpty ob ein leerer String erlaubt ist
	 */
	public void setRestriction(boolean allowEmpty) {
		if (restriction == null) {
			restriction = new Restriction(this, allowEmpty);
		} else {
			restriction.setAllowEmpty(allowEmpty);
		}
	}
	
	/**
	 * erzwingt eine Uebernahme des textes
	 * 
	 * @param text der auszugebende Text
	 */
	public void setInitialText(String text) {
		// textFieldListener exists only after init() or one of the full constructors.
		Tools.requireNotNullParam(textField, "textField");
		this.changed = false;
		this.isValid = true;
		mark(false);
		// The listener is muted so the new text triggers neither checkChanged nor listener calls.
		// orgText is set before it is reactivated.
		this.textFieldListener.setActive(false);
		this.textField.setText(text);
		this.orgText = text;
		this.textFieldListener.setActive(true);
	}
	
	/**
	 * loescht die Anzeige
	 */
	public void clear() {
		// The baseline becomes "", so a cleared field counts as unchanged.
		setInitialText("");
	}

	public boolean isUnDoable() {
		// Needs both an undoer from the listener and the unDoable flag.
		if ((unDoer == null)  || !unDoable) {
			return false;
		}
		return true;
	}
	
	/**
	 * Fuer zwangsweises Abschalten des UnDo-Mechanismus
	 * @param unDoable
	 */
	public void setUnDoable(boolean unDoable) {
		this.unDoable = unDoable;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public void onCanUndoRedo(Undoer undoer, UndoRedoParameter params) {
		System.err.println(getLabelText() + params );
		// Undo and redo restore text, so the change state is recomputed before the event is
		// forwarded.
		checkChanged();
		if (listener != null) {
			listener.onCanUndoRedo(undoer, params);
		}
	}

	/**
	 * 
	 * @return labelText: fieldText
	 */
	@Override
	public String toString() {
		String labelText = getLabelText();
		String text = getText();
		// Examples: label "Name" with text "Max" gives "Name: Max". An empty label gives just the
		// text. Both empty give "".
		if (StringUtils.isEmpty(labelText)) {
			if (StringUtils.isEmpty(text)) {
				return "";
			} else {
				return text;
			}
		} else if (StringUtils.isEmpty(labelText)) {
			return text;
		} else {
			return getLabelText() + ": " + getText();
		}
	}

	public void setListenerActive(boolean active) {
		// The base class never assigns allListener; it is set only where a subclass provides one.
		if (allListener != null) {
			allListener.setActive(active);
		}
	}
	
	@Override
	public boolean requestFocusInWindow() {
		// Focus goes to textField. When comp is not a text component, that field is not in the
		// layout.
		return textField.requestFocusInWindow();
	}
}
