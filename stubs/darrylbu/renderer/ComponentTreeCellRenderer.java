package darrylbu.renderer;

// Stand-in (stubs/): replaces the outside class of this name, which no package registry serves.
// Shows each node's component by class and name, with a snapshot scaled by "scale" while it is showing.

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ComponentTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;
	private final JTree tree;
	private final double scale;

	public ComponentTreeCellRenderer(JTree tree, double scale) {
		this.tree = tree;
		this.scale = scale;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
		Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (!(obj instanceof Component))
			return this;
		Component comp = (Component) obj;
		String text = comp.getClass().getSimpleName() + (comp.getName() != null ? " \"" + comp.getName() + "\"" : "");
		int b = (int) (comp.getWidth() * scale);
		int h = (int) (comp.getHeight() * scale);
		// den Baum selbst und seine Vorfahren nicht abbilden (Rekursion)
		if (comp.isShowing() && b > 0 && h > 0 && !SwingUtilities.isDescendingFrom(tree, comp)) {
			BufferedImage bild = new BufferedImage(b, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bild.createGraphics();
			g.scale(scale, scale);
			// printAll zeichnet ein Abbild, ohne in das laufende Zeichnen des Baums einzugreifen
			comp.printAll(g);
			g.dispose();
			setIcon(new ImageIcon(bild));
		} else {
			setIcon(null);
			if (!comp.isShowing())
				text += " (not visible)";
		}
		setText(text);
		return this;
	}
}
