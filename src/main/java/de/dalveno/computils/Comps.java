package de.dalveno.computils;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Sammlung von Komponenten (eine Instanz von {@link Comp}) egal ob von einem
 * aktuellen Aufruf/Operation erzeugten Liste oder Inhalt in einem
 * Containerobjekt
 * <p>
 * Dies ist die Basis (gedacht für interne Nutzung) für die Verarbeitung,
 * welche hinter den öffentlichen Aufrufen von z.B.
 * {@link CompUtils#getComponentsFor(Container, MinMax...)} oder
 * {@link CompUtils#enableComponents(Container, boolean, Container...)} steckt
 *
 */

public final class Comps implements LabelledEditChangeListener {

	private final ArrayList<Comp> compList;
	
	/**
	 * A non-zero value is applied to components added later through add(JComponent).
	 */
	private int zoomStufe = 0;
	
	// kann laufend aktualisiert werden
	private int minFontsizeOfComps = Comp.MAX_FONT_SIZE;
	
	private final MinMax minMax;
	
	// die Komponente, die über den Zoom-Dialog gezoomt wird
	private Comp mainComp;

	/**
	 * Konstruktor protected
	 *
	 * @param aMinmax
	 */
	protected Comps(MinMax... aMinmax) {
		compList = new ArrayList<>();
		minMax = Tools.getOpt(aMinmax, new MinMax());
	}

	/**
	 * @param comp
	 */
	protected void add(Comp comp) {
		// zunächst das Minimum der Ausgangsschriftgrößen bestimmen
		if (comp.getInitialFontSize() > 0) {
			// Sizes of zero or less are ignored. Starting at 24, sizes 12, 0 and 14 give 12.
			minFontsizeOfComps = Math.min(comp.getInitialFontSize(), minFontsizeOfComps);
		}
		compList.add(comp);
	}

	/**
	 * erzeugt intern aus der Komponente eine innere Instanz von Comp
	 *
	 * @param component
	 */
	public void add(JComponent component) {
		// Since the parameter is already a JComponent, this only rejects null.
		if (!(component instanceof JComponent)) {
			System.err.println("add: " + component);
			return;
		}
		Comp comp = new Comp(component, minMax);
		// Unlike add(Comp), this does not update minFontsizeOfComps.
		compList.add(comp);
		if (zoomStufe != 0) {
			comp.zoom(zoomStufe);
		}
	}

	/**
	 * wäre mehr für testweise
	 */
	public void showZoomAllDialog() {
		// hier wird der Einstieg gesucht ... um den ZoomDlg anzuzeigen
		for (Comp comp : compList) {
			Outp.sysOut(comp.getComp());
			// The first Comp that is a container with children and a positive initial font size
			// becomes mainComp.
			if ((comp.getComp() instanceof Container) && ((Container) comp.getComp()).getComponentCount() > 0) {
				int initialFontsize = comp.getInitialFontSize();
				if (initialFontsize <= 0) {
					continue;
				}
				Outp.sysOut("got it: " + comp.getComp());
				mainComp = comp;
				// hier die Liste merken
				ArrayList<ObjectWithTag> fontSizeList = Comp.getAktFontsizes(mainComp.getComp());
				// The range comes from minMax, and the spinner starts at the initial size. Each
				// change zooms mainComp immediately.
				SpinnerWithSlider spinner = new SpinnerWithSlider("Fontgröße", minMax.minFontSize, minMax.maxFontSize, initialFontsize, 1, 70, 210,
						this);
				DialogExt.DialogResultExt dialgResultExt = DialogExt.showMessageSpinnerWithSlider(Tools.getFrame(comp.getComp()), spinner, "Fontgröße",
						"Standard");
				// OK keeps the new sizes. USERDEFINED ("Standard") resets all components. Any
				// other result restores the snapshot.
				if (dialgResultExt.result() != DialogExt.DialogResult.OK) {
					if (dialgResultExt.result() == DialogExt.DialogResult.USERDEFINED) {
						// Standard
						for (Comp compToReset : compList) {
							compToReset.reset();
						}
						return;
					}
					// ursprüngliche Schriftgrößen wiederherstellen
					Comp.restoreFontsizes(fontSizeList);
					return;
				}
				// Only the first matching Comp is offered.
				break;
			}
		}
	}

	/**
	 * setzt den Zustand aller internen Komponente auf den intitialen Wert
	 */
	public void resetAll() {
		// Cleared so that components added afterwards are not zoomed.
		zoomStufe = 0;
		for (Comp comp : compList) {
			comp.reset();
		}
	}

	/**
	 * liefert die interne Liste
	 *
	 * @return
	 */
	protected ArrayList<Comp> getCompList() {
		// The live list is returned, so changes by callers affect this collection.
		return compList;
	}

	/**
	 * @param enabled
	 * @param except
	 * @return
	 */
	protected Comps enableComponents(boolean enabled, Container... except) {
		// Collects only the switched components, for later use with enableComponentsFromList.
		Comps retVal = new Comps();
		List<Container> containersNotToEnable = Arrays.asList(except);
		for (Comp comp : compList) {
			Component component = comp.getComp();
			// An except entry covers the component itself and all of its descendants.
			if (containersNotToEnable.isEmpty() || !isIn(component, containersNotToEnable)) {
				component.setEnabled(enabled);
				retVal.add(comp);
			}
		}
		Outp.sysOut("...");
		return retVal;
	}

	/**
	 * @param component
	 * @param containersNotToEnable
	 * @return
	 */
	private boolean isIn(Component component, List<Container> containersNotToEnable) {
		if (containersNotToEnable.contains(component)) {
			return true;
		}
		Container parent = component.getParent();
		// Walks up to the root, so nesting depth does not matter.
		while (parent != null) {
			if (containersNotToEnable.contains(parent)) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	// Implementierung von LabelledEditChangeListener
	@Override
	public Undoer getUndoer() {
		// No undo support is offered.
		return null;
	}

	@Override
	public void onLabelledEditValueChanged(LabelledEditAbstract labelledEdit, int value) {
		// mainComp is set in showZoomAllDialog before the spinner exists. The value is the chosen
		// font size.
		mainComp.zoom(value);
	}
}
