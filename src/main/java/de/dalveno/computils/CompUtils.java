package de.dalveno.computils;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.Outp;
import de.dalveno.tools.StringBuilderHTML;
import de.dalveno.tools.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * Hilfsfunktionen für Swing-Komponenten bzw. Gui-Teile
 *
 */
public final class CompUtils {

	/**
	 * Default upper limit for the caption length in info strings. Characters beyond it are cut off
	 * before the quotes are added.
	 */
	private static final int MAX_LENGTH_CAPTION = 20;
	/**
	 * Replaces line breaks in a caption so each component stays on one output line. For example,
	 * "a" line break "b" becomes "a ± b".
	 */
	private static final String LINE_BREAK_REPLACEMENT = " ± ";
	/**
	 * Static and mutable, so a call to setMaxLengthForCaption affects all later info strings of
	 * every caller.
	 */
	private static int maxLengthForCaption = MAX_LENGTH_CAPTION;

	/**
	 * mit {@code enableComponents} kann man die Enable-Eigenschaft für alle
	 * Nachfahren (auch verschachtelte) in einem Rutsch setzen Mit den
	 * {@code except}-Parametern kann man z.B. bei Tabbed Panes
	 * {@code mancheTabsNichtDeEnablen} erreichen ohne die Rekursion manuell
	 * machen zu müssen
	 *
	 * @param container
	 * @param enabled
	 * @param except
	 *            : hier werden die Komponenten angegeben, die NICHT disabled
	 *            werden sollen
	 * @return
	 */
	public static Comps enableComponents(Container container, boolean enabled,
			Container... except) {
		// The collected list includes the container itself as its first entry when it is a
		// JComponent. It is therefore switched as well, unless it is listed in except.
		Comps comps = CompUtils.getComponentsFor(container);
		// Only the components actually switched are returned. Components inside an except
		// container, or the container itself, are neither changed nor returned.
		return comps.enableComponents(enabled, except);
	}

	/**
	 * setzt für alle Komponenten der übergebenen mit {@link Comps} gesammelten
	 * Liste den Enabled-Zustand wieder auf den Anfangswert
	 *
	 * @param theComponentsToEnable - eine Liste mit Komponenten
	 */
	public static void enableComponentsFromList(Comps theComponentsToEnable) {
		for (Comp comp : theComponentsToEnable.getCompList()) {
			Component component = comp.getComp();
			// Restores the enabled state recorded when the Comp was created, not the state before
			// the last enableComponents call.
			component.setEnabled(comp.wasInitiallyEnabled());
		}
	}

	/**
	 * liefert alle Unterkomponenten zurück
	 *
	 * @param container
	 * @param minMax
	 * @return
	 */
	public static Comps getComponentsFor(Container container, MinMax... minMax) {
		CompsBuilder builder = new CompsBuilder(container, minMax);
		builder.getAllComponents(container, minMax);
		return builder.comps;
	}

	/**
	 * wie {@code sysOutComponentsFor} nur dass basierend auf die Inhalte einer
	 * vorher erstellten Liste ausgegeben wird
	 *
	 * @param comps
	 */
	public static void sysOutComponentsFromList(Comps comps, Boolean... extended) {
		for (Comp comp : comps.getCompList()) {
			String msg = getCompInfo(comp, extended);
			Outp.sysOut(msg);
		}
	}

	/**
	 * listet auf der System.out alle Komponenten, die als Inhalt im Parameter
	 * dienen, eine Zeile je Komponente
	 *
	 * @param container
	 */
	public static void sysOutComponentsFor(Container container, Boolean... extended) {
		// No extended flag means getCompInfo(Comp, ...) defaults to including the caption.
		sysOutComponentsFromList(getComponentsFor(container), extended);
	}

	/**
	 * listet auf der System.out alle Komponenten, die als Inhalt im Parameter
	 * dienen, in Baum-Struktur (je Ebene mit "|" und Tab eingerückt)
	 *
	 * @param container
	 */
	public static void sysOutStructure(Container container) {
		Outp.sysOut("===========> Struktur von "	+ getCompInfo(container));
		sysOutStructure(container, 0);
		Outp.sysOut("Struktur von " + getCompInfo(container) + "< ===========");
	}

