package net.galsazo.formulaengine.scripting.portlets;

/**
 * Common methods of all portlet types.
 *
 */
public interface Portlet {

    /**
     * Unit suffix for pixel sizes, the same unit as the values passed to withWidth and withHeight.
     */
    String UNIT_PX = "px";

    /**
     * Set the fixed width (in pixels) of this portlet in the panel layout.
     *
     * @param width width in pixels
     */
    Portlet withWidth(int width);

    /**
     * Set the fixed height (in pixels) of this portlet in the panel layout.
     *
     * @param height height in pixels
     */
    Portlet withHeight(int height);

    /**
     * Set the position in the panel layout.
     *
     * @param x x-position
     * @param y y-position
     */
    Portlet withLayout(int x, int y);

}
