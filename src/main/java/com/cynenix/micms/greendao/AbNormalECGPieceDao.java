/*
 * Maps AbNormalECGPiece objects to rows of the AB_NORMAL_ECGPIECE table for greenDAO. createTable
 * and dropTable manage the schema. The two bindValues overloads write an entity's fields into an
 * insert or update statement. The readEntity overloads rebuild or refill an entity from a cursor.
 * Column order is shared by Properties, the CREATE statement, bind indexes and cursor offsets, so
 * all four must change together. Entities passing through attachEntity are linked to the session,
 * which lets their own delete, refresh and update methods work.
 */
package com.cynenix.micms.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AB_NORMAL_ECGPIECE".
*/
public class AbNormalECGPieceDao extends AbstractDao<AbNormalECGPiece, Long> {

    public static final String TABLENAME = "AB_NORMAL_ECGPIECE";

    /**
     * Properties of entity AbNormalECGPiece.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions in the table and the cursor offsets used by
         * readEntity. The first Property is the primary key, stored in the "_id" column.
         */
        public final static Property pieceId = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceAddress = new Property(1, String.class, "mDeviceAddress", false, "M_DEVICE_ADDRESS");
        public final static Property userFlag = new Property(2, String.class, "mUserFlag", false, "M_USER_FLAG");
        public final static Property code = new Property(3, int.class, "mCode", false, "M_CODE");
        public final static Property dataSrc = new Property(4, String.class, "mDataSrc", false, "M_DATA_SRC");
        public final static Property date = new Property(5, Date.class, "mDate", false, "M_DATE");
    }

    private DaoSession daoSession;


    public AbNormalECGPieceDao(DaoConfig config) {
        super(config);
    }
    
    public AbNormalECGPieceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes table creation a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_CODE is NOT NULL because the code is a primitive int. M_DATE holds the date as epoch
        // milliseconds, and a null id lets AUTOINCREMENT assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"AB_NORMAL_ECGPIECE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_DEVICE_ADDRESS\" TEXT," + // 1: deviceAddress
                "\"M_USER_FLAG\" TEXT," + // 2: userFlag
                "\"M_CODE\" INTEGER NOT NULL ," + // 3: code
                "\"M_DATA_SRC\" TEXT," + // 4: dataSrc
                "\"M_DATE\" INTEGER);"); // 5: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AB_NORMAL_ECGPIECE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AbNormalECGPiece entity) {
        // Clearing first means any null field stays bound as SQL NULL instead of keeping a value
        // from the previous entity. Bind indexes are 1-based, one above each Property ordinal.
        stmt.clearBindings();
 
        Long id = entity.getPieceId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(2, deviceAddress);
        }
 
        String userFlag = entity.getUserFlag();
        if (userFlag != null) {
            stmt.bindString(3, userFlag);
        }
        stmt.bindLong(4, entity.getCode());
 
        String dataSrc = entity.getDataSrc();
        if (dataSrc != null) {
            stmt.bindString(5, dataSrc);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // The date is stored as milliseconds since the epoch, matching the new Date(long) used
            // when reading.
            stmt.bindLong(6, date.getTime());
        }
    }

    /**
     * Same mapping for the platform SQLiteStatement; it must stay identical to the
     * DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AbNormalECGPiece entity) {
        stmt.clearBindings();
 
        Long id = entity.getPieceId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(2, deviceAddress);
        }
 
        String userFlag = entity.getUserFlag();
        if (userFlag != null) {
            stmt.bindString(3, userFlag);
        }
        stmt.bindLong(4, entity.getCode());
 
        String dataSrc = entity.getDataSrc();
        if (dataSrc != null) {
            stmt.bindString(5, dataSrc);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
    }

    @Override
    protected final void attachEntity(AbNormalECGPiece entity) {
        super.attachEntity(entity);
        // Gives the entity this session's DAO, so deleteFromDb, refreshFromDb and updateInDb can
        // be called on it.
        entity.attachDao(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AbNormalECGPiece readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before reading. The code column is read
        // directly because the schema forbids NULL there.
        AbNormalECGPiece entity = new AbNormalECGPiece(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userFlag
            cursor.getInt(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dataSrc
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AbNormalECGPiece entity, int offset) {
        // Same mapping as the constructor form, but it overwrites the fields of an existing object
        // in place.
        entity.setPieceId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserFlag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.getInt(offset + 3));
        entity.setDataSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AbNormalECGPiece entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so hasKey and later updates see
        // the assigned id.
        entity.setPieceId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AbNormalECGPiece entity) {
        if(entity != null) {
            return entity.getPieceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AbNormalECGPiece entity) {
        // A null pieceId marks an entity that has not been inserted yet.
        return entity.getPieceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates through update and updateInDb.
        return true;
    }
    
}
