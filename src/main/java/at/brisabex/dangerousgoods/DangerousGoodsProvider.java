/*
 * Serves a bundled SQLite database of dangerous goods, hazard numbers, ERIC cards and ERIC texts
 * through content URIs, and answers search suggestions from it. A static UriMatcher turns each
 * path into a code. query turns that code into a table or join, a where clause and a default sort,
 * and runs it through SQLiteQueryBuilder. onCreate opens the database through DBOpenHelper, which
 * creates the tables and fills them by running SQL assets: int.sql, then one language file picked
 * from the stored language preference. changeDBLanguage opens its own helper to empty every table
 * and reload it in another language.
 */
package at.brisabex.dangerousgoods;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;

public class DangerousGoodsProvider extends ContentProvider {

    /**
     * Every content URI below and every matcher entry is built on this authority.
     */
    public static final String AUTHORITY = "at.brisabex.provider.dangerousgoods";

    /**
     * Path segments shared by the public CONTENT_URI constants and the matcher, so renaming one
     * changes both the URI and what it matches.
     */
    private static final String partItemDG = "dangerousgoods";
    private static final String partItemHNForDG = "hazardnumberfordg";
    private static final String partItemHN = "hazardnumber";
    private static final String partItemEric = "eric";
    private static final String partItemEricText = "erictext";

    private static final String partURI = "content://" + AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse(partURI + "/" + partItemDG);
    public static final Uri CONTENT_URI_HAZARD_NUMBER_FOR_DG = Uri.parse(partURI + "/" + partItemHNForDG);
    public static final Uri CONTENT_URI_ERIC = Uri.parse(partURI + "/" + partItemEric);
    public static final Uri CONTENT_URI_ERIC_TEXT = Uri.parse(partURI + "/" + partItemEricText);
    public static final Uri CONTENT_URI_HAZARD_NUMBER = Uri.parse(partURI + "/" + partItemHN);
    public static final Uri SEARCH_URI = Uri.parse(partURI + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);

    /**
     * Column names shared by the SQL tables; KEY_DESCRIPTION names a column in both
     * dangerousgoodsloc and hazardnumber.
     */
    public static final String KEY_ID = BaseColumns._ID;
    public static final String KEY_UN_NUMBER = "unnumber";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CLASSIFICATION = "classification";
    public static final String KEY_LABEL = "label";
    public static final String KEY_HAZARD_NUMBER = "hazardnumber";
    public static final String KEY_ERICS = "erics";
    public static final String KEY_EAC = "eac";
    public static final String KEY_TUNNEL = "tunnel";
    public static final String KEY_PACKING_GROUP = "packinggroup";
    public static final String KEY_TRANSPORT_CATEGORY = "transportcategory";

    /**
     * Columns of the eric table, one per card field.
     */
    public static final String KEY_ERIC_NUMBER = "ericnumber";
    public static final String KEY_ERIC_NAME = "ericname";
    public static final String KEY_P1 = "p1";
    public static final String KEY_P2 = "p2";
    public static final String KEY_P3 = "p3";
    public static final String KEY_P41 = "p41";
    public static final String KEY_P42 = "p42";
    public static final String KEY_P43 = "p43";
    public static final String KEY_P5 = "p5";
    public static final String KEY_P6 = "p6";
    public static final String KEY_P71 = "p71";
    public static final String KEY_P72 = "p72";
    public static final String KEY_ERIC_TEXT = "erictext";

    /**
     * Maps the column names the search framework asks for to SQL expressions over the join aliases
     * dg and loc; with a null projection the query builder selects every mapped expression.
     */
    public static final HashMap<String, String> SEARCH_PROJECTION_MAP;
    private static final String DATABASE_NAME = "dangerousGoods.db";
    /**
     * SQLiteOpenHelper calls onUpgrade with the stored version when this value is higher;
     * onUpgrade acts only on old versions 1 to 7, and any other old version leaves the data as it
     * is.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_DANGEROUS_GOODS_TABLE = "dangerousgoodsint";
    private static final String DATABASE_DANGEROUS_GOODS_LOCAL_TABLE = "dangerousgoodsloc";
    private static final String DATABASE_HAZARD_NUMBER_TABLE = "hazardnumber";
    private static final String DATABASE_ERIC_TABLE = "eric";
    private static final String DATABASE_ERIC_TEXT_TABLE = "erictext";
    private static final String DATABASE_DANGEROUS_GOODS_LOCAL_INDEX = "idxLocUN";

    /**
     * Expands to "dangerousgoodsint dg inner join dangerousgoodsloc loc on dg.unnumber =
     * loc.unnumber". An entry with no local row drops out, and one with several local rows comes
     * back once per row.
     */
    private static final String DANGEROUS_GOODS_JOIN = String.format("%s dg inner join %s loc on dg.%s = loc.%s", DATABASE_DANGEROUS_GOODS_TABLE, DATABASE_DANGEROUS_GOODS_LOCAL_TABLE, KEY_UN_NUMBER, KEY_UN_NUMBER);

