/*
 * A base class for native template ads whose view comes from an ITemplateAdView chosen by position
 * type and style. The two-argument buildTemplateView switches to the application context and
 * stores the caller's style attributes before delegating to getTemplateView. getTemplateView
 * creates the template view and its root container once, gives each child view to the subclass
 * through the abstract setters, and then applies every style attribute that is set. The template
 * view, the root container and the call-to-action views stay in fields and are reused on later
 * builds. animClickListener plays a short scale animation on the call-to-action card.
 */
package com.ixtavio.overseas.ad.api.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil;
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

public abstract class AbstractNativeTemplateAd extends AbstractTemplateAd {

    private static final String TAG = "AbstractNativeTemplateAd";
    /**
     * Fixed at construction; these pick the template layout in getTemplateView and appear in its
     * failure logs.
     */
    public final int posType;
    public final int posStyle;

    /**
     * Set only by the two-argument buildTemplateView; the one-argument overload leaves any earlier
     * value in place.
     */
    protected TemplateAdViewAttributes mTemplateAdViewAttributes;
    /**
     * Both this card and mDownloadButton are refreshed from the template view on every successful
     * getTemplateView call.
     */
    protected CardView callToActionCardView;
    protected DownloadProgressButton mDownloadButton;
    /**
     * Created on the first build by TemplateViewManager and reused afterwards, even if later
     * builds pass different attributes.
     */
    protected ITemplateAdView templateAdViewImpl;

    public AbstractNativeTemplateAd(Context context, int posType, int posStyle) {
        super(context);
        this.posType = posType;
        this.posStyle = posStyle;
    }

    @Override
    public int getPosType() {
        return posType;
    }

    @Override
    public int getPosStyle() {
        return posStyle;
    }

    /**
     * Builds with null attributes, without calling resetContext or touching
     * mTemplateAdViewAttributes or needCheckScreenLock. A null context makes getTemplateView throw
     * inside its try block and return null.
     */
    @Override
    public View buildTemplateView(Context context) {
        return getTemplateView(context, null);
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        // resetContext receives the application context instead of the caller's context; a null
        // context is passed on unchanged.
        if (context != null) {
            context = context.getApplicationContext();
        }
        resetContext(context);
        mTemplateAdViewAttributes = templateAdViewAttributes;
        // With null attributes, needCheckScreenLock keeps whatever value it had before.
        if (templateAdViewAttributes != null) {
            // scene 4: 锁屏场景
            this.needCheckScreenLock = templateAdViewAttributes.scene == 4;
        }
        return getTemplateView(context, templateAdViewAttributes);
    }

    protected abstract void setAdRootView(ViewGroup viewGroup);

    /**
     * May return null; the template's own root view then serves as the root container.
     */
    protected abstract ViewGroup generateAdViewRootContainer(Context context);

