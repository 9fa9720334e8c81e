package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Manages the specialized dispatching of table updates.
 */

public class MxTableUpdates implements TableModelListener, Serializable
{
	/**
	 * Link to the controller object.
	 */
	protected MxTableController m_controller=null;

	/**
	 * Construct a new object.
	 * @param owningControler the controller object that owns this one
	 */

	public MxTableUpdates(MxTableController owningControler)
	{
		m_controller = owningControler;
	}

	/**
	 * Dumps the markup for the body block when a delete has been done.
	 * <p>
	 * Added for supporting auto update with paging turned on.
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void bodyDelete(StringBuffer sb,int iIndex,TableModelEvent event)
	{
		// if current page or previous page, we need to add a record
		// update indicating that there is a row from the next page (if there is one)

		if ( getPageRelativity(event.getFirstRow(),event) <= 0 ) {
			int r = getFirstFromNextPage();
			// now get the html for that row

			if ( r > 0 ) {
				// Moves the index back by one before rendering. The r > 0 test above keeps the
				// result at 0 or more.
				r--;
				sb.append("<table id='ID_DELETE_"+iIndex+"'>\n");
				StringWriter writer = new StringWriter();
				try {
					getTableView().dumpPartialTable(new int[]{r},writer);
				} catch ( Throwable t ) {
				}
				sb.append(writer.getBuffer());
				sb.append("</table>\n");
			}

		}

	}

	/**
	 * Dumps the markup for the body block when a insert has been done.
	 * <p>
	 * Added for supporting auto update with paging turned on.
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void bodyInsert(StringBuffer sb,int iIndex,TableModelEvent event)
	{
		if ( getPageRelativity(event.getFirstRow(),event) == -1 ) {
			// only addressed if it comes before this page
			// NOT if it comes after this page, as nothing to render

			int r = getLastFromPreviousPage();

			if ( r >= 0 ) {
				// Turns the last row of the previous page into the first row of this page. For
				// example, on page 2 with 10 per page, 19 becomes 20.
				r++;

				sb.append("<table id='ID_INSERT_"+iIndex+"'>\n");
				StringWriter writer = new StringWriter();
				try {
					getTableView().dumpPartialTable(new int[]{r},writer);
				} catch ( Throwable t ) {
				}
				sb.append(writer.getBuffer());
				sb.append("</table>\n");

			}
		}
	}

	/**
	 * Dumps the markup for the body block when a update has been done.
	 * <p>
	 * Added for supporting auto update with paging turned on.
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void bodyUpdate(StringBuffer sb,int iIndex,TableModelEvent event)
	{
	}

	/**
	 * Determines if we need to ignore this update.
	 *
	 * @param event         the event in question
	 * @return boolean so indicating
	 */
	protected boolean checkIgnoreCase(TableModelEvent event)
	{
		// if already ignoring, do nothing

		if ( shouldIgnoreEvents() )
			return true;

		// if way too many updates, just set it to refresh everything

		if ( m_events.size() >= THRESHOLD_FOR_INPLACE_REFRESH ) {
			// This also clears the buffer. Later events return true until declareViewUpToDate
			// resets the flag.
			setIgnoreEvents(true);
			return true;
		}

		// determine if we pass the threshold of when pagination goes away,
		// or added due to changed size, or this was a nastily reordering
		// thing

		if ( MxHtmlUtil.isWholeTableInvalid(event) || crossingPagingThreshold(event) ) {
			// A full redraw after crossing the threshold starts again at page 0.
			if ( isPaging() ) getTableView().getPagingModel().setCurrentPage(0);
			setIgnoreEvents(true);
			return true;
		}

		// if the table is grid view, and we are inserting or deleting,
		// we can too easily get into a bad state

		// if has an empty or all paging toolbar, and inserting or deleting,
		// we can get into an odd state as the grid all goes empty

		if ( getTableView().isGridView() && ( event.getType()==TableModelEvent.DELETE || event.getType()==TableModelEvent.INSERT ) ) {
			if ( isPaging() && isCurrentPageEmpty() ) {
				int iPage = getTableView().getPagingModel().getCurrentPage();
				// Steps back one page, never below page 0.
				getTableView().getPagingModel().setCurrentPage(Math.max(0,iPage-1));
			}
			setIgnoreEvents(true);
			return true;
		}

		// otherwise, an incremental update should work

		return false;
	}

