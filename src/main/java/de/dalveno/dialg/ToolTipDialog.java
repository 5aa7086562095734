/*
 * Shows an undecorated HTML text window as a replacement tooltip for a Swing component. The static
 * addMe methods reuse the window already registered for a component in a static map, or build a
 * new one that hooks a mouse adapter onto the component. Entering the component starts enterTimer;
 * when it fires, showMe puts the window just below the component, keeps it on screen and starts
 * insideTimer, which hides it again. Leaving the component hides the window unless the pointer has
 * moved into it. The global setters feed new windows at construction; the fluent instance setters
 * change one window.
 */
package de.dalveno.dialg;

import de.dalveno.tools.Outp;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Eigener ToolTip als Fenster mit HTML-Text.<br>
 * Der Text wird übergeben oder aus dem Originaltooltip der Komponente
 * übernommen.<br>
 * Es können eigene Farbe und Verzögerungszeiten für das Anzeigen oder
 * Ausblenden, oder für beides gesetzt werden. Nach Anzeige des Tooltips für
 * zeitVorAusblenden wird dieser ausgeblendet, bis die Maus wieder über das
 * übergebene Swingelement bewegt wird.
 */
public class ToolTipDialog extends JWindow {

	/**
	 * Called by the text pane's double-click handler, and only when some text is selected.
	 */
	public interface ToolTipSelectionListener {

		/**
		 * Wird aufgerufen, wenn ein Text im Tooltip doppelgeklickt wurde.
		 */
		void onToolTipSelection(String selText);
	}

	private static final long serialVersionUID = 523718162024020454L;

	/**
	 * Read once at class load from Swing's shared ToolTipManager; these are only the starting
	 * values of the global delays.
	 */
	private static final int DISMISS_DELAY = ToolTipManager.sharedInstance()
			.getDismissDelay();

	private static final int INITIAL_DELAY = ToolTipManager.sharedInstance().getInitialDelay();

	private static final int DEFAULT_FONTSIZE = 10;

	private static final Color BACKGROUND_COLOR = Color.YELLOW.brighter();

	private Color backgroundColor = BACKGROUND_COLOR;

	private JComponent comp; // Komponente auf die der ToolTip gelegt wird

	private JTextPane textPane;

	private String title;

	private ToolTipSelectionListener toolTipSelectionListener;

	/**
	 * Lets the anonymous listeners reach the window, since inside them this is the listener.
	 */
	private ToolTipDialog window = this;

	private Timer enterTimer; // Verzögerung bis zum Anzeigen

	private Timer insideTimer; // Zeit bis zum Ausblenden

	private String compName; // Name oder classname vom comp

	private int fontSize;

	private static int globFontSize = DEFAULT_FONTSIZE;

	private static int globZeitVorErscheinen = INITIAL_DELAY;

	private static int globZeitVorAusblenden = DISMISS_DELAY;

	private static Color globalBackgroundColor = BACKGROUND_COLOR;

	/**
	 * Set by the component's exit handler; true means the pointer left the component onto this
	 * window.
	 */
	protected boolean mouseInToolTip = false;

	private static boolean globalShowTooltips = true;

	// bereits angelegte ToolTips je Komponente
	private static final HashMap<JComponent, ToolTipDialog> toolTips = new HashMap<>();

	/**
	 * Running counter for the COMP_ID property; postfix increment gives the first tooltip the
	 * number 0.
	 */
	private static int compNr = 0;

	// --------------------------------------- ToolTipDialog
	// ---------------------------------------------------------
	/**
	 * Nur intern aus <i>addMe</i> zu benutzen.<br>
	 * Wer Tooltips auf eine Komponenten legen will benutze dafür <i>addMe</i>.
	 * 
	 * @param aFrame
	 * @param comp
	 * @param aTitle
	 *          Titel, Standardwert aus der Komponente
	 */
	private ToolTipDialog(final JFrame aFrame, final JComponent comp, final String... aTitle) {
		super(aFrame);
		this.comp = comp;
		// Registered first so a later addMe for the same component finds this window instead of
		// building a second one.
		toolTips.put(comp, this);
		compName = comp.getName() == null ? comp.getClass().getName() : comp.getName();
		// For example, the first unnamed JButton gets "0 javax.swing.JButton".
		comp.putClientProperty("COMP_ID", compNr++ + " " + compName);

		Outp.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP);
		Outp.sysOut("          ToolTipDialog für " + compName);

