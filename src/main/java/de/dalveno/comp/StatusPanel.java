package de.dalveno.comp;

import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Constants;
import de.dalveno.tools.FileUtils;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Panel mit Statusleiste
 */
public class StatusPanel extends JPanel
{
    private static final int DEFAULT_FONT_SIZE = 9;
    private static final long serialVersionUID = 1L;
    private static final int DEF_ROW_HEIGHT = 20;
    private static final Color NORMAL_COLOR = Color.BLUE;
    private static final Color WARN_COLOR = Color.RED;
    
	/**
	 * Every cell label in row-major order; a cell's position in this list is the pnNr used by all
	 * setters.
	 */
	private final ArrayList<LabelEllipsed> lbList;
	/**
	 * One timer per cell; a new text stops the cell's pending timer.
	 */
	private final HashMap<JLabel, Timer> timers = new HashMap<>();
	
	EmptyBorder eBorder = new EmptyBorder(0,5,0,5);
	BevelBorder bBorder = new BevelBorder(BevelBorder.LOWERED);
	CompoundBorder border = BorderFactory.createCompoundBorder(bBorder, eBorder);
    
    private final Color color;

	// Anzahl der Spalten je Zeile der Statusleiste
	private int[] colsArr;

    /**
     * Konstruktor
     * 
     * @param parent
     * @param aColor
     * @param colsArr
     */
    public StatusPanel(Component parent, Color aColor, int[] colsArr)
    {
    	// colsArr has one entry per row, giving that row's cell count. For example, {3,2} gives
    	// cells 0-2 in row 1 and cells 3-4 in row 2. An empty array or a zero entry makes
    	// GridLayout throw IllegalArgumentException. The height is 20 pixels per row, and the
    	// width is the parent's width at this moment.
    	this.colsArr = colsArr;
       	int zeilen = colsArr.length;
		setPreferredSize(new Dimension(parent.getWidth(), (DEF_ROW_HEIGHT * zeilen)));
    	color = aColor;
		lbList = new ArrayList<>();
		setLayout(new GridLayout(zeilen, 0));
		for (int zeile=0; zeile < zeilen; zeile++) {
		   	int cols = colsArr[zeile];
       		JPanel statusPanel = new JPanel(new GridLayout(0, cols));
    		for (int spalte=0; spalte < cols; spalte++) {
    			JPanel einzelPanel = new JPanel(new GridLayout(0, 1));
    			einzelPanel.setBorder(border);
    			LabelEllipsed statusLabel = new LabelEllipsed("");
    			statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
    			Tools.setFontsize(statusLabel, DEFAULT_FONT_SIZE);
    			einzelPanel.setForeground(color);
    			einzelPanel.add(statusLabel);
    			statusPanel.add(einzelPanel);
    			lbList.add(statusLabel);
    		}
    		add(statusPanel);
		}
    }
    
    /**
     * Konstruktor
     * 
     * @param parent 
     * @param panelCount 
     */
    public StatusPanel(Component parent, Integer... panelCount)
    {
        // This makes a single row whose cell count comes from panelCount through Tools.getOpt,
        // with 1 passed as the default.
        this(parent, NORMAL_COLOR, new int[] { Tools.getOpt(panelCount, 1) } );
    }

    public StatusPanel(Component parent, int[] colsArr)
    {
        this(parent, NORMAL_COLOR, colsArr);
    }
       
    /**
     * Fluent parameter holder. The defaults address cell 0 in NORMAL_COLOR with no automatic
     * clearing (clearAfterSecs 0).
     */
    class StatusLabelParameter {

    	public int pnNr = 0;
    	public String text = "";
    	public Color color = NORMAL_COLOR;
    	public int clearAfterSecs = 0;
    	
    	public StatusLabelParameter() {
    		
    	}

		public StatusLabelParameter(int aPnNr, String text, Color color, int clearAfterSecs) {
			super();
			this.pnNr = aPnNr;
			this.text = text;
			this.color = color;
			this.clearAfterSecs = clearAfterSecs;
		}

		/**
		 * @return nr
		 */
		public int getPnNr() {
			return pnNr;
		}

		/**
		 * pnNr zu setzender Wert
		 * 
		 * @param aPnNr
		 */
		public StatusLabelParameter pnNr(int aPnNr) {
			this.pnNr = aPnNr;
    		return this;
		}

		/**
		 * @return text
		 */
		public String getText() {
			return text;
		}

		/**
		 * text zu setzender Wert
		 * @param text
		 */
		public StatusLabelParameter text(String text) {
			this.text = text;
    		return this;
		}

		public Color getColor() {
			return color;
		}

		/**
		 * color zu setzender Wert
		 * 
		 * @param color
		 */
		public StatusLabelParameter color(Color color) {
			this.color = color;
    		return this;
		}

		/**
		 * @return clearAfterSecs
		 */
		public int getClearAfterSecs() {
			return clearAfterSecs;
		}

