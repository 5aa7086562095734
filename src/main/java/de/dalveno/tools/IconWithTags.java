package de.dalveno.tools;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Diese Klasse hält einen Icon und ihre Position
 */
public class IconWithTags implements Serializable {
    /**
     * Serializing only works if the held Icon is itself serializable.
     */
    private static final long serialVersionUID = -7911561286065168237L;
    private Icon              icon;
    private int               pos;
    private int               alignment;

    public static final String POS = "pos";
    public static final String ALIGNMENT = "alignment";

    /**
     * _pos becomes pos. The setters are private and only called here, so values stay as
     * constructed.
     */
    public IconWithTags(final Icon _icon, final int _pos, final int _alignment) {
        setIcon(_icon);
        setPos(_pos);
        setAlignment(_alignment);
    }

    public Icon getIcon() {
        return icon;
    }

    private void setIcon(final Icon _icon) {
        icon = _icon;
    }

    public int getPos() {
        return pos;
    }

    private void setPos(final int _pos) {
        pos = _pos;
    }

    public int getAlignment() {
        return alignment;
    }

    private void setAlignment(final int _alignment) {
        alignment = _alignment;
    }
}