		enterTimer = new Timer(globZeitVorErscheinen, new ActionListener() { // nach dieser Zeit anzeigen

					@Override
					public void actionPerformed(ActionEvent e) {
						showMe();
					}
				});

		enterTimer.setRepeats(false);

		insideTimer = new Timer(globZeitVorAusblenden, new ActionListener() { // nach dieser Zeit
																																					// ausblenden

					@Override
					public void actionPerformed(ActionEvent e) {
						hideMe();
						// Also cancels a show that a recent re-entry into the component may have
						// scheduled, so the window does not pop up right after hiding.
						enterTimer.stop();
					}
				});
		insideTimer.setRepeats(false);

		textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setEditable(false);
		// The pane and both scroll layers are transparent, so the content pane's colour from
		// backGroundColor shows through.
		textPane.setBackground(null);
		textPane.setBorder(null);

		// Makes the HTML view use the pane's own font and colour for text that has no explicit
		// style.
		textPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		textPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(textPane);

		textPane.setOpaque(false);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		// den ToolTip Originaltitel übernehmen, wenn kein Titel übergeben wurde
		title = Tools.getOpt(aTitle, "");
		if (title.isEmpty()) {
			title = comp.getToolTipText();
		}
		// Without text the mouse listener is attached as well: showMe refuses an empty title, and a
		// later addMe with text makes the tooltip appear. The empty text is not laid out, since the
		// pane would then keep a height of 0.
		if (title == null) {
			title = "";
		}

		// Must be set before setText, which applies fontSize to the pane.
		fontSize = globFontSize;
		if (!title.isEmpty()) {
			setText(title);
		}
		backgroundColor = globalBackgroundColor;
		getContentPane().setBackground(backgroundColor);

		// mouseAdapter is a field initializer and already exists here, because initializers run
		// after super and before the rest of the constructor.
		comp.removeMouseListener(mouseAdapter); // nur 1 Anmeldung !
		comp.addMouseListener(mouseAdapter);

		textPane.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(final MouseEvent me) {
				Outp.sysOut("===========mouseEntered (textPane)");
				// Keeps the tooltip open for as long as the pointer stays over its text.
				insideTimer.stop(); // muss immer anzeigen, wenn über Dialog
			}

			@Override
			public void mouseExited(final MouseEvent me) {
				Outp.sysOut("mouseExited textPane " + compName);
				enterTimer.stop();
				hideMe();
			}

