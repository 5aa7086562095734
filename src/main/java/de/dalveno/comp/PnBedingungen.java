package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * PnBedingen: offeriert ein RadioButton-Paar zur Festlegung der Suchbedingungen 
 * <p>
 * Darstellung:<br>
 * <a href="../../../images/PanelBedingungen.png" target="blank" rel="noopener noreferrer"><img src='../../../images/PanelBedingungen.png' width="294" height="51" title="PanelBedingungen"></a>
 * <p>  
 * @see <a href="../../../de/dalveno/comp/package-summary.html" target="blank" rel="noopener noreferrer">Package de.dalveno.comp !</a>:
 */
public class PnBedingungen extends JPanel {
	
	private static final long serialVersionUID = -4901197469955784141L;

	private static final String EINE_STR = "eine Bedingung";
	private static final String ALLE_STR = "alle Bedingungen";
	
	private static final String FORMAT_COLOR = "red";
	
	private final JRadioButton rbMuss;
	private final JRadioButton rbKann;
	
	private final String eineBedingungText;
	private final String alleBedingungenText;
	
	enum Bedingung { 
		ALLE,
		EINE
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Konstruktor
	 * 
	 * @param eineBedingungText (optional)
	 * @param alleBedingungenText (optional)
	 */
	public PnBedingungen(String eineBedingungText, String alleBedingungenText) {
		super(new FlowLayout(FlowLayout.LEFT, 8, 0));
		
		this.eineBedingungText = (String) Tools.getDefaultIfNull(eineBedingungText, EINE_STR);
		this.alleBedingungenText = (String) Tools.getDefaultIfNull(alleBedingungenText, ALLE_STR);
				
		rbKann = new JRadioButton(alleBedingungenText);
		rbMuss = new JRadioButton(eineBedingungText);
		
		add(rbKann);
		add(rbMuss);
		// Ein ButtonGroup steuert ein einzelnes gruppiertes Button-Modell, die Radio-Buttons:
		ButtonGroup group = new ButtonGroup();
		group.add(rbMuss);
		group.add(rbKann);
		
		// dieser Listener setzt den neuen Text (HTML) der Radio-Buttons
		ActionListener rbActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The listener is attached only to the two radio buttons, so the cast always
				// holds.
				setRadioButtonText((JRadioButton) ae.getSource());
				return;
			}
		};
		rbMuss.addActionListener(rbActionListener);
		rbKann.addActionListener(rbActionListener);
		
		// setSelected fires no ActionEvent, so the text is set directly on the next line.
		rbMuss.setSelected(true);
		// This also replaces the texts given at construction: rbMuss gets the coloured "all" text
		// and rbKann the plain "one" text.
		setRadioButtonText(rbMuss);
	}
	//--------------------------------------------------------------------------
	/**
	 * Konstruktor
	 * 
	 */
	public PnBedingungen() {
		this(EINE_STR, ALLE_STR);
	}
	//--------------------------------------------------------------------------
	/**
	 * Returniert die vom User getroffene Auswahl
	 * 
	 * @return Bedingung.ALLE oder Bedingung.EINE
	 */
	public Bedingung getBedingung() {
		// rbMuss stands for ALLE and rbKann for EINE; ALLE is the default selection.
		if (rbMuss.isSelected()) {
			return Bedingung.ALLE;	
		} else {
			return Bedingung.EINE;
		}		
	}	
	//--------------------------------------------------------------------------
	/**
	 * Analogon zur Methode {@link #getBedingung()}
	 * 
	 * @return true, wenn 'ALLE' ausgewählt werden ist
	 */
	public boolean isAlle() {
		if (getBedingung() == Bedingung.ALLE) {
			return true;
		} else {
			return false;
		}
	}
	//--------------------------------------------------------------------------
	/** 
	 * Setzt für 'Alle' bei value = true, bei false wird die 2. Option (true für 'Eine') gesetzt
	 * 
	 * @param value
	 */
	public void setAlle(boolean value) {
		if (value) {
			rbMuss.setSelected(value);
			rbMuss.doClick();			// --> erzwingt einen ActionEvent
		} else {
			rbKann.setSelected(value);	// --> erzwingt KEINEN ActionEvent :-(
			rbKann.doClick();			// --> erzwingt einen ActionEvent und wird bei re-Klick automatisch gesetzt!
		}
	}
	//--------------------------------------------------------------------------
	private void setRadioButtonText(JRadioButton rb) {
		// Exactly one button carries the coloured text, and the other is reset to plain. A source
		// that is neither button changes nothing.
		if (rb.equals(rbMuss)) {
			rbMuss.setText(farbig(alleBedingungenText));
			rbKann.setText(eineBedingungText);			
		} else if (rb.equals(rbKann)) {
			rbKann.setText(farbig(eineBedingungText));
			rbMuss.setText(alleBedingungenText);
		}
	}
	//--------------------------------------------------------------------------
	private String farbig(String s) {
		return Tools.farbig(s, FORMAT_COLOR);
	}
	//--------------------------------------------------------------------------
	public void setFontsize(int size) {
		Tools.setFontsize(rbMuss, size);
		Tools.setFontsize(rbKann, size);
	}
	//--------------------------------------------------------------------------
	/**
	 * Diese Methode wird nur eingesetzt, wenn <i>enabled</i> anders ist als der 
	 * Zustand vor dem Aufruf
	 * 
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {	
		// Unchanged calls return early, so the children are not touched again.
		if (enabled == isEnabled()) {
			return;
		}
		Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++) {
			// All added components are switched, which here means both radio buttons.
			components[i].setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}
	//--------------------------------------------------------------------------
	
	//--- Ende der Klasse: -----------------------------------------------------
}
