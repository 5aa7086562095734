package darrylbu.model;

// Stand-in (stubs/): replaces the outside class of this name, which no package registry serves.
// A tree model over a component hierarchy: one node per child JComponent, the component as user object.

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ComponentTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public ComponentTreeModel(JComponent root) {
		super(knoten(root));
	}

	private static DefaultMutableTreeNode knoten(JComponent comp) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(comp);
		for (Component kind : comp.getComponents()) {
			if (kind instanceof JComponent)
				node.add(knoten((JComponent) kind));
		}
		return node;
	}
}
