package com.hp.mx.html.core;

import java.util.List;

/**
 * A tag is an attribute bag keyed by the constants below. Values are set as Object and read back
 * as String through getAttr. DOM attributes are stored separately.
 */
public interface MxTag {

  // Attribute keys
  String MX_NAME = "mx_name";
  String MX_TYPE = "mx_type";
  String MX_TYPE_LOCALIZED = "mx_type_localized";

  String MX_COLLECTION_DRILLDOWN = "mx_collection_drilldown";
  String MX_DEFAULT_DRILLDOWN_VIEW = "mx_default_drilldown_view";
  String MX_LIST_DRILLDOWN = "mx_list_drilldown";
  String MX_STATUS_DRILLDOWN = "mx_status_drilldown";
  String MX_SYSTEM_DRILLDOWN = "mx_system_drilldown";

  String MX_DEVICE_STATUS_VALUE = "mx_device_status_value";
  String MX_STATUS_VALUE = "mx_status_value";
  String MX_SYSTEM_ICON = "mx_system_icon";

  String ALIGN = "align";
  String BOLD = "bold";
  String DISABLED = "disabled";
  String DISABLED_BRANCH = "disabled_branch";
  String HIDDEN = "hidden";
  /**
   * When this flag is set, the tab renderers print the label as raw markup without entity
   * encoding.
   */
  String HTML = "html";
  /**
   * The tab renderers match this ID against the model's selection id.
   */
  String ID = "id";
  String IMG = "img";
  String IS_BRANCH = "is_branch";
  String LABEL = "label";
  String LOAD_ON_DEMAND = "load_on_demand";
  /**
   * Key strings mix hyphens and underscores, so use these constants rather than retyping the
   * strings.
   */
  String NO_RESIZE = "no-resize";
  String NO_SELECTION = "no_selection";
  String SEPARATOR = "separator";
  String SORT_KEY = "sort-key";
  String TARGET = "target";
  String TITLE = "title";
  String TREE_TABLE_DATA = "tree_table_data";
  String TYPE = "type";
  String URL = "url";
  String USER_OBJECT = "user-object";
  String VALIGN = "valign";

  /**
   * Gets an attribute value as a <code>String</code>.
   *
   * @param key
   *          the attribute name.
   * @return the value.
   */
  String getAttr(String key);

  /**
   * Gets an attribute.
   *
   * @param key
   *          the attribute name.
   * @return the value.
   */
  Object getAttrObject(String key);

  /**
   * Gets an additional DOM attribute.
   *
   * @param name
   *          the attribute name.
   * @return the attribute.
   */
  String getDomAttr(String name);

  /**
   * Gets the additional DOM attributes.
   *
   * @return a <code>List</code> of additional DOM attributes.
   */
  List getDomAttrs();

  /**
   * Sets an attribute.
   *
   * @param key
   *          the attribute name.
   * @param value
   *          the attribute value.
   */
  void setAttr(String key, Object value);

  /**
   * Sets an additional DOM attribute.
   *
   * @param name
   *          the attribute name.
   * @param value
   *          the attribute value.
   */
  void setDomAttr(String name, String value);
}
