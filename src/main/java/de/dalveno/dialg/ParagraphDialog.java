package de.dalveno.dialg;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;

/**
 * Absatzattribute
 */
public class ParagraphDialog extends DialogExt {
    final private PanelParagraphDialog pnParagraphDialog;

    /**
     * The dialog is modal, so show() returns only after OK or Abbruch. Each getAttributes call
     * writes the current fields into the panel's copy.
     */
    public ParagraphDialog(JFrame frame, AttributeSet attr) {
        super(frame, "", DialogTyp.OK_ABBRUCH, DialogStil.NONE,
                Params.TITLE.value("Absatz"));
        pnParagraphDialog = new PanelParagraphDialog();
        pnParagraphDialog.setAttributes(attr);
        addComponent(pnParagraphDialog);
    }

    public AttributeSet getAttributes() {
        return pnParagraphDialog.getAttributes();
    }

}
