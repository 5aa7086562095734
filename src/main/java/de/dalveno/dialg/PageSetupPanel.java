/*
 * Builds a Swing panel with four margin spinners in centimetres whose lower bounds come from the
 * imageable area that a named printer reports for A4, and converts the chosen values to pixels at
 * 72 per inch on request. The constructor stores the paper and the printer name before initLayout,
 * because setMarginsFromPrinter, called from there and again by the restore button, reads both.
 * setMarginsFromPrinter gets a PageFormat from getPrinterPageFormat and passes each spinner with
 * its minimum to setMargins, which rebuilds that spinner's model. getMargins later reads the
 * spinners back into one shared Insets.
 */
package de.dalveno.dialg;

import de.dalveno.tools.Outp;
import de.dalveno.tools.PrintUtility;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel für die Seiteneinstellungen. Die minimalen Ränder richten sich nach dem nutzbaren Bereich
 * des gewählten Druckers.
 */
public class PageSetupPanel extends JPanel {
	private static final String RAND_RECHTS = "Rand rechts:";
	private static final String RAND_UNTEN = "Rand unten:";
	private static final String RAND_LINKS = "Rand links:";
	private static final String RAND_OBEN = "Rand oben:";
	/**
	 * The %1.0f takes DEFAULT_RAND, so 1.0 shows as 1 with no decimals.
	 */
	private static final String STANDARD_FORMAT = "Standard (A4 - Ränder %1.0f cm)";
	private static final String SCHRIFTART = "Schriftart...";
	private static final String ANWENDEN = "Anwenden";
	private static final String STANDARD_WIEDERHERSTELLEN = "Standard wiederherstellen";
	private static final long serialVersionUID = -8110031824822449869L;
	/**
	 * Used with DPI in getMargins: centimetres divided by ZOLL give inches, and inches times DPI
	 * give pixels.
	 */
	private static final Double ZOLL = 2.54;
	/**
	 * Divisor that turns the imageable offsets of a PageFormat into centimetre minimums; an offset
	 * of 28.3333333 gives exactly 1.0.
	 */
	private static final Double PIXEL2CM = 28.3333333;
	private static final int DPI = 72;
	/**
	 * Start value for a spinner whose model holds no Double yet, and the number shown in the
	 * STANDARD_FORMAT label.
	 */
	private static final double DEFAULT_RAND = 1.0d;

	/**
	 * Replaced by the constructor argument. getPrinterPageFormat clones it when no print service
	 * is found, so it must be set before initLayout runs.
	 */
	Paper paper = new Paper();
	/**
	 * getMargins overwrites and returns this one instance, so every caller shares it and sees the
	 * values of later calls.
	 */
	Insets margins = new Insets(18, 18, 18, 18);

	JSpinner spnrMarginTop = new JSpinner();
	JSpinner spnrMarginBottom = new JSpinner();
	JSpinner spnrMarginLeft = new JSpinner();
	JSpinner spnrMarginRight = new JSpinner();
	JButton btnRestoreDefault = new JButton(STANDARD_WIEDERHERSTELLEN);
	JButton btAnwenden = new JButton(ANWENDEN);
	JButton btnFont = new JButton(SCHRIFTART);
	private String druckerName;

