// Replacement for the runtime's Form: a stage whose closing raises mainform_closed.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Form {
	public Stage stage;
	private final PaneWrapper root = new PaneWrapper();

	public void initWithStage(BA ba, Stage stage, double width, double height) {
		this.stage = stage;
		root.node = new Pane();
		root.node.setPrefSize(width, height);
		stage.setScene(new Scene(root.node));
		stage.setOnHidden(e -> ba.raiseEvent(this, "mainform_closed"));
	}

	public PaneWrapper getRootPane() { return root; }

	public String getTitle() { return stage.getTitle(); }

	public void setTitle(String title) { stage.setTitle(title); }

	public void Show() { stage.show(); }
}
