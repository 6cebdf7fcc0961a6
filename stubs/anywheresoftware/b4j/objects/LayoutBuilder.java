// Replacement for the runtime's LayoutBuilder: the views a layout script positions, by fx:id.
package anywheresoftware.b4j.objects;

public class LayoutBuilder {
	public static class LayoutData extends java.util.HashMap<String, NodeWrapper<?>> {
	}
}
