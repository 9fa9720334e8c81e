package com.hp.mx.html.table;

// MxTablePagingModel: All about table paging.  A little too all-encompassing, but oh well.

public interface MxTablePagingModel
{

	/*** PUBLIC CONSTANTS ***/

	// Default threshold for the table widget:

	public static final int DEFAULT_THRESHOLD  = 750;

	// Default paging size:

	public static final int DEFAULT_PAGE_SIZE  = 500;


	/*** PUBLIC ACCESSORS ***/

	// Paging settings:

	public int getCurrentPage();
	/**
	 * The current page is zero-based. The paging feature displays it plus one and shows no
	 * previous link at page 0.
	 */
	public int getItemsPerPage();
	public int getMultiplier();
	public int getThreshold();

	// Paging settings:

	public void setCurrentPage(int iCurrentPage);
	public void setItemsPerPage(int iItemsPerPage);
	public void setMultiplier(int iMultiplier);
	public void setThreshold(int iThreshold);

}
