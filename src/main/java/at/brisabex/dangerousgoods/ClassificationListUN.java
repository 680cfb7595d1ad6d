/*
 * Subclass of ClassificationList that declares nothing, so it runs the same onCreate.
 */
package at.brisabex.dangerousgoods;

public class ClassificationListUN extends ClassificationList{
}
