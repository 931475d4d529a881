package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData;

import java.util.HashMap;
import java.util.Map;

/**
 * One answer of the ad server: its id and the ads of each placement, keyed by placement id.
 */
public class MixAdData implements IMixAdData {

    private String id;
    private Map<String, AdPosData> posMap = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Map<String, AdPosData> getPosMap() {
        return posMap;
    }

    public void setPosMap(Map<String, AdPosData> posMap) {
        this.posMap = posMap;
    }

    @Override
    public AdPosData getPosData(String placementId) {
        return posMap == null ? null : posMap.get(placementId);
    }
}
