package com.hp.mx.html.table;

import com.hp.mx.html.core.MxTag;

import javax.swing.table.TableModel;

/** A class that implements this interface interprets the values in cells
    in a table that is controlled by an MxTableSortingModel. The scope of
    such a renderer is simply the table.
    
    A cell renderer renders a view of a single cell in response to a getAsMxTag
    call. A particular renderer should be thought of as a view of the model
    in the table. It interprets the data, but doesn't actually change it. */
public interface MxTableCellRenderer {
  
  /** Return the value for the given row and column in this table model, formatted
      however this renderer wants to format it. Something is always returned or thrown,
      although it may be NULL. A null result indicates a blank table cell. */
  public MxTag getAsMxTag(TableModel tableModel, int row, int column, boolean bRaw);
  
}
