/*
 * Callback contract that delivers a request's parameter map together with its result cursor.
 */
package app.db.callback;

import android.database.Cursor;

import java.util.Map;

public interface CursorCallback {

    void onData(Map requestParams, Cursor cursor);

}
