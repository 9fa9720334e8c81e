/*
 * Renders MxHtmlTest's small tree as a menu with id M and checks the generated script against the
 * tree, once in the default markup and once in the markup that setBrowserIsIe(true) selects.
 * checkMenu walks the top-level nodes, numbered from 1, and checkItems walks every level below
 * them; a node at position i under menu number k gets number k*100+i. Each node's expected line is
 * built with String.format from its encoded label, its bold and separator flags and these numbers.
 * The node count returned is then compared with the number of constructor calls in the markup, so
 * both missing and extra items fail.
 */
package com.hp.mx.html.menu;

import static com.hp.mx.html.MxTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;
import com.hp.mx.html.core.MxHtmlTest;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.IOException;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * Draws the example page's menu, MxHtmlTest's small tree, in the default (Mozilla) markup and in
 * the IE markup: one item per node under its parent's menu, separators as separators.
 */
public class MxMenuViewTest {

  private final TreeModel m_model = new MxHtmlTest().getSmallTreeModel();
  private final MxMenuView m_menu = new MxMenuView();

  /**
   * Runs before each test method, since JUnit makes a new test object for each one.
   */
  public MxMenuViewTest() {
    m_menu.setId("M");
    m_menu.setTreeModel(m_model);
  }

  private String dump() throws IOException {
    Out out = new Out();
    m_menu.dumpMenu(out);
    return out.toString();
  }

  /**
   * Checks that each node below a menu (numbered index) is added to that menu as the item the
   * markup names (itemAdded, with the menu's number, the node's label, the item's number and the
   * label as shown, in bold for a bold node) or, for a separator, as separatorAdded; returns how
   * many nodes there were.
   */
  private static int checkItems(String szHtml, TreeNode node, int index, String itemAdded, String separatorAdded) {
    int n = 0;
    for (int i = 0; i < node.getChildCount(); i++) {
      TreeNode child = node.getChildAt(i);
      MxTag tag = MxTreeUtil.convertTreeNode(child);
      // The label is encoded the same way the menu encodes it, so quotes and angle brackets appear
      // as entities.
      String szLabel = MxHtmlUtil.encodeHtmlEntities(tag.getAttr("label"));
      String szShown = MxHtmlUtil.isTagFlagSet(tag, "bold") ? "<b>" + szLabel + "</b>" : szLabel;
      boolean bSeparator = MxHtmlUtil.isTagFlagSet(tag, "separator");
      String szAdded = bSeparator ? separatorAdded : itemAdded;
      // Format arguments: %1 is the parent's number, %2 the label, %3 the node's own number and %4
      // the label as shown; each pattern uses only the ones it needs.
      assertTrue(szAdded, szHtml.contains(String.format(szAdded, index, szLabel, index * 100 + i, szShown)));
      // Example: the child at i=3 under menu 202 gets 202*100+3 = 20203, as in
      // menuButton_202.addNode(menuButton_20203).
      n += 1 + checkItems(szHtml, child, index * 100 + i, itemAdded, separatorAdded);
    }
    return n;
  }

  private int checkMenu(String szHtml, String barItem, String itemAdded, String separatorAdded) {
    TreeNode root = (TreeNode) m_model.getRoot();
    int n = 0;
    for (int i = 0; i < root.getChildCount(); i++) {
      String szLabel = MxTreeUtil.convertTreeNode(root.getChildAt(i)).getAttr("label");
      assertTrue(szHtml.contains(String.format(barItem, i + 1, szLabel)));
      n += 1 + checkItems(szHtml, root.getChildAt(i), i + 1, itemAdded, separatorAdded);
    }
    return n;
  }

  @Test
  public void mozillaMenuHasOneItemPerNodeUnderItsParent() throws IOException {
    String html = dump();
    int n = checkMenu(html,
        "var menuButton_%1$d = new MxMenuItem('%2$s',",
        "var menuButton_%3$d = new MxMenuItem('%2$s',",
        "menuButton_%1$d.addNode(new MxMenuItem('separator', null, null, null, false,MxMenuItem.MENUTYPE_SEPARATOR));");
    // The markup has one more MxMenuItem construction than there are nodes.
    assertEquals(n, count(html, "new MxMenuItem(") - 1);
    assertTrue(html.contains("menuBar_M.addNode(menuButton_2);"));
    assertTrue(html.contains("menuButton_202.addNode(menuButton_20203);"));
    assertTrue(html.contains("var menuButton_1 = new MxMenuItem('Power','I&#39;ve got the power',null,null,false,MxMenuItem.MENUTYPE_ITEM);"));
    assertTrue(html.contains("var menuButton_202 = new MxMenuItem('Grid',null,null,null,true,MxMenuItem.MENUTYPE_ITEM);"));
    assertTrue(html.contains("var menuButton_20203 = new MxMenuItem('Reboot...','&#39;test&#39; &#34;test&#34; &#60;test&#62;',null,null,false,"));
    assertTrue(html.contains("var menuButton_100 = new MxMenuItem('Power On','Popup',null,'_blank',false,"));
  }

  @Test
  public void ieMenuHasOneItemPerNodeUnderItsParent() throws IOException {
    // In this markup a top item is built as a MenuButton and its items are added to menuButtonN,
    // with no underscore.
    m_menu.setBrowserIsIe(true);
    String html = dump();
    int n = checkMenu(html,
        "var menuButton_%1$d = new MenuButton('%2$s', menuButton%1$d);",
        "menuButton%1$d.add(tmp = new MenuItem(\"%4$s\"",
        "menuButton%1$d.add( new MenuSeparator() );");
    // Every node accounts for exactly one MenuItem, MenuButton or MenuSeparator construction.
    assertEquals(n, count(html, "new MenuItem(") + count(html, "new MenuButton(") + count(html, "new MenuSeparator("));
    assertTrue(html.contains("menuBar_M.add( menuButton_2);"));
    assertTrue(html.contains("menuButton_1.toolTip=\"I&#39;ve got the power\";"));
    assertTrue(html.contains("menuButton2.add(tmp = new MenuItem(\"<b>Grid</b>\", null, null,menuButton202) );"));
    assertTrue(html.contains("tmp.toolTip = \"&#39;test&#39; &#34;test&#34; &#60;test&#62;\";"));
    assertTrue(html.contains("menuButton1.add(tmp = new MenuItem(\"Power On\",null) );"));
  }
}
