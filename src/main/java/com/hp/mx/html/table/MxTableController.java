package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.table.TableModel;

/**
 * Handles request parameters that target one table, matched by its view's DOM ID: sorting, paging,
 * auto-updates and selections. State changes go to the models, and the table is redrawn in the
 * parent page where needed.
 */
public class MxTableController implements Serializable {

	/**
		Name of url parameter that defines what table is being updated.
	*/
	public final static String URL_PARAM_TABLE = "table";

	/**
		The name of the parameter that asks for sorting the table.
	*/
	public final static String URL_PARAM_SORT = "MxTableSort";

	/**
		The name of the parameter that holds the column to sort by.
	*/
	public final static String URL_PARAM_SORT_COL = "sortCol";

	/**
		The name of the parameter that indicates whether to sort ascending.
	*/
	public final static String URL_PARAM_SORT_UP = "sortUp";

	/**
		The name of the parameter that asks for a page: "first", "prev", "next", "last",
		or "true" for the page named by {@link #URL_PARAM_PAGE_NUMBER}.
	*/
	public final static String URL_PARAM_PAGING = "MxTablePage";

	/**
		The name of the parameter that holds the (one-based) page number.
	*/
	public final static String URL_PARAM_PAGE_NUMBER = "page";

	/**
		The name of the parameter that asks for the collected auto-updates.
	*/
	public final static String URL_PARAM_UPDATE = "MxTableUpdate";

	/**
		The name of the parameter that indicates that a row is being selected or de-selected.
	*/
	public final static String URL_PARAM_SELECTION = "MxTableSelection";

	/**
		The name of the parameter that defines which row (as the view shows it) is being selected.
	*/
	public final static String URL_PARAM_ROW = "row";

	/**
		The name of the parameter that indicates whether the row is being selected or de-selected.
	*/
	public final static String URL_PARAM_SELECTED = "selected";

	/**
		Value of the row parameter that applies a selection change to every row.
	*/
	public final static String URL_PARAM_ROW_ALL = "(-all-)";

	/**
		Controller flag, true only until isFirstTime is called once.
	*/
	protected boolean m_bFirstTime = true;

	/**
		Current locale, used by the view and for sorting.
	*/
	protected Locale m_locale;

	/**
		Models for the content, selection and paging of the table.
	*/
	protected TableModel m_tableModel;
	protected MxTableSelectionModel m_selectionModel;
	protected MxTablePagingModel m_pagingModel;

	/**
		The view that this control manages.
	*/
	protected MxTableViewModel m_tableView;

