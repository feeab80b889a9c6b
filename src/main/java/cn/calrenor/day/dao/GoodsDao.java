/*
 * Keeps the goods list in a SQLite table keyed by goods id. saveAll writes the rows, and
 * findBySource reads them back, either all of them or those of one source, ordered by goods id.
 * Each call opens its own Helper and closes it when done, so no database handle is kept between
 * calls.
 */
package cn.calrenor.day.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.calrenor.day.api.SourceConstants;
import cn.calrenor.day.entity.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods list cached on the device (GoodsService): table "goods" of the database "goods.db",
 * one row per goods id.
 */
public class GoodsDao {
    /**
     * The application context, so the DAO never holds an activity.
     */
    private final Context context;

    public GoodsDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stores the goods; a goods id stored before is replaced. */
    public void saveAll(List<Goods> goodsList) {
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Each row is inserted on its own, with no transaction around the loop: a failure
            // partway leaves the rows before it stored. An empty list writes nothing.
            for (Goods goods : goodsList) {
                ContentValues values = new ContentValues();
                values.put("goodsId", goods.getGoodsId());
                values.put("code", goods.getCode());
                values.put("sourceCode", goods.getSourceCode());
                values.put("name", goods.getName());
                values.put("customCode", goods.getCustomCode());
                values.put("source", goods.getSource());
                // goodsId is the primary key, so CONFLICT_REPLACE turns a repeated id into a
                // replacement of the whole row.
                db.insertWithOnConflict("goods", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            helper.close();
        }
    }

    /** The goods of a source (SourceConstants.ALL: of every source), by goods id. */
    public List<Goods> findBySource(String source) {
        List<Goods> result = new ArrayList<Goods>();
        // source must not be null. Only the ALL check trims and ignores case: " All " reads every
        // row, but "TJ " with a space matches no row, because the filter compares the untrimmed
        // text exactly.
        boolean all = SourceConstants.ALL.equalsIgnoreCase(source.trim());
        Helper helper = new Helper(context);
        try {
            // A null selection with null args reads the whole table; the order by goodsId holds in
            // both cases.
            Cursor cursor = helper.getReadableDatabase().query("goods", null, all ? null : "source = ?",
                    all ? null : new String[] {source}, null, null, "goodsId");
            while (cursor.moveToNext()) {
                Goods goods = new Goods();
                goods.setGoodsId(cursor.getInt(cursor.getColumnIndex("goodsId")));
                goods.setCode(cursor.getString(cursor.getColumnIndex("code")));
                goods.setSourceCode(cursor.getString(cursor.getColumnIndex("sourceCode")));
                goods.setName(cursor.getString(cursor.getColumnIndex("name")));
                goods.setCustomCode(cursor.getString(cursor.getColumnIndex("customCode")));
                goods.setSource(cursor.getString(cursor.getColumnIndex("source")));
                result.add(goods);
            }
            cursor.close();
        } finally {
            helper.close();
        }
        return result;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so raising the version leaves the existing table
            // as it is.
            super(context, "goods.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE goods (goodsId INTEGER PRIMARY KEY, code TEXT, sourceCode TEXT,"
                    + " name TEXT, customCode TEXT, source TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
