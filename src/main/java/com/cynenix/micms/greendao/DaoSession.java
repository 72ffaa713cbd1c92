/*
 * Builds a greenDAO session over the given Database that serves a single DAO, AbNormalECGPieceDao.
 * The constructor copies that DAO's config, gives the copy its own identity scope and registers
 * the DAO by entity class, and clear() empties that scope's cache.
 */
package com.cynenix.micms.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig abNormalECGPieceDaoConfig;

    private final AbNormalECGPieceDao abNormalECGPieceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared map entry; a map
        // without this DAO class throws NullPointerException here.
        abNormalECGPieceDaoConfig = daoConfigMap.get(AbNormalECGPieceDao.class).clone();
        abNormalECGPieceDaoConfig.initIdentityScope(type);

        abNormalECGPieceDao = new AbNormalECGPieceDao(abNormalECGPieceDaoConfig, this);

        registerDao(AbNormalECGPiece.class, abNormalECGPieceDao);
    }
    
    public void clear() {
        abNormalECGPieceDaoConfig.clearIdentityScope();
    }

    public AbNormalECGPieceDao getAbNormalECGPieceDao() {
        return abNormalECGPieceDao;
    }

}
