/*
 * Keeps a list of named entries in kaapa_table, keyed by a unique mac string. Entries are added
 * one at a time and read back either all together or filtered by one mac. They are removed either
 * all at once or for each mac in a given list.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.PickBlueModel;

public class KAAPAUtil {

    public final static String KAAPA_TABLE = "kaapa_table";

    /**
     * 查詢
     */
    public static ArrayList<PickBlueModel> queryData(Context ctx) {
        // An empty mac means no filter, so this returns every row.
        return queryData(ctx, "");
    }

    /**
     * 查詢
     */
    public static ArrayList<PickBlueModel> queryData(Context ctx, String mac) {
        ArrayList<PickBlueModel> list = new ArrayList<>();
        try {
            // The mac must not be null. A null mac throws inside the try, and the catch then
            // returns an empty list.
            String sql = "SELECT * FROM " + KAAPA_TABLE + (mac.equals("") ? "" : " where mac = ?");
            Cursor cur = DbUtil.getDb(ctx).rawQuery(sql, mac.equals("") ? null : new String[]{mac});
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    PickBlueModel blue = new PickBlueModel();
                    // Column 1 is the name and column 2 is the mac; column 0, the id, is skipped.
                    blue.setBlename(cur.getString(1));
                    blue.setMac(cur.getString(2));
                    list.add(blue);
                }
            }
            if (!cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }


        return list;
    }

    public static void addData(Context ctx, String name, String mac){
        SQLiteDatabase db = DbUtil.getDb(ctx);
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("mac",mac);
        // Re-adding a mac that is already stored keeps the old name and drops the new one.
        db.insertWithOnConflict(KAAPA_TABLE, null, cv, db.CONFLICT_IGNORE);
        // Closes the shared handle; DbUtil.getDb reopens it on the next call.
        db.close();
    }

    /**
     * 刪除
     * @param ctx
     */
    public static void delete(Context ctx) {
        SQLiteDatabase db = DbUtil.getDb(ctx);
        // Removes all rows without closing the shared handle.
        db.execSQL("delete from " + KAAPA_TABLE );
    }


    /**
     * 刪除
     * @param ctx
     */
    public static void pullData(Context ctx, ArrayList<PickBlueModel> blueModels) {

        // Runs one DELETE for each listed mac. A mac that is not stored changes nothing, and an
        // empty list runs nothing.
        for (PickBlueModel blue:blueModels) {
            DbUtil.getDb(ctx).execSQL("delete from " + KAAPA_TABLE + " where mac = ?", new Object[]{blue.getMac()});
        }
    }

}
