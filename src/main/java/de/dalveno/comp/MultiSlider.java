/*
 * Wraps a RangeSlider in a panel that shows the range minimum and maximum above the ends of the
 * track and the selected span between them. The constructor lays out a two-row grid, attaches a
 * change listener that rewrites the middle label on every slider change and passes the change map
 * to an optional MultiSliderStateChangeListener, and only then sets the starting thumbs. The
 * minimum and maximum setters keep their labels in step, and the value setters return early when
 * nothing changes.
 */
package de.dalveno.comp;

import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MultiSlider extends JPanel {

	private static final long serialVersionUID = 7354189544126450082L;
	private final RangeSlider rangeSlider;
	private final MultiSliderStateChangeListener listener;
	private final JLabel lbMinValue ;
	private final JLabel lbMaxValue;
	private final String name;
	private final Integer lowerValue;
	private final Integer upperValue;
	static final int FONT_SIZE = 9;
	/**
	 * Shared by all instances and read before incrementing, so the first panel is named
	 * MultiSlider0.
	 */
	private static int compNr = 0;
	
	public MultiSlider(int min, int max, Integer lowerValue, Integer upperValue, int width, MultiSliderStateChangeListener... aListener) {
		
		ProtAndOutp.addPackageNames(this.getClass());
		
		Prot.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP);
		
		this.name = "MultiSlider" + compNr++;
		
		this.lowerValue = lowerValue;
		this.upperValue = upperValue;
		setName(name);
		
		listener = Tools.getOpt(aListener, new MultiSliderStateChangeListener[0]);
		setLayout(new GridBagLayout());
		
		// Only the change listener and the end of the constructor write this label, so it is not
		// kept in a field.
		JLabel lbValue = new JLabel("",SwingConstants.CENTER);
		Tools.setFontsize(lbValue, FONT_SIZE);		
		lbMinValue = new JLabel(String.valueOf(min)); 
		Tools.setFontsize(lbMinValue, FONT_SIZE);
		lbMaxValue = new JLabel(String.valueOf(max));
		Tools.setFontsize(lbMaxValue, FONT_SIZE);
		
		rangeSlider = new RangeSlider();
		// Only the width is forced; the height stays the slider's own preferred height.
		rangeSlider.setPreferredSize(new Dimension(width,  rangeSlider.getPreferredSize().height));
		rangeSlider.setMinimum(min);
		rangeSlider.setMaximum(max);

		ExtChangeListener lstnr = new ExtChangeListener(rangeSlider, new AbstractAction() {
			private static final long serialVersionUID = -3488683839401433714L;

			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e) {
				
				Prot.setProtLevelForMethod(ProtAndOutp.Protlevel.MAXI);

				HashMap<String, Object> changes = (HashMap<String, Object>)e.getSource();

				Outp.sysOut(rangeSlider.getValue(), "rangeSlider.getValue()");
				Prot.addMe(name);

				// Example: lower 4 and upper 4 show 4, lower 4 and upper 9 show 4 - 9.
				if (rangeSlider.getValue() == rangeSlider.getUpperValue()) {
					lbValue.setText(String.format("%d", rangeSlider.getValue()));				
				} else {
					lbValue.setText(String.format("%d - %d", rangeSlider.getValue(), rangeSlider.getUpperValue()));
				}
				
				if (listener != null) {
					Prot.addF("lower: %d, upper: %d" , rangeSlider.getValue(), rangeSlider.getUpperValue());	
					// Of the two interface methods, only the change-map variant is called here;
					// the label above is updated whether or not a listener exists.
					listener.onMultiSliderChanged(rangeSlider, changes);
				}
				
				Prot.quitMe();
			}
		});		
		rangeSlider.addChangeListener(lstnr);		
		
		// Label colours are copied once; later calls to setLowerThumbColor or setUpperThumbColor
		// do not recolour them.
		lbMinValue.setForeground(rangeSlider.getLowerThumbColor());
		lbMaxValue.setForeground(rangeSlider.getUpperThumbColor());
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		// Weights 0.1, 0.8 and 0.1 give the middle value label most of any extra width, with the
		// end labels pinned to the line start and end.
		c.weightx = 0.1;
		c.insets = new Insets(0,10,0,10);
		add(lbMinValue, c);
		c.gridx++;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.8;
		add(lbValue, c);
		c.gridx++;
		c.weightx = 0.1;
		c.anchor = GridBagConstraints.LINE_END;
		add(lbMaxValue, c);
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy++;
		// The slider spans all three columns of the second row, with weight 0 so it keeps its
		// preferred width and the 10-pixel side insets set above.
		c.gridwidth = 3;		
		c.weightx = 0.0;
		add(rangeSlider, c);
		
		// Initial values are set after the layout is built and the listener is added. The upper
		// thumb goes to the maximum first, since setValue clamps the lower value to the upper one.
		rangeSlider.setUpperValue(max);
		rangeSlider.setValue(lowerValue);
		rangeSlider.setUpperValue(upperValue);
		// Overwrites any text written during the three calls above, always in two-number form, so
		// equal values show as 5 - 5 until the next change.
		lbValue.setText(String.format("%d - %d", rangeSlider.getValue(), rangeSlider.getUpperValue()));
	}
	// ----------------------------------------------------------------
	public void setMinimum(int min) {
		rangeSlider.setMinimum(min);
		lbMinValue.setText(String.valueOf(min));
	}
	// ----------------------------------------------------------------
	public void setMaximum(int max) {
		
		try {
			Prot.addMe();
			Prot.add(max, "setMaximum");
			rangeSlider.setMaximum(max);
			lbMaxValue.setText(String.valueOf(max));
		} finally {
			Prot.quitMe();
		}
	}
	// ----------------------------------------------------------------
	@Override
	public void setEnabled(boolean enabled) {
		
		Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++) components[i].setEnabled(enabled);
		super.setEnabled(enabled);
	}
	// --------------------------------------------------------------------
	public void setValue(int value) {

		// A request for the current value returns before tracing and before touching the slider;
		// setUpperValue does the same.
		if (getValue() == value) return;
		
		Prot.addMe();
		Prot.add(value, "value");

		rangeSlider.setValue(value);
		
		Prot.quitMe();
	}
	// --------------------------------------------------------------------
	public void setUpperValue(int upperValue) {
		
		if (getUpperValue() == upperValue) return;
		
		Prot.addMe();
		Prot.add(upperValue, "upperValue");
		
		rangeSlider.setUpperValue(upperValue);
		
		Prot.quitMe();
	}
	// ----------------------------------------------------------------	
	public int getValue() {
		return rangeSlider.getValue();
	}
	// ----------------------------------------------------------------
	public int getUpperValue() {
		return rangeSlider.getUpperValue();
	}
	// ----------------------------------------------------------------
	public boolean getValueIsAdjusting() {
		return rangeSlider.getValueIsAdjusting();
	}
	// ----------------------------------------------------------------
	public void setLowerThumbColor(Color lowerThumbColor) {
		rangeSlider.setLowerThumbColor(lowerThumbColor);
	}
	// ----------------------------------------------------------------
	public void setUpperThumbColor(Color upperThumbColor) {
		rangeSlider.setUpperThumbColor(upperThumbColor);
	}
	// ----------------------------------------------------------------
	public interface MultiSliderStateChangeListener {
		
		/**
		 * Implementers must provide both callbacks, though the panel itself only calls the
		 * change-map one.
		 */
		void onMultiSliderChanged(RangeSlider aRangeSlider, int lowerValue, int upperValue);

		void onMultiSliderChanged(RangeSlider aRangeSlider, HashMap<String, Object> changes);
	}
}
