package de.dalveno.dialg;

import javax.swing.JFrame;

/**
 * Dialog mit einem SortierPanel.
 */
public final class SortierPanelDialog extends DialogExt {

	private final SortierPanel sortierPn;

	private SortierPanelDialog(JFrame frame, String text) {
		super(frame, "", DialogTyp.USERDEFINED_ABBRUCH, DialogStil.NONE, //$NON-NLS-1$
				Params.TITLE.value("Worte sortieren"), Params.USERDEF_BT_STRING.value("Übernehmen")); //$NON-NLS-1$ //$NON-NLS-2$
		sortierPn = new SortierPanel(text);
		addComponent(sortierPn);
	}

	public String getText() {
		return sortierPn.getText();
	}



	/**
	 * @param frame
	 * @param text
	 *            zu sortierender Text
	 * @return sortierter Text oder null bei Abbruch
	 */
	public static String show(JFrame frame, String text) {
		SortierPanelDialog dlg = new SortierPanelDialog(frame, text);
		// Only the "Übernehmen" button returns the reordered text; every other result, including
		// Abbruch, gives null.
		if (dlg.show() == DialogResult.USERDEFINED) {
			return dlg.getText();
		}
		return null;
	}




}
