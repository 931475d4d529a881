/*
 * Builds request parameter maps for the market's download provider. Each builder sets scheme, host
 * and a path chosen from the config's protocol flag through ContentParams, then the timeout,
 * identity keys and extras through RequestParams. Also turns provider reply rows into DownloadInfo
 * objects keyed by package name, and wraps callbacks so the shared DownloadDataManager sees every
 * response.
 */
package app.dispatch;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.db.callback.CursorCallback;
import app.db.callback.ResponseCallback;
import app.download.DownloadConfig;
import app.download.DownloadDataManager;
import app.download.DownloadInfo;
import app.download.DownloadRequest;
import app.params.DownloadInfoParams;
import app.params.RequestParams;
import app.request.CommonParams;

public abstract class RequestFactory {

	public static Map buildRequest(String target, int timeout, String extra, DownloadConfig config) {
		// The extra argument fills the callerThirdId slot and so is stored by setExtra; no request
		// id or track id is set.
		return buildFullRequest(target, null, timeout, extra, null, config);
	}

	public static Map buildSimpleRequest(String target, int timeout, DownloadConfig config) {
		return buildFullRequest(target, null, timeout, null, null, config);
	}

	public static Map buildFullRequest(String target, String extraData, int cacheEnabled, String callerThirdId, String trackId, DownloadConfig config) {

		HashMap hashMap = new HashMap();
		ContentParams of = ContentParams.from(hashMap);
		of.setScheme("oaps");
		of.setHost("mk");
		// The /dl/x path is used only for a non-null config that is not on the new protocol; a
		// null config gets /dl/v2.
		of.setPath(config != null && !config.isNewProtocol() ? "/dl/x" : "/dl/v2");
		RequestParams create = RequestParams.create(hashMap);
		// The int parameter named cacheEnabled is stored as the timeout.
		create.setTimeout(cacheEnabled);

		if (!TextUtils.isEmpty(extraData)) {
			create.setRequestId(extraData);
		}

		String appKey = config == null ? null : config.getAppKey();
		String appSecret_ = config == null ? null : config.getAppSecret();
		String channel = config == null ? null : config.getChannel();

		// The config's app key becomes the secondary key and its secret the primary key; empty
		// values add nothing.
		if (!TextUtils.isEmpty(appKey)) {
			create.setSecondaryKey(appKey);
		}

		if (!TextUtils.isEmpty(appSecret_)) {
			create.setPrimaryKey(appSecret_);
		}
		if (!TextUtils.isEmpty(channel)) {
			create.setChannel(channel);
		}

		create.setTarget(target);
		if (!TextUtils.isEmpty(callerThirdId)) {
			create.setExtra(callerThirdId);
		}
		if (!TextUtils.isEmpty(trackId)) {
			create.setExtraTwo(trackId);
		}

		return hashMap;
	}

	protected static Map buildLegacyRequest(String extraData, boolean extraData2, int callerThirdId, String trackId, String gameCard, boolean fromPredown) {

		HashMap hashMap = new HashMap();
		ContentParams of = ContentParams.from(hashMap);
		of.setScheme("oaps");
		of.setHost("mk");
		of.setPath(fromPredown ? "/dl/v2" : "/dl/x");
		RequestParams create = RequestParams.create(hashMap);
		// Legacy requests use a fixed timeout of 5. Request id, auto play and max count are set
		// only on the /dl/v2 path, and both keys are set even when null.
		create.setTimeout(5);

		if (fromPredown) {
			if (!TextUtils.isEmpty(extraData)) {
				create.setRequestId(extraData);
			}
			create.setAutoPlay(extraData2);
			create.setMaxCount(callerThirdId);
		}

		create.setSecondaryKey(trackId);
		create.setPrimaryKey(gameCard);
		return hashMap;
	}

	public static Map parseList(List paramList) {
		// A null or empty list yields null, not an empty map; when package names repeat, the last
		// task wins.
		if (paramList != null && !paramList.isEmpty()) {
			Map hashMap = new HashMap();
			Iterator iterator = paramList.iterator();
			while (iterator.hasNext()) {
				DownloadInfo task = parseTask((Map) iterator.next());
				if (task != null) {
					hashMap.put(task.getPkgName(), task);
				}
			}
			return hashMap;
		}
		return null;
	}

	public static Map buildFromConfig(DownloadConfig config) {
		if (config == null) {
			return null;
		}
		// Passes config fields by position: cache flag to auto play, type to max count, app key
		// and secret to the secondary and primary keys, and the new-protocol flag to fromPredown.
		return buildLegacyRequest(config.getExtraData(), config.isCacheEnabled(), config.getType(), config.getAppKey(), config.getAppSecret(), config.isNewProtocol());
	}

	public static Map applyConfig(DownloadRequest request, DownloadConfig config) {
		// Edits the request's own map in place and returns that same map.
		Map paramMap = request.getParams();
		ContentParams of = ContentParams.from(paramMap);
		of.setScheme("oaps");
		of.setHost("mk");
		of.setPath(config != null && !config.isNewProtocol() ? "/dl/x" : "/dl/v2");

		CommonParams of2 = RequestParams.create(paramMap);
		String appKey = config == null ? null : config.getAppKey();
		String appSecret = config == null ? null : config.getAppSecret();
		String channel = config == null ? null : config.getChannel();
		if (!TextUtils.isEmpty(appKey)) {
			of2.setSecondaryKey(appKey);
		}
		if (!TextUtils.isEmpty(appSecret)) {
			of2.setPrimaryKey(appSecret);
		}
		if (!TextUtils.isEmpty(channel)) {
			of2.setChannel(channel);
		}

		return paramMap;
	}

	public static ResponseCallback createCallback(Context context, CursorCallback callback) {
		// Every callback built here reports to the manager from DownloadDataManager.getInstance
		// before the caller's callback.
		return new ForwardingCallback(DownloadDataManager.getInstance(context), callback);
	}

	protected static DownloadInfo parseTask(Map paramMap) {
		DownloadInfoParams of = DownloadInfoParams.of(paramMap);
		String pkgName = of.getPkgName();
		int status = of.getStatus();
		long totalLength = of.getTotalLength();
		float percent = of.getPercent();
		long speed = of.getSpeed();
		int errorCode = of.getErrorCode();
		DownloadInfo task = new DownloadInfo(pkgName, status, percent, totalLength, speed, errorCode);
		// A task without a package name is rejected, because parseList keys its map by that name.
		if (isValidTask(task)) {
			return task;
		}
		return null;
	}

	protected static boolean isValidTask(DownloadInfo task) {
		if (task == null) {
			return false;
		}
		return !TextUtils.isEmpty(task.getPkgName());
	}
}
