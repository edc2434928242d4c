/*
 * Opens the local SQLite file and builds its four tables from the SQL strings in
 * UniteStepsLocalData. Any version change, up or down, drops all four tables and recreates them
 * empty.
 */
package com.garrarix.unitestep.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// This class helps prepare database
public class UniteStepsDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "UniteSteps.db";
    /**
     * Raising this number makes the next database open call onUpgrade, which erases all stored
     * rows.
     */
    public static final int DATABASE_VERSION = 1;

    public UniteStepsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist, on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UniteStepsLocalData.SQL_CREATE_STEPS_HISTORY);
        db.execSQL(UniteStepsLocalData.SQL_CREATE_UNITE_STEPS_USER);
        db.execSQL(UniteStepsLocalData.SQL_CREATE_UNITE_STEPS_COUNTRY);
        db.execSQL(UniteStepsLocalData.SQL_CREATE_UNITE_STEPS_CURRENCY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade policy: discard the data and start over
        db.execSQL(UniteStepsLocalData.SQL_DELETE_STEPS_HISTORY);
        db.execSQL(UniteStepsLocalData.SQL_DELETE_UNITE_STEPS_USER);
        db.execSQL(UniteStepsLocalData.SQL_DELETE_UNITE_STEPS_COUNTRY);
        db.execSQL(UniteStepsLocalData.SQL_DELETE_UNITE_STEPS_CURRENCY);
        onCreate(db);


    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper downgrade throws an exception; routing it to onUpgrade
        // resets the tables instead.
        onUpgrade(db, oldVersion, newVersion);
    }
}
