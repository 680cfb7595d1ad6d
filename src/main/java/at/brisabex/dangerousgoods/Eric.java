/*
 * Holds one ERI card row read from the eric table. getFromCursor copies the card number, the name
 * and the ten section columns (1, 2, 3, 4.1, 4.2, 4.3, 5, 6, 7.1, 7.2) from the cursor's current
 * row into a new instance. The getters hand those strings back unchanged. No field is assigned
 * after getFromCursor returns, so callers only ever read an Eric.
 */
package at.brisabex.dangerousgoods;

import android.database.Cursor;

/**
 * One ERI card: its number, name and, for each section P1 to P7.2, a comma list of erictext ids.
 */
public class Eric {

    private String ericNumber;
    private String ericName;
    /**
     * Section columns keep the raw string the cursor returns; nothing here splits the comma list
     * into ids.
     */
    private String p1;
    private String p2;
    private String p3;
    private String p41;
    private String p42;
    private String p43;
    private String p5;
    private String p6;
    private String p71;
    private String p72;

    public String getEricNumber() {
        return ericNumber;
    }

    public String getEricName() {
        return ericName;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP3() {
        return p3;
    }

    public String getP41() {
        return p41;
    }

    public String getP42() {
        return p42;
    }

    public String getP43() {
        return p43;
    }

    public String getP5() {
        return p5;
    }

    public String getP6() {
        return p6;
    }

    public String getP71() {
        return p71;
    }

    public String getP72() {
        return p72;
    }

    /**
     * The cursor must contain every column of the eric table, because each index is looked up by
     * name.
     */
    public static Eric getFromCursor(Cursor c) {
        // Reads the cursor's current row, so the caller must position it first (for example with
        // moveToFirst). The cursor is neither moved nor closed here.
        Eric eric = new Eric();
        eric.ericNumber = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_ERIC_NUMBER));
        eric.ericName = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_ERIC_NAME));
        eric.p1 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P1));
        eric.p2 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P2));
        eric.p3 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P3));
        eric.p41 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P41));
        eric.p42 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P42));
        eric.p43 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P43));
        eric.p5 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P5));
        eric.p6 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P6));
        eric.p71 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P71));
        eric.p72 = c.getString(c.getColumnIndex(DangerousGoodsProvider.KEY_P72));

        return eric;
    }
}
