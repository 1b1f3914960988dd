/*
 * Room database holding only the SearchHistory table, reached through one lazily built, shared
 * instance.
 */
package com.app.travel.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.app.travel.model.SearchHistory;

/** The search history, one database for the app; SearchActivity reads and writes it on the main thread. */
@Database(entities = {SearchHistory.class}, version = 1, exportSchema = false)
public abstract class SearchHistoryDataBase extends RoomDatabase {
    private static SearchHistoryDataBase instance;

    // synchronized so two first calls cannot build two instances; the application context is used
    // so the instance keeps no activity alive, and main-thread queries are allowed.
    public static synchronized SearchHistoryDataBase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), SearchHistoryDataBase.class, "search_history.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract SearchHistoryDao getHistoryDao();
}
