/*
 * Supplies sample data for HTML widgets: it serves as a five-column table model, renders table
 * cells and headers as MxTag objects, builds several example tree models, fills tab and button tag
 * models, and can keep changing its rows from a background thread. m_cols and m_data hold the
 * table and back getColumnCount, getRowCount and getValueAt; initTable fills them and
 * makeRandomChange edits them, firing the matching AbstractTableModel event after each edit. Every
 * random value comes from the single static Random. initTabs must run before dumpTabContent, which
 * reads m_tabs, and startTableThread must run before stopTableThread, which interrupts the thread
 * it created.
 */
package com.hp.mx.html.core;

import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.html.tree.MxTreeController;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <code>MxHtmlTest</code> is for testing.
 */
public class MxHtmlTest extends AbstractTableModel implements ListSelectionListener, MxTableCellRenderer {

	/**
	 * Row count asked of the last initTable call; makeRandomChange case 3 passes it back to
	 * initTable to rebuild a table of the same size.
	 */
	protected int m_nDataSize = 10;
	/**
	 * Tab model stored by initTabs and null until then; dumpTabContent reads its selection id, so
	 * it needs initTabs to have run first.
	 */
	protected MxTagModel m_tabs = null;
	/**
	 * Button model handed to initButtons, which clears it before adding its own entries.
	 */
	protected MxTagModel m_buttons;
	/**
	 * Column names by index, read by getColumnName; initTable always adds five, and every row it
	 * builds has five cells to match.
	 */
	protected List m_cols;
	/**
	 * Rows in display order, each a List of cell values in column order; getValueAt indexes the
	 * row first, then the column.
	 */
	protected List m_data;

        /**
         * Worker created by startTableThread; transient so serializing the model, which
         * AbstractTableModel allows, leaves out the running thread.
         */
        protected transient Thread m_tableThread;
        /**
         * Checked by the worker before each change; stopTableThread sets it and startTableThread
         * clears it.
         */
        protected transient boolean m_bStopping;

        /**
         * Shared by all static and instance methods; most draws take Math.abs(nextInt()) modulo a
         * bound to choose a value or a branch.
         */
        protected static Random random = new Random();

	/**
	 * The lists must exist before initTable, which clears them; initTable(10) then builds the two
	 * fixed rows plus eight generated ones.
	 */
	public MxHtmlTest () {
		m_buttons = null;
		m_cols = new Vector();
		m_data = new Vector();
		m_tableThread = null;
		m_bStopping = false;

		initTable(10);
	}

	/**
	 * Appends a node holding cInfo as its user object after parent's current last child, because
	 * the insert index equals getChildCount. The new node is returned so callers can hang further
	 * children under it.
	 */
	protected static DefaultMutableTreeNode addChild (MxTag cInfo, MutableTreeNode parent) {
		DefaultMutableTreeNode node;
		int n;

                node = new DefaultMutableTreeNode(cInfo);
                n = parent.getChildCount();
                parent.insert(node, n);

		return node;

	}

	/**
	 * Before appending, stores a two-entry list of MxDefaultTag values under "tree_table_data",
	 * each label ending in a random number from the shared Random. getTreeTable builds every node
	 * this way, so each tree-table row carries its own column data.
	 */
	protected static DefaultMutableTreeNode addChildList (MxTag cInfo, MutableTreeNode parent) {
		List tableData = new Vector();
		tableData.add(new MxDefaultTag("Phlebology " + Math.abs(random.nextInt()) % 1000));
		tableData.add(new MxDefaultTag("arugula " + Math.abs(random.nextInt()) % 1000));
		cInfo.setAttr("tree_table_data", tableData);
		return addChild(cInfo, parent);
	}

