package com.ralsavel.sdk.view.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralsavel.sdk.model.UserInfo;

import java.util.LinkedList;

/**
 * Reads stored user records from another app's content provider.
 */
public class UserInfoProvider {

    private ContentResolver resolver = null;
    public static final Uri CONTENT_URI = Uri.parse("content://cn.lt.appstore.provider.user/item");

    public UserInfoProvider(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 获取所有用户信息
     */
    public LinkedList<UserInfo> getUserInfos(){
        LinkedList<UserInfo> infos = new LinkedList<UserInfo>();
        String Columns[] = new String[] { "_id", "USER_ID", "MOBILE",
                "EMAIL", "TOKEN",
                "AVATAR", "NICk_NAME" };
        // The provider receives the sort text exactly as written here.
        Cursor cursor = resolver.query(CONTENT_URI, Columns, null, null,
                "_id des");
        // A null cursor or one with no rows gives an empty list; the cursor is closed only when it
        // had rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserInfo info = new UserInfo();
                // The USER_ID column goes into id; the _id column is requested but never read.
                info.id = cursor.getString(cursor
                        .getColumnIndex("USER_ID"));
                info.mobile = cursor.getString(cursor
                        .getColumnIndex("MOBILE"));
                info.email = cursor.getString(cursor
                        .getColumnIndex("EMAIL"));
                info.token = cursor.getString(cursor
                        .getColumnIndex("TOKEN"));
                info.avatar = cursor.getString(cursor
                        .getColumnIndex("AVATAR"));
                info.nickname = cursor.getString(cursor
                        .getColumnIndex("NICk_NAME"));
                infos.add(info);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return infos;
    }
}
