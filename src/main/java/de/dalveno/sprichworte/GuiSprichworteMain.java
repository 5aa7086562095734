/*
 * Builds the main proverb panel: the user picks a first part in one combo box and a matching
 * second part in another, and the chosen or randomly drawn proverb is appended to the list panel
 * inherited from GuiBasic. Choosing a first part refills the second combo from the database, and
 * choosing a second part looks up the combined proverb and adds it. Each add runs later on the
 * Swing event thread, marks the proverb as used, refills the second combo and updates counts and
 * action states. Marking favourites or unsuitable ones writes to the database and flags the
 * matching views as changed.
 */
package de.dalveno.sprichworte;

import static de.dalveno.sprichworte.Constants.*;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Prot;
import de.dalveno.tools.StringWithTagExt;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * The actions live in static fields, so constructing a second instance replaces the actions built
 * by the first.
 */
public class GuiSprichworteMain extends GuiBasic {

    private static final long serialVersionUID = -1929866633822003272L;
    private static final String ANNA = "Anna";
    private static final String BERTA = "Berta";
    private static final String PERSON = "";
    static AbstractAction actionZufallAusEinem;
    static AbstractAction actionZufallAusAllen;
    static AbstractAction actionInListe;
    static AbstractAction actionAusListeLoeschen;
    static AbstractAction actionFavoritenSetzen;
    static AbstractAction actionUnschoeneSetzen;
    private JComboBox<StringWithTagExt> cbTeil1;
    private JComboBox<StringWithTagExt> cbTeil2;
    /**
     * Kept as a field so the constructor can invoke it directly to fill the second combo for the
     * initial first part.
     */
    private ActionListener teil1ComboBoxActionListener;
    protected int dividerLocation;
    /**
     * Kept as a field so fillCBTeil2 can detach it while refilling; otherwise the selection
     * changes during the refill would fire it and add proverbs to the list.
     */
    private ActionListener teil2ComboBoxActionListener;

