/*
 * Keeps favourites in the SQLite file favorites.db at schema version 1; the helper creates the
 * table the first time the file is opened.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The favourite channels' database. */
public class FavoritesDatabaseHelper extends SQLiteOpenHelper {

    public FavoritesDatabaseHelper(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id SQLite's rowid alias.
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY, title TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
