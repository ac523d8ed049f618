/*
 * SQLite helper for the framework database, kept as one shared instance tied to AppUtil's context.
 * onCreate builds both tables when the database file is first created. onUpgrade does nothing, so
 * the schema stays as version 1 created it.
 */
package com.quaralia.frame.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 框架数据库：模块配置表Frame_AppInfo和下载表Frame_DownLoad
 */
public class FrameDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "frame.db";
    private static final int DB_VERSION = 1;
    private static FrameDbHelper instance;
    private final Context context;

    private FrameDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * 每个Application一个实例
     */
    public static synchronized FrameDbHelper getInstance() {
        Context context = AppUtil.getApplicationContext();
        // A new helper is built when none exists, or when AppUtil now returns a different context
        // object from the one the current instance holds.
        if (instance == null || instance.context != context) {
            instance = new FrameDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列顺序与AppConfigStore中按位置插入的顺序一致
        db.execSQL("CREATE TABLE Frame_AppInfo (ModuleId TEXT, ModuleName TEXT, Type TEXT, ClassName TEXT,"
                + " PackageName TEXT, ImageUrl TEXT, WebUrl TEXT, AppUrl TEXT, Params TEXT)");
        db.execSQL("CREATE TABLE Frame_DownLoad (DownLoadId INTEGER, Name TEXT, Type TEXT, FileSize TEXT,"
                + " Status INTEGER, LocalPath TEXT, Url TEXT, FileDir TEXT, FileType TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
