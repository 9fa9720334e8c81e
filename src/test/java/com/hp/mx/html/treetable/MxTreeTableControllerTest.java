/*
 * Checks that MxTreeTableController, joined to an MxTreeTableView, reads the tree table's
 * expansion and selection messages from a request, answers with script, and that the next refresh
 * message redraws the rows to match. JUnit builds a new instance for each test, so each test
 * starts from freshly configured controller, view and models with nothing expanded or selected.
 * The helpers find one node's row in the HTML by its mxid and count rows holding a given text, so
 * tests compare counts against the tree's own shape.
 */
package com.hp.mx.html.treetable;

import static com.hp.mx.html.MxTestSupport.PAGE;
import static com.hp.mx.html.MxTestSupport.count;
import static com.hp.mx.html.MxTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxDefaultTreeExpansionModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * Joins MxTreeTableController and MxTreeTableView over MxHtmlTest's tree table as the example page
 * does, renders it, and sends the controller the tree table's messages.
 */
public class MxTreeTableControllerTest {

  private final TreeModel m_model = MxHtmlTest.getTreeTable();
  private final DefaultMutableTreeNode m_root = (DefaultMutableTreeNode) m_model.getRoot();
  private final MxTreeTableController m_controller = new MxTreeTableController();
  private final MxTreeTableView m_view = new MxTreeTableView();
  /** Every node below the root. */
  private final List<?> m_nodes = Collections.list(m_root.preorderEnumeration());

  /**
   * The view is configured before the controller is handed to it and given its models.
   */
  public MxTreeTableControllerTest() {
    m_view.setId("TT");
    m_view.setUrlHandler(PAGE);
    m_view.setColumnModel(Arrays.asList("Name", "Data 1", "Data 2"));
    m_controller.setTreeTableView(m_view);
    m_controller.setTreeModel(m_model);
    m_controller.setExpansionModel(new MxDefaultTreeExpansionModel());
    m_controller.setSelectionModel(new DefaultTreeSelectionModel());
    // The preorder enumeration yields the root first, so removing it leaves only the nodes that
    // get rows.
    m_nodes.remove(m_root);
  }

  /**
   * Fails the test unless the controller claims the request and its answer closes the iframe with
   * MxIframeDispose().
   */
  private String answer(String... nameValues) throws IOException {
    Out out = new Out();
    assertTrue(m_controller.checkUrlForControllerMessages(request(nameValues), out));
    assertTrue(out.toString().contains("MxIframeDispose();"));
    return out.toString();
  }

