/*
 * Mirrors R's layout, id, color and drawable groups, so code writes MixResources.id.ad_container
 * as it would with R. Private constructors block instances. Each nested class reads its R values
 * when first used. The fields are non-final, so they are not compile-time constants: they are read
 * at run time and cannot serve as switch case labels.
 */
package com.ixtavio.overseas.ad.biz.mix;

/**
 * The own-ad resources the app-open views and the icon template use, copied from the generated R
 * when this class loads.
 */
public final class MixResources {

    private MixResources() {
    }

    public final static class layout {
        private layout() {
        }

        public static int templatead_iconads_mix = R.layout.templatead_iconads_mix;
    }

    public final static class id {
        private id() {
        }

        public static int ad_container = R.id.ad_container;
        public static int ad_cta_btn = R.id.ad_cta_btn;
        public static int ad_cta_cardview = R.id.ad_cta_cardview;
        public static int ad_ll = R.id.ad_ll;
        public static int ad_logo_text = R.id.ad_logo_text;
        public static int ad_media_view = R.id.ad_media_view;
        public static int icon_ad_card = R.id.icon_ad_card;
        public static int icon_ad_title = R.id.icon_ad_title;
        public static int iv_ad_download = R.id.iv_ad_download;
    }

    public final static class color {
        private color() {
        }

        public static int ad_background_color = R.color.ad_background_color;
        public static int ad_header_text_color = R.color.ad_header_text_color;
    }

    public final static class drawable {
        private drawable() {
        }

        public static int ad_bg_media_fail = R.drawable.ad_bg_media_fail;
    }
}
