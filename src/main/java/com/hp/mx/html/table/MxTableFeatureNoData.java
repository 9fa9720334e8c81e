package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;

import java.util.Enumeration;

import org.apache.ecs.StringElement;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Shows the view's empty string in a message row spanning every column, if the table has no rows.
 * Partial updates add nothing.
 */
public class MxTableFeatureNoData
	implements MxTableFeature
{

	/*** PUBLIC LOGIC ***/

	public void applyToWhole(MxTableView2 mtView, StringElement oSE)
	{
		// Only an empty table gets the message:

		if (!mtView.isEmpty()) {
			return;
		}

		Table oTable = MxEcsUtil.findTableById(oSE, mtView.getId());

		if ((oTable != null) && (MxEcsUtil.getTableBody(oTable) != null)) {

			// The cell spans every column of the header (with a selector, if any):

			TD oTD = new TD();
			oTD.setColSpan(getColumnCount(mtView, oTable));

			StringElement oText = new StringElement();
			oText.setTagText(mtView.getEmptyString());
			MxEcsUtil.applyHtmlSpecialCase(oText);
			MxEcsUtil.addElement(oTD, oText);

			TR oTR = new TR();
			oTR.addElement(oTD);
			MxEcsUtil.getTableBody(oTable).addElement(oTR);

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

	// Returns the number of cells in the header row, or the number of view columns without one:

	protected static int getColumnCount(MxTableView2 mtView, Table oTable)
	{
		THead oHead = MxEcsUtil.getTableHead(oTable);
		TR oHeadRow = (oHead == null) ? null : MxEcsUtil.getTableRow(oHead, 0);

		if (oHeadRow == null) {
			return mtView.getColumnCount(MxTableViewModel.VIEW);
		}

		int n = 0;

		for (Enumeration enumTH = oHeadRow.keys() ; enumTH.hasMoreElements() ; enumTH.nextElement()) {
			n++;
		}

		return n;
	}

}
