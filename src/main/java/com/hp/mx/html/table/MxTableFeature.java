package com.hp.mx.html.table;

import org.apache.ecs.StringElement;

/**
	Defines a feature that you might want to add to the table.
	<p>Each feature is assumed to take the HTML, modify parts
	of it (e.g., modify the header row to add specialized
	column headers), or add to it.</p>
*/
public interface MxTableFeature {

	/**
		Takes the HTML of the whole table and makes the feature's
		modifications in place.
		@param view Current view being dumped.
		@param whole The raw HTML that has been generated so far.
	*/
	public void applyToWhole(MxTableView2 view, StringElement whole);

	/**
		Takes the HTML of the rows of a partial update (the given model rows)
		and makes the feature's modifications in place.
		@param view Current view being dumped.
		@param rows The rows being rendered, <em>table</em> vantage.
		@param partial The raw HTML that has been generated so far.
	*/
	public void applyToPartial(MxTableView2 view, int[] rows, StringElement partial);

}
