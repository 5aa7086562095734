/*
 * Records the font size and titled-border font size a Swing component has when it is first
 * wrapped, and stores them as client properties on the component so later zooms and resets scale
 * from those starting values. zoomComponent gives one component a chosen size and scales each
 * component from CompUtils.getStructure by the ratio of stored initial size to new size, while the
 * reset methods write the stored values back and getAktFontsizes/restoreFontsizes snapshot and
 * roll back current sizes. The per-instance Zoom popup action opens a spinner dialog whose value
 * changes come back through onLabelledEditValueChanged and resize componentToResize live. In debug
 * mode a shared mouse listener marks components via Tools.showCompRed, tracked in static fields,
 * and opens debug or zoom popups.
 */
package de.dalveno.computils;

import de.dalveno.comp.I_TableFontsize;
import de.dalveno.comp.LabelledEditAbstract;
import de.dalveno.comp.LabelledEditChangeListener;
import de.dalveno.comp.SpinnerWithSlider;
import de.dalveno.comp.Undoer;
import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Diese Klasse ermöglicht die Skalierung aller {@link JComponent}s eines
 * Containers. Dazu speichert sie den Fontsize und ggf. den Fontsize einer
 * TitleBorder zum Zeitpunkt der Erstellung.
 */
final class Comp implements LabelledEditChangeListener {
    /**
     * Client property key under which the constructor stores the component's MinMax; actionZoom
     * reads it back to bound the spinner.
     */
    private static final String MINMAX = "minmax";
    /**
     * Keeping initial sizes on the component itself means a later Comp for the same component
     * reuses the first recorded values instead of the current, possibly zoomed, ones.
     */
    private static final String INITIAL_TITLE_BORDER_FONT_SIZE =
        "initialTitleBorderFontSize";
    private static final String INITIAL_FONT_SIZE = "initialFontSize";
    /**
     * Default spinner bounds for the Zoom dialog.
     */
    static final int MIN_FONT_SIZE = 6;
    static final int MAX_FONT_SIZE = 24;
    /**
     * Static, so only one component is marked at a time across all instances; the border saved
     * before marking lets entferneMarkierung put it back.
     */
    private static JComponent markierteComp;
    private static Border borderVorMarkierung;
    private final JComponent componentInComp;
    private final boolean initialEnabled;
    private int initialFontSize;
    private int minFontSize = MIN_FONT_SIZE;
    /**
     * Replaced in the constructor by the bounds from minMax.
     */
    private int maxFontSize = MIN_FONT_SIZE;

    /**
     * -1 means no titled border was found.
     */
    private int initialTitleBorderFontSize = -1;
    /**
     * Shared by all instances but rebuilt by every constructor, so the Alt popup runs the Zoom
     * action of the most recently constructed Comp.
     */
    private static JPopupMenu popupMenuZoom;
    /**
     * Built lazily on the first Shift or Ctrl popup.
     */
    private static JPopupMenu popupMenuDebug;
    /**
     * Only stored here; reset() sets it back to 0.
     */
    private int zoomStufe = 0;

    private MinMax minMax = new MinMax(MIN_FONT_SIZE, MIN_FONT_SIZE);
    /**
     * Set by actionZoom before the spinner dialog opens; spinner callbacks resize whatever
     * component this holds.
     */
    protected Component componentToResize;
    /**
     * Ancestor marked by the last Ctrl popup; the next Ctrl popup starts from its parent, so
     * repeated clicks climb the component tree.
     */
    protected static JComponent letzteMarkierteComp;

