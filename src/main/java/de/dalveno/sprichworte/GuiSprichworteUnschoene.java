/*
 * Shows the proverbs marked as unsuitable under a bold heading, with its own print title and a
 * popup that only offers removing the mark and copying. The constructor hands the current list to
 * the base class and then reloads it through setUnschoene, which can be called again to refresh
 * the view from the database.
 */
package de.dalveno.sprichworte;

import de.dalveno.tools.StringBuilderHTML;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class GuiSprichworteUnschoene extends GuiBasic {
    private static final String DIES_IST_DIE_LISTE_MIT_SINNLOSEN_KOMBINATIONEN = new StringBuilderHTML("")
	    .appendBold("Dies ist die Liste mit unpassenden Kombinationen ")
	    .append("(sie werden nicht mehr verwendet):").toStringWithHTMLStartAndEnd();
    private static final String UNPASSENDE = " Unpassende";
    private static final String DRUCKTITEL = Constants.APP_TITLE + UNPASSENDE;
    private static final long serialVersionUID = 1L;

    public GuiSprichworteUnschoene(JFrame mainFrame, DatenbankSprichworte datenbank) {
	super(mainFrame, datenbank, Constants.GUI_UNSCHOENE, datenbank.getUnschoene(),
		DIES_IST_DIE_LISTE_MIT_SINNLOSEN_KOMBINATIONEN);
	setDruckTitel(DRUCKTITEL);
	fillPopupMenu();
	add(pn, BorderLayout.CENTER);
	createToolBarButtons();
	addButtonsToToolBar(this);
	setUnschoene();

    }

    /**
     * Only two entries, because every item in this view is already marked unsuitable.
     */
    private void fillPopupMenu() {
	addToPopupMenu(Sprichworte.actionUnschoeneLoeschenEinzeln);

	addToPopupMenu(Sprichworte.actionCopyEinzeln);
    }

    void setUnschoene() {
	setEintraege(datenbank.getUnschoene());
    }

}
