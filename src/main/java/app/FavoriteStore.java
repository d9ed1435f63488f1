/*
 * The favourites: RecommendItems kept in an SQLite table, oldest first.
 */
package app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is one favourite, and id grows with every insert, so ordering by id lists them oldest
 * first.
 */
public class FavoriteStore extends SQLiteOpenHelper {
    private static final String TABLE = "favorite";
    /**
     * Index i here must name the column for fields[i] in insert, so both lists have to change
     * together.
     */
    private static final String[] COLUMNS = {"firstfenlei", "secondfenlei", "threefenlei", "tupian",
            "renshu", "shijian", "yinpin", "miaoshu"};

    public FavoriteStore(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY AUTOINCREMENT, firstfenlei TEXT,"
                + " secondfenlei TEXT, threefenlei TEXT, tupian TEXT, renshu TEXT, shijian TEXT,"
                + " yinpin TEXT, miaoshu TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }

    /**
     * True when an entry with the same title, audio and count is stored.
     */
    public boolean exists(String threefenlei, String yinpin, String renshu) {
        // The three values are bound as arguments, and the cursor is closed when the block ends.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM favorite WHERE threefenlei = ? AND yinpin = ? AND renshu = ?",
                new String[]{threefenlei, yinpin, renshu})) {
            // True as soon as one row matches; several equal rows give the same answer.
            return cursor.moveToFirst();
        }
    }

    /**
     * Adds a row even when an equal one is stored; exists is the separate check.
     */
    public void insert(RecommendItem item) {
        ContentValues values = new ContentValues();
        String[] fields = {item.getFirstfenlei(), item.getSecondfenlei(), item.getThreefenlei(),
                item.getTupian(), item.getRenshu(), item.getShijian(), item.getYinpin(), item.getMiaoshu()};
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        // The new row id, or -1 on failure, is not used.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<RecommendItem> getAll() {
        return read(getReadableDatabase().rawQuery("SELECT * FROM favorite ORDER BY id", null));
    }

    /**
     * At most count entries, skipping the first offset ones.
     */
    public List<RecommendItem> getPage(int offset, int count) {
        // count binds to LIMIT and offset to OFFSET; getPage(10, 10) gives the 11th to 20th rows
        // by id, and an offset past the end gives an empty list.
        return read(getReadableDatabase().rawQuery("SELECT * FROM favorite ORDER BY id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(offset)}));
    }

    /**
     * Deletes every entry with this title.
     */
    public void delete(String threefenlei) {
        // Matches on threefenlei alone, so rows that differ in other columns are removed too.
        getWritableDatabase().delete(TABLE, "threefenlei = ?", new String[]{threefenlei});
    }

    /**
     * Maps every remaining row to a RecommendItem and closes the cursor in finally, even if a read
     * throws.
     */
    private List<RecommendItem> read(Cursor cursor) {
        List<RecommendItem> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                RecommendItem item = new RecommendItem();
                // Columns are found by name, so the id column and the column order of SELECT *
                // don't matter.
                item.firstfenlei = cursor.getString(cursor.getColumnIndex("firstfenlei"));
                item.secondfenlei = cursor.getString(cursor.getColumnIndex("secondfenlei"));
                item.threefenlei = cursor.getString(cursor.getColumnIndex("threefenlei"));
                item.tupian = cursor.getString(cursor.getColumnIndex("tupian"));
                item.renshu = cursor.getString(cursor.getColumnIndex("renshu"));
                item.shijian = cursor.getString(cursor.getColumnIndex("shijian"));
                item.yinpin = cursor.getString(cursor.getColumnIndex("yinpin"));
                item.miaoshu = cursor.getString(cursor.getColumnIndex("miaoshu"));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
