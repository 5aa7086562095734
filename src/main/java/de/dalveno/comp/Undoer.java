/*
 * Keeps one Swing UndoManager and two actions, undo and redo, whose enabled state follows what can
 * currently be undone or redone. Edits arrive in three ways: as UndoableEditEvents from a source
 * this listener is registered on, as list insertions through add(model, index, element), or as
 * UndoableLabelledEdit objects that each wrap one labelled widget. An UndoableLabelledEdit keeps
 * its own history of widget values and restores a value with the widget's listener switched off.
 * After each change the state is pushed to the actions, to the optional I_Undoer callback and to a
 * cached UndoRedoParameter.
 */
package de.dalveno.comp;

import de.dalveno.tools.Outp;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Tools;

import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class Undoer implements UndoableEditListener {
	private final AbstractAction actionUndo;
	private final AbstractAction actionRedo;
	private final UndoManager unDoManager = new UndoManager();
	/**
	 * Public and may be null; every use below checks for null first.
	 */
	public I_Undoer interf;
	private final String caller; 
	private boolean paused;
	/**
	 * Reference to this instance, used by the inner UndoableLabelledEdit to reach updateUndo.
	 */
	private final Undoer unDoer;
	/**
	 * Last state passed to updateUndo; the constructor sets it, so it is never null afterwards.
	 */
	private UndoRedoParameter undoRedoParameter;
	
	public Undoer(String caller, I_Undoer... aInterf) {
		interf = Tools.getOpt(aInterf);
		this.caller = caller;
		unDoer = this;
		actionUndo = new AbstractAction("Rückgängig") {
			private static final long serialVersionUID = 1L;

			// Failures are only printed, and the state refresh below runs whether or not undo
			// threw; onUndoneRedone runs only after a successful undo.
			public void actionPerformed (ActionEvent e) {
				try {
					unDoManager.undo();
					if(interf!=null) interf.onUndoneRedone();
				} catch (CannotUndoException ex) {
					System.err.println(caller + " - unable to undo: " + ex);
				} catch (Exception ex) { 
					System.err.println(caller + " - unable to undo: " + ex);
				}   
				updateUndo(new UndoRedoParameter(unDoManager.canUndo(),unDoManager.canRedo()));  
			} // actionPerformed
		}; // actionUndo
		actionRedo = new AbstractAction("Wiederherstellen") { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed (ActionEvent e) { 
				try {
					unDoManager.redo();
					if(interf!=null) interf.onUndoneRedone();
				} catch (CannotRedoException ex) {
					System.err.println(caller + " - unable to redo: " + ex);
				} catch (Exception ex) {
					System.err.println(caller + " - unable to undo: " + ex);
				}
				updateUndo(new UndoRedoParameter(unDoManager.canUndo(),unDoManager.canRedo()));  
			} // actionPerformed
		}; // actionRedo
		// On a fresh manager both flags are false, so both actions start disabled and the callback
		// gets the initial state.
		unDoManager.discardAllEdits();
		updateUndo(new UndoRedoParameter(unDoManager.canUndo(),unDoManager.canRedo()));  
	} // constructor
	
	/**
	 * The callback runs before the cache is updated, so during onCanUndoRedo getUndoRedoParameter
	 * still returns the previous state.
	 */
	private void updateUndo(UndoRedoParameter params) {
		boolean canUndo = params.canUndo();
		boolean canRedo = params.canRedo();
		actionUndo.setEnabled(canUndo);
		actionRedo.setEnabled(canRedo);
		if (interf!=null) interf.onCanUndoRedo(this, params);
		this.undoRedoParameter = params;
	} // updateUndo
	
	public void undoableEditHappened(UndoableEditEvent e) {
		// While paused, events are dropped and never reach the manager.
		if (paused) return;
		UndoableEdit edit = e.getEdit();
		unDoManager.addEdit(edit);
		updateUndo(new UndoRedoParameter(unDoManager.canUndo(),unDoManager.canRedo()));
	} // undoableEditHappened
	
	public void pause() {
		paused=true;
	}
	
	public void resume() {
		paused=false;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	} // setPaused
	
	public void doUndo() {
		// The null event is never read by actionPerformed.
		actionUndo.actionPerformed(null);
	} // doUndo
	
	public void doRedo() {
		actionRedo.actionPerformed(null);
	} // doRedo

	public AbstractAction getActionUndo() {
		return actionUndo;
	} // getActionUndo
	
	public AbstractAction getActionRedo() {
		return actionRedo;
	} // getActionRedo

	public UndoManager getUnDoManager() {
		return unDoManager;
	} // getUnDoManager
	
	/**
	 * Records the insertion of element at index: undo removes the element at that index and redo
	 * inserts it there again, so positions in the model must not shift in between.
	 */
	private class UndoableList extends AbstractUndoableEdit {
	    private static final long serialVersionUID = 7525368320903045137L;
	    private final DefaultListModel<Object> model;
	    private final int index;
	    private final Object element;

	  public UndoableList(DefaultListModel<Object> model, int index, Object element) {
	    this.model   = model;
	    this.index   = index;
	    this.element = element;
	  }

	  public void undo() throws CannotUndoException {
	    super.undo();
	    model.removeElementAt(index);
	  } // undo

	  public void redo() throws CannotRedoException {
	    super.redo();
	    model.insertElementAt(element, index);
	  } // redo

	}  // class UndoableList

	/**
	 * Casts to DefaultListModel, so any other model type throws ClassCastException; unlike the
	 * other add, it ignores paused and does not refresh the actions.
	 */
	public void add( AbstractListModel<Object> model, int index, Object element) {
	    unDoManager.addEdit( new UndoableList((DefaultListModel<Object>) model, index, element));
	} // add(AbstractListModel)

	public void add(UndoableLabelledEdit undoableLabelledEdit) {
		if (paused) return;
		try {
			// The widget's current value is pushed before the edit joins the manager, and only
			// then is the state refreshed.
			undoableLabelledEdit.addToUndoStack();
			unDoManager.addEdit(undoableLabelledEdit);
			undoableLabelledEdit.doUpdateUndo();
		} catch (Exception e) {
			Outp.sysOut(e, ProtAndOutpParams.WITHPROT);
		}
	} // add(UndoableLabelledEdit)

	protected UndoableLabelledEdit getUndoableLabelledEdit(LabelledEditAbstract labelledEdit) {
		return new UndoableLabelledEdit(labelledEdit);
	} // getUndoableLabelledEdit
	
	/**
	 * The bottom of undoStack holds the value seen at construction, and its top holds the current
	 * value. Example with a check box that starts false: the stack is [false]; checking it pushes
	 * true, giving [false, true]; undo moves true to the redo deque and sets the box to false;
	 * redo sets true and pushes it back.
	 */
	protected class UndoableLabelledEdit extends AbstractUndoableEdit {

		private static final long serialVersionUID = 1L;
		private final Stack<Object> undoStack = new Stack<>();
		private final Deque<Object> redoQueue = new ArrayDeque<>();
		private JComboBox<Object> cb;
		private PanelRadioGroup rg;
		private final LabelledEditAbstract labelledEdit;
		private MyDatePicker datePicker;
		private JCheckBox chB;

		public UndoableLabelledEdit(LabelledEditAbstract labelledEdit) {
			this.labelledEdit = labelledEdit;
			// Only these four widget kinds are handled; for any other kind the stack stays empty
			// and no widget field is set.
			if (labelledEdit instanceof LabelledComboBox) {
				cb = ((LabelledComboBox) labelledEdit).getComboBox();
				undoStack.push(cb.getSelectedIndex());
			} else if (labelledEdit instanceof LabelledRadioGroup) {
				rg = ((LabelledRadioGroup) labelledEdit).getPanelRadioGroup();
				undoStack.push(rg.getID());
			} else if (labelledEdit instanceof LabelledDatePicker) {
				datePicker = ((LabelledDatePicker) labelledEdit).getDatePicker();
				undoStack.push(datePicker.getDate());
			} else if (labelledEdit instanceof LabelledCheckBox) {
				chB = ((LabelledCheckBox) labelledEdit).getCheckBox();
				undoStack.push(chB.isSelected());
			}
		}

		/**
		 * Skipped while paused. A new value discards the values stepped back over. canUndo and
		 * canRedo are called for their side effect: each refreshes the enabled state of the actions.
		 */
		private void addToUndoStack() {
			if (paused) return;
			if (cb!=null) undoStack.push(cb.getSelectedIndex());
			if (rg!=null) undoStack.push(rg.getID());
			if (datePicker!=null) undoStack.push(datePicker.getDate());
			if (chB!=null) undoStack.push(chB.isSelected());
			redoQueue.clear();
			Outp.sysOut("addToIndex - undoStack: " + undoStack.toString());		
			canUndo();
			canRedo();
		}// addToUndoStack

		public void undo() throws CannotUndoException {
			Outp.sysOut("undo in UndoableLabelledEdit undoStack vor remove: " + undoStack.toString());		
			// AbstractUndoableEdit.undo consults the overridden canUndo below, so it throws only
			// when undoStack is empty.
			super.undo();
			redoQueue.addFirst(undoStack.pop());
			// Undoing the initial value leaves the stack empty and changes nothing in the widget.
			if (undoStack.isEmpty()) return;
			Object lastItem = undoStack.peek();
			labelledEdit.setListenerActive(false); // so wird bei geLabelEdit.checkChanged nicht wieder addToUndoStack ausgeführt
			if (cb!=null) cb.setSelectedIndex((int) lastItem);
			if (rg!=null) rg.setSelected((int) lastItem);
			if (datePicker!=null) datePicker.setDate((LocalDate) lastItem);
			if (chB!=null) {
				chB.setSelected((boolean) lastItem);
				}
			labelledEdit.setListenerActive(true);
			labelledEdit.checkChanged();
		} // undo

		public void redo() throws CannotRedoException {
			super.redo();
			// Any widget value is restored from the front of the deque, which is the value most
			// recently undone.
			if (redoQueue.isEmpty()) return;
			Object lastItem = redoQueue.peek();
			labelledEdit.setListenerActive(false);
			if (cb!=null) cb.setSelectedIndex((int) lastItem);
			if (rg!=null) rg.setSelected((int) lastItem);
			if (datePicker!=null) datePicker.setDate((LocalDate) lastItem);
			if (chB!=null) chB.setSelected((boolean) lastItem);
			labelledEdit.setListenerActive(true);
			labelledEdit.checkChanged();
			// The value returns to the undo stack only after the widget is set, so checkChanged
			// still sees the old stack.
			undoStack.push(redoQueue.pop()); // el = lastItem
		} // redo

		/**
		 * Beyond answering, it refreshes the outer actions from this edit's own stacks, so every
		 * query, including the one made inside super.undo, changes the enabled state.
		 */
		public boolean canUndo() {
			boolean canUndo = undoStack.size() > 0; 
			doUpdateUndo();
			return canUndo;
		} // canUndo

		public boolean canRedo() {
			boolean canRedo = redoQueue.size() > 0; 
			doUpdateUndo();
			return canRedo;
		} // canRedo
		
		public void doUpdateUndo() {
			// The flags reflect this edit's stacks, not the manager's.
			unDoer.updateUndo(new UndoRedoParameter(undoStack.size() > 0,redoQueue.size() > 0));
		} // doUpdateUndo
		
	} // class UndoableLabelledEdit
	
	public boolean canUndo() {
		// Reflects the manager, which can differ from the last state an UndoableLabelledEdit
		// pushed through doUpdateUndo.
		return unDoManager.canUndo();
	} // canUndo

	public boolean canRedo() {
		return unDoManager.canRedo();
	} // canRedo
	
	public UndoRedoParameter getUndoRedoParameter() {
		return undoRedoParameter;
	} // getUndoRedoParameter
	
	/**
	 * Disables both actions; value histories held inside UndoableLabelledEdit objects are left as
	 * they are.
	 */
	public void restart() {
		unDoManager.discardAllEdits();
		updateUndo(new UndoRedoParameter(unDoManager.canUndo(),unDoManager.canRedo())); 
	}

	@Override
	public String toString() {
		return "Undoer [caller=" + caller + "]";
	} // toString 
	
} // class Undoer
