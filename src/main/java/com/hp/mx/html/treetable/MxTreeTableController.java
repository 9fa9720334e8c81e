package com.hp.mx.html.treetable;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeExpansionModel;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Handles request parameters that target one tree table, matched by its view's DOM ID. State
 * changes go to the selection and expansion models, and any needed HTML or script is written to
 * the response.
 */
public class MxTreeTableController implements Serializable {

	/**
		Name of url parameter that defines what form is being updated.
	*/
	public final static String URL_PARAM_TREETABLE = "treetable";

	/**
		Name of the hidden value that defines what form is being updated.
	*/
	public final static String URL_PARAM_SELECTION = "MxTreeTableSelection";

	/**
		The name of the parameter that defines which node on the tree is being selected or de-selected.
	*/
	public final static String URL_PARAM_ID = "id";

	/**
		The name of the parameter that indicates whether the node is being selected or de-selected.
	*/
	public final static String URL_PARAM_SELECTED = "selected";

	/**
		The name of the parameter that indicates that we're being called to handle the expand/collapse of the tree.
	*/
	public final static String URL_PARAM_EXPANSION = "MxTreeTableExpansion";

	/**
		The name of the parameter that indicates which node is being expanded.
	*/
	public final static String URL_PARAM_EXPANDED = "expanded";

	/**
	 * The presence of this parameter alone asks for a full re-dump of the table; its value is
	 * never read.
	 */
	public final static String URL_PARAM_REFRESH = "MxTreeTableRefresh";

	/**
	 * Value of the id parameter that applies a selection or expansion change to every node instead
	 * of one.
	 */
	public final static String URL_PARAM_ID_ALL = "(-all-)";

	/**
		Controller flag, true only until isFirstTime is called once.
	*/
	protected boolean m_bFirstTime = true;

	/**
		Models for different types of expansion control.
	*/
	protected MxTreeExpansionModel m_expansionModel;

	/**
		Model for tracking selections.
	*/
	protected TreeSelectionModel m_selectionModel;

	/**
		Current locale -- used to pull localized expand/collapse button text.
	*/
	protected Locale m_locale;

	/**
		The management functionality for the control.
	*/
	protected MxTreeTableView m_treeTableView;