	/**
	 * Clears the buffer of updates.
	 */
	public synchronized void clear()
	{
		// clear the event buffer

		m_events.clear();
	}

	/**
	 * Determines if the update can be handled as non-paged, or if we need to
	 * set the paging default, etc.
	 *
	 * @param event        the event in question
	 * @return boolean so indicating
	 */
	protected boolean crossingPagingThreshold(TableModelEvent event)
	{
		// is paging not possible, than not crossing the threshold

		if ( ! isPagingPossible() )
			return false;

		// updates of individual rows dont count

		if ( event.getType()==TableModelEvent.UPDATE )
			return false;

		// get the total row count for all pages

		int nTotal = getTableView().getRowCount(MxTableViewModel.DATA);
		// Number of rows the event covers, inclusive at both ends. For example, rows 4 to 6 give
		// 3.
		int nDiff = (event.getLastRow() - event.getFirstRow()) + 1;
		// The row count already includes this event, so this is the side of the threshold after
		// the change. Undoing the event below gives the side before it. For example, with a
		// threshold of 50 and 51 rows after inserting 3, after is true and before is 48 (false),
		// so the threshold is crossed.
		boolean bAfter = nTotal >= getTableView().getPagingModel().getThreshold();

		// determine how this event effects sizing

		if ( event.getType()==TableModelEvent.INSERT )
			nTotal -= nDiff;
		else if ( event.getType()==TableModelEvent.DELETE )
			nTotal += nDiff;

		// determine if where we are is on opposite sides of the threshold

		boolean bBefore = nTotal >= getTableView().getPagingModel().getThreshold();
		// Only a change of side matters. Growing or shrinking while staying on one side is handled
		// incrementally.
		return bBefore != bAfter;
	}

	/**
	 * Indicates that it is safe to declare that the view is up to date
	 * for the most recent set of events.
	 */
	public synchronized void declareViewUpToDate()
	{
		// clear the event buffer

		clear();

		// reset the ignore and selections flag

		setIgnoreEvents(false);
		// Selections are re-sent only for the next refresh after the flag is set again.
		setRefreshSelections(false);
	}

	/**
	 * Does the full table markup for an in place refresh.
	 * @param out                 where to write to
	 */
	public synchronized void doRefreshInPlace(JspWriter out) throws IOException
	{
		// render current data

		getTableView().dumpTableForCopying(out);

		// keep track of changes

		declareViewUpToDate();

		if ( isPagingPossible() ) {
			String id = MxTableFeaturePaging.getDivId(getTableView());
			String display = isPaging() ? "block" : "none";

			// generate a script fragment that resets visibility for an in place update
			out.println("<script>");
			// The null test lets the script run when the parent has no paging element.
			out.println("var o = parent.document.getElementById('"+id+"');");
			out.println("if (o != null) o.style.display = '"+display+"';");
			out.println("</script>");
		}
	}

	/**
	 * Dumps the body block for all events.
	 * @param out         where to write to
	 */
	protected void dumpBodyBlock(JspWriter out) throws IOException
	{
		int i;

		// put all the html in one div section, as simpler for script code

		out.println("<body>");

		// dumpScriptBlock reads this div by id.
		out.println("<div id='ID_UPDATE_DIV'>");
		for(i=0; i<m_events.size(); i++) {
			HtmlTableModelEvent event = (HtmlTableModelEvent)m_events.get(i);
			out.println(event.getBody());
		}
		out.println("</div>");

		// hack paging info

		if ( isPaging() ) {
			// Written outside the update div, and copied into the parent by dumpScriptBlock.
			getTableView().dumpPagingInfo(out);
		}

		// finish out body block

		out.println("</body>");
	}