		/**
		 * @param clearAfterSecs zu setzender Wert
		 */
		public StatusLabelParameter clearAfterSecs(int clearAfterSecs) {
			this.clearAfterSecs = clearAfterSecs;
    		return this;
		}
    	
    }
    /**
     * Setzt einen Text für eine Zelle der Statusleiste Ermöglicht einen Timer zu starten, der den Text nach einer
     * bestimmten Anzahl an Sekunden wieder entfernt.
     * 
     * @param paras 
     */
    public void setStatusLabel(StatusLabelParameter paras)
    {
    	int pnNr = paras.getPnNr();
		// pnNr is not range-checked here, so an index outside lbList throws
		// IndexOutOfBoundsException.
		LabelEllipsed statusLabel = lbList.get(pnNr);
		// A pending timer of this cell must not clear the new text.
		Timer timer = timers.remove(statusLabel);
		if (timer != null) timer.stop();
    	statusLabel.setToolTipText(paras.getText());
    	statusLabel.setForeground(paras.getColor());
        statusLabel.setText(paras.getText());
        statusLabel.validate();

        // A value of zero or less keeps the text until it is overwritten or cleared.
        if(paras.getClearAfterSecs() > 0){
			 runTimer(statusLabel, paras.getClearAfterSecs());
        }
    }
    
