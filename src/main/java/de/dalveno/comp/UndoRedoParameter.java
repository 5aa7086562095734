package de.dalveno.comp;

/**
 * A mutable pair of flags telling whether undo and redo are currently possible.
 */
public class UndoRedoParameter {
	private boolean canUndo;
	private boolean canRedo;
	
	public UndoRedoParameter(boolean canUndo, boolean canRedo) {
		super();
		this.canUndo = canUndo;
		this.canRedo = canRedo;
	}
	/**
	 * @return the canUndo
	 */
	public boolean canUndo() {
		return canUndo;
	}
	/**
	 * @param canUndo the canUndo to set
	 */
	public void setCanUndo(boolean canUndo) {
		this.canUndo = canUndo;
	}
	/**
	 * @return the canRedo
	 */
	public boolean canRedo() {
		return canRedo;
	}
	/**
	 * @param canRedo the canRedo to set
	 */
	public void setCanRedo(boolean canRedo) {
		this.canRedo = canRedo;
	}
	
	@Override
	public String toString() {
		// Produces, for example, "UndoRedoParameter [canUndo=true, canRedo=false]".
		StringBuilder builder = new StringBuilder();
		builder.append("UndoRedoParameter [canUndo=");
		builder.append(canUndo);
		builder.append(", canRedo=");
		builder.append(canRedo);
		builder.append("]");
		return builder.toString();
	}
	
	
}
