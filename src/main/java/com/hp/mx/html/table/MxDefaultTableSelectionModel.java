package com.hp.mx.html.table;

import java.io.Serializable;
import java.util.Iterator;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Other classes can use this class to handle the selection of rows in a table.
 * It can be used with or without a table model.
 * <p>
 * Sorting functionality <b>is</b> supported by this class.
 */

public class MxDefaultTableSelectionModel
implements com.hp.mx.html.table.MxTableSelectionModel,javax.swing.event.TableModelListener,Serializable
{
	protected static final boolean MAP = true;
	protected static final boolean NOTIFY = true;
	protected static final boolean SELECTED = true;
	protected EventListenerList m_listenerList;
	protected int m_nSelectionMode;
	protected java.util.Set m_selections;
	protected MxTableSortingModel m_sortingModel;
	protected TableModel m_tableModel = null;

	/**
	 * Initializes the listener list.
	 */
	public MxDefaultTableSelectionModel()
	{
		m_sortingModel = null;
		m_selections = new java.util.HashSet();
		// Only mode 0 restricts the set to a single row; any other value allows many.
		m_nSelectionMode = MULTIPLE_INTERVAL_SELECTION;
		m_listenerList = new EventListenerList();
	}

	/**
	 * @param l javax.swing.event.ListSelectionListener
	 */
	public synchronized void addSelectionModelListener(javax.swing.event.ListSelectionListener l)
	{
		// Listeners are keyed by class, so the same class object must be used for add, remove and
		// dispatch.
		m_listenerList.add(javax.swing.event.ListSelectionListener.class, l);
	}

/**
 * @param e javax.swing.event.TableModelEvent
 */
protected synchronized void deleteIndices(javax.swing.event.TableModelEvent e)
{
	Iterator i;
	// Rows in the deleted range lose their selection and later rows shift up. Example: deleting
	// 3..5 removes 3 rows, so 4 is dropped, 7 becomes 4 and 2 stays.
	int nLessRows = e.getLastRow() - e.getFirstRow() + 1;
	int r;
	java.util.Set newSelections = new java.util.HashSet();
	
	for(i = m_selections.iterator();i.hasNext();)
	{
		r = ((Integer)i.next()).intValue();
		if(r >= e.getFirstRow())
		{
			if(r <= e.getLastRow())
			{
				continue;
			}
			r -= nLessRows;
		}
		newSelections.add(new Integer(r));
	}
	m_selections = newSelections;
}

	/**
	 * Always need to work with indices related to base model.
	 * 
	 * @return int[]
	 */
	public synchronized int[] getSelectedIndices()
	{
		return getSelectedIndicesInternal(!MAP);
	}

/**
 * @param bMap boolean
 * @return int[]
 */
protected synchronized int[] getSelectedIndicesInternal(boolean bMap)
{
	Iterator i;
	Integer iRow;
	int[] aSel;
	int j;
	int n = m_selections.size();
	
	aSel = new int[n];
	j = 0;
	for(i = m_selections.iterator();i.hasNext();)
	{
		iRow = (Integer)i.next();
		if(bMap)
		{
			iRow = mapFromBaseRow(iRow);
		}
		aSel[j] = iRow.intValue();
		j++;
	}
	return aSel;
}

	/**
	 * @return int[]
	 */
	public synchronized int[] getSelectedIndicesShim()
	{
		return getSelectedIndicesInternal(MAP);
	}

	public int getSelectionMode()
	{
		return m_nSelectionMode;
	}

	/**
	 * @return javax.swing.table.TableModel
	 */
	protected javax.swing.table.TableModel getUnderlyingModel()
	{
		if(m_sortingModel != null && m_sortingModel.getTableModel() != null)
		{
			return m_sortingModel.getTableModel();
		}
		return m_tableModel;
	}

/**
 * @param e javax.swing.event.TableModelEvent
 */
protected synchronized void insertIndices(javax.swing.event.TableModelEvent e)
{
	Iterator i;
	// Rows at or after the insert point shift down. Example: inserting 3..4 adds 2 rows, so a
	// selected 3 becomes 5.
	int nNewRows = e.getLastRow() - e.getFirstRow() + 1;
	int r;
	java.util.Set newSelections = new java.util.HashSet();
	
	for(i = m_selections.iterator();i.hasNext();)
	{
		r = ((Integer)i.next()).intValue();
		if(r >= e.getFirstRow())
		{
			r += nNewRows;
		}
		newSelections.add(new Integer(r));
	}
	m_selections = newSelections;
}

	/**
	 * Always need to work with indices related to base model.
	 * 
	 * @param i int
	 * @return boolean
	 */
	public synchronized boolean isSelectedIndex(int i)
	{
		return isSelectedIndexInternal(i, !MAP);
	}

/**
 * @param i int
 * @param bMap boolean
 * @return boolean
 */
protected synchronized boolean isSelectedIndexInternal(int i, boolean bMap)
{
	Integer iRow;
	
	iRow = new Integer(i);
	if(bMap)
	{
		iRow = mapToBaseRow(i);
	}
	return m_selections.contains(iRow);
}

	/**
	 * @param i int
	 * @return boolean
	 */
	public synchronized boolean isSelectedIndexShim(int i)
	{
		return isSelectedIndexInternal(i, MAP);
	}

	/**
	 * Note that sorting is all handled in the mapped method.
	 * 
	 * @param r int
	 * @return Integer
	 */
	protected Integer mapFromBaseRow(int r)
	{
		if(m_sortingModel != null)
		{
			r = m_sortingModel.mapFromBaseRow(r);
		}
		return new Integer(r);
	}

	/**
	 * Note that sorting is all handled in the mapped method.
	 * 
	 * @param r int
	 * @return Integer
	 */
	protected Integer mapToBaseRow(int r)
	{
		if(m_sortingModel != null)
		{
			r = m_sortingModel.mapToBaseRow(r);
		}
		return new Integer(r);
	}

	/**
	 * @param l javax.swing.event.ListSelectionListener
	 */
	public synchronized void removeSelectionModelListener(javax.swing.event.ListSelectionListener l)
	{
		m_listenerList.remove(javax.swing.event.ListSelectionListener.class, l);
	}

/**
 * @param first int
 * @param last int
 */
protected void selectionsChanged(int first, int last)
{
	int i;
	javax.swing.event.ListSelectionEvent e;
	Object[] listeners;
	
	e = new javax.swing.event.ListSelectionEvent(this, first, last, false);
	listeners = m_listenerList.getListenerList();
	// The list holds (class, listener) pairs, so walk back two at a time; the listener added last
	// is notified first.
	for(i = listeners.length - 2;i >= 0;i -= 2)
	{
		if(listeners[i] == javax.swing.event.ListSelectionListener.class)
		{
			// A listener that throws is ignored so the remaining listeners are still notified.
			try
			{
				((javax.swing.event.ListSelectionListener)listeners[i + 1]).valueChanged(e);
			}
			catch(Throwable t)
			{
			}
		}
	}
}

	/**
	 * @param bSelected boolean
	 */
	public synchronized void setAllIndicesSelected(boolean bSelected)
	{
		int i;
		int n;
		
		if(bSelected)
		{
			if(m_tableModel != null)
			{
				n = m_tableModel.getRowCount();
				for(i = 0;i < n;i++)
				{
					// No event per row; one event for the whole range follows below.
					setSelectedIndexInternal(i, SELECTED, !MAP, !NOTIFY);
				}
			}
		}
		else
		{
			m_selections.clear();
		}
		if(m_tableModel != null)
		{
			n = m_tableModel.getRowCount();
			// An empty table sends no event.
			if(n > 0)
			{
				selectionsChanged(0, n - 1);
			}
		}
	}

/**
 * Always need to work with indices related to base model.
 * 
 * @param i int
 * @param bSelected boolean
 */
public synchronized void setSelectedIndex(int i, boolean bSelected)
{
	setSelectedIndexInternal(i, bSelected, !MAP, NOTIFY);
}

/**
 * @param i int
 * @param bSelected boolean
 * @param bMap boolean
 * @param bNotify boolean
 */
protected synchronized void setSelectedIndexInternal(int i, boolean bSelected, boolean bMap, boolean bNotify)
{
	Integer iRow;
	int[] iOld;
	
	// Single selection mode: drop any previous selection first
	if(getSelectionMode() == SINGLE_SELECTION)
	{
		// Read before clearing so the previously selected row can be reported as changed.
		iOld = getSelectedIndices();
		m_selections.clear();
		if(bNotify && iOld.length == 1)
		{
			selectionsChanged(iOld[0], iOld[0]);
		}
	}
	iRow = new Integer(i);
	if(bMap)
	{
		iRow = mapToBaseRow(i);
	}
	if(bSelected)
	{
		m_selections.add(iRow);
	}
	else
	{
		m_selections.remove(iRow);
	}
	if(bNotify)
	{
		selectionsChanged(iRow.intValue(), iRow.intValue());
	}
}

	/**
	 * @param i int
	 * @param bSelected boolean
	 */
	public synchronized void setSelectedIndexShim(int i, boolean bSelected)
	{
		setSelectedIndexInternal(i, bSelected, MAP, NOTIFY);
	}

/**
 * Selects or deselects every row between the two indices, inclusive, mapping each to the base model.
 * 
 * @param iBegin int
 * @param iEnd int
 * @param bSelected boolean
 */
public synchronized void setSelectedRange(int iBegin, int iEnd, boolean bSelected)
{
	int i;
	int iLess = iBegin;
	int iMore = iEnd;
	
	if(iBegin > iEnd)
	{
		iLess = iEnd;
		iMore = iBegin;
	}	
	// Endpoints may be given in either order; each row sends its own event.
	for(i = iLess;i <= iMore;i++)
	{
		setSelectedIndexInternal(i, bSelected, MAP, NOTIFY);
	}
}

public void setSelectionMode(int nMode)
{
	m_nSelectionMode = nMode;
}

/**
 * @param model javax.swing.table.TableModel
 */
public synchronized void setTableModel(javax.swing.table.TableModel model)
{
	javax.swing.table.TableModel underlyingModel;
	
	if(m_tableModel != model)
	{
		// Detach from the old model before the fields change, because getUnderlyingModel depends
		// on them.
		underlyingModel = getUnderlyingModel();
		if(underlyingModel != null)
		{
			underlyingModel.removeTableModelListener(this);
		}
		m_tableModel = model;
		// Indices from the previous model would be meaningless for the new one.
		m_selections.clear();
		m_sortingModel = null;
		if(m_tableModel != null && m_tableModel instanceof MxTableSortingModel)
		{
			m_sortingModel = (MxTableSortingModel)m_tableModel;
		}
		// With a sorting model, listen to its base model so insert and delete events arrive in
		// base-row indices, the same indices the selection set holds.
		underlyingModel = getUnderlyingModel();
		if(underlyingModel != null)
		{
			underlyingModel.addTableModelListener(this);
		}
	}
}

	/**
	 * @param e javax.swing.event.TableModelEvent
	 */
	public synchronized void tableChanged(javax.swing.event.TableModelEvent e)
	{
		if(com.hp.mx.html.core.MxHtmlUtil.isWholeTableInvalid(e))
		{
			m_selections.clear();
			return;
		}
		// Updates change no row positions, so selections are left as they are.
		switch(e.getType())
		{
			case TableModelEvent.DELETE:
				deleteIndices(e);
				break;
			case TableModelEvent.INSERT:
				insertIndices(e);
				break;
			default:
				break;
		}
	}

}
