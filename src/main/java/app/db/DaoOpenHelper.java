/*
 * Opens a named database at DaoMaster's schema version and creates every table, without IF NOT
 * EXISTS, the first time it is made.
 */
package app.db;

import android.content.Context;

/**
 * 数据库打开帮助类：创建时建立所有表
 * */
public abstract class DaoOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper{
    public DaoOpenHelper(Context context,String name){
        super(context,name,DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db){
        DaoMaster.createAllTables(db,false);
    }
}