	/**
	 * Dumps the script block for all the events.
	 *
	 * @param out          where to write it to
	 */
	protected void dumpScriptBlock(JspWriter out) throws IOException
	{
		// need to start out with updating the div
		// we do it here, rather than in the body block as the body block
		// is viewed differently by certain browsers, if they see the inner html of body,
		// and the body contains a div with the exact same name as an element on the page.
		// no idea why this is, but it could relevant

		out.println("<script>");
		// The update markup is copied into the parent first, in its own script element, so every
		// event script that follows can find the ID_ tables.
		out.println("parent.document.getElementById('UPDATE_DIV_"+getTableView().getId()+"').innerHTML = document.getElementById('ID_UPDATE_DIV').innerHTML;");
		// Declared once so each per-event fragment can just assign them.
		out.println("var oRows, aRows;");
		out.println("</script>");

		// pretty simple, run all the scripts

		for(int i=0; i<m_events.size(); i++) {
			// Each event gets its own script element, so an error in one fragment does not stop
			// the later ones.
			out.println("<script>");

			HtmlTableModelEvent event = (HtmlTableModelEvent)m_events.get(i);

			out.println(event.getScript());

			out.println("</script>");
		}

		// reselect those rows still selected from the selection model

		if ( getRefreshSelections() && getTableView().getSelectionModel() != null ) {
			int a[] = getTableView().getSelectionModel().getSelectedIndicesShim();

				// Selected rows outside the current page are dropped. No script is written when
				// none remain.
				int b[] = xlatRows(a);
				if ( b.length > 0 ) {
					out.println("<script>");
					out.println("aRows = ["+MxHtmlUtil.generateStringList(b)+"];");
					out.println("parent.MxTableSetSelections('"+getTableView().getId()+"', aRows);");
					out.println("</script>");
				}

		}

		// have to hack the paging info, but do so in the inner update div,
		// so that multiple calls do not result in two occurrences of the div

		if ( isPaging() ) {
			String id = MxTableFeaturePaging.getDivId(getTableView());

			out.println("<script>");
			// Copies the paging info written by dumpBodyBlock into the parent element with the
			// same id.
			out.println("parent.document.getElementById('"+id+"').innerHTML = document.getElementById('"+id+"').innerHTML;");
			out.println("</script>");
		}

		// need to ask the manager to do a quick scan of the new nodes

		out.println("<script>");
		// Runs last, after every new row is in the parent document.
		out.println("parent.ourTableManager.init();");
		out.println("</script>");
	}

	/**
	 * Update the page from the collected set of changes.
	 * @param out                 where to write to
	 */
	public synchronized void dumpTableUpdates(JspWriter out) throws IOException
	{
		// if no events, return

		if ( ! isViewOutOfDate() )
			return;

		// either render in place and setup the declaration of staleness,
		// or generate the appropriate JavaScript fragments, with their appropriate
		// declaration of staleness

		if ( shouldIgnoreEvents() ) {
			// doRefreshInPlace declares the view up to date itself.
			doRefreshInPlace(out);
		} else {
			dumpBodyBlock(out);
			dumpScriptBlock(out);
			// Runs only after both blocks, since both read m_events and clearing earlier would
			// emit nothing.
			declareViewUpToDate();
		}

		// restripe rows of the table, and also update the toggle button

		out.println("<script>");
		// Both the in-place and the incremental paths reach this, so restriping always follows an
		// update.
		out.println("parent.p_MxTableRestripe('"+getTableView().getId()+"');");
		out.println("parent.MxTableUpdateToggleAll('"+getTableView().getId()+"');");
		out.println("</script>");

		// if have a on update handler, call it

		if ( getTableView().hasOnAutoUpdate() ) {
			out.println("<script>");
			// The handler is written as a function name on the parent and called with the table
			// id.
			out.println("parent."+getTableView().getOnAutoUpdate()+"('"+getTableView().getId()+"');");
			out.println("</script>");
		}
	}

