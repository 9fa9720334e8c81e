package com.hp.mx.html.table;

import java.io.Serializable;

/**
 * This class is used to represent fragments of HTML that need to be updated/added/deleted on partials.
 * It is created by the row and cell HTML models to send notifications up to the table HTML
 * model that some rows or cells in the table need to be modified by changing some HTML and
 * possibly putting in some event handler script.
 */
 
class HtmlTableModelEvent implements Serializable {
	protected StringBuffer m_sbBody = new StringBuffer();
	protected StringBuffer m_sbScript = new StringBuffer();
	protected int m_type;

/**
 * This method returns the body HTML that was being edited as a String object. For example,
 * if the type is TableModelEvent.UPDATE, this method will return what should be HTML to
 * make the changes, such as <code>"VALUE=\"Nothing\""</code>. If the type is TableModelEvent.INSERT,
 * this method is likely to return an entire row's HTML, such as
 * <code>"&lt;TR&gt;&lt;TD WIDTH=\"50%\"&gt;Filing&lt;/TD&gt;&lt;TD WIDTH=\"50%\"&gt;Incomplete&lt;/TD&gt;&lt;/TR&gt;"</code>.
 *
 * @return String
 *
 * @see javax.swing.event.TableModelEvent#UPDATE
 * @see javax.swing.event.TableModelEvent#INSERT
 * @see javax.swing.event.TableModelEvent#DELETE
 * @see #getScript
 * @see #getType
 */
public String getBody() {
	return m_sbBody.toString();
}

/**
 * This method returns the script that must be bound to the event listener in order to execute
 * the client request. The return value is in the form of, but <b>not</b> including "<SCRIPT"
 * and "</SCRIPT>" tags. So a common return value would be
 * <code>"LANGUAGE=\"javascript\">whatever.event = true;"</code>.
 *
 * @return String
 *
 * @see #getBody
 * @see #getType
 */
public String getScript() {
	return m_sbScript.toString();
}

/**
 * This method returns the type of event. Valid return values are TableModelEvent.UPDATE,
 * TableModelEvent.INSERT, or TableModelEvent.DELETE.
 *
 * @return int
 *
 * @see javax.swing.event.TableModelEvent#UPDATE
 * @see javax.swing.event.TableModelEvent#INSERT
 * @see javax.swing.event.TableModelEvent#DELETE
 * @see #getBody
 * @see #getScript
 */
public int getType() {
	return m_type;
}

/**
 * Keeps the caller's buffer itself, not a copy, so later appends to it by the caller show up in
 * getBody.
 */
public void setBody(StringBuffer sb) {
	m_sbBody = sb;
}

/**
 * Keeps the caller's buffer itself, so later changes to it show up in getScript.
 */
public void setScript(StringBuffer sb) {
	m_sbScript = sb;
}

/**
 * Not checked; any int is stored even if it is not UPDATE, INSERT or DELETE.
 */
public void setType(int type) {
	m_type = type;
}

}
