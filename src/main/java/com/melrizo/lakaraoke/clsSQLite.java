/*
 * Keeps the song catalogue and the favourites list in one SQLite file. The helper creates both
 * tables on first open and rebuilds only the favourites table when upgrading from an older schema
 * version. Every data method opens the writable database and runs its insert, update, delete or
 * query. Favourites refer to catalogue rows by storing the catalogue ID, and getFavoriteDataOrder
 * joins the two tables on that ID. Query methods return open cursors for the caller to read and
 * close, while the two count methods close their own cursor.
 */
package com.melrizo.lakaraoke;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class clsSQLite extends SQLiteOpenHelper {

    // 資料庫
    private static final int dbVersion = 2;
    public static final String DATABASE_NAME = "LAKaraoke.db";

    // 歌曲資料庫
    public static final String tblRecInformation = "tblRecInformation";
        /**
         * The caller supplies this primary key instead of SQLite generating it. The same ID is
         * then used to update, delete, look up and join favourites.
         */
        public static final String clmRIID = "clmRIID";
        public static final String clmRISinger = "clmRISinger";
        public static final String clmRIMusic = "clmRIMusic";
        public static final String clmRISite = "clmRISite";
        public static final String clmRIVideoID = "clmRIVideoID";
        /**
         * Thumbnail bytes. The column is not part of the insert and is filled afterwards by
         * utblRecInformationImage.
         */
        public static final String clmRIImage = "clmRIImage";
        public static final String clmRILanguage = "clmRILanguage";
        public static final String clmRIGender = "clmRIGender";
        public static final String clmRIStyle = "clmRIStyle";
        public static final String clmRIType = "clmRIType";

    // 我的最愛
    public static final String tblRecFavorite = "tblRecFavorite";
        public static final String clmRFID = "clmRFID";
        /**
         * Holds the clmRIID of the catalogue row this favourite points at. No foreign key is
         * declared, so deleting a song leaves its favourite rows behind, and the inner join in
         * getFavoriteDataOrder skips them.
         */
        public static final String clmRFRIIDRef = "clmRFRIIDRef";
        /**
         * Insert time as text in the form yyyy/MM/dd HH:mm:ss, written by itblRecFavorite.
         */
        public static final String clmRFIDate = "clmRFIDate";

    public static final String sqlRecInformation = "CREATE TABLE "
            + tblRecInformation + " (" +
            clmRIID + " INTEGER PRIMARY KEY," +
            clmRISinger + " TEXT," +
            clmRIMusic + " TEXT," +
            clmRISite + " INTEGER," +
            clmRIVideoID + " TEXT," +
            clmRIImage + " BLOB," +
            clmRILanguage + " INTEGER," +
            clmRIGender + " INTEGER," +
            clmRIStyle + " INTEGER," +
            clmRIType + " INTEGER" +
            ");";

    /**
     * Because of AUTOINCREMENT, favourite IDs rise with each insert and are not reused, so sorting
     * by clmRFID descending lists the newest favourites first.
     */
    public static final String sqlRecFavorite = "CREATE TABLE "
            + tblRecFavorite + " (" +
            clmRFID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            clmRFRIIDRef + " INTEGER," +
            clmRFIDate + " TEXT" +
            ");";

    public clsSQLite(Context context) {
        super(context, DATABASE_NAME, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. rtblRecInformation also calls it
        // after dropping a table.
        db.execSQL(sqlRecInformation);
        db.execSQL(sqlRecFavorite);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 drops and recreates only tblRecFavorite. Stored favourites are
        // lost, while the song catalogue is kept as it is.
        if (oldVersion < 2){
            db.execSQL("DROP TABLE IF EXISTS " + tblRecFavorite);

            // tblRecFavorite
            db.execSQL(sqlRecFavorite);
        }
    }

    /**
     * Returns the new row ID, or -1 when the insert fails, for example when ID already exists as a
     * primary key. The image column stays NULL here.
     */
    public long itblRecInformation(int ID, String Singer, String Music, int Site, String VideoID, int Language, int Gender, int Style, int Type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clmRIID, ID);
        values.put(clmRISinger, Singer);
        values.put(clmRIMusic, Music);
        values.put(clmRISite, Site);
        values.put(clmRIVideoID, VideoID);
        values.put(clmRILanguage, Language);
        values.put(clmRIGender, Gender);
        values.put(clmRIStyle, Style);
        values.put(clmRIType, Type);
        return db.insert(tblRecInformation, null, values);
    }

    /**
     * Adds a favourite for InfoID stamped with the current local time and returns its row ID, or
     * -1 on failure. Calling it twice with the same InfoID stores two rows, since the column has
     * no unique constraint.
     */
    public long itblRecFavorite(int InfoID) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clmRFRIIDRef, InfoID);

        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        values.put(clmRFIDate, dtFormat.format(new Date()));
        return db.insert(tblRecFavorite, null, values);
    }

    /**
     * Overwrites every column except the ID and the image for row ID. Returns the number of rows
     * changed, which is 0 when no song has that ID.
     */
    public Integer utblRecInformation(int ID, String Singer, String Music, int Site, String VideoID, int Language, int Gender, int Style, int Type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(clmRISinger, Singer);
        values.put(clmRIMusic, Music);
        values.put(clmRISite, Site);
        values.put(clmRIVideoID, VideoID);
        values.put(clmRILanguage, Language);
        values.put(clmRIGender, Gender);
        values.put(clmRIStyle, Style);
        values.put(clmRIType, Type);
        return db.update(tblRecInformation, values, clmRIID  + "=?", new String[]{String.valueOf(ID)});
    }

    /**
     * Stores downloaded thumbnail bytes for song ID. A null array sets the column to NULL.
     */
    public Integer utblRecInformationImage(int ID, byte[] Image) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(clmRIImage,Image);
        return db.update(tblRecInformation, values, clmRIID + "=?", new String[]{String.valueOf(ID)});
    }

    /**
     * Returns 0 or 1, because clmRIID is the primary key. Favourites that point at this song are
     * left in place.
     */
    public Integer dtblRecInformation(int ID) {
        SQLiteDatabase db = getWritableDatabase();

        // delete single record by id
        return db.delete(tblRecInformation, clmRIID + "=?", new String[]{String.valueOf(ID)});
    }

    /**
     * Empties the catalogue but keeps the table. Favourite rows stay and now match nothing in the
     * join.
     */
    public void dtblRecInformationAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + tblRecInformation);
    }

    public Integer dtblRecFavorite(int ID) {
        SQLiteDatabase db = getWritableDatabase();
        // delete single record by id
        return db.delete(tblRecFavorite, clmRFID + "=?", new String[]{String.valueOf(ID)});
    }

    public void dtblRecFavoriteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + tblRecFavorite);
    }

    /**
     * Drops whichever table is named, then runs onCreate to create the tables again.
     */
    public void rtblRecInformation(String TableName) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TableName);
        onCreate(db);
    }

    public Cursor getAllData(String TableName) {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TableName, null);
    }

    /**
     * Where is appended right after the table name, so it must start with a space, e.g. " WHERE
     * clmRIType=1". Order is a column name, and rows come back sorted by it descending.
     */
    public Cursor getAllDataWhere(String TableName, String Where, String Order) {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TableName + Where + " ORDER BY " + Order + " DESC", null);
    }

    public Cursor getAllDataOrder(String TableName, String Order) {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TableName + " ORDER BY " + Order + " DESC", null);
    }

    /**
     * Inner join of favourites to songs on clmRFRIIDRef = clmRIID. Each row carries the columns of
     * both tables, newest favourite first.
     */
    public Cursor getFavoriteDataOrder() {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + tblRecFavorite + " f," + tblRecInformation + " i " +
                "WHERE " +
                "f." + clmRFRIIDRef + "=i." + clmRIID + " " +
                "ORDER BY " + "f." + clmRFID + " DESC", null);
    }

    /**
     * 取得歌曲資料筆數
     * 以取得listview的顯示數量
     **/
    public int getListCount() {
        // COUNT(*) yields exactly one row, so moveToFirst succeeds and an empty table gives 0
        // through the first branch.
        String countQuery = "SELECT COUNT(*) AS NewCOUNT FROM " + tblRecInformation;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("NewCOUNT"));
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    public int getFavoriteCount() {
        String countQuery = "SELECT COUNT(*) AS NewCOUNT FROM " + tblRecFavorite;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(cursor.getColumnIndex("NewCOUNT"));
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Filters on clmRIID whatever table is named, so this only works for a table that has that
     * column.
     */
    public Cursor getInfoWhereData(String TableName, int ID) {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TableName + " WHERE " + clmRIID + "=" + ID, null);
    }

    /**
     * Returns a non-empty cursor only when a stored song matches every given field except Site. An
     * empty cursor means the row is missing or differs, e.g. a changed singer. A null string
     * argument becomes the text "null" through String.valueOf, so it never matches a NULL column.
     */
    public Cursor checkInfoData(int ID, String Singer, String Music, String VideoID, int Language, int Gender, int Style, int Type) {
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + tblRecInformation + " WHERE " +
                clmRIID + "=" + ID + " AND " +
                clmRISinger + "=? AND " +
                clmRIMusic + "=? AND " +
                clmRIVideoID + "=? AND " +
                clmRILanguage + "=" + Language + " AND " +
                clmRIGender + "=" + Gender + " AND " +
                clmRIStyle + "=" + Style + " AND " +
                clmRIType + "=" + Type,
                new String[]{String.valueOf(Singer), String.valueOf(Music), String.valueOf(VideoID)});
    }

}
