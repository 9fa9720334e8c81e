package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;

import java.text.MessageFormat;

import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;

/**
 * Builds the paging block for the whole table. It holds a summary line and the previous, numbered
 * and next links. Partial updates add nothing to it.
 */
public class MxTableFeaturePaging
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// Step 1: Build the div to hold all the paging data:

		Div oDiv = new Div();
		
		oDiv.setID(getDivId(mtView));
		oDiv.setClass("pagingBlock");
		
		// if paging is disabled, hide the block
		if (!mtView.isPaging()) {
			// The block is still emitted when paging is off, only hidden, so an element with the
			// id from getDivId is always in the document.
			oDiv.setStyle("display:none");
		}

		// Step 2: Build the paging information area:

		step1_currentLocation(mtView, oDiv);

		// Step 3: Build the paging link area:

		step2_links(mtView, oDiv);

		// Step 4: Insert the div into the document:
		
		MxEcsUtil.insertElement(oSE, oDiv);

		// All done:

		return;
	}

	public void applyToPartial(MxTableView2 mtView, int[] rows, StringElement oSE)
	{
		// do nothing; applyToWhole() accounts for everything
		return;
	}


	/*** PRIVATE LOGIC ***/

	// Returns the ID to fetch and insert the paging area:

	public static String getDivId(MxTableViewModel mtmView)
	{
		return "ID_PAGING_" + mtmView.getId();
	}

	// Returns the first and last multiplier numbers:

	protected static int[] getStartEnd(MxTableView2 mtView)
	{
		// Page links come in windows of ten zero-based pages. For example, current page 23 with 25
		// pages gives start 20 and end 25, and the links read 21 to 25.
		int iStart = (mtView.getPagingModel().getCurrentPage() / 10) * 10;
		int iEnd = Math.min(iStart + 10, mtView.getPageCount());
		return new int[] {
			iStart,
			iEnd
		};
	}

	// Step 1: Show the current location to the user:

	protected static void step1_currentLocation(MxTableView2 mtView, Div parent)
	{
		// Build the div:

		Div oDiv = new Div();
		oDiv.setClass("pagingInfo");
		parent.addElement(oDiv);

		// Find the resource string:

		int[] oRowRange = mtView.getRowRange(MxTableViewModel.DATA);
		// The values are passed as strings, so MessageFormat applies no locale number grouping to
		// them. The current page and first row are shifted to one-based, while the range end and
		// row count are passed unchanged.
		Object[] oParms = {
			"" + (mtView.getPagingModel().getCurrentPage() + 1),
			"" + (oRowRange[0] + 1),
			"" + oRowRange[1],
			"" + mtView.getRowCount(MxTableViewModel.DATA)
		};

		// The fallback resource text is empty, so a missing "paging-summary" entry gives an empty
		// summary rather than an error.
		oDiv.setTagText(new MessageFormat(MxHtmlUtil.getResourceString(mtView.getLocale(), "paging-summary", "")).format(oParms));

		// All done:

		return;
	}

	// Step 2: Show links to other pages:

	protected static void step2_links(MxTableView2 mtView, Div parent)
	{
		// Build the div:

		Div oDiv = new Div();
		oDiv.setClass("pagingLinks");
		parent.addElement(oDiv);
		
		// The clearing div goes after the links div inside the paging block, so content that
		// follows starts below the paging area.
		Div oClear = new Div();
		oClear.setClass(CSS_CLEAR_FLOATS);
		parent.addElement(oClear);

		// Each part does a portion of the work:

		step2a_previous(mtView, oDiv);
		step2b_links(mtView, oDiv);
		step2c_next(mtView, oDiv);

		// All done:

		return;
	}

	// Step 2a: Add a link to the previous page:

	protected static void step2a_previous(MxTableView2 mtView, Div parent)
	{
		// If there's a previous page, link to it:

		if (mtView.getPagingModel().getCurrentPage() > 0) {

			A oLink = new A();
			oLink.setHref(mtView.getPagingUrlForPage(mtView.getPagingModel().getCurrentPage() - 1));
			// Only shown past page 0; the label falls back to "Previous" when the resource entry
			// is missing.
			oLink.setTagText("&#171;&#160;" + MxHtmlUtil.getResourceString(mtView.getLocale(), "paging-previous", "Previous"));
			parent.addElement(oLink);
			parent.addElement("&#160;");
			parent.addElement("&#160;");

		}

		// All done:

		return;
	}

	// Step 2b: Add links to other pages:

	protected static void step2b_links(MxTableView2 mtView, Div parent)
	{
		// Use the endpoints:

		int iStart = getStartEnd(mtView)[0];
		int iEnd   = getStartEnd(mtView)[1];

		// For each page:

		for (int i = iStart ; i < iEnd ; ++i) {

			// If this isn't the first item, separate from the previous:

			if (i > iStart) {
				parent.addElement("&#160;");
			}

			// If this is the current page, bold it; else link to it:

			if (i == mtView.getPagingModel().getCurrentPage()) {

				B oBold = new B();
				oBold.setTagText("" + (i + 1));
				parent.addElement(oBold);

			} else {

				A oLink = new A();
				oLink.setHref(mtView.getPagingUrlForPage(i));
				oLink.setTagText("" + (i + 1));
				parent.addElement(oLink);

			}

			// Add vertical bars in between the numbers:

			parent.addElement("&#160;");

			// A bar goes after every number except the last in the window, giving "1 | 2 | 3" with
			// no trailing bar.
			if (i != (iEnd - 1)) {
				parent.addElement("|");
			}

		}

		// All done:

		return;
	}

	// Step 2c: Add a link to the next page:

	protected static void step2c_next(MxTableView2 mtView, Div parent)
	{
		// If there's a next page, link to it:

		if ((mtView.getPagingModel().getCurrentPage() + 1) < mtView.getPageCount()) {

			A oLink = new A();
			oLink.setHref(mtView.getPagingUrlForPage(mtView.getPagingModel().getCurrentPage() + 1));
			oLink.setTagText(MxHtmlUtil.getResourceString(mtView.getLocale(), "paging-next", "Next") + "&#160;" + "&#187;");
			// The spacing is placed before the link here, mirroring the previous link, which puts
			// it after.
			parent.addElement("&#160;");
			parent.addElement("&#160;");
			parent.addElement(oLink);

		}

		// All done:

		return;
	}


	/*** PUBLIC CONSTANTS ***/

	public static final String CSS_CLEAR_FLOATS = "clearFloats";

}
