package com.hp.mx.html.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MxTreeUtil
{
    private MxTreeUtil()
    {
    }

    /**
     * Returns true when no selectable nodes were found which are unselected.
     * Returns false when the node has no children.
     * Nodes flagged with no_selection are skipped.
     */
    public static boolean areAllNodesSelected(TreeNode node, TreeSelectionModel selectionModel)
    {
        // A node with no children counts as not all selected, even if the node itself is selected.
        if (node.getChildCount() == 0)
            return false;

        return areAllNodesSelected2(node, selectionModel);
    }

    protected static boolean areAllNodesSelected2(TreeNode node, TreeSelectionModel selectionModel)
    {
        // The node itself is checked as well as its descendants, so the starting node must also be
        // selected unless it carries no_selection.
        MxTag tag = convertTreeNode(node);

        // Always skip no select nodes
        if ((MxHtmlUtil.isTagFlagSet(tag, "no_selection") == false) && (isNodeSelected(node, selectionModel) == false))
            return false;

        for (int i=0; i<node.getChildCount(); i++)
        {
            if (areAllNodesSelected2(node.getChildAt(i), selectionModel) == false)
                return false;
        }
        return true;
    }

    /**
     * Ensure children of the root have their menu items bolded 
     * if any their children are bolded.  
     * Also make sure the parent of the bolded children is bolded as well.
     */
    protected static boolean boldDescendents(TreeNode node, int nLevel)
    {
        // Only nodes two or more levels below the root get marked; at nLevel 0 the root's own
        // children are never set bold. The recursive call comes first in the condition, so every
        // subtree is walked regardless.
        boolean bBold = false;
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode child = node.getChildAt(i);
            if (boldDescendents(child, nLevel+1) && (nLevel > 0))
            {
                MxTag tag = convertTreeNode(child);
                tag.setAttr("bold", "true");
                bBold = true;
            }
            // A leaf counts only by its own bold flag. An inner node counts only when one of its
            // descendants gets marked.
            if (child.getChildCount() == 0)
            {
                // Leaf node
                MxTag tag = convertTreeNode(child);
                if (MxHtmlUtil.isTagFlagSet(tag, "bold"))
                    bBold = true;
            }
        }
        return bBold;
    }

    /**
	 * clone a tree
	 * @pre ensure that all treenodes are DefaultMutableTreeNodes
     * @param root original tree root
     * @param copyRoot new tree root
     * @return new tree root
	 */
	public static DefaultMutableTreeNode cloneTree(DefaultMutableTreeNode root, DefaultMutableTreeNode copyRoot)
    {
	    // copyRoot is supplied by the caller and only receives copies of root's descendants.
	    for (int i = 0;i < root.getChildCount();i++)
        {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			// clone() gives a node with no parent or children that shares the user object, so both
			// trees hold the same tags. Children are rebuilt by the recursive call.
			DefaultMutableTreeNode copyNode = (DefaultMutableTreeNode)node.clone();
		    copyRoot.add(copyNode);
		    cloneTree(node,copyNode);
        }
 		return copyRoot;
	}

    /**
     * Convert the treenode user object to a tag.
     * Tree nodes in the mx system put the real data into user object.
     * Non-tag user objects are wrapped in a new tag carrying their text as label.
     */
    public static MxTag convertTreeNode(TreeNode node)
    {
        // For a non-tag user object a fresh tag is built on every call and never stored, so its id
        // comes from the tree position to stay the same across calls.
        MxTag tag = new MxDefaultTag("?");

        if (node instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) node;
            Object userObject = dmtn.getUserObject();
            if (userObject != null)
            {
                if (userObject instanceof MxTag)
                    tag = (MxTag) userObject;
                else
                {
                    tag.setAttr("label", userObject.toString());
                    tag.setAttr("id", "A"+getTreePathHash(node));
                }
            }
            else
            {
                tag.setAttr("label", "null");
                // The null user object is replaced by this tag, so later calls see the same tag.
                dmtn.setUserObject(tag);
            }
        }

        // Tags held as user objects keep this random id, so later lookups by id find them. A node
        // that is not a DefaultMutableTreeNode gets a new tag and id on every call.
        if (tag.getAttr("id") == null)
        {
            tag.setAttr("id", "A"+MxHtmlUtil.getRandom());
        }
        return tag;
    }

    /**
     * Given a tree and an id, find the node matching the given id.
     * Ideally this table would maintain a table mapping id to nodes
     * for a more effecient implementation.
     */
    public static TreeNode getNodeFromId(TreeModel treeModel, String szId)
    {
        return getNodeFromId2((TreeNode) treeModel.getRoot(), szId);
    }

    protected static TreeNode getNodeFromId2(TreeNode node, String szId)
    {
        // Depth-first search of the descendants; the starting node itself is never matched and the
        // first hit wins. Each visit may assign ids through convertTreeNode.
        for (int i=0; i<node.getChildCount(); i++)
        {
            TreeNode child = node.getChildAt(i);
            MxTag tag = convertTreeNode(child);
            String szTagId = tag.getAttr("id");
            if (szTagId != null && szTagId.equals(szId))
                return child;
            if (child.getChildCount() > 0)
            {
                TreeNode found = getNodeFromId2(child, szId);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static String getNodeIdForNode(TreeNode node)	{

    	if (node == null)
            return "";

		// Assumes a DefaultMutableTreeNode. Returns "" for a non-tag user object and null when the
		// tag has no id.
		Object userObject = ((DefaultMutableTreeNode)node).getUserObject();

		if (userObject != null && userObject instanceof MxTag)
		{
			return ((MxTag) userObject).getAttr("id");
		}
       
        return "";
    }

    /**
     * Return the id (tag id) of the item just selected.
     * The tree list of the data returns an array of data.
     * The last item in the array is the one just selected.
     */
    public static String getNodeIdFromPath(TreePath path)
    {
        if (path == null)
            return "";

        TreeNode node = (TreeNode) path.getLastPathComponent();
        Object userObject = ((DefaultMutableTreeNode)node).getUserObject();

        if (userObject != null && userObject instanceof MxTag)
        {
            return ((MxTag) userObject).getAttr("id");
        }
        return "";
    }

    public static TreePath getPathFromId(TreeModel treeModel, String szId)
    {
        return getPathFromNode(getNodeFromId(treeModel, szId));
    }

    public static TreePath getPathFromNode(TreeNode node)
    {
        List vPath = new Vector();
        while (node != null)
        {
            // Inserting at the front leaves the root first and the node last. A null node gives a
            // null path.
            vPath.add(0, node);
            node = node.getParent();
        }
        TreePath path = null;
        if (vPath.size() > 0)
            path = new TreePath(vPath.toArray());
        return path;
    }

    public static String getTreePathHash(TreeNode node)
    {
        StringBuffer sb = new StringBuffer();
        TreePath path = getPathFromNode(node);
        if ((path != null) && (path.getPathCount() > 0))
        {
            // Index 0, the root, is skipped and every child index is prefixed with "_": the third
            // child of the root's first child gives "_0_2".
            for (int i=1; i<path.getPathCount(); i++)
            {
                if (i > 0)
                    sb.append("_");
                TreeNode item = (TreeNode) path.getPathComponent(i);
                sb.append(item.getParent().getIndex(item));
            }
        }
        return sb.toString();
    }

    public static boolean isNodeSelected(TreeNode node, TreeSelectionModel selectionModel)
    {
        if (selectionModel != null)
        {
            TreePath path = getPathFromNode(node);
            if (path != null)
                return selectionModel.isPathSelected(path);
        }
        return false;
    }

    /**
     * Ensure children of the root have their menu items bolded 
     * if any their children are bolded.  Also make sure the parent
     * of the bolded children is bolded as well.
     */
    public static void propagateBoldMenus(TreeModel treeModel)
    {
        TreeNode root = (TreeNode) treeModel.getRoot();
        boldDescendents(root, 0);
    }

    /**
     * Turn on checkbox for every selectable node in the tree. 
     * Nodes flagged with no_selection are skipped.
     */
    public static void selectAllSelectable(TreeNode node, TreeSelectionModel selectionModel)
    {
        // Requires a non-null selection model. The given node itself is selected too, and the
        // subtree below a no_selection node is still walked.
        MxTag tag = convertTreeNode(node);
        if ((MxHtmlUtil.isTagFlagSet(tag, "no_selection") == false))
            selectionModel.addSelectionPath(getPathFromNode(node));

        for (int i=0; i<node.getChildCount(); i++)
        {
            selectAllSelectable(node.getChildAt(i), selectionModel);
        }
    }
    
    /**
     * Given a tree, sort the entire tree alphabatically in place.
     */
    public static TreeNode sortBranchNodes(TreeNode node, Locale locale)
    {
    	MxTreeViewNodeComparator treeComparator = new MxTreeViewNodeComparator();
    	treeComparator.setLocale(locale);
    	
    	// The node and every descendant must be DefaultMutableTreeNodes holding MxTag user objects
    	// with a label, or sorting throws ClassCastException or NullPointerException.
    	DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode)node;

    	/** Create an arraylist to get all the child nodes of one parent */ 
        List childList = new ArrayList();
        for( int i = 0 ; i < node.getChildCount() ; i++)
        	childList.add( node.getChildAt(i) );

        /** sort based on node label */
        Collections.sort(childList,treeComparator);


        /** Delete all the child nodes before adding them in sorted order */ 
    	tempNode.removeAllChildren();
        
        // repeat this so that we can get the tree hierarchy as far as possible down
        for( int i = 0 ; i < childList.size() ; i++ )
        {
            // Each child is sorted recursively before it is re-attached, so the whole subtree ends
            // up ordered; the same node object is returned.
            TreeNode tNode = (TreeNode) childList.get(i);
			if(tNode.getChildCount() > 0 )
                tNode = sortBranchNodes( tNode, locale);
        	tempNode.add( (DefaultMutableTreeNode)tNode );

        }
		return tempNode;
    }

    /**
     * Rearrange node list so that top of tree is first morphing to bottom of tree.
     */
    public static void sortNodeListByDepth (List nodeList, Locale locale)
    {   
    	MxTreeNodeDepthComparator nodeComparator = new MxTreeNodeDepthComparator();
    	nodeComparator.setLocale(locale);
        
        Collections.sort(nodeList, nodeComparator);	
    }

    /**
     * Using a list of nodes, rearrange the list so that the left most tree nodes are first.
     */
    public static void sortNodeListByName (List nodeList, Locale locale)
    {
    	MxTreeNodeComparator nodeComparator = new MxTreeNodeComparator();
    	nodeComparator.setLocale(locale);
    	
        Collections.sort(nodeList, nodeComparator);	
    }
    
    /**
     * Rearrange node list by the label of each node's parent.
     */
    public static void sortNodeListByParentName (List nodeList, Locale locale)
    {   
    	MxTreeNodeParentComparator nodeComparator = new MxTreeNodeParentComparator();
    	nodeComparator.setLocale(locale);
        
        Collections.sort(nodeList, nodeComparator);	
    }


       /**
     * Given a tree, sort all nodes of the tree alphabatically in place.
     */
    public static TreeNode sortTree(TreeNode root, Locale locale)
    {
        // branch sort so that tree is printed in a proper hierarchy 
    	return sortBranchNodes(root,locale);
    }

}
