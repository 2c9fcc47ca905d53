/*
 * Keeps a history of received contacts in contacts_history_table, where attendeeid is unique, so
 * there is at most one row per attendee. Rows come from two sources. A ContactsModel supplies
 * every column. A CardModel supplies custom1 as the attendee id and custom2 as the material id,
 * with empty strings for the fields it lacks. The generic overload sends each list element to the
 * matching overload. Reads return rows newest first, each as a ContactsModel holding one
 * MaterialModel with the stored materialId.
 */
package pico.com.pico.exhibition.connect.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.CardModel;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;

public class ContactsHistoryUtil {

    public final static String CONTACTS_HISTORY_TABLE = "contacts_history_table";


    //刪除所有資料
    public static void deleAllData(Context context) {
        // Empties the history table.
        DbUtil.getDb(context).execSQL("delete from " + CONTACTS_HISTORY_TABLE);
    }

    //根據 attendeeid 刪除
    public static void deleteContactById(Context context,String  attendeeid) {
        // Bound as a parameter; deleting an id that has no row changes nothing.
        String sql = "delete from " + CONTACTS_HISTORY_TABLE
                + " where attendeeid = ?";
                DbUtil.getDb(context).execSQL(sql, new Object[]{attendeeid});
    }



    /**
     * Loads every row only to count them; the ordering has no effect on the result.
     */
    public static int AllDataCount(Context ctx) {
        String sql = "SELECT * FROM " + CONTACTS_HISTORY_TABLE + " order by id desc";
        Cursor cur = DbUtil.getDb(ctx).rawQuery(sql, null);
        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * 查詢
     */
    public static ArrayList<ContactsModel> queryData(Context ctx) {
        ArrayList<ContactsModel> list = new ArrayList<>();
        try {
            // The id is an autoincrement column, so descending order lists the newest inserts
            // first. A row replaced by the CardModel overload gets a new id and moves to the
            // front.
            String sql = "SELECT * FROM " + CONTACTS_HISTORY_TABLE + " order by id desc";
            Cursor cur = DbUtil.getDb(ctx).rawQuery(sql, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    ContactsModel model = new ContactsModel();
                    // The indexes 1 to 15 follow the column order of the table in DbUtil, and
                    // column 0, the id, is not read. Changing the create statement's column order
                    // would shift these fields.
                    model.setAttendeeid(cur.getString(1));                   //attendeeid
                    model.setFullname(cur.getString(2));                     //fullName
                    model.setMobileno(cur.getString(3));                     //phone
                    model.setEmail(cur.getString(4));                        //email
                    model.setDeviceId(cur.getString(5));                          //deviceID
                    model.setMac(cur.getString(6));                          //deviceMac
                    model.setFirstname(cur.getString(7));                    //firstName
                    model.setLastname(cur.getString(8));                     //lastName
                    model.setCompany(cur.getString(9));                      //company
                    model.setPosition(cur.getString(10));                     //position
                    model.setAddress(cur.getString(11));                     //address
                    model.setWebsite(cur.getString(12));                     //webSite
                    model.setPostcode(cur.getString(13));                    //postCode
                    // Each row stores a single material id, so every contact comes back with a
                    // list of exactly one material.
                    ArrayList<MaterialModel> materialModelArrayList = new ArrayList<>();
                    MaterialModel materialModel = new MaterialModel();
                    materialModel.setMaterialid(cur.getInt(14));        //materialId
                    materialModelArrayList.add(materialModel);
                    model.setMaterials(materialModelArrayList);
                    model.setPhoto(cur.getString(15));                       //photo
                    list.add(model);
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


    public static boolean queryHasData(Context ctx, String attendeeid) {
        // a null id matches no row
        if (attendeeid == null) {
            return false;
        }
        // Bound as a parameter; returns true when any row has this attendee id.
        String sql = "SELECT * FROM " + CONTACTS_HISTORY_TABLE + " where attendeeid = ?";
        Cursor cur = DbUtil.getDb(ctx).rawQuery(sql, new String[]{attendeeid});
        boolean has = cur.getCount() > 0;
        cur.close();
        return has;
    }

    //新增資料
    public static void addData(Context context, ContactsModel contactsModel) {
        // Writes every column from the ContactsModel, using the same column names as the create
        // statement in DbUtil.
        SQLiteDatabase db = DbUtil.getDb(context);
        ContentValues cv = new ContentValues();
        cv.put("attendeeid",contactsModel.getAttendeeid());
        cv.put("fullName",contactsModel.getFullname());
        cv.put("phone",contactsModel.getMobileno());
        cv.put("email",contactsModel.getEmail());
        cv.put("deviceID",contactsModel.getDeviceId());
        cv.put("deviceMac",contactsModel.getMac());
        cv.put("firstName",contactsModel.getFirstname());
        cv.put("lastName",contactsModel.getLastname());
        cv.put("company",contactsModel.getCompany());
        cv.put("position",contactsModel.getPosition());
        cv.put("address",contactsModel.getAddress());
        cv.put("webSite",contactsModel.getWebsite());
        cv.put("postCode",contactsModel.getPostcode());
        // Requires a non-empty materials list, because get(0) throws on an empty one. Only the
        // first material's id is stored.
        cv.put("materialId",contactsModel.getMaterials().get(0).getMaterialid());
        cv.put("photo",contactsModel.getPhoto());
        // Because attendeeid is unique, adding an attendee that is already stored keeps the old
        // row and drops this one. The CardModel overload does the opposite.
        db.insertWithOnConflict(CONTACTS_HISTORY_TABLE, null, cv, db.CONFLICT_IGNORE);
        // Closes the shared handle; the next DbUtil.getDb call opens it again.
        db.close();
    }

    //新增資料
    public static void addData(Context context, CardModel contactsModel) {
        // Maps the card's custom1 to attendeeid and custom2 to materialId. Device id, first and
        // last name, postcode and photo are stored as empty strings.
        SQLiteDatabase db = DbUtil.getDb(context);
        ContentValues cv = new ContentValues();
        cv.put("attendeeid",contactsModel.getCustom1());
        cv.put("fullName",contactsModel.getName());
        cv.put("phone",contactsModel.getPhone());
        cv.put("email",contactsModel.getEmail());
        cv.put("deviceID","");
        cv.put("deviceMac",contactsModel.getMac());
        cv.put("firstName","");
        cv.put("lastName","");
        cv.put("company",contactsModel.getCompany());
        cv.put("position",contactsModel.getJob());
        cv.put("address",contactsModel.getAddress());
        cv.put("webSite",contactsModel.getUrl());
        cv.put("postCode","");
        cv.put("materialId",contactsModel.getCustom2());
        cv.put("photo","");
        // A row with the same attendeeid is deleted and this one is inserted, so the newer card
        // data overwrites the stored contact and gets a new id.
        db.insertWithOnConflict(CONTACTS_HISTORY_TABLE, null, cv, db.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Each element opens and closes the database through its own overload. Elements that are
     * neither CardModel nor ContactsModel are skipped without notice.
     */
    public static <T> void addData(Context context, ArrayList<T> contactsModel) {
        for (T model : contactsModel) {
            if (model instanceof CardModel) {
                addData(context, (CardModel) model);
            } else if (model instanceof ContactsModel) {
                addData(context, (ContactsModel) model);
            }
        }
    }
}
