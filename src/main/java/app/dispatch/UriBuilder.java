/*
 * Builds a content URI string from a parameter map. The scheme and host read through ContentParams
 * form the authority, and the nested parameters become the query. Most pairs are joined and passed
 * through ParamCrypto, while a few fixed keys are appended in plain text after them.
 */
package app.dispatch;

import android.content.Context;
import android.text.TextUtils;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class UriBuilder {

	public static String buildUri(Context context, Map paramsMap) {
		ContentParams downloadContentParams = ContentParams.from(paramsMap);
		if (TextUtils.isEmpty(downloadContentParams.getScheme()) || TextUtils.isEmpty(downloadContentParams.getHost()) || TextUtils.isEmpty(downloadContentParams.getPath())) {
			return "";
		}

		String authority = downloadContentParams.getScheme() + "_" + downloadContentParams.getHost();
		Map param = downloadContentParams.getParams();
		ContentParams downloadParams = ContentParams.from(param);
		downloadParams.setPath(downloadContentParams.getPath());
		addTimestamp(param);
		String uri = "content://" + authority + "/" + buildQuery(context, param);

		return uri;
	}

	/**
	 * A null object gives ""; otherwise the text is form-encoded as UTF-8, so a space becomes '+'.
	 */
	private static String urlEncode(Object object) {
		try {
			if (object != null) {
				return URLEncoder.encode(object.toString(), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static Map addTimestamp(Map param) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		ContentParams downloadParams = ContentParams.from(param);
		downloadParams.setTimestamp(timestamp);
		return param;
	}

	// builds the query part of the content URI
	private static String buildQuery(Context context, Map param) {
		// the no encryption parameter
		StringBuffer nonEncryption = new StringBuffer("");
		// the encryption parameter
		StringBuffer encryption = new StringBuffer("");
		// the params
		StringBuffer params = new StringBuffer("");
		// temporary variable, the value is the secret
		String secretValue = null;
		// Entries with null or empty values are skipped. Example: {secret: k, a: 1, tp: 2} gives
		// the encrypted part "secret=k&a=1" and the plain part "?tp=2", where pair order follows
		// the map's iteration order.
		if (param != null && param.size() > 0) {
			Set<Map.Entry> set = param.entrySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())) {
					if ("secret".equals(entry.getKey())) {
						secretValue = ((entry.getValue()) != null) ? entry.getValue().toString() : null;
					}
					// The keys enterId, sgtp, base_pkg, path and tp go to the plain part, and
					// every other key goes to the part that is encrypted.
					if (!"enterId".equals(entry.getKey()) && !"sgtp".equals(entry.getKey()) && !"base_pkg".equals(entry.getKey()) && !"path".equals(entry.getKey()) && !"tp".equals(entry.getKey())) {
						// the parameter to be encrypted
						if (!TextUtils.isEmpty(encryption) && encryption.charAt(encryption.length() - 1) != '?') {
							encryption.append("&");
						}
						encryption.append(entry.getKey() + "=" + urlEncode(entry.getValue().toString()));
					} else {
						if (TextUtils.isEmpty(nonEncryption)) {
							nonEncryption.append("?");
						} else {
							nonEncryption.append("&");
						}
						nonEncryption.append(entry.getKey() + "=" + urlEncode(entry.getValue().toString()));
					}
				}
			}

			if (!TextUtils.isEmpty(encryption)) {
				// The value of the "secret" entry found above is used as the key; that entry is
				// also included in the text being encrypted.
				String parameter = ParamCrypto.encryptParam(context, secretValue, encryption.toString());
				params.append(parameter);
				params.append(nonEncryption);
			}
		}

		return params.toString();
	}
}
