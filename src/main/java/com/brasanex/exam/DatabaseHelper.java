/*
 * Keeps the exam app's local SQLite store: a menu tree, bookmarks of reading or quiz progress,
 * saved results, an MCS list of menu ids with question counts, and name/value config pairs. Each
 * public method gets the database from SQLiteOpenHelper. That call runs onCreate the first time
 * the file has no tables. The method then inserts fields copied from a plain object, deletes by a
 * key, or reads rows back into objects or strings. Only RESULT has a unique key, so the other
 * tables can hold duplicate rows, and the single-value readers loop over every match and keep the
 * last one.
 */
package com.brasanex.exam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper
{
    // Logcat tag
    private static final String LOG = DatabaseHelper.class.getName();

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "com.brasanex.exam";

    // Table Create Statements
    // Menu table create statement
    private static final String CREATE_TABLE_MENU = "CREATE TABLE IF NOT EXISTS "
            + "MENU" + "(MENU_ID INTEGER,MENU_NAME TEXT,PARENT_ID INTEGER,HAS_CHILD INTEGER,LEVEL INTEGER,UID TEXT,TEMPLATE TEXT,TOT_QUES INT,CONTENT_STATUS INTEGER,MODULE_ID INTEGER)";

    // Book mark table create statement
    private static final String CREATE_TABLE_BOOKMARK = "CREATE TABLE IF NOT EXISTS "
            + "BOOKMARK" + "(MENU_ID INTEGER,POSITION INTEGER,TOT_CORRECT_ANS INTEGER,TOT_QUES INTEGER,QUES_SEQUENCE TEXT,TIME_TAKEN INTEGER)";

    // Result table create statement
    private static final String CREATE_TABLE_RESULT = "CREATE TABLE IF NOT EXISTS "
            + "RESULT" + "(RESULT_ID INTEGER PRIMARY KEY,MENU_ID INTEGER,MENU_PARENT_ID INTEGER,TOT_CORRECT_ANS INTEGER,TOT_WRONG_ANS INTEGER,TOT_QUES INTEGER,TIME_TAKEN INTEGER,PERCENTAGE DOUBLE,"
            + "CREATED_DATE DATETIME" + ")";

    // MCS table create statement
    private static final String CREATE_TABLE_MCS = "CREATE TABLE IF NOT EXISTS "
            + "MCS" + "(MENU_ID INTEGER,TOT_QUES INTEGER)";

    // EXAMConfig table create statement
    private static final String CREATE_TABLE_CONFIG = "CREATE TABLE IF NOT EXISTS "
            + "EXAMConfig" + "(config_name TEXT,config_value TEXT)";

    /**
     * The file is opened lazily: nothing is created on disk until getWritableDatabase or
     * getReadableDatabase is first called by one of the methods below.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is new. Each statement is CREATE TABLE IF NOT EXISTS, so
     * onUpgrade can reuse the same strings without failing on tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //creating required tables
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_BOOKMARK);
        db.execSQL(CREATE_TABLE_RESULT);
        db.execSQL(CREATE_TABLE_MCS);
        db.execSQL(CREATE_TABLE_CONFIG);
    }

    /**
     * Runs when DATABASE_VERSION is raised above the version stored in the file. Tables that
     * already exist are kept with their rows; only missing ones are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //creating required tables
        db.execSQL(CREATE_TABLE_MENU);
        db.execSQL(CREATE_TABLE_BOOKMARK);
        db.execSQL(CREATE_TABLE_RESULT);
        db.execSQL(CREATE_TABLE_MCS);
        db.execSQL(CREATE_TABLE_CONFIG);
        // Every table exists by this point, so the repeated IF NOT EXISTS statements in onCreate
        // change nothing.
        onCreate(db);
    }

    /*
    * Delete data from mcs
    */

    public int deleteMCS(long menu_id)
    {
        // Returns how many rows were removed. MCS has no unique key, so every duplicate row for
        // this menu id goes at once, and 0 means none matched.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete mcs details
        return db.delete("MCS", "MENU_ID = ?", new String[] { String.valueOf(menu_id) });
    }

    /*
    * Insert data to mcs
    */

    public long createMCS(ObjMenu obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MENU_ID", obj.menu_id);
        values.put("TOT_QUES", obj.tot_ques);


        // insert returns SQLite's implicit rowid for the new row, or -1 on failure. A second call
        // for the same menu adds another row rather than replacing the first.
        long mcs_id = db.insert("MCS", null, values);
        return mcs_id;
    }

    /*
    * getting all mcs entries as "menuid_totques^"
    * */
    public ArrayList<String> getAllALMCS() {
        ArrayList<String> arr_menuids = new ArrayList<String>();

        String selectQuery = "SELECT MENU_ID,TOT_QUES FROM MCS";

        // Cursors are closed after each read, but the database itself stays open in the helper for
        // later calls.
        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.getCount() > 0) {


            while (c.moveToNext())
            {

                String str_menu_id = String.valueOf(c.getInt(c.getColumnIndex("MENU_ID")));
                String str_tot_ques = String.valueOf(c.getInt(c.getColumnIndex("TOT_QUES")));

                // Each entry is menu id, underscore, question count and a closing caret; menu 12
                // with 40 questions gives "12_40^".
                arr_menuids.add(str_menu_id+"_"+str_tot_ques+"^");
            }
        }

        c.close();
        return arr_menuids;
    }

    /*
* get All str_menuids
* */
    public String getAllStrMCS() {
        String str = "";

        String selectQuery = "SELECT MENU_ID,TOT_QUES FROM MCS";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.getCount() > 0) {


            while (c.moveToNext())
            {

                String str_menuid = String.valueOf(c.getInt(c.getColumnIndex("MENU_ID")));

                // Only menu ids are appended, each followed by an underscore: rows for menus 12
                // and 7 give "12_7_" in SQLite's scan order, since there is no ORDER BY, and an
                // empty table gives "".
                str = str + str_menuid+"_";
            }
        }

        c.close();
        return str;
    }

    /*
    * Delete data from result
    */

    public int deleteResult(int result_id)
    {
        // RESULT_ID is the INTEGER PRIMARY KEY, so at most one row matches and the return is 1 or
        // 0.
        SQLiteDatabase db = this.getWritableDatabase();

        //delete result
        return db.delete("RESULT", "RESULT_ID = ?", new String[] { String.valueOf(result_id) });
    }

    /*
    * Insert data to result
    */

    public long createResult(ObjResult obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MENU_ID", obj.menu_id);
        values.put("MENU_PARENT_ID", obj.menu_parent_id);
        values.put("TOT_CORRECT_ANS", obj.tot_correct_ans);
        values.put("TOT_WRONG_ANS", obj.tot_wrong_ans);
        values.put("TOT_QUES", obj.tot_ques);
        values.put("TIME_TAKEN", obj.time_taken);
        values.put("PERCENTAGE", obj.percentage);
        // CREATED_DATE is text in yyyy-MM-dd HH:mm:ss form with zero-padded fields, so sorting it
        // as text in getAllResults also sorts by time.
        values.put("CREATED_DATE", getCurrentDateTime());

        // RESULT_ID is not put, so SQLite assigns the next rowid, and insert returns it as the new
        // id.
        long result_id = db.insert("RESULT", null, values);
        return result_id;
    }

    /*
    * getting all Results
    * */
    public ArrayList<ObjResult> getAllResults() {
        ArrayList<ObjResult> arr_result = new ArrayList<ObjResult>();

        // The join matches each result's MENU_PARENT_ID to a menu row. A result whose parent menu
        // row is gone, for example after deleteMenu, is left out, and a parent menu stored twice
        // yields the result twice. Rows are grouped by parent menu id, newest first within each
        // group.
        String selectQuery = "SELECT R.RESULT_ID,M.MENU_ID,M.MENU_NAME,R.MENU_PARENT_ID,R.TOT_CORRECT_ANS,R.TOT_WRONG_ANS,R.TOT_QUES,R.TIME_TAKEN,R.PERCENTAGE,R.CREATED_DATE FROM RESULT R,MENU M where R.MENU_PARENT_ID=M.MENU_ID order by M.MENU_ID,R.CREATED_DATE DESC";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.getCount() > 0) {


            while (c.moveToNext())
            {

                ObjResult obj = new ObjResult();
                obj.result_id = c.getInt(c.getColumnIndex("RESULT_ID"));
                // R.MENU_ID is not selected, so this MENU_ID is M.MENU_ID: it equals
                // MENU_PARENT_ID, and MENU_NAME is the parent menu's name.
                obj.menu_id = c.getInt(c.getColumnIndex("MENU_ID"));
                obj.menu_name = c.getString(c.getColumnIndex("MENU_NAME"));
                obj.menu_parent_id = c.getInt(c.getColumnIndex("MENU_PARENT_ID"));
                obj.tot_correct_ans = c.getInt(c.getColumnIndex("TOT_CORRECT_ANS"));
                obj.tot_wrong_ans = c.getInt(c.getColumnIndex("TOT_WRONG_ANS"));
                obj.tot_ques = c.getInt(c.getColumnIndex("TOT_QUES"));
                obj.time_taken = c.getInt(c.getColumnIndex("TIME_TAKEN"));
                obj.percentage = c.getDouble(c.getColumnIndex("PERCENTAGE"));
                obj.created_date = c.getString(c.getColumnIndex("CREATED_DATE"));

                arr_result.add(obj);
            }
        }

        c.close();
        return arr_result;
    }

    /*
    * Delete data from book mark
    */

    public int deleteBookMark(long menu_id)
    {
        // Removes every bookmark row for this menu. getBookMark keeps the last of several matching
        // rows, so calling this before createBookMark keeps exactly one row per menu.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete book mark details
        return db.delete(
                "BOOKMARK", "MENU_ID = ?", new String[] { String.valueOf(menu_id) });
    }

    /*
    * Insert data to book mark
    */

    public long createBookMark(ObjBookMark obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MENU_ID", obj.menu_id);
        values.put("POSITION", obj.position);
        values.put("TOT_CORRECT_ANS", obj.tot_correct_ans);
        values.put("TOT_QUES", obj.tot_ques);
        values.put("QUES_SEQUENCE", obj.ques_sequence);
        values.put("TIME_TAKEN", obj.time_taken);


        // Returns the implicit rowid or -1 on failure. Nothing stops a second row for the same
        // menu id.
        long bm_id = db.insert("BOOKMARK", null, values);
        return bm_id;
    }
    /*
      *get BookMark details by MENU_ID
      */
    public ObjBookMark getBookMark(long menu_id)
    {
        ObjBookMark obj = new ObjBookMark();

        // The id is compared as a quoted literal. MENU_ID has INTEGER affinity, so SQLite converts
        // '5' to the number 5 before comparing.
        String str_sql = "SELECT MENU_ID,POSITION,TOT_CORRECT_ANS,TOT_QUES,QUES_SEQUENCE,TIME_TAKEN FROM BOOKMARK where MENU_ID='"+ String.valueOf(menu_id) +"'";

        Cursor c = this.getReadableDatabase().rawQuery(str_sql, null);
        // With no matching row, the new ObjBookMark comes back with none of its fields set from
        // the table. DefaultFragment scrolls only when position is above 0.
        if (c.getCount() > 0) {

            // looping through all rows, the last one wins
            while (c.moveToNext())
            {
                obj.menu_id = c.getInt(c.getColumnIndex("MENU_ID"));
                obj.position = c.getInt(c.getColumnIndex("POSITION"));
                obj.tot_correct_ans = c.getInt(c.getColumnIndex("TOT_CORRECT_ANS"));
                obj.tot_ques = c.getInt(c.getColumnIndex("TOT_QUES"));
                obj.ques_sequence = c.getString(c.getColumnIndex("QUES_SEQUENCE"));
                obj.time_taken = c.getInt(c.getColumnIndex("TIME_TAKEN"));
            }
        }

        c.close();
        return obj;
    }

    /*
    * getting all BookMark menuids
    * */
    public ArrayList<Integer> getAllBookMarks() {
        // One entry per row, so a menu with two bookmark rows appears twice in the list.
        ArrayList<Integer> arr_menuids = new ArrayList<Integer>();

        String selectQuery = "SELECT MENU_ID FROM BOOKMARK";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.getCount() > 0) {


            while (c.moveToNext())
            {
                Integer menu_id = c.getInt(c.getColumnIndex("MENU_ID"));

                arr_menuids.add(menu_id);
            }
        }

        c.close();
        return arr_menuids;
    }

    /*
    * Delete data from Menu details
    * except parent menu_id
    */

    public int deleteMenu(long parent_menuid)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // delete menu details
        return db.delete("MENU", "MENU_ID != ?", new String[] { String.valueOf(parent_menuid) });
    }

    /*
    * Insert data to menu details
    */

    public long createMenu(ObjMenu obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("MENU_ID", obj.menu_id);
        values.put("MENU_NAME", obj.menu_name);
        values.put("PARENT_ID", obj.parent_id);
        values.put("HAS_CHILD", obj.haschild);
        values.put("LEVEL", obj.level);
        values.put("UID", obj.uid);
        values.put("TEMPLATE", obj.template);
        values.put("TOT_QUES", obj.tot_ques);
        values.put("CONTENT_STATUS", obj.content_status);
        values.put("MODULE_ID", obj.module_id);

        // MENU_ID is not unique, so inserting a menu that is already stored leaves two rows.
        // getMenuDetails then lists it twice, and getAllResults joins each of its results twice.
        long obj_id = db.insert("MENU", null, values);
        return obj_id;
    }

    /*
    * get menu_name by menu_id
    * */
    public String getMenuNameByID(int menu_id) {
        String menu_name = "";

        // Uses the same quoted-id comparison as getBookMark. It returns "" when no menu has this
        // id, and DefaultFragment then shows an empty header.
        String selectQuery = "SELECT MENU_NAME FROM MENU where MENU_ID='"+ String.valueOf(menu_id) +"'";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows, the last one wins
        if (c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                menu_name = c.getString(c.getColumnIndex("MENU_NAME"));
            }
        }
        c.close();
        return menu_name;
    }

    /*
    * getting  Menu Details
    * */
    public ArrayList<ObjMenu> getMenuDetails() {
        ArrayList<ObjMenu> arr_menu = new ArrayList<ObjMenu>();

        // No ORDER BY, so callers get rows in SQLite's scan order, not sorted by level or parent.
        String selectQuery = "SELECT MENU_ID,MENU_NAME,PARENT_ID,HAS_CHILD,LEVEL,UID,TEMPLATE,TOT_QUES,CONTENT_STATUS,MODULE_ID FROM MENU";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.getCount() > 0) {


            while (c.moveToNext())
            {

                ObjMenu obj = new ObjMenu();
                obj.menu_id = c.getInt(c.getColumnIndex("MENU_ID"));
                obj.menu_name = c.getString(c.getColumnIndex("MENU_NAME"));
                obj.parent_id = c.getInt(c.getColumnIndex("PARENT_ID"));
                obj.haschild = c.getInt(c.getColumnIndex("HAS_CHILD"));
                obj.level = c.getInt(c.getColumnIndex("LEVEL"));
                obj.uid = c.getString(c.getColumnIndex("UID"));
                obj.template = c.getString(c.getColumnIndex("TEMPLATE"));
                obj.tot_ques = c.getInt(c.getColumnIndex("TOT_QUES"));
                obj.content_status = c.getInt(c.getColumnIndex("CONTENT_STATUS"));
                obj.module_id = c.getInt(c.getColumnIndex("MODULE_ID"));

                arr_menu.add(obj);
            }
        }

        c.close();
        return arr_menu;
    }



    /*
    * Insert data to EXAM config
    */

    //if config_name exists replace it otherwise insert new
    public long createEXAMConfig(String config_name,String config_value)
    {
        // Deleting before inserting keeps at most one row per name, as long as every write of a
        // config value goes through this method.
        SQLiteDatabase db = this.getWritableDatabase();

        // remove existing config value
        db.delete("EXAMConfig", "config_name = ?", new String[]{String.valueOf(config_name)});

        //insert new config value

        ContentValues values = new ContentValues();
        values.put("config_name", config_name);
        values.put("config_value", config_value);

        // Returns the new row's implicit rowid, or -1 if the insert failed.
        long config_id = db.insert("EXAMConfig", null, values);
        return config_id;
    }

    /*
   * get config value by config name
   * */
    public String getEXAMConfigByName(String config_name) {
        String config_value = "";

        // The name is bound as a parameter, so any text is matched exactly. An unknown name
        // returns "", and a null name is sent as the text "null" by String.valueOf.
        String selectQuery = "SELECT config_value FROM EXAMConfig where config_name=?";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(config_name) });

        // looping through all rows, the last one wins
        if (c.getCount() > 0)
        {
            while (c.moveToNext())
            {
                config_value = c.getString(c.getColumnIndex("config_value"));
            }
        }
        c.close();
        return config_value;
    }


    // closing database
    public void closeDB() {
        // getReadableDatabase opens the database first if it was closed, so this can open and then
        // close it. Any later getter call opens it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /*
    * get Current Date
    * */
    public String getCurrentDateTime()
    {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
        // Locale.US keeps ASCII digits, so the text sorts in time order in any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // No time zone is set on the formatter, so the text is in the device's current default
        // zone.
        Date currentDateTime = new Date();
        return sdf.format(currentDateTime);
    }


}
