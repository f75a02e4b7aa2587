/*
 * Names the single favourites table and its columns. UsliDbHelper uses them in its CREATE
 * statement, its insert keys and its cursor lookups, so renaming a value here changes the stored
 * schema. BaseColumns adds the _ID name used as the primary key.
 */
package com.selletix.usli.util.db;

import android.provider.BaseColumns;

// Labels the table name and the column names
public class ProjectEntry implements BaseColumns {
    public static final String TABLE_NAME = "t_project";
    public static final String COLUMN_NAME_GUID = "GUID";
    public static final String COLUMN_NAME_PROJECTID = "ProjectID";
    public static final String COLUMN_NAME_PROJECTNAME = "ProjectName";
    public static final String COLUMN_NAME_ADDRESS = "Address";

    /**
     * The project's nested photo fields are flattened into these four columns of the same row.
     */
    public static final String COLUMN_NAME_PHOTO_TYPENAME = "Photo_TypeName";
    public static final String COLUMN_NAME_PHOTO_TITLE = "Photo_Title";
    public static final String COLUMN_NAME_PHOTO_URL = "Photo_Url";
    public static final String COLUMN_NAME_PHOTO_TURL = "Photo_T_Url";

    public static final String COLUMN_NAME_PROJECTPRICE = "ProjectPrice";
    public static final String COLUMN_NAME_DISTANCE = "Distance";
    /**
     * These three flags are INTEGER columns holding 1 or 0.
     */
    public static final String COLUMN_NAME_ISSCHOOL = "IsSchool";
    public static final String COLUMN_NAME_ISRAIL = "IsRail";
    public static final String COLUMN_NAME_MOM = "MoM";
    public static final String COLUMN_NAME_ISFAVORITE = "IsFavourite";

    /**
     * Coordinates are kept as text, just as the model holds them.
     */
    public static final String COLUMN_NAME_LNG = "Lng";
    public static final String COLUMN_NAME_LAT = "Lat";

    public static final String COLUMN_NAME_PLATEID = "PlateID";
}