	/**
	 * Returns the markup sections needed in the body block for an update.
	 * <p>
	 * Added for supporting auto update with paging turned on.
	 *
	 * @param event       the event generating this update
	 * @param iIndex      the index for this update
	 * @return StringBuffer containing the HTML
	 */
	protected StringBuffer getBodyBlock(TableModelEvent event,int iIndex)
	{
		StringBuffer sb = new StringBuffer();

		// if inserting or updating, add a table of the row(s) to the html,
		// they are referenced in the script markup
		// note that it does NOT do this for deletes

		if ( event.getType() != TableModelEvent.DELETE ) {
			// Deletes get no ID_ table because the removed rows can no longer be rendered.
			sb.append("<table id='ID_"+iIndex+"'>\n");
			StringWriter writer = new StringWriter();
			try {
				getTableView().dumpPartialTable(MxHtmlUtil.getRows(event),writer);
			} catch ( Throwable t ) {
			}
			// Whatever was rendered before a failure is kept. The closing tag is still written so
			// the id exists for the script.
			sb.append(writer.getBuffer());
			sb.append("</table>\n");
		}

		// paging needs additional html added by this routine
		// to let the client side determine which records are still on the page

		if ( isPaging() ) {
			// Without paging, only the ID_ table is produced.
			switch(event.getType()) {
			case TableModelEvent.INSERT:
				bodyInsert(sb,iIndex,event);
				break;
			case TableModelEvent.UPDATE:
				bodyUpdate(sb,iIndex,event);
				break;
			case TableModelEvent.DELETE:
				bodyDelete(sb,iIndex,event);
				break;
			}
		}

		// return it

		return sb;
	}

	/**
	 * Determines if there is a row in the next page, and the row that is the first row
	 * on the next page. A -1 means that no, there is not a row in the next page.
	 *
	 * @return int where that row is, or -1 is not in the next page
	 */
	protected int getFirstFromNextPage()
	{
		// determine which row the current page starts on

		int a[] = getTableView().getRowRange(MxTableViewModel.DATA);
		// This is the row just past this page. For example, a page starting at 20 with 10 per page
		// gives 30.
		int r = a[0] + getTableView().getPagingModel().getItemsPerPage();

		// get total row count, and check if the row past the last row on this page
		// exists, if it does, it is in the next page

		int n = getTableView().getRowCount(MxTableViewModel.DATA);
		if ( r > n )
			return -1;
		else
			return r;
	}

	/**
	 * Determines if there is a row in the previous page, and the row that is the last row
	 * on the previous page. A -1 means that no, there is not a row on the previous page.
	 *
	 * @return int where that row is, or -1 if there is not a row in the previpous page
	 */
	protected int getLastFromPreviousPage()
	{
		// The first page has no previous page.
		if ( getTableView().getPagingModel().getCurrentPage() == 0 )
			return -1;
		else
			return (getTableView().getPagingModel().getCurrentPage() * getTableView().getPagingModel().getItemsPerPage()) - 1;
	}

