package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.R;

/**
 * Utility class for manipulating/eventing HTML
 */
@SuppressWarnings({"JavaDoc", "unused"})
public final class HtmlUtil {
    // Logged to the page console once every image has fired onload or onerror, or at once when
    // the page has no images.
    public static final String IMAGES_FINISHED_LOADING_MESSAGE = "imagesFinishedLoadingMessage";
    private static final String JAVASCRIPT_IMAGE_LOADING_HANDLER_FUNCTION_NAME = "imageLoaded";
    // Counts the images when the script runs. Each onload or onerror calls the handler, and the
    // message is logged when the count reaches that total.
    private static final String JAVASCRIPT_IMAGE_LOADING_INJECTION =
            String.format("var len = document.images.length, counter = 0;" +
                    "if (len === 0) { console.log('%s'); }" +
                    "function %s() {" +
                        "counter++;" +
                        "if (counter === len) {" +
                            "console.log('%s');" +
                        " } " +
                    "}", IMAGES_FINISHED_LOADING_MESSAGE, JAVASCRIPT_IMAGE_LOADING_HANDLER_FUNCTION_NAME, IMAGES_FINISHED_LOADING_MESSAGE);
    // These class names are shared by the generated markup and the scripts in makeTablesScroll. A
    // rename must keep both in step.
    private static final String scrollableDivClassName = "scrollableDiv";
    private static final String wrapperDivClassName = "containerDiv";
    private static final String leftArrowContainerDivClassName = "leftArrowContainer";
    private static final String rightArrowContainerDivClassName = "rightArrowContainer";
    private static final String leftScrollButtonClassName = "leftArrowButtonClassName";
    private static final String rightScrollButtonClassName = "rightArrowButtonClassName";
    private static final String leftArrowIconClassName = "leftArrowIcon";
    private static final String rightArrowIconClassName = "rightArrowIcon";
    // Re-runs each scrollable div's onscroll to refresh its arrows, so call it only after
    // PageLoaded has installed those handlers. The trailing "1;" gives the script a plain number
    // as its result.
    public static final String refreshTableScrollingButtonsInjectionScript = String.format(
            "var scrollableDivs = document.getElementsByClassName('%s');" +
                    "for (var i=0; i<scrollableDivs.length; i++) {" +
                    "scrollableDivs[i].onscroll();" +
                    "} 1;", scrollableDivClassName);
    // One arrow press scrolls 40 px over 100 ms.
    private static final String scrollIncrementSize = "40"; // px
    private static final String scrollIncrementTime = "100"; // ms
    private static final String scrollArrowContainerWidth = "25px";
    private static final String scrollArrowColor = "white";
    private static final String scrollArrowContainerColor = "rgba(0,0,0,0.3)"; // 0 to 1, with 1 being fully opaque

    /**
     * Adds Body tags to plaintext HTML. If RTL, alignment will be set to Auto.
     * @param htmlText The HTML to wrap
     * @param isRightToLeft TRUE if the locale from context is right to left; FALSE otherwise
     * @return The new html with &lt;body&gt; tags and RTL properties (if applicable)
     */
    private static String addBodyTag(String htmlText, boolean isRightToLeft) {
        // In right-to-left mode, fixed ltr directions become auto, spans pick their own direction
        // and forced left alignment is removed. Matching is on literal text, so other spellings
        // such as "direction:ltr" are left alone.
        String startingTag;
        if (isRightToLeft) {
            htmlText = htmlText.replaceAll("direction: ltr", "direction: auto")
                    .replaceAll("<span", "<span dir=\"auto\"")
                    .replaceAll("text-align: left;", "");
            startingTag = "<body dir=\"rtl\" style=\"margin:0;padding:0;overflow-wrap:break-word\">";
        } else {
            startingTag = "<body style=\"margin:0;padding:0;overflow-wrap:break-word\">";
        }
        return startingTag + htmlText + "</body>";
    }

    /**
     * Inject a script within the BODY tags to manage image loading
     *
     * @param htmlText HTML to inject script within
     * @return HTML with injected image loading handling script
     */
    private static String addImageLoadingHandlerScript(String htmlText) {
        String script = "<script>" +
                JAVASCRIPT_IMAGE_LOADING_INJECTION +
                "</script>";

        // replaceAll treats its replacement as a regex replacement, so inserted markup must not
        // contain '$' or '\'. Every "</body>" receives a copy.
        if (htmlText.contains("</body>")) {
            // Put the script inside the body tags to ensure that the handler method has been defined already
            return htmlText.replaceAll("</body>", script + "</body>");
        } else {
            return htmlText + script;
        }
    }

