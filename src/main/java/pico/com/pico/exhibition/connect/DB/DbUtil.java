/*
 * Holds the database file name, the schema version and the create statements for four tables, and
 * gives out one shared writable database handle. The static block fills dbColumn with CREATE TABLE
 * IF NOT EXISTS statements when the class loads, before getDb can build a DBHelper. The other DB
 * classes read cursor columns by position, so the column order in these statements is relied on
 * elsewhere.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbUtil {

    /**
     * Cached across calls and replaced only when it is null or closed. The addData methods of the
     * other DB classes close it after writing.
     */
    public static SQLiteDatabase mkDb;

    private static final String DATABASE_NAME = "picoC.db";
    /**
     * Passed to DBHelper on every open.
     */
    private static final int DBVersion = 10;


    /**
     * Filled in the order contacts history, activity reminders, card info, kaapa.
     */
    public static List<String> dbColumn = new ArrayList<String>();

    /**
     * Runs once when the class loads, so the list is complete before the first getDb call.
     */
    static
    {
        /**
         * 聯絡人歷史 table
         */
        String contactsHistoryTable = "CREATE TABLE IF NOT EXISTS " + ContactsHistoryUtil.CONTACTS_HISTORY_TABLE +
                "(" +
                "id integer primary key AUTOINCREMENT," +
                "attendeeid integer not null unique ," +
                " fullName varchar(100)," + //姓名
                "phone varchar(50)," +
                "email varchar(50) not null," +
                "deviceID varchar(50) ," +
                "deviceMac varchar(50) ," +
                "firstName varchar(50) ," +
                "lastName varchar(50) ," +
                "company varchar(50) ," +
                "position varchar(50) ," +
                "address varchar(1000) ," +
                "webSite varchar(50) ," +
                "postCode varchar(10) ," +

                "materialId integer ," +
                "photo varchar(50) " +

                ")";


        // ContactsHistoryUtil reads this table by index from 1 to 15, and the unique attendeeid
        // decides whether its inserts ignore or replace.
        dbColumn.add(contactsHistoryTable);

        /**
         * 活動提醒 table
         */
        String remindActivityTable = "CREATE TABLE IF NOT EXISTS " + RemindActivityUtil.REMIND_ACTIVITY_TABLE +
                "(" +
                "id integer primary key AUTOINCREMENT," +
                "eventid integer not null , " +
                "remindtime varchar(20)," +
                "note varchar(50) " +
                ")";


        dbColumn.add(remindActivityTable);

        /**
         * 我的電子紙卡 table
         */
        String cardInfoTable = "CREATE TABLE IF NOT EXISTS " + CardInfoUtil.CARD_INFO_TABLE +
                "(" +
                "id integer primary key AUTOINCREMENT," +
                "userid integer not null , " +
                "FN varchar(50)," +
                "TEL varchar(30)," +
                "EMAIL varchar(100)," +
                "ADR varchar(300)," +
                "ORG varchar(300)," +
                "TITLE varchar(100)," +
                "URL varchar(100)," +
                "custom2 varchar(100)," +
                "custom3 varchar(100)," +
                "custom4 varchar(100) " +
                ")";


        // CardInfoUtil writes and reads only userid through URL; custom2 to custom4 are never set
        // by it.
        dbColumn.add(cardInfoTable);


        /**
         * kaapa  table
         */
        String kaapaTable = "CREATE TABLE IF NOT EXISTS " + KAAPAUtil.KAAPA_TABLE +
                "(" +
                "id integer primary key AUTOINCREMENT," +
                "name varchar(20)," +
                "mac varchar(20) unique " +
                ")";


        // Because mac is unique, KAAPAUtil.addData keeps the first row for a given mac and ignores
        // later inserts with that mac.
        dbColumn.add(kaapaTable);

    }


    /**
     * Synchronized so that concurrent callers share one handle. The context is used only when a
     * new handle has to be opened.
     */
    public synchronized static SQLiteDatabase getDb(Context ctx)
    {
        if (mkDb == null || !mkDb.isOpen())
        {
            mkDb = new DBHelper(ctx, DATABASE_NAME, DBVersion).getWritableDatabase();
        }
        return mkDb;
    }
}
