/*
 * Application subclass with no members, so it keeps the default android.app.Application behaviour.
 */
package at.brisabex.dangerousgoods;

public class Application extends android.app.Application {

}
