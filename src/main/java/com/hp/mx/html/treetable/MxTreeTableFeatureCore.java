package com.hp.mx.html.treetable;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;

import javax.swing.tree.TreeNode;

import org.apache.ecs.StringElement;
import org.apache.ecs.html.Caption;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
	A feature implementation that generates the core Table structure.
*/
public class MxTreeTableFeatureCore implements MxTreeTableFeature {

	/**
	 * Added to expandable branch rows at nesting 0. Without expansion it is the whole class of any
	 * row with children.
	 */
	public final static String CSS_TOP_LEVEL = "treeTableTopLevel";

	/**
		The attribute that holds the tree node ID for a row, for easy searching.
		TR.addAttribute(DOM_MXID, value).
	 */
	public final static String DOM_MXID = "mxid";

	/**
		CSS class: At the top of the table is a row of captions (optional),
		and that row is marked with this style.
	 */
	public final static String CSS_HEAD = "captionRow";
	/**
		CSS class prefix: The first cell of nested rows and leaf rows gets
		this prefix followed by its indentation level.
	 */
	public final static String CSS_NESTING = "nested";

	/**
		CSS class: Marks a row that is not shown as a branch (when expansion is enabled).
	*/
	public final static String CSS_TREE_NODE = "contentsRow";

	/**
		ID suffix for an outer div, which we can resize to be scrollable,
		see {@link #getOuterDivId}.

		<b>Note that this is NOT a CSS class, but rather the ID of DIV
		tag -- and that, being an ID, it must be unique to the page.</b>
	*/
	public final static String DOM_SCROLLER_ID = "_scrollingTreeTableDiv";
	/**
		CSS class: Marks the div that wraps the first cell's contents of a branch row,
		when expansion is enabled.
	 */
	public final static String CSS_TITLE = "treeTitle";
	/**
		See {@link #CSS_TITLE}.  This style marks the inner div that contains
		the expand/collapse button.
	*/
	public final static String CSS_TREE_EXPANDER = "treeControl";
	/**
		CSS class: Marks a row that is titled (i.e., has an expand/contract button
		attached to the first cell),
		and that is currently contracted (i.e., hiding its children).
	 */
	public final static String CSS_CLOSED = "treeTableTitleRowClosed";
	/**
		CSS class: Marks a row that is titled (i.e., has an expand/contract button
		attached to the first cell),
		and that is currently expanded (i.e., showing all of its children).
	 */
	public final static String CSS_OPEN = "treeTableTitleRowOpen";

	/**
	 * Used for rows whose column-0 tag has the "disabled_branch" flag. This takes precedence over
	 * the open and closed classes.
	 */
	public final static String CSS_DISABLED = "treeTableTitleRowDisabled";

	/**
		CSS class: Marks the main table.
	 */
	public final static String CSS_TABLE = "treeTable";
	/**
	 * Builds the table, wrapped in the outer div, and adds it to the given element.
	 */
	@Override
	public void applyToWhole(MxTreeTableView view, StringElement whole) {
		// The table takes the view's ID. MxTreeTableFeatureSelection finds it by that ID, and the
		// copy script looks it up in both documents.
		Table t = new Table();
		t.setID(view.getId());
		t.setClass(CSS_TABLE);
		t.setBorder(0);
		t.setCellPadding(0);
		t.setCellSpacing(0);
		Div dOuter = buildOuterDiv(view);
		dOuter.addElement(t);
		// The table is attached before it is filled. Output happens only after applyToWhole
		// returns, so the caption, head and body added below still appear.
		whole.addElement(dOuter);

		if (view.getCaption() != null) {
			Caption c = new Caption();
			c.setTagText(view.getCaption());
			MxEcsUtil.applyHtmlSpecialCase(c);
			MxEcsUtil.addElement(t,c);
		}

		// Head is built before body. The selection feature later adds one cell to each, keeping
		// columns aligned.
		buildHead(view, t);

		buildBody(view, t);
	}

	/**
	 * Gets the main iteration going, over the entire table body.
	 * @param view the owner view for everything.
	 * @param t Table to add body to.
	 */
	protected static void buildBody(MxTreeTableView view, Table t) {
		TBody b = new TBody();
		t.addElement(b);
		// The root itself never gets a row. Nesting level 0 means the root's children.
		TreeNode root = (TreeNode)view.getTreeModel().getRoot();
		dumpSubtree(view, b, root, 0);
	}

	/**
	 * Builds up the column-label row at the top of the table.
	 * @param view the owner view for everything.
	 * @param t Table to add head row to.
	 */
	protected static void buildHead(MxTreeTableView view, Table t) {
		// -- Add header
		THead h = new THead();
		t.addElement(h);

		TR r = new TR();
		h.addElement(r);
		r.setClass(CSS_HEAD);
		int nCols = view.getColumnModel().size();
		for (int i = 0; i < nCols; i++) {
			TH cell = new TH();
			r.addElement(cell);
			MxEcsUtil.addElement(cell, view.convertCell(view.getColumnModel().get(i)));
		}
	}

