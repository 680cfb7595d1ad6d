/*
 * Plain record of one dangerous-goods row: an integer id plus UN number, hazard number,
 * classification, description and further code columns, all held as strings. getFromCursor reads a
 * cursor's current row by column name, builds the object through the constructor, and then sets
 * the id from the first column. The constructor passes every value through its setter, so the
 * packing-group formatting also applies to data read from the database.
 */
package at.brisabex.dangerousgoods;

import android.database.Cursor;
import android.text.TextUtils;

public class DangerousGoods {
	private int id;
	private String unNumber;
	private String hazardNumber;
	private String classification;

	private String description;
	private String erics;
	private String eac;
	private String tunnelCode;
	private String packingGroup;
	private String transportCategory;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getUnNumber() {
		return unNumber;
	}

	public void setUnNumber(String unNumber) {
		this.unNumber = unNumber;
	}

	public String getHazardNumber() {
		return hazardNumber;
	}

	public void setHazardNumber(String hazardNumber) {
		this.hazardNumber = hazardNumber;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setErics(String erics) {
		this.erics = erics;
	}

	public String getErics() {
		return erics;
	}

	public void setEac(String eac) {
		this.eac = eac;
	}

	public String getEac() {
		return eac;
	}

	public void setTunnelCode(String tunnelCode) {
		this.tunnelCode = tunnelCode;
	}

	public String getTunnelCode() {
		return tunnelCode;
	}

	public void setPackingGroup(String packingGroup) {
		// Adds a space after each comma, so "I,II" becomes "I, II"; null and empty values are
		// stored unchanged.
		this.packingGroup = !TextUtils.isEmpty(packingGroup)?packingGroup.replace(",",", "):packingGroup;
	}

	public String getPackingGroup() {
		return packingGroup;
	}

	public void setTransportCategory(String transportCategory) {
		this.transportCategory = transportCategory;
	}

	public String getTransportCategory() {
		return transportCategory;
	}

	public DangerousGoods(String un, String hz, String cl, String ds,
			String er, String ea, String tu, String pg, String tc) {
		super();
		this.setUnNumber(un);
		this.setHazardNumber(hz);
		this.setClassification(cl);
		this.setDescription(ds);
		this.setErics(er);
		this.setEac(ea);
		this.setTunnelCode(tu);
		this.setPackingGroup(pg);
		this.setTransportCategory(tc);
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must position the cursor first.
	 * Column 0 must hold the id, and the other columns are looked up by name.
	 */
	public static DangerousGoods getFromCursor(Cursor c){
		int id = c.getInt(0);
		String un = c.getString(c.getColumnIndex("unnumber"));
		String hz = c.getString(c.getColumnIndex("hazardnumber"));
		String cl = c.getString(c.getColumnIndex("classification"));
		String ds = c.getString(c.getColumnIndex("description"));
		String er = c.getString(c.getColumnIndex("erics"));
		String ea = c.getString(c.getColumnIndex("eac"));
		String tu = c.getString(c.getColumnIndex("tunnel"));
		String pg = c.getString(c.getColumnIndex("packinggroup"));
		String tc = c.getString(c.getColumnIndex("transportcategory"));
		
		DangerousGoods dg = new DangerousGoods(un,
				hz,
				cl,
				ds,
				er,
				ea,
				tu,
				pg,
				tc);
		
		// The id is set after construction because the constructor takes no id parameter.
		dg.setId(id);
		return dg;
	}
	
	

}
