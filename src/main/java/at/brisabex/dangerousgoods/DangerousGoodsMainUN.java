/*
 * Variant of DangerousGoodsMainOld whose isNormalSearchActivity returns false, so it serves the UN
 * search mode.
 */
package at.brisabex.dangerousgoods;

public class DangerousGoodsMainUN extends DangerousGoodsMainOld{
	
	@Override
	public boolean isNormalSearchActivity(){
		return false;
	}

}
