/*
 * Renders each list row as a panel. A hand-drawn check box sits on the left, the output of the
 * list's original renderer sits in the centre and, for Sprichwort items, a favourite or unschoen
 * marker sits on the right. The check state comes from a separate selection model handed in by the
 * caller, not from the list's own selection, so checking a row and highlighting it stay
 * independent. Rows alternate between light grey and the list background, and the highlighted row
 * takes the selection colour. A disabled renderer greys the text and the check box frame.
 */
package de.dalveno.comp;

import de.dalveno.sprichworte.Sprichwort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class CheckListCellRenderer<E> extends JPanel implements ListCellRenderer
{
	private static final long serialVersionUID = 1L;
	private static final Color LIST_FONT_COLOR_ALTERNATE = new Color(240, 240, 240);
	public static final Color LIST_FONT_COLOR_DISABLED = Color.GRAY.darker();
	/**
	 * The list's renderer from before this one was installed; it still draws each row's content.
	 */
	private final ListCellRenderer<? super E> delegate;
	private final ListSelectionModel selectionModel;
	private final JCheckBox checkBox;
	private boolean isEnabled = true;
	private JCheckBox checkBoxDummy;
	private ImageIcon imgFavorit;
	private ImageIcon imgUnschoen;

	public void setImgFavorit(ImageIcon img) {
		this.imgFavorit = img;
	}

	public void setImgUnschoen(ImageIcon img) {
		this.imgUnschoen = img;
	}

	public CheckListCellRenderer(ListCellRenderer<? super E> orgRenderer, ListSelectionModel selectionModel, int itemsFontsize)
	{
		delegate = orgRenderer;
		this.selectionModel = selectionModel;
		setLayout(new BorderLayout());
		setOpaque(false);
		checkBox = new JCheckBox(new SimpleCheckboxStyle(itemsFontsize));
		checkBox.setOpaque(false);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.isEnabled = enabled;
	}

	@Override
	public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component comp = delegate.getListCellRendererComponent(list, (E) value, index, isSelected, cellHasFocus);
		checkBox.setSelected(selectionModel.isSelectedIndex(index));
		// The same panel is returned for every row, so its children are cleared before each row is
		// assembled; otherwise components from earlier rows would pile up.
		removeAll();
		add(checkBox, BorderLayout.WEST);

		if (!isEnabled)
			comp.setForeground(LIST_FONT_COLOR_DISABLED);
		// Zeilen abwechselnd einfärben
		if (index % 2 == 0)
			comp.setBackground(LIST_FONT_COLOR_ALTERNATE);
		else
			comp.setBackground(list.getBackground());

		// The selection colour is applied after the stripe colour, so a highlighted even row still
		// shows the selection background.
		if (isSelected)
			comp.setBackground(list.getSelectionBackground());
		add(comp, BorderLayout.CENTER);
		ListModel model = list.getModel();
		Object item = model.getElementAt(index);
		if (item instanceof Sprichwort)
		{
			try
			{
				// Both markers go to EAST, and BorderLayout lays out only the last component added
				// there, so an item that is both favourite and unschoen shows only the unschoen
				// image.
				boolean isFavorit = ((Sprichwort) item).isFavorit();
				if (isFavorit)
					add(new JLabel(imgFavorit), BorderLayout.EAST);

				boolean isUnschoen = ((Sprichwort)item).isUnschoen();
				if (isUnschoen)
					add(new JLabel(imgUnschoen), BorderLayout.EAST);
			}
			catch (Exception e)
			{
				System.err.println(e.getMessage());
			}
		}
		return this;
	}

	private class SimpleCheckboxStyle implements Icon
	{
		private final Color SELECT_COLOR = new Color(75, 158, 253);
		/**
		 * Starts at 10, but the constructor replaces it with the font size, so the icon is a
		 * square as tall as the list font, for example 12 by 12 pixels for a 12-point font.
		 */
		int dim = 10;
		private final int fontsize;

		public SimpleCheckboxStyle(int fontsize)
		{
			this.dim = fontsize;
			this.fontsize = fontsize;
		}

		protected int getDimension()
		{
			return dim;
		}

		@Override
		public void paintIcon(Component component, Graphics g, int x, int y)
		{
			g.setFont(g.getFont().deriveFont(Font.PLAIN, fontsize));
			ButtonModel buttonModel = ((AbstractButton) component).getModel();
			// Centres the box vertically: for a 20-pixel-high check box and a dimension of 12, the
			// box starts at 20/2 - 12/2 = 4.
			int y_offset = (int) (component.getSize().getHeight() / 2) - getDimension() / 2;

			// The x passed in is ignored; the box always starts two pixels from the left edge.
			x = 2;
			if (!isEnabled)
				g.setColor(Color.LIGHT_GRAY);
			else
				g.setColor(Color.DARK_GRAY);

			// Rahmen, dann weiße Innenfläche
			g.fillRect(x, y_offset, fontsize, fontsize);
			g.setColor(Color.WHITE);

			// The white inner square is inset by one pixel on each side, which leaves a one-pixel
			// dark frame around it.
			g.fillRect(x + 1, y_offset + 1, fontsize - 2, fontsize - 2);
			if (buttonModel.isSelected())
			{
				g.setColor(SELECT_COLOR);
				// A checked box fills the inner square with the select colour and draws a white
				// check mark over it.
				g.fillRect(x + 1, y_offset + 1, fontsize - 2, fontsize - 2);
				g.setColor(Color.WHITE);
				g.drawString("✓", 3, y_offset + fontsize - 1);
			}
		}

		@Override
		public int getIconWidth()
		{
			return getDimension();
		}

		@Override
		public int getIconHeight()
		{
			return getDimension();
		}
	}
}
