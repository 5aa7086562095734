/*
 * Panel for editing character attributes: font family, size, six style check boxes and a colour,
 * with a preview label. setAttributes copies the caller's set into m_attributes and loads the
 * controls from it, and getAttributes writes the controls back into that copy and returns it. One
 * shared listener on the combo boxes and check boxes keeps subscript and superscript exclusive and
 * redraws the preview. The colour button opens a JColorChooser and stores the choice in m_color,
 * which ColorIcon paints. Redrawing stays off while skipUpdatePreview is true, which is its
 * starting value, so the caller must clear it with setSkipUpdatePreview(false) before the preview
 * follows the controls.
 */
package de.dalveno.dialg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Zeichenattribute (Schriftart, Größe, Stil, Farbe) mit Vorschau; Gegenstück zu PanelParagraphDialog.
 */
public class PanelFontDialog extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String VORSCHAU_TEXT = "Schweigen ist Gold";

    private final StyleContext m_context;
    /**
     * Stays null until setAttributes runs; getAttributes then creates an empty set instead.
     */
    private MutableAttributeSet m_attributes;
    /**
     * Solange true, zeichnen die Listener der Bedienelemente die Vorschau nicht neu.
     */
    private boolean skipUpdatePreview = true;

    // nicht editierbar, damit Buchstabentasten nicht die Tasten des Dialogs auslösen
    private final JComboBox<String> m_cbFontName;
    private final JComboBox<String> m_cbFontSize;
    private final JCheckBox m_chkBold;
    private final JCheckBox m_chkItalic;
    private final JCheckBox m_chkUnderline;
    private final JCheckBox m_chkStrikethrough;
    private final JCheckBox m_chkSubscript;
    private final JCheckBox m_chkSuperscript;
    private final JButton m_btColor;
    /**
     * Read both by ColorIcon when it paints and by updatePreview, so every change must repaint the
     * button to keep the swatch current.
     */
    private Color m_color = Color.black;
    private final JLabel m_preview;

    /**
     * The entries of fontSizes are strings; getFontSize parses the selected one, and a value that
     * is not a number counts as 12.
     */
    public PanelFontDialog(StyleContext context, String[] fontNames, String[] fontSizes) {
        m_context = context;
        setLayout(new BorderLayout(0, 5));

        // The 2x2 grid fills row by row, so each label sits directly above its combo box.
        JPanel pn = new JPanel(new GridLayout(2, 2, 10, 2));
        pn.add(new JLabel("Schriftart:"));
        pn.add(new JLabel("Größe:"));
        m_cbFontName = new JComboBox<>(fontNames);
        m_cbFontName.setMaximumRowCount(12);
        pn.add(m_cbFontName);
        m_cbFontSize = new JComboBox<>(fontSizes);
        pn.add(m_cbFontSize);
        add(pn, BorderLayout.NORTH);

        JPanel pnMitte = new JPanel(new BorderLayout(5, 0));
        // Filled row by row: bold/italic, underline/strikethrough, subscript/superscript.
        JPanel pnStil = new JPanel(new GridLayout(3, 2, 10, 2));
        pnStil.setBorder(new TitledBorder(new EtchedBorder(), "Stil"));
        m_chkBold = new JCheckBox("Fett");
        pnStil.add(m_chkBold);
        m_chkItalic = new JCheckBox("Kursiv");
        pnStil.add(m_chkItalic);
        m_chkUnderline = new JCheckBox("Unterstrichen");
        pnStil.add(m_chkUnderline);
        m_chkStrikethrough = new JCheckBox("Durchgestrichen");
        pnStil.add(m_chkStrikethrough);
        m_chkSubscript = new JCheckBox("Tiefgestellt");
        pnStil.add(m_chkSubscript);
        m_chkSuperscript = new JCheckBox("Hochgestellt");
        pnStil.add(m_chkSuperscript);
        pnMitte.add(pnStil, BorderLayout.CENTER);

        JPanel pnFarbe = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnFarbe.setBorder(new TitledBorder(new EtchedBorder(), "Farbe"));
        // The icon reads m_color at paint time, so repainting the button is enough to show a new
        // colour.
        m_btColor = new JButton("Farbe...", new ColorIcon());
        pnFarbe.add(m_btColor);
        pnMitte.add(pnFarbe, BorderLayout.EAST);
        add(pnMitte, BorderLayout.CENTER);

        pn = new JPanel(new BorderLayout());
        pn.setBorder(new TitledBorder(new EtchedBorder(), "Vorschau"));
        m_preview = new JLabel(VORSCHAU_TEXT, SwingConstants.CENTER);
        m_preview.setBackground(Color.white);
        m_preview.setOpaque(true);
        m_preview.setBorder(new LineBorder(Color.black));
        m_preview.setPreferredSize(new Dimension(120, 60));
        pn.add(m_preview, BorderLayout.CENTER);
        add(pn, BorderLayout.SOUTH);

        // setSelected on the other check box fires no ActionEvent, so this single call to
        // updatePreview covers both check box changes.
        ActionListener lst = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // hoch- und tiefgestellt schließen sich aus
                if (e.getSource() == m_chkSubscript && m_chkSubscript.isSelected())
                    m_chkSuperscript.setSelected(false);
                else if (e.getSource() == m_chkSuperscript && m_chkSuperscript.isSelected())
                    m_chkSubscript.setSelected(false);
                if (!skipUpdatePreview)
                    updatePreview();
            }
        };
        m_cbFontName.addActionListener(lst);
        m_cbFontSize.addActionListener(lst);
        m_chkBold.addActionListener(lst);
        m_chkItalic.addActionListener(lst);
        m_chkUnderline.addActionListener(lst);
        m_chkStrikethrough.addActionListener(lst);
        m_chkSubscript.addActionListener(lst);
        m_chkSuperscript.addActionListener(lst);

        m_btColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // showDialog returns null when the user cancels, and m_color is then left
                // unchanged.
                Color color = JColorChooser.showDialog(PanelFontDialog.this, "Text-Farbe", m_color);
                if (color != null) {
                    m_color = color;
                    m_btColor.repaint();
                    if (!skipUpdatePreview)
                        updatePreview();
                }
            }
        });
    }

    /**
     * Only sets the flag; after clearing it the caller has to call updatePreview to draw the
     * current state.
     */
    public void setSkipUpdatePreview(boolean skip) {
        skipUpdatePreview = skip;
    }

    /**
     * m_attributes ist eine Kopie der übergebenen Attribute. getAttributes schreibt die Änderungen
     * in diese Kopie, nie in die des Aufrufers.
     */
    public void setAttributes(AttributeSet attributes) {
        // Values are read from the caller's set, but changes made later by getAttributes only go
        // into this copy.
        m_attributes = new SimpleAttributeSet(attributes);
        // If an attribute is missing, the StyleConstants getters return their defaults, so the
        // controls are always filled.
        selectOrAdd(m_cbFontName, StyleConstants.getFontFamily(attributes));
        // The size is turned into text to match the combo entries: 14 becomes "14", and is added
        // to the list if it is not there yet.
        selectOrAdd(m_cbFontSize, Integer.toString(StyleConstants.getFontSize(attributes)));

        m_chkBold.setSelected(StyleConstants.isBold(attributes));
        m_chkItalic.setSelected(StyleConstants.isItalic(attributes));
        m_chkUnderline.setSelected(StyleConstants.isUnderline(attributes));
        m_chkStrikethrough.setSelected(StyleConstants.isStrikeThrough(attributes));
        m_chkSubscript.setSelected(StyleConstants.isSubscript(attributes));
        m_chkSuperscript.setSelected(StyleConstants.isSuperscript(attributes));
        m_color = StyleConstants.getForeground(attributes);
        m_btColor.repaint();
        if (!skipUpdatePreview)
            updatePreview();
    }

    /**
     * Schreibt alle Bedienelemente in die Kopie aus setAttributes zurück (ohne setAttributes in
     * eine neue Menge). Nie null.
     */
    public AttributeSet getAttributes() {
        // Without an earlier setAttributes, the result holds only the values taken from the
        // controls.
        if (m_attributes == null)
            m_attributes = new SimpleAttributeSet();

        // All nine keys are overwritten and any other keys copied from the caller are kept.
        // Repeated calls return the same object.
        StyleConstants.setFontFamily(m_attributes, getFontName());
        StyleConstants.setFontSize(m_attributes, getFontSize());
        StyleConstants.setBold(m_attributes, m_chkBold.isSelected());
        StyleConstants.setItalic(m_attributes, m_chkItalic.isSelected());
        StyleConstants.setUnderline(m_attributes, m_chkUnderline.isSelected());
        StyleConstants.setStrikeThrough(m_attributes, m_chkStrikethrough.isSelected());
        StyleConstants.setSubscript(m_attributes, m_chkSubscript.isSelected());
        StyleConstants.setSuperscript(m_attributes, m_chkSuperscript.isSelected());
        StyleConstants.setForeground(m_attributes, m_color);
        return m_attributes;
    }

    /**
     * Zeichnet den Mustertext mit Schriftart, Stil, Größe, Farbe, Unter-/Durchstreichung und
     * Hoch-/Tiefstellung neu.
     */
    public void updatePreview() {
        // Flags are combined bitwise. Bold plus italic gives PLAIN|BOLD|ITALIC, which is 0|1|2 =
        // 3.
        int style = Font.PLAIN;
        if (m_chkBold.isSelected())
            style |= Font.BOLD;
        if (m_chkItalic.isSelected())
            style |= Font.ITALIC;
        // Name and size pass through the same fallbacks as getAttributes, so the preview and the
        // result agree.
        Font fn = m_context.getFont(getFontName(), style, getFontSize());

        // Underline, strikethrough and raising or lowering cannot be expressed by the style bits,
        // so they go into a TextAttribute map for deriveFont.
        Map<TextAttribute, Object> attr = new HashMap<>();
        if (m_chkUnderline.isSelected())
            attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (m_chkStrikethrough.isSelected())
            attr.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        // Superscript is tested first, so it wins if both boxes are ever selected.
        if (m_chkSuperscript.isSelected())
            attr.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
        else if (m_chkSubscript.isSelected())
            attr.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
        m_preview.setFont(fn.deriveFont(attr));
        m_preview.setForeground(m_color);
        m_preview.repaint();
    }

    /**
     * Ein Wert, der nicht in der Liste steht, wird hinzugefügt (ein nicht editierbares Kombifeld
     * nimmt sonst keinen fremden Wert an).
     */
    private static void selectOrAdd(JComboBox<String> cb, String value) {
        // The cast holds for the JComboBox(E[]) constructor used here, which creates a
        // DefaultComboBoxModel.
        if (((DefaultComboBoxModel<String>) cb.getModel()).getIndexOf(value) < 0)
            cb.addItem(value);
        cb.setSelectedItem(value);
    }

    private String getFontName() {
        Object name = m_cbFontName.getSelectedItem();
        // If nothing is selected, for example with an empty list, the family defaults to what
        // StyleConstants returns for an empty set.
        return name == null ? StyleConstants.getFontFamily(SimpleAttributeSet.EMPTY) : name.toString();
    }

    /**
     * Eine Größe, die keine Zahl ist, ergibt 12.
     */
    private int getFontSize() {
        try {
            // String.valueOf(null) yields "null", so an empty selection also ends in the
            // NumberFormatException branch.
            return Integer.parseInt(String.valueOf(m_cbFontSize.getSelectedItem()));
        }
        catch (NumberFormatException ignored) {
            return 12;
        }
    }

    /**
     * Farbfeld auf dem Farb-Button
     */
    class ColorIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(m_color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.black);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }
}
