/*
 * Lets the user edit the paragraph part of a Swing text attribute set. Six text fields hold the
 * line spacing, the space above and below and three indents, and four toggle buttons in one
 * ButtonGroup hold the alignment. setAttributes copies a given set and fills the controls from it;
 * getAttributes parses the fields back into that copy, so setAttributes must come first or
 * getAttributes returns null. The inner ParagraphPreview reads the same fields on each repaint and
 * draws a scaled sketch of dummy text. It is repainted when a field loses focus or an alignment
 * button fires.
 */
package de.dalveno.dialg;

import de.dalveno.comp.ActionToggleButton;
import de.dalveno.tools.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Random;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Absatzattribute
 */
public class PanelParagraphDialog extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Never assigned elsewhere, so getOption always returns -1.
     */
    private final int m_option = -1;
    /**
     * Null until setAttributes runs; getAttributes writes into and returns this same copy each
     * time.
     */
    private MutableAttributeSet m_attributes;

    private final JTextField m_lineSpacing;
    private final JTextField m_spaceAbove;
    private final JTextField m_spaceBelow;
    private final JTextField m_firstIndent;
    private final JTextField m_leftIndent;
    private final JTextField m_rightIndent;

    private final ActionToggleButton m_btLeft;
    private final ActionToggleButton m_btCenter;
    private final ActionToggleButton m_btRight;
    private final ActionToggleButton m_btJustified;
    private final ParagraphPreview m_preview;
    private static final String IMG_ACTION_JUSTIFY = "align-justify.jpg";
    private static final String IMG_ACTION_RIGHT = "align-right.jpg";
    private static final String IMG_ACTION_CENTER = "align-center.jpg";
    private static final String IMG_ACTION_LEFT = "align-left.jpg";

    public PanelParagraphDialog() {
        // The alignment icon images are looked up with this class.
        Class<? extends PanelParagraphDialog> klasse = getClass();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Two side-by-side columns, spacing on the left and indents on the right, each a 3x2 grid
        // of label and field.
        JPanel pn = new JPanel(new GridLayout(1, 2, 5, 2));
        JPanel pnAbstand = new JPanel(new GridLayout(3, 2, 10, 2));
        pnAbstand.setBorder(new TitledBorder(new EtchedBorder(), "Abstand"));

        pnAbstand.add(new JLabel("Zeilenabstand:"));
        m_lineSpacing = new JTextField();
        pnAbstand.add(m_lineSpacing);
        pnAbstand.add(new JLabel("Vor:"));
        m_spaceAbove = new JTextField();
        pnAbstand.add(m_spaceAbove);
        pnAbstand.add(new JLabel("Nach:"));
        m_spaceBelow = new JTextField();
        pnAbstand.add(m_spaceBelow);
        pn.add(pnAbstand);

        JPanel pnEinzug = new JPanel(new GridLayout(3, 2, 10, 2));
        pnEinzug.setBorder(new TitledBorder(new EtchedBorder(), "Einzug"));
        pnEinzug.add(new JLabel("Erste(?):"));
        m_firstIndent = new JTextField();
        pnEinzug.add(m_firstIndent);
        pnEinzug.add(new JLabel("Links:"));
        m_leftIndent = new JTextField();
        pnEinzug.add(m_leftIndent);
        pnEinzug.add(new JLabel("Rechts:"));
        m_rightIndent = new JTextField();
        pnEinzug.add(m_rightIndent);
        pn.add(pnEinzug);

        add(pn);
        add(Box.createVerticalStrut(5));

        pn = new JPanel();
        pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
        pn.add(Box.createHorizontalStrut(10));
        pn.add(new JLabel("Ausrichtung:"));
        pn.add(Box.createHorizontalStrut(20));

        // Keeps at most one alignment selected; with none selected, getAlignment falls back to
        // justified.
        ButtonGroup bg = new ButtonGroup();
        m_btLeft = new ActionToggleButton(klasse, IMG_ACTION_LEFT, false, "Links");
        bg.add(m_btLeft);
        pn.add(m_btLeft);
        
        m_btCenter = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_CENTER), false, "Zentriert");
        bg.add(m_btCenter);
        pn.add(m_btCenter);
        
        m_btRight = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_RIGHT), false,"Rechts");
        bg.add(m_btRight);
        pn.add(m_btRight);
        
        m_btJustified = new ActionToggleButton(Tools.getImageIcon(klasse, IMG_ACTION_JUSTIFY), false, "Blocksatz");
        bg.add(m_btJustified);
        pn.add(m_btJustified);

        add(pn);

        pn = new JPanel(new BorderLayout());
        pn.setBorder(new TitledBorder(new EtchedBorder(), "Vorschau"));
        m_preview = new ParagraphPreview();
        pn.add(m_preview, BorderLayout.CENTER);
        add(pn);

        // The preview follows typing only when a field loses focus, not on each keystroke.
        FocusListener flst = new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
            }

            @Override
            public void focusLost(final FocusEvent e) {
                updatePreview();
            }
        };
        m_lineSpacing.addFocusListener(flst);
        m_spaceAbove.addFocusListener(flst);
        m_spaceBelow.addFocusListener(flst);
        m_firstIndent.addFocusListener(flst);
        m_leftIndent.addFocusListener(flst);
        m_rightIndent.addFocusListener(flst);

        ActionListener lst = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updatePreview();
            }
        };
        m_btLeft.addActionListener(lst);
        m_btCenter.addActionListener(lst);
        m_btRight.addActionListener(lst);
        m_btJustified.addActionListener(lst);
    }

    public void setAttributes(AttributeSet attributes) {
        // Copying keeps the caller's set untouched by getAttributes, which writes only into the
        // copy.
        m_attributes = new SimpleAttributeSet(attributes);
        // The fields show float text such as 0.0 or 12.0, which getAttributes and the preview
        // parse back with Float.parseFloat.
        m_lineSpacing.setText(Float.toString(StyleConstants.getLineSpacing(attributes)));
        m_spaceAbove.setText(Float.toString(StyleConstants.getSpaceAbove(attributes)));
        m_spaceBelow.setText(Float.toString(StyleConstants.getSpaceBelow(attributes)));
        m_firstIndent.setText(Float.toString(StyleConstants.getFirstLineIndent(attributes)));
        m_leftIndent.setText(Float.toString(StyleConstants.getLeftIndent(attributes)));
        m_rightIndent.setText(Float.toString(StyleConstants.getRightIndent(attributes)));

        // A value other than the four constants leaves the button selection as it was.
        int alignment = StyleConstants.getAlignment(attributes);
        if (alignment == StyleConstants.ALIGN_LEFT)
            m_btLeft.setSelected(true);
        else if (alignment == StyleConstants.ALIGN_CENTER)
            m_btCenter.setSelected(true);
        else if (alignment == StyleConstants.ALIGN_RIGHT)
            m_btRight.setSelected(true);
        else if (alignment == StyleConstants.ALIGN_JUSTIFIED)
            m_btJustified.setSelected(true);
        // Repaints so the preview matches the values just loaded.
        updatePreview();
    }

    public AttributeSet getAttributes() {
        // Without a prior setAttributes there is no copy to fill.
        if (m_attributes == null)
            return null;

        try {
            // A field that does not parse, such as empty text or 1,5 with a comma, leaves that
            // attribute at its previous value in the copy; the same holds for the five blocks
            // below.
            float value = Float.parseFloat(m_lineSpacing.getText());
            StyleConstants.setLineSpacing(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        try {
            float value = Float.parseFloat(m_spaceAbove.getText());
            StyleConstants.setSpaceAbove(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        try {
            float value = Float.parseFloat(m_spaceBelow.getText());
            StyleConstants.setSpaceBelow(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        try {
            float value = Float.parseFloat(m_firstIndent.getText());
            StyleConstants.setFirstLineIndent(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        try {
            float value = Float.parseFloat(m_leftIndent.getText());
            StyleConstants.setLeftIndent(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        try {
            float value = Float.parseFloat(m_rightIndent.getText());
            StyleConstants.setRightIndent(m_attributes, value);
        }
        catch (NumberFormatException ignored) {
        }

        // The alignment is always written, even when the user changed nothing.
        StyleConstants.setAlignment(m_attributes, getAlignment());
        return m_attributes;
    }

    public int getOption() {
        return m_option;
    }

    private void updatePreview() {
        m_preview.repaint();
    }

    /**
     * Checks left, center and right in that order; justified is returned when none of them is
     * selected.
     */
    private int getAlignment() {
        if (m_btLeft.isSelected())
            return StyleConstants.ALIGN_LEFT;
        if (m_btCenter.isSelected())
            return StyleConstants.ALIGN_CENTER;
        if (m_btRight.isSelected())
            return StyleConstants.ALIGN_RIGHT;
        return StyleConstants.ALIGN_JUSTIFIED;
    }

    /**
     * Draws a dummy paragraph between two light gray lines, reading the outer text fields and
     * getAlignment on every paint.
     */
    class ParagraphPreview extends JPanel {
        private static final long serialVersionUID = 1L;

        /**
         * A small 6-point font, so several lines fit in the 120 by 56 preferred size.
         */
        private final Font m_fn = new Font(Font.MONOSPACED, Font.PLAIN, 6);
        /**
         * The words are prefixes of this string, 1 to 10 letters long, each followed by a space.
         */
        private final static String m_dummy = "abcdefghijklm";
        /**
         * Attribute values shrink to a quarter in pixels: a left indent of 40 becomes 10 pixels
         * past the 20-pixel margin.
         */
        private final static float m_scaleX = 0.25f;
        private final static float m_scaleY = 0.25f;

        /**
         * Source of the word lengths that drawLine picks.
         */
        private final Random m_random = new Random();

        public ParagraphPreview() {
            setBackground(Color.white);
            setForeground(Color.black);
            setOpaque(true);
            setBorder(new LineBorder(Color.black));
            setPreferredSize(new Dimension(120, 56));
        }

        @Override
        public void paintComponent(final Graphics g) {
            super.paintComponent(g);

            float lineSpacing = 0.0f;
            float spaceAbove = 0.0f;
            float spaceBelow = 0.0f;
            float firstIndent = 0.0f;
            float leftIndent = 0.0f;
            float rightIndent = 0.0f;

            // Unparseable text counts as 0 here; the attribute copy is not touched.
            try {
                lineSpacing = Float.parseFloat(m_lineSpacing.getText());
            }
            catch (NumberFormatException ignored) {
            }

            try {
                spaceAbove = Float.parseFloat(m_spaceAbove.getText());
            }
            catch (NumberFormatException ignored) {
            }

            try {
                spaceBelow = Float.parseFloat(m_spaceBelow.getText());
            }
            catch (NumberFormatException ignored) {
            }

            try {
                firstIndent = Float.parseFloat(m_firstIndent.getText());
            }
            catch (NumberFormatException ignored) {
            }

            try {
                leftIndent = Float.parseFloat(m_leftIndent.getText());
            }
            catch (NumberFormatException ignored) {
            }

            try {
                rightIndent = Float.parseFloat(m_rightIndent.getText());
            }
            catch (NumberFormatException ignored) {
            }

            // fester Startwert, damit die Vorschau bei jedem Neuzeichnen gleich aussieht
            m_random.setSeed(1959);
            g.setFont(m_fn);

            FontMetrics fm = g.getFontMetrics();
            int h = fm.getAscent();
            // Line gap in pixels, at least 1; a line spacing of 8 gives 2. s1 and s2 add the
            // scaled space above and below to that gap and are never smaller than it.
            int s = Math.max((int) (lineSpacing * m_scaleY), 1);
            int s1 = Math.max((int) (spaceAbove * m_scaleY), 0) + s;
            int s2 = Math.max((int) (spaceBelow * m_scaleY), 0) + s;
            int y = 5 + h;
            int xMarg = 20;
            // Start of the first line, start of the other lines and the right inset, each at least
            // 3 pixels, so negative indents stay inside the border.
            int x0 = Math.max((int) (firstIndent * m_scaleX) + xMarg, 3);
            int x1 = Math.max((int) (leftIndent * m_scaleX) + xMarg, 3);
            int x2 = Math.max((int) (rightIndent * m_scaleX) + xMarg, 3);
            int x = xMarg;

            int xm0 = getWidth() - xMarg;
            // Right limit for the paragraph lines; xm0 is the limit for the two gray lines.
            int xm1 = getWidth() - x2;
            // Number of body lines that fit after the two gray lines, the extra gaps and 10 pixels
            // of padding. For example, with an ascent of 5 and all values 0, s = s1 = s2 = 1 and n
            // = (56 - 21) / 6 = 5. At least one line is drawn.
            int n = (getHeight() - (2 * h + s1 + s2 - s + 10)) / (h + s);
            n = Math.max(n, 1);

            g.setColor(Color.lightGray);
            // Light gray line before the paragraph, full width and left aligned.
            drawLine(g, x, y, xm0, xm0, fm, StyleConstants.ALIGN_LEFT);
            y += h + s1;

            g.setColor(Color.gray);
            int alignment = getAlignment();
            for (int k = 0; k < n; k++) {
                // The first line starts at the first-line indent, the rest at the left indent.
                x = k == 0 ? x0 : x1;
                // xLen is an x limit, not a length: the last line stops at half the right limit,
                // so it ends early.
                int xLen = k == n - 1 ? xm1 / 2 : xm1;
                // The short last line of a justified paragraph is drawn left aligned instead of
                // stretched.
                if (k == n - 1 && alignment == StyleConstants.ALIGN_JUSTIFIED)
                    alignment = StyleConstants.ALIGN_LEFT;
                drawLine(g, x, y, xm1, xLen, fm, alignment);
                y += h + s;
            }

            // The loop already added s, so this makes the gap after the last line s2.
            y += s2 - s;
            x = xMarg;
            g.setColor(Color.lightGray);
            // Light gray line after the paragraph.
            drawLine(g, x, y, xm0, xm0, fm, StyleConstants.ALIGN_LEFT);
        }

        /**
         * xLen bounds where words may end; xMax is the edge used for centring, right alignment and
         * justification.
         */
        private void drawLine(final Graphics g, final int x, final int y, final int xMax, final int xLen, final FontMetrics fm, final int alignment) {
            // A line whose baseline falls within 3 pixels of the bottom is skipped, so a small
            // height clips the sketch.
            if (y > getHeight() - 3)
                return;

            StringBuffer s = new StringBuffer();
            // Appends random words until the next one would reach xLen; that rejected word still
            // uses up a random number, and the fixed seed keeps the sequence the same on each
            // paint.
            for (int xx = x;;) {
                int m = m_random.nextInt(10) + 1;
                String wort = m_dummy.substring(0, m) + " ";
                int len = fm.stringWidth(wort);
                if (xx + len >= xLen)
                    break;
                xx += len;
                s.append(wort);
            }

            String str = s.toString();
            switch (alignment) {
            case StyleConstants.ALIGN_LEFT:
                g.drawString(str, x, y);
                break;
            case StyleConstants.ALIGN_CENTER:
                // Centres the text between x and xMax: with x 20, xMax 100 and a text width of 40,
                // it starts at 40.
                int xx = (xMax + x - fm.stringWidth(str)) / 2;
                g.drawString(str, xx, y);
                break;
            case StyleConstants.ALIGN_RIGHT:
                xx = xMax - fm.stringWidth(str);
                g.drawString(str, xx, y);
                break;
            case StyleConstants.ALIGN_JUSTIFIED:
                // Pads with extra letters until the text reaches xMax, so the line can pass it by
                // less than one letter width.
                while (x + fm.stringWidth(str) < xMax)
                    str += "a";
                g.drawString(str, x, y);
                break;
            }
        }
    }

}
