package de.dalveno.tools;

import de.dalveno.comp.I_TableFontsize;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * JTable whose cell font size is controlled through its shared renderer.
 */
public class ResizableTable extends JTable implements I_TableFontsize {

	private static final long serialVersionUID = -3516817746820740203L;
	final static int DEFAULT_FONTSIZE = 9; // einheitlich für alle Fontsize-JTables
	private final ResizeableRenderer renderer = new ResizeableRenderer();

	/**
	 * Erzeugt eine neue Resizable-Tabelle, deren Zellen editierbar oder nicht änderbar sind
	 */
	public static ResizableTable create(Object[][] rowData, Object[] columnNames, Boolean... editable) {
		// Cells are read-only unless editable is passed as true.
		boolean isEditable = Tools.getOpt(editable, false);
		ResizableTable table;
		if (isEditable) {
			table = new ResizableTable(rowData, columnNames);
		} else {
			table = new ResizableTable();
			// Returning false makes every cell read-only, whatever the data.
			DefaultTableModel tableModel = new DefaultTableModel(rowData, columnNames) {
				private static final long serialVersionUID = 7151735324449391392L;

				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			table.setModel(tableModel);
		}
		// Both variants get click-to-sort columns.
		table.setAutoCreateRowSorter(true);
		return table;
	}

	/**
	 * Privater Konstruktor für Tabelle ohne Daten - über den JTable-Default-Konstruktor
	 */
	private ResizableTable() {
		// Uses the JTable default constructor; the model is set afterwards by create.
		setDefaultRenderer(Object.class, renderer);
	}

	/**
	 * Privater Konstruktor für Tabelle mit Daten und Spaltennamen
	 */
	private ResizableTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		setDefaultRenderer(Object.class, renderer);
	}

	@Override
	public void setFontsize(int size) {
		if (renderer != null) { // renderer kann während der Konstruktion der Superklasse noch null sein
			renderer.setFontsize(size);
		}
	}

	@Override
	public void resetFontsize() {
		if (renderer != null) { // renderer kann während der Konstruktion der Superklasse noch null sein
			renderer.resetFontsize();
		}
	}

	@Override
	public int getFontsize() {
		if (renderer != null) { // renderer kann während der Konstruktion der Superklasse noch null sein
			return renderer.getFontsize();
		}
		// Falls back to the table's own font size.
		return getFont().getSize();
	}
}
