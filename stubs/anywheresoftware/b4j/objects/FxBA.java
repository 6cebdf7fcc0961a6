// Replacement for the runtime's FxBA: events raised off the JavaFX thread run main's subs on it.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import javafx.application.*;

public class FxBA extends BA {
	public static Application application;

	public FxBA(String packageName, String className, Object parent) {
		super(packageName, className);
	}

	@Override
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		if (Platform.isFxApplicationThread()) return super.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissing, params);
		Platform.runLater(() -> super.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissing, params));
		return null;
	}
}
