/*
 * Holds one row of the hazardnumber table, namely its id, hazard number and description, and
 * builds it from a provider cursor in getFromCursor.
 */
package at.brisabex.dangerousgoods;

import android.database.Cursor;

public class HazardNumber {

    private int id;
    private String hazardNumber;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHazardNumber() {
        return hazardNumber;
    }

    public void setHazardNumber(String hazardNumber) {
        this.hazardNumber = hazardNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HazardNumber(String _hazardNumber, String _description) {
        setHazardNumber(_hazardNumber);
        setDescription(_description);
    }

    /**
     * The cursor must include the _id, hazardnumber and description columns. The constructor
     * leaves id at 0 until setId copies the row id in.
     */
    public static HazardNumber getFromCursor(Cursor c) {
        int id = c.getInt(c.getColumnIndex(DangerousGoodsProvider.KEY_ID));
        String hazardNumber = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_HAZARD_NUMBER));
        String description = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_DESCRIPTION));
        HazardNumber hn = new HazardNumber(hazardNumber, description);
        hn.setId(id);

        return hn;
    }
}
