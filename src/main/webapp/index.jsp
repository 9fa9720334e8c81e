<%--
  The library's example page: every control over MxHtmlTest's data. The controllers, views and
  models live in the session, are set up on the first request, and answer the messages that the
  generated markup sends back to this page.
--%>
<%@ page contentType="text/html; charset=utf-8" trimDirectiveWhitespaces="true" import="java.io.Serializable,
    javax.swing.tree.*, com.hp.mx.html.core.*, com.hp.mx.html.menu.MxMenuView,
    com.hp.mx.html.table.*, com.hp.mx.html.tree.*, com.hp.mx.html.treetable.*" %>
<%!
  /** Serves the children of the page's load_on_demand node. */
  static class ExampleLoader implements MxTreeLoadOnDemandHandler, Serializable {
    public DefaultMutableTreeNode getChildTreeForTreeNode(String szId, DefaultMutableTreeNode node) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      for (int i = 1; i <= 3; i++) {
        root.add(new DefaultMutableTreeNode(new MxDefaultTag("Loaded " + i + " of " + MxTreeUtil.convertTreeNode(node).getAttr("label"))));
      }
      return root;
    }
  }
%>
<jsp:useBean id="test" class="com.hp.mx.html.core.MxHtmlTest" scope="session" />
<jsp:useBean id="treeController" class="com.hp.mx.html.tree.MxTreeController" scope="session" />
<jsp:useBean id="treeView" class="com.hp.mx.html.tree.MxTreeView" scope="session" />
<jsp:useBean id="tableController" class="com.hp.mx.html.table.MxTableController" scope="session" />
<jsp:useBean id="tableView" class="com.hp.mx.html.table.MxTableView2" scope="session" />
<jsp:useBean id="classicController" class="com.hp.mx.html.table.MxTableController" scope="session" />
<jsp:useBean id="classicView" class="com.hp.mx.html.table.MxTableView" scope="session" />
<jsp:useBean id="treeTableController" class="com.hp.mx.html.treetable.MxTreeTableController" scope="session" />
<jsp:useBean id="treeTableView" class="com.hp.mx.html.treetable.MxTreeTableView" scope="session" />
<jsp:useBean id="menu" class="com.hp.mx.html.menu.MxMenuView" scope="session" />
<%
  MxHtmlUtil.jspInit(request, response);
  String szUrl = request.getRequestURI();

  if (treeController.isFirstTime()) {
    TreeModel treeModel = test.getTreeModelWithLinks();
    // "For tree only" gets its children from ExampleLoader when it is expanded
    MxTreeUtil.convertTreeNode(((TreeNode) treeModel.getRoot()).getChildAt(5)).setAttr("load_on_demand", "true");
    MxTreeSelectionModel treeSelection = new MxTreeSelectionModel();
    treeSelection.setExtendedSelectionMode(MxTreeSelectionModel.MULTI_CONTAINER_SELECTION);
    treeView.setId("TREE");
    treeView.setUrlHandler(szUrl);
    treeView.setBranchPageSize(4);
    treeController.setTreeView(treeView);
    treeController.setTreeModel(treeModel);
    treeController.setExpansionModel(new MxDefaultTreeExpansionModel());
    treeController.setSelectionModel(treeSelection);
    treeController.setLoadOnDemandHandler(new ExampleLoader());
    treeController.setLocale(request.getLocale());
    MxHtmlTest.exampleTreeManipulation(treeController, treeSelection, treeModel);
  }

  if (tableController.isFirstTime()) {
    MxDefaultTableSortingModel sorting = new MxDefaultTableSortingModel();
    sorting.setTableModel(test);
    sorting.setColumnRenderer(0, test);
    sorting.setColumnHeaderRenderer(0, test);
    MxDefaultTableSelectionModel selection = new MxDefaultTableSelectionModel();
    selection.addSelectionModelListener(test);
    MxDefaultTablePagingModel paging = new MxDefaultTablePagingModel();
    paging.setThreshold(8);
    paging.setItemsPerPage(4);
    tableView.setId("TABLE");
    tableView.setUrlHandler(szUrl);
    tableView.setCaption("MxTableView2");
    tableView.setAutoUpdating(true);
    tableController.setTableView(tableView);
    tableController.setTableModel(sorting);
    tableController.setSelectionModel(selection);
    tableController.setPagingModel(paging);
    tableController.setLocale(request.getLocale());
    test.startTableThread();
  }

  if (classicController.isFirstTime()) {
    MxDefaultTableSortingModel sorting = new MxDefaultTableSortingModel();
    sorting.setTableModel(test);
    MxDefaultTablePagingModel paging = new MxDefaultTablePagingModel();
    paging.setThreshold(8);
    paging.setItemsPerPage(5);
    classicView.setId("CLASSIC");
    classicView.setUrlHandler(szUrl);
    classicController.setTableView(classicView);
    classicController.setTableModel(sorting);
    classicController.setPagingModel(paging);
    classicController.setLocale(request.getLocale());
  }

  if (treeTableController.isFirstTime()) {
    java.util.List columns = new java.util.Vector();
    columns.add("Name");
    columns.add("Data 1");
    columns.add("Data 2");
    treeTableView.setId("TREETABLE");
    treeTableView.setUrlHandler(szUrl);
    treeTableView.setColumnModel(columns);
    DefaultTreeSelectionModel treeTableSelection = new DefaultTreeSelectionModel();
    treeTableController.setTreeTableView(treeTableView);
    treeTableController.setTreeModel(MxHtmlTest.getTreeTable());
    treeTableController.setExpansionModel(new MxDefaultTreeExpansionModel());
    treeTableController.setSelectionModel(treeTableSelection);
    treeTableController.setLocale(request.getLocale());
  }

  if (menu.isFirstTime()) {
    menu.setTreeModel(test.getSmallTreeModel());
  }

  // A message for one of the controllers is answered alone, in the hidden frame that sent it
  if (treeController.checkUrlForControllerMessages(request, out)
      || tableController.checkUrlForControllerMessages(request, out)
      || classicController.checkUrlForControllerMessages(request, out)
      || treeTableController.checkUrlForControllerMessages(request, out)) {
    return;
  }

  MxTabs2 tabs2 = new MxTabs2();
  test.initTabs(request, tabs2);
  MxDefaultTagModel tabModel = new MxDefaultTagModel();
  test.initTabs(request, tabModel);
  MxTabs tabs = new MxTabs(tabModel);
  MxButtons buttons = new MxButtons();
  test.initButtons("BUTTON_", buttons);

  MxHtmlUtil.dumpDocType(out);
