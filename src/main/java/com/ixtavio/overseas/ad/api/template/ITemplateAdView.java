package com.ixtavio.overseas.ad.api.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

/**
 * The views of one template layout, looked up by a template view factory. A view the layout
 * lacks is null.
 */
public interface ITemplateAdView {
    ViewGroup getAdRootView();

    CardView getCallToActionCardView();

    DownloadProgressButton getCallToActionView();

    TextView getHeadlineView();

    TextView getAdDescView();

    TextView getAdLogoView();

    TextView getAdvertiserView();

    ImageView getCloseView();

    TextView getDomainView();

    ViewGroup getMediaView();

    TextView getMoreBtnView();

    TextView getSponsoredView();

    ViewGroup getAdChoicesView();

    /**
     * The gradient layers over the top and bottom of the media; a layout without them has none.
     */
    default View getMaskLayerTopView() {
        return null;
    }

    default View getMaskLayerBottomView() {
        return null;
    }
}
