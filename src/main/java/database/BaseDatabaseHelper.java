package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. On first use it creates the table License with the columns
 * Lesson1..Lesson10 and its one row, every lesson locked (0).
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {

	/** File name of the database. */
	public static final String DATABASE_NAME = "mysticmindreader.db";

	/** Version of the schema. */
	public static final int DATABASE_VERSION = 1;

	/** Mode a subclass may set for its own use; this helper does not read it. */
	public int mode;

	/**
	 * A null cursor factory means default cursors. The file is created or opened only on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public BaseDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. The insert below adds the table's
		// only row, with all ten lessons at 0.
		db.execSQL("CREATE TABLE License (Lesson1 INTEGER, Lesson2 INTEGER, Lesson3 INTEGER, Lesson4 INTEGER,"
				+ " Lesson5 INTEGER, Lesson6 INTEGER, Lesson7 INTEGER, Lesson8 INTEGER, Lesson9 INTEGER, Lesson10 INTEGER)");
		db.execSQL("INSERT INTO License (Lesson1, Lesson2, Lesson3, Lesson4, Lesson5, Lesson6, Lesson7, Lesson8,"
				+ " Lesson9, Lesson10) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
