package gebe;

/**
 * Helpers for writing the xml files.
 */
public class Utilities {

	public static final String linefeed = System.lineSeparator();

	/**
	 * The indent for a nesting level, two spaces a level
	 */
	public static String spaces(int level) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < level; i++)
			sb.append("  ");
		return sb.toString();
	}
}
