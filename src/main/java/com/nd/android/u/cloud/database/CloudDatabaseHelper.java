/*
 * Builds and migrates the SQLite schema of the "91ucloud" database through Android's
 * SQLiteOpenHelper, which calls onCreate when no database file exists and onUpgrade when the
 * stored version is lower than the one requested. onCreate creates nineteen tables and fourteen
 * indexes. dropAllTables removes those same nineteen tables. onUpgrade either rebuilds the whole
 * schema through onCreate or rebuilds only the user-info table. Most tables put a uid column first
 * in a composite primary key, so their rows are grouped under that uid.
 */
package com.nd.android.u.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* package */class CloudDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses database name "91ucloud" and schema version 4; raising this number is what makes the
     * helper run onUpgrade on an existing database the next time it is opened.
     */
    public CloudDatabaseHelper(Context context) {
        this(context, "91ucloud", 4);
    }

    public CloudDatabaseHelper(Context context, String name, int version) {
        // A null cursor factory means queries get the framework's default cursor class.
        this(context, name, null, version);
    }

    public CloudDatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        // The file is not opened here; it is created or upgraded lazily on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, name, factory, version);
    }

    /**
     * Only delegates; the synchronized modifier makes the close hold this helper's monitor.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * The framework runs this once inside its own transaction when the file is new, and onUpgrade
     * runs it again after dropping tables. Every statement is a plain CREATE without IF NOT
     * EXISTS, so it fails if any of these tables or indexes still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column list is repeated verbatim in onUpgrade's version-2 branch; a column added
        // here must be added there too, or databases upgraded from version 2 will lack it.
        db.execSQL("create table uu_userInfo (_id integer primary key autoincrement, uid BIGINT not null ,username text ,type integer, workid text, studentid text, duty text, mobilephone text, email text, unitid integer, unitname text,unitshortname text,unitcode text,unittype integer, isadmin integer, uap_uid integer ,nickname text ,joindate text ,telephone text ,signature text ,updatetime BIGINT ,friend_updatetime BIGINT ,isactive integer ,sysavatar integer ,gender text ,birthday text ,blood text ,site text ,description text ,fax text ,addr text ,postcode text ,isgetextinfo integer ,isgetall integer ,receivegroupmsg integer )");
        // The composite key (uid, fgid) allows one row per pair: inserting the same pair twice is
        // rejected, while the same fgid under another uid is accepted. Here _id is an ordinary
        // column, not the row key.
        db.execSQL("create table uu_friendgroup (_id integer, uid integer not null ,fgid integer not null ,name text , constraint pk_t3 primary key (uid,fgid))");
        db.execSQL("create table uu_group (_id integer , uid integer not null ,gid integer not null ,groupname text, imageUrl text, introduction text, avatar integer, updatetime text, joinerm integer, creatorid integer, notice text , constraint pk_t3 primary key (uid,gid))");
        db.execSQL("create table uu_grouprelation (_id integer, uid integer not null ,fid integer not null ,gid integer not null ,updatetime integer ,nickname text ,grade integer ,sex integer , constraint pk_t3 primary key (uid,fid,gid))");
        db.execSQL("create table uu_unit (_id integer , uid integer not null ,unitid integer not null ,unitcode text, name text, shortname text, unittype integer, updatetime text, level integer, isleaf integer, parentId integer, usercount integer, seq integer , constraint pk_t3 primary key (uid,unitid))");
        db.execSQL("create table uu_depart (_id integer , uid integer  ,deptid integer  ,unitid integer  ,parentid integer ,deptname text, shortname text, manager_uid integer, manager_username text, seq integer, allow_group integer, usercount integer, updatetime text , constraint pk_t3 primary key (uid,deptid,unitid))");
        db.execSQL("create table uu_user (_id integer, uid integer ,fid integer  ,unitid integer  ,uap_uid integer , username text, nickname text, signature text, updatetime text, joindate text, gender integer, telephone text, mobilehone text, email text, note text, depts text, workid text, type integer, duty text, isactive integer, sysavatar integer, unitname text, birthday text, site text, description text, fax text, studentid text, addr text, usercount integer, postcode text , spell1 text , spell2 text ,  constraint pk_t3 primary key (uid,fid))");
        // Tables declared with "_id integer primary key autoincrement" get ids assigned by SQLite
        // and never reused after deletes; createdAt here and time in uu_messageinfo are not null,
        // so inserts must supply them.
        db.execSQL("create table uu_trafficstatic (_id integer primary key autoincrement , networktype integer, count integer, recsentype integer, uid BIGINT, onlinetime BIGINT, createdAt date not null)");
        db.execSQL("create table uu_friendrelation (_id integer, uid integer not null ,fgid integer ,note text ,fid integer,  constraint pk_t3 primary key (uid,fid,fgid))");
        db.execSQL("create table uu_class (_id integer, uid integer not null ,classid integer  ,classname text ,gid integer ,shortname text, unitid integer, typeid integer, usercount integer, updatetime text , constraint pk_t3 primary key (uid,classid))");
        // The key has five columns, so one fid may appear in the same class once for each
        // combination of type and courseid.
        db.execSQL("create table uu_classrelation (_id integer , uid integer not null ,classid integer ,type integer ,courseid integer ,course_name text ,fid integer , constraint pk_t3 primary key (uid,fid, classid,type ,courseid ))");
        db.execSQL("create table uu_header (_id integer primary key autoincrement, uid long not null ,url text, updatetime long )");
        db.execSQL("create table uu_unitrelation (_id integer , uid integer not null ,unitid integer ,deptid integer ,updatetime integer ,fid integer , constraint pk_t3 primary key (uid,fid,deptid,unitid))");
        db.execSQL("create table uu_app (_id integer , uid integer ,appid integer ,code text ,name text ,menutype text ,url text ,bussurl text ,packet_name text ,product_code text ,target text ,display integer ,ver integer ,vername text ,downurl text ,md5 text ,notes text , constraint pk_t3 primary key (uid ,appid ,code ))");
        db.execSQL("create table uu_appupdatetime (uid integer ,appid integer ,code text ,updatetime integer , constraint pk_t3 primary key (uid ,appid ,code ))");
        db.execSQL("create table uu_messageinfo (_id integer primary key autoincrement, msgtype integer, msg text, time date not null, sucnum integer, totalnum integer,sendtoname text,receiverids text,failednum integer, issuccess integer, receiveradmit integer, isread integer, replynum integer,smsid text,selfuid BIGINT not null)");
        db.execSQL("create table uu_smsquerydetail (_id integer primary key autoincrement, username text, status integer, phone text, time text, isread integer, smsid text,selfuid BIGINT not null)");
        db.execSQL("create table uu_downloadInfo (_id integer primary key autoincrement, startPos integer ,endPos integer, compeleteSize integer, url text, appid integer, name text )");
        db.execSQL("create table uu_commonsettinconfig (_id integer primary key autoincrement, receivestarthour integer,receivestartminute integer,receiveendhour integer, receiveednminute integer,openvibra integer, newmsg_notification integer, silent integer, Landscape_mode integer, touchVibrate integer, popup_reminder integer, recmsg_background integer, auto_version_ck integer )");
        // SQLite drops a table's indexes along with the table, which is why these can be recreated
        // after dropAllTables without IF NOT EXISTS.
        db.execSQL("CREATE INDEX uu_userInfo_INDEX1 ON uu_userInfo(uid)");
        db.execSQL("CREATE INDEX uu_friendgroup_INDEX1 ON uu_friendgroup(uid,fgid)");
        db.execSQL("CREATE INDEX uu_group_INDEX1 ON uu_group(uid,gid)");
        db.execSQL("CREATE INDEX uu_grouprelation_INDEX1 ON uu_grouprelation(uid,gid)");
        db.execSQL("CREATE INDEX uu_unit_INDEX1 ON uu_unit(unitid,uid)");
        db.execSQL("CREATE INDEX uu_depart_INDEX1 ON uu_depart(unitid,deptid)");
        db.execSQL("CREATE INDEX uu_user_INDEX1 ON uu_user(uid,fid,unitid)");
        db.execSQL("CREATE INDEX uu_trafficstatic_INDEX1 ON uu_trafficstatic(uid)");
        db.execSQL("CREATE INDEX uu_friendrelation_INDEX1 ON uu_friendrelation(uid,fid,fgid)");
        db.execSQL("CREATE INDEX uu_class_INDEX1 ON uu_class(uid,classid)");
        db.execSQL("CREATE INDEX uu_classrelation_INDEX1 ON uu_classrelation(uid,fid,classid)");
        db.execSQL("CREATE INDEX uu_header_INDEX1 ON uu_header(uid)");
        db.execSQL("CREATE INDEX uu_unitrelation_INDEX1 ON uu_unitrelation(uid,fid,unitid)");
        // Indexes code alone, the last column of this table's key; the key's own index leads with
        // uid and cannot serve lookups by code only.
        db.execSQL("CREATE INDEX uu_appupdatetime_INDEX1 ON uu_appupdatetime(code)");
    }

    /**
     * Adds nothing to the framework's onOpen, which runs after any create or upgrade each time the
     * database is opened.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
    
    /**
     * IF EXISTS keeps each drop from failing when a table is absent. The list matches the nineteen
     * tables onCreate builds, so calling this and then onCreate leaves a fresh, empty schema.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS uu_userInfo");
        db.execSQL("DROP TABLE IF EXISTS uu_friendgroup");
        db.execSQL("DROP TABLE IF EXISTS uu_group");
        db.execSQL("DROP TABLE IF EXISTS uu_grouprelation");
        db.execSQL("DROP TABLE IF EXISTS uu_unit");
        db.execSQL("DROP TABLE IF EXISTS uu_depart");
        db.execSQL("DROP TABLE IF EXISTS uu_user");
        db.execSQL("DROP TABLE IF EXISTS uu_trafficstatic");
        db.execSQL("DROP TABLE IF EXISTS uu_friendrelation");
        db.execSQL("DROP TABLE IF EXISTS uu_class");
        db.execSQL("DROP TABLE IF EXISTS uu_classrelation");
        db.execSQL("DROP TABLE IF EXISTS uu_header");
        db.execSQL("DROP TABLE IF EXISTS uu_unitrelation");
        db.execSQL("DROP TABLE IF EXISTS uu_app");
        db.execSQL("DROP TABLE IF EXISTS uu_appupdatetime");
        db.execSQL("DROP TABLE IF EXISTS uu_messageinfo");
        db.execSQL("DROP TABLE IF EXISTS uu_smsquerydetail");
        db.execSQL("DROP TABLE IF EXISTS uu_downloadInfo");
        db.execSQL("DROP TABLE IF EXISTS uu_commonsettinconfig");
    }

    /**
     * Chooses a full or a partial rebuild from oldVersion alone; newVersion is never read. From 2
     * to 4, only uu_userSystemConfig and uu_userInfo are dropped and uu_userInfo is recreated
     * empty, so rows in the other eighteen tables survive. From 1 or from 3, every table is
     * dropped and recreated, losing all stored rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            dropAllTables(db);
            onCreate(db);
        } else {
            switch (oldVersion) {
            case 1:
            case 2:
                // onCreate never creates uu_userSystemConfig, so once it is dropped here it does
                // not come back.
                db.execSQL("DROP TABLE IF EXISTS  uu_userSystemConfig");
                db.execSQL("DROP TABLE IF EXISTS uu_userInfo");
                db.execSQL("create table uu_userInfo (_id integer primary key autoincrement, uid BIGINT not null ,username text ,type integer, workid text, studentid text, duty text, mobilephone text, email text, unitid integer, unitname text,unitshortname text,unitcode text,unittype integer, isadmin integer, uap_uid integer ,nickname text ,joindate text ,telephone text ,signature text ,updatetime BIGINT ,friend_updatetime BIGINT ,isactive integer ,sysavatar integer ,gender text ,birthday text ,blood text ,site text ,description text ,fax text ,addr text ,postcode text ,isgetextinfo integer ,isgetall integer ,receivegroupmsg integer )");
                // Dropping uu_userInfo also removed its index, so the index has to be recreated
                // together with the table.
                db.execSQL("CREATE INDEX uu_userInfo_INDEX1 ON uu_userInfo(uid)");
                break;
  
            // Any old version other than 2 that reaches the switch, such as 3, takes the full
            // rebuild.
            default:
                dropAllTables(db);
                onCreate(db);
                break;
            }
        }
    }

}
