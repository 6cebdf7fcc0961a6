// Replacement for the runtime's pane wrapper: LoadLayout loads <name>.fxml beside main's class.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.*;
import javafx.stage.Stage;

public class PaneWrapper extends NodeWrapper<Pane> {
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void LoadLayout(BA ba, String name) throws Exception {
		Class<?> c = Class.forName(ba.className);
		FXMLLoader loader = new FXMLLoader(c.getResource(name + ".fxml"));
		node.getChildren().add(loader.load());
		LayoutBuilder.LayoutData data = new LayoutBuilder.LayoutData();
		for (var e : loader.getNamespace().entrySet()) {
			String id = e.getKey();
			if (!(e.getValue() instanceof Region r)) continue;
			NodeWrapper w;
			try {
				w = (NodeWrapper) c.getField("_" + id).get(null);
			} catch (NoSuchFieldException x) {
				w = new NodeWrapper();
			}
			w.node = r;
			data.put(id, w);
			if (r instanceof ButtonBase b) b.setOnAction(a -> ba.raiseEvent(b, id + "_action"));
		}
		((Stage) node.getScene().getWindow()).setTitle((String) loader.getNamespace().get("title"));
		Class.forName(ba.packageName + ".designerscripts.LS_" + name).getMethod("LS_general", LayoutBuilder.LayoutData.class, int.class, int.class, float.class)
				.invoke(null, data, (int) node.getPrefWidth(), (int) node.getPrefHeight(), Common.density);
	}
}
