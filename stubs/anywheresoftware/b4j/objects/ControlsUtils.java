// Replacement for the runtime's ControlsUtils: notifications through ControlsFX (3 confirm, 4 error).
package anywheresoftware.b4j.objects;

import javafx.application.Platform;
import org.controlsfx.control.Notifications;

public class ControlsUtils {
	public void ShowNotification2(String title, String text, int icon, Form form) {
		Platform.runLater(() -> {
			Notifications n = Notifications.create().title(title).text(text).owner(form.stage);
			if (icon == 3) n.showConfirm(); else if (icon == 4) n.showError(); else n.show();
		});
	}
}