	/**
		Collects the changes of the table model for auto-updates.
	*/
	protected MxTableUpdates m_tableUpdates;

/**
	Blank constructor.
*/
public MxTableController() {
	m_locale = Locale.getDefault();
	m_tableModel = null;
	m_selectionModel = null;
	m_pagingModel = null;
	m_tableView = null;
	m_tableUpdates = new MxTableUpdates(this);
}

/**
	Handles a controller message for our table, if the request holds one.
	@param request	Raw HTTP request.
	@param out		Output page that the response will be added into.
	@return true if this is a message for this control, false otherwise.
*/
public synchronized boolean checkUrlForControllerMessages(ServletRequest request, JspWriter out) throws IOException {
	String szIdTable = request.getParameter(URL_PARAM_TABLE);
	if (szIdTable == null || getId() == null) return false;
	if (!szIdTable.equals(getId())) return false;

	// MxTableUpdates collects the model's changes under the model's lock, so the answer is written
	// under it too: no change is added, or cleared unsent, while it is written.
	synchronized (m_tableModel != null ? (Object)m_tableModel : this) {
		// Only one kind of message is handled per request.
		if (mxTableHandleSort(request, out) || mxTableHandlePaging(request, out)
			|| mxTableHandleUpdate(request, out) || mxTableHandleSelection(request)) {
			MxHtmlUtil.dumpIframeDispose(out, MxHtmlUtil.INCLUDE_IFRAMES);
			return true;
		}
	}

	return false;
}

/**
	Returns the DOM ID of the view, or null without a view.
*/
public String getId() {
	if (m_tableView != null) return m_tableView.getId();
	return null;
}

public MxTableViewModel getTableView() {
	return m_tableView;
}

/**
	Returns TRUE on the first call only.
*/
public synchronized boolean isFirstTime() {
	boolean b = m_bFirstTime;
	m_bFirstTime = false;
	return b;
}

/**
	Moves the current page to the first, previous, next, last or given page,
	then redraws the table in the parent page.
*/
protected boolean mxTableHandlePaging(ServletRequest request, JspWriter out) throws IOException {
	String szPaging = request.getParameter(URL_PARAM_PAGING);
	MxTablePagingModel pagingModel = m_tableView.getPagingModel();
	if (szPaging == null || pagingModel == null) return false;

	int iPage = pagingModel.getCurrentPage();
	if (szPaging.equals("first")) {
		iPage = 0;
	} else if (szPaging.equals("prev")) {
		iPage--;
	} else if (szPaging.equals("next")) {
		iPage++;
	} else if (szPaging.equals("last")) {
		iPage = m_tableView.getPageCount() - 1;
	} else {
		try {
			iPage = Integer.parseInt(request.getParameter(URL_PARAM_PAGE_NUMBER)) - 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	pagingModel.setCurrentPage(Math.max(0, Math.min(iPage, m_tableView.getPageCount() - 1)));
	m_tableUpdates.doRefreshInPlace(out);
	return true;
}

/**
	Selects or de-selects one row, as the view shows it, or every row.
*/
protected boolean mxTableHandleSelection(ServletRequest request) {
	String szRow = request.getParameter(URL_PARAM_ROW);
	String szSelected = request.getParameter(URL_PARAM_SELECTED);
	if (request.getParameter(URL_PARAM_SELECTION) == null || szRow == null || szSelected == null
		|| m_selectionModel == null) return false;

	boolean bSelected = szSelected.equals("true");
	if (szRow.equals(URL_PARAM_ROW_ALL)) {
		m_selectionModel.setAllIndicesSelected(bSelected);
	} else {
		try {
			m_selectionModel.setSelectedIndexShim(Integer.parseInt(szRow), bSelected);
		} catch (NumberFormatException e) {
			return false;
		}
	}
	return true;
}

/**
	Sorts the table by the given column and direction, then redraws it in the parent page.
*/
protected boolean mxTableHandleSort(ServletRequest request, JspWriter out) throws IOException {
	String szCol = request.getParameter(URL_PARAM_SORT_COL);
	String szUp = request.getParameter(URL_PARAM_SORT_UP);
	MxTableSortingModel sortingModel = m_tableView.getSortingModel();
	if (request.getParameter(URL_PARAM_SORT) == null || szCol == null || szUp == null
		|| sortingModel == null) return false;

	try {
		sortingModel.sortTable(Integer.parseInt(szCol), szUp.equals("true"));
	} catch (NumberFormatException e) {
		return false;
	}
	m_tableUpdates.doRefreshInPlace(out);
	return true;
}

/**
	Sends the changes collected since the last update.
*/
protected boolean mxTableHandleUpdate(ServletRequest request, JspWriter out) throws IOException {
	if (request.getParameter(URL_PARAM_UPDATE) == null) return false;

	m_tableUpdates.dumpTableUpdates(out);
	return true;
}

/**
	Tells the view what models to use, gives the selection model the table model,
	and a sorting model the selection model and the locale.
*/
protected void propagateModels() {
	if (m_tableView != null) {
		if (m_locale != null) {
			m_tableView.setLocale(m_locale);
		}
		if (m_tableModel != null) {
			m_tableView.setTableModel(m_tableModel);
		}
		if (m_selectionModel != null) {
			m_tableView.setSelectionModel(m_selectionModel);
		}
		if (m_pagingModel != null) {
			m_tableView.setPagingModel(m_pagingModel);
		}
	}
	if (m_selectionModel != null && m_tableModel != null) {
		m_selectionModel.setTableModel(m_tableModel);
	}
	if (m_tableModel instanceof MxTableSortingModel) {
		((MxTableSortingModel)m_tableModel).setTableSelectionModel(m_selectionModel);
		if (m_locale != null) {
			((MxTableSortingModel)m_tableModel).setLocale(m_locale);
		}
	}
}

public synchronized void setLocale(Locale locale) {
	m_locale = locale;
	propagateModels();
}

public synchronized void setPagingModel(MxTablePagingModel model) {
	m_pagingModel = model;
	propagateModels();
}

public synchronized void setSelectionModel(MxTableSelectionModel model) {
	m_selectionModel = model;
	propagateModels();
}

/**
	Tells us what TableModel to use; the auto-updates follow it.
*/
public synchronized void setTableModel(TableModel model) {
	if (m_tableModel != model) {
		if (m_tableModel != null) {
			m_tableModel.removeTableModelListener(m_tableUpdates);
		}
		m_tableModel = model;
		if (m_tableModel != null) {
			m_tableModel.addTableModelListener(m_tableUpdates);
		}
	}
	propagateModels();
}

/**
	Connects this control up to the view that it is going to manage.
*/
public synchronized void setTableView(MxTableViewModel view) {
	m_tableView = view;
	propagateModels();
}

}