	/**
	 * Writes the body text for the selected tab by comparing the selection id with the five ids
	 * initTabs registers; an id that matches none of them writes nothing.
	 */
	public void dumpTabContent (HttpServletRequest request, JspWriter out) throws IOException {
		if (m_tabs.getMxTagSelectionId().equals("IDENTITY")) {
			// The link goes back to the same request URI with selection=STATUS, which initTabs
			// reads as the selection on the next request.
			out.print("I <a href='" + request.getRequestURI() + "?selection=STATUS'>link</a>, therefore I am.");
		}
		if (m_tabs.getMxTagSelectionId().equals("STATUS")) {
			out.print("I am an icon -- a status symbol, if you will.");
		}
		if (m_tabs.getMxTagSelectionId().equals("CONFIG")) {
			out.print("Those who have knowledge of the natural way do not train themselves in cunning, " +
				"whilst those who use cunning to rule their lives, and the lives of others, are not knowledgeable " +
				"of the Tao, nor of natural happiness.");
		}
		if (m_tabs.getMxTagSelectionId().equals("REPORTS")) {
			out.print("Wealth is the parent of luxury and indolence, and poverty of meanness and viciousness, " +
				"and both of discontent.");
		}
		if (m_tabs.getMxTagSelectionId().equals("SUPPORT")) {
			out.print("If you would be a real seeker after truth, you must at least once in your " +
				"life doubt, as far as possible, all things.");
		}
	}

	/**
	 * Expands the tree down to the node whose id is ID_PREOPEN, looks up its path in cMdl and adds
	 * that path to the selection. In initTree and getTreeTable that id sits on the last
	 * "Reboot..." node under the nested Grid.
	 */
	public static void exampleTreeManipulation (MxTreeController cTree, TreeSelectionModel cSel, TreeModel cMdl) {
		TreePath cPath;

		// Add to the selection...
		// this will fire off the listener
		cTree.expandPathToId("ID_PREOPEN");
		cPath = MxTreeUtil.getPathFromId(cMdl, "ID_PREOPEN");
		cSel.addSelectionPath(cPath);
	}

	/**
	 * Renderer callback. A col of -1 marks a row header: a random status tag labelled "Cell " plus
	 * the row. Otherwise a row of -1 gives a fixed header label, and any other cell wraps the
	 * model value in an li element with html set to "true". The column is tested first, so row -1
	 * with col -1 still yields a status tag. bInactiveContent prefixes "[P]": row 3, col 2,
	 * inactive gives "<li>[P]" + value + "</li>".
	 */
	public MxTag getAsMxTag(TableModel cMdl, int row, int col, boolean bInactiveContent) {
		MxTag cInfo;
		String szTest;

		szTest = (bInactiveContent ? "[P]" : "");

		if (col == -1) {
			cInfo = getRandomStatusImg();
			cInfo.setAttr("label", szTest + "Cell " + row);

		} else {

			cInfo = new MxDefaultTag();
			cInfo.setAttr("html", "true");
			if (row == -1)
				cInfo.setAttr("label", szTest + "Very <i>Special</i> Header");
			else
				cInfo.setAttr("label",
					"<li>" + szTest + cMdl.getValueAt(row, col) + "</li>"
					);
		}

		return cInfo;
	}

	public int getColumnCount () {
		return m_cols.size();
	}

	public String getColumnName (int iCol) {
		return (String)m_cols.get(iCol);
	}

	/**
	 * Draws n for one of nine icons and stores it as "sort-key", so sorting by this column orders
	 * rows by icon index; n = 5 gives WARNING with key 5. A value outside 0 to 8 falls to the
	 * default UNKNOWN. On a second, independent coin flip the tag also gets a "url".
	 */
	public static MxTag getRandomStatusImg() {
		MxTag cInfo = new MxDefaultTag();
		int n = Math.abs(random.nextInt()) % 9;
		cInfo.setAttr("sort-key", new Integer(n));
		if (Math.abs(random.nextInt()) % 2 == 0)
			// put in a rather unsafe URL for testing purposes
			cInfo.setAttr("url", "javascript:alert(1)");

		MxStatusIcon cIcon;
		switch (n) {
			case 0: cIcon = MxStatusIcon.TRANSPARENT; break;
			case 1: cIcon = MxStatusIcon.INFORMATIONAL; break;
			case 2: cIcon = MxStatusIcon.UNKNOWN; break;
			case 3: cIcon = MxStatusIcon.DISABLED; break;
			case 4: cIcon = MxStatusIcon.NORMAL; break;
			case 5: cIcon = MxStatusIcon.WARNING; break;
			case 6: cIcon = MxStatusIcon.MINOR; break;
			case 7: cIcon = MxStatusIcon.MAJOR; break;
			case 8: cIcon = MxStatusIcon.CRITICAL; break;
			default: cIcon = MxStatusIcon.UNKNOWN; break;
		}

		// Image and tooltip both come from the chosen icon, so they always describe the same
		// status.
		cInfo.setAttr("img", cIcon.getIcon());
		cInfo.setAttr("title", cIcon.getLabel(null) );

		return cInfo;
	}