  /** The table as the refresh message redraws it. */
  private String refresh() throws IOException {
    String sz = answer("MxTreeTableRefresh", "true", "treetable", "TT");
    assertTrue(sz.contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML;"));
    return sz;
  }

  private static String id(TreeNode node) {
    return MxTreeUtil.convertTreeNode(node).getAttr("id");
  }

  /** The row of a node. */
  private static String row(String szHtml, TreeNode node) {
    // Finds the node's mxid attribute, then searches backwards from it for the opening of its row.
    // If the node has no row, both searches give -1 and substring throws.
    int i = szHtml.lastIndexOf("<tr", szHtml.indexOf(" mxid='" + id(node) + "'"));
    return szHtml.substring(i, szHtml.indexOf("</tr>", i));
  }

  /** The number of nodes below the root whose row holds the given text. */
  private int rowsWith(String szHtml, String szPart) {
    int n = 0;
    for (Object node : m_nodes) {
      // Each node adds one or zero, so a row counts once however often the text occurs in it.
      n += row(szHtml, (TreeNode) node).contains(szPart) ? 1 : 0;
    }
    return n;
  }

  private String expand(String szId, boolean bExpanded) throws IOException {
    // Concatenating with an empty string sends the boolean as the text "true" or "false".
    return answer("MxTreeTableExpansion", "true", "treetable", "TT", "id", szId, "expanded", "" + bExpanded);
  }

  private String select(String szId, boolean bSelected) throws IOException {
    return answer("MxTreeTableSelection", "true", "treetable", "TT", "id", szId, "selected", "" + bSelected);
  }

  @Test
  public void renderHasARowPerNodeWithCollapsedChildrenHiddenAndTheExpansionButtons() throws IOException {
    Out out = new Out();
    m_view.dumpExpansionButtons(out);
    m_view.dumpWholeTreeTable(out);
    String html = out.toString();
    int nNodes = m_nodes.size();
    // One mxid per node means every node below the root has a row, whether shown or hidden.
    assertEquals(nNodes, count(html, " mxid='"));
    // With nothing expanded, only the root's direct children are visible and every deeper row is
    // hidden.
    assertEquals(m_root.getChildCount(), nNodes - rowsWith(html, "display:none"));
    assertTrue(html.contains("</th><th>Name</th><th>Data 1</th><th>Data 2</th></tr></thead>"));
    assertTrue(html.contains("id='ID_EXPAND_TT'"));
    assertTrue(html.contains("onclick='javascript:MxTreeTableCollapseAll(&#39;TT&#39;)' id='ID_COLLAPSE_TT'"));
  }

  @Test
  public void expansionMessagesShowInTheNextRefresh() throws IOException {
    TreeNode view = m_root.getChildAt(0);
    // The (?s) flag lets the lazy pattern strip script blocks spanning several lines, so an empty
    // remainder shows the expansion answer holds nothing but script.
    assertEquals("", expand(id(view), true).replaceAll("(?s)<script.*?</script>\\s*", ""));
    String html = refresh();
    assertTrue(row(html, view).contains("class='treeTableTitleRowOpen"));
    assertFalse(row(html, view.getChildAt(0)).contains("display:none"));
    // Expanding the first child leaves the third child's subtree collapsed.
    assertTrue(row(html, m_root.getChildAt(2).getChildAt(0)).contains("display:none"));

    // Expanding everything answers with a redraw at once, unlike a single node's expansion.
    assertTrue(expand("(-all-)", true).contains("o1.parentNode.innerHTML = o2.parentNode.innerHTML;"));
    assertEquals(0, rowsWith(refresh(), "display:none"));
    expand("(-all-)", false);
    // Collapsing everything brings back the starting state, where all but the top-level rows are
    // hidden.
    assertEquals(m_nodes.size() - m_root.getChildCount(), rowsWith(refresh(), "display:none"));
  }

  @Test
  public void selectionMessagesShowInTheNextRefresh() throws IOException {
    TreeNode ping = m_root.getChildAt(1);
    select(id(ping), true);
    String html = refresh();
    assertTrue(row(html, ping).contains("checked"));
    assertEquals(1, rowsWith(html, "checked"));

    // every node but the two no_selection ones gets a checked box, and so does the header
    select("(-all-)", true);
    html = refresh();
    assertEquals(m_nodes.size() - 2, rowsWith(html, "checked"));
    // Selecting everything also checks the header's box for this table.
    assertTrue(html.contains("<input checked type='CHECKBOX' tableid='TT'>"));
    select(id(ping), false);
    assertFalse(row(refresh(), ping).contains("checked"));
    select("(-all-)", false);
    assertEquals(0, rowsWith(refresh(), "checked"));
  }

  @Test
  public void selectionAnswersWithTheOnSelectionChangeCallback() throws IOException {
    m_view.setOnSelectionChange("changed");
    String szId = id(m_root.getChildAt(1));
    // The callback gets the table id, the node id and the new selection state.
    assertTrue(select(szId, true).contains("parent.changed('TT','" + szId + "',true)"));
  }

  @Test
  public void messagesForAnotherTreeTableAreLeftAlone() throws IOException {
    Out out = new Out();
    ServletRequest request = request("MxTreeTableSelection", "true", "treetable", "OTHER", "id", "(-all-)", "selected", "true");
    // A different treetable id, or none at all, makes the controller decline the message.
    assertFalse(m_controller.checkUrlForControllerMessages(request, out));
    assertFalse(m_controller.checkUrlForControllerMessages(request("MxTreeTableExpansion", "true", "id", "(-all-)", "expanded", "true"), out));
    // Declined messages write nothing, and neither the selection nor the expansion state changes.
    assertEquals("", out.toString());
    assertEquals(0, m_view.getSelectionModel().getSelectionCount());
    assertEquals(m_nodes.size() - m_root.getChildCount(), rowsWith(refresh(), "display:none"));
  }
}
