/*
 * Shows a print preview of a JEditorPane in a dialog with a printer combo box, action buttons
 * chosen by the PreviewStyle, a page count label and a page setup panel on the east side. The
 * preview is an EditorPanePrinter built from the editor pane, an A4 Paper, the selected printer
 * name, the setup panel's margins, the title and the chosen character attributes. Applying the
 * page setup, choosing another printer or confirming a new font rebuilds or restyles the preview.
 * Printing closes the dialog, and saving closes it only when the save call reports success. The
 * name given to setFileName is passed to that save call.
 */
package de.dalveno.dialg;

import de.dalveno.comp.LabelledComboBox;
import de.dalveno.tools.PrintUtility;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

/**
 * Für das Drucken (oder Speichern) eines EditorPanes.
 */
public class PreviewDialog extends JDialog {

	/**
	 * Selects the action buttons: PRINT adds the printer combo box and the print button, SAVE adds
	 * the save button, and PRINT_SAVE adds all three; the cancel button is added in every case.
	 */
	public enum PreviewStyle {
		PRINT, SAVE, PRINT_SAVE;
	}

	private static final String SEITEN = "Seiten";
	private static final String DRUCKER = "Drucker:";
	private static final String DRUCKVORSCHAU = "Druckvorschau"; //$NON-NLS-1$
	private static final String DRUCKEN_STR = "Drucken"; //$NON-NLS-1$
	private static final String SPEICHERN_STR = "Speichern..."; //$NON-NLS-1$
	private static final String IMG_ACTION_PRINT = "printer32.png"; //$NON-NLS-1$
	private static final String IMG_ACTION_SAVE = "save32NEU.png"; //$NON-NLS-1$
	private static final String IMG_ACTION_ABBR = "button_cancel.png"; //$NON-NLS-1$
	private static final String ABBRUCH_STR = "Abbruch"; //$NON-NLS-1$


	private static final long serialVersionUID = 3755544914608986519L;
	/**
	 * Paper size in units of 1/72 inch, the unit java.awt.print.Paper uses.
	 */
	private static final int BREITE_A4 = 595;
	private static final int HOEHE_A4 = 842;

	/**
	 * Replaced by a new instance on every rebuild, so listeners read it through this field when
	 * they run.
	 */
	EditorPanePrinter pnlPreview;
	PageSetupPanel pnlPageSetupPanel;
	private final LabelledComboBox<?> druckerCB;
	private final Paper paper;

	/**
	 * Rebuilds the preview; the printer listener also calls it directly with a null event, which
	 * works because the event is never read.
	 */
	private ActionListener actionAnwenden;
	private final JPanel pnDruckerUndButton;
	/**
	 * Null while no default print service exists and no printer has been picked.
	 */
	private String druckerName;
	private final JEditorPane editorPane;
	private final String titel;
	/**
	 * Null until a font is confirmed in the font dialog; each later rebuild passes the last chosen
	 * attributes to the new preview.
	 */
	private AttributeSet attributes;
	private final JLabel lbAnzSeiten;
	/**
	 * File name handed to the save call; null unless setFileName was called.
	 */
	private String dateiName;
	JButton btnPrint;
	JButton btnSave;
	JButton btnAbbr;
	
	
	/**
	 * Erzeugt den Vorschau-Dialog.
	 * 
	 * @param parentFrame
	 *            das Elternfenster
	 * @param editorPane
	 * @param previewStyle
	 * @param aTitel
	 */
	public PreviewDialog(JFrame parentFrame, JEditorPane editorPane, PreviewStyle previewStyle, String... aTitel) {
		super(parentFrame, DRUCKVORSCHAU);
		this.editorPane = editorPane;
		titel = Tools.getOpt(aTitel, new String[0]);
		paper = new Paper();
		paper.setSize(BREITE_A4, HOEHE_A4);

		druckerCB = (LabelledComboBox<?>) new LabelledComboBox<>(DRUCKER, PrintUtility.getPrinterServiceNameList()).withWidth(300).init();
		druckerCB.setFontSize(12);
		druckerCB.setBorder(new EmptyBorder(10, 10, 10, 0));
		// getPrintService returns null when no printer is available; then druckerName stays null
		// and the combo box keeps its initial selection.
		PrintService defaultPrintService = PrinterJob.getPrinterJob().getPrintService();
		if(defaultPrintService != null) {
			druckerName = defaultPrintService.getName();
			druckerCB.setSelectedItem(druckerName);
		}
		// Created before initListeners, which attaches listeners to its btAnwenden and btnFont
		// buttons.
		pnlPageSetupPanel = new PageSetupPanel(paper, druckerName);
		// Must run before the buttons are added below, since it creates btnPrint, btnSave and
		// btnAbbr.
		initListeners();
		pnDruckerUndButton = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		if (previewStyle.equals(PreviewStyle.PRINT) | previewStyle.equals(PreviewStyle.PRINT_SAVE)) {
			pnDruckerUndButton.add(druckerCB);
			pnDruckerUndButton.add(btnPrint);
		}
		if (previewStyle.equals(PreviewStyle.SAVE) | previewStyle.equals(PreviewStyle.PRINT_SAVE)) {
			pnDruckerUndButton.add(btnSave);
		}
		pnDruckerUndButton.add(btnAbbr);
		// The label has to exist before createPnPreview, whose page count update writes into it.
		lbAnzSeiten = new JLabel("");
		Tools.setFontsize(lbAnzSeiten, 10);
		pnDruckerUndButton.add(lbAnzSeiten);
		createPnPreview();
		getContentPane().add(new JScrollPane(pnlPreview), BorderLayout.CENTER);
		getContentPane().add(pnDruckerUndButton, BorderLayout.NORTH);
		getContentPane().add(pnlPageSetupPanel, BorderLayout.EAST);
		getRootPane().setDefaultButton(btnPrint);
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}