	public int getRowCount () {
		return m_data.size();
	}

	/**
	 * The root holds the plain string "root", not an MxTag. Under it sit Power, with three
	 * children the last of which is disabled, and Grid, which has its own nested Grid. The nested
	 * Grid has four children, including a separator and the node with id "poison" that testTree
	 * looks up.
	 */
	public TreeModel getSmallTreeModel () {
		MutableTreeNode n1, n2;
		TreeModel cMdl;
		MxTag cInfo;

		n1 = new DefaultMutableTreeNode("root");
		cMdl = new DefaultTreeModel(n1);

		cInfo = new MxDefaultTag("Power");
		cInfo.setAttr("title", "I've got the power");
		n2 = addChild(cInfo, n1);

		cInfo = new MxDefaultTag("Power On");
		cInfo.setAttr("title", "Popup");
		cInfo.setAttr("target", "_blank");
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag("Power Off");
		cInfo.setAttr("title", "Click here, if you dare!");
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag("Reboot...");
		cInfo.setAttr("title", "this node is disabled");
		cInfo.setAttr("disabled", "true");
		addChild(cInfo, n2);


		cInfo = new MxDefaultTag("Grid");
		n2 = addChild(cInfo, n1);

			cInfo = new MxDefaultTag("Power On");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Power Off");
			cInfo.setAttr("title", "Click here, if you dare!");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Grid");
			MutableTreeNode n3a = addChild(cInfo, n2);

				cInfo = new MxDefaultTag("Power On");
				cInfo.setAttr("bold", "true");
				cInfo.setAttr("id", "poison");
				addChild(cInfo, n3a);

				cInfo = new MxDefaultTag("Power Off");
				cInfo.setAttr("title", "Click here, if you dare!");
				addChild(cInfo, n3a);

				cInfo = new MxDefaultTag();
				cInfo.setAttr("separator", "true");
				addChild(cInfo, n3a);

				cInfo = new MxDefaultTag("Reboot...");
				cInfo.setAttr("title", "'test' \"test\" <test>");
				addChild(cInfo, n3a);

			cInfo = new MxDefaultTag("Reboot...");
			addChild(cInfo, n2);

		return cMdl;

	}

	/**
	 * Same tree as getTreeModelWithoutLinks except that most nodes also get a "url".
	 */
	public TreeModel getTreeModelWithLinks () {
		return initTree(true);
	}

	/**
	 * Only the "url" attributes differ from the linked tree; titles, targets, ids, separators and
	 * disabled flags are the same in both.
	 */
	public TreeModel getTreeModelWithoutLinks () {
		return initTree(false);
	}

