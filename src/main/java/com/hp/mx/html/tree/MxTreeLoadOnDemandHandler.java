/*
 * Supplies subtrees on demand; the controller clones each child of the returned root under the
 * branch.
 */
package com.hp.mx.html.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public interface MxTreeLoadOnDemandHandler {
  public DefaultMutableTreeNode getChildTreeForTreeNode(String szId,
                                                 DefaultMutableTreeNode node);

}
