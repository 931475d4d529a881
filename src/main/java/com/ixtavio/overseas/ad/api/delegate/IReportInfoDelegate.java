package com.ixtavio.overseas.ad.api.delegate;

import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.ReportEvent;

import java.util.List;
import java.util.Map;

/**
 * 上报信息代理接口
 * 负责生成和处理广告相关的上报数据信息
 */
public interface IReportInfoDelegate {

    /**
     * 从广告实体集合中获取广告信息字符串
     *
     * @param type 上报事件类型
     * @param multipleAd 多重广告集合
     * @return 广告信息字符串
     */
    String getAdInfo(ReportEvent type, List<? extends IAdEntity> multipleAd);

    /**
     * 从单个基础广告对象中获取广告信息字符串
     *
     * @param type 上报事件类型
     * @param baseAd 基础广告对象
     * @return 广告信息字符串
     */
    String getAdInfo(ReportEvent type, IBaseAd baseAd);

    /**
     * 获取可扩展的上报数据信息
     *
     * @param map 事件数据映射，包含扩展信息
     * @return 格式化的数据信息字符串
     */
    String getItemInfo(Map<String, String> map);

}
