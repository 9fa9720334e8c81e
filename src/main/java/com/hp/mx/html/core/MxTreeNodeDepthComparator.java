package com.hp.mx.html.core;

import java.util.Comparator;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides sorting of tree nodes by their depth in the tree.
 * 
 */
public class MxTreeNodeDepthComparator implements Comparator {

  /**
   * The locale is stored but never used by compare.
   */
  Locale m_locale = Locale.ENGLISH;

  /**
   * Compares two <code>DefaultMutableTreeNode</code>s in the tree by level. Returns a negative integer, zero, or a positive integer as the first argument is
   * less than, equal to, or greater than the second.
   * 
   */
  public int compare(Object o1, Object o2) {

    // Shallower nodes sort first; for example, level 1 comes before level 2. Equal levels return
    // 0, so a stable sort keeps their order.
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) o1;
    DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) o2;
    if (currentNode.getLevel() < nextNode.getLevel()) {
      return -1;
    } else if (currentNode.getLevel() > nextNode.getLevel()) {
      return 1;
    } else {
      return 0;
    }
  }

  public boolean equals(Object o) {
    return o == this;
  }

  public void setLocale(Locale l) {
    m_locale = l;
  }
}
