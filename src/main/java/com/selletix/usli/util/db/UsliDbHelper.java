/*
 * Stores favourite projects in a single SQLite table in data.db, flattening each M_Project and its
 * nested photo and coordinate objects into one row and rebuilding them on read. Each public method
 * opens the database, runs one statement and closes it, so no connection is held between calls.
 * Rows are matched by ProjectID, which has no unique constraint. addFavoriteProject does not check
 * for an existing row, so the same project can be stored twice, and removeFavoriteProject then
 * deletes every row with that ID.
 */
package com.selletix.usli.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selletix.usli.model.M_LngLat;
import com.selletix.usli.model.M_Photo;
import com.selletix.usli.model.M_Project;

import java.util.ArrayList;
import java.util.List;

// UsliDbHelper is a SQLiteOpenHelper
public class UsliDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade on the next open, which drops every saved favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "data.db";

    /**
     * Each type name starts with a space so it can follow a column name directly in the
     * concatenated statement.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String COMMA_SEP = ",";

    /**
     * _id INTEGER PRIMARY KEY becomes SQLite's rowid alias and is assigned on insert. Booleans are
     * stored in 0/1 INTEGER columns, MoM as REAL and the coordinates as TEXT.
     */
    private static final String SQL_CREATE_PROJECT =
            "CREATE TABLE " + ProjectEntry.TABLE_NAME
            + "(_id INTEGER PRIMARY KEY,"
            + ProjectEntry.COLUMN_NAME_GUID + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PROJECTID + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PROJECTNAME + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_ADDRESS + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PHOTO_TYPENAME + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PHOTO_TITLE + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PHOTO_URL + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PHOTO_TURL + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PROJECTPRICE + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_DISTANCE + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_ISSCHOOL + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_ISRAIL + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_MOM + REAL_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_ISFAVORITE + INTEGER_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_LNG + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_LAT + TEXT_TYPE + COMMA_SEP
            + ProjectEntry.COLUMN_NAME_PLATEID + INTEGER_TYPE
            + ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ProjectEntry.TABLE_NAME;

    /**
     * The file is not opened here; it is created or opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public UsliDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when data.db does not yet exist.
        db.execSQL(SQL_CREATE_PROJECT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards the data and starts over
        db.execSQL(SQL_DELETE_ENTRIES);
        // Recreating the table after the drop leaves an empty table at the new version.
        onCreate(db);
    }

    /**
     * Returns every row in the table, in whatever order SQLite yields them, since there is no
     * ORDER BY. The IsFavourite column is read but not filtered on. An empty table gives an empty
     * list, not null.
     */
    public List<M_Project> getFavoriteProjectList() {
        List<M_Project> res = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select * from " + ProjectEntry.TABLE_NAME;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            M_Project tmp = new M_Project();
            M_Photo photo = new M_Photo();
            M_LngLat lnglat = new M_LngLat();

            tmp.setGUID(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_GUID)));
            tmp.setProjectID(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PROJECTID)));
            tmp.setProjectName(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PROJECTNAME)));
            tmp.setAddress(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_ADDRESS)));

            photo.setTypeName(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PHOTO_TYPENAME)));
            photo.setTitle(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PHOTO_TITLE)));
            photo.setUrl(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PHOTO_URL)));
            photo.setT_Url(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PHOTO_TURL)));
            tmp.setPhoto(photo);

            tmp.setProjectPrice(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PROJECTPRICE)));
            tmp.setDistance(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_DISTANCE)));
            // Only a stored 1 maps to true; 0 or any other value gives false, matching the 1/0
            // that addFavoriteProject writes.
            tmp.setSchool(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_ISSCHOOL)) == 1);
            tmp.setRail(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_ISRAIL)) == 1);
            tmp.setMoM(c.getDouble(c.getColumnIndex(ProjectEntry.COLUMN_NAME_MOM)));
            tmp.setFavourite(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_ISFAVORITE)) == 1);

            lnglat.setLng(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_LNG)));
            lnglat.setLat(c.getString(c.getColumnIndex(ProjectEntry.COLUMN_NAME_LAT)));
            tmp.setLngLat(lnglat);

            tmp.setPlateID(c.getInt(c.getColumnIndex(ProjectEntry.COLUMN_NAME_PLATEID)));

            res.add(tmp);
        }
        // The cursor is closed before the database that produced it.
        c.close();
        db.close();

        return res;
    }

    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert. src's photo and coordinate
     * objects must be non-null, because their fields are read directly.
     */
    public long addFavoriteProject(M_Project src) {

        ContentValues values = new ContentValues();
        values.put(ProjectEntry.COLUMN_NAME_GUID, src.getGUID());
        values.put(ProjectEntry.COLUMN_NAME_PROJECTID, src.getProjectID());
        values.put(ProjectEntry.COLUMN_NAME_PROJECTNAME, src.getProjectName());
        values.put(ProjectEntry.COLUMN_NAME_ADDRESS, src.getAddress());
        values.put(ProjectEntry.COLUMN_NAME_PHOTO_TYPENAME, src.getPhoto().getTypeName());
        values.put(ProjectEntry.COLUMN_NAME_PHOTO_TITLE, src.getPhoto().getTitle());
        values.put(ProjectEntry.COLUMN_NAME_PHOTO_URL, src.getPhoto().getUrl());
        values.put(ProjectEntry.COLUMN_NAME_PHOTO_TURL, src.getPhoto().getT_Url());
        values.put(ProjectEntry.COLUMN_NAME_PROJECTPRICE, src.getProjectPrice());
        values.put(ProjectEntry.COLUMN_NAME_DISTANCE, src.getDistance());
        // Booleans are written as 1/0 so the ==1 checks in getFavoriteProjectList read them back.
        values.put(ProjectEntry.COLUMN_NAME_ISSCHOOL, src.isSchool() ? 1 : 0);
        values.put(ProjectEntry.COLUMN_NAME_ISRAIL, src.isRail() ? 1 : 0);
        values.put(ProjectEntry.COLUMN_NAME_MOM, src.getMoM());
        values.put(ProjectEntry.COLUMN_NAME_ISFAVORITE, src.isFavourite() ? 1 : 0);
        values.put(ProjectEntry.COLUMN_NAME_LNG, src.getLngLat().getLng());
        values.put(ProjectEntry.COLUMN_NAME_LAT, src.getLngLat().getLat());
        values.put(ProjectEntry.COLUMN_NAME_PLATEID, src.getPlateID());

        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        // Inserting Row
        long res = db.insert(ProjectEntry.TABLE_NAME, null, values);
        db.close(); // Closing database connection

        return res;
    }

    /**
     * Deletes by ProjectID only and returns the number of rows removed: 0 if the project is not
     * stored, more than 1 if it was added twice. The ID is bound as text, e.g. 17 as "17", and the
     * column's INTEGER affinity makes SQLite compare it as a number.
     */
    public int removeFavoriteProject(M_Project src) {
        SQLiteDatabase db = this.getWritableDatabase();

        int res = db.delete(ProjectEntry.TABLE_NAME,
                ProjectEntry.COLUMN_NAME_PROJECTID + " = ? ",
                new String[] { String.valueOf(src.getProjectID()) });


        db.close(); // Closing database connection

        return res;
    }

    /**
     * Only _id is projected because the result depends solely on whether any row matches, which
     * the cursor's row count decides.
     */
    public boolean isFavoriteProject(M_Project src) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] projection = { ProjectEntry._ID    };
        Cursor c = db.query(ProjectEntry.TABLE_NAME,
                projection,
                ProjectEntry.COLUMN_NAME_PROJECTID + " = ? ",
                new String[] { String.valueOf(src.getProjectID()) },
                null,
                null,
                null);

        boolean res = c.getCount() > 0;

        c.close();
        db.close(); // Closing database connection

        return res;
    }
}