	/**
	 * Determines where a row in relation to the current page.
	 * <br>
	 * If the row is in the current page the value of 0 is returned.
	 * <br>
	 * If the row is previous to the current page that a -1 is returned.
	 * If the event is for an insert, and that row is past the last row
	 * in the current page, +1 is returned.
	 * <br>
	 * Otherwise +1 is returned.
	 *
	 * @param r        the row in question
	 * @return relative position
	 */
	protected int getPageRelativity(int r,TableModelEvent event)
	{
		// if not paging, then all records in the "current page" are in the current page

		if ( ! isPaging() )
			return 0;

		// if empty page, than pretend it is beyond the current page

		if ( isCurrentPageEmpty() )
			return -1;

		// get an embrace this page, before it, or after it

		int a[] = getTableView().getRowRange(MxTableViewModel.DATA);
		if ( r < a[0] )
			return -1;
		else if ( r >= a[1] )
			return 1;
		else if ( event != null ) {
			// Only inserts test against a[2]. An insert past it counts as after the page even when
			// it is below a[1].
			if ( event.getType() == TableModelEvent.INSERT ) {
				if ( r > a[2] )
					return 1;
			}
		}

		// its in the page

		return 0;
	}

	/**
	 * Returns if a list of selected rows is to be refreshed with
	 * that corresponding selections during a table refresh.
	 *
	 * @return boolean indicating
	 */
	public boolean getRefreshSelections()
	{
		return m_bRefreshSelections;
	}

	/**
	 * Returns the row this event adjusted to make use of in particular paging.
	 * @param event        the event in question
	 * @return int indicating which row that is
	 */
	public int getRowFromEvent(TableModelEvent event)
	{
		// this is for one where we know it is in the current page
		// ... so important to call getPageRelativity firt to determine
		return translateIfPagingOrGrid(event.getFirstRow());
	}

	/**
	 * Returns the script markup fragment(s) for an update.
	 * <p>
	 * Added for supporting auto update with paging turned on.
	 * <br>
	 * Cannot be further factored.
	 *
	 * @param event       the event generating this update
	 * @param iIndex      the index for this update
	 * @return StringBuffer containing the JavaScript
	 */
	protected StringBuffer getScriptBlock(TableModelEvent event,int iIndex)
	{
		StringBuffer sb = new StringBuffer();

		// Other event types produce an empty script.
		switch(event.getType()) {
		case TableModelEvent.INSERT:
			scriptInsert(sb,iIndex,event);
			break;
		case TableModelEvent.UPDATE:
			scriptUpdate(sb,iIndex,event);
			break;
		case TableModelEvent.DELETE:
			scriptDelete(sb,iIndex,event);
			break;
		}

		// return it

		return sb;
	}

	/**
	 * Returns the table view model.
	 *
	 * @return table view model object
	 */
	public MxTableViewModel getTableView()
	{
		// simply ask for it

		return m_controller.getTableView();
	}

	/**
	 * Determines if the current page is empty. Only true if the current page
	 * starts at 0 and ends at 0.
	 *
	 * @return boolean so indicating
	 */
	protected boolean isCurrentPageEmpty()
	{
		int a[] = getTableView().getRowRange(MxTableViewModel.DATA);
		// An empty page reports a range of 0 to 0.
		return a[0] == 0 && a[1] == 0;
	}

	/**
	 * Determines if the current page is full. Useful to now if added a row into a
	 * full page, some other row might have to come off the page.
	 *
	 * @return boolean so indicating
	 */
	protected boolean isCurrentPageFull()
	{
		if ( ! isPaging() )
			return false;

		int a[] = getTableView().getRowRange(MxTableViewModel.DATA);
		// The page is full when it spans exactly the items per page.
		return (a[1] - a[0]) == getTableView().getPagingModel().getItemsPerPage();
	}

	/**
	 * Determines if paging is turned on.
	 * @return true if paging is possible and the paging model object indicates paging is on
	 */
	protected boolean isPaging()
	{
		// A missing view counts as not paging.
		if ( getTableView() == null )
			return false;
		else
			return getTableView().isPaging();
	}

	/**
	 * Determines if paging would be contemplated for this table.
	 * @return true if threshold for paging has been exceeded
	 */
	protected boolean isPagingPossible()
	{
		// A missing view counts as paging not possible.
		if ( getTableView() == null )
			return false;
		else
			return getTableView().isPagingPossible();
	}

