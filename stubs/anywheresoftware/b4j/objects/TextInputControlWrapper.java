// Replacement for the runtime's TextInputControlWrapper.
package anywheresoftware.b4j.objects;

public class TextInputControlWrapper {
	public static class TextFieldWrapper extends NodeWrapper<javafx.scene.control.TextField> {
		public String getText() { return node.getText(); }

		public void setText(String text) { node.setText(text); }
	}
}