    public GuiSprichworteMain(JFrame mainFrame, final DatenbankSprichworte datenbank) {
	// Starts with an empty list, so the panel only ever shows proverbs the user added in this
	// session.
	super(mainFrame, datenbank, GUI_MAIN, new ArrayList<Sprichwort>());

	pn.setImgFavorit(Tools.getImageIcon(getClass(), FAVORITEN_IMG));
	pn.setImgUnschoen(Tools.getImageIcon(getClass(), UNSCHOENE_IMG));

	// The actions must exist before the first-part listener is invoked below, because
	// showAnzahlAndCheckActions enables and disables them.
	createActions();
	createToolBarButtons();
	fillPopupMenu();

	JPanel pnOben2 = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));

	pnOben2.add(cbTeil1 = createCombo1());
	pnOben2.add(cbTeil2 = createCombo2());
	if (ANNA.equals(PERSON)) {
	    pnOben2.add(new JLabel("Anna-Version", Tools.getImageIcon(getClass(), "Anna2.png"), SwingConstants.LEFT));
	} else if (BERTA.equals(PERSON)) {
	    pnOben2.add(
		    new JLabel("Berta-Version", Tools.getImageIcon(getClass(), "berta_32.png"), SwingConstants.LEFT));
	}

	JPanel pnOben = new JPanel(new BorderLayout(0, 2));
	pnOben.add(pnOben2, BorderLayout.NORTH);
	pnOben.add(statusPanel, BorderLayout.SOUTH);
	add(pnOben, BorderLayout.NORTH);

	pn.setMinimumSize(new Dimension(400, 200));
	add(pn, BorderLayout.CENTER);

	// Runs the first-part listener by hand with a null event, which it ignores, so the second
	// combo is filled for the initially selected first part; this relies on the first combo having
	// a selection.
	teil1ComboBoxActionListener.actionPerformed(null);
	datenbank.clearUsed();
	// Does the scroller and split-pane setup once; the shown flag stops later show events from
	// repeating it.
	ComponentAdapter componentAdapter = new ComponentAdapter() {

	    private boolean shown;

	    @Override
	    public void componentShown(ComponentEvent componentEvent) {
		if (!shown) {
		    Sprichworte.initScrollerWithTextPane();
		    Sprichworte.initSplitPane();
		    showAnzahlAndCheckActions();
		}
		shown = true;
	    }
	};
	mainFrame.addComponentListener(componentAdapter);
	// Beim ersten Start ist das Fenster schon sichtbar und meldet kein componentShown mehr.
	if (mainFrame.isVisible()) {
	    // Deferred so the setup runs after the constructor has finished and the panel is in place.
	    SwingUtilities.invokeLater(() -> componentAdapter.componentShown(null));
	}
    }

    /**
     * Creates six actions, each with an icon, accelerator, tooltip and HTML_ANKER value for help
     * links.
     */
    private void createActions() {
	actionZufallAusEinem = new AbstractAction(ZUFALL_AUS_EINEM,
		Tools.getImageIcon(Sprichworte.class, ZUFALL_AUS_EINEM_IMG)) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		int idTeil1 = getIDTeil1();
		Sprichwort aktSprichwort = datenbank.getRandomSprichwortZuTeil1(idTeil1);
		if (aktSprichwort != null) {
		    addtoSprichwortList(aktSprichwort);
		}
		// Asks again without updating used marks, only to test whether another proverb remains for
		// this first part; if none does, the action disables itself and a warning goes to status
		// slot 1.
		boolean weitereVorhanden = datenbank.getRandomSprichwortZuTeil1(idTeil1, DONT_UPDATE_USED) != null;
		actionZufallAusEinem.setEnabled(weitereVorhanden);
		if (!weitereVorhanden) {
		    statusPanel.setStatusLabelWarnung(1, KEINE_WEITERE_KOMBINATION_MÖGLICH);
		}
	    }
	};
	actionZufallAusEinem.putValue(AbstractAction.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.META_MASK));
	actionZufallAusEinem.putValue(AbstractAction.SHORT_DESCRIPTION, ZUFALL_AUS_EINEM);
	actionZufallAusEinem.putValue(HTML_ANKER, ANKER_ZUFALL_AUS_EINEM);

	actionZufallAusAllen = new AbstractAction(ZUFALL_AUS_ALLEN,
		Tools.getImageIcon(Sprichworte.class, ZUFALL_AUS_ALLEN_IMG)) {

	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Sprichwort aktSprichwort = datenbank.getRandomSprichworteAlle();
		if (aktSprichwort != null) {
		    addtoSprichwortList(aktSprichwort);
		}
	    }
	};
	actionZufallAusAllen.putValue(AbstractAction.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.META_MASK));
	actionZufallAusAllen.putValue(AbstractAction.SHORT_DESCRIPTION, ZUFALL_AUS_ALLEN);
	actionZufallAusAllen.putValue(HTML_ANKER, ANKER_ZUFALL_AUS_ALLEN);

	actionInListe = new AbstractAction(IN_LISTE,
		Tools.getImageIcon(Sprichworte.class, IN_LISTE_IMG)) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		int idTeil1 = getIDTeil1();
		int idTeil2 = getIDTeil2();
		Sprichwort aktSprichwort = datenbank.getSprichwortTeil1UndTeil2(idTeil1, idTeil2);
		addtoSprichwortList(aktSprichwort, idTeil1);
	    }
	};
	// The plus key with no modifier adds the combination currently shown in both combos.
	actionInListe.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0));
	actionInListe.putValue(AbstractAction.SHORT_DESCRIPTION, IN_LISTE);
	actionInListe.putValue(HTML_ANKER, ANKER_IN_LISTE);

	actionAusListeLoeschen = new AbstractAction(AUS_LISTE_LÖSCHEN,
		Tools.getImageIcon(Sprichworte.class, AUS_LISTE_LÖSCHEN_IMG)) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (Sprichworte.loeschenOhneNachfrage) {
		    doIt();
		    return;
		}
		String frageStr = String.format(FRAGESTR_LOESCHEN,
			Tools.rot(LISTE_LÖSCHEN, false));
		DialogExt.DialogResultExt antwort = DialogExt.frageWithCheckBox(mainFrame, frageStr,
			"Diese Frage nicht mehr stellen", false);
		if (antwort.result() == DialogExt.DialogResult.JA) {
		    doIt();
		}
		// The checkbox state is stored whatever the answer, so ticking it and answering No still
		// suppresses the question from then on.
		Sprichworte.loeschenOhneNachfrage = antwort.isChecked();
	    }

	    private void doIt() {
		// Removes all checked entries, clears the remaining checks and updates the counts and
		// action states.
		ArrayList<Sprichwort> selectedSprichworte = pn.getCheckedItems();
		pn.remove(selectedSprichworte);
		pn.setAllChecked(false);
		showAnzahlAndCheckActions();
	    }
	};
	actionAusListeLoeschen.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	actionAusListeLoeschen.putValue(AbstractAction.SHORT_DESCRIPTION, AUS_LISTE_LÖSCHEN);
	actionAusListeLoeschen.putValue(HTML_ANKER, ANKER_AUS_LISTE_LÖSCHEN);
	// Starts disabled because the list is empty when the panel is built.
	actionAusListeLoeschen.setEnabled(false);

	actionFavoritenSetzen = new AbstractAction(FAVORITEN_SETZEN,
		Tools.getImageIcon(Sprichworte.class, FAVORITEN_IMG)) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (Sprichworte.favoritenOhneNachfrage) {
		    doIt();
		    return;
		}
		String frageStr = String.format(FRAGESTR_SPEICHERN,
			Tools.rot(FAVORITENLISTE_SPEICHERN, false));
		DialogExt.DialogResultExt antwort = DialogExt.frageWithCheckBox(mainFrame, frageStr,
			"Diese Frage nicht mehr stellen", false);
		if (antwort.result() == DialogExt.DialogResult.JA) {
		    doIt();
		}
		Sprichworte.favoritenOhneNachfrage = antwort.isChecked();
	    }

	    // Stores the texts of the checked entries as favourites, flags the favourites view for
	    // reloading and reloads every list entry so its flags match the database.
	    private void doIt() {
		ArrayList<String> selectedSprichworte = pn.getCheckedItemsAsStrings();
		datenbank.setFavoriten(selectedSprichworte);
		Sprichworte.guiFavoriten.setChanged(true);
		refresh();
	    }
	};
	actionFavoritenSetzen.putValue(AbstractAction.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.META_MASK));
	actionFavoritenSetzen.putValue(AbstractAction.SHORT_DESCRIPTION, FAVORITEN_SETZEN);
	actionFavoritenSetzen.putValue(HTML_ANKER, ANKER_FAVORIT);

	actionUnschoeneSetzen = new AbstractAction(UNSCHOENE_SETZEN,
		Tools.getImageIcon(Sprichworte.class, UNSCHOENE_IMG)) {
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (Sprichworte.unschoeneOhneNachfrage) {
		    doIt();
		    return;
		}
		String frageStr = String.format(FRAGESTR_SPEICHERN,
			Tools.rot(UNSCHOEN_LISTE_SPEICHERN, false));
		DialogExt.DialogResultExt antwort = DialogExt.frageWithCheckBox(mainFrame, frageStr,
			"Diese Frage nicht mehr stellen", false);
		if (antwort.result() == DialogExt.DialogResult.JA) {
		    doIt();
		}
		Sprichworte.unschoeneOhneNachfrage = antwort.isChecked();
	    }

	    // Same flow as for favourites, but stores the checked texts as unsuitable and flags that
	    // view.
	    private void doIt() {
		ArrayList<String> selectedSprichworte = pn.getCheckedItemsAsStrings();
		datenbank.setUnschoene(selectedSprichworte);
		Sprichworte.guiUnschoene.setChanged(true);
		refresh();
	    }
	};
	actionUnschoeneSetzen.putValue(AbstractAction.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.META_MASK));
	actionUnschoeneSetzen.putValue(AbstractAction.SHORT_DESCRIPTION, UNSCHOENE_SETZEN);
	actionUnschoeneSetzen.putValue(HTML_ANKER, ANKER_UNSCHOEN);
    }

    /**
     * Loads the bundled ini resource, removes the "id" key from every section and writes the
     * result to a fixed file. If loading fails, the error is logged and the store is still
     * attempted.
     */
    protected void cleanIniFile() {
	final String RESOURCES_SPRICHWORTE_INI = "/resources/sprichworte.ini";
	Class<Sprichworte> klasse = Sprichworte.class;

	InputStream inputStream = klasse.getResourceAsStream(RESOURCES_SPRICHWORTE_INI);
	final Ini ini = new Ini();
	try {
	    ini.load(inputStream);
	    Set<String> sectionNames = ini.keySet();
	    System.out.println(sectionNames);
	    for (String sectionName : sectionNames) {
		Profile.Section s = ini.get(sectionName);
		if (s.containsKey("id")) {
		    s.remove("id");
		}
	    }
	} catch (IOException e) {
	    Prot.add("cleanIniFile: " + e.getMessage());
	}

	try {
	    Config config = ini.getConfig();
	    // Turns off escaping so values are written as they are, without backslash escapes.
	    config.setEscape(false);
	    ini.store(new File("/Users/maxmuster/Documents/sprichworte.ini"));
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * The optional first-part id, when given, is used to refill the second combo instead of the
     * current selection; callers pass the id they read at click time, so a selection change before
     * the deferred run does not alter which list is rebuilt.
     */
    private void addtoSprichwortList(final Sprichwort aktSprichwort, Integer... aIdTeil1) {
	SwingUtilities.invokeLater(new Runnable() {

	    @Override
	    public void run() {
		pn.add(aktSprichwort);
		pn.goBottom();
		// Marks the proverb used before refilling the second combo, whose empty result is reported
		// as having no unused second parts.
		datenbank.updateUsed(aktSprichwort.getID());
		int idTeil1 = getIDTeil1();
		if (aIdTeil1.length > 0) {
		    idTeil1 = Tools.getOpt(aIdTeil1, 0);
		}
		fillCBTeil2(idTeil1, DONT_UPDATE_USED);
		showAnzahlAndCheckActions();
	    }

	});
    }

    /**
     * Adds six shared single-entry actions from Sprichworte to the list's context menu.
     */
    private void fillPopupMenu() {
	addToPopupMenu(Sprichworte.actionAusListeLoeschenEinzeln);

	addToPopupMenu(Sprichworte.actionFavoritenSetzenEinzeln);
	addToPopupMenu(Sprichworte.actionFavoritenLoeschenEinzeln);

	addToPopupMenu(Sprichworte.actionUnschoeneSetzenEinzeln);
	addToPopupMenu(Sprichworte.actionUnschoeneLoeschenEinzeln);

	addToPopupMenu(Sprichworte.actionCopyEinzeln);
    }

    /**
     * Fills the first combo with all first parts in the order the database returns them; each
     * selection refills the second combo without changing used marks.
     */
    protected JComboBox<StringWithTagExt> createCombo1() {
	ArrayList<StringWithTagExt> sprichworte1 = datenbank.getSprichworteTeil1();
	StringWithTagExt[] sprichworte1Arr = sprichworte1.toArray(new StringWithTagExt[sprichworte1.size()]);
	final JComboBox<StringWithTagExt> cb = new JComboBox<StringWithTagExt>(sprichworte1Arr);
	initCB(cb);
	teil1ComboBoxActionListener = new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		StringWithTagExt stringWithTagExt = (StringWithTagExt) cb.getSelectedItem();
		int ID = stringWithTagExt.getTagAsInt();
		fillCBTeil2(ID, DONT_UPDATE_USED);

		showAnzahlAndCheckActions();
	    }

	};
	cb.addActionListener(teil1ComboBoxActionListener);
	return cb;
    }

    /**
     * Starts empty and is filled by fillCBTeil2; the null check covers an empty combo, and any
     * selected item is combined with the first part and added to the list.
     */
    protected JComboBox<StringWithTagExt> createCombo2() {
	final JComboBox<StringWithTagExt> cb = new JComboBox<StringWithTagExt>();
	initCB(cb);
	teil2ComboBoxActionListener = new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		if (cb.getSelectedItem() == null) {
		    return;
		}
		int idTeil1 = getIDTeil1();
		int idTeil2 = getIDTeil2();
		Sprichwort aktSprichwort = datenbank.getSprichwortTeil1UndTeil2(idTeil1, idTeil2);
		addtoSprichwortList(aktSprichwort, idTeil1);
	    }

	};
	cb.addActionListener(teil2ComboBoxActionListener);
	return cb;
    }

    private void initCB(final JComboBox<StringWithTagExt> cb) {
	// 270 by 30 pixels, up to 40 visible rows and a 10-point font.
	cb.setPreferredSize(new Dimension(270, 30));
	cb.setMaximumRowCount(40);
	Tools.setFontsize(cb, 10);
    }

    /**
     * Rebuilds the second combo for first-part ID, sorted; the finally block reattaches the
     * listener even if the database call throws, so selection handling is never left switched off.
     */
    private void fillCBTeil2(int ID, boolean setUsed) {
	cbTeil2.removeActionListener(teil2ComboBoxActionListener);
	try {
	    ArrayList<StringWithTagExt> sprichworte2 = StringWithTagExt
		    .getSorted(datenbank.getSprichworteTeil2(ID, setUsed), true);

	    cbTeil2.removeAllItems();
	    for (StringWithTagExt stringWithTagExt2 : sprichworte2) {
		String orgStr = stringWithTagExt2.getString();
		// Strips one leading comma and space, so ", dann" is shown as "dann".
		if (orgStr.startsWith(", ")) {
		    stringWithTagExt2.setString(orgStr.replaceFirst(", ", ""));
		}
		cbTeil2.addItem(stringWithTagExt2);
	    }

	    // Status slot 1 is cleared first so a warning from an earlier first part does not linger.
	    statusPanel.clearStatusLabel(1);
	    if (sprichworte2.size() == 0) {
		statusPanel.setStatusLabelWarnung(1, "Keine ungenutzte passende 2. Teile vorhanden!");
	    }

	} finally {
	    cbTeil2.addActionListener(teil2ComboBoxActionListener);
	}
    }

    @Override
    void showAnzahlAndCheckActions() {
	super.showAnzahlAndCheckActions();
	// Both actions need a second part.
	actionInListe.setEnabled(cbTeil2.getSelectedItem() != null);
	actionZufallAusEinem.setEnabled(cbTeil2.getSelectedItem() != null);
    }

    /**
     * Assumes a selection exists; the item's tag holds the first-part id.
     */
    private int getIDTeil1() {
	StringWithTagExt selectedTeil1 = (StringWithTagExt) cbTeil1.getSelectedItem();
	return selectedTeil1.getTagAsInt();
    }

    private int getIDTeil2() {
	StringWithTagExt selectedTeil2 = (StringWithTagExt) cbTeil2.getSelectedItem();
	return selectedTeil2.getTagAsInt();
    }

    /**
     * The database is keyed by the proverb text. The object's own flag is set too, so the panel
     * can repaint without reloading; the favourites view reloads when its tab is selected.
     */
    void setFavorit(Sprichwort selected, boolean value) {
	// With nothing selected there is nothing to change.
	if (selected == null) {
	    return;
	}
	if (value) {
	    datenbank.setFavorit(selected.getText());
	} else {
	    datenbank.removeFavorit(selected.getText());
	}
	selected.setFavorit(value);
	Sprichworte.guiFavoriten.setChanged(true);
	pn.refresh();
    }

    /**
     * The database is keyed by the proverb text. The object's own flag is set too, so the panel
     * can repaint without reloading; the unpassend view reloads when its tab is selected.
     */
    void setUnschoen(Sprichwort selected, boolean value) {
	// With nothing selected there is nothing to change.
	if (selected == null) {
	    return;
	}
	if (value) {
	    datenbank.setUnschoen(selected.getText());
	} else {
	    datenbank.removeUnschoen(selected.getText());
	}
	selected.setUnschoen(value);
	Sprichworte.guiUnschoene.setChanged(true);
	pn.refresh();
    }

    /**
     * Rebuilds the list by reloading each entry from the database by its id so favourite and
     * unsuitable flags are current, restoring each entry's checked state from its tag; entries
     * that are not Sprichwort objects are dropped.
     */
    void refresh() {
	ArrayList<ObjectWithTag> aktItems = pn.getItems();
	pn.clear();
	for (ObjectWithTag objectWithTag : aktItems) {
	    Object obj = objectWithTag.getObject();
	    boolean checked = objectWithTag.getTagAsBoolean();
	    if (obj instanceof Sprichwort) {
		Sprichwort sprichwort = (Sprichwort) obj;
		sprichwort = datenbank.getSprichworteFromID(sprichwort.getID());
		pn.add(sprichwort);
		if (checked) {
		    pn.setChecked(sprichwort);
		}
	    }
	}
	pn.refresh();
	showAnzahlAndCheckActions();
    }
}