    // Wraps each "<table" tag in a relative container holding a horizontally scrolling div, then
    // overlays left and right arrow strips with transparent buttons. A bare "<table>" is
    // matched too. The script goes in before "</body>", so the body tag must already be present.
    private static String makeTablesScroll(Context context, String htmlText) {
        // Append styles for scrolling table
        final String leftArrowContainerDivStyle = String.format(
                "position:absolute;display:flex;align-items:center;" +
                        "justify-content:center;top:0;bottom:0;left:0;width:%s;background-color:%s",
                scrollArrowContainerWidth,
                scrollArrowContainerColor);
        // Both strips sit absolutely over the wrapper's left or right edge, 25px wide, on a
        // translucent black background.
        final String rightArrowContainerDivStyle = String.format(
                "position:absolute;display:flex;align-items:center;" +
                        "justify-content:center;top:0;bottom:0;right:0;width:%s;background-color:%s",
                scrollArrowContainerWidth,
                scrollArrowContainerColor);
        // The buttons match the strips' width and have no visible chrome, so a tap anywhere on a
        // strip scrolls.
        final String leftScrollButtonStyle = String.format(
                "position:absolute;top:0;bottom:0;left:0;width:%s;background-color:transparent;border:none;outline:none",
                scrollArrowContainerWidth);
        // In the script below, DivScrolled shows an arrow only where more content lies, using
        // amountNotScrolled = scrollWidth - scrollLeft - clientWidth. With scrollWidth 600,
        // clientWidth 400 and scrollLeft 0, that is 200, so only the right arrow shows. A table
        // that fits hides both arrows.
        final String rightScrollButtonStyle = String.format(
                "position:absolute;top:0;bottom:0;right:0;width:%s;background-color:transparent;border:none;outline:none;",
                scrollArrowContainerWidth);

        // Javascript methods for scrolling and setting image alt text
        String scriptBlock = "<script>" +
                "window.onload = PageLoaded;"+
                "function PageLoaded() {" +
                "var scrollableDivs = document.getElementsByClassName(\""+scrollableDivClassName+"\");"+
                " for (var i=0; i<scrollableDivs.length; i++) {"+
                "scrollableDivs[i].onscroll = DivScrolled;"+
                "scrollableDivs[i].onscroll();"+
                "}"+
                "var images = document.getElementsByTagName('img');" +
                "for (var i=0; i<images.length; i++) {" +
                "images[i].alt = '" + context.getString(R.string.wp_core_imagecouldnotberetrieved).replace("\\", "\\\\").replace("'", "\\'") + "';" +
                "}"+
                "} "+
                String.format("function DivScrolled() {" +
                        "var newScrollLeft = this.scrollLeft, " +
                        "width = this.clientWidth, " +
                        "scrollWidth = this.scrollWidth;" +
                        "var amountNotScrolled = scrollWidth - newScrollLeft - width;" +

                        "var leftContainerDiv = this.parentElement.getElementsByClassName('%s')[0];" +
                        "var rightContainerDiv = this.parentElement.getElementsByClassName('%s')[0];" +
                        "var leftButton = this.parentElement.getElementsByClassName('%s')[0];" +
                        "var rightButton = this.parentElement.getElementsByClassName('%s')[0];" +

                        // Show/hide containers based on how much is left to scroll if <100% is shown
                        "if (amountNotScrolled != 0 && newScrollLeft != 0) {"+
                        "leftContainerDiv.style.visibility = 'visible';"+
                        "rightContainerDiv.style.visibility = 'visible';"+
                        "leftButton.disabled = false;"+
                        "rightButton.disabled = false;"+
                        "}"+
                        "else if (amountNotScrolled != 0) {"+
                        "leftContainerDiv.style.visibility = 'hidden';"+
                        "rightContainerDiv.style.visibility = 'visible';"+
                        "leftButton.disabled = true;"+
                        "rightButton.disabled = false;"+
                        "}"+
                        "else if (newScrollLeft != 0) {"+
                        "leftContainerDiv.style.visibility = 'visible';"+
                        "rightContainerDiv.style.visibility = 'hidden';"+
                        "leftButton.disabled = false;"+
                        "rightButton.disabled = true;"+
                        "}"+
                        "else {"+
                        "leftContainerDiv.style.visibility = 'hidden';"+
                        "rightContainerDiv.style.visibility = 'hidden';"+
                        "leftButton.disabled = true;"+
                        "rightButton.disabled = true;"+
                        "}}",
                leftArrowContainerDivClassName, rightArrowContainerDivClassName,
                leftScrollButtonClassName, rightScrollButtonClassName) +

                // Right scroll button pressed
                String.format("function RightButtonPressed(button) {" +
                        "var scrollableDiv = button.parentElement.getElementsByClassName('%s')[0];" +
                        "scrollTo(scrollableDiv, scrollableDiv.scrollLeft + %s, %s);}",
                scrollableDivClassName, scrollIncrementSize, scrollIncrementTime) +

                // Left scroll button pressed
                String.format("function LeftButtonPressed(button) {" +
                        "var scrollableDiv = button.parentElement.getElementsByClassName('%s')[0];" +
                        "scrollTo(scrollableDiv, scrollableDiv.scrollLeft - %s, %s);}",
                scrollableDivClassName, scrollIncrementSize, scrollIncrementTime) +

                // Javascript auto scroller
                "function scrollTo(element, to, duration) {" +
                "var start = element.scrollLeft," +
                "change = to - start," +
                "currentTime = 0," +
                "increment = 20;" +
                "var animateScroll = function(){" +
                "currentTime += increment;" +
                "var val = Math.easeInOutQuad(currentTime, start, change, duration);"+
                "element.scrollLeft = val;"+
                "if(currentTime < duration) {"+
                "setTimeout(animateScroll, increment);"+
                "}"+
                "};"+
                "animateScroll();"+
                "}"+
                "Math.easeInOutQuad = function (t, b, c, d) {"+
                "t /= d/2;" +
                "if (t < 1) return c/2*t*t + b;" +
                "t--;" +
                "return -c/2 * (t*(t-2) - 1) + b;" +
                "};"+
                "</script>";
        // Insert wrapper div and open scrollable div
        String newText = htmlText.replaceAll("<table(?=[\\s>])", "<div class=\"" + wrapperDivClassName + "\" " +
                "style=\"position:relative\"><div class=\"" + scrollableDivClassName + "\" style=\"overflow-x:scroll;" +
                "white-space:nowrap\"><table");
        // Insert scroll catchers and arrows and close scrollable and wrapper divs
        String leftSideStuff = "<div class=\"" + leftArrowContainerDivClassName + "\" style=\""+leftArrowContainerDivStyle +
                "\"><i class=\"" + leftArrowIconClassName + "\" style=\"" +
                "border:solid black;border-width:0 3px 3px 0;padding:3px;transform:rotate(135deg);border-color:" + scrollArrowColor + "\">" +
                "</i></div>" +
                "<button onclick='LeftButtonPressed(this)' class=\"" + leftScrollButtonClassName + "\" style=\"" + leftScrollButtonStyle + "\"></button>";
        // Each chevron is a box with only right and bottom borders. Rotated 135deg it points left,
        // and rotated -45deg it points right.
        String rightSideStuff = "<div class=\"" + rightArrowContainerDivClassName + "\" style=\"" + rightArrowContainerDivStyle + "\">" +
                "<i class=\"" + rightArrowIconClassName + "\" style=\"" +
                "border:solid black;border-width:0 3px 3px 0;padding:3px;transform:rotate(-45deg);border-color:" + scrollArrowColor + "\">" +
                "</i></div>" +
                "<button onclick='RightButtonPressed(this)' class=\"" + rightScrollButtonClassName + "\" style=\"" + rightScrollButtonStyle + "\"></button>";
        // Closes the scrollable div after the table, adds both arrow strips inside the wrapper,
        // then closes the wrapper. Each "</table>" must pair with a "<table" tag above it, or the
        // divs won't balance.
        newText = newText.replaceAll("</table>", "</table></div>" + leftSideStuff + rightSideStuff + "</div>");

        // Add scripting for tables at the end of the body
        return newText.replace("</body>", scriptBlock + "</body>");
    }

