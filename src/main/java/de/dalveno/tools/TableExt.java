/*
 * An abstract JTable that adds row navigation. First, next, previous and last all go through
 * selectAndMakeVisible, which selects a single row and scrolls it into view only when isRowInRange
 * accepts it. Next and previous step from getSelectedRow, which is -1 when nothing is selected, so
 * showNext then selects row 0 and showPrevious does nothing. Subclasses supply getAktRow.
 */
package de.dalveno.tools;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/* -----------------------------------------------------------------------------
 * Class Name:  TableExt
 * Description: Erweiterte Table-Klasse
 * Methods:    x showFirst(), showNext(), showPrevious(), showLast()
 *             x selectAndMakeVisible, selectRow, scrollToCenter, selectAndScrollToCenter 
 *             x protected boolean isRowInRange(int i)
 * -----------------------------------------------------------------------------
 */

public abstract class TableExt extends JTable {

  private static final long serialVersionUID = 1L;

  protected int aktRow;

  protected abstract int getAktRow();
  
  
  // ---------------------------------------------------------------------------
  public void showFirst() {
    selectAndMakeVisible(0);
  }

  public void showNext() {
    selectAndMakeVisible(getSelectedRow() + 1);
  }

  public void showPrevious() {
    selectAndMakeVisible(getSelectedRow() - 1);
  }

  public void showLast() {
    selectAndMakeVisible(getRowCount() - 1);
  }
  // ---------------------------------------------------------------------------
  
  public void selectAndMakeVisible(int row) {
    if (!isRowInRange(row)) {
      return;
    }

    try {
      setRowSelectionInterval(row, row);
      JTableScrolling.makeRowVisible(this, row);
    }
    catch (Exception e) {
      // Any exception while selecting or scrolling is logged with the row and caught here, so it
      // does not reach the caller.
      Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.WITHCALLER),"row: %d", row );
    }
  }
  
  public void selectRow(int row) {
    if (isRowInRange(row)) {
      selectAndMakeVisible(row);
    }
  }
  

  public void scrollToCenter (int row) {
    if (isRowInRange(row)) {
      JTableScrolling.centerRow(this, row);
    }
  }
  

  public void selectAndScrollToCenter (final int row){
    SwingUtilities.invokeLater(
        new Runnable () {
          @Override
          public void run() {
            // The range check runs inside the deferred task, against the row count at the moment
            // the event thread runs it rather than when the call was made.
            if (isRowInRange(row)) {
              scrollToCenter (row);
              setRowSelectionInterval(row, row);          
            }
          }
        }
        );
  }

  
  protected boolean isRowInRange(int row) {
    // Valid rows are 0 through getRowCount() - 1, so an empty table rejects every row.
    if (row < getRowCount() && row > -1) {
      return true;
    }
    else {
      return false;
    }

  }

}
