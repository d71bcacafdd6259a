/*
 * Stores users in one SQLite table and rebuilds them as User objects, resolving each stored access
 * id through the shared access list. Every read goes through one query helper that sorts by last
 * name, then first name. Each write opens and closes its own database handle. SQLite assigns the
 * id column on insert, so persist never writes the id a user carries.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.repositories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users kept in the app's SQLite database.
 */
public class UserRepository extends SQLiteOpenHelper {

    private static final String TABLE = "users";
    /**
     * The order matters: query reads the cursor by these positions, 0 to 5.
     */
    private static final String COLUMNS = "id, firstname, lastname, badge_id, access_id, photo_uri";

    private final Context context;

    UserRepository(Context context) {
        // Uses the application context, so the helper holds no activity; onUpgrade does nothing,
        // so raising the version alone leaves the old table unchanged.
        super(context.getApplicationContext(), "users.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only firstname and photo_uri may be null, which matches getName's fallback to the last
        // name and the null photo handling in query.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, firstname TEXT, lastname TEXT NOT NULL,"
                + " badge_id TEXT NOT NULL, access_id TEXT NOT NULL, photo_uri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public User get(String id) {
        // The id column is an INTEGER while the argument is text; SQLite applies numeric affinity
        // to the argument, so "5" matches row 5.
        List<User> users = query("id = ?", id);
        return users.isEmpty() ? null : users.get(0);
    }

    public List<User> all() {
        return query(null);
    }

    /**
     * Null when no user holds this badge under this access.
     */
    public User findByAccessIdAndBadgeId(String accessId, String badgeId) {
        List<User> users = query("access_id = ? AND badge_id = ?", accessId, badgeId);
        // The table has no unique constraint on these columns, so when several users share the
        // badge, the first one in name order is returned.
        return users.isEmpty() ? null : users.get(0);
    }

    public void persist(User user) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // values leaves out the id, so SQLite assigns the next one and the passed User keeps
            // its null id.
            db.insert(TABLE, null, values(user));
        }
    }

    public void update(User user) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Matches on the user's id, so only a user that was read back from the store gets
            // updated.
            db.update(TABLE, values(user), "id = ?", new String[] {user.getId()});
        }
    }

    public void delete(String id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "id = ?", new String[] {id});
        }
    }

    private static ContentValues values(User user) {
        ContentValues values = new ContentValues();
        values.put("firstname", user.getFirstname());
        values.put("lastname", user.getLastname());
        values.put("badge_id", user.getBadgeId());
        // Only the access id is stored; query maps it back to an Access through AccessRepository.
        values.put("access_id", user.getBadge().getAccess().getId());
        values.put("photo_uri", user.getPhotoUri() == null ? null : user.getPhotoUri().toString());
        return values;
    }

    /**
     * A null selection with no arguments returns every row.
     */
    private List<User> query(String selection, String... arguments) {
        List<User> users = new ArrayList<>();
        // An access id missing from the shipped list yields a User whose access is null.
        AccessRepository accesses = Repositories.access(context);
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, COLUMNS.split(", "), selection, arguments, null, null, "lastname, firstname")) {
            while (cursor.moveToNext()) {
                String photo = cursor.getString(5);
                users.add(User.create(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        accesses.get(cursor.getString(4)), photo == null ? null : Uri.parse(photo)));
            }
        }
        return users;
    }
}
