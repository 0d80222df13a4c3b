/*
 * Reads and writes per-lesson unlock flags kept in columns Lesson1 to Lesson10 of a License table,
 * through the SQLite helper it extends. setLesson writes 1 or 0 into one column of every row.
 * isLessonUnlocked reads that column back and turns the last row's value into a Boolean. Both
 * methods open the database through getWritableDatabase(), park it in the static database field
 * and close it before returning, so that field holds a usable handle only while one of these
 * methods runs.
 */
package app.billing2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririlin.MysticMindReader.SplashScreen;

import database.BaseDatabaseHelper;

public final class LicenseDatabase extends BaseDatabaseHelper {
    /**
     * Shared by all instances and overwritten by every call; after either method returns it still
     * refers to the closed handle.
     */
    public static SQLiteDatabase database;

    public LicenseDatabase(Context context) {
        super(context);
        mode = 1;
    }

    /**
     * Sets column Lesson<i> to 1 when bool is TRUE and to 0 otherwise; i must be 1 through 10 to
     * pick a column, and bool must be non-null since it is unboxed. The UPDATE has no WHERE
     * clause, so every row of License gets the value, e.g. setLesson(4, TRUE) runs UPDATE License
     * SET Lesson4=1.
     */
    public final void setLesson(int i, Boolean bool) {
        database = getWritableDatabase();
        String str = null;
        switch (i) {
            case 1:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson1=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson1=0";
                    break;
                }
            case 2:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson2=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson2=0";
                    break;
                }
            case 3:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson3=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson3=0";
                    break;
                }
            case 4:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson4=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson4=0";
                    break;
                }
            case 5:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson5=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson5=0";
                    break;
                }
            case 6:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson6=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson6=0";
                    break;
                }
            case 7:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson7=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson7=0";
                    break;
                }
            case 8:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson8=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson8=0";
                    break;
                }
            case 9:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson9=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson9=0";
                    break;
                }
            case 10:
                if (bool.booleanValue()) {
                    str = "UPDATE License SET Lesson10=1";
                    break;
                } else {
                    str = "UPDATE License SET Lesson10=0";
                    break;
                }
        }
        // Uses the handle stored just above; the statement runs once and the number of rows it
        // changes is not checked.
        SQLiteDatabase db = database;
        db.execSQL(str);
        if (SplashScreen.debugMode) {
            System.out.println("Your Quer is :: " + str);
        }
        // Closed after each write, so the next call opens the database again through
        // getWritableDatabase().
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Returns TRUE when column Lesson<i> of the last row read holds any nonzero value, and FALSE
     * when it holds 0; i must be 1 through 10. For example, Lesson3 values 0 then 1, in that row
     * order, give TRUE, since only the final row survives the loop.
     */
    public final Boolean isLessonUnlocked(int i) {
        // Starts as a fresh record so that an empty table still yields a result; with no rows, the
        // answer comes from this record's field as constructed.
        CounterRecord counterRecord = new CounterRecord();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        database = writableDatabase;
        Cursor cursor = null;
        switch (i) {
            case 1:
                cursor = writableDatabase.rawQuery("select Lesson1 from License", null);
                break;
            case 2:
                cursor = writableDatabase.rawQuery("select Lesson2 from License", null);
                break;
            case 3:
                cursor = writableDatabase.rawQuery("select Lesson3 from License", null);
                break;
            case 4:
                cursor = writableDatabase.rawQuery("select Lesson4 from License", null);
                break;
            case 5:
                cursor = writableDatabase.rawQuery("select Lesson5 from License", null);
                break;
            case 6:
                cursor = writableDatabase.rawQuery("select Lesson6 from License", null);
                break;
            case 7:
                cursor = writableDatabase.rawQuery("select Lesson7 from License", null);
                break;
            case 8:
                cursor = writableDatabase.rawQuery("select Lesson8 from License", null);
                break;
            case 9:
                cursor = writableDatabase.rawQuery("select Lesson9 from License", null);
                break;
            case 10:
                cursor = writableDatabase.rawQuery("select Lesson10 from License", null);
                break;
        }
        // On an empty result moveToFirst() fails and isAfterLast() is true, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A new record per row means each pass drops the previous one; only the field matching
            // i is filled, and the others stay as constructed.
            CounterRecord rowRecord = new CounterRecord();
            switch (i) {
                case 1:
                    rowRecord.firstValue = cursor.getLong(0);
                    break;
                case 2:
                    rowRecord.secondValue = cursor.getLong(0);
                    break;
                case 3:
                    rowRecord.thirdValue = cursor.getLong(0);
                    break;
                case 4:
                    rowRecord.fourthValue = cursor.getLong(0);
                    break;
                case 5:
                    rowRecord.fifthValue = cursor.getLong(0);
                    break;
                case 6:
                    rowRecord.sixthValue = cursor.getLong(0);
                    break;
                case 7:
                    rowRecord.seventhValue = cursor.getLong(0);
                    break;
                case 8:
                    rowRecord.eighthValue = cursor.getLong(0);
                    break;
                case 9:
                    rowRecord.ninthValue = cursor.getLong(0);
                    break;
                case 10:
                    rowRecord.tenthValue = cursor.getLong(0);
                    break;
            }
            cursor.moveToNext();
            counterRecord = rowRecord;
        }
        // The cursor is closed before the database, and both are closed before the result is
        // computed.
        cursor.close();
        SQLiteDatabase db = database;
        if (db != null) {
            db.close();
        }
        // Picks the same field that the loop filled, so column and field stay paired by i.
        long value = 0;
        switch (i) {
            case 1:
                value = counterRecord.firstValue;
                break;
            case 2:
                value = counterRecord.secondValue;
                break;
            case 3:
                value = counterRecord.thirdValue;
                break;
            case 4:
                value = counterRecord.fourthValue;
                break;
            case 5:
                value = counterRecord.fifthValue;
                break;
            case 6:
                value = counterRecord.sixthValue;
                break;
            case 7:
                value = counterRecord.seventhValue;
                break;
            case 8:
                value = counterRecord.eighthValue;
                break;
            case 9:
                value = counterRecord.ninthValue;
                break;
            case 10:
                value = counterRecord.tenthValue;
                break;
        }
        // Only exactly 0 means locked; values such as 1, 2 or -1 all count as unlocked.
        if (value == 0) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
