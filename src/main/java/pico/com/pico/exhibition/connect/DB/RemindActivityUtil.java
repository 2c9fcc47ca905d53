/*
 * Keeps reminder rows, each an event id with a remind time, in a single SQLite table and maps them
 * to and from ScheduleCollectionResultModel. Every method builds its own SQL and runs it on the
 * handle returned by DbUtil.getDb. Lookups, updates and deletes match on the eventid column, and
 * inserts skip rows that break a table constraint.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;

/**
 * Schedule Remind表辅助类
 */
public class RemindActivityUtil {

    //Schedule Remind表
    public static final String REMIND_ACTIVITY_TABLE = "remind_activity_table";

    /**
     * 获取REMIND_ACTIVITY_TABLE表内所有的数据
     */
    public static ArrayList<ScheduleCollectionResultModel> queryData(Context context) {
        // The list is returned even when the query fails, so callers get an empty or partly filled
        // list rather than an exception.
        ArrayList<ScheduleCollectionResultModel> models = new ArrayList<>();

        try {
            // Sorting by id descending puts the most recently inserted rows first.
            String sql = "SELECT * FROM " + REMIND_ACTIVITY_TABLE + " order by id desc";

            Cursor cur = DbUtil.getDb(context).rawQuery(sql, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    ScheduleCollectionResultModel model = new ScheduleCollectionResultModel();
                    // Columns are read by position, so column 1 must hold the event id and column
                    // 2 the remind time.
                    model.setEventid(cur.getInt(1));
                    model.setRemindtime(cur.getInt(2));

                    models.add(model);
                }
            }

            if (!cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            // Any exception, such as a missing table, is only logged, and the rows read so far are
            // still returned.
            L.e(e.getMessage());
        }

        return models;
    }

    /**
     * 查询REMIND_ACTIVITY_TABLE表中是否存在该activity信息
     * <p>
     * param eventid
     */
    public static boolean queryHasData(Context context, int eventid) {
        String sql = "SELECT * FROM " + REMIND_ACTIVITY_TABLE + " where eventid =" + eventid;
        Cursor cur = DbUtil.getDb(context).rawQuery(sql, null);
        // True when at least one row has this eventid, so duplicates still count as present.
        boolean has = cur.getCount() > 0;
        cur.close();
        return has;

    }

    /**
     * 向REMIND_ACTIVITY_TABLE表插入数据
     * <p>
     * param model
     */
    public static void addData(Context context, ScheduleCollectionResultModel model) {

        SQLiteDatabase db = DbUtil.getDb(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("eventid", model.getEventid());
        contentValues.put("remindtime", model.getRemindtime());
        // With CONFLICT_IGNORE, a row that breaks a unique or key constraint is skipped with no
        // exception; whether a repeated eventid conflicts depends on the table's schema.
        db.insertWithOnConflict(REMIND_ACTIVITY_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();

    }


    /**
     * 向REMIND_ACTIVITY_TABLE表插入数据
     */
    public static <T> void addData(Context context, ArrayList<T> models) {

        // 遍历集合
        for (T model : models) {

            // 每一条信息进行存储
            if (model instanceof ScheduleCollectionResultModel) {
                // Elements of other types are skipped without notice, and each match is stored
                // through the single-row overload.
                addData(context, (ScheduleCollectionResultModel) model);
            }
        }
    }


    /**
     * 更新REMIND_ACTIVITY_TABLE表单条数据remindtime
     * <p>
     * param model
     */
    public static void upDate(Context context, ScheduleCollectionResultModel model) {
        // Changes every row with this eventid; when none match, nothing changes and no error is
        // raised.
        String sql = "update " + REMIND_ACTIVITY_TABLE + " set remindtime = " + model.getRemindtime() + " where eventid =" + model.getEventid();

        DbUtil.getDb(context).execSQL(sql);
    }

    /**
     * 删除REMIND_ACTIVITY_TABLE表中全部数据
     */
    public static void deleAllData(Context context) {
        // Removes the rows but leaves the table in place.
        String sql = "delete from " + REMIND_ACTIVITY_TABLE;
        DbUtil.getDb(context).execSQL(sql);
    }

    /**
     * 删除
     *
     * @param eventid
     */
    public static void deleteDataById(Context context, int eventid) {
        // Deleting an eventid that is not stored removes nothing and raises no error.
        String sql = "delete from " + REMIND_ACTIVITY_TABLE + " where eventid = " + eventid;
        DbUtil.getDb(context).execSQL(sql);
    }

}