	// zunächst komponenten ausgeben, dann dessen child und wieder rekursiv im
	// selben Zweig bleiben
	private static void sysOutStructure(Container container, int level) {
		Component[] components = container.getComponents();
		// One "|" plus tab per level, so level 2 gives "|\t|\t".
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < level; i++) {
			indent.append("|\t");
		}
		for (int i = 0; i < components.length; i++) {
			// Uses print rather than println, so the indent is not followed by a line break.
			System.out.print(indent);
			Component component = components[i];
			String msg = getCompInfo(component);
			Outp.sysOut(msg);
			// Every JComponent is a Container, so the recursion also descends into buttons, labels
			// and so on. Leaves end it because they have zero children.
			if (component instanceof Container) {
				Container c = (Container) component;
				sysOutStructure(c, level + 1);
			}
		}
	}

	/**
	 * Ausgabe der Comp-Hierarchie in einem Dialog via DialogExt.showMessage
	 *
	 * @param container
	 */
	public static void showStructure(Container container) {
		StringBuilderHTML sb = new StringBuilderHTML("Struktur von " + getCompInfo(container));
		sb.appendBR();
		getStructure(sb, container, 0);
		DialogExt.showMessage(sb.toStringWithHTMLStartAndEnd(), DialogExt.Params.RESIZEABLE,
				DialogExt.Params.PRINT_BT, DialogExt.Params.SAVE_BT,
				DialogExt.Params.TITLE.value("Struktur von " + getCompInfo(container)));
	}

	/**
	 * hängt die Unterkomponenten von {@code container} als HTML an {@code sb}
	 * an; rekursiv über den {@link StringBuilderHTML}-Builder realisiert
	 *
	 * @param sb
	 * @param container
	 * @param level
	 */
	private static void getStructure(StringBuilderHTML sb, Container container, int level) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			for (int j = 0; j < level; j++) {
				sb.append("|").appendNBSP(3);
			}
			Component component = components[i];
			String msg = getCompInfo(component);
			sb.append(msg).appendBR();
			if (component instanceof Container) {
				Container c = (Container) component;
				getStructure(sb, c, level + 1);
			}
		}
	}
	/**
	 * liefert alle Unterkomponenten zurück, in einer Liste
	 *
	 * @param container
	 * @return
	 */
	public static ArrayList<Component> getStructure(Container container) {
		// Depth-first pre-order list. The container itself is not included.
		ArrayList<Component> retVal = new ArrayList<>();
		getStructure(container, retVal);
		return retVal;
	}

	/**
	 * sammelt rekursiv alle Unterkomponenten in {@code compList}
	 *
	 * @param container
	 * @param compList
	 */
	private static void getStructure(Container container, ArrayList<Component> compList) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			// A parent is added before its children.
			compList.add(component);
			if (component instanceof Container) {
				Container c = (Container) component;
				getStructure(c, compList);
			}
		}
	}

	/**
	 * liefert für die übergebene Component (hier {@code comp.getComp()}) einen
	 * tab-getrennten Info-String für Ausgaben an den {@code System.out}
	 * inklusive Enabled-Zustand
	 *
	 * @param comp
	 * @param extended
	 * @return
	 */
	public static String getCompInfo(Comp comp, Boolean... extended) {
		ArrayList<String> info = CompUtils.getCompInfoInternal(comp, extended);
		StringBuilder sb = new StringBuilder();
		for (String string : info) {
			sb.append(string).append("\t");
		}
		return sb.toString();
	}

	/**
	 * liefert Name und Klasse der übergebenen Component für Ausgaben an den
	 * {@code System.out}; mit {@code extended} die erweiterte Info von
	 * {@link #getCompInfoExt(Component, Boolean...)}
	 *
	 * @param component
	 * @param extended
	 * @return
	 */
	public static String getCompInfo(Component component, Boolean... extended) {
		// The extended flag defaults to false here. With true, the tab-separated form from
		// getCompInfoExt is returned, including the caption.
		if (Tools.getOpt(extended, false)) {
			return getCompInfoExt(component);
		}
		String compName = component.getName();
		String className = component.getClass().getName();
		String simpleName = className;
		// Swing classes show only their simple name. Other classes show "Simple [package]", for
		// example "SpinnerWithSlider [de.dalveno.comp]".
		if (className.startsWith("javax.swing.")) {
			simpleName = component.getClass().getSimpleName();
		} else {
			simpleName = String.format("%s [%s]", StringUtils.substringAfterLast(className, "."), StringUtils.substringBeforeLast(className, "."));
		}
		String msg = simpleName;
		// The name is shown only if it is set and differs from the class display, for example "ok
		// (JButton)".
		if (compName != null && !compName.equals(simpleName)) {
			msg = String.format("%s (%s)", compName, simpleName);
		}
		return msg;
	}

	/**
	 * liefert für die übergebene Component einen tab-getrennten Info-String
	 * mit Name, Enabled-Zustand und (optional) Beschriftung für Ausgaben an
	 * den {@code System.out}
	 *
	 * @param component
	 * @param extended
	 * @return
	 */
	public static String getCompInfoExt(Component component, Boolean... extended) {
		// The extended flag defaults to true in getCompInfoInternal, so the caption column is
		// present unless false is passed.
		ArrayList<String> list = CompUtils.getCompInfoInternal(component, extended);
		StringBuilder sb = new StringBuilder();
		for (String string : list) {
			sb.append(string).append("\t");
		}
		return sb.toString();
	}

	/**
	 * liefert für die übergebene Component einen Info-String mit Name,
	 * Beschriftung in Anführungszeichen und Enabled-Zustand
	 *
	 * @param component
	 * @return
	 */
	public static String getCompInfoExtALT(Component component) {
		// This variant neither folds line breaks nor truncates the caption.
		String caption = null;
		if (component instanceof JTextComponent) {
			caption = ((JTextComponent) component).getText();
		} else if (component instanceof AbstractButton) {
			caption = ((AbstractButton) component).getText();
			// Fallback order for buttons: text, then action command, then the action's short
			// description.
			if (caption.isEmpty()) {
				caption = ((AbstractButton) component).getActionCommand();
			}
			if (caption.isEmpty()) {
				Action action = ((AbstractButton) component).getAction();
				if (action != null) {
					caption = (String) action.getValue(Action.SHORT_DESCRIPTION);
				}
			}
		} else if (component instanceof JLabel) {
			caption = ((JLabel) component).getText();
		} else if (component instanceof JComponent) {
			Border border = ((JComponent) component).getBorder();
			// Plain JComponents get a caption only from a TitledBorder.
			if (border instanceof TitledBorder) {
				caption = ((TitledBorder) border).getTitle();
			}
		}
		if (caption == null) {
			caption = "";
		} else {
			caption = StringUtils.wrap(caption, "\"");
		}
		// trim drops the trailing space when there is no caption.
		String retVal = String.format("%s %s", CompUtils.getCompInfo(component), caption).trim();
		retVal = retVal + " " + (component.isEnabled() ? "enabled" : "not enabled");
		return retVal;
	}

	/**
	 * liefert eine Liste mit Infos wie
	 * {@code getCompInfoInternal(Component, Boolean...)}, nur dass hier -
	 * basierend auf einem Wrapper (hier ein {@link Comp}) - zusätzlich der
	 * Enabled-Zustand beim Konstruieren {@code comp.wasInitiallyEnabled()}
	 * sowie der aktuelle Enabled-Zustand am Objekt geliefert wird
	 *
	 * @param comp
	 * @return
	 */
	private static ArrayList<String> getCompInfoInternal(Comp comp, Boolean... extended) {
		Component component = comp.getComp();
		ArrayList<String> info = CompUtils.getCompInfoInternal(component, extended);
		boolean aktAble = component.isEnabled();
		boolean initialAble = comp.wasInitiallyEnabled();
		String ableStr = String.format("enabled: %b", aktAble);
		// The initial state is shown only when it differs from the current one.
		if (aktAble != initialAble) {
			ableStr = String.format("enabled initial: %b aktuell: %b", initialAble, aktAble);
		}
		info.add(ableStr);
		return info;
	}

	/**
	 * setzt den Wert der max. Länge der im Infostring erscheint
	 *
	 * @param laenge
	 */
	public static void setMaxLengthForCaption(int laenge) {
		// No range check is done. A value of zero or less makes StringUtils.left return an empty
		// caption, so only "\"\"" is shown.
		CompUtils.maxLengthForCaption = laenge;
	}

	/**
	 * liefert eine Liste mit Name, Enabled-Zustand und (optional) der
	 * gekürzten Beschriftung der Komponente
	 *
	 * @param component
	 * @return
	 */
	private static ArrayList<String> getCompInfoInternal(Component component, Boolean... extended) {
		ArrayList<String> info = new ArrayList<>();
		String compName = component.getName();
		String className = component.getClass().getName();
		String simpleName = className;
		if (className.startsWith("javax.swing.")) {
			simpleName = component.getClass().getSimpleName();
		} else {
			simpleName = String.format("%s [%s]", StringUtils.substringAfterLast(className, "."), StringUtils.substringBeforeLast(className, "."));
		}
		String msg = simpleName;
		if (compName != null && !compName.equals(simpleName)) {
			msg = String.format("%s (%s)", compName, simpleName);
		}
		info.add(msg);
		info.add(component.isEnabled() ? "enabled" : "not enabled");
		// The default is true here, unlike getCompInfo(Component), where it is false.
		Boolean doExt = Tools.getOpt(extended, true);
		if (doExt) {
			String caption = null;
			if (component instanceof JTextComponent) {
				caption = ((JTextComponent) component).getText();
			} else if (component instanceof AbstractButton) {
				caption = ((AbstractButton) component).getText();
				if (caption.isEmpty()) {
					caption = ((AbstractButton) component).getActionCommand();
				}
				if (caption.isEmpty()) {
					Action action = ((AbstractButton) component).getAction();
					if (action != null) {
						caption = (String) action.getValue(Action.SHORT_DESCRIPTION);
					}
				}
			} else if (component instanceof JLabel) {
				caption = ((JLabel) component).getText();
			} else if (component instanceof JComponent) {
				Border border = ((JComponent) component).getBorder();
				if (border instanceof TitledBorder) {
					caption = ((TitledBorder) border).getTitle();
				}
			}
			if (caption != null) {
				// "\\R" matches any line break ("\r\n", "\n" or "\r"), whatever the platform's
				// separator is.
				String[] items = caption.split("\\R");
				caption = "";
				for (String string : items) {
					caption += string + CompUtils.LINE_BREAK_REPLACEMENT;
				}
				// Drops the LINE_BREAK_REPLACEMENT appended after the last line.
				caption = StringUtils.removeEnd(caption, CompUtils.LINE_BREAK_REPLACEMENT);
				// Truncation happens after folding, so each " ± " counts toward the limit. With a
				// limit of 20, the result including quotes is at most 22 characters.
				caption = StringUtils.left(caption, maxLengthForCaption);
				caption = StringUtils.wrap(caption, "\"");
				info.add(caption);
			} else {
				// A placeholder keeps the number of tab-separated columns the same whether or not
				// a caption exists.
				info.add(" ");
			}
		}
		return info;
	}

	/**
	 * liefert ein neues Label - siehe {@link #init(JComponent, String)}
	 *
	 * @param name
	 * @return
	 */
	public static JLabel createNamedLabel(String name) {
		JLabel lb = new JLabel();
		init(lb, name);
		return lb;
	}

	/**
	 * liefert ein neues Panel - siehe {@link #init(JComponent, String)}
	 *
	 * @param name
	 * @return
	 */
	public static JPanel createNamedPanel(String name) {
		JPanel pn = new JPanel();
		init(pn, name);
		return pn;
	}

	/**
	 * liefert ein neues Panel - siehe {@link #init(JComponent, String)}
	 *
	 * @param name
	 * @param layout
	 * @return
	 */
	public static JPanel createNamedPanel(String name, LayoutManager layout) {
		JPanel pn = new JPanel(layout);
		init(pn, name);
		return pn;
	}

	/**
	 * liefert ein neues ScrollPane - siehe {@link #init(JComponent, String)}
	 *
	 * @param name
	 * @param view
	 * @return
	 */
	public static JScrollPane createNamedScrollPane(String name, Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		init(scrollPane, name);
		return scrollPane;
	}

	/**
	 * liefert ein neues Table - siehe {@link #init(JComponent, String)}
	 *
	 * @param name
	 * @param rowData
	 * @param columnNames
	 * @return
	 */
	public static JTable createNamedTable(String name, Object[][] rowData, Object[] columnNames) {
		JTable table = new JTable(rowData, columnNames);
		init(table, name);
		return table;
	}

	/**
	 * setzt den (internen) Namen auf {@code name}
	 *
	 * @param comp
	 * @param name
	 */
	private static void init(JComponent comp, String name) {
		// This name is what getCompInfo shows in front of the class display.
		comp.setName(name);
	}

	// klickt per Reflection den entsprechenden One-Touch-Button des Dividers
	public static void toggle(JSplitPane sp, boolean upLeft, boolean collapse) {
		// Reads the private one-touch buttons of BasicSplitPaneDivider. Any failure is only
		// printed, and the method returns normally.
		try {
	        Field buttonField;
	        if (upLeft) {
	            // For the upper/left side, this proceeds only when collapse equals whether the
	            // divider lies below the minimum location. Otherwise the call returns without
	            // clicking.
	            if (collapse != (sp.getDividerLocation() < sp.getMinimumDividerLocation())) {
	                return;
	            }
	            buttonField = BasicSplitPaneDivider.class.getDeclaredField(collapse ? "rightButton" : "leftButton");
	        } else {
	            // Same rule for the lower/right side, using the maximum location.
	            if (collapse != (sp.getDividerLocation() > sp.getMaximumDividerLocation())) {
	                return;
	            }
	            buttonField = BasicSplitPaneDivider.class.getDeclaredField(collapse ? "leftButton" : "rightButton");
	        }

	        // Required because the fields are private. Where java.desktop does not open
	        // javax.swing.plaf.basic, this throws InaccessibleObjectException, which the catch
	        // prints.
	        buttonField.setAccessible(true);

	        // Throws ClassCastException if the UI is not a BasicSplitPaneUI.
	        final JButton button = (JButton) (buttonField.get(((BasicSplitPaneUI) sp.getUI()).getDivider()));
	        button.doClick();
	        // Re-installs the UI delegate and lays out again so the new divider position shows up.
	        sp.updateUI();
	        sp.doLayout();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

}