	/**
	 * Follows the node order of initTree(true) without its separators, but builds every non-root
	 * node with addChildList, so each carries column data. It also adds attributes initTree lacks:
	 * DOM attributes on the first node, "no_selection" on both Grid nodes and "disabled_branch" on
	 * one child of the outer Grid.
	 */
	public static TreeModel getTreeTable () {
		MutableTreeNode n1, n2, n3;
		TreeModel cMdl;
		MxTag cInfo;

		n1 = new DefaultMutableTreeNode("root");
		cMdl = new DefaultTreeModel(n1);

                cInfo = new MxDefaultTag("View (gpq testing testing)");
                cInfo.setAttr("url", "http://www.vendor.example/");
		cInfo.setAttr("target", "BLAH_BLAH");
                cInfo.setDomAttr("Jack", "Sprat");
                cInfo.setDomAttr("value", "Vendor 'Home' \"Page\"");
		n2 = addChildList(cInfo, n1);

                cInfo = new MxDefaultTag("View Properties");
                cInfo.setAttr("url", "http://www.vendor.example/");
		addChildList(cInfo, n2);

		cInfo = new MxDefaultTag(
			"<img align=\"absbottom\" src=\"../images/status_critical_sm_dk.gif\" border=\"0\">&nbsp;View Status"
			);
	  	// Only the first of the two identical View Status nodes sets html, so the same markup
	  	// label appears once with the flag and once without it.
	  	cInfo.setAttr("html", "true");
		cInfo.setAttr("url", "http://www.yahoo.com/");
		addChildList(cInfo, n2);

		cInfo = new MxDefaultTag(
			"<img align=\"absbottom\" src=\"../images/status_critical_sm_dk.gif\" border=\"0\">&nbsp;View Status"
			);
		cInfo.setAttr("url", "http://www.yahoo.com/");
		addChildList(cInfo, n2);

		cInfo = new MxDefaultTag("View Alerts");
		cInfo.setAttr("img", "../images/status_critical_sm_dk.gif");
		cInfo.setAttr("url", "http://www.google.com/");
		addChildList(cInfo, n2);

		cInfo = new MxDefaultTag("Ping");
		cInfo.setAttr("url", "http://www.vendor.example/");
		cInfo.setAttr("target", "_blank");
		addChildList(cInfo, n1);

		cInfo = new MxDefaultTag("Power");
		cInfo.setAttr("title", "I've got the power");
		n2 = addChildList(cInfo, n1);

			cInfo = new MxDefaultTag("Power On");
			cInfo.setAttr("url", "http://www.google.com/");
			cInfo.setAttr("title", "Popup");
			cInfo.setAttr("target", "_blank");
			addChildList(cInfo, n2);

			cInfo = new MxDefaultTag("Power Off");
			cInfo.setAttr("url", "http://www.google.com/");
			cInfo.setAttr("title", "Click here, if you dare!");
			addChildList(cInfo, n2);

			cInfo = new MxDefaultTag("Reboot...");
			cInfo.setAttr("url", "http://www.google.com/");
			cInfo.setAttr("title", "this node is disabled");
			cInfo.setAttr("disabled", "true");
			addChildList(cInfo, n2);

		cInfo = new MxDefaultTag("Grid");
		cInfo.setAttr("no_selection", "true");
		n2 = addChildList(cInfo, n1);

			cInfo = new MxDefaultTag("Power On");
			cInfo.setAttr("url", "javascript:alert('hello')");
			cInfo.setAttr("title", "JavaScript");
			addChildList(cInfo, n2);

			cInfo = new MxDefaultTag("Power Off");
			cInfo.setAttr("url", "http://www.google.com/");
			cInfo.setAttr("title", "Click here, if you dare!");
			addChildList(cInfo, n2);

                        cInfo = new MxDefaultTag("Grid");
			cInfo.setAttr("no_selection", "true");
			n3 = addChildList(cInfo, n2);

				cInfo = new MxDefaultTag("Power On");
				cInfo.setAttr("url", "http://www.google.com/");
				cInfo.setAttr("bold", "true");
				cInfo.setAttr("id", "poison");
				addChildList(cInfo, n3);

				cInfo = new MxDefaultTag("Power Off");
				cInfo.setAttr("url", "http://www.google.com/");
				cInfo.setAttr("title", "Click here, if you dare!");
				addChildList(cInfo, n3);

				cInfo = new MxDefaultTag("Reboot...");
				cInfo.setAttr("id", "ID_PREOPEN");
				cInfo.setAttr("url", "http://www.google.com/");
				cInfo.setAttr("title", "'test' \"test\" <test>");
				addChildList(cInfo, n3);

			cInfo = new MxDefaultTag("You must be gridding");
			cInfo.setAttr("disabled_branch", "true");
			addChildList(cInfo, n2);

			cInfo = new MxDefaultTag("Reboot...");
			cInfo.setAttr("url", "http://www.google.com/");
			addChildList(cInfo, n2);

		cInfo = new MxDefaultTag("For tree only");
		n2 = addChildList(cInfo, n1);

			cInfo = new MxDefaultTag("Test #1");
			cInfo.setAttr("title", "This does nothing");
			addChildList(cInfo, n2);

			cInfo = new MxDefaultTag("Test #2");
			cInfo.setAttr("title", "This does nothing");
			addChildList(cInfo, n2);

		return cMdl;
	}

