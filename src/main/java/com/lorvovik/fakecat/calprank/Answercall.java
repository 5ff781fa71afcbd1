package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Fake in-call screen: shows the chosen name, number and picture, counts up a call timer and can
 * play the saved voice clip until the end-call button is pressed.
 */
public class Answercall extends Activity{
    //This class created for Call when it get fake call

    Button endcall;
    TextView time,acname,acpno;
    Cursor cr;//A cursor is used to iterate a set of database rows
    Mydatabase mdb;
    String voicepath;
    MediaPlayer player;
    private AudioManager m_amAudioManager;//Manages audio key assignment
    ImageView acimg;
    private long startTime = 0L;
    private Handler customHandler = new Handler();//A Handler allows you to send and process Message and Runnable objects
    long timeInMilliseconds = 0L;//milliseconds elapsed since the call timer started
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Rebuilds the mm:ss text from the start time. For example, 75000 ms gives secs 75, so mins 1
     * and secs 15, shown as "01:15".
     */
    private Runnable updateTimer = new Runnable()
    {
        public void run()
        {
            // uptimeMillis does not advance during deep sleep, so the timer pauses while the
            // device sleeps.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;//method returns the time elapsed in milliseconds since the system boot.
            // timeSwapBuff stays 0 here, so updatedTime equals the time since startTime.
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);//time converted in Second.
            int mins = secs / 60;
            secs = secs % 60;

            //Seting Time into time set textview
            time.setText(String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposts itself with no delay, so the text keeps refreshing until the end-call click
            // or onDestroy removes this callback.
            customHandler.postDelayed(this, 0);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.answercall);
        // to hide notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //defining MyDatabase class object
        mdb=new Mydatabase(getApplicationContext(), "FakeCaller", null, 1);

        //Finding Different views from xml
        time=(TextView)findViewById(R.id.time);
        endcall=(Button)findViewById(R.id.endcall);
        acname=(TextView)findViewById(R.id.name);
        acpno=(TextView)findViewById(R.id.pno);
        acimg=(ImageView)findViewById(R.id.cimage);

        // The start time must be set before the first post, or the first tick measures from 0.
        startTime = SystemClock.uptimeMillis();//starting the time
        customHandler.postDelayed(updateTimer, 0);
        acname.setText(Profilecustom.cname);
        acpno.setText(Profilecustom.cpno);

        // reqcode 3 takes the cropped bitmap. Any other value decodes the file at
        // Profilecustom.lpath at full size. Any failure leaves the layout's default image.
        if(Profilecustom.reqcode==3)
        {
            acimg.setImageBitmap(Profilecustom.cropbitmap);
        }
        else
        {
            try
            {
                cr= mdb.select();
                cr.moveToPosition(Listviewimage.position);
                cr.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Profilecustom.thumbnail = BitmapFactory.decodeFile(Profilecustom.lpath, options);
                acimg.setImageBitmap(Profilecustom.thumbnail);
            }
            catch(Exception ex)
            {

            }

        }
        try
        {
            // checking whether to play voice or not in background.
            if(Profilecustom.reccb.isChecked()){

                try{
                    playvoice();
                }catch(Exception ex){}
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //onclick event on button
        endcall.setOnClickListener(new View.OnClickListener() {

            // player is null when no voice was played. The try blocks absorb that, so the button
            // always stops the timer and closes the screen.
            public void onClick(View v) {
                try{
                    if(player.isPlaying())//Check whether it is playing or not
                    {
                        player.stop();
                    }
                }catch(Exception ex){}

                try{
                    // Set to null after release, so onDestroy does not release it a second time.
                    player.release();//Releases the resources used by the MediaPlayer object
                    player=null;
                }catch(Exception ex){}
                customHandler.removeCallbacks(updateTimer);
                finish();
            }
        });

    }
    /**
     * Plays column 5 (voicelink) of the row at Listviewimage.position. select() orders rows by id
     * DESC, so the position must come from that same order.
     */
    public void playvoice() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
        cr=mdb.select();
        cr.moveToPosition(Listviewimage.position);
        voicepath=cr.getString(5);
        cr.close();
        player=new MediaPlayer();
        player.setDataSource(voicepath);
        // prepare() is synchronous and blocks the UI thread until the file is ready.
        player.prepare();//It might take a long time   // Like Prepares the player for playback, synchronously.

		/*
		 * 1--> AudioManager.MODE_RINGTONE
		 * 2--> AudioManager.MODE_IN_CALL
		 * 3--> AudioManager.MODE_IN_COMMUNICATION
		 *
		 */
        m_amAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Call mode is set and the speakerphone is turned off before start(), so playback begins
        // with that routing.
        m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
        // turn off speaker phone
        m_amAudioManager.setSpeakerphoneOn(false);

        player.start();
    }

    /**
     * Stops the timer, releases the player and restores the normal audio mode, also when the screen
     * closes without the end-call button, for example with Back.
     */
    public void onDestroy()
    {
        super.onDestroy();
        customHandler.removeCallbacks(updateTimer);
        if(m_amAudioManager!=null)
        {
            m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        try
        {
            if(player!=null)
            {
                try{
                    if(player.isPlaying()){
                        player.stop();
                    }
                }catch(Exception ex){}

                try{
                    player.release();
                    player=null;
                }catch(Exception ex){}
            }
        }
        catch(Exception ex)
        {

        }
    }

}