    /**
     * Setzt einen Text für eine Zelle der Statusleiste Ermöglicht einen Timer zu starten, der den Text nach einer
     * bestimmten Anzahl an Sekunden wieder entfernt.
     * 
     * @param pnNr 
     * @param s 
     * @param color 
     * @param clearAfterSecs 
     */
    public void setStatusLabel(int pnNr, String s, Color color, Integer... clearAfterSecs)
    {
    	this.setStatusLabel(
    			new StatusLabelParameter().pnNr(pnNr).text(s).color(color)
    								.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }

    /**
     * Setzt einen Text für eine Zelle der Statusleiste Ermöglicht einen Timer zu starten, der den Text nach einer
     * bestimmten Anzahl an Sekunden wieder entfernt.
     * 
     * @param pnNr 
     * @param s 
     * @param clearAfterSecs 
     */
    public void setStatusLabel(int pnNr, String s, Integer... clearAfterSecs)
    {
    	this.setStatusLabel(
    			new StatusLabelParameter().pnNr(pnNr).text(s)
    								.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }
    
    public void setStatusLabel(int zeile, int spalte, String s, Integer... clearAfterSecs)
    {
    	// Coordinates that map to no cell (-1) are ignored without any effect.
    	int pnNr = getPnNrAusZeileUndSpalte(zeile, spalte);
    	if (pnNr > -1) {
        	this.setStatusLabel(
        			new StatusLabelParameter().pnNr(pnNr).text(s)
        								.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    	}
    }
    
    public void setToolTip(int zeile, int spalte, String tooltip)
    {
    	int pnNr = getPnNrAusZeileUndSpalte(zeile, spalte);
		// There is no -1 check here, so an unresolvable cell makes lbList.get throw.
		LabelEllipsed statusLabel = lbList.get(pnNr);
		// The label is named only once; for example, row 2, column 1 gives "statusLabel2/1".
		if (statusLabel.getName() == null)
			statusLabel.setName("statusLabel"+zeile+'/'+spalte);
		ToolTipDialog.addMe(statusLabel, tooltip );
    }
    
	// Zeile und Spalte zählen ab 1; liefert -1, wenn keine Zelle ermittelt werden kann
	public int getPnNrAusZeileUndSpalte(int zeile, int spalte) {
    	// Sums the cell counts of all rows before zeile, then adds spalte-1. With colsArr {3,2},
    	// (2,1) gives 3 and (1,3) gives 2. A zeile below 1 yields -1. spalte is not checked
    	// against the row's width, and a zeile more than one past the last row reads beyond
    	// colsArr.
    	if (colsArr != null) {
			int index = 0;
			for (int i=0; i < zeile; i++) {
				if (i == zeile-1) {
					index = index + spalte - 1;
					return index;
				}
				else
					index = index + colsArr[i];
			}
			return -1;
    	}
    	else
    		return -1;
	}
    
    /**
     * Setzt einen Text für die erste Zelle der Statusleiste Ermöglicht einen Timer zu starten, der den Text nach einer
     * bestimmten Anzahl an Sekunden wieder entfernt.
     * 
     * @param s 
     * @param clearAfterSecs 
     */
    public void setStatusLabel(String s, Integer... clearAfterSecs)
    {
    	// No pnNr is set, so this writes cell 0 in the panel's own color. The pnNr overloads
    	// without a color use NORMAL_COLOR instead.
    	this.setStatusLabel(
    			new StatusLabelParameter().text(s).color(color)
    								.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }
    
    /**
     * Setzt einen Text mit gedimmteer Farbe
     * 
     * @param pnNr 
     * @param s 
     * @param clearAfterSecs 
     */
    public void setStatusLabelDimmed(int pnNr, String s, Integer... clearAfterSecs)
    {
    	this.setStatusLabel(
    			new StatusLabelParameter().pnNr(pnNr).text(s).color(Constants.DIMMED_FONT_COLOR)
				.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }
    
    public void setStatusLabelDimmed(int zeile, int spalte, String s, Integer... clearAfterSecs)
    {
    	int pnNr = getPnNrAusZeileUndSpalte(zeile, spalte);
    	if (pnNr > -1) {
        	this.setStatusLabel(
        			new StatusLabelParameter().pnNr(pnNr).text(s).color(Constants.DIMMED_FONT_COLOR)
        			.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    	}
    }
    
    public void setStatusLabelDimmed(String s, Integer... clearAfterSecs) {
    	this.setStatusLabel(
    			new StatusLabelParameter().text(s).color(Constants.DIMMED_FONT_COLOR)
    								.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
   }
    
    /**
     * Setzt einen Text mit Warnfarbe
     * 
     * @param pnNr 
     * @param s 
     * @param clearAfterSecs 
     */
    public void setStatusLabelWarnung(int pnNr, String s, Integer... clearAfterSecs)
    {
    	this.setStatusLabel(
    			new StatusLabelParameter().pnNr(pnNr).text(s).color(WARN_COLOR)
				.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }
    
    public void setStatusLabelWarnung(int zeile, int spalte, String s, Integer... clearAfterSecs)
    {
    	int pnNr = getPnNrAusZeileUndSpalte(zeile, spalte);
    	if (pnNr > -1) {
    		this.setStatusLabel(
    			new StatusLabelParameter().pnNr(pnNr).text(s).color(WARN_COLOR)
    			.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    	}
    }
    
    public void setStatusLabelWarnung(String s, Integer... clearAfterSecs)
    {
    	this.setStatusLabel(
    			new StatusLabelParameter().text(s).color(WARN_COLOR)
				.clearAfterSecs(Tools.getOpt(clearAfterSecs, 0)));
    }
    
    /**
     * Löscht einen Text einer Statuszelle
     * 
     * @param aPnNr Die Nummer der zu löschenden Statuszelle.
     */
    public void clearStatusLabel(int aPnNr)
    {
        int pnNr = aPnNr;
    	// An out-of-range index falls back to cell 0 rather than throwing. A timer pending on the
    	// cell is not cancelled.
    	if (aPnNr > lbList.size()-1 || aPnNr < 0)
    		pnNr = 0;
	    JLabel statusLabel = lbList.get(pnNr);
	    statusLabel.setText("");
	
    }
    
    public void clearStatusLabel(int zeile, int spalte)
    {
    	// Unlike the index overload, an unresolved cell (-1) throws here.
    	int pnNr = getPnNrAusZeileUndSpalte(zeile, spalte);
	    JLabel statusLabel = lbList.get(pnNr);
	    statusLabel.setText("");
	
    }
    
	/**
     * Alle Statuszellen löschen
     */
    public void clearStatusLabels()
    {
    	for (int i=0; i < lbList.size(); i++) {
    		clearStatusLabel(i);
    	}
    }    
    
    public void setFontSize(int fontSize)
    {
    	for (int i=0; i < lbList.size(); i++) {
    		Tools.setFontsize(lbList.get(i), fontSize);
    	}
    }    
    
    public String getStatusLabelText(int aPnNr)
    {
    	int pnNr = aPnNr;
    	// An out-of-range index reads cell 0.
    	if (aPnNr > lbList.size()-1 || aPnNr < 0)
    		pnNr = 0;
		JLabel statusLabel = lbList.get(pnNr); 
		return statusLabel.getText();
    }
    
    /**
     * Hängt ein Zeichen an den Text der Statuszelle an wobei das Ende der Zelle dadurch nicht überschritten werden darf, sonst wird der Text wieder auf leer gesetzt.
     * 
     * @param aPnNr Die Positionsnummer der Statuszelle, an die angehängt wird.
     * @param c Das Zeichen, welches angehängt werden soll.
     */
	public void animiereStatusLabel(int aPnNr, char c)
    {
    	int pnNr = aPnNr;
    	if (aPnNr > lbList.size()-1 || aPnNr < 0)
    		pnNr = 0;
		LabelEllipsed statusLabel = lbList.get(pnNr); 
		// The limit is the label's current on-screen width. The text grows by one character per
		// call and restarts from empty once it no longer fits. The cell shortens what it shows, so
		// the full text is measured.
		int width = statusLabel.getWidth();
		statusLabel.setText(statusLabel.getOrgText()+c);
		if (FileUtils.getStrLength(statusLabel.getOrgText(), statusLabel.getFont()) >= width)
		    statusLabel.setText("");
    	
    }

	//Timer, welcher einen Text löscht, nachdem eine gewisse Zahl von Sekunden verstrichen ist.
    public void runTimer(final JLabel statusLabel, int clearAfterSecs){
		 // A Swing timer per cell clears the label once, on the event thread. A newer timer of the
		 // same cell replaces the older one.
		 Timer timer = new Timer(clearAfterSecs * 1000, e -> {
			 statusLabel.setText("");
			 timers.remove(statusLabel);
		 });
		 timer.setRepeats(false);
		 Timer alterTimer = timers.put(statusLabel, timer);
		 if (alterTimer != null) alterTimer.stop();
		 timer.start();
    }  
    
}