%>
<html>
<head>
<title>MxHtml example</title>
<%
  MxHtmlUtil.dumpHeadBegin(out);
  tabs.dumpHeadContent(out);
  MxTabs2.dumpHeadContent(out);
  MxButtons.dumpHeadContent(out);
  MxLink.dumpHeadContent(out);
  menu.dumpHeadContent(out);
  treeView.dumpHeadContent(out);
  tableView.dumpHeadContent(out);
  classicView.dumpHeadContent(out);
  treeTableView.dumpHeadContent(out);
  MxHtmlUtil.dumpHeadEnd(out);
%>
</head>
<body>
<% menu.dumpMenu(out); %>
<h2>Tabs</h2>
<% tabs.dumpTabs(out); %>
<% tabs2.dumpTabs(out); %>
<p><% test.dumpTabContent(request, out); %></p>
<h2>Buttons and link</h2>
<% buttons.dumpButtons(out); %>
<% MxLink.dumpLink(new MxDefaultTag("LINK", "Back to this page", szUrl), out); %>
<h2>Tree</h2>
<% treeView.dumpTree(out); %>
<h2>Table</h2>
<% tableView.dumpWholeTable(out); %>
<h2>Classic table</h2>
<% classicView.dumpWholeTable(out); %>
<h2>Tree table</h2>
<% treeTableView.dumpExpansionButtons(out); %>
<% treeTableView.dumpWholeTreeTable(out); %>
<script type='text/javascript'>
<% tableView.dumpOnLoadContent(out); %>
</script>
<% MxHtmlUtil.dumpBodyEnd(out); %>
</body>
</html>
