package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;

/**
 * This class handles generating buttons using the HP look and feel.
 * The following is sample code that might be used to generate two buttons:
 *<pre>
 *      // create a container for buttons, it can be filled with any MxTagModel
 *      MxButtons buttons = new MxButtons()
 *      
 *      // let's align right
 *      buttons.setLeftAligned(false);
 *
 *      // for a smaller button style
 *      buttons.setSecondary();
 *      
 *      // let's make the first button look "depressed"
 *      buttons.setMxTagSelectionId("click1");
 *      
 *      // add some buttons
 *      MxTag button = new MxDefaultTag
 *      (
 *          "click1", "Button One",
 *          "http://"
 *      );
 *      buttons.addMxTag(button);
 *      button = new MxDefaultTag
 *      (
 *          "click2", "Button Two",
 *          "mailto:someone@mail.example"
 *      );
 *      buttons.addMxTag(button);
 *      
 *      // generate the HTML for these buttons
 *      buttons.dumpButtons(out);
 * </pre><br>
 */
public class MxButtons extends MxDefaultTagModel
{
    // determines some styling
    protected int m_nLevel;
    // left or right aligned
    protected boolean m_bLeftAlign;
    // tool to figure out how to stack
    protected boolean m_bVerticalAlign;
    // div and, therefore, JavaScript id
    protected String m_szId = null;
    // push out on each side
    protected int[] m_padding;


    /**
     */
    public MxButtons
    (
    )
    {
        // Defaults are primary level, right-aligned, horizontal and no padding.
        super();
        m_nLevel = 1;
        m_bLeftAlign = false;
        m_bVerticalAlign = false;
        m_padding = null;
    }

    /**
     * Generate the HTML for this set of buttons.
     */
    public void dumpButtons
    (
        // the write to generate output on
        Writer out
    )   throws IOException
    {
        // determine the number of buttons we're working with
        int n = getMxTagCount();
        // An empty set writes nothing, not even the wrapper or the clearing div.
        if (n == 0)
            return;

        // wrap in a div, the class name determine how the buttons 
        // are laid out
        String szClassSet = "buttonSet";
        if (getVerticalAligned())
            szClassSet = "verticalButtonSet";

        if (getLeftAligned())
            szClassSet += " buttonsAreLeftAligned";

        // how to identify this button set
        String szId = "";
        if (getId() != null)
            szId = " id='" + getId() + "' ";

        // padding is controlled from the containing div
        String szStyle = "";
        if ((getPadding() != null) && (getPadding().length == 4))
        {
            // Only the top side gets the extra 3px; for example {5,5,5,5} gives "padding:8px 5px
            // 5px 5px".
            szStyle = " style='padding:" + (getPadding()[0]+3) + "px "
                  + getPadding()[1] + "px "
                  + getPadding()[2] + "px "
                  + getPadding()[3] + "px" + "' ";
        }

        out.write("<div" + szId + " class='" + szClassSet + "'" + szStyle + ">\n");
        
        // determine which button is selected
        int iSelected = getMxTagSelectionIndex(false);

        // NOTE: right-aligned horizontal buttons are drawn in the
        // reverse order for the float to work correctly
        for (int iLoop=0; iLoop<n; iLoop++)
        {
            // The selection index is -1 when no selection id is set or none matches, so then no
            // button is depressed. It is compared with the model index i, not the drawing
            // position, so reversing keeps the right button selected.
            int i = iLoop;
            // Right-aligned horizontal sets draw back to front; for n=3 the order is 2, 1, 0.
            if (!getLeftAligned() && !getVerticalAligned())
                i = n - iLoop - 1;
            // generate button i, check to see if it's the 
            // selection (i.e. depressed)
            MxButton.dumpButton(getMxTag(i), (i==iSelected), 
                    null, getSecondary(), getTertiary(), out);

            // A null margin is passed, so buttons get no float or margin of their own and the
            // layout comes from the set's class. Each vertical button is followed by a clearing
            // div so the next one starts on its own line.
            if (getVerticalAligned())
            {
                // vertically stack
                out.write("<div class='clearFloats'></div>\n");
            }

        }  // for i

        out.write("</div>\n");

        // A horizontal set is cleared once, after the wrapper closes, so following content starts
        // below the floated buttons.
        if (!getVerticalAligned())
            out.write("<div class='clearFloats'></div>\n");

    }


    /**
     * Lazy load the required JavaScript.
     */
    public static void dumpHeadContent
    ( 
        Writer out
    )   throws IOException
    {
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_buttonManager, 
            MxHtmlUtil.INCLUDE_TAGS, out);
    }


    /**
     * Place the JavaScript name of these buttons. This can be 
     * null in which case no id is written.
     */
    public String getId()
    {
        return m_szId;
    }


    /**
     */
    public boolean getLeftAligned
    (
    )
    {
        return m_bLeftAlign;
    }


    /**
     * The padding around the set of buttons, if it has been set.
     */
    public int[] getPadding
    (
    )
    {
        return m_padding;
    }


    /**
     */
    public boolean getPrimary
    (
    )
    {
        // The level is 1, 2 or 3, so at most one of the primary, secondary and tertiary getters is
        // true.
        return (m_nLevel == 1);
    }


    /**
     */
    public boolean getSecondary
    (
    )
    {
        return (m_nLevel == 2);
    }


    /**
     */
    public boolean getTertiary
    (
    )
    {
        return (m_nLevel == 3);
    }


    /**
     * This is a VERTICAL arrangements of buttons, separated by whitespace
     */
    public boolean getVerticalAligned
    (
    )
    {
        return m_bVerticalAlign;
    }


    /**
     * Set the id of the div used to interact with these buttons.
     */
    public void setId
    (
        String szJsName
    )
    {
        m_szId = szJsName;
    }


    /**
     * By default these buttons fill a div from the right. If this is set
     * then they will be filled from the left.
     */
    public void setLeftAligned
    (
        boolean b
    )
    {
        m_bLeftAlign =  b;
    }


    /**
     * Set the size of push on each side of the buttons:
     * top, right, bottom, left.
     */
    public void setPadding
    (
        int[] p
    )
    {
        // The array is stored as given, so later changes to it by the caller show up in the
        // output.
        m_padding = p;
    }


    /**
     * This is a flag that can be used to make the row of buttons
     * look "stronger". This is the default case.
     */
    public void setPrimary
    (
    )
    {
        m_nLevel = 1;
    }


    /***
     * If set these will get the "smaller" hpButtonSmall style.
     */
    public void setSecondary
    (
    )
    {
        m_nLevel = 2;
    }


    /***
     * If set these will get the "smallest" hpButtonVerySmall style.
     */
    public void setTertiary
    (
    )
    {
        // Only tertiary changes alignment. Calling setPrimary or setSecondary afterwards keeps the
        // left alignment, and a later setLeftAligned(false) undoes it.
        m_nLevel = 3;
        // tertiary buttons can not go on the right
        setLeftAligned(true);
    }


    /**
     * Change this set of buttons so that they are vertically rendered
     * with a white space in between. This is the opposite of the default
     * state.
     */
    public void setVerticalAligned
    (
        boolean b
    )
    {
        m_bVerticalAlign = b;
    }
}
