/*
 * Produces a minimal HTML page for a WebView. The page has a viewport meta tag sized from the
 * constructor's width and height, script tags for the listed asset scripts plus two fixed ones,
 * stylesheet links, and an empty screen div in the body. getHtml builds the markup on its first
 * call and keeps it in the buffer, so later calls return the same text with the dimensions set at
 * construction.
 */
package app.webview;

public class HtmlPageBuilder {

    private String[] scripts = {
            "file:///android_asset/lib/lodash.custom.min.js",
            "file:///android_asset/lib/parser.js",
    };

    private String[] stylesheets = {
            "file:///android_asset/style.css"
    };

    private int height;
    private int width;

    private StringBuffer html = new StringBuffer();

    /**
     * The Integer arguments are unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public HtmlPageBuilder(Integer height, Integer width) {
        this.height = height;
        this.width = width;
    }

    private void buildHtml() {

        html.append("<html>");

        html.append("<head>");

        html.append("<meta name=\"viewport\" " + "content=\"width=" + width + ", " +
                "height=" + height + "\">");
        // Scripts are placed before stylesheets in the head.
        html.append(buildScriptTags()).append(buildStyleTags());

        html.append("</head>");

        html.append("<body>");

        html.append("<div id='cynonex_screen'></div>");

        html.append("</body>");

        html.append("</html>");

    }

    private String buildScriptTags() {

        StringBuilder script = new StringBuilder();

        for (String src : scripts)
            script.append("<script src='").append(src).append("'></script>\n");

        // These two always load after the array entries, in this order.
        script.append("<script src='file:///android_asset/nuginga.js'></script>\n");
        script.append("<script src='file:///android_asset/nclua.js'></script>\n");

        return script.toString();
    }

    private String buildStyleTags() {

        StringBuilder stylesheet = new StringBuilder();

        for (String href : stylesheets)
            stylesheet.append("<link rel='stylesheet' " + "type='text/css' " +
                    "href='").append(href).append("'/>\n");

        return stylesheet.toString();
    }

    public String getHtml() {

        // Building only into an empty buffer prevents a second copy of the page from being
        // appended on repeated calls.
        if (html.length() == 0)
            buildHtml();

        return html.toString();
    }
}
