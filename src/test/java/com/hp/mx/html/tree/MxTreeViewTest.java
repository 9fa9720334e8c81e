/*
 * Drives MxTreeView over MxHtmlTest's linked tree through an MxTreeController. The constructor
 * wires the view, model, expansion model and selection model into the controller before any test
 * runs. Tests either dump the whole tree or pass request parameters to the controller, whose
 * answer is captured, and then dump again to see the state that changed. Small string helpers find
 * a node's id, its first control or checkbox, and whether its children container is hidden. The
 * cases covered are full rendering, expansion, the example page's setup, three selection modes,
 * load on demand, branch paging, and missing configuration.
 */
package com.hp.mx.html.tree;

import static com.hp.mx.html.MxTestSupport.PAGE;
import static com.hp.mx.html.MxTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * Renders MxHtmlTest's tree through MxTreeView under an MxTreeController, and sends the
 * controller the tree's messages as the example page passes them on.
 */
public class MxTreeViewTest {

  /**
   * Each test gets new model, controller and view objects, so expansion and selection state never
   * carries over between tests.
   */
  private final TreeModel m_model = new MxHtmlTest().getTreeModelWithLinks();
  private final TreeNode m_root = (TreeNode) m_model.getRoot();
  private final MxTreeSelectionModel m_selection = new MxTreeSelectionModel();
  private final MxTreeController m_controller = new MxTreeController();
  private final MxTreeView m_view = new MxTreeView();

  /**
   * The view's id "TREE" is the "tree" parameter every request names, and the controller needs the
   * view, model, expansion and selection models before dumping or answering.
   */
  public MxTreeViewTest() {
    m_view.setId("TREE");
    m_view.setUrlHandler(PAGE);
    m_controller.setTreeView(m_view);
    m_controller.setTreeModel(m_model);
    m_controller.setExpansionModel(new MxDefaultTreeExpansionModel());
    m_controller.setSelectionModel(m_selection);
  }

  private String dump() throws IOException {
    Out out = new Out();
    m_view.dumpTree(out);
    return out.toString();
  }

  /**
   * Fails the test unless the controller recognises the request. It returns whatever the
   * controller wrote in reply.
   */
  private String answer(ServletRequest request) throws IOException {
    Out out = new Out();
    assertTrue(m_controller.checkUrlForControllerMessages(request, out));
    return out.toString();
  }

  /**
   * A node's id is the "id" attribute of the tag MxTreeUtil makes for it.
   */
  private static String id(TreeNode node) {
    return MxTreeUtil.convertTreeNode(node).getAttr("id");
  }

  /** The start tag of the element with the given attribute value (id or mxid). */
  private static String startTag(String szHtml, String szAttrValue) {
    // Finds the first ='value', walks back to the '<' that opens that element, and cuts at the
    // next '>'.
    String sz = szHtml.substring(szHtml.lastIndexOf('<', szHtml.indexOf("='" + szAttrValue + "'")));
    return sz.substring(0, sz.indexOf('>') + 1);
  }

  /** The start tag of the first element of a kind (the control "span", the checkbox "input") in a node. */
  private static String first(String szHtml, String szKind, TreeNode node) {
    // Starts at the node's own id and takes the first element of the kind after it, which is
    // inside or just after that node.
    String sz = szHtml.substring(szHtml.indexOf("<" + szKind, szHtml.indexOf(" id='" + id(node) + "'")));
    return sz.substring(0, sz.indexOf('>') + 1);
  }

  private static String checkbox(String szHtml, TreeNode node) {
    return first(szHtml, "input", node);
  }

  private static boolean isOpen(String szHtml, TreeNode node) {
    // A branch's children sit in an element with id MXTREE_ plus the node id; the branch is closed
    // if that start tag hides it.
    return !startTag(szHtml, "MXTREE_" + id(node)).contains("display:none");
  }

