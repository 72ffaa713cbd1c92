/*
 * Holds one process-wide greenDAO setup for the "rencare.db" database and offers insert, query and
 * delete operations on abnormal ECG pieces. getInstance builds the objects on first use in a fixed
 * order: the open helper and DaoMaster, then the DaoSession, then the piece DAO. Static fields
 * share them across all callers.
 */
package com.cynenix.micms.greendao;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBManager {
    public static final String databaseName = "rencare.db";
    private static final String TAG = "DBManager";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper openHelper;
    private static DBManager instance;
    private AbNormalECGPieceDao pieceDao;

    private DBManager(){

    }

    /**
     * The context is used only on the first call, when the database is opened; later calls return
     * the existing instance and ignore it.
     */
    public static DBManager getInstance(Context context){
        if (instance == null) {
            instance = new DBManager();
            daoSession = getDaoSession(context);
            instance.pieceDao = daoSession.getAbNormalECGPieceDao();
        }

        return instance;
    }

    public static DaoSession getDaoSession(Context context) {
        if(daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

    public static DaoMaster getDaoMaster(Context context) {
        if(daoMaster == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, databaseName, null);
            daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        }

        return daoMaster;
    }

    public void insertPiece(AbNormalECGPiece piece){
        pieceDao.insert(piece);
    }

    public List<AbNormalECGPiece> queryPieces(String userFlag, String address){
        QueryBuilder<AbNormalECGPiece> queryBuilder = pieceDao.queryBuilder();
        // Both conditions must match, and results come newest first by date.
        queryBuilder.where(AbNormalECGPieceDao.Properties.userFlag.eq(userFlag),
                AbNormalECGPieceDao.Properties.deviceAddress.eq(address))
                .orderDesc(AbNormalECGPieceDao.Properties.date);

        return queryBuilder.list();
    }

    public void deletePieces(String userFlag, String address) {
        QueryBuilder<AbNormalECGPiece> queryBuilder = pieceDao.queryBuilder();
        queryBuilder.where(AbNormalECGPieceDao.Properties.userFlag.eq(userFlag),
                AbNormalECGPieceDao.Properties.deviceAddress.eq(address));
        List<AbNormalECGPiece> list = queryBuilder.list();
        // All matching rows are loaded first, then removed together in a single transaction.
        pieceDao.deleteInTx(list);
    }
}
