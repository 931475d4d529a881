// Plain stand-in for the app market, another program: its content provider (authority "oaps_mk") that the market
// download SDK (app.dispatch, app.download) asks. It answers every query with the code in `code` (1: done) and keeps
// every request it was sent in `requests`.
package localmarket;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketProvider extends ContentProvider {
    public static volatile int code = 1;
    public static final List<Uri> requests = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        requests.add(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{"code", "msg"});
        cursor.addRow(new Object[]{code, "ok"});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        requests.add(uri);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
