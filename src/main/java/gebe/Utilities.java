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

	/**
	 * The text with the characters that xml gives a meaning to written as entities, so that it
	 * can stand in an element or in an attribute value; null gives the text null
	 */
	public static String escape(String strText) {
		// & goes first, or the entities made after it would be escaped again. Apostrophes stay, so
		// attributes need double quotes.
		return String.valueOf(strText).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}
}
