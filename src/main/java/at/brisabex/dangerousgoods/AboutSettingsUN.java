/*
 * Subclass of AboutSettings that declares nothing, so it runs its parent's behaviour unchanged.
 */
package at.brisabex.dangerousgoods;

public class AboutSettingsUN extends AboutSettings{

}