	/**
	 * Creates the Scroller div.
	 * @param view the owner view for everything.
	 * @return the outer div, with its ID and size styles set.
	 */
	protected static Div buildOuterDiv(MxTreeTableView view) {
		Div d = new Div();
		// Example: view ID "tt1" gives "tt1_scrollingTreeTableDiv".
		d.setID(getOuterDivId(view));

		// -- We set the div size from the view, if one is given
		MxEcsUtil.addStyle(d,"overflow:visible");

		if (view.getWidth() != null) {
			MxEcsUtil.addStyle(d,"width:"+view.getWidth());
		}
		if (view.getHeight() != null) {
			MxEcsUtil.addStyle(d,"height:"+view.getHeight());
		}
		return d;
	}

	/**
	 * Figures out what the parent row ID is, for any node in the tree.
	 * This is basically the concatenation of the IDs for all node ancestors
	 * below the root node, with "_" added in between.
	 * <p>The result is pre-ceded by "tc_".</p>
	 * <p>Note that for a top-level node, this will return just "tc_".</p>
	 * @param view the view that owns everything.
	 * @param target Node in question.
	 * @return the parent ID of the target node, as described above.
	 */
	protected static String buildParentId(MxTreeTableView view, TreeNode target) {
		String szIdPath = "";
		for (;;) {
			target = target.getParent();
			// Stops before the root, so the root's ID never enters the path.
			if (target == null || target.getParent() == null) break;
			if (szIdPath.length() > 0) szIdPath = "_"+szIdPath;
			MxTag tagTarget = MxTreeTableView.getCell(target, 0);
			// Ancestors are prepended. Example: for root > A(id "a") > B(id "b") > C, C gets
			// "tc_a_b".
			szIdPath = tagTarget.getAttr("id")+szIdPath;
		}
		return "tc_"+szIdPath;
	}

	/**
	 * Iterates recursively over the subtree, dumping rows into the table body.
	 * @param view the owner view for everything.
	 * @param b Current table body to write to.
	 * @param parent Subtree parent -- which we will <i>not</i> write to the table.
	 * @param iNesting Nesting level, so we can indent appropriately.
	 */
	protected static void dumpSubtree(MxTreeTableView view, TBody b, TreeNode parent, int iNesting) {
		// Depth-first pre-order: each row is followed by all its descendants before the next
		// sibling. Rows under collapsed nodes are still emitted, only hidden.
		for (int i = 0; i < parent.getChildCount(); i++) {
			TreeNode child = parent.getChildAt(i);

			TR r = generateRow(view, child, iNesting);
			b.addElement(r);

			dumpSubtree(view, b, child, iNesting + 1);
		}
	}

	/**
	 * Generates one table row, either a tree control row or a content row,
	 * for one given node.
	 * @param view the owner view for everything.
	 * @param child node for which a row is needed.
	 * @param iNesting Nesting level, so we can indent appropriately.
	 * @return the generated row.
	 */
	protected static TR generateRow(MxTreeTableView view, TreeNode child, int iNesting) {
		TR r = new TR();
		setRowAttrs(view, child, r, iNesting);

		int nCols = view.getColumnModel().size();
		for (int i = 0; i < nCols; i++) {
			TD cell = new TD();
			r.addElement(cell);
			MxTag t = MxTreeTableView.getCell(child, i);
			// Only column 0 gets the nesting class and the node tag's DOM attributes.
			if (i == 0) {
				setCellClass(view, child, cell, iNesting);
				MxEcsUtil.copyDomAttrs(cell, t);
			}
			setCell(view, child, cell,t,i);
			view.setCellAlignment(cell,t);
		}
		return r;
	}

	/**
		Returns the designated ID for the scrolling div,
		in case anyone else needs to find it.
		@param view the view that owns everything.
		@return The absolute ID for the scrolling div.
	*/
	public static String getOuterDivId(MxTreeTableView view) {
		return view.getId() + DOM_SCROLLER_ID;
	}

	/**
	 * Answer TRUE if we have an ancestor currently collapsed.
	 * @param view the owner view for everything.
	 * @param target Node in question.
	 * @return TRUE if an ancestor is collapsed, FALSE if all ancestors are expanded.
	 */
	protected static boolean isAncestorCollapsed(MxTreeTableView view, TreeNode target) {
		for (;;) {
			target = target.getParent();
			// Reaching the root, or a node without a parent, means nothing collapsed was found.
			// Top-level rows therefore always return false.
			if (target == null || target.getParent() == null) return false;
			MxTag tagTarget = MxTreeTableView.getCell(target, 0);
			String szTreeId = tagTarget.getAttr("id");
			if (!view.getExpansionModel().isExpanded(szTreeId)) return true;
		}
	}

