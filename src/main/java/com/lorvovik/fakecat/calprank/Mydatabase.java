/*
 * Wraps one SQLite database named FakeCaller, which holds saved fake calls in fakecalltab and call
 * entries in callrecord. When the database is first created, onCreate builds both tables and fills
 * fakecalltab with preset rows parsed from the themes asset. Other screens use select to list
 * calls, insert to add one and deleteoneRecord to remove one. Each query method stores its handle
 * in db and its cursor in cr and returns that cursor, and the caller is expected to close it.
 */
package com.lorvovik.fakecat.calprank;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Mydatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "FakeCaller";		//name of database
    private static final int DATABASE_VERSION = 1;				//version
    private static final String TABLE_NAME = "fakecalltab";		//name of table

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_DATE = "date";
    public static final String IMAGE_LINK = "imglink";
    public static final String VOICE_LINK = "voicelink";
    public static final String VIB_TYPE = "vibration";
    public static final String TIME = "time";
    Context contxt;
    Cursor cr;
    SQLiteDatabase db;

    private void insertThemes(SQLiteDatabase db) {
        AssetManager mgr = contxt.getAssets();
        try {
            // Values follow the create statement's column order: id, name, number, imglink, time
            // fixed to "0", voicelink, vibration, and preset fixed to 1, the value that
            // selectPreset filters on.
            String templ = "insert into " + TABLE_NAME + " values (%d, \"%s\", \"%s\", \"%s\", \"0\", \"%s\", \"%s\", 1)";
            InputStream inputStream = mgr.open("themes");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String theme;
            int i = 0;
            while( null != (theme = br.readLine()) ) {

                // A line needs at least six comma-separated fields, and commas cannot appear
                // inside a field. For a line "a,b,c,d,e,f", a becomes the name, b the number, c
                // the image and e the voice, f goes to vibration, and d is never used.
                String[] values = theme.split(",");
                if(values.length < 6) {
                    Log.w("MyDatabase", "invalid theme " +theme.trim());
                    continue;
                }

                for(int j=0; j<values.length; j++) {
                    values[j] = values[j].trim();
                }


                // A non-empty image name becomes a path, so "cat.jpg" turns into
                // /sdcard/FakeCaller/Picture/cat.jpg; an empty name stays empty.
                String img = values[2];
            	if( !"".equals(img) ) {
                    values[2] = "/sdcard/" + DATABASE_NAME + File.separator + "Picture" + File.separator + img;
                }

                // An empty voice field or "n" is stored as it is; any other value becomes a path
                // under /sdcard/FakeCaller/Audio.
                String rec = values[4];
                if( !"".equals(rec) && !"n".equals(rec) ) {
                    values[4] = "/sdcard/" + DATABASE_NAME + File.separator + "Audio" + File.separator + rec;
                }

                // insert in database
                String stmt = String.format(templ, i++, values[0], values[1], values[2], values[4], values[5]);
                // i only advances for lines that pass the length check, so the preset ids run 0,
                // 1, 2 and so on with no gaps.
                db.execSQL(stmt);
            }
            br.close();
        } catch (IOException e) {
            // An IOException ends the import, but rows inserted before it are kept and onCreate
            // still returns normally.
            Log.e("MyDatabase", "failed to setup theme" + e.getMessage());
        }
    }

    public Mydatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        // The name, factory and version arguments are not used; the helper always opens FakeCaller
        // at version 1.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        contxt = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column indexes that other screens read directly are 0 id, 1 name, 2 number, 3 imglink, 4
        // time, 5 voicelink, 6 vibration and 7 preset; for example, Answercall reads 5 for the
        // voice file.
        String CREATE_TABLE = "create table "+TABLE_NAME+"(id integer primary key autoincrement,name text,number text UNIQUE,imglink text,time text,voicelink text,vibration text, preset integer)";
        db.execSQL(CREATE_TABLE);
        // call_type 1 is outgoing and 2 incoming; impcall 1 marks an important call.
        db.execSQL("create table callrecord(id integer primary key autoincrement,call_type integer,impcall integer)");
        Log.d("Mydatabase", "Mydatabase::onCreate");

        // populate default themes
        insertThemes(db);
    }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // An upgrade discards every saved call in fakecalltab and then reruns onCreate.
	  db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
	  onCreate(db);
 }

 /**
  * Rows inserted here leave preset null, so selectPreset never returns them. A row that SQLite
  * refuses, such as one whose number is already saved, gets a "not saved" toast; an exception is
  * still swallowed with no toast.
  */
 public void insert(String name, String phno, String img, String timedelay, String vlink, String vib )
 {
     try
     {
        db =getWritableDatabase();
        ContentValues cv=new ContentValues();
    
        cv.put(KEY_NAME, name);
        cv.put(KEY_NUMBER, phno);
        cv.put(IMAGE_LINK, img);
        cv.put(TIME, timedelay);
        cv.put(VOICE_LINK, vlink);
        cv.put(VIB_TYPE, vib);

    long row=db.insert(TABLE_NAME, null, cv);		//In table name mentioned to which table to be inserted
    Toast.makeText(contxt, row==-1 ? "Fake call not saved." : "Fake call created sucessfully.", Toast.LENGTH_LONG).show();//Toast message
     }
     catch(Exception ex)
     {

     }
    }

 public Cursor select()
 {
	 try{
     db=getReadableDatabase();
     // Ordering by id, newest first, is what makes a grid index line up with
     // Listviewimage.position.
     cr=db.query(TABLE_NAME, null, null, null, null, null, "id DESC");
	 }catch(Exception ex){db.close();}
     return cr;
 }

 public Cursor selectPreset()
 {
	 try{
     // Only rows that came from the themes asset have preset set to 1.
     cr=getReadableDatabase().query(TABLE_NAME, null, "preset = 1", null, null, null, "id DESC");
	 }catch(Exception ex){db.close();}
     return cr;
 }
 
 
 /**
  * The three callrecord queries return every column, newest first, filtered by call_type or
  * impcall. Exceptions are swallowed, and the method returns whatever cr holds at that point.
  */
 public Cursor selectOutgoingCalls()
 {
	 try{
     db=getReadableDatabase();
     cr=db.rawQuery("select * from callrecord where call_type =1 ORDER BY id DESC", null);
	 }catch(Exception ex){}
     return cr;
 }
 
 public Cursor selectIncomingCalls()
 {
	 try{
     db=getReadableDatabase();
     cr=db.rawQuery("select * from callrecord where call_type =2 ORDER BY id DESC", null);
	 }catch(Exception ex){}
     return cr;
 }

 public Cursor selectImportantCalls()
 {
	 try{
     db=getReadableDatabase();
     cr=db.rawQuery("select * from callrecord where impcall =1 ORDER BY id DESC", null);
	 }catch(Exception ex){}
     return cr;
 }


 /**
  * Writes to fakecalltab, setting number to "1" for the row whose id equals the given value. The
  * id is pasted into the where clause as text, so it must be a plain number.
  */
 public void updateCallrecord(String id){
	 db=getWritableDatabase();
	 ContentValues con=new ContentValues();
	 con.put(KEY_NUMBER,"1");
	 db.update(TABLE_NAME,con, (id)+"="+KEY_ID,null);
 }
  
 public void deleteoneRecord(String rowid)
 {
     db=getWritableDatabase();


     // The where clause is built as "<rowid>=id", so rowid must be a numeric string such as "7";
     // Listviewimage passes column 0 of its cursor.
     db.delete(TABLE_NAME, (rowid)+"="+KEY_ID, null);
 }
 public void deleteAllRecord()
 {
     db=getWritableDatabase();
     // Removes every saved call, preset rows included, and leaves callrecord as it is.
     db.delete(TABLE_NAME, null, null);
 }

 public void open(){
	 db= getWritableDatabase();
 }
   

 @Override
 public void close() {
     // Closes only the handle last stored in db, so it depends on open or a query method having
     // run first.
     db.close();
 }

}
