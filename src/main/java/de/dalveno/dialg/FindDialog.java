/*
 * Provides a modeless search-and-replace dialog that works on the text pane of an owning Editor.
 * Each button calls findNext. findNext reads the term from the search field's document, cuts the
 * text before or after the caret into m_searchData, can lower-case both, and checks whole-word
 * boundaries against Utils.WORD_SEPARATORS. It then selects or replaces the hit. Replace-all
 * repeats findNext until NOTFOUND, and replace(...) runs that same loop from code with messages
 * switched off. The panel keeps the direction, last term and slice offset between calls, so
 * consecutive clicks continue one search.
 */
package de.dalveno.dialg;

import de.dalveno.comp.Editor;
import de.dalveno.comp.KeyStrokeManager;
import de.dalveno.comp.LabelledEdit;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Diese Implementierung eines <i>Such- und Ersetzdialogs</i> bietet die
 * komplette Palette einer solchen
 * Komponente: Suchen (vorwärts/rückwärts), Beachten von Groß/Kleinschreibung,
 * nur ganze Wörter etc.
 */
public class FindDialog extends DialogExt {
    /**
     * Holds every control and all search state; the public methods of the dialog only delegate to
     * it.
     */
    private final PanelFindDialog pnFindDialog;
    public static final String MENU_ITEM_BEARBEITEN = "Bearbeiten";
    /**
     * Texts shown on labels, buttons, tabs and in the warning area; SUCHEN (with colon) labels the
     * input fields, while SUCHEN_STR is the button and tab caption.
     */
    private static final String NICHT_GEFUNDEN = "Nicht gefunden";
    private static final String DER_SUCHBEGRIFF_ENTHAELT_UNZULAESSIGE_ZEICHEN = "Der Suchbegriff enthält unzulässige Zeichen ";
    private static final String BITTE_SUCHBEGRIFF_EINGEBEN = "Bitte Suchbegriff eingeben";
    private static final String ALLE_ERSETZEN = "Alle ersetzen";
    private static final String ERSETZUNG_EN_DURCHGEFUEHRT = " Ersetzung(en) durchgeführt";
    private static final String ERSETZEN_STR = "Ersetzen";
    private static final String ERSETZEN = "Ersetzen:";
    private static final String SUCHEN_STR = "Suchen";
    private static final String WEITERSUCHEN = "Weitersuchen";
    private static final String NACH_UNTEN = "Nach unten";
    private static final String GROSS_KLEINSCHREIBUNG_BEACHTEN = "Groß-/Kleinschreibung beachten";
    private static final String NACH_OBEN = "Nach oben";
    private static final String NUR_GANZES_WORT = "Nur ganzes Wort";
    private static final String OPTIONEN = "Optionen";
    private static final String SUCHEN = "Suchen:";
    private static final String SUCHEN_UND_ERSETZEN = "Suchen und Ersetzen";

    /**
     * Outcome of one findNext call: FOUND once a hit is selected or replaced, NOTFOUND when no
     * further qualifying hit exists, ERROR for an empty term, a forbidden character in whole-word
     * mode, or an invalid text range.
     */
    public enum FindResult {
        FOUND,
        NOTFOUND,
        ERROR
    }

    /**
     * Implemented by the owning Editor (the constructor assigns the owner to it); replace(...)
     * hands any exception from a programmatic replace-all to this callback instead of propagating
     * it.
     */
    public interface I_FindDialog {
        void onReplaceException(Exception e);
    }

    static class Utils {
        /**
         * Characters that end a word; with "Nur ganzes Wort" a term containing any of them is
         * refused, and a hit counts only if the characters directly around it are in this list or
         * are the edge of the searched text.
         */
        public static final char[] WORD_SEPARATORS = new char[]{
                ' ', '\t', '\n', '\r', '\f', '.', ',', ':', '-', '(', ')', '[', ']', '{', '}', '<', '>', '/', '|', '\\', '\'', '"'
        };

        private Utils() {
        }