	/**
	 * Builds a fresh preview from the current printer, margins and attributes and refreshes the
	 * page count; placing it in the content pane is left to the caller.
	 */
	private void createPnPreview() {
		pnlPreview = new EditorPanePrinter(editorPane, paper, druckerName, pnlPageSetupPanel.getMargins(), titel, attributes);
		zeigeAnzSeiten();
	}

	private void zeigeAnzSeiten() {
		// Example: 3 pages show "3 Seiten", while a single page leaves the label empty.
		if( pnlPreview.getNumberOfPages() > 1) {
			lbAnzSeiten.setText(String.format("%d %s", pnlPreview.getNumberOfPages(), SEITEN)); //$NON-NLS-1$
		} else {
			lbAnzSeiten.setText(""); //$NON-NLS-1$
		}
	}

	private void initListeners() {
		// Baut die Vorschau neu auf
		actionAnwenden = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createPnPreview();
				// Clearing first drops the scroll pane that still holds the old preview;
				// afterwards all three areas are added again.
				getContentPane().removeAll();
				getContentPane().add(new JScrollPane(pnlPreview), BorderLayout.CENTER);
				getContentPane().add(pnDruckerUndButton, BorderLayout.NORTH);
				getContentPane().add(pnlPageSetupPanel, BorderLayout.EAST);
				// Validation and repaint are queued on the event thread once the new components
				// are in place.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getContentPane().invalidate();
						getContentPane().validate();
						getContentPane().repaint();
					}
				});
			}

		};
		pnlPageSetupPanel.btAnwenden.addActionListener(actionAnwenden);
		AbstractAction actionDrucken = new AbstractAction(DRUCKEN_STR, Tools.getImageIcon(getClass(), IMG_ACTION_PRINT)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				pnlPreview.print();
				dispose();
			}
		};
		actionDrucken.putValue(Action.SHORT_DESCRIPTION, DRUCKEN_STR);
		btnPrint = new JButton(actionDrucken);
		AbstractAction actionSpeichern = new AbstractAction(SPEICHERN_STR, Tools.getImageIcon(getClass(), IMG_ACTION_SAVE)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Bei Abbruch der Dateiauswahl bleibt die Vorschau offen.
				if (pnlPreview.save(dateiName))
					dispose();
			}
		};
		actionSpeichern.putValue(Action.SHORT_DESCRIPTION, SPEICHERN_STR);
		btnSave = new JButton(actionSpeichern);

		AbstractAction actionAbbr = new AbstractAction(ABBRUCH_STR, Tools.getImageIcon(getClass(), IMG_ACTION_ABBR)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		btnAbbr = new JButton(actionAbbr);
		Tools.setActionKey(btnAbbr, KeyEvent.VK_ESCAPE, 0);
		Tools.setMaxDim(btnPrint, btnAbbr);

		pnlPageSetupPanel.btnFont.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int titelLaenge = pnlPreview.getTitelLaenge();
				DefaultStyledDocument doc = pnlPreview.getDocument();
				// The attributes at offset titelLaenge + 1 serve as the starting values of the
				// font dialog.
				AttributeSet attr = doc.getCharacterElement(titelLaenge + 1).getAttributes();
				FontDialog fontDialog = new FontDialog(null, attr);
				if (fontDialog.show() == DialogExt.DialogResult.OK) {
					attributes = fontDialog.getAttributes();
					// The new attributes replace the old ones from offset titelLaenge onward, and
					// the page count is refreshed because a different font can change it.
					pnlPreview.setCharacterAttributes(titelLaenge, doc.getLength(), attributes, true);
					zeigeAnzSeiten();
				}
			}
		});
		druckerCB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The combo box also fires DESELECTED for the previous item; only SELECTED is
				// handled, and only for a new name, so each change rebuilds once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					String drucker = (String) e.getItem();
					if (!drucker.equals(druckerName)) {
						druckerName = drucker;
						// Margins are taken from the new printer before the rebuild, because
						// createPnPreview reads them from the setup panel.
						pnlPageSetupPanel.setMarginsFromPrinter(druckerName);
						actionAnwenden.actionPerformed(null);
					}
				}
			}
		});
	}



	public void setFileName(String dateiName) {
		this.dateiName = dateiName;

	}

}
