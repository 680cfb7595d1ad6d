/*
 * Adds nothing to HazardNumberInfo and shows the same layout.
 */
package at.brisabex.dangerousgoods;

public class HazardNumberInfoUN extends HazardNumberInfo {
}