	/**
		Associated TreeModel.
	*/
	protected TreeModel m_treeModel;

/**
	Blank constructor.
*/
public MxTreeTableController() {
	// The JVM default locale is used until setLocale is called.
	m_locale = Locale.getDefault();
	m_treeModel = null;

	m_expansionModel = null;
	m_selectionModel = null;

	m_treeTableView = null;
}

/**
	Allows the control to catch the raw JSP URL so that it can handle changes to its
	properties that must be managed immediately (e.g., tree selections), rather than
	waiting for a refresh cycle.
	<p>If the JSP URL contains an indication that this is a controller message for our
	tree table, it will handle the message accordingly.
	@param request	Raw HTTP request.
	@param out		Output page that the response will be added into.
	@return true if this is a message for this control, false otherwise.
*/
public synchronized boolean checkUrlForControllerMessages(ServletRequest request, JspWriter out) throws IOException {
	String szIdTreeTable = request.getParameter(URL_PARAM_TREETABLE);
	// With no view attached, getId is null, so every request is ignored until setTreeTableView
	// runs.
	if (szIdTreeTable == null || getId() == null) return false;
	if (!szIdTreeTable.equals(getId())) return false;

	// Only one kind of message is handled per request. Selection is tried first, then expansion,
	// then refresh, and the first match stops the chain.
	if (mxTreeTableHandleSelection(request, out) == true) {
		MxHtmlUtil.dumpIframeDispose(out, MxHtmlUtil.INCLUDE_IFRAMES);
		return true;
	}
	if (mxTreeTableHandleExpansion(request, out) == true) {
		MxHtmlUtil.dumpIframeDispose(out, MxHtmlUtil.INCLUDE_IFRAMES);
		return true;
	}
	if (mxTreeTableHandleRefresh(request, out) == true) {
		MxHtmlUtil.dumpIframeDispose(out, MxHtmlUtil.INCLUDE_IFRAMES);
		return true;
	}

	return false;
}

/**
	Dumps the buttons that allow the user to expand or contract the entire tree.
	Programmers can call this method to get specific placement.
	@param out		Output page that the response will be added into.
*/
synchronized void dumpExpansionButtons(Writer out) throws IOException {
	m_treeTableView.dumpExpansionButtons(out);
}

/**
	Writes the entire tree table to the output.
	@param out		Output page that the response will be added into.
*/
public synchronized void dumpWholeTreeTable(Writer out) throws IOException {
	m_treeTableView.dumpWholeTreeTable(out);
}

/**
	Forces the expansion model to force-expand the specified ID, plus its ancestors.
	@param szId	The ID of the node that should be visible.
*/
public void expandPathToId(String szId) {
	if (m_expansionModel != null && m_treeModel != null) {
		m_expansionModel.expandPathToId(m_treeModel, szId);
	}
}

/**
	Returns the DOM ID that gets associated with this control.
	This allows the control to be found from the HTML code.
	@return Text ID assigned to this control.
*/
public String getId() {
	// Null until a view is attached. The ID belongs to the view, not the controller.
	if (m_treeTableView != null) return m_treeTableView.getId();
	return null;
}

/**
	Returns the current TreeModel being used.
	@return Current TreeModel being used.
*/
public synchronized TreeModel getTreeModel() {
	return m_treeModel;
}

/**
	Returns the view that the model is attached to.
	@return The view that this control will dump as HTML.
*/
public MxTreeTableView getTreeTableView() {
	return m_treeTableView;
}

/**
	Indicates whether this is the first time that the model is being used.
	Internally, it flips a flag so that the first call returns TRUE, and all
	subsequent calls return FALSE.
	@return False after the first call to this method.
*/
public synchronized boolean isFirstTime() {
	// Read-then-clear: the first call returns the initial true, and every later call returns
	// false.
	boolean b = m_bFirstTime;
	m_bFirstTime = false;
	return b;
}

/**
	Method that handles expansion requests for a single node in the tree,
	or for all nodes at once.
	@param request Raw HTTP request.
	@param out 	Output for the current page, in case anything must be output on-the-fly.
	@return TRUE if it found and handled an expansion-change request.
*/
protected boolean mxTreeTableHandleExpansion(ServletRequest request, JspWriter out) throws IOException {
	String szExpansion = request.getParameter(URL_PARAM_EXPANSION);
	if (szExpansion != null) {
		String szId = request.getParameter(URL_PARAM_ID);
		String szExpanded = request.getParameter(URL_PARAM_EXPANDED);
		if (szId != null && szExpanded != null) {
			// Only the exact text "true" expands. Anything else, including "TRUE", collapses.
			boolean bExpanded = szExpanded.equals("true");
			if (szId.equals(URL_PARAM_ID_ALL)) {
				m_expansionModel.setAllExpanded(m_treeModel, bExpanded);
				// Changing every node affects every row, so the whole table is re-dumped for
				// copying into the parent page. A single-node change writes nothing.
				m_treeTableView.dumpTreeTableForCopying(out);
			} else {
				m_expansionModel.setExpanded(szId, bExpanded);
			}
			return true;
		}
	}
	return false;
}

protected boolean mxTreeTableHandleRefresh(ServletRequest request, JspWriter out) throws IOException {
	String szRefresh = request.getParameter(URL_PARAM_REFRESH);
	if (szRefresh != null) {
		m_treeTableView.dumpTreeTableForCopying(out);
		return true;
	}
	return false;
}

/**
	Method that handles selection requests for a single node in the tree,
	or for all selectable nodes at once.
	@param request Raw HTTP request.
	@param out 	Output for the current page, in case anything must be output on-the-fly.
	@return TRUE if it found and handled a selection-change request.
*/
protected boolean mxTreeTableHandleSelection(ServletRequest request, JspWriter out) throws IOException {
	String szSelection = request.getParameter(URL_PARAM_SELECTION);
	if (szSelection != null) {
		// Already known to equal getId, because checkUrlForControllerMessages matched it before
		// calling here.
		String szIdTree = request.getParameter(URL_PARAM_TREETABLE);
		String szId = request.getParameter(URL_PARAM_ID);
		String szSelected = request.getParameter(URL_PARAM_SELECTED);
		if (szId != null && szSelected != null) {
			// In single-selection mode the old selection is cleared first, so the added path
			// becomes the only one. Without this the model would keep both.
			if (m_selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
				m_selectionModel.clearSelection();
			}

			boolean bSelected = szSelected.equals("true");
			if (szId.equals(URL_PARAM_ID_ALL)) {
				m_treeTableView.selectAllSelectable(bSelected);
			} else {
				TreePath path = MxTreeUtil.getPathFromId(m_treeModel, szId);
				if (bSelected) {
					m_selectionModel.addSelectionPath(path);
				} else {
					m_selectionModel.removeSelectionPath(path);
				}
			}

			// Emits e.g. parent.handler('tt1','node7',true). The IDs are escaped because they come
			// straight from the request.
			if (m_treeTableView.hasOnSelectionChange()) {
				out.println("<script>");
				out.println("parent."+m_treeTableView.getOnSelectionChange()+
					"("+
						"'"+escapeJsString(szIdTree)+"',"+
						"'"+escapeJsString(szId)+"',"+
						bSelected+
					")"
				);
				out.println("</script>");
			}
			return true;
		}
	}
	return false;
}

/**
	Escapes request values so they can be placed safely inside a single-quoted
	JavaScript string within a script block.
*/
private static String escapeJsString(String s) {
	// A null becomes the text null, so inside the quotes the script receives the string 'null'.
	if (s == null) return "null";
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			// Angle brackets become \x3C and \x3E, so a value such as "</script>" cannot end the
			// enclosing script block. Example: a'b becomes a\'b.
			case '<': sb.append("\\x3C"); break;
			case '>': sb.append("\\x3E"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}

/**
	Tells the TreeTableView what model to use.
*/
protected void propagateModels() {
	// Models set before a view exists are stored and pushed when setTreeTableView runs. Null
	// fields are skipped, so they never clear what the view already holds.
	if (m_treeTableView != null) {
		if (m_locale != null) {
			m_treeTableView.setLocale(m_locale);
		}
		if (m_treeModel != null) {
			m_treeTableView.setTreeModel(m_treeModel);
		}
		if (m_selectionModel != null) {
			m_treeTableView.setSelectionModel(m_selectionModel);
		}
		if (m_expansionModel != null) {
			m_treeTableView.setExpansionModel(m_expansionModel);
		}
	}
}

/**
	Method that allows the user to control what model is used to
	manage the expansion state of all nodes.
*/
public synchronized void setExpansionModel(MxTreeExpansionModel model) {
	m_expansionModel = model;
	propagateModels();
}

/**
	Sets the current locale.
	The controller itself does not generate any localized text,
	but the view uses it for localized controls (e.g., the pair of buttons
	that lets the user flip the tree between fully-expanded and fully-collapsed).
	@param locale	The current locale.
*/
public synchronized void setLocale(Locale locale) {
	m_locale = locale;
	propagateModels();
}

/**
	Sets the selection model.
*/
public synchronized void setSelectionModel(TreeSelectionModel model) {
	m_selectionModel = model;
	propagateModels();
}

/**
	Tells us what TreeModel to use.
	@param model TreeModel used to manage the data.
*/
public synchronized void setTreeModel(TreeModel model) {
	// Even when the model is unchanged, the call still falls through to propagateModels, so the
	// view receives it again.
	if (m_treeModel == model) {
		// If same model as before, don't bother resetting
	} else {
		m_treeModel = model;
	}
	propagateModels();
}

/**
	Connects this control up to the MxTreeTableView object that it
	is going to manage.
	@param view	The view that this control will manage.
*/
public synchronized void setTreeTableView(MxTreeTableView view) {
	m_treeTableView = view;
	propagateModels();
}

}
