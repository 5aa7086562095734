/*
 * Wraps a CheckBoxList in a scroll pane and adds a read-only text field that shows the checked
 * entries, cut to fit the available width. It also adds selection buttons and, when a title is
 * given, a PnAuswahl header; the second constructor adds a PnBedingungen panel as well. Toggle and
 * selection callbacks from the list arrive here through onToggle and onSelectionChanged, which
 * refresh the text field and then forward to the owner's listener. While bulk check changes run,
 * the updatingList flag makes onToggle return early. setItems builds a new list, so fonts, icons
 * and mouse listeners are kept in fields and applied again to each new list.
 */
package de.dalveno.comp;

import de.dalveno.computils.CompUtils;
import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Command;
import de.dalveno.tools.FileUtils;
import de.dalveno.tools.ObjectWithTag;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.Scrolling;
import de.dalveno.tools.StringWithTagExt;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;

public class ScrollPaneButtonsAndList<E> extends JPanel implements PnSelectionButtons.I_SelectionButtons,
        CheckListManager.ToggleSelectionListener, PnAuswahl.I_PnAuswahl, ToolTipDialog.ToolTipSelectionListener {

   /**
    * Callback for the owner; because it extends ToggleSelectionListener, onToggle is forwarded to
    * it with this panel as the last argument.
    */
   public interface ScrollPaneButtonsAndListChanged extends CheckListManager.ToggleSelectionListener {
      /**
       * Has an empty default body, so implementers need not override it.
       */
      default void scrollPaneButtonsAndListValueChanged(ScrollPaneButtonsAndList<?> sp, String tag,
            boolean dontUpdateLbSelection, int index) {
      }

      /**
       * Called at the end of this panel's onSelectionChanged, after the summary field and
       * PnAuswahl are updated.
       */
      void onSelectionChanged();
   }

   /**
    * Point size for the summary field and for the PnBedingungen panel.
    */
   private final static int DEFAULT_FONTSIZE_LBSELECTION = 10;

   private static final long serialVersionUID = -1067182123953533231L;

   private JScrollPane scrollPane;
   private PnAuswahl pnAuswahl;
   private PnSelectionButtons pnSelectionButtons;
   private Font itemsFont;
   /**
    * Set by the constructor before init runs, and decides whether init builds the PnBedingungen
    * panel.
    */
   private boolean mitEineAlle = true;
   private PnBedingungen pnAlleEineBedingung;
   private JPanel pnTitel;
   private String titel;
   /**
    * May be null; every call through it is guarded.
    */
   private ScrollPaneButtonsAndListChanged listener;
   private String eineBedingungText, alleBedingungenText;
   private CheckBoxList<E> chBList;
   private ListSelectionListener listSelectionlistener;
   /* for updateList, which builds a new list */
   private final ArrayList<MouseListener> mouseListeners = new ArrayList<>();
   /**
    * Kept here so that updateList can give the same icons to a rebuilt list.
    */
   private ImageIcon imgFavorit, imgUnschoen;
   /**
    * Passed as the trailing argument of listener.onToggle, so the owner learns which panel
    * toggled.
    */
   private final ScrollPaneButtonsAndList<E> scrollPaneButtonsAndList = this;
   private JTextField lbSelection;
   /**
    * While true, onToggle returns at once, so a bulk change does not refresh the field or notify
    * the owner once per entry.
    */
   private boolean updatingList; /* während gerade Update der Liste */
   /**
    * Shared by all instances and incremented per instance, so each summary field gets a distinct
    * component name.
    */
   private static int compNr = 0;

   /**
    * Builds the panel without the PnBedingungen panel.
    */
   public ScrollPaneButtonsAndList(ArrayList<E> items, ScrollPaneButtonsAndListChanged listener, String titel,
         Integer... itemsFontsize) {
      super(new BorderLayout());
      mitEineAlle = false;
      init(items, null, listener, titel, itemsFontsize);
   }

   /**
    * Builds the panel with the PnBedingungen panel, labelled with the two given texts.
    */
   public ScrollPaneButtonsAndList(ArrayList<E> items, ScrollPaneButtonsAndListChanged listener,
         String eineBedingungText, String alleBedingungenText, String titel, Integer... itemsFontsize) {
      super(new BorderLayout());
      this.eineBedingungText = eineBedingungText;
      this.alleBedingungenText = alleBedingungenText;
      mitEineAlle = true;
      init(items, null, listener, titel, itemsFontsize);
   }

   /**
    * The listener is stored before the list is built, and the list gets this panel as its toggle
    * listener, so callbacks reach the owner from the start.
    */
   private void init(ArrayList<E> items, Command command, ScrollPaneButtonsAndListChanged listener, String aTitel,
         Integer... itemsFontsize) {
      Prot.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP, false);
      this.listener = listener;
      chBList = new CheckBoxList<E>(items, this, itemsFontsize);
      chBList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      setBorder(new EtchedBorder());

      lbSelection = new JTextField();
      lbSelection.setName("lbSelection" + compNr++);
      lbSelection.setEditable(false);
      lbSelection.setBackground(null); // makes the background transparent
      lbSelection.setBorder(null); // makes the border invisible
      lbSelection.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent me) {
            // A double-click on a word marked in the summary field scrolls the list so that the
            // row with that text is centred.
            if (me.getClickCount() == 2) {
               String wort = lbSelection.getSelectedText();// Recognizes text selection
               if (wort == null) {
                  return;
               }
               int index = chBList.getIndexOf(wort);
               // The row's place comes from the list; an unknown word (index -1) has none.
               Rectangle zeile = chBList.getCellBounds(index, index);
               if (zeile != null)
                  Scrolling.centerVertically(chBList, zeile.y, zeile.y + zeile.height, true);
            }
         }
      });
      // The font is read after the size is set, so itemsFont starts as the summary font;
      // updateList later applies it to every rebuilt list.
      Tools.setFontsize(lbSelection, DEFAULT_FONTSIZE_LBSELECTION);
      itemsFont = lbSelection.getFont();

      pnTitel = CompUtils.createNamedPanel("pnTitel", new BorderLayout());
      // A null title becomes empty, and an empty title means no PnAuswahl; pnAuswahl then stays
      // null, and each later use checks for that.
      titel = Tools.getEmptyStringIfNull(aTitel);
      if (!titel.isEmpty()) {
         pnTitel.add(pnAuswahl = new PnAuswahl(titel, false, this), BorderLayout.NORTH);
      }
      pnTitel.add(lbSelection, BorderLayout.SOUTH);
      add(pnTitel, BorderLayout.NORTH);

      pnSelectionButtons = new PnSelectionButtons(chBList, command, this);
      if (mitEineAlle) {
         JPanel pnUnten = new JPanel(new BorderLayout());
         pnUnten.add(pnSelectionButtons, BorderLayout.NORTH);
         pnAlleEineBedingung = new PnBedingungen(eineBedingungText, alleBedingungenText);
         pnAlleEineBedingung.setFontsize(DEFAULT_FONTSIZE_LBSELECTION);
         pnUnten.add(pnAlleEineBedingung, BorderLayout.SOUTH);
         add(pnUnten, BorderLayout.SOUTH);
      } else {
         add(pnSelectionButtons, BorderLayout.SOUTH);
      }

      scrollPane = new JScrollPane(chBList);

      add(scrollPane, BorderLayout.CENTER);

      // The summary text is cut to the parent width, so each resize recomputes it.
      addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            updateLbSelection();
         }
      });
      // Minimum width is 200 pixels, with no minimum height.
      Dimension minimumSize = new Dimension(200, 0);
      setMinimumSize(minimumSize);
   }

   /**
    * Listeners go to the list and not to the panel itself; they are remembered so updateList can
    * add them to each new list, and a listener that is already registered is ignored.
    */
   @Override
   public synchronized void addMouseListener(MouseListener l) {
      /* damit es auf Mausklicks auf der Liste reagiert */
      if (mouseListeners.contains(l)) {
         return;
      }
      mouseListeners.add(l);
      chBList.addMouseListener(l);
   }

   /**
    * The list is rebuilt, and the buttons are hidden when it has no entries.
    */
   public void setItems(ArrayList<E> items) {
      updateList(items);
      pnSelectionButtons.setVisible(chBList.getItemsSize() > 0);
   }

   /**
    * The flag stays set while the checks change, so onToggle is skipped; the summary is then
    * refreshed once.
    */
   public void setCheckedItems(ArrayList<E> items) {
      updatingList = true; /* während gerade Update der Liste */
      chBList.setChecked(items, true);
      updatingList = false;
      updateLbSelection();
   }

   public void setChecked(E s) {
      chBList.setChecked(s, true);
   }

   /**
    * True checks every entry (ALLE) and false clears every entry (KEINE).
    */
   public void setAllChecked(boolean checked) {
      if (checked) {
         chBList.setAllChecked(CheckListManager.SelectionTyp.ALLE, true);
      } else {
         chBList.setAllChecked(CheckListManager.SelectionTyp.KEINE, true);
      }
   }

   public PnAuswahl getPnAuswahl() {
      return pnAuswahl;
   }

   /**
    * Replaces the list component. After this chBList is a new object, and the scroll pane and
    * selection buttons are pointed to it. The new list keeps single selection, icons and mouse
    * listeners of the old one.
    */
   private void updateList(ArrayList<E> items) {
      try {
         Prot.addMe();
         // The new list is built without a font size argument, and the stored itemsFont is set on
         // it instead.
         chBList = new CheckBoxList<E>(items, this);
         chBList.setFont(itemsFont);
         chBList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         chBList.setImgFavorit(imgFavorit);
         chBList.setImgUnschoen(imgUnschoen);
         for (MouseListener l : mouseListeners) {
            chBList.addMouseListener(l);
         }
         chBList.addListSelectionListener(listSelectionlistener);
         if (pnSelectionButtons != null) {
            pnSelectionButtons.setList(chBList);
         }
         // Shows the new list in the scroll pane; without this the old list would stay visible.
         scrollPane.setViewportView(chBList);
         updateLbSelection();
      } finally {
         Prot.quitMe();
      }
   }

   /**
    * An added entry means the list is not empty, so the buttons are shown.
    */
   public void add(E element) {
      chBList.add(element);
      pnSelectionButtons.setVisible(true);
   }

   public void clear() {
      chBList.clear();
      pnSelectionButtons.setVisible(false);
   }

   public void remove(ArrayList<E> list) {
      chBList.remove(list);
      pnSelectionButtons.setVisible(chBList.getItemsSize() > 0);
   }

   public void remove(E s) {
      chBList.remove(s);
      pnSelectionButtons.setVisible(chBList.getItemsSize() > 0);
   }

   public ArrayList<ObjectWithTag> getItems() {
      return chBList.getItems();
   }

   /**
    * Counts all entries, checked or not.
    */
   public int getItemCount() {
      return chBList.getItems().size();
   }

   public String concatCheckedItemsAsString() {
      return Tools.concat(chBList.getCheckedItemsAsStrings());
   }

   public ArrayList<E> getCheckedItems() {
      return chBList.getCheckedItems();
   }

   public ArrayList<String> getCheckedItemsAsStrings() {
      return chBList.getCheckedItemsAsStrings();
   }

   public int getCheckedItemsCount() {
      return chBList.getCheckedItems().size();
   }

   public ArrayList<E> getUncheckedItems() {
      return chBList.getUncheckedItems();
   }

   public E getSelectedItem() {
      return chBList.getSelectedValue();
   }

   /**
    * A String is returned as it is and a StringWithTagExt through toString; any other type, or no
    * selection, gives null.
    */
   public String getSelectedItemAsString() {
      Object result = chBList.getSelectedValue();
      if (result instanceof String) {
         return (String) result;
      }
      if (result instanceof StringWithTagExt) {
         return result.toString();
      }
      return null;
   }

   /**
    * Whether PnAuswahl is active and enabled follows whether at least one entry is checked.
    */
   public void updateLbSelection() {
      try {
         Prot.addMe();
         if (chBList == null) {
            return;
         }
         int selectedItems = chBList.getCheckedItemsCount();
         Prot.add(selectedItems, "selectedItems");
         if (pnAuswahl != null) {
            pnAuswahl.setActive(selectedItems > 0);
            pnAuswahl.setEnabled(selectedItems > 0);
         }
         if (lbSelection != null) {
            // The full text is set first and then replaced at once by the width-cut version; the
            // tooltip gets the full list with a heading, and this panel is its selection listener,
            // so a pick there calls onToolTipSelection.
            lbSelection.setText(concatCheckedItemsAsString());
            resizeLabelText(lbSelection);
            Prot.add("Hier");
            String selectedStr = concatCheckedItemsAsString();
            ToolTipDialog.addMe(lbSelection,
                  selectedStr.isEmpty() ? "" : "gewählt: <br>" + selectedStr)
                  .toolTipSelectionListener(this);
            Prot.add("nach ToolTip");
         }
      } finally {
         Prot.quitMe();
      }
   }

   private void resizeLabelText(JTextField textField) {
      textField.setText(getResizedSelectionString());
   }

   /*
    * Nur Textlabels nur bis zur parent-Breite
    * Breite in pixel
    */
   public String getResizedSelectionString(Integer... breite) {
      int neueBreite = Tools.getOpt(breite, -1);
      if (neueBreite < 0) {
         /* bekomme breite vom übergeordneten panel */
         JComponent parent = ((JComponent) lbSelection.getParent());
         if (parent == null) {
            return "";
         }
         // With no width argument, the parent's width is used, less its border insets.
         neueBreite = parent.getWidth();
         if (parent != null && parent.getBorder() != null) {
            Insets insets = parent.getBorder().getBorderInsets(parent);
            neueBreite = neueBreite - insets.left - insets.right;
         }
      }
      // The filler is measured with each candidate, so that room remains for the brackets and the
      // ellipsis.
      final String fueller = "[]...";
      JLabel clone = new JLabel(fueller);
      clone.setFont(lbSelection.getFont());
      String textBisJetzt = "";
      ArrayList<String> selected = chBList.getCheckedItemsAsStrings();
      if (selected.size() == 0) {
         lbSelection.setToolTipText(null);
         return " ";
      }
      boolean vollstaendig = false;
      for (int i = 0; i < selected.size(); i++) {
         clone.setText(String.format("%s, ", fueller + textBisJetzt + selected.get(i)));
         int sWidth = FileUtils.getStrWidthInLabel(clone);
         if (sWidth >= neueBreite) {
            break;
         }
         textBisJetzt = String.format("%s, ", textBisJetzt + selected.get(i));
         // Only set when the last entry also fits, which chooses between the closing "]" and
         // "...]".
         if (i == selected.size() - 1) {
            vollstaendig = true;
         }
      }
      /* abschließendes Komma entfernen */
      if (textBisJetzt.length() > 0) {
         textBisJetzt = textBisJetzt.trim();
         textBisJetzt = textBisJetzt.substring(0, textBisJetzt.length() - 1);
      }
      if (vollstaendig) {
         return String.format("[%s]", textBisJetzt);
      }
      return String.format("[%s...]", textBisJetzt);
   }

   /*
    * Ist chBList leer, dann wird auch true zurückgegeben.
    */
   public boolean isAllSelected() {
      if (chBList.getCheckedItemsCount() == chBList.getItemsSize()) {
         return true;
      }
      return false;
   }

   /*
    * wenn mit pnAuswahl dann isActive, sonst true
    */
   public boolean isActive() {
      if (pnAuswahl != null) {
         return pnAuswahl.isActive();
      }
      return true;
   }

   /*
    * Ohne pnAlleEineBedingung wird true zurückgegeben.
    */
   public boolean isAlle() {
      if (pnAlleEineBedingung == null) {
         return true;
      }
      return pnAlleEineBedingung.isAlle();
   }

   /**
    * The flag is set while the panel changes, so any onToggle that happens meanwhile returns
    * early.
    */
   public void setAlle(boolean value) {
      updatingList = true; /* während gerade Update der Liste */
      pnAlleEineBedingung.setAlle(value);
      updatingList = false;
   }

   @Override
   public void onSelectionChanged() {
      // The flag stops onToggle from running again while the summary is refreshed; after that,
      // focus goes back to the list and the owner is told.
      updatingList = true; /* während gerade Update der Liste */
      updateLbSelection();
      updatingList = false;
      /* Wenn *irgendetwas* ausgewählt wurde, dann wird PnAuswahl active */
      if (pnAuswahl != null) {
         pnAuswahl.setActive(chBList.getCheckedItemsCount() > 0);
      }
      chBList.requestFocusInWindow();
      if (listener != null) {
         listener.onSelectionChanged();
      }
   }

   /**
    * Only stored for the next list rebuild and passed to PnAuswahl; the list now shown keeps its
    * font.
    */
   public void setItemFont(Font font) {
      itemsFont = font;
      if (pnAuswahl != null) {
         pnAuswahl.changeFont(font);
      }
   }

   public void setFontsize(int size) {
      // The new font is always plain, whatever style itemsFont had.
      Font font = itemsFont.deriveFont(Font.PLAIN, size);
      setItemFont(font);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Only the list is enabled or disabled; the panel's own enabled state is left unchanged.
      chBList.setEnabled(enabled);
   }

   public void setToolTip(String s) {
      if (pnAuswahl != null) {
         ToolTipDialog.addMe(null, pnAuswahl, s);
      }
   }

   @Override
   public String toString() {
      // Counts checked entries: 0 gives "Titel: kein Eintrag", 1 gives "Titel: 1 Eintrag", and 3
      // gives "Titel: 3 Einträge".
      final String formatEintrag = "%s: %d Einträge";
      int selectedItemsCount = chBList.getCheckedItemsCount();
      if (selectedItemsCount == 0) {
         return String.format("%s: %s", titel, "kein Eintrag");
      }
      if (selectedItemsCount == 1) {
         return String.format("%s: %s", titel, "1 Eintrag");
      }
      return String.format(formatEintrag, titel, selectedItemsCount);
   }

   public String toStringHTML() {
      final String formatEintrag = "%s: %d Einträge";
      int selectedItemsCount = chBList.getCheckedItemsCount();
      // Same wording as toString, with the title passed through Tools.rot.
      String titelMarkiert = Tools.rot(titel, false);
      if (selectedItemsCount == 0) {
         return String.format("%s: %s", titelMarkiert, "kein Eintrag");
      }
      if (selectedItemsCount == 1) {
         return String.format("%s: %s", titelMarkiert, "1 Eintrag");
      }
      return String.format(formatEintrag, titelMarkiert, selectedItemsCount);
   }

   @Override
   public void onPnAuswahlChanged(boolean active) {
   }

   @Override
   public void onToggle(int index, Object obj, boolean checked,
         ScrollPaneButtonsAndList<?>... pn) {
      // The incoming pn argument is ignored; the owner always receives this panel.
      if (updatingList) {
         return;
      } /* während gerade Update der Liste */
      updateLbSelection();
      if (listener != null) {
         listener.onToggle(index, obj, checked, scrollPaneButtonsAndList);
      }
   }

   /*
    * Selection in der Liste
    */
   @Override
   public void onToolTipSelection(String selection) {
      if (selection == null) {
         return;
      }
      // The row whose text matches the pick is selected; for unknown text getCellBounds gives
      // null, and the list is not scrolled.
      int index = chBList.getIndexOf(selection);
      chBList.setSelectedIndex(index);
      Rectangle zeile = chBList.getCellBounds(index, index);
      if (zeile != null)
         Scrolling.centerVertically(chBList, zeile.y, zeile.y + zeile.height, true);
   }

   public void hideLbSelection() {
      lbSelection.setVisible(false);
   }

   /**
    * Also stored, so that a list built by updateList gets the same icon.
    */
   public void setImgFavorit(ImageIcon img) {
      imgFavorit = img;
      chBList.setImgFavorit(img);
   }

   public void setImgUnschoen(ImageIcon img) {
      imgUnschoen = img;
      chBList.setImgUnschoen(img);
   }

   public void refresh() {
      chBList.refresh();
   }

   public void goBottom() {
   }
}
