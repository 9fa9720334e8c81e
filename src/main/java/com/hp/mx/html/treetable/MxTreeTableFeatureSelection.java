/*
 * Adds a selection column to a tree table that has already been rendered into HTML elements. It
 * finds the table by the view's id and inserts a cell into the first header row and into every
 * body row, so it only has an effect once the core feature has built that table. Body rows are
 * matched back to tree nodes through their mxid attribute, and each row's input is checked
 * according to the view's selection model. Multi-select views get checkboxes plus a select-all
 * checkbox in the header; single-select views get radio buttons and an empty header cell.
 */
package com.hp.mx.html.treetable;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
	Class implements support for the checkbox required for the various selection modes,
	plus the default tag markup for the currently-selected items.
*/
public class MxTreeTableFeatureSelection implements MxTreeTableFeature {
@Override
public void applyToWhole(MxTreeTableView view, StringElement whole) {
	Table tTable = MxEcsUtil.findTableById(whole, view.getId());

	// If no table with the view's id is found, the generated HTML is left unchanged.
	if (tTable != null) {
		modifyHead(view, MxEcsUtil.getTableHead(tTable));
		modifyBody(view, MxEcsUtil.getTableBody(tTable));
	}
}

/**
	Returns a TD cell that is generated when selection functionality has been added to the tree table.
*/
protected static TD getSelectionCell(MxTreeTableView view, TreeNode target) {
	TD td = new TD();
	td.setClass("checkboxCell");

	MxTag t = MxTreeTableView.getCell(target, 0);
	// Rows flagged no_selection still get an empty cell, so every row keeps the same column count
	// as the header.
	if (!MxHtmlUtil.isTagFlagSet(t,"no_selection")) {
		Input i = new Input();
		td.addElement(i);
		i.addAttribute("rowselector", "yes");

		if (view.isMultiSelectable()) {
			i.setType("CHECKBOX");
		} else {
			i.setType("RADIO");
			// All radio buttons in one table share a name built from the view id, so the browser
			// keeps at most one of them checked; for example, id "t1" gives the name
			// "t1_selector".
			i.setName(view.getId()+"_selector");
		}

		boolean bSelected = MxTreeUtil.isNodeSelected(target, view.getSelectionModel());
		i.setChecked(bSelected);
	}

	return td;
}

protected static void modifyBody(MxTreeTableView view, TBody body) {
	if (body == null) return;
	Enumeration e = body.keys();
	while (e.hasMoreElements()) {
		String szKey = (String)e.nextElement();
		ConcreteElement r = body.getElement(szKey);
		if (r instanceof TR) {
			TreeNode target = null;

			String szId = r.getAttribute(MxTreeTableFeatureCore.DOM_MXID);
			if (szId != null) target = MxTreeUtil.getNodeFromId(view.getTreeModel(), szId);

			MxEcsUtil.insertElement(r,getSelectionCell(view, target));
		}
	}
}

protected static void modifyHead(MxTreeTableView view, THead head) {
	if (head == null) return;

	TH th = new TH();
	th.setClass("checkboxCell");
	if (view.isMultiSelectable()) {
		Input i = new Input();
		th.addElement(i);
		i.setType("CHECKBOX");
		i.addAttribute("tableid", view.getId());
		i.setChecked(view.areAllNodesPreselected());
	}
	// Only row 0 of the header receives the selection cell.
	TR tr = MxEcsUtil.getTableRow(head, 0);
	MxEcsUtil.insertElement(tr, th);
}

}