	/**
	 * Order matters here: setMarginsFromPrinter inside initLayout reads both fields assigned
	 * above.
	 */
	public PageSetupPanel(Paper paper, String druckerName) {
		this.paper = paper;
		this.druckerName = druckerName;
		initLayout();
		initListeners();
		Outp.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP);
	}

	/**
	 * Only the restore button gets a listener here; the Anwenden and font buttons get none in this
	 * class.
	 */
	protected void initListeners() {
		btnRestoreDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Frische Modelle: setMargins beginnt dann wieder mit DEFAULT_RAND, die Vorschau folgt
				for (JSpinner spinner : new JSpinner[] { spnrMarginTop, spnrMarginBottom, spnrMarginLeft, spnrMarginRight })
					spinner.setModel(new SpinnerNumberModel());
				setMarginsFromPrinter(druckerName);
				// doClick(0) fires whatever action listeners are attached to Anwenden with no
				// press delay, so the restored margins are applied at once.
				btAnwenden.doClick(0);
			}
		});

	}

	private void initLayout() {
		// Runs before the spinners are placed, so each one already has its bounded model and
		// preferred size.
		setMarginsFromPrinter(druckerName);
		setLayout(new BorderLayout());
		JPanel pnOptionen;
		pnOptionen = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 0;
		c.gridy = 0;
		JLabel label = createSmallLabel(String.format(STANDARD_FORMAT, DEFAULT_RAND));
		// Added without c, so GridBagLayout gives it default constraints; the rows after it start
		// at gridy 1 because addNeueZeileToPanel increments first.
		pnOptionen.add(label);
		Tools.setFontsize(btnRestoreDefault, 10);
		addNeueZeileToPanel(pnOptionen, c, btnRestoreDefault);
		JPanel pn = new JPanel();
		pn.add(createSmallLabel(RAND_OBEN));
		pn.add(spnrMarginTop);
		addNeueZeileToPanel(pnOptionen, c, pn);
		pn = new JPanel();
		pn.add(createSmallLabel(RAND_LINKS));
		pn.add(spnrMarginLeft);
		addNeueZeileToPanel(pnOptionen, c, pn);
		pn = new JPanel();
		pn.add(createSmallLabel(RAND_UNTEN));
		pn.add(spnrMarginBottom);
		addNeueZeileToPanel(pnOptionen, c, pn);
		pn = new JPanel();
		pn.add(createSmallLabel(RAND_RECHTS));
		pn.add(spnrMarginRight);
		addNeueZeileToPanel(pnOptionen, c, pn);
		// The rows so far are right-aligned; the two buttons below are centred.
		c.anchor = GridBagConstraints.CENTER;

		Tools.setFontsize(btAnwenden, 10);
		addNeueZeileToPanel(pnOptionen, c, btAnwenden);
		addNeueZeileToPanel(pnOptionen, c, btnFont);
		Tools.setFontsize(btnFont, 10);

		add(pnOptionen, BorderLayout.NORTH);
		Tools.setMaxDim(btAnwenden, btnFont );
	}

	private JLabel createSmallLabel(String s) {
		JLabel label = new JLabel(s);
		Tools.setFontsize(label, 10);
		return label;
	}

	private void addNeueZeileToPanel(JPanel panel, GridBagConstraints c,
			JComponent comp, JComponent... weitereComps) {
		// Incrementing before adding puts each call on a new row. Reusing one c is possible
		// because GridBagLayout copies the constraints when a component is added.
		c.gridy++;
		panel.add(comp, c);
	}

	public void setMarginsFromPrinter(String druckerName) {
		PageFormat printerPageFormat = getPrinterPageFormat(druckerName);
		if (printerPageFormat == null) // PrinterException: wie ohne Drucker, ohne Mindestränder
			printerPageFormat = getPrinterPageFormat(null);
		// Only the top-left offset is read, so bottom and right take the same minimums as top and
		// left. Example: an imageable X of 56.67 gives a left minimum of about 2.0 cm.
		double minLinkerRand = printerPageFormat.getImageableX() / PIXEL2CM;
		double minObererRand = printerPageFormat.getImageableY() / PIXEL2CM;
		Outp.sysOut(printerPageFormat.getImageableX() + " / " + minLinkerRand);
		setMargins(spnrMarginTop, minObererRand);
		setMargins(spnrMarginBottom, minObererRand);
		setMargins(spnrMarginLeft, minLinkerRand);
		setMargins(spnrMarginRight, minLinkerRand);
		// Stored so the restore button recomputes against the same printer.
		this.druckerName = druckerName;
	}

	/**
	 * A previous Double value is kept. Any other value, such as the Integer in a fresh spinner's
	 * default model, starts at DEFAULT_RAND. Either is raised to min if below it. The range is min
	 * to 5 cm in steps of 0.1.
	 */
	private void setMargins(JSpinner spinner, double min) {
		double s = DEFAULT_RAND;
		Object old = spinner.getValue();
		Outp.sysOut(old);
		if (old instanceof Double) {
			s = (Double) old;

		}
		s = Math.max(min, s);
		Outp.sysOut(Double.valueOf(s));
		spinner.setModel(new SpinnerNumberModel(s, min, 5d, 0.1d));
		spinner.setPreferredSize(new Dimension(50, 30));
	}

	/**
	 * @return Insets definitions in pixel
	 */
	public Insets getMargins() {
		// Each value is cut off toward zero. Example: 1.0 cm gives 1.0 / 2.54 * 72 ≈ 28.3, which
		// becomes 28.
		Outp.sysOut(Integer.valueOf(DPI));
		// Reading through Number works whether the model holds an Integer or a Double.
		margins.top = (int) (((Number) spnrMarginTop.getValue()).doubleValue()/ZOLL*DPI);
		margins.bottom = (int) (((Number) spnrMarginBottom.getValue())
				.doubleValue()/ZOLL*DPI);
		margins.left = (int) (((Number) spnrMarginLeft.getValue()).doubleValue()/ZOLL*DPI);
		margins.right = (int) (((Number) spnrMarginRight.getValue()).doubleValue()/ZOLL*DPI);
		return margins;
	}

	/**
	 * Asks the named printer for an A4 page format. Without a service for the name the whole sheet
	 * is imageable (no minimum margins); returns null if the job throws PrinterException.
	 */
	private PageFormat getPrinterPageFormat(String drucker) {
		PageFormat pageFormat;
		PrintRequestAttributeSet attr_set = new HashPrintRequestAttributeSet();
		try {
			// A failure here is only logged, and the page format is then requested without the A4
			// attribute.
			attr_set.add(MediaSizeName.ISO_A4);
		} catch (Exception e) {
			Prot.add(e.getLocalizedMessage(), ProtAndOutpParams.WITHCALLER, ProtAndOutpParams.SYSERR);
		}
		// Hole den Drucker
		PrintService printService = PrintUtility.findPrintService(drucker);
		// A new job is created on each call; it is bound to a service only in the branch below.
		PrinterJob pj = PrinterJob.getPrinterJob();
		if (printService != null) {
			Outp.sysOut(printService.getName());
			try {
				// Printer Format bestimmen
				pj.setPrintService(printService);
				// The imageable area of the returned format holds this printer's offsets for A4,
				// which become the spinner minimums.
				return pj.getPageFormat(attr_set);
			} catch (PrinterException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// Ohne Drucker: das ganze Blatt ist bedruckbar
			Paper ganzesBlatt = (Paper) paper.clone();
			ganzesBlatt.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			pageFormat = new PageFormat();
			pageFormat.setPaper(ganzesBlatt);
			return pageFormat;
		}
	}

}