	/**
	 * Goes through the row List first and then the column, so getValueAt(3, 2) returns the third
	 * cell of the fourth row.
	 */
	public Object getValueAt (int iRow, int iCol) {
		List cRow;
		cRow = (List)m_data.get(iRow);
		return cRow.get(iCol);
	}

	/**
	 * Clears the model and then adds five buttons whose ids are szId plus a suffix. "Configure" is
	 * built from a label alone, so its id is given afterwards as an "id" attribute. The selection
	 * is set last, to the REMOVE button, once that tag exists.
	 */
	public void initButtons (String szId, MxTagModel cTagMdl) {
		MxTag cInfo;

		m_buttons = cTagMdl;
		m_buttons.clearMxTags();

		cInfo = m_buttons.addMxTag(new MxDefaultTag(szId + "ADD", "Add", "alert('You selected me!')"));
		cInfo.setAttr("title", "Select me!");
		cInfo.setAttr("type", "submit");

		cInfo = m_buttons.addMxTag(new MxDefaultTag(szId + "REMOVE", "Remove", "window.open('http://www.vendor.example/')"));
		cInfo.setAttr("target", "whittle");

		cInfo = m_buttons.addMxTag(new MxDefaultTag("Configure"));
		cInfo.setAttr("id", szId + "CONFIG");

		cInfo = m_buttons.addMxTag(new MxDefaultTag(szId + "RUN", "Run Now", "alert('You selected me!')"));
		cInfo.setAttr("disabled", "true");

		cInfo = m_buttons.addMxTag(new MxDefaultTag(szId + "SUPPORT", "Here's a Long Label", "alert('You selected me!')"));
		cInfo.setAttr("title", "I am a tool tip. Hear me roar.");

		m_buttons.setMxTagSelectionId(szId + "REMOVE");
	}

	/**
	 * Resets the five column names and rebuilds the rows. nDataSize 0 leaves no rows and 1 keeps
	 * only the first fixed row. Any other value gives both fixed rows plus generated rows numbered
	 * 2 to nDataSize-1; 5 gives Syzygy 2, 3 and 4. A negative size skips the loop and leaves just
	 * the two fixed rows.
	 */
	public void initTable (int nDataSize) {
		List cRow;
		MxTag cValue;

		m_nDataSize = nDataSize;
		m_cols.clear();
		m_cols.add("Column 0");
		m_cols.add("Status");
		m_cols.add("Column 1 (truly, indeed)");
		m_cols.add("Column 2");
		m_cols.add("Column 3");
		m_data.clear();

		// Columns are already set here, so an empty table still reports five columns.
		if (nDataSize == 0)
			return;

		//---------------------------------------------------------
		cRow = new Vector();
		// The first row mixes plain strings with MxTag cells, and column 1 holds a random status
		// tag as it does in every row.
		cRow.add("pêché");
		cRow.add(getRandomStatusImg());
		cRow.add("<Contents 1>");

		// This cell carries an image, a tooltip and vertical alignment, but not html, unlike the
		// next cell.
		cValue = new MxDefaultTag("<b>Contents 2</b>");
		cValue.setAttr("img", "../images/status_critical_sm_dk.gif");
		cValue.setAttr("title", "This intentionally <leaves> the HTML tags visible");
		cValue.setAttr("valign", "top");
		cRow.add(cValue);

		cValue = new MxDefaultTag("<b>Contents 3</b><br>Double line");
		cValue.setAttr("html", "true");
		cValue.setAttr("title", "Vendor 'Home' <blah> \"Page\"");
		cRow.add(cValue);
		m_data.add(cRow);

		if (nDataSize == 1)
			return;

		//---------------------------------------------------------
		cRow = new Vector();

		// In the second row the first cell is itself a tag with a url and target instead of a
		// plain string.
		cValue = new MxDefaultTag("pêche");
		cValue.setAttr("url", "http://www.vendor.example/");
		cValue.setAttr("target", "MY_TARGET");
		cRow.add(cValue);
		cRow.add(getRandomStatusImg());
		cRow.add("<html><i>Special</i> Contents 1</html>");
		cValue = new MxDefaultTag("Contents 2");
		cValue.setAttr("url", "javascript:alert(\"<Wow>!\")");
		cRow.add(cValue);
		cRow.add("antidisestablishmentarianism Contents 3");
		m_data.add(cRow);

		if (nDataSize == 2)
			return;

		//---------------------------------------------------------
		for (int i=2; i<nDataSize; i++) {
			cRow = new Vector();
			cRow.add("Syzygy " + i);
			cRow.add(getRandomStatusImg());

			// small or large integer...
			if (Math.abs(random.nextInt()) % 2 == 0)
				cRow.add(new Integer(Math.abs(random.nextInt()) % 100));
			else
				cRow.add(new Integer(Math.abs(random.nextInt()) % 1000));

			// align right
			if (Math.abs(random.nextInt()) % 2 == 0)
				cValue = new MxDefaultTag("Shiv  " + i + " ");
			else
				cValue = new MxDefaultTag("shiv" + " " + i);
			cValue.setAttr("align", "right");
			cRow.add(cValue);

			// actually some empty cells, and the occasional double
			if (Math.abs(random.nextInt()) % 4 == 0)
				cRow.add("");
			else if (Math.abs(random.nextInt()) % 2 == 0)
				cRow.add(new Double(Math.abs(random.nextInt()) % 100 + Math.abs(random.nextInt()) % 10000 / 10000.0));
			else
				cRow.add(new Double(Math.abs(random.nextInt()) % 1000));

			m_data.add(cRow);
		}
	}

