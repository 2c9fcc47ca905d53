/*
 * Saves and reads the signed-in user's own card details in card_info_table. Each row is tagged
 * with the user id stored under customer_u_id. addData writes one row per call, and queryData
 * returns only the rows whose userid matches the current id. delete empties the table for all
 * users.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvetix.util.AppUtil;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ContactsModel;

public class CardInfoUtil {

    public final static String CARD_INFO_TABLE = "card_info_table";

    //刪除資料
    public static void delete(Context context) {
        SQLiteDatabase db = DbUtil.getDb(context);
        // Removes every row, including the rows of other user ids.
        db.execSQL("delete from " + CARD_INFO_TABLE );
    }

    /**
     * 查詢
     */
    public static ArrayList<ContactsModel> queryData(Context ctx) {
        ArrayList<ContactsModel> list = new ArrayList<>();
        try {
            String sql = "SELECT * FROM " + CARD_INFO_TABLE;
            Cursor cur = DbUtil.getDb(ctx).rawQuery(sql, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    ContactsModel model = new ContactsModel();
                    // Column 1 is userid, while column 0 is the autoincrement id. It is compared
                    // with customer_u_id, which defaults to "0". A non-numeric stored id throws on
                    // the first row, and the catch then returns an empty list.
                    if (cur.getInt(1) == Integer.valueOf(AppUtil.getParam("customer_u_id", "0"))) {
                        // The indexes follow the column order in DbUtil, from 2 (FN) to 8 (URL);
                        // columns custom2 to custom4 are not read.
                        model.setFullname(cur.getString(2));//姓名
                        model.setMobileno(cur.getString(3));//联络电话
                        model.setEmail(cur.getString(4));//电子邮件
                        model.setAddress(cur.getString(5));//位址
                        model.setCompany(cur.getString(6));//公司
                        model.setPosition(cur.getString(7));//职位
                        model.setWebsite(cur.getString(8));//网址
                        list.add(model);
                    }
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

    public static void addData(Context ctx,ContactsModel model){
        SQLiteDatabase db = DbUtil.getDb(ctx);
        ContentValues cv = new ContentValues();
        cv.put("userid", AppUtil.getParam("customer_u_id", "0"));
        cv.put("FN", model.getFullname());//姓名
        cv.put("TEL", model.getMobileno());//联络电话
        cv.put("EMAIL", model.getEmail());//电子邮件
        cv.put("ADR",  model.getAddress());//位址
        cv.put("ORG",  model.getCompany());//公司
        cv.put("TITLE", model.getPosition());//职位
        cv.put("URL", model.getWebsite());//网址
        // The id is never supplied and no other column is unique, so no conflict can arise and
        // each call adds a new row, including repeats of the same card.
        db.insertWithOnConflict(CARD_INFO_TABLE, null, cv, db.CONFLICT_IGNORE);
        // Closes the shared handle. The next DbUtil.getDb call sees that it is closed and opens a
        // new one.
        db.close();
    }
}
