package com.hp.mx.html.table;

import java.util.Locale;

import javax.swing.table.TableModel;

// MxTableSortingModel: A virtual way to move rows around the table as needed.
//
// * It has column ordering and column hiding.
// * It has column cell renderers.
// * It has column sorting.

public interface MxTableSortingModel
	extends TableModel
{

	/*** PUBLIC CONSTANTS ***/

	// Selection column ID:

	public static final int ID_SELECTOR  = 91787367;

	// No column is selected:

	public static final int ID_NONE      = 91787368;

	// Multiple columns are selected:

	public static final int ID_MULTIPLE  = 91787369;


	/*** PUBLIC LOGIC ***/

	// Inverts the direction of the current sort:

	public void flipSortOrder(int iColumn);

	// Column logic:

	public int[] getColumnOrder();
	public boolean getColumnSortUp(int iColumn);

	// Table information and caches:

	public TableModel getTableModel();
	/**
	 * The result may be ID_NONE or ID_SELECTOR rather than a column index. Callers must check for
	 * these before using it as an index, as the sorting feature's shadeSortedColumn does.
	 */
	public int getTableSortCol();
	public boolean getTableSortUp();

	// Column and row mapping:

	public int mapFromBaseColumn(int iColumn);
	/**
	 * Base rows and columns are those of the underlying TableModel; the mapped ones are the
	 * displayed order after sorting, reordering and hiding.
	 */
	public int mapFromBaseRow(int iRow);
	public int mapToBaseColumn(int iColumn);
	public int mapToBaseRow(int iRow);

	// Full resorts:

	public void sortTable(int iColumn, boolean bSortUp);
	public void sortTableAgain();

	// Renderers:
	
	public MxTableCellRenderer getColumnRenderer(boolean bHeader, int iColumn);
	public void resetColumnRenderers();
	public void setColumnHeaderRenderer(int iColumn, MxTableCellRenderer oRenderer);
	public void setColumnRenderer(int iColumn, MxTableCellRenderer oRenderer);
	
	/**
	 * The grid renderer is kept apart from the per-column renderers set by the two methods above.
	 */
	public MxTableCellRenderer getGridRenderer();
	public void setGridRenderer(MxTableCellRenderer oRenderer);
		
	// Column header renderers:
	
	public MxTableCellRenderer getColumnHeaderRenderer(int iColumn);
	
	// Set the column order:
	
	public void setColumnOrder(int[] iOrder);
	
	// Flags a column as hidden:
	
	public void setHiddenColumn(int iColumn);
	
	// Set the model referenced by the display:

	public void setTableModel(TableModel oTM);
	
	// Set up the selection model for use when applying selection renderers:
	
	public void setTableSelectionModel(MxTableSelectionModel oTSM);
	
	// Locale to use when using formatters:
	
	public void setLocale(Locale oLocale);
	public Locale getLocale();
	
}
