package com.hp.mx.html.table;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

// MxTableSelectionModel: Tracks which table rows are selected.

public interface MxTableSelectionModel
{

	/*** PUBLIC CONSTANTS ***/
	
	// Selection modes:
	
	public static final int NO_SELECTION           = 101010;
	/**
	 * SINGLE_SELECTION and MULTIPLE_INTERVAL_SELECTION equal the javax.swing.ListSelectionModel
	 * constants of the same name. NO_SELECTION has no Swing counterpart, and value 1 is not
	 * defined here.
	 */
	public static final int SINGLE_SELECTION       = 0;
	public static final int MULTIPLE_INTERVAL_SELECTION  = 2;

	/*** PUBLIC LOGIC ***/
	
	// Listeners:
	
	public void addSelectionModelListener(ListSelectionListener oListener);
	/**
	 * Listeners are Swing ListSelectionListeners and are removed by the same instance they were
	 * added with.
	 */
	public void removeSelectionModelListener(ListSelectionListener oListener);
	
	// Selected indices:
	
	public int[] getSelectedIndices();
	
	// As above, but with shims for the tree structure:
	
	public int[] getSelectedIndicesShim();
	
	// Is the table row selected?
	
	public boolean isSelectedIndex(int iIndex);
	
	// As above, but with shims for the tree structure:
	
	public boolean isSelectedIndexShim(int iIndex);
	
	// Selection modes:
	
	public int getSelectionMode();
	public void setSelectionMode(int iSelectionMode);

	// Selecting and deselecting indices:
	
	public void setAllIndicesSelected(boolean bSelect);
	public void setSelectedIndex(int iIndex, boolean bSelect);
	public void setSelectedRange(int iIndex1, int iIndex2, boolean bSelect);
	
	// As above, but with shims for the tree structure:
	
	public void setSelectedIndexShim(int iIndex, boolean bSelect);

	// Set the model referenced by the selection:

	public void setTableModel(TableModel oTableModel);
	
}
