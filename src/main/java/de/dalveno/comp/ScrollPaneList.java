/*
 * Shows a titled list of StringWithTag entries that show() places in a modal dialog. show() blocks
 * until the dialog is closed and returns OK or ABBRUCH. getSelected is meant to be read
 * afterwards. valueChanged records the current selection; a double-click or the Auswählen button
 * confirm it, and Abbrechen clears it. Each call to show builds a new button row and a new dialog.
 */
package de.dalveno.comp;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.StringWithTag;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScrollPaneList extends JPanel implements ListSelectionListener,
      ActionListener {

   private static final long serialVersionUID = 6067084528739713964L;
   private final JList<StringWithTag> list;
   /**
    * Null until show runs; until then the double-click handler does nothing.
    */
   private JDialog dialog;
   /**
    * Holds the last non-null selection; Abbrechen sets it to null.
    */
   private StringWithTag selected;
   /**
    * Marks the cancel button in actionPerformed and finds the previous button row for the next
    * show.
    */
   private JButton btAbbruch;
   /**
    * show sets it to ABBRUCH; only the OK button or a double-click sets OK, so closing the window
    * any other way reports ABBRUCH.
    */
   private DialogExt.DialogResult retValDialog = DialogExt.DialogResult.ABBRUCH;
   private static final int FONT_SIZE = 10;

   public ScrollPaneList(ArrayList<StringWithTag> arrayList, String title, Integer... aFontSize) {
      int fontSize = Tools.getOpt(aFontSize, FONT_SIZE);
      setLayout(new BorderLayout());
      JLabel titelLabel = new JLabel(title);
      add(titelLabel, BorderLayout.NORTH);
      Tools.setFontsize(titelLabel, fontSize);
      // The list is built from an array copied out of arrayList when the panel is made.
      list = new JList<StringWithTag>(arrayList.toArray(new StringWithTag[arrayList.size()]));
      Tools.setFontsize(list, fontSize);
      list.addListSelectionListener(this);
      list.addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent me) {
            if (dialog != null && me.getClickCount() == 2) {
               StringWithTag item = list.getSelectedValue();
               if (item != null) {
                  selected = item;
                  retValDialog = DialogExt.DialogResult.OK;
                  dialog.dispose();
               }
            }
         }
      });
      JScrollPane scrollPane = new JScrollPane(list);
      add(scrollPane, BorderLayout.CENTER);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Only the two buttons from show are registered here, so any source other than Abbrechen
      // means Auswählen.
      if (e.getSource().equals(btAbbruch)) {
         selected = null;
      } else {
         retValDialog = DialogExt.DialogResult.OK;
      }
      dialog.dispose();
   }

   @Override
   public void valueChanged(ListSelectionEvent e) {
      // A cleared selection leaves the earlier entry in place.
      StringWithTag item = list.getSelectedValue();
      if (item != null) {
         selected = item;
      }
   }

   /*
    * Um später noch listener anzubinden.
    * @param listener
    */
   public void addSelectionListener(ListSelectionListener listener) {
      list.addListSelectionListener(listener);
   }

   /*
    * show immer vor getSelected()
    */
   public DialogExt.DialogResult show(JFrame frame, Component invoker, int x, int y) {
      retValDialog = DialogExt.DialogResult.ABBRUCH;
      /* die Knöpfe eines früheren show ersetzen */
      if (btAbbruch != null) {
         // The parent of the old cancel button is the previous button row, so it is removed before
         // a new one is added.
         remove(btAbbruch.getParent());
      }
      JPanel btPanel = new JPanel();
      btAbbruch = new JButton("Abbrechen");
      Tools.setButtonIcon(getClass(), btAbbruch, "button_cancel.png");
      btAbbruch.addActionListener(this);
      btPanel.add(btAbbruch);
      JButton btAuswahl = new JButton("Auswählen");
      Tools.setButtonIcon(getClass(), btAuswahl, "button_ok.png");
      btAuswahl.addActionListener(this);
      btPanel.add(btAuswahl);
      add(btPanel, BorderLayout.SOUTH);
      dialog = new JDialog(frame, "", Dialog.ModalityType.APPLICATION_MODAL);
      Container contentPane = dialog.getContentPane();
      contentPane.add(this);
      dialog.pack();
      // x and y count from the invoker's screen origin, and getLocationOnScreen needs the invoker
      // to be showing. The sum is done in long and clamped to the int range: origin 100 plus x 50
      // gives 150, and a sum above Integer.MAX_VALUE becomes Integer.MAX_VALUE.
      if (invoker != null) {
         /* Position relativ zu invoker auf dem Bildschirm */
         Point invokerOrigin = invoker.getLocationOnScreen();
         /* diese Berechnung, wg. Maximalwert */
         long lx = (long) invokerOrigin.x + x;
         long ly = (long) invokerOrigin.y + y;
         if (lx > Integer.MAX_VALUE) {
            lx = Integer.MAX_VALUE;
         }
         if (lx < Integer.MIN_VALUE) {
            lx = Integer.MIN_VALUE;
         }
         if (ly > Integer.MAX_VALUE) {
            ly = Integer.MAX_VALUE;
         }
         if (ly < Integer.MIN_VALUE) {
            ly = Integer.MIN_VALUE;
         }
         dialog.setLocation((int) lx, (int) ly);
      } else {
         // Without an invoker, x and y are absolute screen coordinates.
         dialog.setLocation(x, y);
      }
      dialog.setVisible(true);
      return retValDialog;
   }

   /**
    * Closing the window without a button gives ABBRUCH from show, but this still returns the last
    * recorded selection.
    */
   public StringWithTag getSelected() {
      return selected;
   }
}
