package de.dalveno.beispiel;

import de.dalveno.comp.Editor;
import de.dalveno.comp.LabelledCheckBox;
import de.dalveno.comp.LabelledEdit;
import de.dalveno.comp.LabelledEditAbstract;
import de.dalveno.comp.LabelledEditChangeListener;
import de.dalveno.comp.LabelledEditGroup;
import de.dalveno.comp.LabelledIntegerTextField;
import de.dalveno.comp.Undoer;
import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Kurzes Beispiel, wie ein Programm die Bibliothek (de.dalveno.comp, .dialg, .tools) aufruft:<br>
 * - der RTF-Editor mit Symbolleiste (Font..., Absatz...) und Menü "Bearbeiten" (Suchen..., Ersetzen...)<br>
 * - eine LabelledEditGroup aus drei LabelledEdits mit Änderungsmarkierung und Rückgängig/Wiederherstellen<br>
 * - eine DialogExt-Frage beim Schließen des Fensters<br>
 * <br>
 * Start: java -cp target/sprichworte.jar de.dalveno.beispiel.Beispiel
 */
public class Beispiel extends JFrame implements LabelledEditChangeListener {
	private static final long serialVersionUID = 1L;

	/** ein Undoer für alle Edits der Gruppe; die Edits holen ihn per getUndoer() */
	private final Undoer unDoer = new Undoer("Beispiel");
	private final LabelledEditGroup gruppe = new LabelledEditGroup();
	private final JLabel lbStatus = new JLabel("unverändert");

	public Beispiel() {
		super("Beispiel der Bibliothek");
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		// Der Editor lädt seine Icons über die Klasse des Frames, daher ein eigener Frame (Beispiel) statt JFrame.
		Editor editor = new Editor("Beispiel", this, menuBar, null, true);
		editor.setDruckTitel("Beispiel");
		add(editor, BorderLayout.CENTER);
		add(createPanelEdits(), BorderLayout.EAST);
		lbStatus.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
		add(lbStatus, BorderLayout.SOUTH);
	}

	private JPanel createPanelEdits() {
		// withListener() vor init(): erst dann hängt init() den Undoer an das Edit.
		LabelledEdit lEdName = (LabelledEdit) new LabelledEdit("Name").withListener(this).withMarkChanged(true).withWidth(150).init();
		lEdName.setInitialText("Mustermann");
		LabelledIntegerTextField lEdAlter = (LabelledIntegerTextField) new LabelledIntegerTextField("Alter")
				.withListener(this).withMarkChanged(true).withWidth(60).init();
		lEdAlter.setRestriction(1, 120, LabelledEditAbstract.EMPTY_ALLOWED);
		lEdAlter.setInitialText("42");
		LabelledCheckBox lChBRund = (LabelledCheckBox) new LabelledCheckBox("Rundbrief").withListener(this).withMarkChanged(true).init();
		// erst nach init() gibt es den Undoer für die Checkbox
		lChBRund.setInitialSelected(false);
		// Die Anfangswerte sind kein Schritt zum Rückgängigmachen.
		unDoer.restart();

		JPanel pnEdits = new JPanel(new GridLayout(0, 1, 0, 8));
		pnEdits.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (LabelledEditAbstract lEd : new LabelledEditAbstract[] { lEdName, lEdAlter, lChBRund }) {
			gruppe.add(lEd);
			pnEdits.add(lEd);
		}
		gruppe.createKeyStrokes();

		// Die Actions des Undoers werden je nach Stand aktiv; Strg+Z und Strg+Y gelten im ganzen Fenster.
		JButton btUndo = Tools.createButton(unDoer.getActionUndo(), KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		JButton btRedo = Tools.createButton(unDoer.getActionRedo(), KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		JButton btReset = new JButton("Als Ausgangsstand");
		btReset.addActionListener(e -> {
			gruppe.resetChanged();
			lbStatus.setText("unverändert");
		});
		pnEdits.add(btUndo);
		pnEdits.add(btRedo);
		pnEdits.add(btReset);

		JPanel pnRechts = new JPanel(new BorderLayout());
		pnRechts.add(pnEdits, BorderLayout.NORTH);
		return pnRechts;
	}

	@Override
	public Undoer getUndoer() {
		return unDoer;
	}

	@Override
	public void onLabelledEditChanged(LabelledEditAbstract labelledEdit, boolean changed, String checkString) {
		String status = gruppe.isChanged() ? Tools.farbig("geändert", "blue") : "unverändert";
		if (!checkString.isEmpty()) status = Tools.rot(labelledEdit.getLabelText() + " " + checkString);
		lbStatus.setText(status);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			Beispiel frame = new Beispiel();
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					if (DialogExt.frage(frame, "Beispiel beenden?")) System.exit(0);
				}
			});
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
}
