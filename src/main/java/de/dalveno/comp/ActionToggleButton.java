/*
 * A toggle button that can show one caption when unselected and another when selected, and
 * switches between them from its own item listener. The action-based constructors take the small
 * icon and a tooltip from the action, forward clicks to it and register its key. The icon-based
 * constructors use a bevel border and a plain tooltip instead. The icon passes through a static
 * field because it has to be computed inside the superclass constructor call, before any instance
 * field can be set.
 */
package de.dalveno.comp;

import de.dalveno.tools.Tools;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Ein Button mit typischen Aktionseigenschaften wie Icon, Tooltip und
 * Keybindung. Optional mit unterschiedlichen Beschriftungen für den
 * gewählten und den nicht gewählten Zustand.
 */
public class ActionToggleButton extends JToggleButton implements ItemListener
{

	private static final long serialVersionUID = 1L;
	private final Border m_raised = new BevelBorder(BevelBorder.RAISED);
	private final Border m_lowered = new BevelBorder(BevelBorder.LOWERED);
	private String toggledCaption;
	private String caption;
	/**
	 * Static so that it can be assigned inside the super(...) argument list, where instance fields
	 * are not yet available.
	 */
	private static ImageIcon icon;

	public ActionToggleButton(AbstractAction action, boolean selected, String caption, String toggledCaption, String aToolTip)
	{

		super(icon = getIcon(action), selected);

		this.toggledCaption = toggledCaption;
		this.caption = caption;

		setToolTipText(getToolTip(action, aToolTip));

		// Without an icon the button holds only text, so its margin shrinks to one pixel on each
		// side.
		if (icon == null)
			setMargin(new Insets(1, 1, 1, 1));

		// super() has already selected the button, so the item listener would not set the caption.
		setText(selected && !Tools.isNullOrEmpty(toggledCaption) ? toggledCaption : caption);
		setSelected(selected);
		addItemListener(this);
		addActionListener(action);
		Tools.setActionKeyFromAction(this, action);

		setRequestFocusEnabled(false);
	}

	public ActionToggleButton(AbstractAction action, boolean selected, String... aToolTip)
	{
		this(action, selected, "", "", Tools.getEmptyStringIfNull(aToolTip));
	}

	public ActionToggleButton(ImageIcon icon, boolean state, String toolTip)
	{
		super(icon, state);
		this.toggledCaption = "";
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
		// The border follows only the initial state; itemStateChanged changes the text, never the
		// border.
		setBorder(state ? m_lowered : m_raised);
		setToolTipText(toolTip);
		this.setRequestFocusEnabled(false);
		addItemListener(this);
	}

	public ActionToggleButton(Class<?> klasse, String imageName, boolean state, String toolTip)
	{
		this(Tools.getImageIcon(klasse, imageName), state, toolTip);
	}


	@Override
	public float getAlignmentY()
	{
		// A vertical alignment of 0.5 centres the button within a BoxLayout row whatever its
		// height.
		return .5f;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// An empty toggled caption turns switching off, so the text set at construction stays. The
		// icon-based constructors set it to empty, so their buttons never change text.
		if (!toggledCaption.isEmpty())
			setText(isSelected() ? toggledCaption : caption);
	}

	private static ImageIcon getIcon(AbstractAction action)
	{
		Tools.requireNotNullParam(action, "action");
		return (ImageIcon) action.getValue(AbstractAction.SMALL_ICON);
	}

	private static String getToolTip(AbstractAction action, String... aToolTip)
	{
		String toolTip = Tools.getOpt(aToolTip, (String) action.getValue(AbstractAction.SHORT_DESCRIPTION));
		// An empty tooltip, as the two-argument constructor passes, falls back to the description.
		if (Tools.isNullOrEmpty(toolTip))
			toolTip = (String) action.getValue(AbstractAction.SHORT_DESCRIPTION);
		// With neither a tooltip nor a description, an empty string is set rather than null.
		if (toolTip == null)
			toolTip = "";
		return toolTip;
	}
}