	/**
	 * Returns a boolean indicating if the row is out of date.
	 * <p>
	 * A row is out of date if inserts or deletes take place
	 * anywhere in the table.
	 * <br>
	 * The sentinel row value MxTableSortingModel.ID_SELECTOR is never reported as out of date.
	 *
	 * @param r        the row in question
	 * @return boolean indicating if the row is stale
	 */
	public synchronized boolean isRowOutOfDate(int r)
	{
		// The value MxTableSortingModel.ID_SELECTOR is never reported as stale. For any other row, a
		// single buffered insert or delete makes it stale, and buffered updates alone never do.
		if ( r != MxTableSortingModel.ID_SELECTOR ) {
			for(int i=0; i<m_events.size(); i++) {
				HtmlTableModelEvent event = (HtmlTableModelEvent)m_events.get(i);

				if ( event.getType()==TableModelEvent.INSERT )
					return true;
				else if ( event.getType()==TableModelEvent.DELETE )
					return true;
			}
			return false;
		} else
			return false;
	}

	/**
	 * Determines if the view is out of date. It is out of date
	 * if ignore because too many events, or if events need
	 * to be rendered.
	 *
	 * @return boolean indicating if its out of date
	 */
	protected boolean isViewOutOfDate()
	{
		// An ignored state counts as out of date even with an empty buffer, so a full refresh is
		// still written.
		if ( shouldIgnoreEvents() )
			return true;
		else
			return m_events.size() > 0;
	}

	/**
	 * Adds this event to buffer of updates that need to be performed.
	 * Also adjusts the row number for grid and paging, and fixes
	 * up insert and delete events. The outcome is to just modify
	 * the HTML through a series of deletes, inserts and updates.
	 * <br>
	 * This code might be hard to read ... be sure to follow the different scenarios
	 * on a white board ... as thinking it will work is not the same as making it work!
	 *
	 * @param event        the event in question
	 */
	protected void relayEvent(TableModelEvent event)
	{
		// collect info

		HtmlTableModelEvent eHtml = new HtmlTableModelEvent();
		eHtml.setType(event.getType());

		// get blocks to run

		if ( getTableView().isAutoUpdating() ) {
			// m_index is never reset, so element ids stay distinct across refreshes.
			int iIndex = m_index++;

			// The body block is built before the script block because scriptDelete can change the
			// current page. Both blocks share iIndex so the script can find tables ID_n,
			// ID_INSERT_n and ID_DELETE_n.
			eHtml.setBody(getBodyBlock(event,iIndex));
			eHtml.setScript(getScriptBlock(event,iIndex));
		}

		// The event is buffered even without auto update, with no body or script, so
		// isViewOutOfDate and isRowOutOfDate still see it.
		m_events.add(eHtml);
	}

