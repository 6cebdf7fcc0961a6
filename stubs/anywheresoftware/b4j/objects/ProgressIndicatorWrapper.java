// Replacement for the runtime's ProgressIndicatorWrapper: a negative progress is indeterminate.
package anywheresoftware.b4j.objects;

public class ProgressIndicatorWrapper {
	public static class ProgressBarWrapper extends NodeWrapper<javafx.scene.control.ProgressBar> {
		public void setProgress(double progress) { node.setProgress(progress); }

		public void setVisible(boolean visible) { node.setVisible(visible); }
	}
}
