package com.hp.mx.html.treetable;

import org.apache.ecs.StringElement;

/**
	Defines a feature that you might want to add to the table.
	<p>Each feature is assumed to take the HTML, modify parts
	of it (e.g., modify the header row to add specialized
	column headers), or add to it.</p>
*/
public interface MxTreeTableFeature {

	/**
		Mandatory method that takes the raw HTML for the table and
		allows the feature to make any necessary modifications in place.
		@param view Current view being dumped.
		@param whole The raw HTML that has been generated so far.
	*/
	public void applyToWhole(MxTreeTableView view, StringElement whole);

}
