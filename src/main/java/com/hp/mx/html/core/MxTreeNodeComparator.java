package com.hp.mx.html.core;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides sorting of tree nodes according to a locale specific comparison.
 *
 */
public class MxTreeNodeComparator implements Comparator {

  /**
   * Defaults to ENGLISH collation. A null locale switches to compareToIgnoreCase.
   */
  Locale m_locale = Locale.ENGLISH;

  /**
   * Compares two <code>DefaultMutableTreeNode</code>s in the tree. Returns a negative integer, zero, or a positive integer as the first argument is
   * less than, equal to, or greater than the second.
   *
   */
  public int compare(Object o1, Object o2) {

    // Both arguments must be DefaultMutableTreeNodes whose user objects are MxTags with labels and
    // non-null parents. Otherwise the casts or calls below throw.
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) o1;
    DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) o2;

    // The userObject has to be MxTag.
    MxTag currentNodeUserObj = (MxTag) currentNode.getUserObject();
    MxTag nextNodeUserObj = (MxTag) nextNode.getUserObject();

    // Get the name of the node which needs to be sorted when expand or collapse event occurs.
    String currentNodeLabel = currentNodeUserObj.getAttr(MxTag.LABEL);
    String nextNodeLabel = nextNodeUserObj.getAttr(MxTag.LABEL);

    // Get the parent id of the node and also of the next node so that they can be compared for sorting.
    DefaultMutableTreeNode currentNodeParent = (DefaultMutableTreeNode) currentNode.getParent();
    DefaultMutableTreeNode nextNodeParent = (DefaultMutableTreeNode) nextNode.getParent();

    // The node attribute has to be MxTag.
    Object currentNodeParentsUserObject = currentNodeParent.getUserObject();
    Object nextNodeParentsUserObject = nextNodeParent.getUserObject();

    // A parent whose user object is not an MxTag gets the id "", so two such parents count as the
    // same parent. A parent tag without an id gives null, and two of those count as the same too.
    String parentId1 = "";
    String parentId2 = "";

    if (currentNodeParentsUserObject != null && currentNodeParentsUserObject instanceof MxTag) {
      parentId1 = ((MxTag) currentNodeParentsUserObject).getAttr(MxTag.ID);
    }

    if (nextNodeParentsUserObject != null && nextNodeParentsUserObject instanceof MxTag) {
      parentId2 = ((MxTag) nextNodeParentsUserObject).getAttr(MxTag.ID);
    }

    // Nodes with the same parent id and empty labels are treated as equal, so no sort happens.
    if ((currentNodeLabel.length() == 0 && nextNodeLabel.length() == 0) && (Objects.equals(parentId1, parentId2))) {
      return 0;
    }

    // Nodes under different parents return 0, so only siblings are ever ordered relative to each
    // other.
    if (!Objects.equals(parentId1, parentId2)) {
      return 0;
    }

    // The parent ids need to be same when the sorting occurs & when two nodes do not have same parent they cannot be compared.
    else if (Objects.equals(parentId1, parentId2)) {
      if (m_locale != null) {
        // A collator is fetched on every call and orders labels by the locale's rules.
        RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(m_locale);
        return collator.compare(currentNodeLabel, nextNodeLabel);
      } else {
        return currentNodeLabel.compareToIgnoreCase(nextNodeLabel);
      }
    }
    return 0;
  }

  public boolean equals(Object o) {
    return o == this;
  }

  public void setLocale(Locale l) {
    m_locale = l;
  }
}