	/**
	 * Clears the model and adds five tabs, each linking to the request URI with selection set to
	 * its own id. It then selects the tab named by the request's "selection" parameter, which is
	 * null when the parameter is absent.
	 */
	public void initTabs (HttpServletRequest request, MxTagModel cTagMdl) {
		MxTag cInfo;

		m_tabs = cTagMdl;
		m_tabs.clearMxTags();

		cInfo = m_tabs.addMxTag(new MxDefaultTag("IDENTITY", "Identity", request.getRequestURI() + "?selection=IDENTITY"));
		cInfo.setAttr("title", "Select me!");

		// The Status tab's label is raw img markup, and the tab sets html to "true".
		String szLabel = "<img align=\"absbottom\" src=\"../images/status_critical_sm_dk.gif\" border=\"0\">&nbsp;Status";
		cInfo = m_tabs.addMxTag(new MxDefaultTag("STATUS", szLabel, request.getRequestURI() + "?selection=STATUS"));
		cInfo.setAttr("html", "true");

		m_tabs.addMxTag(new MxDefaultTag("CONFIG", "Configuration", request.getRequestURI() + "?selection=CONFIG"));

		cInfo = m_tabs.addMxTag(new MxDefaultTag("REPORTS", "Reports", request.getRequestURI() + "?selection=REPORTS"));
		// REPORTS is added but marked disabled; dumpTabContent still has text for its id.
		cInfo.setAttr("disabled", "true");

		cInfo = m_tabs.addMxTag(new MxDefaultTag("SUPPORT", "Support", request.getRequestURI() + "?selection=SUPPORT"));
		cInfo.setAttr("title", "I am a tool tip. Hear me roar.");

		m_tabs.setMxTagSelectionId(request.getParameter("selection"));
	}

