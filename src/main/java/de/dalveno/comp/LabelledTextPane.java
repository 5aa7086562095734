/*
 * Shows a ScrollerWithTextPane as a labelled edit, with HTML content unless another content type
 * is passed. For HTML it adds style rules setting the font size of body and p to 12; the remaining
 * methods forward styling and scrolling to the scroller.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.Component;

public final class LabelledTextPane extends LabelledEditAbstract {
		
	private static final long serialVersionUID = 1L;
	private final ScrollerWithTextPane scrollerWithTextPane;
	private static final int DEFAULT_FONT_SIZE = 12;

	public LabelledTextPane(String s, ScrollerWithTextPane.ContentType... aContentType) {
		
		super(s);
		ScrollerWithTextPane.ContentType contentType = Tools.getOpt(aContentType, ScrollerWithTextPane.ContentType.HTML);
		scrollerWithTextPane = new ScrollerWithTextPane(contentType);
		withComp(scrollerWithTextPane);
		if (contentType == ScrollerWithTextPane.ContentType.HTML) setDefaultFontsize(DEFAULT_FONT_SIZE);	
	} 
	
	private void setDefaultFontsize(int fontSize) {
		
		addStyleSize("body", fontSize);
		addStyleSize("p", fontSize);
	}
   
	public void setBackgroundColor(Color backGroundColor) {
		scrollerWithTextPane.setBackgroundColor(backGroundColor);
	}
	
	/**
	 * A null component is ignored; otherwise both the text pane and this labelled panel take its
	 * background.
	 */
	public void setBackgroundColorFrom(Component comp) {
		
		if (comp != null) {
			scrollerWithTextPane.setBackgroundColor(comp.getBackground());
			super.setBackgroundColor(comp.getBackground());
		}
	}
	
	public void addStyleRule(String styleRule) {
		
		if (styleRule != null) scrollerWithTextPane.addStyleRule(styleRule);
	}
	
	public void addStyleSize(String tag, int size) {
		// Example: tag "p" and size 12 produce the rule p {font-size: 12;}.
		scrollerWithTextPane.addStyleRule(String.format("%s {font-size: %d;}", tag, size));
	}
	
	public void goTop() {
		scrollerWithTextPane.goTop();
	}
	
	public void setScrollbarLeft() {
		scrollerWithTextPane.setScrollbarLeft();
	}
// ---------------------------------------------------------------------------------------------------------
}
