// Replacement for the runtime's FileChooserWrapper: ShowOpen gives "" when cancelled.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;
import javafx.stage.FileChooser;

public class FileChooserWrapper {
	private FileChooser chooser;

	public void Initialize() { chooser = new FileChooser(); }

	public void SetExtensionFilter(String description, List patterns) {
		chooser.getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, patterns.toArray(new String[0])));
	}

	public void setInitialDirectory(String dir) { chooser.setInitialDirectory(new java.io.File(dir)); }

	public String ShowOpen(Form form) {
		java.io.File f = chooser.showOpenDialog(form.stage);
		return f == null ? "" : f.getPath();
	}
}
