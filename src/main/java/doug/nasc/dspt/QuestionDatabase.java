/*
 * Builds the questions table once from the asset file and reads it back as Question arrays.
 * Android calls onCreate only when questions.db does not exist yet, so the asset is read during
 * the first getReadableDatabase call, which openDatabase makes. getQuestions uses the database
 * field that openDatabase sets, so openDatabase must be called first. The column order in COLUMNS
 * is shared by the insert loop and by the cursor indexes in getQuestions.
 */
package doug.nasc.dspt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The question bank. The database is filled on its first creation from assets/questions.txt, one
 * question a line: category|text|A|B|C|D|E|answer.
 */
public class QuestionDatabase extends SQLiteOpenHelper {
	/**
	 * Topics in the menu's order: type 1 is acentuacao, type 10 is sintaxe.
	 */
	static final String[] TOPICS = {"acentuacao", "coesao", "concordancia", "fonologia", "morfologia",
			"ortografia", "pontuacao", "regencia", "semantica", "sintaxe"};
	/**
	 * This order matches the fields of an asset line and the cursor indexes 0 to 7 read in
	 * getQuestions. id is left out, so SQLite assigns it in insertion order, and that gives the
	 * "id" ordering of the asset.
	 */
	static final String[] COLUMNS = {"category", "text", "optionA", "optionB", "optionC", "optionD", "optionE", "answer"};
	Context context;
	SQLiteDatabase database;

	public QuestionDatabase(Context context) {
		super(context, "questions.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE questions (id INTEGER PRIMARY KEY, category TEXT, text TEXT, optionA TEXT,"
				+ " optionB TEXT, optionC TEXT, optionD TEXT, optionE TEXT, answer TEXT)");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("questions.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps trailing empty strings, so a line with an empty option E
				// still gives eight fields. A line with fewer than eight fields throws
				// ArrayIndexOutOfBoundsException, which this catch does not take.
				String[] fields = line.split("\\|", -1);
				ContentValues values = new ContentValues();
				for (int i = 0; i < COLUMNS.length; i++)
					values.put(COLUMNS[i], fields[i]);
				db.insert("questions", null, values);
			}
		} catch (IOException e) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so a failure here commits no
			// partial table and leaves the version unset.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		database = getReadableDatabase();
	}

	/**
	 * 0 gives every question, 1 to 10 the questions of one topic, 11 ten questions of all topics in
	 * random order.
	 */
	public Question[] getQuestions(int type) {
		// Type 11 orders by RANDOM() with LIMIT 10, so each call may draw another set. Types 1 to
		// 10 pick TOPICS[type - 1], e.g. type 3 gives concordancia. Any other type indexes TOPICS
		// out of range.
		Cursor cursor = type == 0 ? database.query("questions", COLUMNS, null, null, null, null, "id")
				: type == 11 ? database.query("questions", COLUMNS, null, null, null, null, "RANDOM()", "10")
				: database.query("questions", COLUMNS, "category = ?", new String[]{TOPICS[type - 1]}, null, null, "id");
		// The array is sized from the row count, so the loop fills every slot. A topic with no
		// rows gives an empty array.
		Question[] questions = new Question[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			Question question = questions[i] = new Question();
			question.category = cursor.getString(0);
			question.text = cursor.getString(1);
			question.optionA = cursor.getString(2);
			question.optionB = cursor.getString(3);
			question.optionC = cursor.getString(4);
			question.optionD = cursor.getString(5);
			question.optionE = cursor.getString(6);
			question.answer = cursor.getString(7);
		}
		cursor.close();
		return questions;
	}
}
