/*
 * Turns the raw cursor callback into a parsed response. The cursor becomes a map, ResultBuilder
 * reads its code and data bytes from that map, and the subclass receives them through onParsed.
 */
package app.db.callback;

import android.database.Cursor;

import java.util.Map;

import app.dispatch.ProviderHelper;
import app.request.ResultBuilder;

public abstract class ResponseCallback implements CursorCallback {

    @Override
    public void onData(Map requestParams, Cursor cursor) {
        ParsedResponse parsed = new ParsedResponse();
        Map parsedData = ProviderHelper.cursorToMap(cursor);
        parsed.code = ResultBuilder.of(parsedData).getCode();
        parsed.data = ResultBuilder.of(parsedData).getData();
        onParsed(parsed);
    }

    public abstract void onParsed(ParsedResponse data);

    public static class ParsedResponse {
        int code;
        byte[] data;
    }
}
