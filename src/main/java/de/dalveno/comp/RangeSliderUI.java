/*
 * Draws and drives a two-thumb slider on top of BasicSliderUI. The inherited thumbRect serves the
 * lower value (getValue()), and upperThumbRect serves the upper value (getValue()+getExtent());
 * both are sized and placed whenever the base class recalculates thumb geometry. A replacement
 * track listener decides on each press which thumb is grabbed, records it in upperThumbSelected
 * and the two dragging flags, and moves that thumb while dragging. scrollByUnit and scrollByBlock,
 * which BasicSliderUI uses for key actions, move the thumb selected last. Values are written back
 * only through RangeSlider.setValue and setUpperValue.
 */
package de.dalveno.comp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * UI fuer den RangeSlider: zeichnet zwei Schieber (unten: getValue(), oben: getValue()+getExtent())
 * und den Bereich dazwischen in der Slider-Farbe. Ein Klick greift den getroffenen Schieber, ein Klick
 * auf die Spur bewegt den naeheren Schieber um einen Block.
 * <p>
 * Der Konstruktor laeuft im Konstruktor von JSlider (updateUI), also vor den Feldern des RangeSliders:
 * hier wird deshalb nur das Modell des JSliders gelesen.
 */
public class RangeSliderUI extends BasicSliderUI {

	/**
	 * Defaults for the band between the thumbs, the lower thumb and the upper thumb; the setters
	 * at the end replace them and repaint.
	 */
	private Color sliderColor = new Color(80, 130, 210);
	private Color lowerThumbColor = new Color(0, 130, 0);
	private Color upperThumbColor = new Color(190, 0, 0);

	/**
	 * Kept at the same size as thumbRect by calculateThumbSize; its position is recomputed from
	 * the upper value in calculateThumbLocation.
	 */
	private final Rectangle upperThumbRect = new Rectangle();
	/** zuletzt gewaehlter Schieber; er liegt oben und wird mit der Tastatur bewegt */
	private boolean upperThumbSelected;
	/**
	 * Set in mousePressed when a thumb is hit, with at most one of the two true; mouseDragged does
	 * nothing while both are false, and mouseReleased clears them.
	 */
	private boolean lowerDragging;
	private boolean upperDragging;
	/**
	 * Distance from the press point to the grabbed thumb's left edge (horizontal) or top edge
	 * (vertical), so the thumb does not jump to centre on the pointer when a drag starts.
	 */
	private int dragOffset;

	public RangeSliderUI(RangeSlider rangeSlider) {
		super(rangeSlider);
	}

	@Override
	protected TrackListener createTrackListener(JSlider aSlider) {
		// Without this listener, presses would only ever test the single inherited thumbRect.
		return new RangeTrackListener();
	}

	@Override
	protected void calculateThumbSize() {
		super.calculateThumbSize();
		// Must follow super, which has just computed thumbRect's size.
		upperThumbRect.setSize(thumbRect.width, thumbRect.height);
	}

	@Override
	protected void calculateThumbLocation() {
		super.calculateThumbLocation();
		// The range is the model's extent: value 20 with extent 30 puts the upper thumb at 50.
		int upperValue = slider.getValue() + slider.getExtent();
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// Centres the thumb on the pixel for upperValue: a thumb 11 wide at position 100 gets
			// x = 95. On the cross axis it takes the track's y.
			upperThumbRect.x = xPositionForValue(upperValue) - upperThumbRect.width / 2;
			upperThumbRect.y = trackRect.y;
		} else {
			upperThumbRect.x = trackRect.x;
			// Vertical counterpart: centred on the y position, with x taken from the track.
			upperThumbRect.y = yPositionForValue(upperValue) - upperThumbRect.height / 2;
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// super.paint draws track, ticks, labels and focus and calls paintThumb(Graphics), which
		// is empty here, so both thumbs are drawn only by the lines below.
		super.paint(g, c);
		// der zuletzt gewaehlte Schieber wird zuletzt, also obenauf gezeichnet
		if (upperThumbSelected) {
			paintThumb(g, thumbRect, lowerThumbColor);
			paintThumb(g, upperThumbRect, upperThumbColor);
		} else {
			paintThumb(g, upperThumbRect, upperThumbColor);
			paintThumb(g, thumbRect, lowerThumbColor);
		}
	}

