package com.hp.mx.html.table;

import java.io.Serializable;

/**
 * This class represents the default implementation of how to paginate large amounts of data.
 * <p>
 * The page size and the threshold are both scaled by the multiplier.
 */

public class MxDefaultTablePagingModel implements com.hp.mx.html.table.MxTablePagingModel, Serializable
{
	protected int m_iCurrentPage;
	protected int m_nMultiplier;
	protected int m_nPageSize;
	/**
	 * Stored unscaled, like the page size; the getters apply the multiplier.
	 */
	protected int m_nThreshold = DEFAULT_THRESHOLD;

	public MxDefaultTablePagingModel()
	{
		m_nPageSize = DEFAULT_PAGE_SIZE;
		m_nMultiplier = 1;
		m_iCurrentPage = 0;
	}

	public int getCurrentPage()
	{
		return m_iCurrentPage;
	}

	/**
	 * With the defaults and a multiplier of 2 this gives 500 * 2 = 1000.
	 */
	public int getItemsPerPage()
	{
		return (m_nPageSize * getMultiplier());
	}

	public int getMultiplier()
	{
		return m_nMultiplier;
	}

	public int getThreshold()
	{
		return (m_nThreshold * getMultiplier());
	}

	public void setCurrentPage(int iPage)
	{
		m_iCurrentPage = iPage;
	}

	/**
	 * Stores the unscaled count, so getItemsPerPage returns nItems times the multiplier.
	 */
	public void setItemsPerPage(int nItems)
	{
		m_nPageSize = nItems;
	}

	public void setMultiplier(int m)
	{
		m_nMultiplier = m;
	}

	public void setThreshold(int nItems)
	{
		m_nThreshold = nItems;
	}

}
