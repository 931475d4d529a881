package com.ixtavio.overseas.ad.api;

import android.content.Context;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.entity.StandardData;

/**
 * 标准接入广告
 */
public interface IStandardAd {

    /**
     * 广告数据
     */
    public StandardData getStandardData();

    /**
     * 展示上报
     * 广告展示后调用
     *
     */
    public void doReportForAdImpression();

    /**
     * 点击上报
     * @param context Context
     * @param view 点击区域
     * @param isActionAreaTap 用户点击是否在广告区域内
     * @param listener IMixAdActionTemplateDelegate
     */
    public void doAdClickedAndReport(Context context, ActionArea view, boolean isActionAreaTap, IMixAdActionTemplateDelegate listener);

    /**
     * 点击上报
     * @param view ActionArea
     * @param eventType EventType
     * @param jumpResult JumpResult
     * @param clickResultType ClickResultType
     */
    public void doReportForAdClicked(ActionArea view, EventEnums.EventType eventType, EventEnums.JumpResult jumpResult, EventEnums.ClickResultType clickResultType);
}
