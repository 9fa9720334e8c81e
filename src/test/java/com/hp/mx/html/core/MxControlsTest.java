/*
 * Checks the HTML that the core controls write by filling their models from MxHtmlTest, capturing
 * the output in an Out buffer and matching it with count, cells or the local all helper. The tree
 * checks go through label, outline and assertSortedLevels, which read each node's tag through
 * MxTreeUtil.convertTreeNode, so tree shape and order are compared as text rather than by node
 * identity. The page-helper check swaps the servlet request and response for recorder proxies that
 * turn every call MxHtmlUtil makes into a string in one shared list, which is then compared in
 * order. Each test builds its own models and shares only m_test for example data.
 */
package com.hp.mx.html.core;

import static com.hp.mx.html.MxTestSupport.cells;
import static com.hp.mx.html.MxTestSupport.count;
import static com.hp.mx.html.MxTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.mx.html.MxTestSupport.Out;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The core controls as the example page fills them from MxHtmlTest (tabs, buttons, link), the
 * status icons, MxHtmlUtil's page helpers and MxTreeUtil's tree helpers.
 */
public class MxControlsTest {

  /**
   * Source of the example tags and trees; JUnit 4 makes a new test object for each test method, so
   * no state carries over between tests.
   */
  private final MxHtmlTest m_test = new MxHtmlTest();

  /** Every match of the regular expression's first group, in order. */
  private static List<String> all(String sz, String szRegex) {
    List<String> found = new ArrayList<String>();
    // find scans for successive matches anywhere in the text; the pattern must have a capturing
    // group, or group(1) throws.
    Matcher m = Pattern.compile(szRegex).matcher(sz);
    while (m.find()) {
      found.add(m.group(1));
    }
    return found;
  }

  /**
   * Takes Object so that TreePath components and entries of a raw List can be passed without a
   * cast at each call.
   */
  private static String label(Object node) {
    return MxTreeUtil.convertTreeNode((TreeNode) node).getAttr("label");
  }

