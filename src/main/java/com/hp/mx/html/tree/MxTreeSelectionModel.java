package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

// Tree selection model that adds multi-container and complex multi-selection
// modes on top of the default tree selection model, tracking a selection
// state for every node both by tree path and by node id.

public class MxTreeSelectionModel extends DefaultTreeSelectionModel
{
  // Determines how selection should be handled
  protected String m_extendedSelectionMode;

  // Keeps track of the selection state of nodes in the extended modes
  // Keys are TreePaths (or node ids), values are one of the MXTREE_* states
  protected HashMap    m_selectionStateForPath;
  /**
   * Mirrors the path map keyed by node id; each state change writes both maps so lookups by id
   * match lookups by path.
   */
  protected HashMap    m_selectionStateForId;

  protected boolean m_bFirstTime = true;

  public static final String MULTI_CONTAINER_SELECTION = "multi_container_selection";
  public static final String COMPLEX_MULTI_SELECTION = "complex_multi_select";

  /**
   * The add and remove methods drop a node's entry rather than store this value. getSelectionState
   * reports it for any node without an entry.
   */
  public static final String MXTREE_DESELECTED         = "0";
  public static final String MXTREE_SELECTED           = "1";
  public static final String MXTREE_CONTENTS_SELECTED  = "2";
  public static final String MXTREE_BOTH_SELECTED      = "3";
  public static final String MXTREE_DISABLED           = "-1";

  //==========
  public MxTreeSelectionModel()
  {
    super();

    // The extended mode starts empty, so add and remove use plain Swing behaviour until a mode is
    // set.
    m_selectionStateForPath = new HashMap();
    m_extendedSelectionMode = "";
    m_selectionStateForId = new HashMap();
  }

