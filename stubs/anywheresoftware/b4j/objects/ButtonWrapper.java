// Replacement for the runtime's ButtonWrapper.
package anywheresoftware.b4j.objects;

public class ButtonWrapper extends NodeWrapper<javafx.scene.control.Button> {
	public void setEnabled(boolean enabled) { node.setDisable(!enabled); }
}