    /**
     * Listener shared by every wrapped component; modifiers are tested in the order Shift, Ctrl,
     * Alt, so Shift+Ctrl takes the Shift branch.
     */
    private static MouseAdapter mouseAdapter = new MouseAdapter() {
        private JComponent jComp = null;

        @Override
        public void mousePressed(MouseEvent me) {
            // Every press clears the previous highlight first, which keeps markiere from saving
            // the red border as the border to restore.
            entferneMarkierung();
            // Only presses the platform reports as popup trigger reach the branches below;
            // mouseReleased does nothing.
            if (me.isPopupTrigger()) {
                String msg = me.paramString();
                // Shift: marks the clicked component, prints the event with component info, and
                // shows the debug menu on it.
                if ((me.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK) {
                    Component comp = (Component)me.getSource();
                    if (comp instanceof JComponent) {
                        jComp = (JComponent)comp;
                        markiere(jComp);
                        msg += " " + CompUtils.getCompInfo(jComp, true);
                        Outp.sysOut(msg);
                    }
                    if (popupMenuDebug == null) {
                        popupMenuDebug = createPopupMenuDebug();
                    }
                    popupMenuDebug.show(comp, me.getX(), me.getY());
                } else if ((me.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
                    Component comp = (Component)me.getSource();
                    if (comp instanceof JComponent) {
                        jComp = (JComponent)comp;
                        msg += " " + CompUtils.getCompInfo(jComp, true);
                        Container parent;
                        // Start point: with no earlier mark, the clicked component's parent; if
                        // the click lies under the earlier mark's parent, that parent, so each
                        // Ctrl click goes one level up; otherwise start over. Example: button B in
                        // panel P in panel Q: first click marks P, second click on B marks Q.
                        if (letzteMarkierteComp == null) {
                            parent = jComp.getParent();
                        } else if (isParentOf(letzteMarkierteComp.getParent(), jComp)) {
                            parent = letzteMarkierteComp.getParent();
                        } else {
                            parent = jComp.getParent();
                            entferneMarkierung();
                            letzteMarkierteComp = null;
                        }
                        if (parent != null) {
                            // Marks the first ancestor for which markiere succeeds; when the
                            // ancestor isn't a JComponent, jComp keeps its previous value and that
                            // one is tried again.
                            do {
                                if (parent instanceof JComponent) {
                                    jComp = (JComponent)parent;
                                }
                                if (markiere(jComp)) {
                                    letzteMarkierteComp = jComp;
                                    Outp.sysOut("letzteMarkierteComp: " + letzteMarkierteComp);
                                    break;
                                }
                                parent = parent.getParent();
                            } while (parent != null);
                        }
                        if (popupMenuDebug == null) {
                            popupMenuDebug = createPopupMenuDebug();
                        }
                        // Shown on the marked ancestor, so the debug actions resolve it as their
                        // invoker.
                        popupMenuDebug.show(jComp, me.getX(), me.getY());
                    }
                } else if ((me.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK) {
                    // Alt: marks the clicked component and shows the zoom popup on it; the popup's
                    // invoker becomes actionZoom's target.
                    Component comp = (Component)me.getSource();
                    if (comp instanceof JComponent) {
                        jComp = (JComponent)comp;
                        markiere(jComp);
                        popupMenuZoom.show(jComp, me.getX(), me.getY());
                    } else {
                        popupMenuZoom.show(comp, me.getX(), me.getY());
                    }
                }
            } else {
                // A plain press ends the Ctrl climb, so the next Ctrl popup starts again from the
                // clicked component's parent.
                letzteMarkierteComp = null;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // unused...
        }

    };
    /**
     * Resolves the component through menu item, popup and invoker; if a cast fails, the trace is
     * printed and the event source is used. A non-null dialog result clears the marking and the
     * climb state.
     */
    private static AbstractAction actionShowCompTree = new AbstractAction("Show tree") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            try {
                JMenuItem mi = (JMenuItem)e.getSource();
                JPopupMenu popup = (JPopupMenu)mi.getParent();
                source = popup.getInvoker();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (source instanceof JComponent) {
                JFrame frame = Tools.getFrame((JComponent)source);
                DialogExt.DialogResult dialogResult = DialogExt.showTree(frame, (JComponent)source);
                if (dialogResult != null) {
                    entferneMarkierung();
                    letzteMarkierteComp = null;
                }
            }
        }
    };

    /**
     * Same flow as actionShowCompTree, but opens DialogExt.showCompleteTree.
     */
    private static AbstractAction actionShowCompleteTree = new AbstractAction("Show complete tree") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            try {
                JMenuItem mi = (JMenuItem)e.getSource();
                JPopupMenu popup = (JPopupMenu)mi.getParent();
                source = popup.getInvoker();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (source instanceof JComponent) {
                JFrame frame = Tools.getFrame((JComponent)source);
                DialogExt.DialogResult dialogResult = DialogExt.showCompleteTree(frame, (JComponent)source);
                if (dialogResult != null) {
                    entferneMarkierung();
                    letzteMarkierteComp = null;
                }
            }
        }
    };

    /**
     * This action is per instance because it sets componentToResize and passes its Comp as the
     * spinner's listener.
     */
    private final AbstractAction actionZoom = new AbstractAction("Zoom") {
        private static final long serialVersionUID = 1L;
        // Shadow the outer bounds; they start at 6..24, are replaced from a MINMAX client property
        // when present and keep their last values for later invocations.
        private int minFontSize = MIN_FONT_SIZE;
        private int maxFontSize = MAX_FONT_SIZE;

        // Finds the invoker, snapshots its sizes, opens the spinner dialog with Comp.this as
        // listener, then settles the result.
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            try {
                JMenuItem mi = (JMenuItem)e.getSource();
                JPopupMenu popup = (JPopupMenu)mi.getParent();
                source = popup.getInvoker();
            } catch (Exception e1) {
                e1.printStackTrace();
                // Unlike the tree actions, stops here when the invoker can't be resolved.
                return;
            }
            if (!(source instanceof Component)) {
                System.err.println(source + "ist nicht Component!");
                return;
            }
            if (source instanceof JComponent) {
                JComponent comp = (JComponent)source;
                // The bounds come from whichever Comp wrapped the invoker, not necessarily this
                // instance.
                Object prop = comp.getClientProperty(MINMAX);
                if (prop instanceof MinMax) {
                    MinMax minMax = (MinMax)prop;
                    this.minFontSize = minMax.minFontSize;
                    this.maxFontSize = minMax.maxFontSize;
                }
            }
            // Must be set before the spinner exists, since every spinner change resizes this
            // component.
            componentToResize = (Component)source;
            int aktFontSize = getAktFontsize(componentToResize);

            // Snapshot taken before any change so that any other dialog result can roll back to
            // it.
            ArrayList<ObjectWithTag> fontSizeList = getAktFontsizes(componentToResize);

            // Comp.this is the change listener, so each spinner step reaches
            // onLabelledEditValueChanged and is applied at once.
            SpinnerWithSlider spinner = new SpinnerWithSlider("Fontgröße", //
                minFontSize, maxFontSize, aktFontSize, 1, 70, 210, Comp.this);
            JFrame frame = Tools.getFrame((JComponent)source);
            DialogExt.DialogResultExt dialgResultExt =
                DialogExt.showMessageSpinnerWithSlider(frame, spinner, "Fontgröße", "Standard");
            // OK keeps the sizes already applied live; the user-defined result resets to stored
            // initial values; any other result restores the snapshot.
            if (dialgResultExt.result() == DialogExt.DialogResult.OK) {
                entferneMarkierung();
            } else if (dialgResultExt.result() == DialogExt.DialogResult.USERDEFINED) {
                entferneMarkierung();
                reset(componentToResize);
            } else {
                entferneMarkierung();
                restoreFontsizes(fontSizeList);
            }
        }
    };

    /**
     * Reads or records initial font and border sizes as client properties, stores the size bounds,
     * attaches the debug listener in debug mode and rebuilds the shared zoom popup.
     */
    protected Comp(JComponent component, MinMax... aMinmax) {
        this.componentInComp = component;
        this.initialEnabled = component.isEnabled();
        this.initialFontSize = getInitialFontSizeFromProps(component);
        // A missing property reads as -1, so sizes are computed only on the first wrap of a
        // component.
        if (initialFontSize <= 0) {
            if (component.getFont() != null) {
                this.initialFontSize = component.getFont().getSize();
            }
            // Checked after getFont, so the table font size wins for I_TableFontsize components.
            if (component instanceof I_TableFontsize) {
                this.initialFontSize = ((I_TableFontsize) component).getFontsize();
            }
            // Written only when newly computed, so wrapping again after a zoom keeps the original
            // size.
            component.putClientProperty(INITIAL_FONT_SIZE, initialFontSize);
        }
        // The optional argument or a default MinMax supplies the bounds, which are stored on the
        // component as a fresh MinMax.
        this.minMax = Tools.getOpt(aMinmax, new MinMax());
        this.minFontSize = minMax.minFontSize;
        this.maxFontSize = minMax.maxFontSize;
        component.putClientProperty(MINMAX, new MinMax(minFontSize, maxFontSize));

        this.initialTitleBorderFontSize = getInitialBorderFontSizeFromProps(component);
        // -1 is stored when there is no titled border, so a later Comp looks at the border again.
        if (initialTitleBorderFontSize <= 0) {
            Border border = component.getBorder();
            initialTitleBorderFontSize = getTitleBorderFontsize(component, border);
            component.putClientProperty(INITIAL_TITLE_BORDER_FONT_SIZE, initialTitleBorderFontSize);
        }
        if (Tools.ISDEBUG) {
            // Removing first keeps repeated wraps from attaching the listener twice; removing a
            // listener that isn't attached has no effect in AWT.
            component.removeMouseListener(mouseAdapter);
            component.addMouseListener(mouseAdapter);
        }
        popupMenuZoom = createPopupMenuZoom();
    }

    /**
     * Puts back the border saved by markiere; does nothing when nothing is marked.
     */
    protected static void entferneMarkierung() {
        if (markierteComp != null) {
            markierteComp.setBorder(borderVorMarkierung);
            markierteComp = null;
        }
    }

    /**
     * Returns true only if Tools.showCompRed completes; the Ctrl branch uses false to try the next
     * ancestor. The border is saved before marking, so callers clear any earlier mark first.
     */
    protected static boolean markiere(JComponent jComp) {
        borderVorMarkierung = jComp.getBorder();
        try {
            Tools.showCompRed(jComp);
            markierteComp = jComp;
            return true;
        } catch (Exception e) {
            // Ignored.
        }
        return false;
    }

    /**
     * Looks one level into a CompoundBorder, preferring the inside border over the outside; -1
     * when no titled border is found.
     */
    private static int getTitleBorderFontsize(Component component, Border border) {
        if (border instanceof TitledBorder) {
            return ((TitledBorder)border).getTitleFont().getSize();
        } else if (border instanceof CompoundBorder) {
            Border inside = ((CompoundBorder)border).getInsideBorder();
            if (inside instanceof TitledBorder) {
                return ((TitledBorder)inside).getTitleFont().getSize();
            } else {
                Border outside = ((CompoundBorder)border).getOutsideBorder();
                if (outside instanceof TitledBorder) {
                    return ((TitledBorder)outside).getTitleFont().getSize();
                }
            }
        }
        return -1;
    }

    public Component getComp() {
        return componentInComp;
    }

    /**
     * @return true, if the component was initially enabled.
     */
    public boolean wasInitiallyEnabled() {
        return initialEnabled;
    }

    /**
     * @return Fontsize zum Zeitpunkt der Erstellung.
     */
    public int getInitialFontSize() {
        return initialFontSize;
    }

    /**
     * -1 when the property is missing or not an Integer.
     */
    private static int getInitialFontSizeFromProps(JComponent jComp) {
        int initialFontSize = -1;
        Object prop = jComp.getClientProperty(INITIAL_FONT_SIZE);
        if (prop instanceof Integer) {
            initialFontSize = (Integer)prop;
        }
        return initialFontSize;
    }

    private static int getInitialBorderFontSizeFromProps(JComponent jComp) {
        int initialTitleBorderFontSize = -1;
        Object prop = jComp.getClientProperty(INITIAL_TITLE_BORDER_FONT_SIZE);
        if (prop instanceof Integer) {
            initialTitleBorderFontSize = (Integer)prop;
        }
        return initialTitleBorderFontSize;
    }

    /**
     * Vergrößert die gesamte Komponente und alle Sub-Components.
     * 
     * @param fontSize
     */
    protected void zoom(int fontSize) {
        // A frame is zoomed through its root pane, which zoomComponent handles with a factor of 1.
        final Component component = getComp();
        Component aktComp = component;
        if (component instanceof JFrame) {
            aktComp = ((JFrame)component).getRootPane();
        }
        zoomComponent(fontSize, aktComp, true);
    }

    /**
     * Child size = stored initial size / factor; e.g. factor 12/18 ≈ 0.667 and child initial 10
     * gives (int)15.0 = 15.
     */
    private static void zoomComponentChild(Component component, Double faktor) {
        if (!(component instanceof JComponent)) {
            return;
        }
        int fontSize = 0;
        JComponent jComp = (JComponent)component;

        int initialFontSize = getInitialFontSizeFromProps(jComp);
        fontSize = (int)(initialFontSize / faktor);
        Outp.sysOut("fontSize: " + fontSize);
        // Spinners keep their size; I_TableFontsize components get only their table size, with no
        // border change.
        if (component instanceof JSpinner) {
            return;
        } else if (component instanceof I_TableFontsize) {
            ((I_TableFontsize)component).setFontsize(fontSize);
            component.repaint();
            return;
        }
        Tools.setFontsize(component, fontSize);

        // The title border is scaled by the same factor from its own stored initial size.
        int initialTitleBorderFontSize = getInitialBorderFontSizeFromProps(jComp);
        fontSize = (int)(initialTitleBorderFontSize / faktor);
        Outp.sysOut("fontSize: " + fontSize);
        Border border = jComp.getBorder();
        setTitleBorderFontsize(fontSize, border);
    }

    /**
     * Setzt die Fontsize der Komponente und skaliert ggf. alle Children
     * im selben Verhältnis.
     */
    static void zoomComponent(int fontSize, Component component, boolean withChildren) {
        if (!(component instanceof JComponent)) {
            return;
        }
        Double faktor = 1D;
        if (!(component instanceof JRootPane)) {
            JComponent jComp = (JComponent)component;
            int initialFontSize = getInitialFontSizeFromProps(jComp);
            faktor = initialFontSize*1D/fontSize;
            Outp.sysOut("faktor: " + faktor);
            int initialTitleBorderFontSize = getInitialBorderFontSizeFromProps(jComp);
            if (initialTitleBorderFontSize > -1) {
                faktor = initialTitleBorderFontSize*1D/fontSize;
                Outp.sysOut("faktor: " + faktor);
            }
            if (component instanceof JSpinner) {
                return;
            } else if (component instanceof I_TableFontsize) {
                ((I_TableFontsize)component).setFontsize(fontSize);
                component.repaint();
                return;
            }
            Tools.setFontsize(component, fontSize);
            Border border = jComp.getBorder();
            setTitleBorderFontsize(fontSize, border);
        }

        // restoreFontsizes passes false to set one component at a time.
        if (!withChildren) {
            return;
        }


        if (!(component instanceof Container)) {
            return;
        }
        // Each listed component is scaled from its own stored initial size with the same factor,
        // so nested levels don't compound.
        final ArrayList<Component> componentList = CompUtils.getStructure((Container)component);

        for (Component child : componentList) {
            Outp.sysOut("fontSize:   " + fontSize + "/" + (fontSize/faktor) + " " + (int)(fontSize/faktor));
            zoomComponentChild(child, faktor);
        }
    }

    /**
     * True if container is an ancestor of component at any depth; false when either argument is
     * null.
     */
    private static boolean isParentOf(Container container, final Component component) {
        boolean returnValue = false;
        if (container == null || component == null) {
            // not handled
        } else {
            Container parent = component.getParent();
            if (parent.equals(container)) {
                returnValue = true;
            } else {
                do {
                    if (parent == null) {
                        break;
                    }
                    parent = parent.getParent();
                    if (container.equals(parent)) {
                        returnValue = true;
                        break;
                    }
                } while (true);
            }
        }
        return returnValue;
    }

    /**
     * @param fontSize
     * @param border
     */
    private static void setTitleBorderFontsize(int fontSize, Border border) {
        TitledBorder titledBorder = null;
        if (border instanceof TitledBorder) {
            titledBorder = (TitledBorder)border;
        } else if (border instanceof CompoundBorder) {
            Border inside = ((CompoundBorder)border).getInsideBorder();
            if (inside instanceof TitledBorder) {
                titledBorder = (TitledBorder)inside;
            }
            Border outside = ((CompoundBorder)border).getOutsideBorder();
            if (outside instanceof TitledBorder) {
                // ueberschreibt ggf. inneren TitledBorder !
                titledBorder = (TitledBorder)outside;
            }
        }
        if (titledBorder != null) {
            try {
                Font font = titledBorder.getTitleFont().deriveFont(Font.PLAIN, fontSize);
                titledBorder.setTitleFont(font);
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    /**
     * Setzt die Fontsize auf den Wert zum Zeitpunkt der Erstellung zurück.
     */
    public void reset() {
        zoomStufe = 0;
        Component component = getComp();
        if (component instanceof JSpinner) {
            return;
        } else if (component instanceof I_TableFontsize) {
            ((I_TableFontsize)component).resetFontsize();
            component.repaint();
            return;
        }
        Tools.setFontsize(component, initialFontSize);
        if (initialTitleBorderFontSize > -1) {
            Border titleBorder = ((JComponent)component).getBorder();
            if (titleBorder instanceof TitledBorder) {
                Font font = ((TitledBorder)titleBorder).getTitleFont().deriveFont(Font.PLAIN,
                    initialTitleBorderFontSize);
                ((TitledBorder)titleBorder).setTitleFont(font);
            } // TODO: else Compound...
        }
    }

    /**
     * @param component
     * @param initialFontSize
     * @param initialTitleBorderFontSize
     */
    private void reset(Component component, int initialFontSize, int initialTitleBorderFontSize) {
        if (component instanceof JSpinner) {
            return;
        } else if (component instanceof I_TableFontsize) {
            ((I_TableFontsize)component).resetFontsize();
            component.repaint();
            return;
        }
        Tools.setFontsize(component, initialFontSize);
        if (initialTitleBorderFontSize > -1) {
            Border border = ((JComponent)component).getBorder();
            setTitleBorderFontsize(initialTitleBorderFontSize, border);
        }

        if (!(component instanceof Container)) {
            return;
        }
        final ArrayList<Component> componentList = CompUtils.getStructure((Container)component);

        for (Component child : componentList) {
            Outp.sysOut("   " + CompUtils.getCompInfo(child));
        }
    }

    /**
     * Setzt die Fontsize der Komponente und aller Children auf die
     * gespeicherten Anfangswerte zurück.
     * 
     * @param component
     */
    private void reset(Component component) {
        if (!(component instanceof JComponent)) {
            return;
        }
        JComponent jComp = (JComponent)component;
        int initialFontSize = getInitialFontSizeFromProps(jComp);
        int initialTitleBorderFontSize = getInitialBorderFontSizeFromProps(jComp);

        if (component instanceof JSpinner) {
            return;
        } else if (component instanceof I_TableFontsize) {
            ((I_TableFontsize)component).resetFontsize();
            component.repaint();
            return;
        }
        if (initialFontSize > -1) {
            Tools.setFontsize(component, initialFontSize);
        }
        if (initialTitleBorderFontSize > -1) {
            Border border = jComp.getBorder();
            setTitleBorderFontsize(initialTitleBorderFontSize, border);
        }

        if (!(component instanceof Container)) {
            return;
        }
        final ArrayList<Component> componentList = CompUtils.getStructure((Container)component);

        for (Component child : componentList) {
            Outp.sysOut("   " + CompUtils.getCompInfo(child));
            reset(child);
        }
    }

    /**
     * Holds the two tree actions, which are static and shared by all instances.
     */
    private static JPopupMenu createPopupMenuDebug() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(actionShowCompTree);
        popupMenu.add(actionShowCompleteTree);
        return popupMenu;
    }

    /**
     * Instance method because actionZoom belongs to this Comp.
     */
    private JPopupMenu createPopupMenuZoom() {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(actionZoom);
        return popupMenu;
    }

    /**
     * @return Aktuell eingestellte Zoom Stufe.
     */
    public int getZoomStufe() {
        return zoomStufe;
    }

    /**
     * @param zoomStufe
     */
    public void setZoomStufe(int zoomStufe) {
        this.zoomStufe = zoomStufe;
    }

    /**
     * No undo support: spinner changes are undone only by the dialog's rollback.
     */
    @Override
    public Undoer getUndoer() {
        return null;
    }

    @Override
    public void onLabelledEditValueChanged(LabelledEditAbstract labelledEdit, int value) {
          zoomComponent(value, componentToResize, true);
    }

    /**
     * @param component
     * @return Liste von ObjectWithTag (Component, Point(Fontsize laut getAktFontsize, eigene
     * Fontsize)) für die Komponente und alle Children.
     */
    protected static ArrayList<ObjectWithTag> getAktFontsizes(final Component component) {
        ArrayList <ObjectWithTag> fontSizeList = new ArrayList <ObjectWithTag>();
        fontSizeList.add(new ObjectWithTag(component, new Point(getAktFontsize(component), component.getFont().getSize())));
        if (component instanceof Container) {
            final ArrayList<Component> componentList = CompUtils.getStructure((Container) component);
            for (Component comp : componentList) {
                fontSizeList.add(new ObjectWithTag(comp, new Point(getAktFontsize(comp), comp.getFont().getSize())));
            }
        }
        return fontSizeList;
    }

    /**
     * Stellt die mit getAktFontsizes gemerkten Schriftgrößen wieder her.
     */
    static void restoreFontsizes(ArrayList<ObjectWithTag> fontSizeList) {
        for (ObjectWithTag objectWithTag : fontSizeList) {
            Component componentToRestore = (Component) objectWithTag.getObject();
            Point fontSizesToRestore = objectWithTag.getTagAsPoint();
            zoomComponent(fontSizesToRestore.x, componentToRestore, false);
            // zoomComponent gives the font the title size; a different own size comes back
            if (fontSizesToRestore.y != fontSizesToRestore.x) {
                Tools.setFontsize(componentToRestore, fontSizesToRestore.y);
            }
        }
    }

    /**
     * @param component
     * @return Größe der Fontsize als int.
     */
    protected static int getAktFontsize(Component component) {
        int aktFontSize = component.getFont().getSize();
        if (component instanceof I_TableFontsize) {
            aktFontSize = ((I_TableFontsize)component).getFontsize();
        } else if (component instanceof JComponent) {
            Border border = ((JComponent)component).getBorder();
            int titleBorderFontsize = getTitleBorderFontsize(component, border);
            if (titleBorderFontsize > -1) {
                aktFontSize = titleBorderFontsize;
            }
        }
        return aktFontSize;
    }

}
