package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;

import java.util.Enumeration;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Adds selection inputs to the table. Standard view gets a selector cell per row and a header
 * cell; grid view gets a selector in every cell.
 */
public class MxTableFeatureSelection
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// Find the header div:

		modifyHeaderDiv(mtView, oSE);

		// Find the table pieces:

		Table oTable = MxEcsUtil.findTableById(oSE, mtView.getId());

		if (oTable != null) {

			// If standard view, add th's to the table:
			
			if (!mtView.isGridView()) {
				modifyHead(mtView, MxEcsUtil.getTableHead(oTable));
			}
			
			// In any case, the table body will need help:

			modifyBody(mtView, MxEcsUtil.getTableBody(oTable));

		}

		// All done:

		return;
	}

	public void applyToPartial(MxTableView2 mtView, int[] iRows, StringElement oSE)
	{
		// Modify the specified rows to correctly reflect their selection state.
		
		// Convert the rows:
		
		iRows = mtView.xlatRows(iRows);

		// Step through the document until we find some rows:

		int iRow = 0;

		Enumeration enumTR = oSE.keys();

		while (enumTR.hasMoreElements()) {

			// If this TR is a piece of the table, try to add the extra parts:

			ConcreteElement oTRZ = oSE.getElement((String)(enumTR.nextElement()));

			// Each TR among the top-level elements takes the next entry of iRows in document
			// order, so iRows needs at least as many entries as there are TRs.
			if (oTRZ instanceof TR) {

				if (mtView.isGridView()) {

					TR oTR = (TR)(oTRZ);
					modifyGridRow(mtView, oTR, mtView.xlatRow(MxTableViewModel.VIEW,
						iRows[iRow]));

				} else {

					MxEcsUtil.insertElement(oTRZ, getSelectionCell(mtView, iRows[iRow]));

				}
				
				iRow += 1;

			}

		}

		// All done:

		return;
	}


	/*** PRIVATE LOGIC ***/

	// Returns the selector column's checkbox:

	protected static Input getColumnSelector(MxTableView2 mtView)
	{
		// Create the object:

		Input oInput = new Input();
		oInput.setType("CHECKBOX");
		oInput.addAttribute(DOM_TABLE_ID, mtView.getId());

		// If selection is disabled, this has to be checked and disabled:

		if (mtView.isSelectionDisabled()) {

			// With selection disabled, the column checkbox is shown checked and inert, and the
			// default cursor signals that it is not clickable.
			oInput.setChecked(true);
			oInput.setDisabled(true);

			oInput.setStyle("cursor:default");

		} else {

			// If any items are unselected, uncheck this:

			oInput.setChecked(mtView.areAllRowsPreselected());

		}

		// All done:

		return oInput;
	}

	// Returns a selection cell as a <TD>:

	protected static TD getSelectionCell(MxTableView2 mtView, int iTableRow)
	{
		// Initialize the object:

		TD oTD = new TD();
		oTD.setClass(CSS_SELECTOR);

		// Add the selector:

		oTD.addElement(getSelector(mtView, iTableRow));

		// All done:

		return oTD;
	}

	// Builds a standard selector for the table rows:

	protected static Input getSelector(MxTableView2 mtView, int iTableRow)
	{
		// Build the checkbox element:

		Input oInput = new Input();

		// If selection is disabled, don't bother with the rest of this:

		if (!mtView.isSelectionDisabled()) {

			// Which kind of selection --- cells or rows?

			if (mtView.isGridView()) {
				oInput.addAttribute(CSS_CELL_SELECTOR, "yes");
			} else {
				oInput.addAttribute(CSS_ROW_SELECTOR, "yes");
			}

			// If this row is selected, note it:

			oInput.setChecked(mtView.isRowSelected(iTableRow));

		}

		// Set the type; either a checkbox or radio:

		if (mtView.isMultiSelectable()) {

			oInput.setType("CHECKBOX");

			// If selection is disable, this has to be checked and disabled:

			if (mtView.isSelectionDisabled()) {
				oInput.setChecked(true);
				oInput.setDisabled(true);
			}

		} else {

			// Use radios instead of checkboxes:

			oInput.setType("RADIO");
			// Radios share the name table id + "_selector", so the browser allows one checked
			// radio per table.
			oInput.setName(mtView.getId()+DOM_SELECTOR_ID);

		}

		// All done:

		return oInput;
	}

	// Modifies the BODY section:

	protected static void modifyBody(MxTableView2 mtView, TBody oBody)
	{
		// Need this in a couple of places:
		
		if (oBody == null)
			return;

		// Find the current pseudo-row; we'll adjust it along as we go:

		int iRow = mtView.getRowRange(MxTableViewModel.DATA)[0];

		// Step through the body, adding cells:

		Enumeration enumTR = oBody.keys();

		while (enumTR.hasMoreElements()) {

			// If this TR is for real, try to add the extra parts:

			Object oTRZ = oBody.getElement((String)(enumTR.nextElement()));

			if (oTRZ instanceof TR) {

				TR oTR = (TR)(oTRZ);

				// If we're in grid mode, handle things that way:

				if (mtView.isGridView()) {

					// In grid view the row number carries across TRs, because each TD takes one
					// row number.
					iRow = modifyGridRow(mtView, oTR, iRow);

				} else {

					// Is this the dummy row?  If so, fix it and move on:

					if ((oTR.getAttribute("id") != null) &&
					    oTR.getAttribute("id").equals(MxTableFeatureScrolling.getDummyRowId(mtView))) {

						// The dummy row gets a blank cell, so it keeps the same cell count as rows
						// that got a selector.
						MxEcsUtil.insertElement(oTR, new TD().addElement(new Div()));

					} else {

						// Otherwise, modify the row and adjust the row counter:

						MxEcsUtil.insertElement(oTR, getSelectionCell(mtView, iRow));

						iRow++;

					}

				}

			}

		}

		// All done:

		return;
	}

	// Modifies individual cells in a table row; returns the next row number:

	protected static int modifyGridRow(MxTableView2 mtView, TR oTR, int iRow)
	{
		// Find the pseudo-row ID for the last row so we know when to quit:

		int iStopRow = mtView.getRowRange(MxTableViewModel.DATA)[2];

		// Step through the row's table data cells:

		Enumeration enumTD = oTR.keys();

		while (enumTD.hasMoreElements()) {

			// If this "TD" is really a "TD", try to add the checkbox:

			Object oTDZ = oTR.getElement((String)(enumTD.nextElement()));

			if (oTDZ instanceof TD) {

				TD oTD = (TD)(oTDZ);
				MxEcsUtil.insertElement(oTD, getSelector(mtView, iRow));

				// If this was the last row, don't go any further:

				if (iRow == iStopRow)
					break;

				// Otherwise, move onto the next row:

				++iRow;

			}

		}

		// All done:

		return iRow;
	}

	// Modifies the HEAD section:

	protected static void modifyHead(MxTableView2 mtView, THead oHead)
	{
		// Need this in a couple of places:
		
		if (oHead == null)
			return;

		// Build the new header; add the checkbox if appropriate:

		TH oTH = new TH();
		oTH.setClass(CSS_SELECTOR);

		// Single selection leaves the header cell empty but still adds it, keeping the header
		// aligned with the selector column.
		if (mtView.isMultiSelectable()) {
			oTH.addElement(getColumnSelector(mtView));
		}

		// Add the th to the row:

		TR oTR = MxEcsUtil.getTableRow(oHead, 0);
		MxEcsUtil.insertElement(oTR, oTH);

		// All done:

		return;
	}

	// Modifies the floating header div:

	protected static void modifyHeaderDiv(MxTableView2 mtView, StringElement oSE)
	{
		// Find the header div:

		Div oDiv = MxEcsUtil.findDivById(oSE, MxTableFeatureScrolling.getHeaderDivId(mtView));

		if (oDiv != null) {

			// Get its inner div; add the selector div as appropriate:

			ConcreteElement oElement = MxEcsUtil.getChild(oDiv, 0);

			if (oElement != null) {

				// Try to build the input element:

				Input oInput = null;

				if (mtView.isMultiSelectable()) {
					oInput = getColumnSelector(mtView);
				}

				// Build the header div:

				Div oDiv2 = MxTableFeatureScrolling.getHeaderDiv(oInput);

				// Finally, add the checkbox:

				MxEcsUtil.insertElement(oElement, oDiv2);

			}

		}

		// All done:

		return;
	}


	/*** PUBLIC CONSTANTS ***/

	// Attribute marking grid view cell selectors:
	public static final String CSS_CELL_SELECTOR  = "cellselector";

	// Attribute marking row selectors:
	public static final String CSS_ROW_SELECTOR   = "rowselector";

	// CSS class for the selection cell:
	public static final String CSS_SELECTOR       = "checkboxCell";

	// Name for the table selector in the document:
	public static final String DOM_SELECTOR_ID    = "_selector";

	// Name for the table's ID inside the document:
	public static final String DOM_TABLE_ID       = "tableid";

}
