/*
 * Drives one MediaRecorder through a record and stop cycle and publishes the output path in
 * voicepath. A non-null recorder field means a recording is running: record creates the recorder,
 * and stop or next release it.
 */
package com.lorvovik.fakecat.calprank;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Records the voice clip of the fake call being set up, then goes on to Profilecustom. The buttons
 * name their handlers in the layout.
 */
public class Recordvoice extends Activity{
    /**
     * Path of the clip recorded for the call being set up, or null without one. Profilecustom's
     * Save stores it as voicelink.
     */
    public static String voicepath;
    MediaRecorder recorder;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordvoice);
        // Clearing the path means a call set up after this screen has no clip unless a recording
        // starts successfully.
        voicepath=null;
    }

    /**
     * Records from the microphone into a new file under FakeCaller/Audio on external storage.
     */
    public void record(View v)
    {
        // A second Record press while recording is ignored, and the first file keeps going.
        if(recorder!=null)
            return;
        String path=Profilecustom.newFile("Audio", ".3gp").getPath();
        recorder=new MediaRecorder();
        try{
            // MediaRecorder needs source, format, encoder and file set in this order before
            // prepare and start, or it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // The path is published only after start succeeds.
            voicepath=path;
            Toast.makeText(this, "Recording", Toast.LENGTH_SHORT).show();
        }catch(Exception ex){
            // Releasing frees the native recorder, and nulling the field lets record be tried
            // again.
            recorder.release();
            recorder=null;
            Toast.makeText(this, "Unable to record", Toast.LENGTH_SHORT).show();
        }
    }

    public void stop(View v)
    {
        if(recorder==null){
            Toast.makeText(this, "Nothing is recording", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.stop();
        recorder.release();
        recorder=null;
        Toast.makeText(this, "Recording saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes on to Profilecustom, with or without a recording. A recording still running is stopped
     * first, so its file is complete.
     */
    public void next(View v)
    {
        if(recorder!=null)
            stop(v);
        startActivity(new Intent(Recordvoice.this,Profilecustom.class));
    }
}
