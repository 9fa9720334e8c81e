package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;

import java.util.Enumeration;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Adds sort click handlers and sort classes to the header row and the floating header div, and
 * shades the sorted column in the body. Grid view gets none of this.
 */
public class MxTableFeatureSorting
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// Only modify the table if it's there:

		if (mtView.isGridView()) {
			return;
		}

		// If there is a table (non-grid view), updated it:

		Table oTable = MxEcsUtil.findTableById(oSE, mtView.getId());

		if (oTable != null) {

			// Apply the sorting attributes:

			modifyHeaderDiv(mtView, oSE);
			modifyHead(mtView, MxEcsUtil.getTableHead(oTable));
			modifyBody(mtView, MxEcsUtil.getTableBody(oTable));

		}

		// All done:

		return;
	}

	public void applyToPartial(MxTableView2 mtView, int[] iRows, StringElement oSE)
	{
		// Only modify the table if it's there:

		if (mtView.isGridView()) {
			return;
		}

		// For partial updates the top-level elements of oSE are taken as the rows to shade.
		shadeSortedColumn(mtView, oSE);
		
		// All done:

		return;		
	}


	/*** PRIVATE LOGIC ***/

	// Modifies the BODY section:

	protected static void modifyBody(MxTableView2 mtView, TBody oBody)
	{
		// Need this in a couple of places:
		
		if (oBody != null) {
			
			// Shade the correct column:

			shadeSortedColumn(mtView, oBody);		

		}

		// All done:

		return;
	}

	// Modifies the header (core) of the table --- used by the other *header*()'s:

	protected static void modifyGenericHeader(MxTableView2 mtView, ConcreteElement oElement)
	{
		// Step through, setting up clickable separators as we go:

		int iCol = 0;

		Enumeration enumTH = oElement.keys();

		while (enumTH.hasMoreElements()) {

			ConcreteElement oZ = oElement.getElement((String)(enumTH.nextElement()));

			// Which column?

			int iCol2 = iCol;

			// When the table is selectable, child 0 is the selector column and the data columns
			// shift by one. For example, header child 3 maps to column 2.
			if (mtView.isSelectable()) {

				if (iCol2 == 0) {

					// Skip the selector column if possible:

					if (mtView.isSelectionDisabled()) {
						// With selection disabled, the selector header gets no handler and no
						// class.
						iCol += 1;
						continue;
					}

					// Map to the "ID_SELECTOR":

					iCol2 = MxTableSortingModel.ID_SELECTOR;

				} else {

					// Account for shift to skip the selection column:

					iCol2 -= 1;

				}

			}

			// Make sure the cell isn't inactive:

			if (mtView.isInactiveSorting()) {

				// Note that this section is not clickable:

				oZ.setStyle("cursor:default");

			} else {

				// Make sure the cell's clickable:

				String sOnClick = "MxIframeLoad(\"" + mtView.getSortUrl(iCol2) + "\")";

				// Only TH and Div elements get the click handler; other elements still receive a
				// sort class below.
				if (oZ instanceof TH) {
					((TH)(oZ)).setOnClick(sOnClick);
				} else if (oZ instanceof Div) {
					((Div)(oZ)).setOnClick(sOnClick);
				}

			}

			// Does this section need a sorting class?

			if (mtView.isSortedBy(iCol2)) {

				// The sorted column gets the up or down class, and every other column gets
				// CSS_SORTABLE.
				if (mtView.getCurrentSortUp(iCol2)) {
					MxEcsUtil.appendClass(oZ, CSS_SORT_UP);
				} else {
					MxEcsUtil.appendClass(oZ, CSS_SORT_DOWN);
				}

			} else {

				MxEcsUtil.appendClass(oZ, CSS_SORTABLE);

			}

			// Done with the current column:

			iCol += 1;

		}

		// All done:

		return;
	}

	// Modifies the HEAD section:

	protected static void modifyHead(MxTableView2 mtView, THead oHead)
	{
		// Need this in a couple of places:
		
		if (oHead == null)
			return;

		// Modify the table row:

		TR oTR = MxEcsUtil.getTableRow(oHead, 0);

		if (oTR != null) {
			modifyGenericHeader(mtView, oTR);
		}

		// All done:

		return;
	}

	// Modifies the floating header div:

	protected static void modifyHeaderDiv(MxTableView2 mtView, StringElement oSE)
	{
		// Find the header div:

		Div oDiv = MxEcsUtil.findDivById(oSE, MxTableFeatureScrolling.getHeaderDivId(mtView));

		if (oDiv != null) {

			// Get its inner div for individual items:

			ConcreteElement oElement = MxEcsUtil.getChild(oDiv, 0);

			if (oElement != null) {

				// Modify the base class to correctly modify the contents:

				modifyGenericHeader(mtView, oElement);

			}

		}

		// All done:

		return;
	}

	// Shades the sorted column as appropriate:

	protected static void shadeSortedColumn(MxTableView2 mtView, ConcreteElement oElement)
	{
		// Where is the sorted column, mapped to the displayed columns?

		int iCol = mtView.getSortingModel().getTableSortCol();

		// This is the reverse of the header mapping: ID_SELECTOR maps to child 0, and other
		// columns shift up by one when the table is selectable. For example, sort column 2 with
		// selection shades child 3.
		if (iCol == MxTableSortingModel.ID_NONE) {
			return;
		} else if (iCol == MxTableSortingModel.ID_SELECTOR) {

			// Skip the selection column if possible:

			if (mtView.isSelectionDisabled()) {
				return;
			}

			// Should be the 0th column:

			iCol = 0;

		} else if (mtView.isSelectable()) {

			// Adjust to skip over the selection column, but we're good to go:

			iCol += 1;

		}

		// Apply a class for the TD's below the approriate column section:

		Enumeration enumTR = oElement.keys();

		while (enumTR.hasMoreElements()) {

			// If it's a TR, add the <TD> inside of it:

			Object oTR = oElement.getElement((String)(enumTR.nextElement()));

			if (oTR instanceof TR) {

				// Rows with too few children are skipped. The dummy row is shaded too if it has a
				// child at this index.
				Object oTD = MxEcsUtil.getChild((ConcreteElement)(oTR), iCol);

				if (oTD != null) {
					MxEcsUtil.appendClass((ConcreteElement)(oTD), CSS_SORTED);
				}

			}

		}

		// All done:

		return;
	}


	/*** PUBLIC CONSTANTS ***/

	// CSS class for sortable sections:
	public static final String CSS_SORTABLE   = "sortable";

	// CSS class for sorted sections:
	public static final String CSS_SORTED     = "sorted";

	// CSS class for descending sorting:
	public static final String CSS_SORT_DOWN  = "sortedDescending";

	// CSS class for ascending sorting:
	public static final String CSS_SORT_UP    = "sortedAscending";

}
