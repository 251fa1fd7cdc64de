package app.db;

import android.content.Context;

/**
 * 删除表 后创建表
 * */
public abstract class DropAllOpenHelper extends DaoOpenHelper{

    public DropAllOpenHelper(Context context,String name){
        super(context,name);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db,int oldVersion,int newVersion){
        // Drops every table, then onCreate in DaoOpenHelper recreates them, so all stored rows are lost.
        DaoMaster.dropAllTables(db,true);
        onCreate(db);
    }
}
