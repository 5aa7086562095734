/*
 * Builds panels that can carry an etched border with a title in a plain 11-point font, either
 * through the static create factory or through the protected constructor for subclasses; the
 * static setBorder also puts the same border on any other JPanel.
 */
package de.dalveno.comp;

import de.dalveno.dialg.ToolTipDialog;
import de.dalveno.tools.Tools;

import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TitledPanel extends JPanel {

	private static final long serialVersionUID = -7395254150305088811L;
	
	static final int FONT_SIZE = 11;

	private TitledPanel() {
		super();
	}
	
	protected TitledPanel(String title, LayoutManager... aLayout) {
		super(Tools.getOpt(aLayout, new LayoutManager[0]));
		if (title != null)
			setBorder(this, title);
	}
	
	private TitledPanel(LayoutManager layout) {
		super(layout);
	}
	
	public static TitledPanel create(String title, LayoutManager... aLayout) {
		TitledPanel pn = null;
		LayoutManager layout = Tools.getOpt(aLayout, new LayoutManager[0]);
		// A null layout picks the no-argument constructor, so the panel keeps JPanel's default
		// FlowLayout.
		if (layout == null)
			pn = new TitledPanel();
		else
			pn = new TitledPanel(layout);
		if (title != null)
			setBorder(pn, title);
		return pn;
	}
	
	public static void setBorder(JPanel pn, String title) {
		// A missing panel or title leaves any existing border unchanged.
		if (pn == null || title == null) return;
		TitledBorder titleBorder = new TitledBorder (new EtchedBorder (), title);
		Font font = titleBorder.getTitleFont();
		// Keeps the border's default font family and changes only its style and size.
		font = font.deriveFont(Font.PLAIN, FONT_SIZE);
		titleBorder.setTitleFont(font);
		pn.setBorder(titleBorder);
	}
	
	public void setToolTip(String tooltip) 
	{
		 ToolTipDialog.addMe(this, tooltip );
	}
	
}
