/*
 * Swing action that clicks a stored button when fired, so a key binding such as Enter can trigger
 * that button.
 */
package de.dalveno.tools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public class EnterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private final AbstractButton ok;

    public EnterAction(final AbstractButton _ok) {
        ok = _ok;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        // doClick runs the button's own listeners as if the user had pressed it.
        ok.doClick();
    }
}
