/*
 * Shows every saved fake call as a grid of pictures, built from a Mydatabase cursor. The cursor
 * field cr is shared by the adapter, the tap handler and the options dialog. updateList swaps in a
 * fresh cursor and a new adapter, and it runs in onCreate and on every resume. Tapping a cell
 * stores its index in the static position field and opens an Open, Remove or Cancel dialog. Open
 * sets the static flags and starts Profilecustom, while Remove deletes the row and its picture
 * file and then reloads the grid.
 */
package com.lorvovik.fakecat.calprank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;

public class Listviewimage extends ActionBarActivity{
    Mydatabase db;
    GridView callGrid;
    /**
     * Index of the last tapped cell. select orders rows by id, newest first, so index 0 is the
     * newest call; Answercall and Params move their own cursors to this index.
     */
    public static int position;
    CallAdapter callAdapter;
    String picturePath;
    ImageView img, contactimg;
    TextView imgtxt;
    Character ca;
    Cursor cr;
    Uri uri;
    Bitmap thumbnail;
    /**
     * Both flags are set to true just before Profilecustom is opened from this list, and nothing
     * in this class sets them back.
     */
    public static boolean  fromlist,fromlistrec;
    AdView adView;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gridview);

        db = new Mydatabase(getApplicationContext(),
                "FakeCaller", null, 1);//defining database for fake call list
        callGrid = (GridView) findViewById(R.id.gridview);/* grid view define*/
        updateList();
        registerForContextMenu( callGrid);
        callGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //To show options for the selected fake call
            public void onItemClick(final AdapterView<?> p, final View v, final int pos,long i) {
                try {
                    // position must be set before options() runs, because the dialog's Remove and
                    // Open handlers read it later, when the user picks an item.
                    position=pos;
                    options();
                    cr.moveToPosition(position);

                } catch (Exception e) {
                    // Any exception from building the dialog or moving the cursor ends up here as
                    // this message.
                    Toast.makeText(getApplicationContext(), "Unable to play", 3000).show();// error message
                }
            }
        });

    }

    public void onCreateContextMenu(final ContextMenu contextmenu,
                                    final View view, final ContextMenu.ContextMenuInfo contextmenuinfo) {
        getMenuInflater();
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
    }

    void updateList() {

        // The adapter always reads the field cr, so the old cursor is closed before a new query
        // replaces it.
        if(cr!=null) cr.close();
        cr = db.select();
        callAdapter = new CallAdapter(getApplicationContext());
        callGrid.setAdapter(callAdapter);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloading on every return makes calls that were added or changed on other screens appear
        // in the grid.
        updateList();

    }
    public void options()
    {//to edit list and removing the data from library of Fake call
        final CharSequence[] options = {"Open","Remove", "Cancel" };//Given Dialog Options
        AlertDialog.Builder builder = new AlertDialog.Builder(Listviewimage.this);
        builder.setTitle("Modify Msg");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Remove"))		//To remove selected item from Fake Call list
                {
                    // Column 0 is id and column 3 is imglink in Mydatabase's table, so the row and
                    // its picture file are removed together. If deleting the file fails, the error
                    // is ignored.
                    cr.moveToPosition(position);
                    db.deleteoneRecord(cr.getString(0));
                    try
                    {
                        File f=new File(cr.getString(3));
                        f.delete();
                    }
                    catch(Exception ex){}
                    // Re-querying drops the removed cell, and every later cell moves up one index.
                    updateList();

                }

                else if (options[item].equals("Open"))			//to open selected item
                {

                    fromlist=true;
                    fromlistrec=true;
                    Intent obj=new Intent(Listviewimage.this,Profilecustom.class);
                    startActivity(obj);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    class CallAdapter extends BaseAdapter {
        Context context;

        public CallAdapter(Context c) {

            context = c;
        }

        public int getCount() {
            // One cell per row of the current cursor.
            return cr.getCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater
                    .from(getApplicationContext());
            // A new cell is inflated on every call; convertView is never reused.
            View v = inflater.inflate(R.layout.custom, null);
            img = (ImageView) v.findViewById(R.id.dailerimage);
            cr.moveToPosition(position);
            try
            {
                // If reading column 3 throws, picturePath keeps the value from the cell that was
                // drawn before.
                picturePath=cr.getString(3);
            }
            catch(Exception ex){}

            try
            {
                // An empty path shows the default contactpic. A null path throws here, and the
                // cell is returned with the image the layout gives it.
                if(picturePath.length()>0)
                {
                    try
                    {
                		// If loading the picture throws, the default contactpic is shown instead.
                		img.setImageURI(Uri.parse(picturePath));
                    }catch (Exception e){
                        img.setImageResource(R.drawable.contactpic);
                    }
                }
                else
                {
                    img.setImageResource(R.drawable.contactpic);
                }
            }catch(Exception ex){}


            return v;
        }
    }
}
