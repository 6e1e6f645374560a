/*
 * Plain text node whose string is its user object; it inherits the base filter, so filtering never
 * changes its own visibility and only setVisible does.
 */
package net.galsazo.logic.idea.ui.model.nodes;

public class TextNode extends HidableNode {

    public TextNode(String text) {
        this(text, true, true);
    }

    public TextNode(String text, boolean allowsChildren, boolean isVisible) {
        super(text, allowsChildren, isVisible);
    }


    public String getText() {
        return (String) userObject;
    }

    public void setText(String text) {
        setUserObject(text);
    }

}