    // addBodyTag supplies the "</body>" that both scripts are inserted before. The image script
    // goes in last, so it follows the table script. addMetaTag puts the viewport tag ahead of
    // <body>.
    public static String prepareHtmlForInlineWebView(Context context, String htmlText, boolean isRightToLeft) {
        // Add styles and scripts before loading, must be in this order for proper injection into html
        htmlText = addBodyTag(htmlText, isRightToLeft);
        htmlText = addMetaTag(htmlText);
        htmlText = makeTablesScroll(context, htmlText);
        htmlText = setUpImageLoadingHandling(htmlText);
        return htmlText;
    }

    private static String setUpImageLoadingHandling(String htmlText) {
        // Inject on load handler for all image tags
        htmlText = htmlText.replaceAll("<img ", "<img onload=\"" + JAVASCRIPT_IMAGE_LOADING_HANDLER_FUNCTION_NAME + "()\" onerror=\"" + JAVASCRIPT_IMAGE_LOADING_HANDLER_FUNCTION_NAME + "()\" ");

        // Add script to manage on image loads
        htmlText = addImageLoadingHandlerScript(htmlText);
        return htmlText;
    }

    private static String addMetaTag(String htmlText) {
        String metaTag = "<meta name=\"viewport\" content=\"width=device-width\">";
        // The viewport tag comes first so the page lays out at device width. "</meta>" is placed
        // after the body.
        return metaTag + htmlText + "</meta>";
    }
}
