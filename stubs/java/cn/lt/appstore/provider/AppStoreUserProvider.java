/*
 * Stand-in for the app store's account provider (another app, authority cn.lt.appstore.provider.user,
 * path /item), which the SDK's AutoLoginTipDialog reads to offer the account signed in there.
 * Not declared in the manifest: a run or test registers it, e.g.
 * Robolectric.setupContentProvider(AppStoreUserProvider.class, AppStoreUserProvider.AUTHORITY),
 * after putting the account with addUser. Read-only; rows stay in memory.
 */
package cn.lt.appstore.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppStoreUserProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.lt.appstore.provider.user";
    private static final String[] COLUMNS = {"_id", "USER_ID", "MOBILE", "EMAIL", "TOKEN", "AVATAR", "NICk_NAME"};
    private static final List<Object[]> ROWS = new ArrayList<>();

    public static synchronized void addUser(String userId, String mobile, String email, String token, String nickname) {
        ROWS.add(new Object[]{ROWS.size() + 1, userId, mobile, email, token, "", nickname});
    }

    public static synchronized void clear() {
        ROWS.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers every query on /item with all rows, newest first; the requested columns are all there are. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        synchronized (AppStoreUserProvider.class) {
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                cursor.addRow(ROWS.get(i));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
