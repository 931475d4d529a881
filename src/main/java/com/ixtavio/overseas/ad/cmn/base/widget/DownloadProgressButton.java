package com.ixtavio.overseas.ad.cmn.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.ixtavio.overseas.ad.cmn.base.R;

/**
 * Call-to-action button (a Button: ad SDKs such as MAX bind it as the CTA button) that shows an app download: state 0 normal, 1 downloading, 2 paused,
 * 3 finished. While downloading or paused it fills the rounded background up to the progress
 * with the progress colour over the second colour. A "normal" button always draws as state 0.
 */
public class DownloadProgressButton extends Button {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    private int state = STATE_NORMAL;
    private float progress;
    private boolean isNormal;
    private float buttonRadius = -1f;
    private int backgroundColorNormal = 0xFF2F6BF5;
    private int backgroundColorFinish = 0xFF2F6BF5;
    private int progressBackgroundColor = 0xFF2F6BF5;
    private int progressBackgroundSecondColor = 0xFFB8CCF9;
    private int textColorNormal = 0xFFFFFFFF;
    private int textColorFinish = 0xFFFFFFFF;
    private int textCoverColor = 0xFFFFFFFF;
    private int textNotCoverColor = 0xFF2F6BF5;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        applyTextColor();
    }

    public void setState(int state) {
        this.state = state;
        applyTextColor();
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        applyTextColor();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Shows text followed by the progress in percent, e.g. "42%". */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        setText((text == null ? "" : text) + (int) this.progress + "%");
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setCurrentResume() {
        setText(R.string.ad_download_btn_resume);
    }

    public void setCurrentInstalling() {
        setText(R.string.ad_download_btn_installing);
    }

    public void setCurrentTextOpen() {
        setText(R.string.ad_download_btn_open);
    }

    public void setIsNormal(boolean isNormal) {
        this.isNormal = isNormal;
        applyTextColor();
        invalidate();
    }

    public void setButtonRadius(float radius) {
        this.buttonRadius = radius;
    }

    public void setIconTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        invalidate();
    }

    public void setBackgroundColorFinish(int color) {
        backgroundColorFinish = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setProgressBackgroundSecondColor(int color) {
        progressBackgroundSecondColor = color;
        invalidate();
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        applyTextColor();
    }

    public void setTextColorFinish(int color) {
        textColorFinish = color;
        applyTextColor();
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
        applyTextColor();
    }

    public void setTextNotCoverColor(int color) {
        textNotCoverColor = color;
        applyTextColor();
    }

    /** Subclasses that draw material effects answer true. */
    public boolean isMaterialEffectEnabled() {
        return false;
    }

    public boolean isBlurEffectEnable() {
        return false;
    }

    private boolean showsProgress() {
        return !isNormal && (state == STATE_DOWNLOADING || state == STATE_PAUSE);
    }

    private void applyTextColor() {
        int color;
        if (isNormal || state == STATE_NORMAL) {
            color = textColorNormal;
        } else if (state == STATE_FINISH) {
            color = textColorFinish;
        } else {
            // The text sits in the middle: once the fill passes it, it is drawn in the cover colour.
            color = progress >= 50f ? textCoverColor : textNotCoverColor;
        }
        setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = buttonRadius >= 0 ? buttonRadius : getHeight() / 2f;
        bgRect.set(0, 0, getWidth(), getHeight());
        if (showsProgress()) {
            bgPaint.setColor(progressBackgroundSecondColor);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            bgPaint.setColor(progressBackgroundColor);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
            canvas.restore();
        } else {
            bgPaint.setColor(!isNormal && state == STATE_FINISH ? backgroundColorFinish : backgroundColorNormal);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }
        super.onDraw(canvas);
    }
}