    /**
     * Match codes used only as switch labels in getType and query; their numeric order has no
     * meaning.
     */
    private static final int ALL_DANGEROUS_GOODS = 1;
    private static final int SINGLE_DANGEROUS_GOODS = 2;
    private static final int SEARCH = 3;

    private static final int HAZARD_NUMBER_FOR_DANGEROUS_GOODS = 4;
    private static final int ALL_HAZARD_NUMBERS = 6;
    private static final int SINGLE_HAZARD_NUMBER = 5;

    private static final int ALL_ERICS = 7;
    private static final int SINGLE_ERIC = 8;

    private static final int ALL_ERIC_TEXTS = 9;

    /**
     * Paths not registered below match NO_MATCH; getType rejects them and query sends them to the
     * default join.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Paths the search framework uses to request suggestions
     */
    private final static String[] SEARCH_SUGGEST_PATHS = new String[]{SearchManager.SUGGEST_URI_PATH_QUERY, SearchManager.SUGGEST_URI_PATH_SHORTCUT};

    static {
        // Each suggestion path is registered bare and with one extra segment, which query reads as
        // the text typed so far.
        for (String item : SEARCH_SUGGEST_PATHS) {
            uriMatcher.addURI(AUTHORITY, item, SEARCH);
            uriMatcher.addURI(AUTHORITY, item + "/*", SEARCH);
        }
        uriMatcher.addURI(AUTHORITY, partItemDG, ALL_DANGEROUS_GOODS);
        // "#" accepts only digits, so ids reach the SQL as numbers; "*" accepts any single
        // segment, which is why the ERIC number is escaped in query.
        uriMatcher.addURI(AUTHORITY, partItemDG + "/#", SINGLE_DANGEROUS_GOODS);
        // Only the form with an id is registered; the bare hazardnumberfordg path does not match.
        uriMatcher.addURI(AUTHORITY, partItemHNForDG + "/#", HAZARD_NUMBER_FOR_DANGEROUS_GOODS);
        uriMatcher.addURI(AUTHORITY, partItemHN, ALL_HAZARD_NUMBERS);
        uriMatcher.addURI(AUTHORITY, partItemHN + "/#", SINGLE_HAZARD_NUMBER);
        uriMatcher.addURI(AUTHORITY, partItemEric, ALL_ERICS);
        uriMatcher.addURI(AUTHORITY, partItemEric + "/*", SINGLE_ERIC);
        uriMatcher.addURI(AUTHORITY, partItemEricText, ALL_ERIC_TEXTS);

        SEARCH_PROJECTION_MAP = new HashMap<String, String>();
        // For UN number 1203 with hazard number 33 this yields "1203 / 33"; when the hazard number
        // is null it yields "1203", because concatenating null in SQLite would give null.
        SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
                String.format("%s.%s || case when %s.%s is not null then ' / ' || %s.%s else '' end AS %s",
                        "dg", KEY_UN_NUMBER, "dg", KEY_HAZARD_NUMBER, "dg", KEY_HAZARD_NUMBER,
                        SearchManager.SUGGEST_COLUMN_TEXT_1));
        SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
                String.format("%s.%s AS %s", "loc", KEY_DESCRIPTION, SearchManager.SUGGEST_COLUMN_TEXT_2));
        // A chosen suggestion carries the dg row id, the same id SINGLE_DANGEROUS_GOODS takes.
        SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                String.format("%s.%s AS %s", "dg", KEY_ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        // Both joined tables have _id and unnumber, so these two columns are qualified with dg to
        // keep them unambiguous.
        SEARCH_PROJECTION_MAP.put(KEY_ID, String.format("%s.%s AS %s", "dg", KEY_ID, KEY_ID));
        SEARCH_PROJECTION_MAP.put(KEY_UN_NUMBER, String.format("%s.%s", "dg", KEY_UN_NUMBER));
    }

    /**
     * Set in onCreate and used by every CRUD method, so none of them may run before onCreate.
     */
    private SQLiteDatabase db;

    /**
     * Deletes from dangerousgoodsint with the caller's selection whatever the URI is; rows in
     * dangerousgoodsloc are left alone.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(DATABASE_DANGEROUS_GOODS_TABLE, selection, selectionArgs);
    }

    /**
     * Collection paths get a dir type and single rows an item type; hazardnumberfordg is a dir
     * because one entry can list several hazard numbers.
     */
    @Override
    public String getType(Uri uri) {
        String result;

        switch (uriMatcher.match(uri)) {
            case ALL_DANGEROUS_GOODS:
                result = "vnd.android.cursor.dir/vnd.brisabex.dangerousgoods.dangerousgoods";
                break;
            case SINGLE_DANGEROUS_GOODS:
                result = "vnd.android.cursor.item/vnd.brisabex.dangerousgoods.dangerousgoods";
                break;
            case SEARCH:
                result = SearchManager.SUGGEST_MIME_TYPE;
                break;
            case HAZARD_NUMBER_FOR_DANGEROUS_GOODS:
            case ALL_HAZARD_NUMBERS:
                result = "vnd.android.cursor.dir/vnd.brisabex.dangerousgoods.hazardnumber";
                break;
            case SINGLE_HAZARD_NUMBER:
                result = "vnd.android.cursor.item/vnd.brisabex.dangerousgoods.hazardnumber";
                break;
            case ALL_ERICS:
                result = "vnd.android.cursor.dir/vnd.brisabex.dangerousgoods.eric";
                break;
            case SINGLE_ERIC:
                result = "vnd.android.cursor.item/vnd.brisabex.dangerousgoods.eric";
                break;
            case ALL_ERIC_TEXTS:
                result = "vnd.android.cursor.dir/vnd.brisabex.dangerousgoods.erictext";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which the check below turns into an
        // SQLException.
        long rowID = db.insert(DATABASE_DANGEROUS_GOODS_TABLE, "dangerousgoods", values);

        Uri resultUri = ContentUris.withAppendedId(DangerousGoodsProvider.CONTENT_URI, rowID);
        if (rowID > 0) {
            getContext().getContentResolver().notifyChange(resultUri, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Callers get back the new row's URI, the one the change notification names.
        return resultUri;
    }

    /**
     * getWritableDatabase creates or upgrades the database on first use, so the first start of the
     * provider can run the full asset load.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        DBOpenHelper dbHelper = new DBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = dbHelper.getWritableDatabase();

        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String groupBy = null;
        String limit = uri.getQueryParameter("limit");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case SINGLE_DANGEROUS_GOODS:
                // The second path segment is the row id; the "#" pattern guarantees digits, so it
                // is placed into the where clause as is.
                qb.appendWhere(String.format("dg.%s=%s", KEY_ID, uri.getPathSegments().get(1)));
                qb.setTables(DANGEROUS_GOODS_JOIN);
                break;
            case SEARCH:
                List<String> pathSegments = uri.getPathSegments();

                // A bare suggestion path adds no filter, so every joined row comes back, bounded
                // only by limit.
                if (pathSegments.size() > 1) {
                    String query = pathSegments.get(1);

                    // Digits match UN numbers by prefix, so "12" becomes LIKE '12%'; other text
                    // also matches the local description anywhere, so "fuel" becomes LIKE
                    // '%fuel%'. appendWhereEscapeString quotes each value. The builder wraps this
                    // where part in parentheses before adding the caller's selection with AND, so
                    // the OR stays grouped.
                    if (TextUtils.isDigitsOnly(query)) {
                        qb.appendWhere(String.format("dg.%s LIKE ", KEY_UN_NUMBER));
                        qb.appendWhereEscapeString(query + "%");
                    } else {
                        qb.appendWhere(String.format("dg.%s LIKE ", KEY_UN_NUMBER));
                        qb.appendWhereEscapeString(query + "%");
                        qb.appendWhere(String.format(" or %s LIKE ", KEY_DESCRIPTION));
                        qb.appendWhereEscapeString("%" + query + "%");
                    }
                }

                qb.setProjectionMap(SEARCH_PROJECTION_MAP);
                qb.setTables(DANGEROUS_GOODS_JOIN);
                break;
            case HAZARD_NUMBER_FOR_DANGEROUS_GOODS:
            case SINGLE_HAZARD_NUMBER:
            case ALL_HAZARD_NUMBERS:
                // All three hazard number codes read the hazardnumber table; in the
                // hazardnumberfordg form the id is a dangerousgoodsint row id, not a hazard number
                // id.
                qb.setTables(DATABASE_HAZARD_NUMBER_TABLE);

                // The URI is matched again so the entry filter is added only for the per-entry
                // form.
                switch (uriMatcher.match(uri)) {
                    // Matches every hazard number held in the entry's comma separated list. The
                    // '%' is passed as a format argument, so the patterns become '%,' || number
                    // and number || ',%', and '%,' || number || ',%' for one in the middle. For an
                    // entry "30,33", hazard numbers 30 and 33 both match: 33 as the suffix ",33"
                    // and 30 as the prefix "30,".
                    case HAZARD_NUMBER_FOR_DANGEROUS_GOODS:
                        // the dangerous goods entry may hold several comma separated hazard numbers
                        String where = String.format("exists(select * from %s dg where dg.%s = %s and (dg.%s = %s.%s or dg.%s like '%s,' || %s.%s or dg.%s like %s.%s || ',%s' or dg.%s like '%s,' || %s.%s || ',%s'))", DATABASE_DANGEROUS_GOODS_TABLE, KEY_ID, uri.getPathSegments().get(1), KEY_HAZARD_NUMBER, DATABASE_HAZARD_NUMBER_TABLE, KEY_HAZARD_NUMBER, KEY_HAZARD_NUMBER, "%", DATABASE_HAZARD_NUMBER_TABLE, KEY_HAZARD_NUMBER, KEY_HAZARD_NUMBER, DATABASE_HAZARD_NUMBER_TABLE, KEY_HAZARD_NUMBER, "%", KEY_HAZARD_NUMBER, "%", DATABASE_HAZARD_NUMBER_TABLE, KEY_HAZARD_NUMBER, "%");

                        qb.appendWhere(where);
                        break;
                    default:
                        break;
                }

                // Stripping 'X' sorts "X33" beside "33"; the second key, descending, puts "X33"
                // first because 'X' sorts after '3'.
                if (TextUtils.isEmpty(sortOrder))
                    sortOrder = String.format("replace(%s, 'X', ''), %s desc", KEY_HAZARD_NUMBER, KEY_HAZARD_NUMBER);
                break;
            // The ERIC number is escaped because "*" lets any text through; the case then falls
            // through to share the table and sort of ALL_ERICS.
            case SINGLE_ERIC:
                qb.appendWhere(KEY_ERIC_NUMBER + "=");
                qb.appendWhereEscapeString(uri.getPathSegments().get(1));
                // falls through
            case ALL_ERICS:
                qb.setTables(DATABASE_ERIC_TABLE);

                if (TextUtils.isEmpty(sortOrder))
                    sortOrder = KEY_ERIC_NUMBER;
                break;
            case ALL_ERIC_TEXTS:
                qb.setTables(DATABASE_ERIC_TEXT_TABLE);

                if (!TextUtils.isEmpty(groupBy))
                    qb.appendWhere(groupBy);

                // ERIC texts default to _id order, which int.sql or the language file sets since
                // that column is not autoincrement.
                if (TextUtils.isEmpty(sortOrder))
                    sortOrder = KEY_ID;
                break;
            default:
                // ALL_DANGEROUS_GOODS and unmatched paths read the whole join without a filter.
                qb.setTables(DANGEROUS_GOODS_JOIN);
        }

        // Each case on a table without the dg alias sets its own default sort above, so this
        // fallback applies only to queries on the join.
        if (TextUtils.isEmpty(sortOrder))
            sortOrder = String.format("%s.%s", "dg", KEY_UN_NUMBER);

        Cursor cursor;
        try {
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
            // The notification URI is registered for its descendants too, so a cursor on
            // CONTENT_URI hears insert's notification for a new row's URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception ex) {
            // SQL errors and invalid columns, such as a search projection not in
            // SEARCH_PROJECTION_MAP, end up here and are logged at debug level.
            Log.println(Log.DEBUG, "DangerousGoodsProvider", String.valueOf(ex));
            cursor = null;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates dangerousgoodsint with the caller's selection whatever the URI is.
        return db.update(DATABASE_DANGEROUS_GOODS_TABLE, values, selection, selectionArgs);
    }

    /**
     * Uses its own helper and connection, separate from the provider's db field, and closes it
     * afterwards. It returns false if the database is null, if clearing fails, or if loading
     * fails.
     */
    public static boolean changeDBLanguage(Context context, String newLanguage) {
        DBOpenHelper dbHelper = new DBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        boolean result;

        if (db == null)
            result = false;
        else {
            result = dbHelper.changeLanguage(db, newLanguage);
            db.close();
        }

        return result;
    }

    /**
     * Creates the schema and fills it from SQL assets; the kept context is used to open assets and
     * read the language preference.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * dangerousgoodsint holds no description; descriptions live in dangerousgoodsloc and are
         * joined in by unnumber.
         */
        private static final String DATABASE_CREATE_DANGEROUS_GOODS = String.format("create table %s (%s integer primary key autoincrement, %s text not null, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text);",
                DATABASE_DANGEROUS_GOODS_TABLE, KEY_ID, KEY_UN_NUMBER, KEY_CLASSIFICATION, KEY_LABEL, KEY_HAZARD_NUMBER, KEY_ERICS, KEY_EAC, KEY_TUNNEL, KEY_PACKING_GROUP, KEY_TRANSPORT_CATEGORY);

        private static final String DATABASE_CREATE_DANGEROUS_GOODS_LOCAL = String.format("create table %s (%s integer primary key autoincrement, %s text not null, %s text not null)",
                DATABASE_DANGEROUS_GOODS_LOCAL_TABLE, KEY_ID, KEY_UN_NUMBER, KEY_DESCRIPTION);

        private static final String DATABASE_CREATE_HAZARD_NUMBER = String.format("create table %s (%s integer primary key autoincrement, %s text not null, %s text not null);",
                DATABASE_HAZARD_NUMBER_TABLE, KEY_ID, KEY_HAZARD_NUMBER, KEY_DESCRIPTION);

        private static final String DATABASE_CREATE_ERIC = String.format("create table %s (%s integer primary key autoincrement, %s text not null, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text);",
                DATABASE_ERIC_TABLE, KEY_ID, KEY_ERIC_NUMBER, KEY_ERIC_NAME, KEY_P1, KEY_P2, KEY_P3, KEY_P41, KEY_P42, KEY_P43, KEY_P5, KEY_P6, KEY_P71, KEY_P72);

        /**
         * _id here has no autoincrement, so the asset data supplies the ids.
         */
        private static final String DATABASE_CREATE_ERIC_TEXT = String.format("create table %s (%s integer primary key, %s text not null);", DATABASE_ERIC_TEXT_TABLE, KEY_ID, KEY_ERIC_TEXT);

        /**
         * Index on the local table's unnumber, the column the dangerous goods join matches on.
         */
        private static final String DATABASE_CREATE_INDEX_DANGEROUS_GOODS_LOCAL = String.format("create index %s on %s (%s asc);",
                DATABASE_DANGEROUS_GOODS_LOCAL_INDEX, DATABASE_DANGEROUS_GOODS_LOCAL_TABLE, KEY_UN_NUMBER);

        private Context context;

        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
            super(context, name, cursorFactory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDB(db);
        }

        /**
         * Tables and the index must exist before insertLanguage runs the assets. The language
         * comes from the stored preference, falling back to the device locale's language, such as
         * "de".
         */
        private void createDB(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_DANGEROUS_GOODS);
            db.execSQL(DATABASE_CREATE_DANGEROUS_GOODS_LOCAL);
            db.execSQL(DATABASE_CREATE_HAZARD_NUMBER);
            db.execSQL(DATABASE_CREATE_ERIC);
            db.execSQL(DATABASE_CREATE_ERIC_TEXT);
            db.execSQL(DATABASE_CREATE_INDEX_DANGEROUS_GOODS_LOCAL);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String defaultLanguage = context.getResources().getConfiguration().locale.getLanguage();
            String databaseLanguage = sp.getString(Consts.PREF_LANGUAGE, defaultLanguage);

            insertLanguage(db, databaseLanguage);
        }

        /**
         * Reads the whole asset as UTF-8 into memory in chunks of 65536 chars; read returns -1 at
         * the end, which stops the loop, and a zero count appends nothing.
         */
        private void executeFromAsset(String assetName, SQLiteDatabase db) throws IOException {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[65536];

            InputStream is = context.getAssets().open(assetName);
            Reader reader = new InputStreamReader(is, "UTF-8");

            int readCount;
            try {
                do {
                    readCount = reader.read(buf, 0, buf.length);

                    if (readCount > 0)
                        sb.append(buf, 0, readCount);
                } while (readCount >= 0);
            } finally {
                // Closing the reader also closes the asset stream beneath it.
                reader.close();
            }

            // statements in the asset are separated by ";;;"
            String[] sql = sb.toString().split(";;;");

            // Each piece runs as one statement; a failing one throws, which insertLanguage catches
            // and reports as false.
            for (String s : sql)
                db.execSQL(s);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String defaultLanguage = context.getResources().getConfiguration().locale.getLanguage();
            String databaseLanguage = sp.getString(Consts.PREF_LANGUAGE, defaultLanguage);

            switch (oldVersion) {
                case 1:
                case 2:
                    try {
                        // These drops use the table names listed here; the first failing drop ends
                        // the try block and is only printed.
                        db.execSQL("drop table dangerousgoods;");
                        db.execSQL("drop table hazardnumber;");
                        db.execSQL("drop table eric;");
                        db.execSQL("drop table erictext;");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    createDB(db);
                    break;
                case 3:
                    try {
                        db.execSQL("drop index idxLocUN;");
                        db.execSQL("drop table dangerousgoodsloc;");
                        db.execSQL("drop table dangerousgoodsint;");
                        db.execSQL("drop table hazardnumber;");
                        db.execSQL("drop table eric;");
                        db.execSQL("drop table erictext;");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    createDB(db);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    try {
                        // Rows are deleted rather than tables dropped, so the schema and index
                        // stay in place for the reload.
                        db.execSQL("delete from dangerousgoodsloc;");
                        db.execSQL("delete from dangerousgoodsint;");
                        db.execSQL("delete from hazardnumber;");
                        db.execSQL("delete from eric;");
                        db.execSQL("delete from erictext;");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    insertLanguage(db, databaseLanguage);
                    break;
            }
        }

        private boolean changeLanguage(SQLiteDatabase db, String newLanguage) {
            // The && short-circuits, so nothing is loaded when clearing fails.
            return clearTables(db) && insertLanguage(db, newLanguage);
        }

        private boolean clearTables(SQLiteDatabase db) {
            boolean result;

            try {
                db.execSQL("delete from dangerousgoodsloc;");
                db.execSQL("delete from dangerousgoodsint;");
                db.execSQL("delete from hazardnumber;");
                db.execSQL("delete from eric;");
                db.execSQL("delete from erictext;");
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        private boolean insertLanguage(SQLiteDatabase db, String language) {
            boolean result;

            try {
                // The language is matched by prefix after lowercasing: "de_AT" becomes "de_at" and
                // loads de.sql, while "pt", null or an empty string loads en.sql.
                String lang = "en.sql";

                if (!TextUtils.isEmpty(language)) {
                    language = language.toLowerCase();

                    if (language.startsWith("de"))
                        lang = "de.sql";
                    else if (language.startsWith("es"))
                        lang = "es.sql";
                    else if (language.startsWith("fr"))
                        lang = "fr.sql";
                    else if (language.startsWith("it"))
                        lang = "it.sql";
                    else if (language.startsWith("nl"))
                        lang = "nl.sql";
                }

                // int.sql runs before the language file on each load; a missing asset or a bad
                // statement is caught, printed and returned as false.
                executeFromAsset("int.sql", db);
                executeFromAsset(lang, db);
                result = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }

            return result;
        }
    }


}