        /**
         * Linear scan of WORD_SEPARATORS; returns false for letters, digits and any character not
         * listed.
         */
        public static boolean isSeparator(final char ch) {
            for (final char element : WORD_SEPARATORS) {
                if (ch == element) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * index picks the starting tab: 0 is the search tab and 1 the replace tab, matching the order
     * of addTab calls; the dialog is modeless so the editor stays usable while it is open.
     */
    public FindDialog(final JFrame frame, final Editor owner, final int index) {
        super(frame, "",
                DialogExt.DialogTyp.ABBRUCH,
                DialogExt.DialogStil.NONE,
                Params.MODALITY_TYPE.value("MODELESS"),
                Params.TITLE.value(SUCHEN_UND_ERSETZEN));
        this.setShallHandleKeyboardFocus(false);
        this.pnFindDialog = new PanelFindDialog(owner, index);
        this.addComponent(this.pnFindDialog);
        this.setNewSelectedButton(this.pnFindDialog.btFind);
        this.pnFindDialog.lEdSuchen.requestFocusInWindow();
    }

    /**
     * Besides switching the tab, makes the panel visible and marks the next search as a fresh
     * start.
     */
    public void setSelectedIndex(final int index) {
        this.pnFindDialog.setSelectedIndex(index);
    }

    /**
     * The search field and the replace tab's search field share one Document, so both show the
     * same term after this.
     */
    public void clear() {
        this.pnFindDialog.lEdSuchen.setInitialText("");
        this.pnFindDialog.lEdErsetzen.setInitialText("");
        this.pnFindDialog.lEdSuchenErsetzen.setInitialText("");
    }

    /**
     * Restores the find button caption to "Suchen" and clears the message area.
     */
    public void reset() {
        this.pnFindDialog.reset();
    }

    /**
     * Programmatic replace-all of suchText by ersetzText across the owner's text, without the
     * count message.
     */
    public void replace(final String suchText, final String ersetzText) {
        this.pnFindDialog.replace(suchText, ersetzText);
    }

    private class PanelFindDialog extends JPanel {
        private static final int DEFAULT_EDIT_WIDTH = 280;
        private static final long serialVersionUID = 1L;
        private final Editor m_owner;
        private final JTabbedPane m_tabbedPane;
        private final ActionListener replaceAllAction;
        /**
         * Every interactive control is collected here so createKeyStrokes can hand them to the
         * KeyStrokeManager in one call.
         */
        private final ArrayList<JComponent> comps = new ArrayList<>();
        private KeyStrokeManager keyStrokeManager;
        /**
         * Document offset at which m_searchData starts in a downward search; findNext sets it to
         * the caret position on every call, and -1 marks a new search.
         */
        private int m_searchIndex = -1;
        /**
         * Direction used by the previous call; a mismatch with the radio buttons restarts the
         * search.
         */
        private boolean m_searchUp = false;
        /**
         * The slice actually searched: text before the caret when searching upward, from the caret
         * to the end when downward, lower-cased when case is ignored.
         */
        private String m_searchData;
        /**
         * Controls whether replace-all reports its count; replace(...) turns it off for its own
         * run.
         */
        private boolean showInfo = true;
        final JButton btFind;
        final LabelledEdit lEdSuchen;
        private final LabelledEdit lEdSuchenErsetzen;
        private final LabelledEdit lEdErsetzen;
        private final Document m_docFind;
        private final JCheckBox chkWord;
        private final JRadioButton rdBtUp;
        private final JCheckBox chkCase;
        private final JRadioButton rdBtDown;
        private final JTextPane textPaneWarnung;
        private final JButton btReplace;
        private final I_FindDialog m_interf;
        /**
         * Term of the previous findNext call, compared to detect that the user changed the term.
         */
        private String lastSuchBegriff;


        public PanelFindDialog(final Editor owner, final int index) {
            this.setLayout(new BorderLayout());
            this.m_owner = owner;
            this.m_tabbedPane = new JTabbedPane();
            this.m_interf = owner;
            // Panel Suchen
            final JPanel pnSuchen = new JPanel(new BorderLayout());
            final JPanel pnEingabeSuchen = new JPanel(new GridBagLayout());
            // Undo is disabled on the search input; the same pattern is used for the other two
            // fields.
            this.comps.add(this.lEdSuchen = (LabelledEdit) new LabelledEdit(SUCHEN).withWidth(DEFAULT_EDIT_WIDTH).init());
            this.lEdSuchen.setUnDoable(false);
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.gridx = 0;
            c.gridy = 0;
            pnEingabeSuchen.add(this.lEdSuchen, c);
            // Kept because findNext reads the term from this document, and the replace tab's
            // search field is given the same document below.
            this.m_docFind = this.lEdSuchen.getTextField().getDocument();
            pnSuchen.add(pnEingabeSuchen, BorderLayout.NORTH);
            // After a hit the caption becomes "Weitersuchen" and old messages vanish; on NOTFOUND
            // or ERROR the caption reverts and findNext's own message stays.
            final ActionListener findAction = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    final FindResult result = PanelFindDialog.this.findNext(false, true);
                    if (result == FindResult.FOUND) {
                        PanelFindDialog.this.warning("");
                        PanelFindDialog.this.btFind.setText(WEITERSUCHEN);
                    } else {
                        PanelFindDialog.this.btFind.setText(SUCHEN_STR);
                    }
                }
            };
            this.comps.add(this.btFind = new JButton(SUCHEN_STR));
            this.btFind.addActionListener(findAction);
            // Registers Enter without modifiers as the action key for the find button.
            Tools.setActionKey(this.btFind, KeyEvent.VK_ENTER, 0);
            final int fontSize = this.lEdSuchen.getFontSize();
            Tools.setFontsize(this.btFind, fontSize);
            c.gridx = 1;
            c.gridy = 0;
            // Shifts the button down 14 pixels so it sits beside the edit field rather than its
            // label.
            c.insets = new Insets(14, 0, 0, 0);
            pnEingabeSuchen.add(this.btFind, c);
            this.m_tabbedPane.addTab(SUCHEN_STR, pnSuchen);
            // Optionen für Suchen und Ersetzen
            final JPanel pnOptionen = new JPanel(new GridBagLayout());
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.gridx = 0;
            c.gridy = 0;
            // The options border title uses the same size as the input fields for a consistent
            // look.
            Font font = this.getFont();
            font = font.deriveFont(Font.PLAIN, fontSize);
            pnOptionen.setBorder(new TitledBorder(new EtchedBorder(), OPTIONEN, TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, font));
            this.comps.add(this.chkWord = new JCheckBox(NUR_GANZES_WORT));
            Tools.setFontsize(this.chkWord, fontSize);
            pnOptionen.add(this.chkWord, c);
            c.gridx++;
            // Groups the two direction buttons so exactly one is selected; "Nach unten" starts
            // selected.
            final ButtonGroup bg = new ButtonGroup();
            this.comps.add(this.rdBtUp = new JRadioButton(NACH_OBEN));
            Tools.setFontsize(this.rdBtUp, fontSize);
            bg.add(this.rdBtUp);
            pnOptionen.add(this.rdBtUp, c);
            c.gridx = 0;
            c.gridy++;
            this.comps.add(this.chkCase = new JCheckBox(GROSS_KLEINSCHREIBUNG_BEACHTEN));
            Tools.setFontsize(this.chkCase, fontSize);
            pnOptionen.add(this.chkCase, c);
            c.gridx++;
            this.comps.add(this.rdBtDown = new JRadioButton(NACH_UNTEN, true));
            Tools.setFontsize(this.rdBtDown, fontSize);
            bg.add(this.rdBtDown);
            pnOptionen.add(this.rdBtDown, c);
            final JPanel pnErsetzen = new JPanel(new BorderLayout());
            final JPanel pnEingabeErsetzen = new JPanel(new GridBagLayout());
            pnEingabeErsetzen.setBorder(new EmptyBorder(8, 5, 8, 0));
            this.comps.add(this.lEdSuchenErsetzen = (LabelledEdit) new LabelledEdit(SUCHEN).withWidth(DEFAULT_EDIT_WIDTH).init());
            this.lEdSuchenErsetzen.setUnDoable(false);
            // Sharing the document makes the term typed in either tab the one findNext uses.
            this.lEdSuchenErsetzen.getTextField().setDocument(this.m_docFind);
            c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.gridx = 0;
            c.gridy = 0;
            pnEingabeErsetzen.add(this.lEdSuchenErsetzen, c);
            c.gridy++;
            this.comps.add(this.lEdErsetzen = (LabelledEdit) new LabelledEdit(ERSETZEN).withWidth(DEFAULT_EDIT_WIDTH).init());
            this.lEdErsetzen.setUnDoable(false);
            pnEingabeErsetzen.add(this.lEdErsetzen, c);
            pnErsetzen.add(pnEingabeErsetzen, BorderLayout.NORTH);
            // Replaces a single occurrence per click, the next one from the caret in the chosen
            // direction.
            final ActionListener replaceAction = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    final FindResult result = PanelFindDialog.this.findNext(true, true);
                    if (result == FindResult.FOUND) {
                        PanelFindDialog.this.warning("");
                    }
                }
            };
            this.comps.add(this.btReplace = new JButton(ERSETZEN_STR));
            this.btReplace.addActionListener(replaceAction);
            Tools.setFontsize(this.btReplace, fontSize);
            c.gridx = 1;
            c.gridy = 0;
            c.insets = new Insets(14, 0, 0, 0);
            pnEingabeErsetzen.add(this.btReplace, c);
            // Calls findNext(true, false) until NOTFOUND, counting successes; for example three
            // replacements report "3 Ersetzung(en) durchgeführt". On ERROR it returns at once
            // without a count, leaving findNext's warning visible.
            this.replaceAllAction = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    int counter = 0;
                    while (true) {
                        final FindResult result = PanelFindDialog.this.findNext(true, false);
                        if (result == FindResult.ERROR) return;
                        if (result == FindResult.NOTFOUND) break;
                        counter++;
                    }
                    if (PanelFindDialog.this.showInfo) {
                        PanelFindDialog.this.warning(counter + ERSETZUNG_EN_DURCHGEFUEHRT);
                    }
                }
            };
            JButton btReplaceAll;
            this.comps.add(btReplaceAll = new JButton(ALLE_ERSETZEN));
            btReplaceAll.addActionListener(this.replaceAllAction);
            Tools.setFontsize(btReplaceAll, fontSize);
            c.gridy++;
            pnEingabeErsetzen.add(btReplaceAll, c);
            // Gives the replace button the width of the wider replace-all button so both line up.
            this.btReplace.setPreferredSize(btReplaceAll.getPreferredSize());
            this.m_tabbedPane.addTab(ERSETZEN_STR, pnErsetzen);
            this.m_tabbedPane.setSelectedIndex(index);

            this.add(this.m_tabbedPane, BorderLayout.CENTER);
            final JPanel pnOptionenOuter = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 0));
            pnOptionenOuter.add(pnOptionen);
            // Transparent area with red text below the options; warning() writes every status and
            // error message here.
            this.textPaneWarnung = new JTextPane();
            this.textPaneWarnung.setPreferredSize(new Dimension(100, 60));
            this.textPaneWarnung.setOpaque(false);
            this.textPaneWarnung.setForeground(Color.RED);
            Tools.setFontsize(this.textPaneWarnung, fontSize);
            final JScrollPane scrollPane = new JScrollPane(this.textPaneWarnung);
            scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            pnOptionenOuter.add(scrollPane);
            this.add(pnOptionenOuter, BorderLayout.SOUTH);
            // Must run after all controls are added to comps, since only listed components get key
            // strokes.
            createKeyStrokes();
            this.lEdSuchen.requestFocusInWindow();
        }

        /**
         * Resetting m_searchIndex makes the next findNext treat its search as new.
         */
        public void setSelectedIndex(final int index) {
            this.m_tabbedPane.setSelectedIndex(index);
            this.setVisible(true);
            this.m_searchIndex = -1;
        }

        /**
         * Accepts positions 0 to the document length; others throw IllegalArgumentException, which
         * replace() forwards to the owner. Errors from setCaretPosition itself are only printed,
         * and a null document does nothing.
         */
        public void mySetCaretPosition(final JTextPane textPane, final int position) {
            final Document doc = textPane.getDocument();
            if (doc != null) {
                if (position > doc.getLength() || position < 0) {
                    throw new IllegalArgumentException("bad position: " + position);
                }
                try {
                    textPane.setCaretPosition(position);
                } catch(Exception e) {
                    System.err.println(e);
                }
            }
        }

        /**
         * Sets the caret to 0 so a downward replace-all starts at the beginning. It writes the
         * term into the shared search document and runs replace-all, then restores the message
         * flag and the caret. An old caret now beyond the shortened text makes mySetCaretPosition
         * throw, which lands in the catch.
         */
        public void replace(final String suchText, final String ersetzText) {
            try {
                final boolean oldShowInfo = this.showInfo;
                this.showInfo = false;
                final JTextPane textPane = this.m_owner.getTextPane();
                final int oldCaretPosition = textPane.getCaretPosition();
                this.mySetCaretPosition(textPane, 0);
                this.m_searchIndex = -1;
                this.lEdSuchenErsetzen.setInitialText(suchText);
                this.lEdErsetzen.setInitialText(ersetzText);
                this.replaceAllAction.actionPerformed(null);
                this.showInfo = oldShowInfo;
                this.mySetCaretPosition(textPane, oldCaretPosition);
            } catch (final Exception e) {
                if (this.m_interf != null) {
                    this.m_interf.onReplaceException(e);
                }
            }
        }

        public void reset() {
            this.btFind.setText(SUCHEN_STR);
            this.warning("");
        }

        /**
         * Sucht im Editorfenster das nächste Vorkommen eines String. Der String wird vom User in einem Dialog vorgegeben.
         * doReplace = true: Ersetzt das Vorkommen anstelle von selektieren
         * showWarnings = false: Warnungen werden unterdrückt
         * return FOUND=gefunden NOTFOUND=nicht mehr gefunden ERROR=Fehler
         */
        public FindResult findNext(final boolean doReplace, final boolean showWarnings) {
            // Start and end offsets of the hit: slice offsets while searching, document offsets
            // after the downward adjustment below.
            int xStart;
            int xFinish;

            final JTextPane textPane = this.m_owner.getTextPane();
            // The caret is the search origin; consecutive clicks advance because a hit leaves the
            // caret at the selection set via the owner.
            int pos = textPane.getCaretPosition();

            // Begriff auslesen
            String suchBegriff = "";
            // A BadLocationException on the whole-document read is ignored and leaves the term
            // empty, which the next check reports.
            try {
                suchBegriff = this.m_docFind.getText(0, this.m_docFind.getLength());
            } catch (final BadLocationException ex) {
            }

            if (suchBegriff.length() == 0) {
                this.warning(BITTE_SUCHBEGRIFF_EINGEBEN);
                return FindResult.ERROR;
            }

            // Suche wieder von vorn beginnen, wenn Begriff sich geändert hat
            if (!suchBegriff.equals(this.lastSuchBegriff)) {
                // A changed term starts a new search.
                this.m_searchIndex = -1;
            }
            this.lastSuchBegriff = suchBegriff;

            // Switching direction also restarts, since the slice is taken from the other side of
            // the caret.
            if (this.rdBtUp.isSelected() != this.m_searchUp) { // Suchrichtung umgekehrt
                this.m_searchUp = this.rdBtUp.isSelected();
                this.m_searchIndex = -1;
            }

            try {
                final Document doc = this.m_owner.getDocument();
                if (this.m_searchUp) {
                    // Upward: the slice is text[0, pos), so slice offsets equal document offsets.
                    this.m_searchData = doc.getText(0, pos); // bis zur aktuellen Position
                } else {
                    // Downward: the slice begins at the caret, so offsets must be shifted by pos
                    // later; e.g. caret 10 means slice index 0 is document offset 10.
                    this.m_searchData = doc.getText(pos, doc.getLength() - pos); // ab aktueller Position
                }
                this.m_searchIndex = pos;
            } catch (final BadLocationException ex) {
                this.warning(ex.toString());
                return FindResult.ERROR;
            }

            // Case-insensitive search lower-cases both slice and term with the German locale.
            if (!this.chkCase.isSelected()) { // Großschreibung ignorieren
                this.m_searchData = this.m_searchData.toLowerCase(Locale.GERMANY);
                suchBegriff = suchBegriff.toLowerCase(Locale.GERMANY);
            }

            // In whole-word mode a term containing a separator could never match a single word, so
            // it is refused up front.
            if (this.chkWord.isSelected()) { // Nur ganzes Wort
                for (final char element : Utils.WORD_SEPARATORS) {
                    if (suchBegriff.indexOf(element) >= 0) {
                        this.warning(DER_SUCHBEGRIFF_ENTHAELT_UNZULAESSIGE_ZEICHEN + " '" + element + "'");
                        return FindResult.ERROR;
                    }
                }
            }

            // Read only when replacing; stays empty otherwise.
            String replacement = "";
            if (doReplace) {
                replacement = this.lEdErsetzen.getText();
            }

            // Repeats only when whole-word mode rejects a hit that is part of a longer word.
            while (true) { // Schleife, um danach gleich weiterzusuchen bei "Nur ganzes Wort"
                if (this.m_searchUp) {
                    // Searches backward starting at the slice's last character; after a rejection
                    // pos is the rejected start, so the next hit must begin before it.
                    xStart = this.m_searchData.lastIndexOf(suchBegriff, pos - 1);
                } else {
                    // pos - m_searchIndex converts the document offset to a slice index: initially
                    // 0; after rejecting slice hit 3..7 with caret 10, pos becomes 17 and the
                    // search resumes at index 7.
                    xStart = this.m_searchData.indexOf(suchBegriff, pos - this.m_searchIndex);
                }
                // No occurrence left in this direction; the message is suppressed during
                // replace-all.
                if (xStart < 0) { // Genug gesucht..
                    if (showWarnings) {
                        this.warning(NICHT_GEFUNDEN);
                    }
                    return FindResult.NOTFOUND;
                }
                xFinish = xStart + suchBegriff.length();

                // The edges of m_searchData count as boundaries, so in a downward search the caret
                // position acts like the start of a word.
                if (this.chkWord.isSelected()) { // Nur ganzes Wort
                    // Ist der String nur ein Ausschnitt eines Wortes? Testen, indem links bzw. rechts der markierten Stelle auf Separatoren geschaut wird.
                    boolean linksImWort;
                    boolean rechtsImWort;
                    final boolean hatLinks = xStart > 0; // links im Text vorhanden
                    linksImWort = hatLinks && !Utils.isSeparator(this.m_searchData.charAt(xStart - 1)); // before-Buchstabe ==> im Wort !
                    final boolean hatRechts = xFinish < this.m_searchData.length(); // rechts im Text vorhanden
                    rechtsImWort = hatRechts && !Utils.isSeparator(this.m_searchData.charAt(xFinish)); // after-Buchstabe ==> im Wort !
                    if (linksImWort || rechtsImWort) { // string ist im Wort
                        // A rejected hit touching the searched text's edge in the search direction
                        // leaves nothing further to try, so the result is NOTFOUND.
                        if (this.m_searchUp && hatLinks) { // vor der markierten Stelle weitersuchen
                            pos = xStart;
                            continue;
                        } else if (!this.m_searchUp && hatRechts) { // hinter der markierten Stelle weitersuchen
                            // pos ist ein Dokument-Offset, xFinish einer in m_searchData
                            pos = xFinish + this.m_searchIndex;
                            // Continues past the rejected hit in the downward direction.
                            continue;
                        }
                        if (showWarnings) {
                            this.warning(NICHT_GEFUNDEN);
                        }
                        return FindResult.NOTFOUND;
                    }
                }
                // wir haben gefunden
                break;
            }

            // Only the downward slice starts mid-document; adding m_searchIndex turns slice
            // offsets into document offsets for setSelection.
            if (!this.m_searchUp) { // Anhängen, wenn unten (weil VIEW immer relativ zum Text insgesamt ist)
                xStart += this.m_searchIndex;
                xFinish += this.m_searchIndex;
            }

            // Selects the hit, replaces it through the text pane, then selects the inserted text
            // so its extent is visible; m_searchIndex is cleared afterwards.
            if (doReplace) {
                this.m_owner.setSelection(xStart, xFinish, this.m_searchUp);
                textPane.replaceSelection(replacement);
                this.m_owner.setSelection(xStart, xStart + replacement.length(), this.m_searchUp);
                this.m_searchIndex = -1;
            } else {
                // Plain search only selects the hit; the search direction is passed on to the
                // owner's setSelection.
                this.m_owner.setSelection(xStart, xFinish, this.m_searchUp);
            }
            return FindResult.FOUND;
        }

        /**
         * Replaces the whole message; an empty string clears it.
         */
        private void warning(final String message) {
            this.textPaneWarnung.setText(message);
        }

        /**
         * Creates the KeyStrokeManager on first use and registers all collected components.
         */
        private void createKeyStrokes() {
            if (this.keyStrokeManager == null) {
                this.keyStrokeManager = new KeyStrokeManager();
            }
            this.keyStrokeManager.createKeyStrokes(this.comps);
        }
    }
}
