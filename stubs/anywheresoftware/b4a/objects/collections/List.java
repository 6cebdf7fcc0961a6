// Replacement for the runtime's List.
package anywheresoftware.b4a.objects.collections;

public class List extends java.util.ArrayList<Object> {
	public void Initialize() { clear(); }

	public void Add(Object item) { add(item); }

	public void AddAll(List items) { addAll(items); }
}
