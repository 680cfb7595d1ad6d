/*
 * Adds nothing to EricInfo and shows the same layout.
 */
package at.brisabex.dangerousgoods;

public class EricInfoUN extends EricInfo {
}
