package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Locale;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementAttributes;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Span;

/**
 * Renders a tree as HTML. Every node is an element whose id is its tag id, and every branch is
 * followed by the container of its children, whose id is "MXTREE_" plus that id. Collapsed
 * branches keep their children in the markup, hidden. Each control carries the tree id, node id
 * and depth that the client sends back to the MxTreeController.
 */
public class MxTreeView
  implements Serializable {

  //
  // ******************** Class Variables ********************
  //
  public static final String CSS_BRANCH       = "treeBranch";
  public static final String CSS_CLOSED       = "treeControlClosed";
  public static final String CSS_CONTENTS_SELECTED = "treeContentsSelected";
  public static final String CSS_DISABLED     = "treeNodeDisabled";
  public static final String CSS_MORE         = "treeMore";
  public static final String CSS_NODE         = "treeNode";
  public static final String CSS_OPEN         = "treeControlOpen";
  public static final String CSS_TREE         = "mxTree";

  // The attribute holding the node id on each control
  public static final String DOM_MXID         = "mxid";
  // Prefix of the id of a branch's children container
  public static final String DOM_BRANCH_PREFIX = "MXTREE_";

  //
  // ******************** Member Variables ********************
  //
  protected int                        m_nBranchPageSize;

  protected MxTreeExpansionModel       m_expansionModel;
  protected Locale                     m_locale;
  protected TreeSelectionModel         m_selectionModel;
  protected MxTreeController           m_treeController;
  protected TreeModel                  m_treeModel;

  protected String                     m_szId;
  protected String                     m_szOnSelectionChange;
  protected String                     m_szUrlHandler;


  //
  // ******************** Constructor ********************
  //
  public MxTreeView()
  {
    // -1: branches show all their children at once
    m_nBranchPageSize     = -1;

    m_expansionModel      = null;
    m_locale              = Locale.getDefault();
    m_selectionModel      = null;
    m_treeController      = null;
    m_treeModel           = null;

    m_szId                = "ID_MXTREE_" + MxHtmlUtil.getRandom();
    m_szOnSelectionChange = null;
    m_szUrlHandler        = null;
  }


  //
  // ******************** Other Methods ********************
  //

  /**
   * Adds the element of a node and, for a branch if bWithChildren, the container of its children.
   */
  protected void addNode(ConcreteElement parent, TreeNode node, int nDepth, boolean bWithChildren)
  {
    MxTag  tag  = MxTreeUtil.convertTreeNode(node);
    String szId = tag.getAttr("id");

    Div div = new Div();
    div.setID(szId);
    div.setClass(CSS_NODE);
    MxEcsUtil.addElement(parent, div);

    if (MxHtmlUtil.isTagFlagSet(tag, "separator")) {
      div.addElement(new HR());
      return;
    }

    boolean bBranch   = isBranch(node, tag);
    boolean bExpanded = !isExpandable() || getExpansionModel().isExpanded(szId);

    // The expand/collapse control shows the expansion state
    if (bBranch && isExpandable()) {
      Span control = new Span();
      control.setClass(bExpanded ? CSS_OPEN : CSS_CLOSED);
      control.setTagText(bExpanded ? "-" : "+");
      setControlAttrs(control, szId, nDepth);
      if (MxHtmlUtil.isTagFlagSet(tag, "load_on_demand"))
        control.addAttribute(MxTreeController.URL_PARAM_LOAD_ON_DEMAND, "true");
      div.addElement(control);
    }

    if ((getSelectionModel() != null) && !MxHtmlUtil.isTagFlagSet(tag, "no_selection"))
      div.addElement(getSelector(node, szId, nDepth));

    div.addElement(getLabel(tag));

    if (bBranch && bWithChildren) {
      Div branch = new Div();
      branch.setID(DOM_BRANCH_PREFIX + szId);
      branch.setClass(CSS_BRANCH);
      branch.setStyle("padding-left:1.5em" + (bExpanded ? "" : ";display:none"));
      addChildren(branch, node, szId, nDepth + 1, 0, getVisibleChildCount(node, szId));
      MxEcsUtil.addElement(parent, branch);
    }
  }

  /**
   * Adds the children from..to-1 of a node, and a "more" control if any remain.
   */
  protected void addChildren(ConcreteElement parent, TreeNode node, String szId,
                             int nDepth, int nFrom, int nTo)
  {
    for (int i = nFrom; i < nTo; i++)
      addNode(parent, node.getChildAt(i), nDepth, true);

    if (nTo < node.getChildCount()) {
      Div more = new Div();
      more.setClass(CSS_MORE);
      more.setTagText(MxHtmlUtil.encodeHtmlEntities(
                        MxHtmlUtil.getResourceString(getLocale(), "branch-more", "More...")));
      // The control belongs to the branch: its id and depth
      setControlAttrs(more, szId, nDepth - 1);
      MxEcsUtil.addElement(parent, more);
    }
  }

  public void dumpHeadContent(Writer out) throws IOException
  {
    MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxIframes, MxHtmlUtil.INCLUDE_TAGS, out);
    MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxTree, MxHtmlUtil.INCLUDE_TAGS, out);
  }

  /**
   * Writes a branch node and, if bWithChildren, its subtree as the tree shows them.
   * szDepth is the node's depth; without one, the node's depth in the tree is taken.
   */
  public void dumpHtmlForBranchNode(String szDepth, String szId, Writer out, boolean bWithChildren)
    throws IOException
  {
    TreeNode node = getNodeFromId(szId);
    if (node == null)
      return;

    StringElement html = new StringElement();
    addNode(html, node, getDepth(szDepth, node), bWithChildren);
    html.output(out);
  }

  /**
   * Opens one more page of a branch and writes the children that become visible.
   */
  public void dumpPageHtmlForBranchNode(String szDepth, String szId, Writer out)
    throws IOException
  {
    TreeNode node = getNodeFromId(szId);
    if ((node == null) || !isExpandable())
      return;

    int nFrom = getVisibleChildCount(node, szId);
    getExpansionModel().addNodeToPagingList(szId);

    StringElement html = new StringElement();
    addChildren(html, node, szId, getDepth(szDepth, node) + 1,
                nFrom, getVisibleChildCount(node, szId));
    html.output(out);
  }

  /**
   * Writes the whole tree: the children of the root, depth first.
   */
  public void dumpTree(Writer out) throws IOException
  {
    if (getTreeModel() == null)
      throw new IOException("MxTreeView treeModel not set");

    if ((getSelectionModel() != null) && (getUrlHandler() == null))
      throw new IOException("MxTreeView urlHandler not set");

    if (getUrlHandler() != null) {
      Script script = MxEcsUtil.getScriptBlock();
      script.addElement("var FORM_URL_" + getId() + " = '" + getUrlHandler() + "';");
      script.output(out);
    }

    Div tree = new Div();
    tree.setID(getId());
    tree.setClass(CSS_TREE);
    // The client sends this name back with selection messages
    if (getOnSelectionChange() != null)
      tree.addAttribute(MxTreeController.URL_PARAM_SELECT_FN,
                        MxHtmlUtil.encodeHtmlEntities(getOnSelectionChange()));

    // The root's children are never paged
    TreeNode root = (TreeNode) getTreeModel().getRoot();
    addChildren(tree, root, null, 0, 0, root.getChildCount());
    tree.output(out);
  }

  public int getBranchPageSize()
  {
    return m_nBranchPageSize;
  }

  protected int getDepth(String szDepth, TreeNode node)
  {
    try {
      return Integer.parseInt(szDepth);
    } catch (NumberFormatException e) {
      // The root's children are at depth 0
      return MxTreeUtil.getPathFromNode(node).getPathCount() - 2;
    }
  }

  public synchronized MxTreeExpansionModel getExpansionModel()
  {
    return m_expansionModel;
  }

  public String getId()
  {
    return m_szId;
  }

  /**
   * The label of a node: a link unless disabled or without url, its image, bold if flagged.
   */
  protected ConcreteElement getLabel(MxTag tag)
  {
    ConcreteElement label;
    if ((tag.getAttr("url") != null) && !MxHtmlUtil.isTagFlagSet(tag, "disabled")) {
      A link = new A();
      link.setHref(MxHtmlUtil.encodeHtmlEntities(tag.getAttr("url")));
      if (tag.getAttr("target") != null)
        link.setTarget(MxHtmlUtil.encodeHtmlEntities(tag.getAttr("target")));
      label = link;
    } else {
      label = new Span();
      if (MxHtmlUtil.isTagFlagSet(tag, "disabled"))
        label.setClass(CSS_DISABLED);
    }
    if (tag.getAttr("title") != null)
      label.setTitle(MxHtmlUtil.encodeHtmlEntities(tag.getAttr("title")));

    if (tag.getAttr("img") != null) {
      IMG img = new IMG();
      img.setAlign("absbottom");
      img.setBorder(0);
      img.setSrc(MxHtmlUtil.encodeHtmlEntities(tag.getAttr("img")));
      MxEcsUtil.addElement(label, img);
      MxEcsUtil.addElement(label, new StringElement("&nbsp;"));
    }

    String szLabel = tag.getAttr("label");
    if (!MxHtmlUtil.isTagFlagSet(tag, "html"))
      szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
    if (szLabel != null) {
      if (MxHtmlUtil.isTagFlagSet(tag, "bold"))
        MxEcsUtil.addElement(label, new B(szLabel));
      else
        MxEcsUtil.addElement(label, new StringElement(szLabel));
    }
    return label;
  }

  public synchronized Locale getLocale()
  {
    return m_locale;
  }

  protected TreeNode getNodeFromId(String szId)
  {
    if ((getTreeModel() == null) || (szId == null))
      return null;
    return MxTreeUtil.getNodeFromId(getTreeModel(), szId);
  }

  public String getOnSelectionChange()
  {
    return m_szOnSelectionChange;
  }

  public synchronized TreeSelectionModel getSelectionModel()
  {
    return m_selectionModel;
  }

  /**
   * A checkbox, or a radio in single selection, checked from the selection model. With an
   * MxTreeSelectionModel, its selection state also shows partly selected and disabled nodes.
   */
  protected Input getSelector(TreeNode node, String szId, int nDepth)
  {
    Input input = new Input();
    setControlAttrs(input, szId, nDepth);

    if (getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
      input.setType("RADIO");
      input.setName(getId() + "_selector");
    } else {
      input.setType("CHECKBOX");
    }

    String szState = MxTreeSelectionModel.MXTREE_DESELECTED;
    if (getSelectionModel() instanceof MxTreeSelectionModel)
      szState = ((MxTreeSelectionModel) getSelectionModel()).getSelectionState(node);

    input.setChecked(MxTreeUtil.isNodeSelected(node, getSelectionModel()) ||
                     szState.equals(MxTreeSelectionModel.MXTREE_SELECTED) ||
                     szState.equals(MxTreeSelectionModel.MXTREE_BOTH_SELECTED) ||
                     szState.equals(MxTreeSelectionModel.MXTREE_DISABLED));
    if (szState.equals(MxTreeSelectionModel.MXTREE_CONTENTS_SELECTED))
      input.setClass(CSS_CONTENTS_SELECTED);
    if (szState.equals(MxTreeSelectionModel.MXTREE_DISABLED))
      input.setDisabled(true);
    return input;
  }

  public synchronized MxTreeController getTreeController()
  {
    return m_treeController;
  }

  public synchronized TreeModel getTreeModel()
  {
    return m_treeModel;
  }

  public String getUrlHandler()
  {
    return m_szUrlHandler;
  }

  /**
   * The number of children shown: all of them, or as many as the open pages hold.
   */
  protected int getVisibleChildCount(TreeNode node, String szId)
  {
    int n = node.getChildCount();
    if ((getBranchPageSize() <= 0) || !isExpandable())
      return n;
    return Math.min(n, getBranchPageSize() * (getExpansionModel().getNoOfPagesOpenForNode(szId) + 1));
  }

  /**
   * A node with children, flagged is_branch, or flagged load_on_demand while the controller
   * has a load-on-demand handler.
   */
  protected boolean isBranch(TreeNode node, MxTag tag)
  {
    return (node.getChildCount() > 0) ||
           MxHtmlUtil.isTagFlagSet(tag, "is_branch") ||
           (MxHtmlUtil.isTagFlagSet(tag, "load_on_demand") &&
            (getTreeController() != null) &&
            (getTreeController().getLoadOnDemandHandler() != null));
  }

  public boolean isExpandable()
  {
    return getExpansionModel() != null;
  }

  public void setBranchPageSize(int nBranchPageSize)
  {
    m_nBranchPageSize = nBranchPageSize;
  }

  /**
   * The tree id, node id and depth that a control's messages carry.
   */
  protected void setControlAttrs(ElementAttributes control, String szId, int nDepth)
  {
    control.addAttribute(MxTreeController.URL_PARAM_TREE, MxHtmlUtil.encodeHtmlEntities(getId()));
    control.addAttribute(DOM_MXID, MxHtmlUtil.encodeHtmlEntities(szId));
    control.addAttribute(MxTreeController.URL_PARAM_BRANCH_DEPTH, nDepth);
  }

  public synchronized void setExpansionModel(MxTreeExpansionModel model)
  {
    m_expansionModel = model;
  }

  public void setId(String szId)
  {
    m_szId = szId;
  }

  public synchronized void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public void setOnSelectionChange(String sz)
  {
    m_szOnSelectionChange = sz;
  }

  public synchronized void setSelectionModel(TreeSelectionModel model)
  {
    m_selectionModel = model;
  }

  public synchronized void setTreeController(MxTreeController controller)
  {
    m_treeController = controller;
  }

  public synchronized void setTreeModel(TreeModel model)
  {
    m_treeModel = model;
  }

  public void setUrlHandler(String sz)
  {
    m_szUrlHandler = sz;
  }
}
