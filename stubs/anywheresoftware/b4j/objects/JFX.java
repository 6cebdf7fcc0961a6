// Replacement for the runtime's JFX: documents open through the application's host services.
package anywheresoftware.b4j.objects;

public class JFX {
	public void ShowExternalDocument(String uri) { FxBA.application.getHostServices().showDocument(uri); }
}
