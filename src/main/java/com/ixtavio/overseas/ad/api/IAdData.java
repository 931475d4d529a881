package com.ixtavio.overseas.ad.api;

import java.util.List;

/**
 * An own ad record as the reporting, feedback and web parts read it.
 */
public interface IAdData extends IAdEntity {
    /**
     * Click tracking URLs.
     */
    List<String> getClk();

    String getStructuredVideoUrl();

    String simpleInfoToString();
}
