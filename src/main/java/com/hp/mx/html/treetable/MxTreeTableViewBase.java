package com.hp.mx.html.treetable;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeExpansionModel;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The <code>MxTreeTableView</code> is a user interface component that displays a table of data using an
 * hierarchical view of that data.
 */
public abstract class MxTreeTableViewBase implements Serializable
{
   protected List           m_columnModel;
   protected MxTreeExpansionModel m_expansionModel;
   /** Current locale. Defaults to the default server locale */
   protected Locale         m_locale               = Locale.getDefault();

   protected TreeSelectionModel     m_selectionModel;
   protected String         m_szCaption;
   protected String         m_szHeight;
   protected String         m_szIdTreeTable;
   protected final String   m_szIntId;

   protected String         m_szOnSelectionChange;
   protected String         m_szUrlBase;
   protected String         m_szUrlHandler;

   protected String         m_szWidth;

   protected TreeModel        m_treeModel    = null;

   public MxTreeTableViewBase()
   {
      m_selectionModel = null;
      m_expansionModel = null;
      m_columnModel = null;
      m_szUrlBase = MxHtmlUtil.URL_BASE;
      // Default public id, e.g. "ID_MXTREETABLE_" followed by the random value; setId may
      // overwrite it with any string.
      m_szIdTreeTable = "ID_MXTREETABLE_" + MxHtmlUtil.getRandom();

      m_szWidth = null;
      m_szHeight = null;
      m_szOnSelectionChange = null;
      m_szUrlHandler = null;
      m_szCaption = null;

      // Drawn from a second getRandom call, so it can differ from the suffix of m_szIdTreeTable,
      // and it stays fixed even when setId replaces the public id.
      m_szIntId = MxHtmlUtil.getRandom();
   }

   /**
    * Test, using the selection model, whether all nodes are currently selected.
    */
   public boolean areAllNodesPreselected()
   {
      // Requires a tree model whose root is a TreeNode; a null model throws NullPointerException
      // and any other root type throws ClassCastException.
      return (MxTreeUtil.areAllNodesSelected((TreeNode)getTreeModel().getRoot(), getSelectionModel()));
   }

   /** Check that the tree table is configured well enough to be dumped */
   public void dumpWholeTreeTable(Writer out) throws IOException
   {
      if (getTreeModel() == null) throw new IOException("MxTreeTableView treeModel not set");
      // Only checks configuration and writes nothing to out. A URL handler is required only when a
      // selection model is set; a tree table without selection needs no callback.
      if ((getSelectionModel() != null) && (getUrlHandler() == null)) throw new IOException("MxTreeTableView urlHandler not set");
   }

   public String getCaption()
   {
      return m_szCaption;
   }

   /** Returns the column model, or a single empty column if none is set */
   public List getColumnModel()
   {
      // A new one-element list holding an empty string is built on each call, so edits to it are
      // not kept and setColumnModel(null) brings this default back.
      if (m_columnModel == null) 
      {
         List list = new Vector();
         list.add("");
         return list;
      }
      else 
      {
         return m_columnModel;
      }
   }

   public MxTreeExpansionModel getExpansionModel()
   {
      return m_expansionModel;
   }

   public String getHeight()
   {
      return m_szHeight;
   }

   public String getId()
   {
      return m_szIdTreeTable;
   }

   /** Retrieve current locale. Defaults to the server's default locale.*/
   public Locale getLocale()
   {
      return m_locale;
   }

   public String getOnSelectionChange()
   {
      return m_szOnSelectionChange;
   }

   public TreeSelectionModel getSelectionModel()
   {
      return m_selectionModel;
   }

   public TreeModel getTreeModel()
   {
      return m_treeModel;
   }

   /** Returns the base i.e. the part of the URL preceding the framework servlet */
   public String getUrlBase()
   {
      return m_szUrlBase;
   }

   public String getUrlHandler()
   {
      return m_szUrlHandler;
   }

   public String getWidth()
   {
      return m_szWidth;
   }

   public boolean hasOnSelectionChange()
   {
      // An empty string is treated the same as no handler.
      return ((getOnSelectionChange() != null) && (getOnSelectionChange().length() > 0));
   }

