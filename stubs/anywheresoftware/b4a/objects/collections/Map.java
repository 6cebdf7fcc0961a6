// Replacement for the runtime's Map.
package anywheresoftware.b4a.objects.collections;

public class Map extends java.util.LinkedHashMap<Object, Object> {
	public Object Get(Object key) { return get(key); }
}
