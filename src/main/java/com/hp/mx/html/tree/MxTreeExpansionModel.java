package com.hp.mx.html.tree;

import javax.swing.tree.TreeModel;

/**
 * Implementations track expansion by node id string and keep a count of pages opened for each
 * branch id.
 */
public interface MxTreeExpansionModel {

  	/**
  	 * Each call records one more page opened under the branch; getNoOfPagesOpenForNode reads that
  	 * count back.
  	 */
  	public void addNodeToPagingList(String szNodeId);

    // Get expansion state
    public boolean isExpanded(String szId);

    // Clear all expansions
    public void clearExpansion();

	// Clear paging list
	public void clearPagingList();

    // Set a node's expansion state
    public void setExpanded(String szId, boolean bExpanded);
    // Expand/collapse
    public void setAllExpanded(TreeModel treeModel, boolean bExpanded);

    // Automatically expand a path to the desired node
    public void expandPathToId(TreeModel treeModel, String szId);

    // Automatically expand a path up to a specified node, not including it
    public void expandPathUpToId(TreeModel treeModel, String szId);
 
    //get number of pages open for the node with id szId
    public int getNoOfPagesOpenForNode(String szNodeId);
  
}
