// Replacement for the runtime's view wrapper: holds the JavaFX node that a layout binds to it.
package anywheresoftware.b4j.objects;

import javafx.scene.layout.Region;

public class NodeWrapper<T extends Region> {
	public T node;

	public double getPrefWidth() { return node.getPrefWidth(); }

	public void setLeft(int left) { node.setLayoutX(left); }
}
