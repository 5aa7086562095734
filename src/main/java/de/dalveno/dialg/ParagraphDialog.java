package de.dalveno.dialg;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;

/**
 * Absatzattribute
 */
public class ParagraphDialog extends DialogExt {
    final private PanelParagraphDialog pnParagraphDialog;

    /**
     * The dialog is modeless, so getAttributes can be called while it is open. Each call writes
     * the current fields into the panel's copy.
     */
    public ParagraphDialog(JFrame frame, AttributeSet attr) {
        super(frame, "", DialogTyp.OK_ABBRUCH, DialogStil.NONE,
                Params.MODALITY_TYPE.value("MODELESS"), Params.TITLE.value("Absatz"));
        pnParagraphDialog = new PanelParagraphDialog();
        pnParagraphDialog.setAttributes(attr);
        addComponent(pnParagraphDialog);
    }

    public AttributeSet getAttributes() {
        return pnParagraphDialog.getAttributes();
    }

}
