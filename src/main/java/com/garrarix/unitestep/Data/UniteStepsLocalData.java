/*
 * Defines the names and SQL text for the local SQLite schema. One nested class per table lists its
 * table and column names, and string constants build the CREATE and DROP statements from them,
 * which UniteStepsDbHelper runs. Because the statements are assembled from these constants,
 * renaming a column here changes the schema on the next create. Existing databases keep the old
 * layout until the version number changes.
 */
package com.garrarix.unitestep.Data;

import android.provider.BaseColumns;

/**
 * In this class  local database is prepared with SQLite
 */

public final class UniteStepsLocalData {

    /**
     * The private constructor blocks instantiation, so the class only exposes static constants.
     */
    private UniteStepsLocalData() {
    }

    /**
     * Implementing BaseColumns supplies the _ID constant, "_id", which every CREATE statement
     * below uses as its primary key column.
     */
    public static class StepsHistory implements BaseColumns {
        public static final String TABLE_NAME = "StepsHistory";
        public static final String CN_ID = "id";
        public static final String CN_DATE = "date";
        /**
         * Step counts are stored in a TEXT column, so ORDER BY steps sorts lexically, e.g. "900"
         * after "1000", unless the query casts the column to INTEGER.
         */
        public static final String CN_STEPS = "steps";
        public static final String CN_LAST_UPDATED = "last_updated";
    }

    public static class UniteStepsUser implements BaseColumns {
        public static final String TABLE_NAME = "UniteStepsUser";
        public static final String CN_ID = "id";
        public static final String CN_U_ID = "u_id";
        public static final String CN_FIRST_NAME = "first_name";
        public static final String CN_LAST_NAME = "last_name";
        public static final String CN_USER_NAME = "user_name";
        public static final String CN_EMAIL = "email";
        public static final String CN_DOB = "dob";
        public static final String CN_COUNTRY_NAME = "country_name";
        public static final String CN_COUNTRY_ID = "country_id";
        public static final String CN_LAST_UPDATED = "last_updated";
    }

    public static class UniteStepsCountry implements BaseColumns {
        public static final String TABLE_NAME = "UniteStepsCountry";
        public static final String CN_ID = "id";
        public static final String CN_COUNTRY_ID = "country_id";
        public static final String CN_COUNTRY_NAME = "country_name";
        public static final String CN_LAST_UPDATED = "last_updated";
    }

    public static class UniteStepsCurrency implements BaseColumns {
        public static final String TABLE_NAME = "UniteStepsCurrency";
        public static final String CN_ID = "id";
        public static final String CN_CURRENCY_ID = "currency_id";
        public static final String CN_CURRENCY_NAME = "currency_name";
        public static final String CN_LAST_UPDATED = "last_updated";
    }

    /**
     * Expands to CREATE TABLE StepsHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,steps
     * TEXT,last_updated TEXT). No UNIQUE constraint is set on date, so the schema accepts several
     * rows for one day.
     */
    public static final String SQL_CREATE_STEPS_HISTORY = "CREATE TABLE " + StepsHistory.TABLE_NAME + " ("
            + StepsHistory._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + StepsHistory.CN_DATE + " TEXT,"
            + StepsHistory.CN_STEPS + " TEXT,"
            + StepsHistory.CN_LAST_UPDATED + " TEXT" + ")";

    /**
     * AUTOINCREMENT keeps _id values from being reused after deletes, at the cost of SQLite
     * keeping a counter in its sqlite_sequence table.
     */
    public static final String SQL_CREATE_UNITE_STEPS_USER = "CREATE TABLE " + UniteStepsUser.TABLE_NAME + " ("
            + UniteStepsUser._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UniteStepsUser.CN_U_ID + " TEXT,"
            + UniteStepsUser.CN_FIRST_NAME + " TEXT,"
            + UniteStepsUser.CN_LAST_NAME + " TEXT,"
            + UniteStepsUser.CN_USER_NAME + " TEXT,"
            + UniteStepsUser.CN_EMAIL + " TEXT,"
            + UniteStepsUser.CN_DOB + " TEXT,"
            + UniteStepsUser.CN_COUNTRY_NAME + " TEXT,"
            + UniteStepsUser.CN_COUNTRY_ID + " TEXT,"
            + UniteStepsUser.CN_LAST_UPDATED + " TEXT" + ")";

    /**
     * Country and currency rows keep their server ids in separate TEXT columns, apart from the
     * local _id key.
     */
    public static final String SQL_CREATE_UNITE_STEPS_COUNTRY = "CREATE TABLE " + UniteStepsCountry.TABLE_NAME + " ("
            + UniteStepsCountry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UniteStepsCountry.CN_COUNTRY_ID + " TEXT,"
            + UniteStepsCountry.CN_COUNTRY_NAME + " TEXT,"
            + UniteStepsCountry.CN_LAST_UPDATED + " TEXT" + ")";


    public static final String SQL_CREATE_UNITE_STEPS_CURRENCY = "CREATE TABLE " + UniteStepsCurrency.TABLE_NAME + " ("
            + UniteStepsCurrency._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UniteStepsCurrency.CN_CURRENCY_ID + " TEXT,"
            + UniteStepsCurrency.CN_CURRENCY_NAME + " TEXT,"
            + UniteStepsCurrency.CN_LAST_UPDATED + " TEXT" + ")";


    /**
     * IF EXISTS lets the drop succeed when the table was never created, so onUpgrade does not fail
     * on a partial schema.
     */
    public static final String SQL_DELETE_STEPS_HISTORY =
            "DROP TABLE IF EXISTS " + StepsHistory.TABLE_NAME;

    public static final String SQL_DELETE_UNITE_STEPS_USER =
            "DROP TABLE IF EXISTS " + UniteStepsUser.TABLE_NAME;

    public static final String SQL_DELETE_UNITE_STEPS_COUNTRY =
            "DROP TABLE IF EXISTS " + UniteStepsCountry.TABLE_NAME;

    public static final String SQL_DELETE_UNITE_STEPS_CURRENCY =
            "DROP TABLE IF EXISTS " + UniteStepsCurrency.TABLE_NAME;

}
