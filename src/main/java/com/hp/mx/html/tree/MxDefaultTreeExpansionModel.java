package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Keeps expansion as a set of node id strings, and the pages opened under each branch as decimal
 * strings keyed by branch id. Both collections hold only strings, so the model stays serializable.
 */
public class MxDefaultTreeExpansionModel
  implements MxTreeExpansionModel, Serializable {

  //
  // ******************** Member Variables ********************
  //
  /**
   * Ids of the expanded nodes; an id is added when its node is expanded
   * and removed when it is collapsed
   **/
  protected Set m_selections = new HashSet();
  /**
  * The branch id and the corresponding number of pages open below it
  **/
  protected HashMap m_pagingMap;



  //
  // ******************** Constructor ********************
  //
  /**
   * Creates a new expansion model and the hashmap maintained to preserve the branch paging 
   **/
  public MxDefaultTreeExpansionModel()
  {
   
    m_pagingMap = new HashMap();  
  }


  //
  // ******************** Other Methods ********************
  //

  // Increment the number of pages open for the specified id
  public void addNodeToPagingList(String szNodeId)
  {
    int iNoOfPagesOpen;
    Object oNoOfPagesOpen = m_pagingMap.get(szNodeId);
    
    // A first call for an id stores "1", and each later call adds one, e.g. "2" becomes "3".
    // Counts are kept as strings and parsed back, so any non-numeric value in the map throws
    // NumberFormatException here.
    iNoOfPagesOpen = 1;
    if(oNoOfPagesOpen != null){
      iNoOfPagesOpen = Integer.parseInt(oNoOfPagesOpen.toString());
      iNoOfPagesOpen++;
      
      m_pagingMap.put(szNodeId, String.valueOf(iNoOfPagesOpen));  //update the number of pages open

    }
    m_pagingMap.put(szNodeId, String.valueOf(iNoOfPagesOpen));
  }
  
  // ******************** MxTreeExpansionModel Interface Implementation ********************
  public void clearExpansion()
  {
    m_selections.clear();
  }

  public void clearPagingList()
  {
    m_pagingMap = new HashMap();
  }
  
  public void expandPathToId(TreeModel treeModel, String szId)
  {
    TreePath path = MxTreeUtil.getPathFromId(treeModel, szId);
    
    if (path != null) {
      // Expands every node on the path, including the target itself.
      for (int i = 0; i < path.getPathCount(); i++) {
        TreeNode node = (TreeNode)path.getPathComponent(i);
        MxTag tag = MxTreeUtil.convertTreeNode(node);
      
        setExpanded(tag.getAttr("id"), true);
      }
    }
  }

  public void expandPathUpToId(TreeModel treeModel, String szId)
  {
    TreePath path = MxTreeUtil.getPathFromId(treeModel, szId);
    
    if (path != null) {
      // Stops one short so the target stays as it was. For a path root, A, B only root and A are
      // expanded.
      for (int i = 0; i < path.getPathCount() - 1; i++) {
        TreeNode node = (TreeNode)path.getPathComponent(i);
        MxTag tag = MxTreeUtil.convertTreeNode(node);
      
        setExpanded(tag.getAttr("id"), true);
      }
    }
  }

  /**
   * Nodes flagged load_on_demand or is_branch are set even when they have no children yet.
   * Recursion only goes below nodes that already have children.
   */
  protected void expandRecursively(TreeNode node, boolean bExpanded)
  {
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode      child     = node.getChildAt(i);
      MxTag         tag       = MxTreeUtil.convertTreeNode(child);

      // Only traverse children of expansion nodes
      // As it turns out, this also avoids expanding leaf nodes
      if( MxHtmlUtil.isTagFlagSet(tag, "load_on_demand") ||
          MxHtmlUtil.isTagFlagSet(tag, "is_branch") ||
          (child.getChildCount() > 0) )
      {
        setExpanded(tag.getAttr("id"), bExpanded);

        // Recurse:
        if (child.getChildCount() > 0) {
          expandRecursively(child, bExpanded);
        }
      }
    }
  }

  // Get the number of pages open for the specified node id
  public int getNoOfPagesOpenForNode(String szNodeId)
  {
    int iNoOfPagesOpen;
    Object oNoOfPagesOpen = m_pagingMap.get(szNodeId);
    
    // An id with no paging entry reports 0 pages open.
    iNoOfPagesOpen = 0;
    if(oNoOfPagesOpen != null)
      iNoOfPagesOpen = Integer.parseInt(oNoOfPagesOpen.toString());
    
    return iNoOfPagesOpen;
  }
 
  public boolean isExpanded(String szId)
  {
    return m_selections.contains(szId);
  }

  public void setAllExpanded(TreeModel treeModel, boolean bExpanded)
  {
    expandRecursively((TreeNode)treeModel.getRoot(), bExpanded);
  }
  
  public void setExpanded(String szId, boolean bExpanded)
  {
    // A null id is ignored for both expand and collapse.
    if (szId != null) {
      if (bExpanded) {
        m_selections.add(szId);
      } else {
        m_selections.remove(szId);
        // A collapsed branch also drops its entry from the paging list
        if(m_pagingMap.get(szId)!=null)
         m_pagingMap.remove(szId);
      }
    }
  }

}
