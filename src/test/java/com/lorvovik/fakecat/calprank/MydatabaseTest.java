/*
 * Robolectric tests of Mydatabase: the presets a new database holds, the three callrecord queries
 * filtered by call_type and impcall, and updating and deleting rows. The counts assume each test
 * starts from a database holding only its three presets.
 */
package com.lorvovik.fakecat.calprank;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MydatabaseTest {
    private final Mydatabase db = new Mydatabase(RuntimeEnvironment.getApplication(), "FakeCaller", null, 1);

    @Test
    public void newDatabaseHoldsThePresetCallsOfThemes() {
        // One insert plus the three presets gives 4 rows from select().
        db.insert("Zed", "5559999", "", "5", null, "n");
        assertEquals(4, db.select().getCount());
        Cursor presets = db.selectPreset();
        assertEquals(3, presets.getCount());
        presets.moveToPosition(1);
        assertEquals("Boss", presets.getString(1));
        assertEquals("5550102", presets.getString(2));
        assertEquals("", presets.getString(3));
        assertEquals("/sdcard/FakeCaller/Audio/boss.3gp", presets.getString(5));
        assertEquals("y", presets.getString(6));
        presets.moveToPosition(0);
        // In preset 0, column 5 holds "n".
        assertEquals("n", presets.getString(5));
    }

    @Test
    public void callRecordQueriesReturnOnlyTheMatchingRows() {
        // Each pair is {call_type, impcall}. call_type 1 appears twice and 2 three times, and
        // impcall 1 appears twice, which gives the expected counts 2, 3 and 2.
        int[][] calls = {{1, 0}, {2, 1}, {2, 0}, {1, 1}, {2, 0}};
        for (int[] call : calls) {
            ContentValues row = new ContentValues();
            row.put("call_type", call[0]);
            row.put("impcall", call[1]);
            // Rows go straight into the callrecord table through the writable database, not
            // through Mydatabase's insert.
            db.getWritableDatabase().insert("callrecord", null, row);
        }
        assertColumnIs(db.selectOutgoingCalls(), "call_type", 1, 2);
        assertColumnIs(db.selectIncomingCalls(), "call_type", 2, 3);
        assertColumnIs(db.selectImportantCalls(), "impcall", 1, 2);
    }

    private static void assertColumnIs(Cursor rows, String column, int value, int count) {
        // The row count is checked first, and then every row must hold the value, so one matching
        // row among extra rows still fails.
        assertEquals(count, rows.getCount());
        while (rows.moveToNext()) assertEquals(value, rows.getInt(rows.getColumnIndex(column)));
    }

    @Test
    public void recordsAreUpdatedAndDeleted() {
        db.open();
        db.insert("Zed", "5559999", "", "5", null, "n");
        Cursor rows = db.select();
        rows.moveToFirst();
        // Column 0 of the first row is the id of the row just inserted.
        String id = rows.getString(0);
        db.updateCallrecord(id);
        rows = db.select();
        rows.moveToFirst();
        // After updateCallrecord(id), column 2 of that row reads "1".
        assertEquals("1", rows.getString(2));
        db.deleteoneRecord(id);
        // Deleting one row takes the count from 4 to 3, and deleteAllRecord then removes the
        // presets too, leaving 0.
        assertEquals(3, db.select().getCount());
        db.deleteAllRecord();
        assertEquals(0, db.select().getCount());
        db.close();
    }
}