    /**
     * Returns the shared root container, or null when no template view can be made or any
     * Exception is thrown while building. Both failure paths log the position type and style.
     */
    private View getTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        String posId = getPosId();
        try {
            Context applicationContext = context.getApplicationContext();
            // Generated only while the field is null, so only the first set of attributes reaches
            // TemplateViewManager.
            if (templateAdViewImpl == null) {
                templateAdViewImpl = TemplateViewManager.generateTemplateView(applicationContext, posType, posStyle, templateAdViewAttributes);
            }
            // Also built only once. When the subclass supplies a wrapper, the template root is
            // added into it at full width with wrap-content height.
            if (templateAdViewRootContainer == null && templateAdViewImpl != null) {
                templateAdViewRootContainer = generateAdViewRootContainer(applicationContext);
                if (templateAdViewRootContainer == null) {
                    templateAdViewRootContainer = templateAdViewImpl.getAdRootView();
                } else {
                    templateAdViewRootContainer.addView(templateAdViewImpl.getAdRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // A null from TemplateViewManager ends the build here.
            if (templateAdViewRootContainer == null || templateAdViewImpl == null) {
                OverseasAdLoaderLogger.e(TAG, " getTemplateView ====>  return null!!!!   posType and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(posType, posStyle) + " templateAdViewAttributes:" + templateAdViewAttributes, posId);
                return null;
            }
            // Subclass setters run on every build, each with the latest child views from the
            // template.
            setAdRootView(templateAdViewRootContainer);
            callToActionCardView = templateAdViewImpl.getCallToActionCardView();
            mDownloadButton = templateAdViewImpl.getCallToActionView();
            setHeadlineView(templateAdViewImpl.getHeadlineView());
            // Call-to-action setup is isolated so that a Throwable there is logged and the
            // remaining views are still bound; close-view setup below is handled the same way.
            try {
                setCallToActionView(mDownloadButton, templateAdViewAttributes);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, e);
            }
            TextView adDescView = templateAdViewImpl.getAdDescView();
            setAdDescView(adDescView);
            setMoreBtnView(templateAdViewImpl.getMoreBtnView());
            setDomainView(templateAdViewImpl.getDomainView());
            setSponsoredView(templateAdViewImpl.getSponsoredView());
            TextView advertiserView = templateAdViewImpl.getAdvertiserView();
            setAdvertiserView(advertiserView);
            TextView adLogoView = templateAdViewImpl.getAdLogoView();
            setAdTextView(adLogoView);
            // The container is cleared before being handed over, so content added during an
            // earlier build does not remain.
            if (templateAdViewImpl.getMediaView() != null) {
                templateAdViewImpl.getMediaView().removeAllViews();
                setMediaView(templateAdViewImpl.getMediaView());
            }
            if (templateAdViewImpl.getAdChoicesView() != null) {
                templateAdViewImpl.getAdChoicesView().removeAllViews();
                setAdChoicesView(templateAdViewImpl.getAdChoicesView());
            }
            ImageView closeView = templateAdViewImpl.getCloseView();
            try {
                setCloseView(closeView, templateAdViewAttributes);
            } catch (Throwable e) {
                AdLogUtils.w(TAG, e);
            }
            // Integer.MAX_VALUE / Float.MAX_VALUE 表示属性未设置
            if (templateAdViewAttributes != null) {
                // The background colour is applied only if the view with id ad_container is a
                // CardView; otherwise it is ignored.
                int backgroundColor = templateAdViewAttributes.backgroundColor;
                if (backgroundColor != Integer.MAX_VALUE && templateAdViewRootContainer != null) {
                    View containView = templateAdViewRootContainer.findViewById(R.id.ad_container);
                    if (containView instanceof CardView) {
                        ((CardView) containView).setCardBackgroundColor(backgroundColor);
                    }
                }
                TextView headlineView = templateAdViewImpl.getHeadlineView();
                int headLineColor = templateAdViewAttributes.titleTextColor;
                if (headLineColor != Integer.MAX_VALUE && headlineView != null) {
                    headlineView.setTextColor(headLineColor);
                }
                // Only the size is checked for being unset; the unit is passed as-is to
                // setTextSize(unit, size). For example, unit TypedValue.COMPLEX_UNIT_SP with size
                // 14 gives 14sp.
                int headLineUnit = templateAdViewAttributes.titleTextSizeUnit;
                float headLineSize = templateAdViewAttributes.titleTextSize;
                if (headLineSize != Float.MAX_VALUE && headlineView != null) {
                    headlineView.setTextSize(headLineUnit, headLineSize);
                }
                int adDescColor = templateAdViewAttributes.adDescTextColor;
                if (adDescColor != Integer.MAX_VALUE && adDescView != null) {
                    adDescView.setTextColor(adDescColor);
                }
                int adDescUnit = templateAdViewAttributes.adDescTextSizeUnit;
                float adDescSize = templateAdViewAttributes.adDescTextSize;
                if (adDescSize != Float.MAX_VALUE && adDescView != null) {
                    adDescView.setTextSize(adDescUnit, adDescSize);
                }
                // Each button colour is checked separately, so any subset of the eight button
                // colours can be overridden while the rest keep the button's current values.
                int callButtonNormalColor = templateAdViewAttributes.buttonBackgroundColorNormal;
                if (callButtonNormalColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setBackgroundColorNormal(callButtonNormalColor);
                }
                int callButtonFinishColor = templateAdViewAttributes.buttonBackgroundColorFinish;
                if (callButtonFinishColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setBackgroundColorFinish(callButtonFinishColor);
                }
                int callButtonColor = templateAdViewAttributes.buttonBackgroundColor;
                if (callButtonColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setProgressBackgroundColor(callButtonColor);
                }
                int callButtonSecondColor = templateAdViewAttributes.buttonBackgroundSecondColor;
                if (callButtonSecondColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setProgressBackgroundSecondColor(callButtonSecondColor);
                }
                int callTextNormalColor = templateAdViewAttributes.buttonTextColorNormal;
                if (callTextNormalColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setTextColorNormal(callTextNormalColor);
                }
                int callTextFinishColor = templateAdViewAttributes.buttonTextColorFinish;
                if (callTextFinishColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setTextColorFinish(callTextFinishColor);
                }
                int callTextColor = templateAdViewAttributes.buttonTextColor;
                if (callTextColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setTextNotCoverColor(callTextColor);
                }
                int callTextCoverColor = templateAdViewAttributes.buttonTextCoverColor;
                if (callTextCoverColor != Integer.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setTextCoverColor(callTextCoverColor);
                }
                int callTextUnit = templateAdViewAttributes.buttonTextSizeUnit;
                float callTextSize = templateAdViewAttributes.buttonTextSize;
                if (callTextSize != Float.MAX_VALUE && mDownloadButton != null) {
                    mDownloadButton.setTextSize(callTextUnit, callTextSize);
                }
                // Styling for the logo and advertiser views is skipped entirely when the template
                // lacks those views.
                if (adLogoView != null) {
                    int logoBgColor = templateAdViewAttributes.adLogoBgColor;
                    if (logoBgColor != Integer.MAX_VALUE) {
                        // The background is a rounded rectangle filling the whole canvas, with its
                        // corner radius converted from 3dp by ScreenUtil.
                        final Paint paint = new Paint();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(logoBgColor);
                        int radius = ScreenUtil.dp2px(applicationContext, 3);
                        adLogoView.setBackground(new Drawable() {
                            @Override
                            public void draw(Canvas canvas) {

                                int w = canvas.getWidth();
                                int h = canvas.getHeight();
                                canvas.drawRoundRect(0, 0, w, h, radius, radius, paint);
                            }

                            @Override
                            public void setAlpha(int alpha) {
                                // Alpha and colour filter change the shared Paint, so they apply
                                // to every later draw of this background.
                                paint.setAlpha(alpha);
                            }

                            @Override
                            public void setColorFilter(ColorFilter colorFilter) {
                                paint.setColorFilter(colorFilter);
                            }

                            @Override
                            public int getOpacity() {
                                return PixelFormat.UNKNOWN;
                            }
                        });
                    }
                    int logoTxColor = templateAdViewAttributes.adLogoTextColor;
                    if (logoTxColor != Integer.MAX_VALUE) {
                        adLogoView.setTextColor(logoTxColor);
                    }
                }
                if (advertiserView != null) {
                    int advertiserColor = templateAdViewAttributes.advertiserTextColor;
                    if (advertiserColor != Integer.MAX_VALUE) {
                        advertiserView.setTextColor(advertiserColor);
                    }
                }
                // The foreground drawable is tinted if it is a BitmapDrawable; otherwise the
                // background drawable is used. In both cases the tinted copy becomes the image
                // drawable, so a background bitmap ends up shown in front while the untinted
                // background stays behind it.
                int closeColor = templateAdViewAttributes.closeButtonTintColor;
                if (closeView != null && closeColor != Integer.MAX_VALUE) {
                    Drawable drawable = closeView.getDrawable();
                    Drawable bgDrawable = closeView.getBackground();
                    BitmapDrawable bitmapDrawable = null;
                    if (drawable instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable) drawable;
                    } else if (bgDrawable instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable) bgDrawable;
                    }
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        // The tint goes on a new BitmapDrawable wrapping the same bitmap, not on
                        // the drawable taken from the view.
                        BitmapDrawable newDrawable = new BitmapDrawable(closeView.getResources(), bitmap);
                        newDrawable.setTint(closeColor);
                        closeView.setImageDrawable(newDrawable);
                    }
                }
            }
            // Once created, the same container instance is returned on every successful build.
            return templateAdViewRootContainer;
        } catch (Exception e) {
            OverseasAdLoaderLogger.w(TAG, "buildTemplateView error!!! ", e, posId);
            OverseasAdLoaderLogger.e(TAG, " getTemplateView ====>  return null!!!!   posType and posStyle = " + OvAdStyleUtil.getPosTypeAndStyleName(posType, posStyle) + " templateAdViewAttributes:" + templateAdViewAttributes, posId);
            return null;
        }
    }

    /**
     * These hooks are called from getTemplateView on each build and can receive null when the
     * template has no such view.
     */
    protected abstract void setCallToActionView(DownloadProgressButton mDownloadButton, TemplateAdViewAttributes templateAdViewAttributes);

    protected abstract void setHeadlineView(TextView headlineView);

    protected abstract void setAdDescView(TextView adDescView);

    protected abstract void setMoreBtnView(TextView moreBtnView);

    protected abstract void setDomainView(TextView domainView);

    protected abstract void setSponsoredView(TextView sponsoredView);

    protected abstract void setAdvertiserView(TextView advertiserView);

    protected abstract void setAdTextView(TextView adTextView);

    protected abstract void setMediaView(ViewGroup mediaView);

    protected abstract void setAdChoicesView(ViewGroup adChoicesView);

    protected abstract void setCloseView(ImageView closeView, TemplateAdViewAttributes templateAdViewAttributes);


    /**
     * One listener instance is shared per ad. It does nothing until getTemplateView has bound a
     * call-to-action card.
     */
    protected View.OnClickListener animClickListener = new NoDoubleClickListener() {
        @Override
        protected void onNoDoubleClick(View v) {
            AdLogUtils.d(TAG, " onClick adView");
            if (callToActionCardView != null) {
                // X scales down to 0.6 and Y to 0.8, then both return to 1.0. A repeat count of 1
                // makes each run twice, so with a 600ms duration the squeeze plays twice, about
                // 1200ms in total.
                ValueAnimator calotaX = ObjectAnimator.ofFloat(callToActionCardView, "scaleX", 1.0f, 0.6f, 1.0f);
                calotaX.setRepeatCount(1);
                ValueAnimator calotaY = ObjectAnimator.ofFloat(callToActionCardView, "scaleY", 1.0f, 0.8f, 1.0f);
                calotaY.setRepeatCount(1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(calotaX).with(calotaY);
                animatorSet.setDuration(600);
                animatorSet.start();
            }
        }
    };
}
