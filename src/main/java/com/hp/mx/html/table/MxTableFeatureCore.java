package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxTag;

import org.apache.ecs.ElementAttributes;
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
 * Builds the core table that the other features find and change: an outer div holding the table,
 * its caption, a header row (none in grid view) and one body row per row of the current page.
 * Partial updates get just the rows asked for.
 */
public class MxTableFeatureCore
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// Build the table; its ID is the view's, so the other features can find it:

		Table oTable = new Table();
		oTable.setID(mtView.getId());
		oTable.setBorder(0);
		oTable.setCellPadding(0);
		oTable.setCellSpacing(0);

		// The outer div goes directly into the document, next to which the scrolling header goes:

		Div oOuter = buildOuterDiv(mtView);
		oOuter.addElement(oTable);
		MxEcsUtil.addElement(oSE, oOuter);

		// Add the caption, if any:

		if (mtView.getCaption() != null) {
			Caption oCaption = new Caption();
			oCaption.setTagText(mtView.getCaption());
			MxEcsUtil.applyHtmlSpecialCase(oCaption);
			MxEcsUtil.addElement(oTable, oCaption);
		}

		// A grid has no header row:

		if (!mtView.isGridView()) {
			oTable.addElement(buildHead(mtView));
		}

		// One row per row (or grid row) of the current page:

		TBody oBody = new TBody();
		oTable.addElement(oBody);

		int iVantage = mtView.isGridView() ? MxTableViewModel.VIEW : MxTableViewModel.DATA;
		int[] iRange = mtView.getRowRange(iVantage);

		for (int r = iRange[0] ; r < iRange[1] ; ++r) {
			oBody.addElement(buildRow(mtView, r));
		}

		// All done:

		return;
	}

	public void applyToPartial(MxTableView2 mtView, int[] iRows, StringElement oSE)
	{
		// In a grid, a row for each grid row holding one of the rows:

		iRows = mtView.xlatRows(iRows);

		for (int i = 0 ; i < iRows.length ; ++i) {
			MxEcsUtil.addElement(oSE, buildRow(mtView, iRows[i]));
		}

		// All done:

		return;
	}

	// Returns the ID of the div around the table:

	public static String getOuterDivId(MxTableViewModel mtmView)
	{
		return mtmView.getId() + DOM_SCROLLER_ID;
	}


	/*** PRIVATE LOGIC ***/

	// Builds the header: one row, one header cell per column:

	protected static THead buildHead(MxTableView2 mtView)
	{
		THead oHead = new THead();

		TR oTR = new TR();
		oHead.addElement(oTR);

		int iCols = mtView.getColumnCount(MxTableViewModel.DATA);

		for (int c = 0 ; c < iCols ; ++c) {

			TH oTH = new TH();
			MxEcsUtil.addElement(oTH, MxTableUtil.convertCell(mtView, MxTableViewModel.DATA, -1, c));
			oTR.addElement(oTH);

		}

		return oHead;
	}

	// Builds the outer div, sized by the view:

	protected static Div buildOuterDiv(MxTableView2 mtView)
	{
		Div oDiv = new Div();
		oDiv.setID(getOuterDivId(mtView));

		if (mtView.getWidth() != null) {
			MxEcsUtil.addStyle(oDiv, "width:" + mtView.getWidth());
		}

		if (mtView.getHeight() != null) {
			MxEcsUtil.addStyle(oDiv, "height:" + mtView.getHeight());
		}

		return oDiv;
	}

	// Builds the row r: a model row, or in a grid a grid row of getGridWidth() cells:

	protected static TR buildRow(MxTableView2 mtView, int r)
	{
		TR oTR = new TR();

		int iVantage = mtView.isGridView() ? MxTableViewModel.VIEW : MxTableViewModel.DATA;
		int iCols = mtView.getColumnCount(iVantage);

		for (int c = 0 ; c < iCols ; ++c) {

			Object o = mtView.getValueAt(iVantage, r, c);

			TD oTD = new TD();
			MxEcsUtil.addElement(oTD, MxTableUtil.convertValue(o, mtView.isInactiveContent()));
			setCellAlignment(oTD, o);
			oTR.addElement(oTD);

		}

		return oTR;
	}

	// Aligns a cell as its tag asks; numbers go to the right:

	protected static void setCellAlignment(ElementAttributes oCell, Object o)
	{
		if (o instanceof MxTag) {

			MxTag oTag = (MxTag)(o);

			if (oTag.getAttr("align") != null) {
				MxEcsUtil.addStyle(oCell, "text-align:" + oTag.getAttr("align"));
			}

			if (oTag.getAttr("valign") != null) {
				MxEcsUtil.addStyle(oCell, "vertical-align:" + oTag.getAttr("valign"));
			}

		} else if (o instanceof Integer) {

			MxEcsUtil.addStyle(oCell, "text-align:right");

		}
	}


	/*** PUBLIC CONSTANTS ***/

	// Name (suffix) for the div around the table:
	public static final String DOM_SCROLLER_ID  = "_scrollingTableDiv";

}
