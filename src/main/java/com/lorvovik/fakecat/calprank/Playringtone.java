package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Context;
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
        // Here you can play the default sound



        if(Profilecustom.vibcb.isChecked()){
            // Get instance of Vibrator from current Context
            vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A single 700 ms pulse, with no repeat.
            vbr.vibrate(700);
        }
        // MediaPlayer.create returns null if the ringtone cannot be prepared.
        player=MediaPlayer.create(Playringtone.this, Settings.System.DEFAULT_RINGTONE_URI);
        player.start();



    }

    /**
     * Stops and releases the player, then sets it to null. A second call throws inside the try and
     * is ignored.
     */
    public void stopring(View v)
    {
        try{
            player.stop();
            player.release();
            player=null;
        }catch(Exception ex){}
    }
}
