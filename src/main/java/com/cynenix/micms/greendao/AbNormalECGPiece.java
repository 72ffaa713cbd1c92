package com.cynenix.micms.greendao;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for one abnormal ECG piece of a user and device, stored in table
 * AB_NORMAL_ECGPIECE.
 */
public class AbNormalECGPiece {
    /**
     * Row key. It is null until insert, when the DAO writes the new row id here.
     */
    private Long pieceId;

    private String deviceAddress;

    private String userFlag;

    private int code;

    private String dataSrc;

    private Date date;

    /**
     * Used by the DAO when reading a row. The argument order follows columns 0 to 5.
     */
    public AbNormalECGPiece(Long pieceId, String deviceAddress, String userFlag, int code, String dataSrc, Date date) {
        this.pieceId = pieceId;
        this.deviceAddress = deviceAddress;
        this.userFlag = userFlag;
        this.code = code;
        this.dataSrc = dataSrc;
        this.date = date;
    }

    public AbNormalECGPiece() {
    }

    public Long getPieceId() {
        return this.pieceId;
    }

    public void setPieceId(Long pieceId) {
        this.pieceId = pieceId;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public void setDeviceAddress(String address) {
        this.deviceAddress = address;
    }

    public String getUserFlag() {
        return this.userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getDataSrc() {
        return this.dataSrc;
    }

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    private transient AbNormalECGPieceDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void attachDao(DaoSession daoSession) {
        // The DAO calls this when the entity is loaded or inserted. A null session detaches it,
        // and after that the db methods below throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAbNormalECGPieceDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void deleteFromDb() {
        // An entity made with new that was never inserted or loaded has no DAO and throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refreshFromDb() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void updateInDb() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
