/*
 * Adds nothing to SegregationActivity and shows the same gallery.
 */
package at.brisabex.dangerousgoods;

public class SegregationActivityUN extends SegregationActivity {
}
