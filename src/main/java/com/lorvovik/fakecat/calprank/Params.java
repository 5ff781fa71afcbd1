/*
 * Lets the user choose one of three ringing-screen styles in a spinner and previews that style
 * with the current call's picture, name and number. The choice is saved as "pos1" in the MyPref
 * preferences each time it changes, and it is read back into the spinner at start; Playringtone
 * reads the same key. The name and number come from Profilecustom's input fields. The picture
 * comes from Profilecustom's cropped bitmap when reqcode is 3, and from the file at
 * Profilecustom.lpath otherwise.
 */
package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class Params extends Activity{

    Spinner spin;
    Button reject,answer,reject1,answer1,reject2,answer2;
    Cursor cr;
    Mydatabase mdb;
    int parmpos;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView sname,spno;
    ImageView cimage;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.params);

        spin = (Spinner) findViewById(R.id.scspinner);
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        try
        {
            mdb=new Mydatabase(getApplicationContext(), "FakeCaller", null, 1);
        }catch(Exception ex){}
        cimage = (ImageView) findViewById(R.id.cimage);
        sname = (TextView)findViewById(R.id.name);
        spno = (TextView)findViewById(R.id.pno);
        reject1 = (Button)findViewById(R.id.stop1);
        answer1 = (Button)findViewById(R.id.answer1);
        reject= (Button)findViewById(R.id.stop);
        answer = (Button)findViewById(R.id.answer);
        reject2= (Button)findViewById(R.id.stop2);
        answer2 = (Button)findViewById(R.id.answer2);

        // restore the last selected call screen style
        parmpos=pref.getInt("pos1", 0);
        // The listener is attached further down; once the spinner is laid out it reports this
        // restored selection to the listener, so the matching buttons show at start.
        spin.setSelection(parmpos);

        if(Profilecustom.reqcode==3)
        {
            cimage.setImageBitmap(Profilecustom.cropbitmap);
        }
        else
        {
            try
            {
                // The picture is decoded at full size (inSampleSize 1) from Profilecustom.lpath.
                // Any exception, including one from a null mdb, is swallowed and the preview stays
                // as it was.
                cr= mdb.select();
                cr.moveToPosition(Listviewimage.position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Profilecustom.thumbnail = BitmapFactory.decodeFile(Profilecustom.lpath, options);
                cimage.setImageBitmap(Profilecustom.thumbnail);
                cr.close();
            }
            catch(Exception ex)
            {

            }
        }
        // Both fields are read from Profilecustom's static views and trimmed, so that screen must
        // have set them up before this one opens.
        sname.setText(Profilecustom.ename.getText().toString().trim());
        spno.setText(Profilecustom.ephoneno.getText().toString().trim());

        // show the answer/reject buttons of the selected style and remember the choice
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Position 1 shows the "1" buttons, position 2 shows the "2" buttons, and any other
            // position shows the unnumbered pair. Exactly one pair stays visible, and each choice
            // is committed right away.
            public void onItemSelected(AdapterView<?> parent, View view, int positions, long id) {

				if(positions==1){
					reject1.setVisibility(View.VISIBLE);
					answer1.setVisibility(View.VISIBLE);
					reject.setVisibility(View.GONE);
					answer.setVisibility(View.GONE);
					reject2.setVisibility(View.GONE);
					answer2.setVisibility(View.GONE);
					// commit writes synchronously, so Playringtone sees the new style as soon as
					// it opens.
					editor.putInt("pos1", 1);
					editor.commit();
				}
				else if(positions==2){
					reject2.setVisibility(View.VISIBLE);
					answer2.setVisibility(View.VISIBLE);
					reject.setVisibility(View.GONE);
					answer.setVisibility(View.GONE);
					reject1.setVisibility(View.GONE);
					answer1.setVisibility(View.GONE);
					editor.putInt("pos1", 2);
					editor.commit();
				}
				else{
					reject.setVisibility(View.VISIBLE);
					answer.setVisibility(View.VISIBLE);
					reject1.setVisibility(View.GONE);
					answer1.setVisibility(View.GONE);
					reject2.setVisibility(View.GONE);
					answer2.setVisibility(View.GONE);
					editor.putInt("pos1", 0);
					editor.commit();
				}
	        }

            // Nothing changes here; the visible buttons and the saved style stay as last chosen.
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
}
