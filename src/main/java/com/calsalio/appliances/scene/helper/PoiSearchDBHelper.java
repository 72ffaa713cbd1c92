/*
 * Keeps PoiSearchHistoryBean records (title, content, lat, lng) in one local SQLite table, and
 * lets callers insert, list, test for and delete them by their title and content pair. Instances
 * come only from create, which hands back the interface type. The same CREATE statement serves
 * onCreate, run when the database file is first made, and createTable. Every public method except
 * delete is synchronized on the helper, so those calls run one at a time per instance. After
 * dropTable the table stays gone until createTable runs, because onCreate does not run again for
 * an existing file.
 */
package com.calsalio.appliances.scene.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calsalio.appliances.scene.model.PoiSearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchDBHelper extends SQLiteOpenHelper implements IPoiSearchDBHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops the
     * table and every stored row.
     */
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "PoiSearchData.db";
    private final static String TABLE_NAME = "PoiSearchData";


    public  static final String COLUMN_TITLE="title";
    public static final String COLUMN_CONTENT="content";

    public static final String COLUMN_LAT="lat";
    public static final String COLUMN_LNG="lng";

    /**
     * SQLite fills this column through AUTOINCREMENT; readBeans never reads it, so it is not
     * carried into the beans.
     */
    private final static String COLUMN_ID = "_id";
    /***
     * create table sql
     */
    private static final String CREATE_TABLE_SQL = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
            COLUMN_TITLE + " TEXT, " +
            COLUMN_CONTENT + " TEXT, " +
            COLUMN_LAT + " REAL, " +
            COLUMN_LNG + " REAL" +
            "); ");

    /***
     * delete table sql
     */
    private static final String DROP_TABLE_SQL = ("DROP TABLE IF EXISTS " + TABLE_NAME);



    /***
     * select all sql
     */
    private static final String SELECT_ALL_SQL = ("SELECT * FROM " + TABLE_NAME);


    /***
     * select exists sql
     */
    private static final String SELECT_EXISTS_SQL = ("SELECT * FROM " + TABLE_NAME +
            " WHERE " + COLUMN_TITLE + " = ? AND " + COLUMN_CONTENT + " = ?");



    /***
     * delete sql
     */
    private static final String DELETE_SQL = ("DELETE FROM " + TABLE_NAME +
            " WHERE " + COLUMN_TITLE + " = ? AND " + COLUMN_CONTENT + " = ?");

    /**
     * This is the only way to get an instance, since the constructor is private; callers see the
     * interface methods, not the SQLiteOpenHelper ones.
     */
    public static IPoiSearchDBHelper create(Context context) {
        return new PoiSearchDBHelper(context);
    }

    private PoiSearchDBHelper(Context context) {
        // A null factory selects the default cursor factory; the database file is opened lazily on
        // the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so any version change loses all stored rows;
        // onCreate then rebuilds it empty.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }

    /***
     * create table
     */
    @Override
    public synchronized void createTable() {
        // IF NOT EXISTS makes this a no-op when the table is present; it is the call that brings
        // the table back after dropTable.
        getWritableDatabase().execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public synchronized void insert2(PoiSearchHistoryBean bean) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, bean.getTitle());
        values.put(COLUMN_CONTENT, bean.getContent());
        values.put(COLUMN_LAT, bean.getLat());
        values.put(COLUMN_LNG, bean.getLng());

        // There is no duplicate check, so inserting the same title and content twice gives two
        // rows; the row id returned, or -1 on failure, is not used.
        getWritableDatabase().insert(TABLE_NAME, null,values);
    }


    /***
     * full query search data
     */
    @Override
    public synchronized List<PoiSearchHistoryBean> queryAll() {
        // The empty array binds nothing; rows come back in SQLite's own order, as the query has no
        // ORDER BY.
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_ALL_SQL, new String[0]);
        List<PoiSearchHistoryBean> list = readBeans(cursor);
        // readBeans has already copied every row, so the returned list no longer depends on the
        // cursor.
        cursor.close();
        return list;
    }

    /***
     * judge exists
     */
    @Override
    public synchronized boolean exists(PoiSearchHistoryBean bean) {
        boolean exists = false;

        // Only title and content are matched; lat and lng play no part, so two beans with the same
        // text at different coordinates count as one entry.
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_EXISTS_SQL, new String[]{bean.getTitle(), bean.getContent()});

        // getCount runs the whole query; any number of matches above zero, duplicates included,
        // gives true.
        exists = (cursor.getCount() > 0);

        cursor.close();

        return exists;
    }

    @Override
    public void delete(PoiSearchHistoryBean bean) {
        // Deletes every row with this title and content, so duplicates from insert2 all go at
        // once; zero matches is not an error.
        getWritableDatabase().execSQL(DELETE_SQL, new String[]{bean.getTitle(), bean.getContent()});
    }



    /***
     * convert cursor rows to beans
     *
     * @param cursor
     * @return beans
     */
    private List<PoiSearchHistoryBean> readBeans(Cursor cursor) {
        List<PoiSearchHistoryBean> list = new ArrayList<>();
        // moveToNext starts before the first row, so an empty table yields an empty list, not
        // null.
        while (cursor.moveToNext()) {
            // Columns are looked up by name on each row, so the column order of SELECT * does not
            // matter.
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
            String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
            double lat = cursor.getDouble(cursor.getColumnIndex(COLUMN_LAT));
            double lng = cursor.getDouble(cursor.getColumnIndex(COLUMN_LNG));

            PoiSearchHistoryBean poiSearchHistoryBean = new PoiSearchHistoryBean();
            poiSearchHistoryBean.setTitle(title);
            poiSearchHistoryBean.setContent(content);
            poiSearchHistoryBean.setLat(lat);
            poiSearchHistoryBean.setLng(lng);
            list.add(poiSearchHistoryBean);
        }
        return list;
    }

    @Override
    public synchronized void dropTable() {
        // After this, every other method except createTable fails until createTable runs, because
        // onCreate is not called again for an existing database file.
        getWritableDatabase().execSQL(DROP_TABLE_SQL);
    }

}
