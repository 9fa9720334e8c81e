package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTreeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Handles tree messages that arrive as request parameters for one tree view. It holds the models
 * and pushes them into that view.
 */
public class MxTreeController
  implements Serializable {

  //
  // ******************** Class Variables ********************
  //
  public static final String URL_PARAM_BRANCH_DEPTH    = "branchDepth";

  public static final String URL_PARAM_BRANCH_PAGE_REQUEST = "MxTreeBranchPageRequest";
  public static final String URL_PARAM_EXPANDED        = "expanded";
  public static final String URL_PARAM_EXPANSION       = "MxTreeExpansion";

  public static final String URL_PARAM_ID              = "id";
  /**
   * Sent as the id of an expansion message to expand or collapse the whole tree at once.
   */
  public static final String URL_PARAM_ID_ALL          = "(-all-)";  // Special ID for "setAllExpanded"

  public static final String URL_PARAM_LOAD_ON_DEMAND  = "MxTreeLoadOnDemand";
  public static final String URL_PARAM_SELECT_FN       = "MxFn";
  public static final String URL_PARAM_SELECTED        = "selected";
  public static final String URL_PARAM_SELECTION       = "MxTreeSelection";
  public static final String URL_PARAM_TREE            = "tree";
  
  //
  // ******************** Member Variables ********************
  //
  protected boolean                    m_bFirstTime;

  protected MxTreeView                 m_treeView;

  protected MxTreeExpansionModel       m_expansionModel;
  protected MxTreeLoadOnDemandHandler  m_loadOnDemandHandler;
  protected Locale                     m_locale;
  protected TreeSelectionModel         m_selectionModel;
  protected TreeModel                  m_treeModel;
  

  //
  // ******************** Constructor ********************
  //
  public MxTreeController()
  {
    m_bFirstTime          = true;

    m_expansionModel      = null;
    m_locale              = Locale.getDefault();
    m_selectionModel      = null;
    m_treeModel           = null;
    m_treeView            = null;
  
    m_loadOnDemandHandler = null;
  }
  

  //
  // ******************** Other Methods ********************
  //
  public synchronized boolean checkUrlForControllerMessages(ServletRequest request,
                                                            JspWriter out)
    throws IOException {
    // getId() is null while no view is set, so nothing is handled before setTreeView. This also
    // keeps m_treeView non-null in the branches below.
    String szIdTree = request.getParameter(URL_PARAM_TREE);

    // Only messages addressed to this tree are handled
    if( szIdTree == null ||
        getId() == null ||
        (!szIdTree.equals(getId())) ) {        
      return( false );
    } else if( mxTreeHandleExpansion(request) ) {
      // Handlers are tried in a fixed order and the first match wins. A request that carries both
      // expansion and selection parameters is handled only as an expansion.
      m_treeView.dumpHeadContent(out);
      MxHtmlUtil.dumpIframeDispose(out);
      return( true );
    } else if( mxTreeHandleSelection(request, out) ) {
      m_treeView.dumpHeadContent(out);
      MxHtmlUtil.dumpIframeDispose(out);
      return( true );
    } else if( mxTreeHandlePageRequest(request, out) ) {
      m_treeView.dumpHeadContent(out);
      MxHtmlUtil.dumpIframeDispose(out);
      return( true );
    } else if( mxTreeHandleLoadOnDemand(request, out) ) {
      m_treeView.dumpHeadContent(out);
      MxHtmlUtil.dumpIframeDispose(out);
      return( true );
    }

    // We weren't able to decode this message
    return( false );
  }
  
  public void expandPathToId(String szId)
  {
    if ((m_expansionModel != null) && (m_treeModel != null)) {
      m_expansionModel.expandPathToId(m_treeModel, szId);
    }
  }

  public void expandPathUpToId(String szId)
  {
    if ((m_expansionModel != null) && (m_treeModel != null)) {
      m_expansionModel.expandPathUpToId(m_treeModel, szId);
    }
  }
  
  public synchronized MxTreeExpansionModel getExpansionModel()
  {
    return m_expansionModel;
  }
  
  public String getId()
  {
    if (m_treeView != null)
      return m_treeView.getId();
    else
      return null;
  }
  
  public synchronized MxTreeLoadOnDemandHandler getLoadOnDemandHandler()
  {
    return m_loadOnDemandHandler;
  }


  public synchronized Locale getLocale()
  {
    return m_locale;
  }

  public synchronized TreeSelectionModel getSelectionModel()
  {
    return m_selectionModel;
  }

  public synchronized TreeModel getTreeModel()
  {
    return m_treeModel;
  }

  public synchronized MxTreeView getTreeView()
  {
    return m_treeView;
  }

  /**
   * Returns true on the first call only and false from then on, also when two first calls race.
   */
  public synchronized boolean isFirstTime()
  {
    boolean b = m_bFirstTime;
    m_bFirstTime = false;
    return b;
  }
  
  protected boolean mxTreeHandleExpansion(ServletRequest request) {
    if( request.getParameter(URL_PARAM_EXPANSION) != null ) {
      String szId			   = request.getParameter(URL_PARAM_ID);
      String szExpanded  = request.getParameter(URL_PARAM_EXPANDED);

      if( (szId != null) &&
          (szExpanded != null) ) {
        // Any value other than exactly "true", case included, collapses. The expansion model must
        // be set, or this throws NullPointerException.
        boolean bExpanded = szExpanded.equals("true");

        if (szId.equals(URL_PARAM_ID_ALL))
          m_expansionModel.setAllExpanded(m_treeModel, bExpanded);
        else
          m_expansionModel.setExpanded(szId, bExpanded);

        return( true );
      }
    }
    return( false );
  }
  
  protected boolean mxTreeHandleLoadOnDemand(ServletRequest request,
                                             JspWriter out)
    throws IOException {
    // Only handled when the caller explicitly passed the MxTreeLoadOnDemand param
    if(request.getParameter(URL_PARAM_LOAD_ON_DEMAND) != null )
    {
      String szId        = request.getParameter(URL_PARAM_ID);
      String szExpanded  = request.getParameter(URL_PARAM_EXPANDED);
      String szDepth     = request.getParameter(URL_PARAM_BRANCH_DEPTH);

      if( (szId != null) &&
          (szExpanded != null) ) {
        boolean               bExpanded     = szExpanded.equals("true");
        DefaultMutableTreeNode childTreeRoot  = null;
        DefaultMutableTreeNode newNode        = null;
        // Nodes of the tree must be DefaultMutableTreeNode, otherwise this cast throws
        // ClassCastException.
        TreeNode              branchNode    = (DefaultMutableTreeNode)MxTreeUtil.getNodeFromId(m_treeModel, szId);

        // Now, if we found the specified branch node in our tree
        if( (branchNode != null) &&
            (m_loadOnDemandHandler != null) ) {
          if( bExpanded ) {
            // Empty the parent so that we can create the kids
            ((DefaultMutableTreeNode)branchNode).removeAllChildren();

            // Get a hold of the child tree
            TreeNode node = MxTreeUtil.getNodeFromId(m_treeModel, szId);

            // And create the kid tree
            childTreeRoot = m_loadOnDemandHandler.getChildTreeForTreeNode(szId,
                                    (DefaultMutableTreeNode)node);

            // Clone the childTree because we don't want it to be dumped more than once
            for(int i=0;i<childTreeRoot.getChildCount();i++)
            {
              // DefaultMutableTreeNode.clone copies a node without its parent or children. Adding
              // the handler's own children instead would take them out of childTreeRoot and shift
              // the indices under this loop.
              newNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)childTreeRoot.getChildAt(i)).clone();
              DefaultMutableTreeNode childTree = (DefaultMutableTreeNode)childTreeRoot.getChildAt(i);
              MxTreeUtil.cloneTree(childTree,newNode);
            
              ((DefaultMutableTreeNode)branchNode).add(newNode);
            }
          } else {
            ((DefaultMutableTreeNode)branchNode).removeAllChildren();
          }

          // Set the node as expanded
          m_expansionModel.setExpanded(szId, bExpanded);

          // And send back the HTML
          out.println("<html>");
          // szDepth is passed through unchecked and may be null.
          m_treeView.dumpHtmlForBranchNode(szDepth, szId, out, true);
          out.println("</html>");

          // And our script
          out.println("<script>");
          // Ids go through escapeJsString so that quotes or angle brackets in an id cannot end the
          // string literal or the script element.
          out.println("    var oNewDiv = document.getElementById('"+
                                         escapeJsString(szId)+"');");
          out.println("    var oNewDivTree = document.getElementById('MXTREE_"+
                                         escapeJsString(szId)+"');");
          out.println("    parent.MxTreeLoadBranchForNode(" +
                                         "oNewDiv, oNewDivTree, '" +
                                         escapeJsString(szId) +
                                         "');");
          out.println("</script>");
        }   
      }

      // Returns true even when the id is missing or the node is not found, so no later handler
      // takes the message and the head content is still written.
      return( true );
    }

    return( false );
  }

  protected boolean mxTreeHandlePageRequest(ServletRequest request,
                                             JspWriter out)
    throws IOException {
    // Only handled when the caller explicitly passed the MxTreeBranchPageRequest param
    if(request.getParameter(URL_PARAM_BRANCH_PAGE_REQUEST) != null )
    {
      // The id is not checked for null here. A null id reaches the script as the word null, since
      // escapeJsString passes null through.
      String szId        = request.getParameter(URL_PARAM_ID);
      String szDepth     = request.getParameter(URL_PARAM_BRANCH_DEPTH);
    
      // And send back the HTML
      out.println("<html><span id='newSpan'>");
      m_treeView.dumpPageHtmlForBranchNode(szDepth, szId, out);
      out.println("</span></html>");

      // And our script
      out.println("<script>");
      out.println("    var oNewPage = document.getElementById('newSpan');");

      out.println("    parent.p_MxTreeAddBranchPage(" +
                                     "oNewPage, '" +
                                     escapeJsString(szId) +
                                     "');");
      out.println("</script>");

      return( true );
    }

    return( false );
  }

  protected boolean mxTreeHandleSelection(ServletRequest request,
                                          JspWriter out)
    throws IOException {
    if( request.getParameter(URL_PARAM_SELECTION) != null ) {
      String szIdTree   = request.getParameter(URL_PARAM_TREE);
      String szId       = request.getParameter(URL_PARAM_ID);
      String szSelected = request.getParameter(URL_PARAM_SELECTED);
      // MxFn is optional. When it is absent the callback name in the script becomes the word null.
      String szFn       = request.getParameter(URL_PARAM_SELECT_FN);

      if( (szId != null) &&
          (szSelected != null) ) {
        // In single selection mode, drop the previous selection first
        if(m_selectionModel.getSelectionMode()==TreeSelectionModel.SINGLE_TREE_SELECTION)
          m_selectionModel.clearSelection();

        boolean bSelected = szSelected.equals("true");
        // An unknown id yields whatever path getPathFromId returns for it, which is passed on to
        // the selection model as is.
        TreePath path = MxTreeUtil.getPathFromId(m_treeModel, szId);

        if( bSelected ) {
          m_selectionModel.addSelectionPath(path);
        } else {
          m_selectionModel.removeSelectionPath(path);
        }

        // haul out the script
        out.println("<script>");

        //Create the call to the JS function that handles selection change. Send tree id with the callback string
		  out.println("parent.p_MxTreeCallChangeHandler('" + escapeJsString(szFn) + "'," +
                                                   "'" + escapeJsString(szIdTree) + "'," +
                                                   "'" + escapeJsString(szId) + "'," +
                                                   bSelected + ")");

        out.println("</script>");

        return( true );
      }
    }

    return( false );
  }

  // Escapes a value for use inside a quoted JavaScript string within a script block
  private static String escapeJsString(String sz)
  {
    // Null comes back as null, so callers that concatenate it produce the text null.
    if (sz == null)
      return null;

    StringBuffer sb = new StringBuffer(sz.length());
    for (int i = 0; i < sz.length(); i++) {
      char c = sz.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"':  sb.append("\\\""); break;
        // Angle brackets become hex escapes so a value cannot close the surrounding script
        // element; "</script>" is written as "\x3c/script\x3e".
        case '<':  sb.append("\\x3c"); break;
        case '>':  sb.append("\\x3e"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Does the same as an expand message from the load-on-demand handler, but writes no HTML. The
   * expansion model must be set whenever the node is found.
   */
  public void preLoadOnDemandBranch(String szId)
  {
    if (szId != null) {
      DefaultMutableTreeNode childTreeRoot  = null;
      DefaultMutableTreeNode newNode        = null;
      TreeNode              branchNode    = (DefaultMutableTreeNode)MxTreeUtil.getNodeFromId(m_treeModel, szId);

      // Now, if we found the specified branch node in our tree
      if( (branchNode != null) &&
          (m_loadOnDemandHandler != null) ) {
        // Empty the parent so that we can create the kids
        ((DefaultMutableTreeNode)branchNode).removeAllChildren();

        // Get a hold of the child tree
        TreeNode node = MxTreeUtil.getNodeFromId(m_treeModel, szId);

        // And create the kid tree
        childTreeRoot = m_loadOnDemandHandler.getChildTreeForTreeNode(szId,
                                (DefaultMutableTreeNode)node);

        // Clone the childTree because we don't want it to be dumped more than once
        for(int i=0;i<childTreeRoot.getChildCount();i++)
        {
          newNode = (DefaultMutableTreeNode)((DefaultMutableTreeNode)childTreeRoot.getChildAt(i)).clone();
          DefaultMutableTreeNode childTree = (DefaultMutableTreeNode)childTreeRoot.getChildAt(i);
          MxTreeUtil.cloneTree(childTree,newNode);
        
          ((DefaultMutableTreeNode)branchNode).add(newNode);
        }
          
        m_expansionModel.setExpanded(szId, true);
      }
    }
  }
  /**
   * Only non-null models are pushed, so setting a model to null leaves the view with its previous
   * one. The load-on-demand handler is never passed to the view.
   */
  protected void propagateModels()
  {
    if (m_treeView != null) {
      if (m_locale != null)
        m_treeView.setLocale(m_locale);

      if (m_treeModel != null)
        m_treeView.setTreeModel(m_treeModel);

      if (m_expansionModel != null)
        m_treeView.setExpansionModel(m_expansionModel);

      if (m_selectionModel != null)
        m_treeView.setSelectionModel(m_selectionModel);
    }
  }

  public synchronized void setExpansionModel(MxTreeExpansionModel model)
  {
    m_expansionModel = model;
    propagateModels();
  }

  public synchronized void setLoadOnDemandHandler(MxTreeLoadOnDemandHandler model)
  {
    m_loadOnDemandHandler = model;
    propagateModels();
  }


  public synchronized void setLocale(Locale locale)
  {
    m_locale = locale;
    propagateModels();
  }

  public synchronized void setSelectionModel(TreeSelectionModel model)
  {
    m_selectionModel = model;
    propagateModels();
  }

  /**
   * Selections are cleared only when an existing model is replaced by a different one and the flag
   * is true. Setting the first model never clears.
   */
  public synchronized void setTreeModel(TreeModel model, boolean bClearSelections)
  {
    // If we have a tree model and if the tree model is different from the current
    // tree model, empty the selection model
    if( (m_treeModel != null) &&
        (model != m_treeModel) &&
        (m_selectionModel != null) &&
        bClearSelections ) {
      m_selectionModel.clearSelection();
    }

    // Now propagate the changes
    m_treeModel = model;
    propagateModels();
  }

  /**
   * Behaves like the two-argument form with bClearSelections set to true.
   */
  public synchronized void setTreeModel(TreeModel model)
  {
    // If we have a tree model and if the tree model is different from the current
    // tree model, empty the selection model
    if( (m_treeModel != null) &&
        (model != m_treeModel) &&
        (m_selectionModel != null) ) {
      m_selectionModel.clearSelection();
    }

    // Now propagate the changes
    m_treeModel = model;
    propagateModels();
  }

  /**
   * The view must be non-null. It receives its back-reference to this controller before the models
   * are pushed into it.
   */
  public synchronized void setTreeView(MxTreeView view)
  {
    m_treeView = view;
    m_treeView.setTreeController(this);
    propagateModels();
  }
}
