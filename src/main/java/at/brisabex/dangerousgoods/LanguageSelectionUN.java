/*
 * Adds nothing to LanguageSelection and behaves the same way.
 */
package at.brisabex.dangerousgoods;

public class LanguageSelectionUN extends LanguageSelection {
}
