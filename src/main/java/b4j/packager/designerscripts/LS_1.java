/*
 * Sets the btnbuild control's horizontal position from the layout width and the control's
 * preferred width.
 */
package b4j.packager.designerscripts;

import anywheresoftware.b4j.objects.LayoutBuilder;

public class LS_1 {

    /**
     * With width 600 and preferred width 100, left becomes 300 - 50 = 250; the int cast truncates
     * any fraction.
     */
    public static void LS_general(LayoutBuilder.LayoutData layout, int width, int height, float scale) {
        // Center the build button horizontally
        layout.get("btnbuild").setLeft((int) (0.5 * width - layout.get("btnbuild").getPrefWidth() / 2.0));
    }
}