  /** The labels below a node, each followed by its own children in brackets. */
  private static String outline(TreeNode node) {
    // Example: a root with children A (with one child x) and B gives "A[x[]]B[]", so two trees
    // with the same outline have the same labels in the same shape.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < node.getChildCount(); i++) {
      sb.append(label(node.getChildAt(i))).append('[').append(outline(node.getChildAt(i))).append(']');
    }
    return sb.toString();
  }

  private static void assertSortedLevels(TreeNode node, Collator collator) {
    List<String> labels = new ArrayList<String>();
    // The recursion runs before this level is compared, so every level of the tree must be in
    // collator order, not only the top one.
    for (int i = 0; i < node.getChildCount(); i++) {
      labels.add(label(node.getChildAt(i)));
      assertSortedLevels(node.getChildAt(i), collator);
    }
    // The copy is sorted and compared with the order as found; a label list that is already in
    // order is left unchanged by the sort.
    List<String> sorted = new ArrayList<String>(labels);
    Collections.sort(sorted, collator);
    assertEquals(sorted, labels);
  }

  /** A request or response that answers getServerName with szHost and writes each other call into calls. */
  private static <T> T recorder(Class<T> type, final String szHost, final List<String> calls) {
    return type.cast(Proxy.newProxyInstance(MxControlsTest.class.getClassLoader(), new Class[] {type},
        (proxy, method, args) -> {
          // The host is the only value the proxy answers with; every other call is recorded and
          // answered with null.
          if (method.getName().equals("getServerName")) {
            return szHost;
          }
          // Each entry is the method name followed by its arguments separated by spaces, so the
          // expected strings in the tests spell out both the call and its values.
          StringBuilder sb = new StringBuilder(method.getName());
          for (Object arg : args) {
            // A Cookie is flattened to name@domain, then path and max-age, so its settings can be
            // compared as plain text.
            if (arg instanceof Cookie) {
              Cookie c = (Cookie) arg;
              arg = c.getName() + "@" + c.getDomain() + c.getPath() + " max-age " + c.getMaxAge();
            }
            sb.append(' ').append(arg);
          }
          calls.add(sb.toString());
          return null;
        }));
  }

  @Test
  public void tabsDrawTheRequestedTabSelectedInEachStyle() throws IOException {
    MxDefaultTagModel model = new MxDefaultTagModel();
    m_test.initTabs(request("selection", "CONFIG"), model);
    Out out = new Out();
    new MxTabs(model).dumpTabs(out);
    String html = out.toString();
    // One cell has the selected class suffix 1 and four have suffix 0, so there are five tabs and
    // only CONFIG, the requested one, is drawn selected.
    assertEquals(1, count(html, "class='smc-cell-1'"));
    assertEquals(4, count(html, "class='smc-cell-0'"));
    assertTrue(html.contains("<td nowrap class='smc-cell-1'><a href='/index.jsp?selection=CONFIG' class='smc-label-1'>&nbsp;Configuration&nbsp;</a>"));
    // caps and joins: first off, off-off, off-on, on-off, off-off, last off
    assertEquals(Arrays.asList("F0a", "M00a", "M01a", "M10a", "M00a", "L0a", "spacer"),
        all(html, "src='/mxhtml/images/(\\w+)\\.gif'"));

    // clear empties the same buffer, so each style is checked against its own output only; the
    // model keeps its CONFIG selection.
    out.clear();
    new MxTabs(model, "plain").dumpTabs(out);
    assertTrue(out.toString().contains("<td nowrap class='tab-cell-1'><a href='/index.jsp?selection=CONFIG' class='tab-label-1'>"));
    // The plain style draws the same sequence of cap and join images, but without the trailing a,
    // and it uses tab- classes instead of smc- classes.
    assertEquals(Arrays.asList("F0", "M00", "M01", "M10", "M00", "L0", "spacer"),
        all(out.toString(), "src='/mxhtml/images/(\\w+)\\.gif'"));

    out.clear();
    new MxTabs(model, "snf2").dumpTabs(out);
    html = out.toString();
    // The snf2 style gives each cell a numbered TAB_ id, so a regular expression stands in for the
    // number.
    assertTrue(html.matches("(?s).*<td nowrap class='tab2-cell-1' id='TAB_\\d+'><a href='/index.jsp\\?selection=CONFIG' class='tab2-label-1'>&nbsp;Configuration&nbsp;</a>.*"));
    assertEquals(4, count(html, "class='tab2-cell-0'"));
    // The number of onmouseover handlers equals the number of unselected tabs.
    assertEquals(4, count(html, "onmouseover="));

    // no selection: the first tab is the selected one
    m_test.initTabs(request(), model);
    out.clear();
    new MxTabs(model).dumpTabs(out);
    // With no selection, the first cap image turns to its on form F1a, directly before the
    // IDENTITY cell.
    assertTrue(out.toString().contains("<td><img src='/mxhtml/images/F1a.gif'></td>\n<td nowrap class='smc-cell-1'><a href='/index.jsp?selection=IDENTITY'"));
  }

  @Test
  public void tabs2DrawTheSelectedTabOnAndTheOthersAsLinks() throws IOException {
    MxTabs2 tabs = new MxTabs2();
    m_test.initTabs(request("selection", "SUPPORT"), tabs);
    Out out = new Out();
    tabs.dumpTabs(out);
    // The selected tab is shown as plain text with no link and is followed by the bottom line div.
    assertTrue(out.toString().contains("<div class='tabOn'>Support</div>\n<div class='tabBottomLine'></div>"));
    // Each of the other four tabs links back to the page with its own selection value.
    assertEquals(4, count(out.toString(), "<div class='tabOff'><a href='/index.jsp?selection="));

    // no selection: the first tab is the selected one
    m_test.initTabs(request(), tabs);
    out.clear();
    tabs.dumpTabs(out);
    assertTrue(out.toString().startsWith("<div class='tabSet'>\n<div class='tabOn'>Identity</div>"));
  }

  @Test
  public void buttonsShowEachTagWithItsIdLabelAndState() throws IOException {
    MxButtons buttons = new MxButtons();
    m_test.initButtons("BUTTON_", buttons);
    Out out = new Out();
    buttons.dumpButtons(out);
    String html = out.toString();
    // right-aligned: drawn back to front
    assertEquals(Arrays.asList("Here&#39;s a Long Label", "Run Now", "Configure", "Remove", "Add"), cells(html, "button"));
    // Each id is the prefix given to initButtons followed by the tag's id.
    assertEquals(Arrays.asList("SUPPORT", "RUN", "CONFIG", "REMOVE", "ADD"), all(html, " id='BUTTON_(\\w+)'"));
    // Only RUN is disabled, and its onclick quotes are written as &#39;.
    assertEquals(1, count(html, " disabled "));
    assertTrue(html.contains("<button type='button' disabled class='hpButton'  onclick='alert(&#39;You selected me!&#39;)' id='BUTTON_RUN'>"));
    // Only REMOVE is wrapped as emphasized, and its target and onclick stay in the markup.
    assertEquals(1, count(html, "bEmphasized"));
    assertTrue(html.contains("<div class='bWrapperUp bEmphasized'><div><div><button type='button' class='hpButton'  target='whittle' onclick='window.open(&#39;http://www.vendor.example/&#39;)' id='BUTTON_REMOVE'>"));
    assertTrue(html.contains("<button type='submit' class='hpButton'  title='Select me!' onclick="));

    // Left alignment adds a class to the button set and draws the buttons in model order, the
    // reverse of the right-aligned order.
    buttons.setLeftAligned(true);
    out.clear();
    buttons.dumpButtons(out);
    assertTrue(out.toString().startsWith("<div class='buttonSet buttonsAreLeftAligned'>"));
    assertEquals(Arrays.asList("ADD", "REMOVE", "CONFIG", "RUN", "SUPPORT"), all(out.toString(), " id='BUTTON_(\\w+)'"));
  }

  @Test
  public void linkAndLinkButtonsEncodeTheUrlAndShowTheLabel() throws IOException {
    // The label and URL contain & and ', so the expected markup shows how each is written as a
    // numeric entity.
    MxTag tag = new MxDefaultTag("LINK", "Back & forth", "/index.jsp?selection=STATUS&x='1'");
    Out out = new Out();
    MxLink.dumpLink(tag, out);
    // dumpLink puts a raquo and a non-breaking space before the label and ends the anchor with a
    // newline.
    assertEquals("<a class='mxlink' href='/index.jsp?selection=STATUS&#38;x=&#39;1&#39;'>&raquo;&nbsp;Back &#38; forth</a>\n", out.toString());

    String szAnchor = "<a class='mxlink-button-text' href='/index.jsp?selection=STATUS&#38;x=&#39;1&#39;'>Back &#38; forth</a>";
    out.clear();
    MxLink.dumpButtonOnGray(tag, out);
    assertTrue(out.toString().contains(szAnchor));
    // Each button variant draws four images whose names end with its background suffix: _cccccc on
    // gray and _ffffff on white.
    assertEquals(4, count(out.toString(), "_cccccc.gif'"));
    out.clear();
    MxLink.dumpButtonOnWhite(tag, out);
    assertTrue(out.toString().contains(szAnchor));
    assertEquals(4, count(out.toString(), "_ffffff.gif'"));

    out.clear();
    // A tag built from a label alone has no URL, so the link falls back to href='#'.
    MxLink.dumpLink(new MxDefaultTag("Nowhere"), out);
    assertTrue(out.toString().startsWith("<a class='mxlink' href='#'>"));
  }

  @Test
  public void statusCodesMapToIconsAndLabelsAndIconsOrderBySeverity() {
    // Node status 5 maps to the critical icon; the bordered form differs only in the numeric
    // suffix of the image name.
    MxStatusIcon icon = MxStatusIcon.mapFromNodeStatus(5);
    assertEquals("/mxhtml/images/status_critical_13.gif", icon.getIcon());
    assertEquals("/mxhtml/images/status_critical_15.gif", icon.getIconWithBorder());
    assertEquals("Critical", icon.getLabel(Locale.ENGLISH));
    assertEquals("Disabled", MxStatusIcon.mapFromAlertStatus(9).getLabel(Locale.ENGLISH));
    // Each mapFrom method reads its own code table, so one number can map to different icons;
    // assertSame shows that the constants are returned as shared instances.
    assertSame(MxStatusIcon.MINOR, MxStatusIcon.mapFromWBEMStatus(4));
    assertEquals("/mxhtml/images/status_major_13.gif", MxStatusIcon.mapFromWBEMStatus(16).getIcon());
    assertEquals("Normal", MxStatusIcon.mapFromWBEMStatus(17).getLabel(Locale.ENGLISH));
    assertSame(MxStatusIcon.INFORMATIONAL, MxStatusIcon.mapFromAlertStatus(6));
    assertSame(MxStatusIcon.INFORMATIONAL, MxStatusIcon.mapFromWBEMStatus(19));

    List<MxStatusIcon> icons = new ArrayList<MxStatusIcon>(Arrays.asList(
        MxStatusIcon.CRITICAL, MxStatusIcon.NONE, MxStatusIcon.MINOR, MxStatusIcon.MAJOR, MxStatusIcon.NORMAL));
    // The natural order is by severity, from NONE up to CRITICAL, whatever order the list starts
    // in.
    Collections.sort(icons);
    assertEquals(Arrays.asList(MxStatusIcon.NONE, MxStatusIcon.NORMAL, MxStatusIcon.MINOR, MxStatusIcon.MAJOR,
        MxStatusIcon.CRITICAL), icons);
  }

  @Test
  public void pageHelpersSetUtf8NoStoreExpireSessionCookiesAndLinkTheIframeScript() throws IOException {
    List<String> calls = new ArrayList<String>();
    // The request and the response log into one list, so the order of calls across both objects is
    // checked too.
    HttpServletResponse response = recorder(HttpServletResponse.class, null, calls);
    MxHtmlUtil.jspInit(recorder(HttpServletRequest.class, null, calls), response);
    // jspInit makes exactly three logged calls: UTF-8 encoding, a matching content-type header and
    // no-store caching.
    assertEquals(Arrays.asList("setCharacterEncoding utf-8", "setHeader content-type text/html; charset=utf-8",
        "setHeader cache-control no-store"), calls);

    calls.clear();
    MxHtmlUtil.unfixSessionId(recorder(HttpServletRequest.class, "www.lab.example.com", calls), response);
    assertEquals(Arrays.asList("addCookie JSESSIONID@.lab.example.com/ max-age 0",
        "addCookie JSESSIONID@.example.com/ max-age 0"), calls);

    calls.clear();
    // A numeric IP address as host produces no cookie calls.
    MxHtmlUtil.unfixSessionId(recorder(HttpServletRequest.class, "127.0.0.1", calls), response);
    assertEquals(Collections.emptyList(), calls);

    Out out = new Out();
    MxHtmlUtil.dumpIframeDispose(out);
    assertTrue(out.toString().contains("src=\"" + MxHtmlUtil.JS_MxIframes + "\""));
  }

  @Test
  public void treeUtilSortsClonesSelectsFindsAndBoldsTrees() throws Exception {
    TreeModel model = MxHtmlTest.getTreeTable();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    // The copy hangs below a new root; its outline matches the original's, but its leaves are
    // separate nodes, so sorting the original later leaves the copy as it was.
    DefaultMutableTreeNode copy = MxTreeUtil.cloneTree(root, new DefaultMutableTreeNode("copy"));
    String szOutline = outline(root);
    assertEquals(szOutline, outline(copy));
    assertNotSame(root.getLastLeaf(), copy.getLastLeaf());

    // sortTree reorders the tree in place at every level; the outline length stays the same
    // because only the order changes, while the copy keeps the old order.
    MxTreeUtil.sortTree(root, Locale.ENGLISH);
    assertSortedLevels(root, Collator.getInstance(Locale.ENGLISH));
    assertEquals("For tree only", label(root.getFirstChild()));
    assertEquals(szOutline.length(), outline(root).length());
    assertEquals(szOutline, outline(copy));

    DefaultTreeSelectionModel selection = new DefaultTreeSelectionModel();
    // A new selection model has nothing selected.
    assertFalse(MxTreeUtil.areAllNodesSelected(root, selection));
    MxTreeUtil.selectAllSelectable(root, selection);
    // This holds even though the Grid node on the path below stays unselected, so
    // areAllNodesSelected only looks at nodes that selectAllSelectable selects.
    assertTrue(MxTreeUtil.areAllNodesSelected(root, selection));
    // The path to the node with id poison runs from the root through Grid and Grid to Power On.
    TreePath path = MxTreeUtil.getPathFromId(model, "poison");
    assertEquals(Arrays.asList("Grid", "Grid", "Power On"),
        Arrays.asList(label(path.getPathComponent(1)), label(path.getPathComponent(2)), label(path.getLastPathComponent())));
    assertFalse(MxTreeUtil.isNodeSelected((TreeNode) path.getPathComponent(1), selection));
    // An id that no node has gives null.
    assertNull(MxTreeUtil.getPathFromId(model, "no such id"));
    // Removing one selected path is enough to make the all-selected check fail.
    selection.removeSelectionPath(path);
    assertFalse(MxTreeUtil.areAllNodesSelected(root, selection));

    TreeModel menu = m_test.getSmallTreeModel();
    // propagateBoldMenus changes the tags in the menu model itself: afterwards the third child of
    // the second top item is bold, while that item and the first top item are not.
    MxTreeUtil.propagateBoldMenus(menu);
    TreeNode menuRoot = (TreeNode) menu.getRoot();
    TreeNode grid = menuRoot.getChildAt(1);
    assertTrue(MxHtmlUtil.isTagFlagSet(MxTreeUtil.convertTreeNode(grid.getChildAt(2)), "bold"));
    assertFalse(MxHtmlUtil.isTagFlagSet(MxTreeUtil.convertTreeNode(grid), "bold"));
    assertFalse(MxHtmlUtil.isTagFlagSet(MxTreeUtil.convertTreeNode(menuRoot.getChildAt(0)), "bold"));

    DefaultMutableTreeNode parent = new DefaultMutableTreeNode(new MxDefaultTag("no id"));
    for (String szLabel : new String[] {"b", "c", "a"}) {
      parent.add(new DefaultMutableTreeNode(new MxDefaultTag(szLabel)));
    }
    List children = Collections.list(parent.children());
    // sortNodeListByName sorts the list it is given; the list is a copy, so the parent's children
    // keep their order.
    MxTreeUtil.sortNodeListByName(children, Locale.ENGLISH);
    assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(label(children.get(0)), label(children.get(1)), label(children.get(2))));
    // Each comparator equals only itself, and never a new instance of its own class or null.
    for (Class<?> type : Arrays.asList(MxTreeNodeComparator.class, MxTreeNodeDepthComparator.class,
                                       MxTreeNodeParentComparator.class, MxTreeViewNodeComparator.class)) {
      Object comparator = type.newInstance();
      assertTrue(comparator.equals(comparator));
      assertFalse(comparator.equals(type.newInstance()) || comparator.equals(null));
    }
  }
}
