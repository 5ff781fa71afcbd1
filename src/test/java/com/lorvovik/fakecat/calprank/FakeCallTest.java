/*
 * Robolectric tests that walk the app through its screens the way a user would: Clickrec, then
 * Recordvoice, then Profilecustom, then Params, Listviewimage, Playringtone and Answercall. They
 * check the shared static fields, database rows, views and shadowed media, vibrator and audio
 * services. Because the screens share state through static fields, @Before resets those fields and
 * each test builds its own call with setUpCall. Timing is driven by stepping the main looper by
 * hand. Media durations are registered with ShadowMediaPlayer before a player opens the source.
 */
package com.lorvovik.fakecat.calprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The app's screens, driven from its entry screen the way a person moves through them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeCallTest {
    /**
     * The screens share these static fields, so resetting them makes each test start with no list
     * selection, no picture and no clip.
     */
    @Before
    public void newCall() {
        Listviewimage.fromlist = false;
        Listviewimage.position = 0;
        Profilecustom.reqcode = 0;
        Profilecustom.lpath = null;
        Recordvoice.voicepath = null;
    }

    /** The activity that from started last, built with that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The started intent is taken off the queue, so a second call returns the next start or
        // null. Building the screen from the same intent passes on its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        // performClick returns true only when a click listener ran, so this catches a button whose
        // layout names no handler.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Entry screen, record, stop, go on, set up a call with a picture, save it. */
    private static Profilecustom setUpCall(String name, String number, boolean vibrate) {
        // Clickrec is the entry screen, and its clickrec button leads to Recordvoice.
        Clickrec entry = Robolectric.buildActivity(Clickrec.class).setup().get();
        click(entry, R.id.clickrec);
        Recordvoice rec = next(entry, Recordvoice.class);
        click(rec, R.id.rec);
        // The recorder field is reachable because this test is in the same package.
        ShadowMediaRecorder recorder = shadowOf(rec.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(recorder.getOutputPath().contains("/FakeCaller/Audio/"));
        assertEquals(recorder.getOutputPath(), Recordvoice.voicepath);
        click(rec, R.id.stop);
        // Stop has released the recorder, which leaves a complete file at voicepath.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        click(rec, R.id.next);
        Profilecustom call = next(rec, Profilecustom.class);
        ((EditText) call.findViewById(R.id.name)).setText(name);
        ((EditText) call.findViewById(R.id.pno)).setText(number);
        ((EditText) call.findViewById(R.id.delay)).setText("2");
        ((CheckBox) call.findViewById(R.id.vibcb)).setChecked(vibrate);
        ((CheckBox) call.findViewById(R.id.reccb)).setChecked(true);
        // The picture view's click handler is pick, which asks for a crop with request code 3.
        click(call, R.id.cimage);
        ShadowActivity.IntentForResult pick = shadowOf(call).getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(call).getNextStartedActivity().getAction());
        // A 16x16 bitmap is the picked picture. The width 16 is how later asserts tell it apart
        // from the layout's default image.
        Bitmap face = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        // The result is delivered to onActivityResult with the request code of pick.intent, which
        // is 3.
        shadowOf(call).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertTrue(Profilecustom.lpath.contains("/FakeCaller/Picture/"));
        assertTrue(new File(Profilecustom.lpath).isFile());
        // Every test therefore starts with one saved row in addition to the database's presets.
        click(call, R.id.save);
        return call;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void savedCallKeepsItsVoiceAndPictureAndShowsInTheList() {
        Profilecustom call = setUpCall("Alice", "5551234", false);
        assertEquals("Fake call created sucessfully.", ShadowToast.getTextOfLatestToast());
        click(call, R.id.save);
        // Saving identical values again shows the refusal toast, and the count checked further
        // down confirms only one row was kept.
        assertEquals("Fake call not saved.", ShadowToast.getTextOfLatestToast());
        // A second Mydatabase with the same name opens the same database file.
        Cursor row = new Mydatabase(call, "FakeCaller", null, 1).select();
        // Save set the position to 0, which is the newest row.
        assertTrue(row.moveToPosition(Listviewimage.position));
        assertEquals("Alice", row.getString(1));
        assertEquals("5551234", row.getString(2));
        assertEquals(Profilecustom.lpath, row.getString(3));
        assertEquals("2", row.getString(4));
        assertEquals(Recordvoice.voicepath, row.getString(5));
        assertEquals("n", row.getString(6));

        click(call, R.id.list);
        Listviewimage list = next(call, Listviewimage.class);
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // The count of 4 is the one saved row plus the three presets.
        assertEquals(4, grid.getAdapter().getCount());
        // the saved picture first, a preset with no picture shows contactpic
        ImageView saved = (ImageView) grid.getAdapter().getView(0, null, grid);
        // A width of 16 shows that the row's picture was decoded from the PNG that
        // onActivityResult wrote.
        assertEquals(16, saved.getDrawable().getIntrinsicWidth());
        ImageView preset = (ImageView) grid.getAdapter().getView(3, null, grid);
        assertEquals(96, preset.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void startRingsAfterTheDelayAndRefusesAnEmptyOne() {
        Profilecustom call = setUpCall("Bob", "5550000", false);
        ((EditText) call.findViewById(R.id.delay)).setText("");
        // The blank delay is refused before anything is posted, which the null check after the
        // ring confirms.
        click(call, R.id.start);
        assertEquals("Enter the delay in seconds", ShadowToast.getTextOfLatestToast());
        ((EditText) call.findViewById(R.id.delay)).setText("2");
        click(call, R.id.start);
        // The delay "2" posts the ring at 2000 ms, so nothing starts at 1999 ms and Playringtone
        // starts exactly one millisecond later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(call).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Playringtone.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        // Only one start was queued, because the earlier refused press posted nothing.
        assertNull(shadowOf(call).getNextStartedActivity());
        assertEquals("Bob", Profilecustom.cname);
        assertEquals("5550000", Profilecustom.cpno);
    }

    @Test
    public void paramsPreviewsTheCallAndKeepsTheChosenStyle() {
        Profilecustom call = setUpCall("Carol", "5552222", false);
        click(call, R.id.params);
        Params params = next(call, Params.class);
        assertEquals("Carol", text(params, R.id.name));
        assertEquals("5552222", text(params, R.id.pno));
        // sameAs compares pixels with the picked bitmap, because reqcode is 3 after the pick.
        assertTrue(((BitmapDrawable) ((ImageView) params.findViewById(R.id.cimage)).getDrawable()).getBitmap()
                .sameAs(Profilecustom.cropbitmap));
        assertEquals(View.VISIBLE, params.findViewById(R.id.stop).getVisibility());
        ((Spinner) params.findViewById(R.id.scspinner)).setSelection(2);
        // The spinner's selection callback runs on the looper, so the looper is idled before the
        // stored style is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, params.getSharedPreferences("MyPref", 0).getInt("pos1", -1));
        assertEquals(View.VISIBLE, params.findViewById(R.id.answer2).getVisibility());
        assertEquals(View.GONE, params.findViewById(R.id.answer).getVisibility());
        assertEquals(View.GONE, params.findViewById(R.id.stop1).getVisibility());
        // the style is restored when the screen opens again
        Params again = Robolectric.buildActivity(Params.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.scspinner)).getSelectedItemPosition());
    }

    @Test
    public void listOpensAndRemovesASavedCall() {
        Profilecustom call = setUpCall("Dave", "5553333", true);
        // The paths are copied because opening the row writes them again, and the copies prove
        // they come back equal.
        String picture = Profilecustom.lpath;
        String voice = Recordvoice.voicepath;
        click(call, R.id.list);
        Listviewimage list = next(call, Listviewimage.class);
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // Item 0 is the newest row. In the dialog, choice 0 opens the call and choice 1 deletes
        // it.
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Profilecustom opened = next(list, Profilecustom.class);
        assertFalse(Listviewimage.fromlist);
        assertEquals("Dave", text(opened, R.id.name));
        assertEquals("5553333", text(opened, R.id.pno));
        assertEquals("2", text(opened, R.id.delay));
        assertTrue(((CheckBox) opened.findViewById(R.id.vibcb)).isChecked());
        assertEquals(picture, Profilecustom.lpath);
        assertEquals(voice, Recordvoice.voicepath);
        assertEquals(16, ((ImageView) opened.findViewById(R.id.cimage)).getDrawable().getIntrinsicWidth());

        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Deleting removes the row, so 4 becomes 3, and the row's picture file is deleted with it.
        assertEquals(3, grid.getAdapter().getCount());
        assertFalse(new File(picture).exists());
    }

    @Test
    public void ringingCallIsAnsweredInTheChosenStyle() {
        Profilecustom call = setUpCall("Erin", "5554444", true);
        // The style is stored before Start, so Playringtone opens in style 2.
        call.getSharedPreferences("MyPref", 0).edit().putInt("pos1", 2).commit();
        // The shadow player fails on a data source with no registered info, as the silent case in
        // rejectStopsTheRingAndClosesTheScreen shows. Here the ringtone is given 30000 ms and the
        // clip 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Recordvoice.voicepath),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(call, R.id.start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Playringtone ring = next(call, Playringtone.class);
        assertTrue(ring.player.isPlaying());
        Vibrator vibrator = (Vibrator) ring.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration was chosen here, so the vibrator ran for 700 ms, against 0 in
        // rejectStopsTheRingAndClosesTheScreen, where it is off.
        assertEquals(700, shadowOf(vibrator).getMilliseconds());
        assertEquals(View.VISIBLE, ring.findViewById(R.id.answer2).getVisibility());
        assertEquals(View.VISIBLE, ring.findViewById(R.id.stop2).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.answer).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.stop1).getVisibility());

        // Answering releases the ringtone player, finishes the screen and starts Answercall.
        click(ring, R.id.answer2);
        assertNull(ring.player);
        assertTrue(ring.isFinishing());
        Intent answered = shadowOf(ring).getNextStartedActivity();
        assertEquals(Answercall.class.getName(), answered.getComponent().getClassName());
        // the timer reposts itself at once, so the looper is stepped one task at a time
        Answercall incall = Robolectric.buildActivity(Answercall.class, answered).create().start().resume().get();
        // One task is the first timer tick, which shows "00:00".
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("00:00", text(incall, R.id.time));
        assertEquals("Erin", text(incall, R.id.name));
        assertEquals("5554444", text(incall, R.id.pno));
        assertTrue(((BitmapDrawable) ((ImageView) incall.findViewById(R.id.cimage)).getDrawable()).getBitmap()
                .sameAs(Profilecustom.cropbitmap));
        assertTrue(incall.player.isPlaying());
        assertEquals(AudioManager.MODE_IN_CALL,
                ((AudioManager) incall.getSystemService(Context.AUDIO_SERVICE)).getMode());
        // Ending the call releases the clip player and finishes the screen.
        click(incall, R.id.endcall);
        assertNull(incall.player);
        assertTrue(incall.isFinishing());
    }

    @Test
    public void backFromTheCallStopsTheTimerAndRestoresTheAudioMode() {
        setUpCall("Gail", "5556666", false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Recordvoice.voicepath),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // No intent is given, so Answercall runs only on the static fields left by setUpCall.
        ActivityController<Answercall> controller = Robolectric.buildActivity(Answercall.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The loop runs at most 50 tasks. A timer still reposting itself would keep the looper
        // busy, so the idle assert fails instead of the test hanging.
        for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(AudioManager.MODE_NORMAL,
                ((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void rejectStopsTheRingAndClosesTheScreen() {
        Profilecustom call = setUpCall("Finn", "5555555", false);
        // with no ringtone the screen still opens, silent
        Playringtone silent = Robolectric.buildActivity(Playringtone.class).setup().get();
        assertNull(silent.player);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Playringtone ring = Robolectric.buildActivity(Playringtone.class).setup().get();
        // No style is stored in this test, so the default layout shows stop and hides stop2.
        assertEquals(View.VISIBLE, ring.findViewById(R.id.stop).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.stop2).getVisibility());
        Vibrator vibrator = (Vibrator) ring.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is off for this call, so the vibrator never ran.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        click(ring, R.id.stop);
        assertNull(ring.player);
        assertTrue(ring.isFinishing());
        // Rejecting a call starts no other screen.
        assertNull(shadowOf(ring).getNextStartedActivity());
        // leaving with Back releases the ring
        ActivityController<Playringtone> left = Robolectric.buildActivity(Playringtone.class).setup();
        MediaPlayer player = left.get().player;
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // END is the shadow player's state after release, which shows that leaving with Back and
        // destroying the screen released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void stopWithNothingRecordingOnlyTellsSo() {
        // The screen is built alone, with nothing recorded.
        Recordvoice rec = Robolectric.buildActivity(Recordvoice.class).setup().get();
        click(rec, R.id.stop);
        assertEquals("Nothing is recording", ShadowToast.getTextOfLatestToast());
        click(rec, R.id.next);
        // onCreate cleared the path and no recording was made, so going on carries no clip.
        assertNull(Recordvoice.voicepath);
        assertEquals(Profilecustom.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
    }
}
