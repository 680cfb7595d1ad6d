/*
 * Adds nothing to HazardNumberList and shows the same layout.
 */
package at.brisabex.dangerousgoods;

public class HazardNumberListUN extends HazardNumberList {
}