  /**
   * position is a one-element array, so the last offset found carries across the recursion. Each
   * child's id must appear exactly once, and after the node before it in depth-first order.
   */
  private void checkEveryNodeOnceInTreeOrder(String szHtml, TreeNode node, int[] position) {
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode child = node.getChildAt(i);
      String szId = " id='" + id(child) + "'";
      assertEquals(szHtml.indexOf(szId), szHtml.lastIndexOf(szId));
      assertTrue(szHtml.indexOf(szId) > position[0]);
      position[0] = szHtml.indexOf(szId);
      checkEveryNodeOnceInTreeOrder(szHtml, child, position);
    }
  }

  @Test
  public void rendersEveryNodeOnceInTreeOrderWithItsLinkAndFlags() throws IOException {
    String html = dump();

    // Starting at -1 lets a node found at offset 0 pass.
    checkEveryNodeOnceInTreeOrder(html, m_root, new int[] {-1});
    // The output opens with a script that declares FORM_URL_TREE from the URL handler, named after
    // the view id.
    assertTrue(html.startsWith("<script type='text/javascript' language='JavaScript'>\n<!--\nvar FORM_URL_TREE = '/index.jsp';"));
    assertTrue(html.contains(">View (gpq testing testing)</a>"));
    assertTrue(startTag(html, "http://www.vendor.example/").contains("target='BLAH_BLAH'"));
    // Quotes and angle brackets in a title become numeric entities.
    assertTrue(html.contains("title='&#39;test&#39; &#34;test&#34; &#60;test&#62;'"));
    assertTrue(html.contains("<b>Power On</b></a>"));
    // A disabled node is written as a span with no link.
    assertTrue(html.contains("<span title='this node is disabled' class='treeNodeDisabled'>Reboot...</span>"));
    assertTrue(html.contains("&nbsp;View Status</a>"));
    assertTrue(html.contains("&#60;img align=&#34;absbottom&#34;"));
    // The tree's separators come out as 3 hr elements.
    assertEquals(3, html.split("<hr>").length - 1);
  }

  @Test
  public void expansionRequestsOpenAndCloseBranches() throws IOException {
    // Root child 3 starts closed, with a closed control.
    TreeNode power = m_root.getChildAt(3);
    assertFalse(isOpen(dump(), power));
    assertTrue(first(dump(), "span", power).contains("treeControlClosed"));

    answer(request("MxTreeExpansion", "true", "tree", "TREE", "id", id(power), "expanded", "true"));
    assertTrue(isOpen(dump(), power));
    assertTrue(first(dump(), "span", power).contains("treeControlOpen"));

    answer(request("MxTreeExpansion", "true", "tree", "TREE", "id", id(power), "expanded", "false"));
    assertFalse(isOpen(dump(), power));

    // The id "(-all-)" expands every branch, so nothing in the tree stays hidden.
    answer(request("MxTreeExpansion", "true", "tree", "TREE", "id", "(-all-)", "expanded", "true"));
    String html = dump();
    assertFalse(html.contains("display:none"));
    assertTrue(html.contains("treeControlOpen") && !html.contains("treeControlClosed"));
  }

  @Test
  public void exampleTreeManipulationOpensAndSelectsThePreopenedNode() throws IOException {
    MxHtmlTest.exampleTreeManipulation(m_controller, m_selection, m_model);
    String html = dump();

    TreeNode grid = m_root.getChildAt(4);
    assertTrue(isOpen(html, grid));
    assertTrue(isOpen(html, grid.getChildAt(2)));
    assertFalse(isOpen(html, m_root.getChildAt(0)));
    assertTrue(checkbox(html, grid.getChildAt(2).getChildAt(3)).contains("checked"));
    // The example leaves only one node checked.
    assertTrue(html.indexOf(" checked") == html.lastIndexOf(" checked"));
  }

  @Test
  public void selectionRequestsCheckNodesAndShowTheirParents() throws IOException {
    TreeNode forTree = m_root.getChildAt(5);
    // MxFn names a page function, and the answer calls it through parent.p_MxTreeCallChangeHandler
    // with the tree id, node id and new state.
    String szAnswer = answer(request("MxTreeSelection", "true", "tree", "TREE", "id", id(forTree.getChildAt(0)),
                                     "selected", "true", "MxFn", "onPick"));
    assertTrue(szAnswer.contains("parent.p_MxTreeCallChangeHandler('onPick','TREE','" + id(forTree.getChildAt(0)) + "',true)"));
    assertTrue(checkbox(dump(), forTree.getChildAt(0)).contains("checked"));
    // In the default mode, selecting a child leaves its parent unchecked.
    assertFalse(checkbox(dump(), forTree).contains("checked"));

    // multi_container: a parent is partly, then wholly selected
    m_selection.clearSelection();
    m_selection.setExtendedSelectionMode(MxTreeSelectionModel.MULTI_CONTAINER_SELECTION);
    answer(request("MxTreeSelection", "true", "tree", "TREE", "id", id(forTree.getChildAt(0)), "selected", "true"));
    // Multi-container mode marks a parent with the contents-selected class once one child is
    // selected.
    assertTrue(checkbox(dump(), forTree).contains(MxTreeView.CSS_CONTENTS_SELECTED));
    answer(request("MxTreeSelection", "true", "tree", "TREE", "id", id(forTree.getChildAt(1)), "selected", "true"));
    String html = dump();
    assertTrue(checkbox(html, forTree).contains("checked"));
    assertFalse(checkbox(html, forTree).contains(MxTreeView.CSS_CONTENTS_SELECTED));

    // complex, named by a string read at run time: selecting a collection disables its contents,
    // by path and by id; a leaf leaves its parent partly selected
    MxTreeSelectionModel complex = new MxTreeSelectionModel();
    // This is a new String instance, equal in content, so the mode is matched by content, not
    // identity.
    complex.setExtendedSelectionMode(new String(MxTreeSelectionModel.COMPLEX_MULTI_SELECTION));
    // From here the controller answers through the complex model, and m_selection is no longer
    // consulted.
    m_controller.setSelectionModel(complex);
    // The "mx_type" attribute set to "collection" makes root child 3 a collection for the complex
    // mode.
    MxTreeUtil.convertTreeNode(m_root.getChildAt(3)).setAttr("mx_type", "collection");
    answer(request("MxTreeSelection", "true", "tree", "TREE", "id", id(m_root.getChildAt(3)), "selected", "true"));
    answer(request("MxTreeSelection", "true", "tree", "TREE", "id", id(forTree.getChildAt(1)), "selected", "true"));
    html = dump();
    assertTrue(checkbox(html, m_root.getChildAt(3)).contains("checked"));
    assertTrue(checkbox(html, m_root.getChildAt(3).getChildAt(0)).matches(".*checked.*disabled.*|.*disabled.*checked.*"));
    // The complex model records each disabled child's state by node id.
    assertEquals(MxTreeSelectionModel.MXTREE_DISABLED, complex.m_selectionStateForId.get(id(m_root.getChildAt(3).getChildAt(0))));
    assertTrue(checkbox(html, forTree).contains(MxTreeView.CSS_CONTENTS_SELECTED));
    assertFalse(checkbox(html, forTree).contains("checked"));
  }

  @Test
  public void loadOnDemandRequestAnswersWithTheNodesNewChildren() throws IOException {
    TreeNode forTree = m_root.getChildAt(5);
    MxTag tag = MxTreeUtil.convertTreeNode(forTree);
    tag.setAttr("load_on_demand", "true");
    TreeNode ping = m_root.getChildAt(1);
    MxTreeUtil.convertTreeNode(ping).setAttr("load_on_demand", "true");
    // With the flag set but no handler, no children container is written for that node.
    assertFalse(dump().contains("MXTREE_" + id(ping)));
    m_controller.setLoadOnDemandHandler(new MxTreeLoadOnDemandHandler() {
      public DefaultMutableTreeNode getChildTreeForTreeNode(String szId, DefaultMutableTreeNode node) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        root.add(new DefaultMutableTreeNode(new MxDefaultTag("NEW_1", "Loaded for " + szId, null)));
        return root;
      }
    });
    // Once a handler exists, the flagged node's control carries MxTreeLoadOnDemand='true'.
    assertTrue(first(dump(), "span", forTree).contains("MxTreeLoadOnDemand='true'"));
    assertTrue(dump().contains("MXTREE_" + id(ping)));

    // The answer holds new markup for the node and its loaded child, and a script that has the
    // parent page put the branch in place.
    String szAnswer = answer(request("MxTreeLoadOnDemand", "true", "tree", "TREE", "id", id(forTree),
                                     "expanded", "true", "branchDepth", "0"));
    assertTrue(szAnswer.contains("<div id='" + id(forTree) + "' class='treeNode'>"));
    assertTrue(szAnswer.contains("<div id='NEW_1' class='treeNode'>"));
    assertTrue(szAnswer.contains("parent.MxTreeLoadBranchForNode(oNewDiv, oNewDivTree, '" + id(forTree) + "');"));
    String html = dump();
    // After loading, the branch is open and shows the handler's child.
    assertTrue(isOpen(html, forTree));
    assertTrue(html.contains("<span>Loaded for " + id(forTree) + "</span>"));
    assertFalse(html.contains("Test #1"));
  }

  @Test
  public void branchPagesShowMoreChildrenOnRequest() throws IOException {
    // With a page size of 2, a branch shows children 0 and 1 and then a "more" control tagged with
    // the branch id.
    m_view.setBranchPageSize(2);
    TreeNode view = m_root.getChildAt(0);
    String html = dump();
    assertTrue(html.contains("id='" + id(view.getChildAt(1)) + "'"));
    assertFalse(html.contains("id='" + id(view.getChildAt(2)) + "'"));
    assertTrue(startTag(html, "treeMore").contains("mxid='" + id(view) + "'"));

    // The next page holds children 2 and 3 one level deeper than the requested depth 0. Child 4
    // remains, so another "more" control follows.
    String szAnswer = answer(request("MxTreeBranchPageRequest", "true", "tree", "TREE", "id", id(view), "branchDepth", "0"));
    assertTrue(szAnswer.contains("id='" + id(view.getChildAt(3)) + "'"));
    assertFalse(szAnswer.contains("id='" + id(view.getChildAt(1)) + "'"));
    assertTrue(szAnswer.contains("branchDepth='1'"));
    assertTrue(szAnswer.contains("treeMore"));
    assertTrue(szAnswer.contains("parent.p_MxTreeAddBranchPage(oNewPage, '" + id(view) + "');"));

    // With no branchDepth, the request still loads the last page, bringing in child 4.
    answer(request("MxTreeBranchPageRequest", "true", "tree", "TREE", "id", id(view)));
    html = dump();
    assertTrue(html.contains("id='" + id(view.getChildAt(4)) + "'"));
    // the control and the checkbox of the branch carry its id, and no "more" control is left
    assertEquals(2, html.split("mxid='" + id(view) + "'").length - 1);
  }

  @Test
  public void treeNeedsItsModelAndAUrlHandlerForSelection() throws IOException {
    // Dumping without a URL handler throws an IOException.
    m_view.setUrlHandler(null);
    try {
      dump();
      fail();
    } catch (IOException e) {
      assertEquals("MxTreeView urlHandler not set", e.getMessage());
    }
    try {
      // A new view also lacks a URL handler, yet reports the missing model, so the model is
      // checked first.
      new MxTreeView().dumpTree(new Out());
      fail();
    } catch (IOException e) {
      assertEquals("MxTreeView treeModel not set", e.getMessage());
    }
  }
}
