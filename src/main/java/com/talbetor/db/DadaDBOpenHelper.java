/*
 * Single SQLite helper for "DADA_demo.db" at schema version 4, built lazily from the application
 * context by getInstance. On a fresh install, onCreate builds all four tables. For an existing
 * file, onUpgrade adds only what each older version lacks. closeDB closes the database and clears
 * the shared instance, so the next getInstance opens a new helper.
 */
package com.talbetor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DadaDBOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing files, so each new step added
     * there needs a higher value here.
     */
    private static final int DATABASE_VERSION = 4;
    private static DadaDBOpenHelper instance;

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
            + "uers" + " (" + "nick" + " TEXT, " + "avatar" + " TEXT, " + "username" + " TEXT PRIMARY KEY);";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
    		+ "new_friends_msgs" + " (" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "username" + " TEXT, " + "groupid" + " TEXT, " + "groupname" + " TEXT, " + "reason" + " TEXT, " + "status" + " INTEGER, "
            + "isInviteFromMe" + " INTEGER, " + "time" + " TEXT); ";

    // robotTable
    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots ("
            + "username TEXT PRIMARY KEY," + " nick TEXT," + " avatar TEXT);";
    
    //PrefTable
    private static final String CREATE_PREF_TABLE = "CREATE TABLE "
    		+ "pref" + " (" + "disabled_groups" + " TEXT, " + "disabled_ids" + " TEXT);";

    private DadaDBOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DadaDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the helper from holding a reference to an
            // activity.
            instance = new DadaDBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getUserDatabaseName(){
		return "DADA_demo.db";
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(ROBOT_TABLE_CREATE);
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are plain ifs, not else-ifs, so they run cumulatively. For example, oldVersion
        // 1 runs all three steps, and oldVersion 2 runs only the pref and robots steps.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + "uers" + " ADD COLUMN "
                    + "avatar" + " TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL(CREATE_PREF_TABLE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
    }
    /**
     * This acts on the static instance, not on this object. If getting the database throws, the
     * stack trace is printed and instance is still cleared.
     */
    public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			instance = null;
		}
	}


}
