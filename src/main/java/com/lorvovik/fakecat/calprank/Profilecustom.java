/*
 * Collects the details of one fake call on a single screen, either blank or filled from a saved
 * row, and publishes them in public static fields that other screens read. A picture comes from a
 * crop request: its bitmap is shown, kept in cropbitmap and written as a PNG under
 * FakeCaller/Picture, and the file path goes into lpath. The voice path comes from
 * Recordvoice.voicepath. Save inserts one row built from the current field values. Start copies
 * name and number into cname and cpno and posts the ring on a Handler. Listviewimage.fromlist must
 * be set before this screen is created for a saved row to load, and one load clears it.
 */
package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sets up a fake call: name, number, picture, delay, recorded voice and vibration. Save keeps it in
 * Mydatabase and Start rings after the delay. Params, Playringtone and Answercall read the static
 * fields. The buttons name their handlers in the layout.
 */
public class Profilecustom extends Activity{
    /**
     * These hold the views of the most recently created instance, because each onCreate overwrites
     * them.
     */
    public static EditText ename,ephoneno;
    public static CheckBox reccb,vibcb;
    /** Name and number of the call that Start rings. */
    public static String cname,cpno;
    /** 3 when cropbitmap holds the picture just picked; otherwise the picture is the file lpath. */
    public static int reqcode;
    /**
     * cropbitmap is set only by onActivityResult, so loading a saved row leaves an earlier pick in
     * place, and reqcode tells readers which picture is current.
     */
    public static Bitmap cropbitmap,thumbnail;
    public static String lpath;
    EditText edelay;
    ImageView cimage;
    Mydatabase mdb;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profilecustom);
        mdb=new Mydatabase(getApplicationContext(), "FakeCaller", null, 1);
        ename=(EditText)findViewById(R.id.name);
        ephoneno=(EditText)findViewById(R.id.pno);
        edelay=(EditText)findViewById(R.id.delay);
        reccb=(CheckBox)findViewById(R.id.reccb);
        vibcb=(CheckBox)findViewById(R.id.vibcb);
        cimage=(ImageView)findViewById(R.id.cimage);

        if(Listviewimage.fromlist)
        {
            // Columns: 1 name, 2 number, 3 imglink, 4 time, 5 voicelink, 6 vibration.
            Cursor cr=mdb.select();
            // position is a row index in select()'s order, so 0 is the newest row.
            cr.moveToPosition(Listviewimage.position);
            ename.setText(cr.getString(1));
            ephoneno.setText(cr.getString(2));
            lpath=cr.getString(3);
            // Setting 0 makes readers use the loaded file path instead of a bitmap picked earlier
            // in this process.
            reqcode=0;
            edelay.setText(cr.getString(4));
            // Setting the shared clip path means a later Save from this screen keeps the same
            // recording.
            Recordvoice.voicepath=cr.getString(5);
            // Calling equals on the literal gives false, not an exception, when the column is
            // null.
            vibcb.setChecked("y".equals(cr.getString(6)));
            cr.close();
            Bitmap picture=BitmapFactory.decodeFile(lpath);
            // A path that decodes to nothing leaves the layout's default image in place.
            if(picture!=null)
                cimage.setImageBitmap(picture);
            // Clearing the flag makes the next Profilecustom, for example one opened from
            // Recordvoice, start blank instead of reloading this row.
            Listviewimage.fromlist=false;
        }
    }

    /**
     * A new file under FakeCaller/folder on external storage, named after the current time.
     */
    static File newFile(String folder, String extension)
    {
        File dir=new File(Environment.getExternalStorageDirectory(), "FakeCaller"+File.separator+folder);
        // The result of mkdirs is ignored, so a folder that cannot be made only shows up when the
        // caller writes the file and that write throws.
        dir.mkdirs();
        // Names are the milliseconds since the epoch, so two files made in the same millisecond in
        // the same folder get the same name.
        return new File(dir, System.currentTimeMillis()+extension);
    }

    /**
     * Asks for a cropped square picture, which comes back as the bitmap extra "data".
     */
    public void pick(View v)
    {
        Intent obj=new Intent(Intent.ACTION_GET_CONTENT);
        obj.setType("image/*");
        // These extras ask the picker for a 1:1 crop at 256x256. return-data asks for the bitmap
        // in the result intent rather than a link to it.
        obj.putExtra("crop", "true");
        obj.putExtra("aspectX", 1);
        obj.putExtra("aspectY", 1);
        obj.putExtra("outputX", 256);
        obj.putExtra("outputY", 256);
        obj.putExtra("return-data", true);
        // Request code 3 is the value onActivityResult checks and the value it stores in reqcode.
        startActivityForResult(obj, 3);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the previous picture and path untouched.
        if(requestCode!=3 || resultCode!=RESULT_OK || data==null)
            return;
        cropbitmap=data.getParcelableExtra("data");
        reqcode=3;
        cimage.setImageBitmap(cropbitmap);
        // The picture is kept as a file too, whose path a saved call keeps.
        try{
            File f=newFile("Picture", ".png");
            FileOutputStream out=new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            cropbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // lpath changes only after the file is fully written, so a failed write leaves it at
            // the previous path.
            lpath=f.getPath();
        }catch(Exception ex){
            Toast.makeText(this, "Unable to keep the picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the call. select() lists rows by id DESC, so the new row is at position 0.
     */
    public void save(View v)
    {
        // The delay is stored as trimmed text without a check, so a non-numeric delay can be saved
        // and is only refused later by Start. Vibration is stored as "y" or "n".
        mdb.insert(ename.getText().toString().trim(), ephoneno.getText().toString().trim(), lpath,
                edelay.getText().toString().trim(), Recordvoice.voicepath, vibcb.isChecked()?"y":"n");
        // Pointing the position at the newest row makes a following list open resolve to this
        // call.
        Listviewimage.position=0;
    }

    /**
     * Opens Playringtone after the delay in seconds. An empty or non-numeric delay schedules nothing.
     */
    public void start(View v)
    {
        int delay;
        try{
            // parseInt throws on an empty field, so the catch below handles a blank delay as well
            // as letters.
            delay=Integer.parseInt(edelay.getText().toString().trim());
        }catch(NumberFormatException ex){
            Toast.makeText(this, "Enter the delay in seconds", Toast.LENGTH_SHORT).show();
            return;
        }
        cname=ename.getText().toString().trim();
        cpno=ephoneno.getText().toString().trim();
        // The multiplication is done in long, so large delays cannot overflow int; "2" gives 2000
        // ms. Each press posts one more ring, and every posted ring opens Playringtone even if
        // this screen has gone.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(Profilecustom.this,Playringtone.class));
            }
        }, delay*1000L);
    }

    public void params(View v)
    {
        startActivity(new Intent(Profilecustom.this,Params.class));
    }

    public void list(View v)
    {
        startActivity(new Intent(Profilecustom.this,Listviewimage.class));
    }
}