	/**
	 * Builds the tree behind both public tree getters. bLinks only decides whether most nodes get
	 * a "url"; the first "View" node gets one either way. The root's children are View, Ping, a
	 * separator, Power, Grid and "For tree only". The nested Grid holds the nodes with ids
	 * "poison" and "ID_PREOPEN".
	 */
	protected static TreeModel initTree (boolean bLinks) {
		MutableTreeNode n1, n2, n3;
		TreeModel cMdl;
		MxTag cInfo;

		n1 = new DefaultMutableTreeNode("root");
		cMdl = new DefaultTreeModel(n1);

		cInfo = new MxDefaultTag("View (gpq testing testing)");
		cInfo.setAttr("url", "http://www.vendor.example/");
		cInfo.setAttr("target", "BLAH_BLAH");
		n2 = addChild(cInfo, n1);

		cInfo = new MxDefaultTag("View Properties");
		if (bLinks) {
			cInfo.setAttr("url", "http://www.vendor.example/");
		}
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag(
			"<img align=\"absbottom\" src=\"../images/status_critical_sm_dk.gif\" border=\"0\">&nbsp;View Status"
			);
	  	cInfo.setAttr("html", "true");
		if (bLinks) {
			cInfo.setAttr("url", "http://www.yahoo.com/");
		}
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag(
			"<img align=\"absbottom\" src=\"../images/status_critical_sm_dk.gif\" border=\"0\">&nbsp;View Status"
			);
		if (bLinks) {
			cInfo.setAttr("url", "http://www.yahoo.com/");
		}
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag();
		cInfo.setAttr("separator", "true");
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag("View Alerts");
		cInfo.setAttr("img", "../images/status_critical_sm_dk.gif");
		if (bLinks) {
			cInfo.setAttr("url", "http://www.google.com/");
		}
		addChild(cInfo, n2);

		cInfo = new MxDefaultTag("Ping");
		if (bLinks) {
			cInfo.setAttr("url", "http://www.vendor.example/");
		}
		cInfo.setAttr("target", "_blank");
		addChild(cInfo, n1);

		cInfo = new MxDefaultTag();
		cInfo.setAttr("separator", "true");
		addChild(cInfo, n1);

		cInfo = new MxDefaultTag("Power");
		cInfo.setAttr("title", "I've got the power");
		n2 = addChild(cInfo, n1);

			cInfo = new MxDefaultTag("Power On");
			if (bLinks) {
				cInfo.setAttr("url", "http://www.google.com/");
			}
			cInfo.setAttr("title", "Popup");
			cInfo.setAttr("target", "_blank");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Power Off");
			if (bLinks) {
				cInfo.setAttr("url", "http://www.google.com/");
			}
			cInfo.setAttr("title", "Click here, if you dare!");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Reboot...");
			if (bLinks) {
				cInfo.setAttr("url", "http://www.google.com/");
			}
			cInfo.setAttr("title", "this node is disabled");
			cInfo.setAttr("disabled", "true");
			addChild(cInfo, n2);

		cInfo = new MxDefaultTag("Grid");
		n2 = addChild(cInfo, n1);

			cInfo = new MxDefaultTag("Power On");
			if (bLinks) {
				cInfo.setAttr("url", "javascript:alert('hello')");
			}
			cInfo.setAttr("title", "JavaScript");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Power Off");
			if (bLinks) {
				cInfo.setAttr("url", "http://www.google.com/");
			}
			cInfo.setAttr("title", "Click here, if you dare!");
			addChild(cInfo, n2);

                        cInfo = new MxDefaultTag("Grid");
			n3 = addChild(cInfo, n2);

				cInfo = new MxDefaultTag("Power On");
				if (bLinks) {
					cInfo.setAttr("url", "http://www.google.com/");
				}
				cInfo.setAttr("bold", "true");
				cInfo.setAttr("id", "poison");
				addChild(cInfo, n3);

				cInfo = new MxDefaultTag("Power Off");
				if (bLinks) {
					cInfo.setAttr("url", "http://www.google.com/");
				}
				cInfo.setAttr("title", "Click here, if you dare!");
				addChild(cInfo, n3);

				cInfo = new MxDefaultTag();
				cInfo.setAttr("separator", "true");
				addChild(cInfo, n3);

				cInfo = new MxDefaultTag("Reboot...");
				cInfo.setAttr("id", "ID_PREOPEN");
				if (bLinks) {
					cInfo.setAttr("url", "http://www.google.com/");
				}
				cInfo.setAttr("title", "'test' \"test\" <test>");
				addChild(cInfo, n3);

			cInfo = new MxDefaultTag("Reboot...");
			if (bLinks) {
				cInfo.setAttr("url", "http://www.google.com/");
			}
			addChild(cInfo, n2);

		cInfo = new MxDefaultTag("For tree only");
		n2 = addChild(cInfo, n1);

			cInfo = new MxDefaultTag("Test #1");
			cInfo.setAttr("title", "This does nothing");
			addChild(cInfo, n2);

			cInfo = new MxDefaultTag("Test #2");
			cInfo.setAttr("title", "This does nothing");
			addChild(cInfo, n2);

		return cMdl;
	}

