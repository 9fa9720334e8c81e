package com.hp.mx.html.table;

import com.hp.mx.html.core.MxEcsUtil;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;

import java.text.Collator;
import java.util.Locale;

import javax.swing.table.TableModel;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Span;

/**
 * Static helpers shared by the table views, their features, the sorting model and the tree
 * table: cell values, their conversion to ECS elements, and their comparison.
 */
public class MxTableUtil
{

	private MxTableUtil()
	{
	}


	/*** PUBLIC LOGIC ***/

	// Orders two cell values; with bBlanksLast, null and blank values come after all others:

	public static int compareAnyObjects(Locale oLocale, Object o1, Object o2, boolean bBlanksLast)
	{
		// Tags are compared by their sort key, or else by their label:

		o1 = getSortKey(o1);
		o2 = getSortKey(o2);

		// Null and blank values go to one end:

		boolean bBlank1 = isBlank(o1);
		boolean bBlank2 = isBlank(o2);

		if (bBlank1 || bBlank2) {

			if (bBlank1 && bBlank2) {
				return 0;
			}

			int nResult = bBlank1 ? 1 : -1;
			return bBlanksLast ? nResult : -nResult;

		}

		// Numbers by value, whatever their class:

		if ((o1 instanceof Number) && (o2 instanceof Number)) {
			return Double.compare(((Number)o1).doubleValue(), ((Number)o2).doubleValue());
		}

		// Values of one comparable kind (strings aside) compare naturally:

		if ((o1.getClass() == o2.getClass()) && (o1 instanceof Comparable) && !(o1 instanceof String)) {
			return ((Comparable)o1).compareTo(o2);
		}

		// Strings, and values of different kinds, by their text in the locale's order:

		Collator oCollator = Collator.getInstance((oLocale == null) ? Locale.getDefault() : oLocale);
		return oCollator.compare(o1.toString(), o2.toString());
	}

	// Converts one cell of the view (r == -1 is the column header) into an element:

	public static Element convertCell(MxTableViewModel mtmView, int nVantage, int r, int c)
	{
		return convertValue(mtmView.getValueAt(nVantage, r, c), mtmView.isInactiveContent());
	}

	// Converts a tag into a link (or plain text, if inactive or without url):

	public static StringElement convertMxTag(MxTag oTag, boolean bInactive)
	{
		ConcreteElement oElement;

		if ((oTag.getAttr("url") != null) && !bInactive) {

			A oLink = new A();
			oLink.setHref(MxHtmlUtil.encodeHtmlEntities(oTag.getAttr("url")));

			if (oTag.getAttr("target") != null) {
				oLink.setTarget(MxHtmlUtil.encodeHtmlEntities(oTag.getAttr("target")));
			}

			oElement = oLink;

		} else {

			oElement = new Span();

		}

		if (oTag.getAttr("title") != null) {
			oElement.setTitle(MxHtmlUtil.encodeHtmlEntities(oTag.getAttr("title")));
		}

		MxEcsUtil.copyDomAttrs(oElement, oTag);

		// The image goes before the label:

		if (oTag.getAttr("img") != null) {

			IMG oImg = new IMG();
			oImg.setAlign("absbottom");
			oImg.setBorder(0);
			oImg.setSrc(MxHtmlUtil.encodeHtmlEntities(oTag.getAttr("img")));

			MxEcsUtil.addElement(oElement, oImg);
			MxEcsUtil.addElement(oElement, new StringElement("&nbsp;"));

		}

		// The label is raw markup only if the tag says so:

		String szLabel = oTag.getAttr("label");

		if (!MxHtmlUtil.isTagFlagSet(oTag, "html")) {
			szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);
		}

		if (szLabel != null) {
			MxEcsUtil.addElement(oElement, new StringElement(szLabel));
		}

		return new StringElement(oElement);
	}

	// Returns the value of a cell; r == -1 is the column header, c == -1 a grid cell:

	public static Object getValueAt(TableModel oModel, int r, int c, boolean bInactive)
	{
		// A sorting model's renderers (header, grid or column) take precedence:

		if (oModel instanceof MxTableSortingModel) {

			MxTableSortingModel oSorting = (MxTableSortingModel)(oModel);
			MxTableCellRenderer oRenderer;

			if (c == -1) {
				oRenderer = oSorting.getGridRenderer();
			} else if (r == -1) {
				oRenderer = oSorting.getColumnHeaderRenderer(c);
			} else {
				oRenderer = oSorting.getColumnRenderer(true, c);
			}

			// Renderers are asked on the underlying model, with base row and column:

			if (oRenderer != null) {
				return oRenderer.getAsMxTag(oSorting.getTableModel(),
					(r == -1) ? -1 : oSorting.mapToBaseRow(r),
					(c == -1) ? -1 : oSorting.mapToBaseColumn(c),
					bInactive);
			}

		}

		// Otherwise the model's own value; a grid cell shows column 0:

		if (r == -1) {
			return (c == -1) ? null : oModel.getColumnName(c);
		}

		return oModel.getValueAt(r, (c == -1) ? 0 : c);
	}


	/*** PRIVATE LOGIC ***/

	// Converts a cell value: a tag as a link, other values as text, null as an empty cell:

	protected static StringElement convertValue(Object o, boolean bInactive)
	{
		if (o instanceof MxTag) {
			return convertMxTag((MxTag)(o), bInactive);
		}

		StringElement oSE = new StringElement();

		if (o != null) {
			oSE.setTagText(o.toString());
			MxEcsUtil.applyHtmlSpecialCase(oSE);
		}

		return oSE;
	}

	// Returns the value a tag is sorted by; other values are their own key:

	protected static Object getSortKey(Object o)
	{
		if (o instanceof MxTag) {

			MxTag oTag = (MxTag)(o);

			if (oTag.getAttrObject("sort-key") != null) {
				return oTag.getAttrObject("sort-key");
			}

			return oTag.getAttr("label");

		}

		return o;
	}

	// Null values, and values whose text is blank:

	protected static boolean isBlank(Object o)
	{
		return (o == null) || (o.toString().trim().length() == 0);
	}

}
