package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;

import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Turns a standard table into a scrolling one. It adds a dummy body row and a separate header div
 * built from the column headers.
 */
public class MxTableFeatureScrolling
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// If there is a table (non-grid view), updated it:

		if (!mtView.isGridView()) {

			Table oTable = MxEcsUtil.findTableById(oSE, mtView.getId());

			if (oTable != null) {

				// Add the scrolling table CSS class:

				oTable.setClass(CSS_SCROLLING);

				// Modify the table's children:

				modifyHead(oTable);
				modifyBody(mtView, oTable);

			}

		}

		// Insert the scrolling header:

		Div oOuter = MxEcsUtil.findDivById(oSE, MxTableFeatureCore.getOuterDivId(mtView));

		if (oOuter != null) {

			Div oHeader = buildScrollingHeader(mtView);

			// In grid view the header div is still built and inserted, only hidden, so the
			// selection and sorting features can still find it by id.
			if (mtView.isGridView()) {
				MxEcsUtil.addStyle(oHeader, "display:none");
			}

			MxEcsUtil.insertElement(oSE, oHeader, oOuter, true);

		}

		// All done:

		return;
	}

	public void applyToPartial(MxTableView2 mtView, int[] iRows, StringElement oSE)
	{
		// do nothing; applyToWhole() accounts for everything
		return;
	}


	/*** PRIVATE LOGIC ***/

	// Builds the header div:

	protected static Div buildScrollingHeader(MxTableView2 mtView)
	{
		// Build the initial objects:

		Div oDiv      = new Div();
		Div oInnerDiv = new Div();

		oDiv.addElement(oInnerDiv);

		oDiv.setClass(CSS_OUTER);
		oInnerDiv.setClass(CSS_INNER);

		oDiv.setID(getHeaderDivId(mtView));

		// Add divs with each column header:

		int iCols = mtView.getColumnCount(MxTableViewModel.DATA);

		for (int i = 0 ; i < iCols ; ++i) {

			// There is one header div per column at level 1, in column order; the sorting feature
			// counts these children as columns.
			Element oElement = MxTableUtil.convertCell(mtView, MxTableViewModel.DATA, -1, i);
			oInnerDiv.addElement(getHeaderDiv(oElement));

		}

		// All done:

		return oDiv;
	}

	// Returns the ID for the dummy row in the table:

	public static String getDummyRowId(MxTableViewModel mtmView)
	{
		return mtmView.getId() + DOM_DUMMY_ID;
	}

	// Returns an individual header div:

	public static Div getHeaderDiv(Element oElement)
	{
		Div oDiv = new Div();
		oDiv.setClass(CSS_HEADER);

		Div oInnerDiv = new Div();
		oInnerDiv.setClass(CSS_HEADER_INNER);
		oDiv.addElement(oInnerDiv);

		// A null element gives an empty header div, which the selection feature relies on when it
		// has no checkbox to show.
		if (oElement != null) {
			MxEcsUtil.addElement(oInnerDiv, oElement);
		}

		return oDiv;
	}

	// Returns the ID for the header div in the document:

	public static String getHeaderDivId(MxTableViewModel mtmView)
	{
		return mtmView.getId() + DOM_HEADER_ID;
	}

	// Modifies the TBODY to add a dummy row:

	protected static void modifyBody(MxTableView2 mtView, Table oTable)
	{
		// Build the initial row:

		TR oDummyRow = new TR();
		oDummyRow.setClass(CSS_DUMMY_ROW);
		// The selection feature matches this id to give the row a blank cell instead of a
		// selector.
		oDummyRow.setID(getDummyRowId(mtView));

		// Add each cell:

		int iCols = mtView.getColumnCount(MxTableViewModel.DATA);

		for (int i = 0 ; i < iCols ; ++i) {

			TD oTD = new TD();
			// Each column gets an empty cell, so the dummy row has as many cells as the data rows.
			oTD.addElement(new Div());
			oDummyRow.addElement(oTD);

		}

		// Add the row into the table:

		TBody oBody = MxEcsUtil.getTableBody(oTable);
		MxEcsUtil.insertElement(oBody, oDummyRow);

		// All done:

		return;
	}

	// Modifies the THEAD to note the row as a header:

	protected static void modifyHead(Table oTable)
	{
		// Find the row:

		THead oHead = MxEcsUtil.getTableHead(oTable);

		if (oHead != null) {

			TR oTR = MxEcsUtil.getTableRow(oHead, 0);

			if (oTR != null) {
				// Only the first head row is marked; a head without rows is left alone.
				oTR.setClass(CSS_SCROLLING_HEAD);
			}

		}

		// All done:

		return;
	}


	/*** PUBLIC CONSTANTS ***/

	// CSS class for the dummy row in the table:
	public static final String CSS_DUMMY_ROW       = "dummyRow";

	// CSS class for an individual header:
	public static final String CSS_HEADER          = "visualColumnHeader";

	// CSS class for the inner wrapper inside the header:
	public static final String CSS_HEADER_INNER    = "pad0x5";

	// CSS class for the inner header wrapper:
	public static final String CSS_INNER           = "headerDivInner";

	// CSS class for the outer header wrapper:
	public static final String CSS_OUTER           = "headerDivOuter";

	// CSS class (added) for the scrolling table:
	public static final String CSS_SCROLLING       = "scrollingTable";

	// CSS class (added) for the header row of the table:
	public static final String CSS_SCROLLING_HEAD  = "readerCaptionRow";

	// Name for the dummy row inside the document:
	public static final String DOM_DUMMY_ID        = "_dummyRow";

	// Name for the header component in the document:
	public static final String DOM_HEADER_ID       = "_headerDiv";

}