			@Override
			public void mouseClicked(final MouseEvent me) {
				// A double-click selects a word in the pane by default, so the selection is
				// normally that word.
				if (me.getClickCount() == 2) {
					final String wort = textPane.getSelectedText();
					if (wort == null) {
						return;
					}
					Outp.sysOut(wort);
					if (toolTipSelectionListener != null) {
						toolTipSelectionListener.onToolTipSelection(wort);
					}
				}
			}
		});
		textPane.requestFocusInWindow();

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Rounded corners with a 10 pixel arc; rebuilt on each resize, because the shape
				// must match the current size and pack changes it.
				setShape(new RoundRectangle2D.Double(0, 0, window.getWidth(), window.getHeight(), 10, 10));
			}
		});
	}

	private final MouseAdapter mouseAdapter = new MouseAdapter() {

		@Override
		public void mouseEntered(final MouseEvent me) {
			Outp.sysOut("===========mouseEntered " + compName);
			Outp.sysOut("vor enterTimer.start()");
			enterTimer.start();
		}

		@Override
		public void mouseExited(final MouseEvent me) {
			Outp.sysOut("===========mouseExited " + compName);
			// Wenn mouse im Tooltip nicht ausblenden!
			Point mouseLoc = MouseInfo.getPointerInfo().getLocation();
			final Rectangle windowRect = window.getBounds();
			// Window bounds are in screen coordinates, the same space as the pointer location, so
			// this tests whether the pointer is now over the tooltip.
			mouseInToolTip = windowRect.contains(mouseLoc);
			if (mouseInToolTip) {
				return;
			}
			enterTimer.stop();
			hideMe();
		}
	};

	// --------------------------------------- showMe
	// ---------------------------------------------------------
	private void showMe() {
		// Also bars an empty title, so a tooltip without text never appears.
		if (!globalShowTooltips | title.isEmpty()) {
			return;
		}
		// getLocationOnScreen below needs the component on screen and would throw otherwise.
		if (!comp.isShowing()) {
			System.err.println("ToolTipDialog.showMe() - isShowing() ist false: " + comp);
			return;
		}

		Outp.sysOut("showMe:  isShowing: " + isShowing() + " " + title);
		// Already visible: neither move the window nor restart the hide countdown.
		if (isShowing()) {
			System.err.println(isShowing());
			return;
		}

		Point loc = comp.getLocationOnScreen();

		// Example: a component at screen (100,200) with height 30 gives (120,225), so the window
		// overlaps its bottom edge by 5 pixels and the pointer can pass straight into it.
		loc.x += 20;
		loc.y = comp.getHeight() - 5 + loc.y;

		// Falls back to the component's own configuration when the point lies on no screen.
		GraphicsConfiguration gc = getDrawingGC(loc);
		if (gc == null) {
			gc = getDrawingGC(loc);
			if (gc == null) {
				gc = comp.getGraphicsConfiguration();
			}
		}

		Rectangle sBounds = gc.getBounds();

		// innerhalb des Bildschirms halten
		final Dimension size = getPreferredSize();
		// Example: screen (0,0,1920,1080), width 400, x 1700 gives 1700+400 > 1920, so x becomes
		// 1520; Math.max pins a window wider than the screen to its left edge.
		if (loc.x < sBounds.x) {
			loc.x = sBounds.x;
		} else if ((loc.x - sBounds.x) + size.width > sBounds.width) {
			loc.x = sBounds.x + Math.max(0, sBounds.width - size.width);
		}

		if (loc.y < sBounds.y) {
			loc.y = sBounds.y;
		} else if ((loc.y - sBounds.y) + size.height > sBounds.height) {
			loc.y = sBounds.y + Math.max(0, sBounds.height - size.height);
		}

		setLocation(loc);
		setVisible(true);

		Outp.sysOut("vor insideTimer.start()");

		// The hide countdown starts only once the window is visible.
		insideTimer.start();
	}

	// --------------------------------------- hideMe
	// ---------------------------------------------------------
	private void hideMe() {
		Outp.sysOut("\nhideMe:  isShowing: " + isShowing() + " mouseInToolTip:" + mouseInToolTip);
		if (!isShowing()) {
			return;
		}
		Outp.sysOut("vor insideTimer.stop()");
		// Stopped so a pending hide cannot fire later against a newly shown window.
		insideTimer.stop();
		setVisible(false);
	}

	// --------------------------------------- getDrawingGC
	// ---------------------------------------------------------
	private GraphicsConfiguration getDrawingGC(final Point toFind) {

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (GraphicsDevice device : env.getScreenDevices()) {
			for (GraphicsConfiguration config : device.getConfigurations()) {
				final Rectangle rect = config.getBounds();
				if (rect.contains(toFind)) {
					return config;
				}
			}
		}
		return null;
	}

	// --------------------------------------- getExistingTooltip
	// ---------------------------------------------------------
	private static ToolTipDialog getExistingTooltip(final JComponent comp) {

		Map.Entry<JComponent, ToolTipDialog> pair;
		Object key;
		final Iterator<Map.Entry<JComponent, ToolTipDialog>> it = toolTips.entrySet().iterator();
		while (it.hasNext()) {
			pair = it.next();
			key = pair.getKey();
			if (key != null && key.equals(comp)) {
				return pair.getValue();
			}
		}
		return null;
	}

	// --------------------------------------- setText
	// ---------------------------------------------------------
	private void setText(final String... aTitle) {

		// With no argument the title becomes empty, so a later addMe without text blanks the
		// tooltip and showMe will not show it.
		title = Tools.getOpt(aTitle, "");
		String splittedTitle = title;
		Tools.setFontsize(textPane, fontSize);
		if (!title.isEmpty()) {
			splittedTitle = Tools.splitTooltip(title, 70);
		}

		// Turns off Swing's own tooltip for the component so the two never show together; its text
		// was already copied in the constructor.
		comp.setToolTipText(null);
		Document doc = Jsoup.parse(splittedTitle);
		Element bodyTitle = doc.body();
		doc = Jsoup.parse(textPane.getText());
		Element bodyTextPane = doc.body();

		// textPane nur verändern wenn text anders
		if (!bodyTitle.text().equals(bodyTextPane.text())) {
			textPane.setText(splittedTitle);
		}

		// Resizes the window to the preferred size of the new text, which also reshapes the
		// rounded outline.
		pack();
	}

	public ToolTipDialog zeitVorAusblendenMs(final int millis) {
		// The timers fire once, so the initial delay is the only delay used; it takes effect at
		// the next start.
		insideTimer.setInitialDelay(millis);
		return this;
	};

	public ToolTipDialog zeitVorErscheinenMs(final int millis) {
		enterTimer.setInitialDelay(millis);
		return this;
	};

	public ToolTipDialog backGroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		getContentPane().setBackground(backgroundColor);
		return this;
	}

	public ToolTipDialog fontSize(final int fontSize) {
		this.fontSize = fontSize;
		// Sets the text again so that the new size is applied and the window is repacked.
		setText(title);
		pack();
		return this;
	}

	public ToolTipDialog toolTipSelectionListener(final ToolTipSelectionListener toolTipSelectionListener) {
		this.toolTipSelectionListener = toolTipSelectionListener;
		return this;
	}

	// --------------------------------------- addMe
	// ---------------------------------------------------------
	/**
	 * Schaltet den eigenen ToolTip für comp ein.<br>
	 * Beim Erstellen wird die Komponente als Property mit "COMP_ID", einer
	 * laufenden Nummer und ihrem Namen versehen.<br>
	 * 
	 * @param frame
	 * @param comp
	 * @param aTitle
	 * @return
	 */

	public static ToolTipDialog addMe(final JFrame frame, final JComponent comp, final String... aTitle) {
		Tools.requireNotNullParam(comp, "comp");
		final ToolTipDialog existing = getExistingTooltip(comp);
		if (existing != null) {
			// An existing window only gets its text replaced; the frame argument is then ignored.
			existing.setText(aTitle);
			existing.pack();
			return existing;
		}
		return new ToolTipDialog(frame, comp, aTitle);
	}

	// --------------------------------------- addMe
	// ---------------------------------------------------------
	public static ToolTipDialog addMe(final JComponent comp, final String... aTitle) {
		Tools.requireNotNullParam(comp, "comp");
		// A null owner makes Swing give the window its shared hidden owner frame.
		return ToolTipDialog.addMe(null, comp, aTitle);
	}

	public static boolean isGlobalShowTooltips() {
		return globalShowTooltips;
	}

	/**
	 * Read by showMe each time, so this also affects windows that already exist.
	 */
	public static void setGlobalShowTooltips(boolean globalShowTooltips) {
		ToolTipDialog.globalShowTooltips = globalShowTooltips;
	}

	public static void setGlobalfontSize(int globalFontSize) {
		// Read only when a window is built; existing windows keep their font size.
		ToolTipDialog.globFontSize = globalFontSize;
	}

	public static void setGlobalZeitVorAusblendenMs(final int millis) {
		// Read only when a window is built; use zeitVorAusblendenMs for an existing one.
		globZeitVorAusblenden = millis;
	}

	public static void setGlobalZeitVorErscheinenMs(final int millis) {
		globZeitVorErscheinen = millis;
	}

	public static void setGlobalBackGroundColor(final Color backgroundColor) {
		// Read only when a window is built; use backGroundColor for an existing one.
		globalBackgroundColor = backgroundColor;
	}
}// class ToolTipDialog