	/**
	 * Sets the contents for an individual cell.
	 * If it is the first cell of a branch row, we add the tree-expansion button to the cell contents.
	 * Otherwise, we simply dump the standard contents.
	 * @param view the owner view for everything.
	 * @param node node for the row that the cell refers to.
	 * @param cell Current table cell to write to.
	 * @param t The cell contents.
	 * @param i 0-relative index for the column, so we can tell if it's column 0 (i.e., first one, with expand/contract buttons)
	 */
	protected static void setCell(MxTreeTableView view, TreeNode node, TD cell, MxTag t, int i) {
		// The expander wrapper goes only into column 0 of branch rows, and only when expansion is
		// enabled. The inner control div is left empty here.
		if (view.isExpandable() && i == 0 && showAsBranch(view, node)) {
			// -- Apply a "title" style to the column 0 cell, so that
			// -- we can apply padding and a border around it -- because
			// -- it's been turned into the expander button.
			Div dTitle = new Div();
			dTitle.setClass(CSS_TITLE);
			MxEcsUtil.addElement(cell,dTitle);

			Div dControl = new Div();
			dControl.setClass(CSS_TREE_EXPANDER);
			MxEcsUtil.addElement(dTitle,dControl);

			MxEcsUtil.addElement(dTitle,view.convertCell(t));
		} else {
			MxEcsUtil.addElement(cell,view.convertCell(t));
		}
	}

	/**
	 * Sets the CSS class for the first cell in each nested or leaf row,
	 * as a nested cell depending on the nesting depth (one level deeper
	 * if we're managing expansion).  Top-level branch rows get no class.
	 * @param view the owner view for everything.
	 * @param child node for the row that the cell refers to.
	 * @param cell Current table cell to write to.
	 * @param iNesting Nesting level -- 0 for top-level row.
	 */
	protected static void setCellClass(MxTreeTableView view, TreeNode child, TD cell, int iNesting) {
		// Top-level branch rows get no class. With expansion the level shifts by one: nesting 2
		// gives "nested3", otherwise "nested2".
		if (iNesting > 0 || child.getChildCount() == 0) {
			if (view.isExpandable()) {
				cell.setClass(CSS_NESTING+(iNesting+1));
			} else {
				cell.setClass(CSS_NESTING+iNesting);
			}
		}
	}

	/**
	 * Configures the attributes for this much of the tree table row.
	 * @param view the owner view for everything.
	 * @param child node for the row that the cell refers to.
	 * @param r Current table row to write to.
	 * @param iNesting Nesting level -- 0 for top-level row.
	 */
	protected static void setRowAttrs(MxTreeTableView view, TreeNode child, TR r, int iNesting) {
		MxTag tagChild = MxTreeTableView.getCell(child, 0);
		String szId = tagChild.getAttr("id");
		r.addAttribute(DOM_MXID, szId);
		if (view.isExpandable()) {
			// Rows under a collapsed ancestor stay in the HTML with display:none, so expanding
			// needs no server round trip for the rows themselves.
			if (isAncestorCollapsed(view, child)) r.setStyle("display:none");

			if (showAsBranch(view, child)) {
				if (MxHtmlUtil.isTagFlagSet(tagChild, "disabled_branch")) {
					r.setClass(CSS_DISABLED);
				} else if (view.getExpansionModel().isExpanded(szId)) {
					r.setClass(CSS_OPEN);
				} else {
					r.setClass(CSS_CLOSED);
				}
				if (iNesting == 0) {
					MxEcsUtil.appendClass(r,CSS_TOP_LEVEL);
				}
				// Only branch rows get a DOM ID: "tc_" plus the node's own ID.
				r.setID("tc_" + szId);
			} else {
				r.setClass(CSS_TREE_NODE);
			}
			if (iNesting > 0) {
				// Top-level rows carry no parentid, since buildParentId would yield just "tc_".
				r.addAttribute("parentid", buildParentId(view, child));
			}
		} else {
			if (child.getChildCount() > 0) {
				r.setClass(CSS_TOP_LEVEL);
			}
		}
	}

	/**
	 * Indicates whether the tree node is a branch, or (if it's a leaf)
	 * whether it's a leaf that we should however treat like a branch (i.e., one flagged as a disabled branch).
	 * @param view the owner view for everything.
	 * @param node Tree node in question.
	 * @return TRUE if it's a branch or a leaf flagged as a disabled branch, FALSE otherwise.
	 */
	protected static boolean showAsBranch(MxTreeTableView view, TreeNode node) {
		// A leaf whose column-0 tag has the "disabled_branch" flag is still drawn as a branch.
		if (node.getChildCount()>0) return true;
		MxTag t = MxTreeTableView.getCell(node, 0);
		if (MxHtmlUtil.isTagFlagSet(t, "disabled_branch")) return true;
		return false;
	}

}