	/**
	 * nSpecific picks the change: 0 updates, 1 deletes, 2 inserts, 3 rebuilds the table, and a
	 * negative value picks one of these at random. Values above 3 match no case and change
	 * nothing. An empty table forces an insert because there is no row to update or delete. Each
	 * change fires the matching table event so listeners refresh only the affected range.
	 */
	public void makeRandomChange (int nSpecific) {
		int todo = nSpecific, iRow;
		Vector cRow;

		if (nSpecific < 0)
			todo = Math.abs(random.nextInt()) % 4;

		iRow = 0;
		if (getRowCount() > 0) {
			iRow = Math.abs(random.nextInt()) % getRowCount();
		} else {
			todo = 2;
		}

		// The new row is built before the switch and has five cells to match the five columns;
		// only the update and insert cases use it.
		cRow = new Vector();
		cRow.add("Phlebology " + Math.abs(random.nextInt()) % 1000);
		cRow.add(getRandomStatusImg());
		cRow.add("arugula " + Math.abs(random.nextInt()) % 1000);
		cRow.add("hemiola " + Math.abs(random.nextInt()) % 1000);
		cRow.add("Rasputin " + Math.abs(random.nextInt()) % 1000);

		switch (todo) {
			case 0:
				System.out.println("updated " + iRow);
				System.out.println("  (old) " + getValueAt(iRow, 0));
				System.out.println("  (new) " + cRow.elementAt(0));

				m_data.set(iRow, cRow);
				fireTableRowsUpdated(iRow, iRow);
			break;

			case 1:
				System.out.println("deleted " + iRow);
				System.out.println("  " + getValueAt(iRow, 0));

				m_data.remove(iRow);
				fireTableRowsDeleted(iRow, iRow);
			break;

			case 2:
				// The insert position runs from 0 to the row count inclusive, so with 4 rows it is
				// 0 to 4 and 4 appends. The guard skips printing the displaced row, since no row
				// exists at the end position.
				iRow = Math.abs(random.nextInt()) % (getRowCount() + 1);
				System.out.println("inserted " + iRow);
				if (iRow < getRowCount()) {
					System.out.println("  " + getValueAt(iRow, 0));
				}
				System.out.println("  (new) " + cRow.elementAt(0));

				m_data.add(iRow, cRow);
				fireTableRowsInserted(iRow, iRow);
			break;

			case 3:
				System.out.println("whole table reset");
				// Rebuilds at the last requested size, then fires a whole-table change because
				// every row was replaced.
				initTable(m_nDataSize);
				fireTableDataChanged();
			break;
		}
	}

	/**
	 * Clears the stop flag first so a call after stopTableThread starts a loop again. The new
	 * worker calls makeRandomChange(-1) and then sleeps 9 seconds until the flag is set; an
	 * interrupted sleep is ignored and the loop checks the flag again.
	 */
	public synchronized void startTableThread () {
		m_bStopping = false;
		m_tableThread = new Thread(new Runnable() {
			public void run () {
				while (!m_bStopping) {
					makeRandomChange(-1);

					try {
						Thread.sleep(9000);
					} catch (Throwable t) {
						;
					}
				}
			}
		});

		m_tableThread.start();
	}

	/**
	 * Sets the flag and then interrupts, so a sleeping worker wakes at once and leaves at its next
	 * check instead of after the full 9 seconds. startTableThread must have run first, since
	 * m_tableThread is null until then.
	 */
	public synchronized void stopTableThread () {
		m_bStopping = true;
		m_tableThread.interrupt();
	}

	/**
	 * Calls propagateBoldMenus on the model, then looks up the node with id "poison" and prints it
	 * and its path. In the trees built here that id is on a "Power On" node under the nested Grid,
	 * the one with bold set to "true".
	 */
	protected static void testTree (TreeModel cMdl) {
		TreeNode cNode;
		TreePath cPath;

		MxTreeUtil.propagateBoldMenus(cMdl);

		cNode = MxTreeUtil.getNodeFromId(cMdl, "poison");
		System.out.println(cNode);
		cPath = MxTreeUtil.getPathFromNode(cNode);
		System.out.println(cPath);
	}
	/**
	 * Only logs the first and last index of the event; the table itself is not changed.
	 */
	public void valueChanged (ListSelectionEvent e) {
		System.out.println("ListSelectionEvent " + e.getFirstIndex() + " : " + e.getLastIndex());
	}
}