	/** Die Schieber zeichnet paint(Graphics, JComponent). */
	@Override
	public void paintThumb(Graphics g) {
		// nichts
	}

	/**
	 * Works on a copy of g, so the translation and the antialiasing hint do not reach the caller's
	 * Graphics; the copy is disposed at the end.
	 */
	private void paintThumb(Graphics g, Rectangle r, Color color) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(r.x, r.y);
		// One less than the size, so the outline drawn by drawPolygon stays inside r.
		int w = r.width - 1;
		int h = r.height - 1;
		Polygon p;
		// Horizontal: a rectangle with a point at the bottom centre. For w 10 and h 18, the sides
		// end at y 13 and the tip is at (5,18). Vertical: the point is at the right-hand middle.
		if (slider.getOrientation() == JSlider.HORIZONTAL)
			p = new Polygon(new int[] { 0, w, w, w / 2, 0 }, new int[] { 0, 0, h - w / 2, h, h - w / 2 }, 5);
		else
			p = new Polygon(new int[] { 0, w - h / 2, w, w - h / 2, 0 }, new int[] { 0, 0, h / 2, h, h }, 5);
		// A disabled slider gets gray thumbs; the outline stays dark gray.
		g2.setColor(slider.isEnabled() ? color : Color.LIGHT_GRAY);
		g2.fillPolygon(p);
		g2.setColor(Color.DARK_GRAY);
		g2.drawPolygon(p);
		g2.dispose();
	}

	@Override
	public void paintTrack(Graphics g) {
		// After the base track, a band 5 pixels thick is drawn centred on the track line, from
		// cy-2 to cy+2, between the two thumb centres.
		super.paintTrack(g);
		// Bereich zwischen den Schiebern
		Color oldColor = g.getColor();
		g.setColor(slider.isEnabled() ? sliderColor : Color.LIGHT_GRAY);
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			int x1 = thumbRect.x + thumbRect.width / 2;
			int x2 = upperThumbRect.x + upperThumbRect.width / 2;
			int cy = trackRect.y + trackRect.height / 2;
			// min and abs keep the rectangle positive whichever centre is smaller; on vertical
			// sliders the upper value usually lies higher up, so y2 is below y1.
			g.fillRect(Math.min(x1, x2), cy - 2, Math.abs(x2 - x1), 5);
		} else {
			int y1 = thumbRect.y + thumbRect.height / 2;
			int y2 = upperThumbRect.y + upperThumbRect.height / 2;
			int cx = trackRect.x + trackRect.width / 2;
			g.fillRect(cx - 2, Math.min(y1, y2), 5, Math.abs(y2 - y1));
		}
		// The colour is restored because the same Graphics is used afterwards for the thumbs.
		g.setColor(oldColor);
	}

	@Override
	public void scrollByUnit(int direction) {
		// Moves exactly one step; only the sign of direction counts.
		bewege(direction > 0 ? 1 : -1);
	}

	@Override
	public void scrollByBlock(int direction) {
		// One tenth of the range, at least 1: 0..100 gives 10, while 0..5 gives 0 and so 1.
		int block = Math.max(1, (slider.getMaximum() - slider.getMinimum()) / 10);
		bewege(direction > 0 ? block : -block);
	}

	/** Bewegt den zuletzt gewaehlten Schieber um delta. */
	private void bewege(int delta) {
		// The cast relies on the slider being the RangeSlider passed to the constructor.
		RangeSlider rangeSlider = (RangeSlider) slider;
		if (upperThumbSelected)
			rangeSlider.setUpperValue(rangeSlider.getUpperValue() + delta);
		else
			rangeSlider.setValue(rangeSlider.getValue() + delta);
	}

	private class RangeTrackListener extends TrackListener {

		@Override
		public void mousePressed(MouseEvent e) {
			// Right or middle presses, and presses on a disabled slider, are ignored entirely.
			if (!slider.isEnabled() || !SwingUtilities.isLeftMouseButton(e))
				return;
			// These are TrackListener's inherited fields; mouseDragged updates them too.
			currentMouseX = e.getX();
			currentMouseY = e.getY();
			if (slider.isRequestFocusEnabled())
				slider.requestFocus();

			RangeSlider rangeSlider = (RangeSlider) slider;
			boolean inLower = thumbRect.contains(currentMouseX, currentMouseY);
			boolean inUpper = upperThumbRect.contains(currentMouseX, currentMouseY);
			// Overlapping thumbs: the thumb that can still move is chosen. With both at the
			// maximum 100, the lower thumb is taken, so the range can be pulled apart. If neither
			// thumb is at its limit, the one drawn on top (selected last) is taken.
			if (inLower && inUpper) {
				// uebereinander: den Schieber nehmen, der sich noch bewegen kann, sonst den obenauf
				if (rangeSlider.getUpperValue() >= slider.getMaximum())
					inUpper = false;
				else if (slider.getValue() <= slider.getMinimum())
					inLower = false;
				else if (upperThumbSelected)
					inLower = false;
				else
					inUpper = false;
			}
			boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
			if (inLower || inUpper) {
				Rectangle r = inLower ? thumbRect : upperThumbRect;
				dragOffset = horizontal ? currentMouseX - r.x : currentMouseY - r.y;
				lowerDragging = inLower;
				upperDragging = inUpper;
				upperThumbSelected = inUpper;
				// Marks a running drag for model listeners; super.mouseReleased ends it.
				slider.setValueIsAdjusting(true);
				slider.repaint();
				return;
			}

			// Klick auf die Spur: naeheren Schieber um einen Block Richtung Klick bewegen
			int value = horizontal ? valueForXPosition(currentMouseX) : valueForYPosition(currentMouseY);
			int lower = rangeSlider.getValue();
			int upper = rangeSlider.getUpperValue();
			int block = Math.max(1, (slider.getMaximum() - slider.getMinimum()) / 10);
			// Click on the track. The lower thumb moves if the click is nearer to it or below it,
			// and ties go to the upper thumb. A thumb moves at most one block and never past the
			// click. With range 0..100, lower 40 and upper 80, a click at 10 sets lower to
			// max(10,30)=30. A click at 65 is nearer upper, which becomes max(65,70)=70. No
			// dragging flag is set, so a following drag moves nothing.
			if (Math.abs(value - lower) < Math.abs(value - upper) || (value < lower)) {
				upperThumbSelected = false;
				rangeSlider.setValue(value < lower ? Math.max(value, lower - block) : Math.min(value, lower + block));
			} else {
				upperThumbSelected = true;
				rangeSlider.setUpperValue(value > upper ? Math.min(value, upper + block) : Math.max(value, upper - block));
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!slider.isEnabled() || !(lowerDragging || upperDragging))
				return;
			currentMouseX = e.getX();
			currentMouseY = e.getY();
			// The value under the thumb centre: pointer minus grab offset plus half the thumb. For
			// a thumb 11 wide grabbed 3 pixels from its edge, pointer x 203 gives position
			// 203-3+5=205. thumbRect's size stands for both thumbs because they are equal.
			int value = slider.getOrientation() == JSlider.HORIZONTAL
					? valueForXPosition(currentMouseX - dragOffset + thumbRect.width / 2)
					: valueForYPosition(currentMouseY - dragOffset + thumbRect.height / 2);
			if (lowerDragging)
				slider.setValue(value);
			else
				((RangeSlider) slider).setUpperValue(value);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// The flags are cleared before super, which ends the value adjustment and repaints.
			lowerDragging = false;
			upperDragging = false;
			super.mouseReleased(e);
		}
	}

	public Color getSliderColor() { return sliderColor; }

	/** null behaelt die bisherige Farbe. */
	public void setSliderColor(Color sliderColor) {
		if (sliderColor != null)
			this.sliderColor = sliderColor;
		slider.repaint();
	}

	public Color getLowerThumbColor() { return lowerThumbColor; }

	public void setLowerThumbColor(Color lowerThumbColor) {
		this.lowerThumbColor = lowerThumbColor;
		slider.repaint();
	}

	public Color getUpperThumbColor() { return upperThumbColor; }

	public void setUpperThumbColor(Color upperThumbColor) {
		this.upperThumbColor = upperThumbColor;
		slider.repaint();
	}
}

