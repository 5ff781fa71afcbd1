package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

/**
 * Ringing screen: plays the default ringtone and, if vibration is checked, vibrates once.
 */
public class Playringtone extends Activity{


    MediaPlayer player;
    Vibrator vbr;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Shows the answer/reject pair of the style that Params saved, and hides the others.
        int style=getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("pos1", 0);
        int[][] pairs={{R.id.stop, R.id.answer}, {R.id.stop1, R.id.answer1}, {R.id.stop2, R.id.answer2}};
        for(int i=0; i<pairs.length; i++)
            for(int id : pairs[i])
                findViewById(id).setVisibility(i==style ? View.VISIBLE : View.GONE);
        // Here you can play the default sound



        if(Profilecustom.vibcb.isChecked()){
            // Get instance of Vibrator from current Context
            vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A single 700 ms pulse, with no repeat.
            vbr.vibrate(700);
        }
        // MediaPlayer.create returns null if the ringtone cannot be prepared; the screen then stays
        // silent.
        player=MediaPlayer.create(Playringtone.this, Settings.System.DEFAULT_RINGTONE_URI);
        if(player!=null)
        {
            player.start();
        }



    }

    /**
     * Reject: stops and releases the player, sets it to null and closes the ringing screen. A second
     * call throws inside the try and is ignored.
     */
    public void stopring(View v)
    {
        try{
            player.stop();
            player.release();
            player=null;
        }catch(Exception ex){}
        finish();
    }

    /**
     * Answer: stops the ring and opens the in-call screen.
     */
    public void answer(View v)
    {
        stopring(v);
        startActivity(new Intent(Playringtone.this,Answercall.class));
    }

    /**
     * Stops and releases the ring when the screen closes without reject or answer, for example
     * with Back.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if(player!=null)
        {
            player.stop();
            player.release();
            player=null;
        }
    }
}
