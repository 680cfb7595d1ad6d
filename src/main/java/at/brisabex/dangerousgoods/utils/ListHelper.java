package at.brisabex.dangerousgoods.utils;

/**
 * Holder of important keys for the list activity
 * 
 */
public class ListHelper {
	
	/**
	 * Key of the key-value pair to pass the image 
	 */
	public static final String ICON_KEY = "ICON";

}
