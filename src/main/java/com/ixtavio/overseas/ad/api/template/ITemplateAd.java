package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.View;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;

/**
 * Ad rendered from a template. Callers build its view with buildTemplateView and refresh it with
 * refreshTemplateView, each optionally taking TemplateAdViewAttributes. It also exposes the ad's
 * identifiers, app info, URL, eCPM and position details. A listener and a mix-ad action delegate
 * can be attached, and destroy ends its use.
 */
public interface ITemplateAd {
  int getUiType();

  void refreshTemplateView(Context context);

  void refreshTemplateView(Context context, TemplateAdViewAttributes attributes);

  boolean isAdValid();

  AppInfo getAppInfo();

  String getPosId();

  String getAdId();

  String getPkg();

  String getAdUrl();

  String getChainId();

  String getTraceId();

  String getPlacementId();

  @Deprecated
  String getReqId();
  String getMediaReqId();

  @Deprecated
  String getCustomReqId();

  int getChannel();

  @Deprecated
  int getCreative();
  long getEcpm();

  int getPosType();

  int getPosStyle();
  String getAdReqId();

  View buildTemplateView(Context context);

  View buildTemplateView(Context context, TemplateAdViewAttributes attributes);

  void destroy();

  void setAdListener(IAdListener listener);

  void setMixAdActionTemplateDelegate(IMixAdActionTemplateDelegate delegate);

  @Deprecated
  void switchUiMode(boolean isDarkModel);
}
