package de.dalveno.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ArrayListWithTag extends ArrayList<StringWithTag> {

  private static final long serialVersionUID = 900722333660519535L;
  /**
   * Static and shared by all lists. It grows on every getTable call, even when an existing table
   * is only refilled, so table names can skip numbers.
   */
  private static int    compNr = 0;
  private ResizableTable table;

  public ArrayListWithTag () {
    super ();
  }

  /**
   * Linear search by exact, case-sensitive text; null if absent. This makes add(String) scan the
   * whole list on every call.
   */
  private StringWithTag get (String s) {
    Iterator<StringWithTag> iterator = iterator ();
    StringWithTag stringWithTag;
    while (iterator.hasNext ()) {
      stringWithTag = iterator.next ();
      if (stringWithTag.getString ().equals (s)) return stringWithTag;
    }
    return null;
  }

  /**
   * Wenn das String-Objekt noch nicht im Array enthalten ist, wird es hinzugefügt; ansonsten wird der Tag-Wert um
   * +1 erhöht.
   *
   * @param str
   */
  public void add (String str) {
    StringWithTag stringWithTag = get (str);
    if (stringWithTag != null) {
      stringWithTag.setTag (stringWithTag.getTag () + 1);
    } else {
      // This calls the inherited add(StringWithTag), not add(String). A new word starts with count
      // 1.
      add (new StringWithTag (str, 1));
    }
  }

  /**
   * Liefert die nach dem String (alphabethisch) sortierte Liste.
   */
  public ArrayList<StringWithTag> getSorted () {
    sort ();
    return this;
  }

  /**
   * Sortiert den Inhalt alphabethisch
   */
  public void sort () {
    Collections.sort (this, new Comparator<StringWithTag> () {
      @Override
      public int compare (StringWithTag o1, StringWithTag o2) {
        int res = String.CASE_INSENSITIVE_ORDER.compare (o1.getString (), o2.getString ());
        if (res == 0) {
          // Words equal when case is ignored, e.g. "Haus" and "haus", are ordered
          // case-sensitively. The order is then total and does not depend on insertion order.
          res = o1.getString ().compareTo (o2.getString ());
        }
        return res;
      }
    });
  }

  /**
   * Liefert die Einträge als Tabelle mit Wort und Häufigkeit in der aktuellen
   * Reihenfolge der Liste. Eine bereits erzeugte Tabelle wird mit den aktuellen
   * Daten neu gefüllt.
   *
   * @return Tabelle mit den Einträgen
   */
  public JTable getTable (Boolean... editable) {

    String[] columnNames = { "Wort", "Häufigkeit" };
    ArrayList<String[]> alle = new ArrayList<String[]> ();

    for (StringWithTag stringWithTag : this) {
      String[] row = { stringWithTag.getString (), String.valueOf (stringWithTag.getTagAsInt ()) };
      alle.add (row);
    }
    String[][] alleArr = alle.toArray (new String[alle.size ()][]);
    compNr++;
    if (table == null) {
      table = ResizableTable.create (alleArr, columnNames, editable);
      table.setName ("table" + compNr);
    } else {
      ((DefaultTableModel) table.getModel ()).setDataVector (alleArr, columnNames);
    }
    return table;
  }

}
