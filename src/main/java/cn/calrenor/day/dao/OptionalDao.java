/*
 * Stores one row per treaty and maps rows to Optional objects through Gson. save turns an Optional
 * into a JSON tree and copies each field into the column of the same name; the readers build a
 * JSON object per row and let Gson fill an Optional from it. Column names must therefore match
 * Optional's field names. Every call opens a fresh Helper and closes it, and reads come back
 * ordered by localId, which is the insertion order.
 */
package cn.calrenor.day.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.calrenor.day.entity.Optional;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The products' latest quotes on the device: table "optional" of the database "optional.db", one
 * row per treaty, its columns named as Optional's fields. The quote loads and the socket pushes
 * write here; the screens read here.
 */
public class OptionalDao {
    private static final String TABLE = "optional";

    private final Context context;

    public OptionalDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The product with this treaty (the code the screens pass around), or null. */
    public Optional findByTreaty(String treaty) {
        // treaty is UNIQUE in the table, so at most one row can match.
        List<Optional> found = query("treaty = ?", treaty);
        return found.isEmpty() ? null : found.get(0);
    }

    public Optional getOptionalByProductCode(String productCode) {
        List<Optional> found = query("productCode = ?", productCode);
        // productCode is not unique, so when several rows match, the one with the lowest localId
        // (the first stored) is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every product, in the order first stored. */
    public List<Optional> findAll() {
        return query(null);
    }

    /**
     * Stores the quote under its treaty: the fields it carries replace the stored ones, a new
     * treaty adds a row.
     */
    public void save(Optional optional) {
        ContentValues values = new ContentValues();
        // Gson leaves out null fields, so only the fields that are set reach values, and an update
        // keeps the stored text of the rest. The int field goodsid is always present, as 0 when it
        // was never set.
        JsonObject fields = new Gson().toJsonTree(optional).getAsJsonObject();
        // localId is always present because it is an int. Dropping it lets AUTOINCREMENT assign it
        // on insert and keeps an update from overwriting it.
        fields.remove("localId");
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            // Every field must be a primitive or a string, because getAsJsonPrimitive throws for
            // anything else. Numbers go in as longs to the INTEGER columns and strings to the TEXT
            // columns.
            JsonPrimitive value = field.getValue().getAsJsonPrimitive();
            if (value.isNumber()) {
                values.put(field.getKey(), value.getAsLong());
            } else {
                values.put(field.getKey(), value.getAsString());
            }
        }
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Updates by treaty first and inserts only when no row changed, so saving the same
            // treaty twice updates its one row.
            if (db.update(TABLE, values, "treaty = ?", new String[] {optional.getTreaty()}) == 0) {
                db.insert(TABLE, null, values);
            }
        } finally {
            helper.close();
        }
    }

    private List<Optional> query(String where, String... args) {
        List<Optional> result = new ArrayList<Optional>();
        Gson gson = new Gson();
        Helper helper = new Helper(context);
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "localId");
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // INTEGER values become JSON numbers and other non-null values become strings.
                    // NULL columns are skipped, so Gson leaves those fields at null or 0.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                    } else if (!cursor.isNull(i)) {
                        row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                result.add(gson.fromJson(row, Optional.class));
            }
            cursor.close();
        } finally {
            helper.close();
        }
        return result;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "optional.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // treaty UNIQUE supports the update-then-insert in save, and every column name mirrors
            // a field of Optional.
            db.execSQL("CREATE TABLE " + TABLE + " (localId INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " treaty TEXT UNIQUE, productCode TEXT, type TEXT, title TEXT, goodsid INTEGER,"
                    + " newest TEXT, opening TEXT, closed TEXT, highest TEXT, lowest TEXT, lastClear TEXT,"
                    + " add_time TEXT, baksourceStart TEXT, baksourceMiddle TEXT, baksourceEnd TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