	/**
	 * Dumps the markup for the script block when a delete has been done.
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void scriptDelete(StringBuffer sb,int iIndex,TableModelEvent event)
	{
		// Computed once, before the current page may be changed below, so both paging steps see
		// the same value.
		int nRelativity = getPageRelativity(event.getFirstRow(),event);

		if ( isPaging() && nRelativity <= 0 ) {
			if ( isCurrentPageEmpty() ) {
				int iPage = getTableView().getPagingModel().getCurrentPage();
				getTableView().getPagingModel().setCurrentPage(Math.max(0,iPage-1));

				// The page is moved back and the call re-enters tableChanged with an event
				// covering every row. Nothing is appended for this delete.
				tableChanged(new TableModelEvent(getTableView().getTableModel()));
				return;
			}
		}

		if ( nRelativity == -1 ) {
			// not in page ... no row which we can delete ... but still need to render
			// a new row from the next page ... so delete the wrong first row

			sb.append("aRows = [0];\n");
			sb.append("parent.p_MxTableDeleteRows('"+getTableView().getId()+"', aRows);\n");
		} else if ( nRelativity == 0 ) {
			// we can delete the row, as it is really in the page

			int r = getRowFromEvent(event);
			// Relativity 0 guarantees that getRowFromEvent does not return -1 here.
			sb.append("aRows = ["+r+"];\n");
			sb.append("parent.p_MxTableDeleteRows('"+getTableView().getId()+"', aRows);\n");
		}

		if ( isPaging() && nRelativity <= 0 ) {
			int r = getFirstFromNextPage();
			if ( r >= 0 ) {
				// now replace the last row in the table with the new one

				r = getTableView().getPagingModel().getItemsPerPage() - 1;

				sb.append("oRows = parent.p_MxTableGetAllRows('ID_DELETE_"+iIndex+"');\n");
				sb.append("parent.p_MxTableInsertRows('"+getTableView().getId()+"', oRows, "+r+");\n");
			}
		}

	}

	/**
	 * Dumps the markup for the script block when a insert has been done.
	 * An insert so indicates in the model (header is insert for example)
	 * and so here it is also so indicated (header is insert here as well).
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void scriptInsert(StringBuffer sb,int iIndex,TableModelEvent event)
	{
		// re work insert of row into rows
		// need to check for the odd case of inserting before the 1st page and having paging

		int nRelativity = getPageRelativity(event.getFirstRow(),event);

		if ( nRelativity == -1 ) {
			// only addressed if it comes before this page

			sb.append("oRows = parent.p_MxTableGetAllRows('ID_INSERT_"+iIndex+"');\n");
			sb.append("parent.p_MxTableInsertRows('"+getTableView().getId()+"', oRows, 0);\n");
		} else if ( nRelativity == 0 ) {
			// get the row which the row goes in front of

			int r = getRowFromEvent(event);

			// now insert all the new ones before that row

			sb.append("oRows = parent.p_MxTableGetAllRows('ID_"+iIndex+"');\n");
			sb.append("parent.p_MxTableInsertRows('"+getTableView().getId()+"', oRows, "+r+");\n");
		}

		if ( isPaging() && nRelativity <= 0 ) {
			if ( isCurrentPageFull() ) {
				// need to delete the last row

				int r = getTableView().getPagingModel().getItemsPerPage();
				sb.append("aRows = ["+r+"];\n");
				sb.append("parent.p_MxTableDeleteRows('"+getTableView().getId()+"', aRows);\n");
			}
		}
	}

	/**
	 * Dumps the markup for the script block when a update has been done.
	 *
	 * @param sb          the buffer to write markup to
	 * @param iIndex      the index for this update
	 * @param event       the event generating this update
	 */
	protected void scriptUpdate(StringBuffer sb,int iIndex,TableModelEvent event)
	{
		// get the block info

		int nRelativity = getPageRelativity(event.getFirstRow(),event);

		// The body table for such an update was still built, but nothing references it.
		if ( nRelativity != 0 ) {
			// not in the page, so do not render the update

		} else {
			int r = getRowFromEvent(event);
			sb.append("oRows = parent.p_MxTableGetAllRows('ID_"+iIndex+"');\n");
			sb.append("parent.p_MxTableUpdateRows('"+getTableView().getId()+"', oRows, "+r+");\n");
		}
	}

	/**
	 * Marks the events as being ignored.
	 * @param bIgnore         the desired state of ignoring events
	 */
	public synchronized void setIgnoreEvents(boolean bIgnore)
	{
		// Turning ignoring on drops buffered events. Turning it off leaves the buffer as it is.
		m_bIgnoreEvents = bIgnore;
		if ( bIgnore )
			m_events.clear();
	}

	/**
	 * Marks if a list of selected rows should be sent to the client
	 * during a table refresh.
	 * @param b        indicating if the selections are to be sent or not
	 */
	public void setRefreshSelections(boolean b)
	{
		m_bRefreshSelections = b;
	}

