/*
 * Extracts link text and href from an HTML snippet by running the Swing HTML parser during
 * construction, with a callback that writes into the outer fields. If no anchor is found, getText
 * returns the original HTML and getUrl returns null.
 */
package net.galsazo.logic.idea.util;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class HyperLinkParser {
    String text = null;
    String url = null;
    public HyperLinkParser(String html) throws IOException{
        text = html;
        ParserDelegator delegator = new ParserDelegator();
        delegator.parse(new StringReader(html), new HyperLinkCallBack(), false);
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any end tag clears the anchor flag, and text inside an anchor replaces text, so the last
     * chunk seen within an anchor wins.
     */
    class HyperLinkCallBack extends HTMLEditorKit.ParserCallback {
        private boolean isATag = false;
        @Override
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
            if(HTML.Tag.A.equals(tag)) {
                isATag = true;
                url = (String) attributes.getAttribute(HTML.getAttributeKey("href"));
            }
        }

        @Override
        public void handleText(char[] data, int pos) {
            if(isATag) {
                text = new String(data);
            }
        }

        @Override
        public void handleEndTag(HTML.Tag tag, int pos) {
            isATag = false;
        }
    }
}
