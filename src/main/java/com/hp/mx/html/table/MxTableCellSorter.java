package com.hp.mx.html.table;

import javax.swing.table.TableModel;

/** A class that is a cell renderer may or may not want to implement
    this to provide sort values that differ from the display or raw values. */
public interface MxTableCellSorter {
  
  /** Return the value to be compared to other such values in deciding
      how a list of values should be ordered. This is only needed if this
      value differs from the display (MxTag) value or if it differs from
      the underlying (raw) value for this cell. */
  public Object getSortValue(TableModel tableModel, int row, int column);

}
