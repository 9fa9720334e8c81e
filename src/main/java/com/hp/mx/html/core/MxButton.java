package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;

/**
 * This class handles generating buttons using the HP look and feel.
 * This class is typically not called directly. <b>Instead check out
 * the {@link MxButtons} class.</b>
 * <br>By default 'type="button"' is added, so that this button 
 * doesn't submit the form. If another value is needed, 
 * add type to the attributes of the MxButton for example:
 *<pre>
 *     button.setAttr("type", "submit");
 * </pre><br>
 */
public class MxButton
{
    /**
     * Generate the HTML for a button.
     */
    public static void dumpButton
    (
        // attributes of the button (id, label and url)
        MxTag button,
        // if true this is a "selected" button that will be
        // "depressed" on load.
        boolean bSelected,
        // margins around the button: top, right, bottom, left 
        // it can be null
        int[] margin,
        // if true this is a smaller button
        boolean bSecondaryButton,
        // if true this is the smallest size of button
        boolean bTertiaryButton,
        // if true this button floats left, all buttons 
        // in this set should match this value
        boolean bInLeft,
        // the write to generate output on
        Writer out
    )   throws IOException
    {
        // generate a single button using HP markup. This 
        // markup looks like this (without whitespace):
        //     <div class="bWrapperUp">
        //         <div><div>
        //             <button class="hpButton">
        //                 Button Label
        //             </button>
        //         </div></div>
        //     </div>
        //
        // The nested divs create the background image.

        // create a label for this button, let the tag 
        // override the parameter
        String szLabel = button.getAttr("label");
        // The label is entity-encoded unless the tag carries the "html" flag, which lets a caller
        // pass markup through as written.
        if (!MxHtmlUtil.isTagFlagSet(button, "html"))
            szLabel = MxHtmlUtil.encodeHtmlEntities(szLabel);

        // The url is always written as the script of a single-quoted onclick attribute, so it is
        // entity-encoded before it goes in.
        String szOnClick = " onclick='"
            + MxHtmlUtil.encodeHtmlEntities(button.getAttr("url")) + "'";

        // if a target window was specified, dump as "target"
        String szTarget = "";
        String szFrame = button.getAttr("target");
        if (szFrame != null)
            szTarget = " target='" + szFrame + "'";

        // put a title into the button as well, this also makes 
        // use of the mappings for special HTML characters
        String szTitle = "";
        if (button.getAttr("title") != null)
            szTitle = " title='" 
                + MxHtmlUtil.encodeHtmlEntities(button.getAttr("title"))
                + "'";

        // style depends on: selected or not
        String szClass = "bWrapperUp";
        if (bSelected)
            szClass += " bEmphasized";

        // the whole "state" of the button can be disabled
        String szDisabled = "";
        if (MxHtmlUtil.isTagFlagSet(button, "disabled"))
            szDisabled = " disabled";

        // determine the style name of the button, the small-ness 
        // is specified on call
        String szInnerClass = "hpButton";
        // Secondary wins when both size flags are true, so tertiary applies only when secondary is
        // false.
        if (bSecondaryButton)
            szInnerClass = "hpButtonSmall";
        else if (bTertiaryButton)
            szInnerClass = "hpButtonVerySmall";

        // button may have an id, if so spit it out
        String szId = "";
        if (button.getAttr("id") != null)
            szId = " id='" + button.getAttr("id") + "'";

        // the OnClick below will mess-up the form submission, by
        // default we do not want to submit the form on button click
        String szType = " type='button'";
        // Any "type" attribute on the tag replaces the default, for example "submit" to let the
        // button post its form.
        if (button.getAttr("type") != null)
            szType = " type='" + button.getAttr("type") + "'";

        // style depends on margins
        String szStyle = "";
        // Margins apply only for exactly four values; null or any other length writes no style, so
        // no float either. For example {0,0,0,0} with bInLeft gives "float:left;margin:3px 0px 0px
        // 3px".
        if ((margin != null) && (margin.length == 4))
        {
            // the margin of the image needs to be added to
            // the top and left
            szStyle = " style='float:" + (bInLeft ? "left;" : "none;") +
                "margin:" + (margin[0]+3) + "px "
                      + margin[1] + "px "
                      + margin[2] + "px "
                      + (margin[3]+3) + "px" + "'";
        }

        // check to see if you should render this with the new
        // stacking button style so it can be wide
        String szNoResize = "";
        if (MxHtmlUtil.isTagFlagSet(button, "no-resize"))
            szNoResize = " disableminimumwidth='true'";

        // The outer div carries the class and style and the two inner divs hold the background;
        // the closing tags below must stay three to match.
        out.write("<div" + " class='" + szClass + "'" + szStyle + ">"
            + "<div><div>");
        out.write("<button" + szType + szDisabled + " class='" + szInnerClass + "' "
            + szTarget + szTitle + szOnClick + szId + szNoResize + ">");
        out.write(szLabel);
        out.write("</button>");
        out.write("</div></div>"
            + "</div>\n");
    }


    public static void dumpButton
    (
        MxTag button,
        boolean bSelected,
        int[] margin,
        boolean bSecondaryButton,
        boolean bTertiaryButton,
        Writer out
    )   throws IOException
    {
        // Overload that always floats the button left.
        dumpButton(button, bSelected, margin, bSecondaryButton, bTertiaryButton, true, out);
    }

    /**
     * Generate an HTML button with this label and URL.
     */
    public static void dumpButton
    (
        MxTag button,
        int[] margin,
        Writer out
    )   throws IOException
    {
        // a default, left-aligned secondary button
        dumpButton(button, false, margin, true, false, out);
    }


    /**
     * Generate an HTML button with this label and URL.
     */
    public static void dumpButton
    (
        MxTag button,
        Writer out
    )   throws IOException
    {
        // generate a default, left-aligned secondary button with 
        // completely flat margins
        dumpButton(button, false, new int[] {0, 0, 0, 0}, 
            true, // secondary
            false, // tertiary
            out);
    }


    /**
     * Lazy load the required JavaScript.
     */
    public static void dumpHeadContent
    ( 
        Writer out
    )   throws IOException
    {
        // provide this hook to dump script content in one place
        MxHtmlUtil.dumpLinkToScript(MxHtmlUtil.JS_buttonManager, 
            MxHtmlUtil.INCLUDE_TAGS, out);
    }
}