	/**
	 * Returns the state of events being already ignored.
	 * @return boolean indicating
	 */
	public boolean shouldIgnoreEvents()
	{
		return m_bIgnoreEvents;
	}

	/**
	 * A table listener that translates what it received from the table model to what
	 * is needed to make the appropriate HTML/JS updates.
	 * <br>
	 * When paging, an event spanning several rows is split into one event per row.
	 *
	 * @param event        the event in question
	 */
	public void tableChanged(TableModelEvent event)
	{
		// The lock is the model, not this object, so events from one model are processed one at a
		// time.
		synchronized (event.getSource()) {
			// now pass random numbers of events to deal with incremental updates,
			// or determine that it will be easier to ignore this event

			if ( checkIgnoreCase(event) ) {
				// its easier to not bother to deal with this incrementally

				// do nothing

			} else if ( isPaging() ) {
				// if paging, we break down the one event into a sequence of events,
				// one by one

				for(int r=event.getFirstRow(); r<=event.getLastRow(); r++) {
					TableModelEvent eNew = null;

					// Each single-row event keeps the original source, column and type.
					eNew = new TableModelEvent(((TableModel)event.getSource()),r,r,event.getColumn(),event.getType());

					// send each fixed event on to the real event handler

					relayEvent(eNew);
				}
			} else {
				// otherwise, just send the event directly

				relayEvent(event);
			}
		}
	}

	/**
	 * Translates the row reported by the table model event,and changes it to reflect
	 * the paging of the data.
	 * <br>
	 * Added for supporting auto update.
	 *
	 * @param r                   the row in question
	 * @return int indicating the row to be accessed for paging, or -1 if not in the current page
	 */
	protected int translateIfPagingOrGrid(int r)
	{
		// get the page change

		if ( isPaging() ) {
			if ( getPageRelativity(r,null) == 0 ) {
				// This turns a model row into a row within the current page. For example, with 10
				// per page, model row 23 becomes row 3. It assumes pages start on a multiple of
				// the items per page.
				r = r % getTableView().getPagingModel().getItemsPerPage();
			} else {
				// no such row in this page
				r = -1;
			}
		}

		// if still good, check for grid layout and translate based on that

		if ( r >= 0 ) {
			// The grid translation runs only for rows still inside the page, so -1 is passed
			// through unchanged.
			r = getTableView().xlatRow(MxTableViewModel.DATA,r);
		}

		return r;
	}

	/**
	 * Translates a list of rows according to the rules for the table view, namely
	 * accounting for paging info.
	 *
	 * @param a         array of rows to adjust
	 * @return array of adjusted rows
	 */
	public int[] xlatRows(int a[])
	{
		int n, i, b[];

		// translate all the rows

		for(n=0,i=0; i<a.length; i++) {
			// The first pass counts the kept rows so the result array is sized exactly. The second
			// pass fills it in the original order.
			if ( translateIfPagingOrGrid(a[i]) >= 0 )
				n++;
		}
		b = new int[n];
		for(n=0,i=0; i<a.length; i++) {
			if ( translateIfPagingOrGrid(a[i]) >= 0 )
				b[n++] = translateIfPagingOrGrid(a[i]);
		}

		// done

		return b;
	}

	/**
	 * Marks if there have been so many updates that we recommend to the client
	 * that he only do an in place refresh.
	 */
	protected boolean m_bIgnoreEvents=false;

	/**
	 * Marks if existing selections are to be refreshed.
	 */
	protected boolean m_bRefreshSelections=false;

	/**
	 * The index of event about to be added.
	 * <p>
	 * Added for supporting auto update.
	 */
	protected int m_index=0;

	/**
	 * Store update events in a Vector.
	 */
	protected List m_events=new Vector();

	/**
	 * Constant value for deciding if so many events have gone unconsumed, that we
	 * should just do an in place refresh.
	 */
	protected static final int THRESHOLD_FOR_INPLACE_REFRESH = 100;
}