  //---------
  private void addCollectionSelectionPath(TreePath path,
                                          boolean bUpdateParent,
                                          boolean bForceSelection) {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode      selectedNode = (TreeNode) path.getLastPathComponent();
    // Used for "list" and "collection" nodes in complex mode. The node is always added to the
    // Swing selection, before its state is checked.
    String        selectedNodeId = MxTreeUtil.getNodeIdForNode(selectedNode);
    Object        currentState;
    TreePath      parentPath;
    DefaultMutableTreeNode    parentNode;
    boolean       bIsBranch;

    // In a collection select, we don't allow any subset selections.
    // So the only thing we need to check for is if it's been
    // explicitly, or implicitly, selected yet

    super.addSelectionPath(path);
    // First check to see if it already exists in our state table
    currentState = m_selectionStateForPath.get(path);
    // A list or collection with no children counts as a leaf, so it is always marked SELECTED.
    bIsBranch = selectedNode.getChildCount() > 0;
    if(bIsBranch)
    {
      // Without bForceSelection, a branch that already has any entry keeps it, although the Swing
      // selection was already added above.
      if(currentState==null || bForceSelection)
      {
        // A collection is recorded as SELECTED, not BOTH_SELECTED, because it is selected as one
        // unit and its descendants are disabled.
        m_selectionStateForPath.put(path, MXTREE_SELECTED);
        m_selectionStateForId.put(selectedNodeId, MXTREE_SELECTED);
        // The whole collection is selected, so its descendants are
        // marked as disabled.
        clearAllChildren(selectedNode, true);
      }
    }
    else
    {
      m_selectionStateForPath.put(path, MXTREE_SELECTED);      
      m_selectionStateForId.put(selectedNodeId, MXTREE_SELECTED);      
    }

    // Update our parents if must
    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        checkComplexContainerParent(parentNode, parentPath, true);
      }
    }
  }

  //---------
  private void addComplexSelectionPath(TreePath path, boolean bUpdateParent,
                                       boolean bForceSelection)
  {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode      selectedNode = (TreeNode) path.getLastPathComponent();
    String        selectedNodeId = MxTreeUtil.getNodeIdForNode(selectedNode);
    Object        currentState;
    TreePath      pathToAdd;
    TreePath      parentPath;
    DefaultMutableTreeNode    parentNode, childNode;
    int           i;
    boolean       bIsBranch;

    currentState = m_selectionStateForPath.get(path);
    bIsBranch = selectedNode.getChildCount() > 0;
    if(bIsBranch)
    {
      // A branch that is already SELECTED, BOTH_SELECTED or DISABLED and not forced is left
      // untouched, and it is not added to the Swing selection; only its ancestors are updated.
      if(currentState==null || bForceSelection)
      {
        // Update our state to show that we're completely selected
        // and traverse the tree to add everything.
        super.addSelectionPath(path);
        m_selectionStateForPath.put(path, MXTREE_BOTH_SELECTED);
        m_selectionStateForId.put(selectedNodeId, MXTREE_BOTH_SELECTED);

        childNode=null;
        pathToAdd=null;
        for(i=0; i<selectedNode.getChildCount(); i++)
        {
          childNode = (DefaultMutableTreeNode) selectedNode.getChildAt(i);
          pathToAdd = new TreePath(childNode.getPath());
          // Children are forced so any state they already had is overwritten. They skip the parent
          // update because this node's state was set just above.
          addComplexSelectionPath(pathToAdd, false, true);
        }
      }
      else if(currentState.equals(MXTREE_CONTENTS_SELECTED))
      {
        // Only some of the contents of this node were selected so far.
        if(areAnyChildrenSelected(selectedNode) && !areAllChildrenSelected(selectedNode))
        {
          // If they're not ALL selected, they're leaving one out. Go into
          // MXTREE_DESELECTED mode on this node.
          m_selectionStateForPath.remove(path);
          // Reached when some but not all immediate children are selected. For example, with 2 of
          // 3 children selected the node loses its entry here, and the clear below then drops
          // every descendant's entry, so the whole branch ends deselected.
          m_selectionStateForId.remove(selectedNodeId);
        }
        else
        {
          // Otherwise...
          super.addSelectionPath(path);
          // Reached when none or all of the immediate children are selected: 0 of 3 and 3 of 3
          // both make the node SELECTED.
          m_selectionStateForPath.put(path, MXTREE_SELECTED);
          m_selectionStateForId.put(selectedNodeId, MXTREE_SELECTED);
        }
        // Whichever way the node went, its descendants are removed from both maps and from the
        // Swing selection, so the node's own state stands for the whole branch.
        clearAllChildren(selectedNode, false);
      }
    }
    else
    {
      super.addSelectionPath(path);
      m_selectionStateForPath.put(path, MXTREE_SELECTED);
      m_selectionStateForId.put(selectedNodeId, MXTREE_SELECTED);
    }

    // Update our parents if must
    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        checkComplexContainerParent(parentNode, parentPath, true);
      }
    }
  }

  //---------
  private void addMultiSelectionPath(TreePath path, boolean bUpdateParent)
  {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode              selectedNode = (TreeNode) path.getLastPathComponent();
    // Only leaves enter the Swing selection, but every node in the subtree, branches included, is
    // marked SELECTED in both maps.
    String                selectedNodeId = MxTreeUtil.getNodeIdForNode(selectedNode);
    TreePath              pathToAdd, parentPath;
    DefaultMutableTreeNode childNode, parentNode;
    int                   i;

    if(selectedNode.getChildCount()==0)
      super.addSelectionPath(path);

    m_selectionStateForPath.put(path, MXTREE_SELECTED);
    m_selectionStateForId.put(selectedNodeId, MXTREE_SELECTED);
    childNode = null;
    for(i=0; i<selectedNode.getChildCount(); i++)
    {
      // Recurse down the tree to select all children, and all of their descendents.
      childNode = (DefaultMutableTreeNode) selectedNode.getChildAt(i);
      pathToAdd = new TreePath(childNode.getPath());
      addMultiSelectionPath(pathToAdd, false);
    }

    // Update our parents if must
    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        // The simple check is used, so a parent can be promoted to SELECTED once all its children
        // are selected.
        checkSimpleContainerParent(parentNode, parentPath, true);
      }
    }
  }

  //---------
  public void addSelection( TreeNode node, String state) {
    // Stores the given state without touching parents or children. Only SELECTED and BOTH_SELECTED
    // also enter the Swing selection. The node must be a DefaultMutableTreeNode.
    TreePath    nodePath = new TreePath(((DefaultMutableTreeNode)node).getPath());
    String      nodeId = MxTreeUtil.getNodeIdForNode(node);

    if(nodePath!=null) {
      m_selectionStateForPath.put(nodePath, state);
      m_selectionStateForId.put(nodeId, state);
      if((state.equals(MXTREE_SELECTED)) || (state.equals(MXTREE_BOTH_SELECTED)))
        super.addSelectionPath(nodePath);
    }     
  }

  //---------
  public void addSelectionPath(TreePath path)
  {
    DefaultMutableTreeNode selectedNode;
    MxTag                  selectedTag;
    String                 szType;

    // A null path is ignored.
    if(path==null)
      return;

    // The last path component must be a DefaultMutableTreeNode whose user object is an MxTag, or
    // the casts throw.
    selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    selectedTag = (MxTag) selectedNode.getUserObject();
    szType = selectedTag.getAttr("mx_type");

    if(m_extendedSelectionMode == MULTI_CONTAINER_SELECTION)
    {
      // Select the node together with all of its descendants
      addMultiSelectionPath(path, true);
    }
    else if (m_extendedSelectionMode == COMPLEX_MULTI_SELECTION )
    {
      // Nodes with mx_type "list" or "collection" are selected as a unit. Any other type, or no
      // mx_type at all, goes through the complex path.
      if((szType != null) &&
            ((szType.equals("list")
            ||
              szType.equals("collection"))))
      {
        addCollectionSelectionPath(path, true, false);
      } else {
        addComplexSelectionPath(path, true, false);
      }
    }
    else
    {
      super.addSelectionPath(path);
    }
  }

  //---------
  public boolean areAllChildrenSelected(TreeNode node)
  {
    // Only immediate children are checked, against the path map. CONTENTS_SELECTED, DISABLED and
    // missing entries all count as not selected. A node with no children returns true.
    int           i;
    Object        oSelectedState = "";
    TreeNode      childNode;
    TreePath      pathToCheck;
    for(i=0; i<node.getChildCount(); i++)
    {
      // Every immediate child must be selected or both-selected.
      childNode = node.getChildAt(i);
      pathToCheck = new TreePath(((DefaultMutableTreeNode) childNode).getPath());
      oSelectedState = m_selectionStateForPath.get(pathToCheck);
      if(oSelectedState==null)
        return false;
      if(!(oSelectedState.equals(MXTREE_SELECTED)  ||
           oSelectedState.equals(MXTREE_BOTH_SELECTED)))
      {
        return false;
      }
    }
    return true;
  }

  //---------
  public boolean areAnyChildrenSelected(TreeNode node)
  {
    // Any entry counts, including CONTENTS_SELECTED and DISABLED. A node with no children returns
    // false.
    int           i;
    TreeNode      childNode;
    TreePath      pathToCheck;

    for(i=0; i<node.getChildCount(); i++)
    {
      // Any immediate child with a recorded state counts as selected.
      childNode = node.getChildAt(i);
      pathToCheck = new TreePath(((DefaultMutableTreeNode) childNode).getPath());
      if(m_selectionStateForPath.containsKey(pathToCheck))
        return true;
    }
    return false;
  }

  //---------
  private void checkComplexContainerParent(DefaultMutableTreeNode node, TreePath path,
                                           boolean bSelected) {
    // Walks from this node up to the root. On select it only fills in missing entries as
    // CONTENTS_SELECTED and never promotes a node to SELECTED.
    Object              currentState;
    DefaultMutableTreeNode parentNode;
    TreePath            parentPath;
    String              nodeId = MxTreeUtil.getNodeIdForNode(node);

    // A parent without any state gets marked as having its contents
    // selected when one of its children is selected.
    currentState = m_selectionStateForPath.get(path);
    if(bSelected)
    {
      if(currentState==null)
      {
        m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
        m_selectionStateForId.put(nodeId, MXTREE_CONTENTS_SELECTED);
      }
    }
    else
    {
      // On deselect, any remaining child entry, including a DISABLED one, makes the node
      // CONTENTS_SELECTED, even if it was SELECTED. With no child entries, BOTH_SELECTED drops to
      // SELECTED, CONTENTS_SELECTED is removed, and SELECTED or DISABLED is kept.
      if(currentState!=null)
      {
        // First make sure that the node that we're leaving wasn't
        // the last child of the parent
        if(areAnyChildrenSelected(node))
        {
          // Some are selected.
          m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
          m_selectionStateForId.put(nodeId, MXTREE_CONTENTS_SELECTED);
        }
        else if(currentState.equals(MXTREE_BOTH_SELECTED))
        {
          // No contents are selected anymore, only the node itself.
          m_selectionStateForPath.put(path, MXTREE_SELECTED);
          m_selectionStateForId.put(nodeId, MXTREE_SELECTED);
        }
        else if(currentState.equals(MXTREE_CONTENTS_SELECTED))
        {
          // The last selected child is gone, so the parent is deselected.
          m_selectionStateForPath.remove(path);
          m_selectionStateForId.remove(nodeId);
        }
      }
    }

    // Update our parents
    parentNode = (DefaultMutableTreeNode) node.getParent();
    parentPath = null;
    if(parentNode != null)
    {
      parentPath = new TreePath(parentNode.getPath());
      // Recursion continues to the root even when this node's state did not change.
      checkComplexContainerParent(parentNode, parentPath, bSelected);
    }
  }

  //---------
  private void checkSimpleContainerParent(DefaultMutableTreeNode node, TreePath path, boolean bSelected)
  {
    // Update our status accordingly
    Object              currentState;
    // Like checkComplexContainerParent, but on select it promotes a partially selected node once
    // all its immediate children are selected. For example, a parent with 2 children becomes
    // CONTENTS_SELECTED when the first is selected and SELECTED when the second is. The
    // grandparent is then checked the same way on the way up.
    DefaultMutableTreeNode parentNode;
    TreePath            parentPath;
    String              nodeId = MxTreeUtil.getNodeIdForNode(node);

    // A parent without any state gets marked as having its contents
    // selected when one of its children is selected.
    currentState = m_selectionStateForPath.get(path);
    if(bSelected)
    {
      if(currentState==null)
      {
        m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
        m_selectionStateForId.put(nodeId, MXTREE_CONTENTS_SELECTED);
      }
      else if(currentState==MXTREE_CONTENTS_SELECTED)
      {
        // This node was already partially selected. If its immediate
        // children are now all selected, the node becomes selected.
        if(areAllChildrenSelected(node))
        {
          m_selectionStateForPath.put(path, MXTREE_SELECTED);
          m_selectionStateForId.put(nodeId, MXTREE_SELECTED);
        }
      }
    }
    else
    {
      if(currentState!=null)
      {
        // First make sure that the node that we're leaving wasn't
        // the last child of the parent
        if(areAnyChildrenSelected(node))
        {
          // Some are selected.
          m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
          m_selectionStateForId.put(nodeId, MXTREE_CONTENTS_SELECTED);
        }
        else
        {
          // No children are selected anymore
          m_selectionStateForPath.remove(path);
          m_selectionStateForId.remove(nodeId);
        }
      }
    }

    // Update our parents
    parentNode = (DefaultMutableTreeNode)(node.getParent());
    parentPath = null;
    if(parentNode != null)
    {
      parentPath = new TreePath(parentNode.getPath());
      checkSimpleContainerParent(parentNode, parentPath, bSelected);
    }
  }

  //---------
  private void clearAllChildren(TreeNode node, boolean bDisabled)
  {
    // Clears every descendant from the Swing selection at any depth. The node passed in keeps its
    // own state and selection.
    DefaultMutableTreeNode childNode      = null;
    String                 childNodeId    = "";
    TreePath               pathToRemove   = null;
    int                    i;

    for(i=0; i<node.getChildCount(); i++)
    {
      // Recurse down the tree to clear all children, and all of their descendents.
      childNode       = (DefaultMutableTreeNode) node.getChildAt(i);
      childNodeId     = MxTreeUtil.getNodeIdForNode(childNode);
      pathToRemove    = new TreePath(childNode.getPath());
      super.removeSelectionPath(pathToRemove);
      if(bDisabled)
      {
        // Tag the child as disabled instead of forgetting its state.
        m_selectionStateForPath.put(pathToRemove, MXTREE_DISABLED);
        // With bDisabled every descendant keeps an entry instead of losing it, so
        // areAnyChildrenSelected still reports children of a node cleared this way.
        m_selectionStateForId.put(childNodeId, MXTREE_DISABLED);
      }
      else
      {
        m_selectionStateForPath.remove(pathToRemove);
        m_selectionStateForId.remove(childNodeId);
      }
      if(childNode.getChildCount()>0)
        clearAllChildren(childNode, bDisabled);
    }
  }

  //---------
  // bDisabled marks the cleared nodes as disabled instead of
  // removing their state.
  public void clearAllSelections(TreeNode root, boolean bDisabled)
  {
    // The root itself keeps its state and selection; only its descendants are cleared.
    clearAllChildren(root, bDisabled);
  }

  //---------
  public void clearSelection()
  {
    // The state maps are emptied only while an extended mode is set.
    if(m_extendedSelectionMode != "")
    {
      m_selectionStateForPath.clear();
      m_selectionStateForId.clear();
      super.clearSelection();
    }
    else
    {
      super.clearSelection();
    }
  }

  //---------
  public String  getExtendedSelectionMode() {
    return m_extendedSelectionMode;
  }

  //---------
  public String getSelectionState(TreeNode node) {
    // Reads the path map only. A node with no entry reports MXTREE_DESELECTED.
    Object    nodeState  = MXTREE_DESELECTED;
    TreePath  nodePath = new TreePath(((DefaultMutableTreeNode)node).getPath());

    if(nodePath!=null) {
      nodeState = m_selectionStateForPath.get(nodePath);
      if( nodeState == null ) nodeState = MXTREE_DESELECTED;
    }
    return nodeState.toString();
  }

  //---------
  private void removeCollectionSelectionPath(TreePath path,
                                             boolean bUpdateParent) {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode      deselectedNode = (TreeNode) path.getLastPathComponent();
    // Deselecting a SELECTED collection does not clear it. It turns the selection inside out: the
    // node becomes CONTENTS_SELECTED and every immediate child is force-selected on its own.
    String        deselectedNodeId = MxTreeUtil.getNodeIdForNode(deselectedNode);
    Object        currentState;
    TreePath      parentPath;
    DefaultMutableTreeNode    parentNode;
    boolean       bIsBranch;

    super.removeSelectionPath(path);

    // First check to see if it already exists in our state table
    currentState = m_selectionStateForPath.get(path);
    bIsBranch = deselectedNode.getChildCount() > 0;
    // A branch with no entry and every leaf simply lose their entry. A branch that is
    // BOTH_SELECTED or DISABLED keeps its state, though it has already left the Swing selection.
    if(bIsBranch && currentState!=null)
    {
      if(currentState.equals(MXTREE_SELECTED))
      {
        // Deselecting a fully selected branch leaves only its contents
        // selected: the node becomes MXTREE_CONTENTS_SELECTED and each
        // child gets selected individually.
        m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
        m_selectionStateForId.put(deselectedNodeId, MXTREE_CONTENTS_SELECTED);

        DefaultMutableTreeNode childNode;
        TreePath               childPath;
        TreePath               pathToAdd;

        childNode=null;
        pathToAdd=null;
        for(int i=0; i<deselectedNode.getChildCount(); i++)
        {
          childNode = (DefaultMutableTreeNode) deselectedNode.getChildAt(i);

          MxTag                  childTag;
          String                 szType;

          // Extract the type of the child
          childTag = (MxTag) childNode.getUserObject();
          szType = childTag.getAttr("mx_type");

          pathToAdd = new TreePath(childNode.getPath());
          if((szType != null) &&
                    ((szType.equals("list")
                    ||
                      szType.equals("collection"))))
          {
            // Children skip the parent update; this node's state was set above and the ancestors
            // are updated once at the end.
            addCollectionSelectionPath(pathToAdd, false, true);
          } else {
            addComplexSelectionPath(pathToAdd, false, true);
          }
        }
      }
      else if(currentState.equals(MXTREE_CONTENTS_SELECTED))
      {
        m_selectionStateForPath.remove(path);
        m_selectionStateForId.remove(deselectedNodeId);
        clearAllChildren(deselectedNode, false);
      }
    }
    else
    {
      m_selectionStateForPath.remove(path);
      m_selectionStateForId.remove(deselectedNodeId);
    }

    // Update our parents if must
    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) deselectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        checkComplexContainerParent(parentNode, parentPath, false);
      }
    }
  }

  //---------
  private void removeComplexSelectionPath(TreePath path,
                                          boolean bUpdateParent) {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode      deselectedNode = (TreeNode) path.getLastPathComponent();
    // BOTH_SELECTED drops to CONTENTS_SELECTED and the children keep their states. SELECTED loses
    // its entry. CONTENTS_SELECTED and DISABLED are kept. Leaves and branches without an entry
    // lose theirs.
    String        deselectedNodeId = MxTreeUtil.getNodeIdForNode(deselectedNode);
    Object        currentState;
    TreePath      parentPath;
    DefaultMutableTreeNode    parentNode;
    boolean       bIsBranch;

    super.removeSelectionPath(path);

    // First check to see if it already exists in our state table
    currentState = m_selectionStateForPath.get(path);
    bIsBranch = deselectedNode.getChildCount() > 0;
    if(bIsBranch && currentState!=null)
    {
      if(currentState.equals(MXTREE_SELECTED))
      {
        m_selectionStateForPath.remove(path); 
        m_selectionStateForId.remove(deselectedNodeId);
      }
      else if(currentState.equals(MXTREE_BOTH_SELECTED))
      {
        m_selectionStateForPath.put(path, MXTREE_CONTENTS_SELECTED);
        m_selectionStateForId.put(deselectedNodeId, MXTREE_CONTENTS_SELECTED);
      }
      else if(currentState.equals(MXTREE_CONTENTS_SELECTED))
      {
        // Partially selected branches keep their state
      }
    }
    else
    {
      m_selectionStateForPath.remove(path);
      m_selectionStateForId.remove(deselectedNodeId);
    }

    // Update our parents if must
    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) deselectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        checkComplexContainerParent(parentNode, parentPath, false);
      }
    }
  }

  //---------
  private void removeMultiSelectionPath(TreePath path, boolean bUpdateParent)
  {
    // Update parents as well since MXTREE_CONTENTS_SELECTED
    // is all that we check when deciding whether to select
    // our containers

    TreeNode              deselectedNode = (TreeNode) path.getLastPathComponent();
    // Removes the entries of the whole subtree; only leaves are removed from the Swing selection.
    String                deselectedNodeId = MxTreeUtil.getNodeIdForNode(deselectedNode);
    TreePath              parentPath, pathToRemove ;
    DefaultMutableTreeNode parentNode, childNode;
    int                   i;

    if(deselectedNode.getChildCount()==0)
      super.removeSelectionPath(path);

    m_selectionStateForPath.remove(path);
    m_selectionStateForId.remove(deselectedNodeId);

    childNode=null;
    for(i=0; i<deselectedNode.getChildCount(); i++)
    {
      childNode = (DefaultMutableTreeNode) deselectedNode.getChildAt(i);
      pathToRemove = new TreePath(childNode.getPath());
      removeMultiSelectionPath(pathToRemove, false);
    }

    if(bUpdateParent)
    {
      parentNode = (DefaultMutableTreeNode) deselectedNode.getParent();
      parentPath = null;
      if(parentNode != null)
      {
        parentPath = new TreePath(parentNode.getPath());
        // The simple check demotes a SELECTED parent to CONTENTS_SELECTED, or removes its entry
        // when no child entry remains.
        checkSimpleContainerParent(parentNode, parentPath, false);
      }
    }
  }

  //---------
  public void removeSelectionPath(TreePath path)
  {
    DefaultMutableTreeNode selectedNode;
    MxTag                  selectedTag;
    String                 szType;

    // A null path is ignored. Dispatch follows addSelectionPath: same mode and mx_type rules.
    if(path == null)
      return;

    selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    selectedTag = (MxTag) selectedNode.getUserObject();
    szType = selectedTag.getAttr("mx_type");

    if(m_extendedSelectionMode == MULTI_CONTAINER_SELECTION)
    {
      // Deselect the node together with all of its descendants
      removeMultiSelectionPath(path, true);
    }
    else if (m_extendedSelectionMode == COMPLEX_MULTI_SELECTION )
    {
      if((szType != null) &&
            ((szType.equals("list")
            ||
              szType.equals("collection"))))
      {
        removeCollectionSelectionPath(path, true);
      } else {
        removeComplexSelectionPath(path, true);
      }
    }
    else
    {
      super.removeSelectionPath(path);
    }
  }

  //---------
  public void setExtendedSelectionMode(String selectionMode)
  {
    // Swing modes are given as their numeric strings: "1" single, "2" contiguous, "4"
    // discontiguous. The extended modes force discontiguous selection so whole subtrees can be
    // selected. Any other string changes nothing.
    if(String.valueOf(TreeSelectionModel.SINGLE_TREE_SELECTION).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    }
    else if (String.valueOf(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION ).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.CONTIGUOUS_TREE_SELECTION );
    }
    else if (String.valueOf(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION ).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
    }
    else if (MULTI_CONTAINER_SELECTION.equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
      m_extendedSelectionMode = MULTI_CONTAINER_SELECTION;
    }
    else if (COMPLEX_MULTI_SELECTION.equals(selectionMode))
    {
      super.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
      m_extendedSelectionMode = COMPLEX_MULTI_SELECTION ;
    }
  }

  //---------
  public void setSelectionMode(String selectionMode)
  {
    // Same mapping as setExtendedSelectionMode; this overload takes a String, next to Swing's int
    // version.
    if(String.valueOf(TreeSelectionModel.SINGLE_TREE_SELECTION).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    }
    else if (String.valueOf(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION ).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.CONTIGUOUS_TREE_SELECTION );
    }
    else if (String.valueOf(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION ).equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
    }
    else if (MULTI_CONTAINER_SELECTION.equals(selectionMode))
    {
      super.setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
      m_extendedSelectionMode = MULTI_CONTAINER_SELECTION;
    }
    else if (COMPLEX_MULTI_SELECTION.equals(selectionMode))
    {
      super.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
      m_extendedSelectionMode = COMPLEX_MULTI_SELECTION ;
    }
  }

  //---------
  public void setSelectionState(TreeNode node, String state) {
    // Like addSelection, but the Swing selection is never changed.
    TreePath    nodePath = new TreePath(((DefaultMutableTreeNode)node).getPath());
    String      nodeId = MxTreeUtil.getNodeIdForNode(node);

    if(nodePath!=null) {
      m_selectionStateForPath.put(nodePath, state);
      m_selectionStateForId.put(nodeId, state);
    }
  }

}
