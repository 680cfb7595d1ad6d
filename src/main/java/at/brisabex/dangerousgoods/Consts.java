/*
 * Shared string constants: preference keys such as PREF_DONATION, which the main activity reads,
 * and the two search-mode values.
 */
package at.brisabex.dangerousgoods;

public class Consts {
	// constants
	public final static String PREF_LANGUAGE = "PREF_LANGUAGE";
	public final static String PREF_DONATION = "PREF_DONATION";
	public final static String PREF_SEARCH_MODE = "PREF_SEARCH_MODE";
	public final static String SEARCH_MODE_NORMAL = "SEARCH_MODE_NORMAL";
	public final static String SEARCH_MODE_UN = "SEARCH_MODE_UN";
}
