/*
 * Subclass of DangerousGoodsList that declares nothing, so it runs the same onCreate.
 */
package at.brisabex.dangerousgoods;

public class DangerousGoodsListUN extends DangerousGoodsList{
}
