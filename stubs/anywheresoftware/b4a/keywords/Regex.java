// Replacement for the runtime's Regex: options are java.util.regex.Pattern flags.
package anywheresoftware.b4a.keywords;

import java.util.regex.*;

public class Regex {
	public static MatcherWrapper Matcher2(String pattern, int options, String text) {
		MatcherWrapper w = new MatcherWrapper();
		w.matcher = Pattern.compile(pattern, options).matcher(text);
		return w;
	}

	public static class MatcherWrapper {
		Matcher matcher;

		public boolean Find() { return matcher.find(); }

		public String Group(int i) { return matcher.group(i); }
	}
}
