package com.hp.mx.html.treetable;

import com.hp.mx.html.core.MxButtons;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.table.MxTableUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.apache.ecs.ElementAttributes;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Script;

/**
	Primary implementation for HTML tree tables (i.e., the most basic one).
*/
public class MxTreeTableView extends MxTreeTableViewBase {

protected StringElement convertCell(Object o) {
	// MxTag values go through the table converter. Anything else becomes its toString text, and
	// null becomes an empty element.
	if (o instanceof MxTag) {
		return MxTableUtil.convertMxTag((MxTag)o,false);
	} else {
		StringElement tag = new StringElement();
		if (o != null) {
			tag.setTagText(o.toString());
		}
		MxEcsUtil.applyHtmlSpecialCase(tag);
		return tag;
	}
}

/**
	Dumps the buttons that allow the user to expand or contract the entire tree.
	Nothing is dumped if the tree table is not expandable.
	@param out		Output page that the response will be added into.
*/
public void dumpExpansionButtons(Writer out) throws IOException {
	// Nothing is written for non-expandable tables, matching dumpHeadContent, which skips the
	// button head content then.
	if (!isExpandable()) return;

	MxButtons buttons = new MxButtons();
	// The button IDs and the script call both use the view's ID, so several tables on one page
	// keep separate controls.
	MxTag t = buttons.addMxTag(new MxDefaultTag("ID_EXPAND_" + getId(), "+&nbsp;+", "javascript:MxTreeTableExpandAll('"+getId()+"')"));
	t.setAttr("title", MxHtmlUtil.getResourceString(getLocale(), "expand-all", "Expand All"));
	t.setAttr("html","true");

	t = buttons.addMxTag(new MxDefaultTag("ID_COLLAPSE_" + getId(), "&ndash;&nbsp;&ndash;", "javascript:MxTreeTableCollapseAll('"+getId()+"')"));
	t.setAttr("title", MxHtmlUtil.getResourceString(getLocale(), "collapse-all", "Collapse All"));
	t.setAttr("html","true");

	buttons.setTertiary();
	buttons.dumpButtons(out);
}

public void dumpHeadContent(Writer out) throws IOException {
	MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxIframes, MxHtmlUtil.INCLUDE_TAGS, out);

	MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_treeTableManager, MxHtmlUtil.INCLUDE_TAGS, out);
	MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_tableManager, MxHtmlUtil.INCLUDE_TAGS, out);
	MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_MxTreeTable, MxHtmlUtil.INCLUDE_TAGS, out);
	if (isExpandable()) {
		MxButtons.dumpHeadContent(out);
	}
}

/**
	Dumps the whole tree table, followed by a script that copies it over the
	existing table in the parent page and re-initializes the table managers,
	so the rows there reflect all current states (e.g., which have been expanded).
*/
public void dumpTreeTableForCopying(Writer out) throws IOException {
	// The copy script looks up the table by ID and expects this response's table output first.
	dumpWholeTreeTable(out);

	Script script = MxEcsUtil.getScriptBlock();
	script.addElement("  var o1 = parent.document.getElementById('" + getId() +"');\n");
	script.addElement("  var o2 = document.getElementById('" + getId() +"');\n");
	// The table's container content in the parent page is replaced, while the container element
	// and its size styles stay. The managers are re-initialized because the new rows are fresh DOM
	// elements.
	script.addElement("  o1.parentNode.innerHTML = o2.parentNode.innerHTML;\n");
	script.addElement("  if (parent.ourTreeTableManager) parent.ourTreeTableManager.init();\n");
	script.addElement("  if (parent.ourTableManager) parent.ourTableManager.init();\n");
	script.output(out);
}

/**
	Writes the entire tree table to the output, preceded by the form URL
	script if a URL handler is set.
	@param out		Output page that the response will be added into.
*/
@Override
public void dumpWholeTreeTable(Writer out) throws IOException {
	super.dumpWholeTreeTable(out);

	if (getUrlHandler() != null) {
		Script script = MxEcsUtil.getScriptBlock();
		script.addElement("var FORM_URL_"+getId()+" = '"+getUrlHandler()+"';");
		script.output(out);
	}

	StringElement treeTable = new StringElement();

	// Core must run before selection, because the selection feature searches for the table core
	// builds.
	new MxTreeTableFeatureCore().applyToWhole(this, treeTable);
	if (isSelectable()) {
		new MxTreeTableFeatureSelection().applyToWhole(this, treeTable);
	}
	treeTable.output(out);
}

/**
	This generates a simple cell for the entire tree table.
	For column 0 we simply use the tag converted from the tree node.
	<p>For the other columns, the node's tag may carry a "tree_table_data"
	attribute holding a list with one MxTag per additional column.</p>
	@param target	The node for which we're generating a cell.
	@param iCol		The column for which the cell is being generated.
	@return	The tag for this column.
*/
protected static MxTag getCell(TreeNode target, int iCol) {
	MxTag t = MxTreeUtil.convertTreeNode(target);
	if (iCol > 0) {
		// -- Try to find a subcolumn
		List list = (List)t.getAttrObject("tree_table_data");
		// Column i takes list entry i-1. Example: column 2 needs a list of size 2 or more and uses
		// entry 1. Otherwise a blank tag keeps every row at full width.
		if (list != null && list.size() >= iCol && list.get(iCol-1) instanceof MxTag) {
			t = (MxTag)list.get(iCol-1);
		} else {
			// -- By default, just return a blank.
			t = new MxDefaultTag();
		}
	}
	return t;
}

/**
	When we dump cells, we must set their alignment.
*/
protected void setCellAlignment(ElementAttributes cell, Object target) {
	if (target instanceof MxTag) {
		MxTag t = (MxTag)target;
		if (t.getAttr("align") != null) {
			MxEcsUtil.addStyle(cell, "text-align:"+t.getAttr("align"));
		}
		if (t.getAttr("valign") != null) {
			MxEcsUtil.addStyle(cell, "vertical-align:"+t.getAttr("valign"));
		}
	} else if (target instanceof Integer) {
		MxEcsUtil.addStyle(cell, "text-align:right");
	}
}

}
