/*
 * Carries one placement's share of an ad server answer: a template id, int codes for position type
 * and style, a list of rank strings and the placement's ads, each read and replaced through its
 * own getter and setter.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads the ad server gave one placement, with the placement's template and style.
 */
public class AdPosData {

    private String templateId;
    private int posType;
    private int posStyle;
    /**
     * Has no default, so it stays null until set.
     */
    private List<String> rankDataList;
    /**
     * Starts as an empty list, so getAds is not null unless setAds is given null.
     */
    private List<AdData> ads = new ArrayList<>();

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public int getPosStyle() {
        return posStyle;
    }

    public void setPosStyle(int posStyle) {
        this.posStyle = posStyle;
    }

    public List<String> getRankDataList() {
        return rankDataList;
    }

    public void setRankDataList(List<String> rankDataList) {
        this.rankDataList = rankDataList;
    }

    public List<AdData> getAds() {
        return ads;
    }

    public void setAds(List<AdData> ads) {
        this.ads = ads;
    }
}