   /**
    * @return  true if the tree table is 'expandable' i.e. if an expansion model is set */
   public boolean isExpandable()
   {
      // Only the presence of an expansion model matters; its contents are not checked.
      return (getExpansionModel() != null);
   }

   /**
    * @return  true if the tree table is multi selectable i.e. if a selection model is set and if the selection mode is 
    * {@link javax.swing.tree.TreeSelectionModel#DISCONTIGUOUS_TREE_SELECTION}.
    */
   public boolean isMultiSelectable()
   {
      boolean bResult = false;
      if (getSelectionModel() != null)
      {
         // CONTIGUOUS_TREE_SELECTION does not count as multi selectable; only the discontiguous
         // mode does.
         bResult = getSelectionModel().getSelectionMode() == TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
      }
      return bResult;
   }

   /**
    * @return  true if the tree table is selectable i.e. if a selection model is set and its selection mode is not 0. */
   public boolean isSelectable()
   {
      boolean bResult = false;
      if (getSelectionModel() != null)
      {
         // Any selection mode other than 0 counts as selectable, including SINGLE_TREE_SELECTION,
         // so single and multi selection both pass here.
         bResult = (getSelectionModel().getSelectionMode() != 0) ;
      }
      return bResult;
   }

   /** Print a String on a Writer followed by \n */
   protected static void println(Writer out, String sz) throws IOException
   {
      out.write(sz);
      // Always a bare "\n", whatever the platform line separator is.
      out.write("\n");
   }

   /**
    * Select all available nodes, or clear the selection.
    */
   public void selectAllSelectable(boolean bSelected)
   {
      // Selecting needs the tree model and a TreeNode root, while clearing needs a non-null
      // selection model; either path throws NullPointerException if its model is unset.
      if (bSelected)
         MxTreeUtil.selectAllSelectable((TreeNode)getTreeModel().getRoot(), getSelectionModel());
      else 
         getSelectionModel().clearSelection();
   }

   /** Set tree table title */
   public void setCaption(String sz)
   {
      m_szCaption = sz;
   }

   /**
    * Set the column model of this MxTreeTableView.
    * 
    * @param model -
    *           the new column model
    */
   public void setColumnModel(List model)
   {
      m_columnModel = model;
   }

   /**
    * Set the expansion model of this MxTreeTableView.
    * 
    * @param model -
    *           the new expansion model
    */
   public void setExpansionModel(MxTreeExpansionModel model)
   {
      m_expansionModel = model;
   }

   public void setHeight(String szHeight)
   {
      m_szHeight = szHeight;
   }

   public void setId(String szId)
   {
      m_szIdTreeTable = szId;
   }

   /** Set the current locale */
   public synchronized void setLocale(Locale locale)
   {
      m_locale = locale;
   }

   /**
    * Set the JavaScript method that should be called onSelectionChange.
    * 
    * @param sz - the JavaScript to call on selection change
    */
   public void setOnSelectionChange(String sz)
   {
      m_szOnSelectionChange = sz;
   }

   /**
    * Set the selection model of this MxTreeTableView.
    * 
    * @param model -
    *           the new selection model
    */
   public void setSelectionModel(TreeSelectionModel model)
   {
      m_selectionModel = model;
   }

   /**
    * Set the treemodel of this MxTreeTableView. Is required.
    * 
    * @param model -
    *           the new tree model
    */
   public void setTreeModel(TreeModel model)
   {
      m_treeModel = model;
   }

   /** Sets the base i.e. the part of the URL preceding the framework servlet */
   public void setUrlBase(String szUrlBase)
   {
      m_szUrlBase = szUrlBase;
   }

   /**
    * Set the callback URL for the selection model.
    * 
    * @param sz -
    *           the callback URL
    */
   public void setUrlHandler(String sz)
   {
      m_szUrlHandler = sz;
   } // End setUrlHandler

   public void setWidth(String szWidth)
   {
      m_szWidth = szWidth;
   }
}// End class MxTreeTableViewBase
