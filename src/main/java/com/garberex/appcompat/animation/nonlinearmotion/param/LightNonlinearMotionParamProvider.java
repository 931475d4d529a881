/*
 * Supplies the seven spring settings for a light popup, one set for showing and one for hiding,
 * packed into immutable LightParams objects. The mode is chosen once, at construction. In size
 * mode, every call looks up each value in LightPopupMotionLevelConfig from the stored width,
 * height and above-anchor flag. In fixed mode, one set built by the caller is returned for both
 * directions. Size mode builds a fresh LightParams on each getter call, while fixed mode hands
 * back the same instance every time.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param;

/**
 * 轻量弹窗方案参数提供者默认实现。
 * 继承 NonlinearMotionParamProvider 基类，使用 LightPopupMotionLevelConfig 配置类获取参数。
 *
 */
public class LightNonlinearMotionParamProvider extends NonlinearMotionParamProvider {
    /**
     * 默认宽度 120dp
     */
    private static final int DEFAULT_WIDTH_DP = 120;

    /**
     * 默认高度 120dp
     */
    private static final int DEFAULT_HEIGHT_DP = 120;

    /**
     * 默认是否在锚点上方
     */
    private static final boolean DEFAULT_IS_ABOVE_ANCHOR = false;

    private final int mWidthDp;

    private final int mHeightDp;

    private final boolean mIsAboveAnchor;

    /**
     * Mode switch read by both getters; when true, the size fields are unused and the fixed sets
     * are returned.
     */
    private final boolean mUseFixedParams;

    private final INonlinearMotionParams mFixedPopupParams;

    /**
     * In fixed mode this is the same object as mFixedPopupParams; in size mode both are null and
     * never read.
     */
    private final INonlinearMotionParams mFixedDismissParams;

    /**
     * 创建默认参数提供者。
     * 使用默认的宽高（120dp）和默认位置（在锚点下方）。
     */
    public LightNonlinearMotionParamProvider() {
        // Delegates to the size constructor with 120 × 120 dp below the anchor, so the no-argument
        // provider always uses config lookups.
        this(DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, DEFAULT_IS_ABOVE_ANCHOR);
    }

    /**
     * 创建参数提供者。
     * <p>
     * 根据指定的宽度、高度和方向从配置表计算参数。
     * </p>
     *
     * @param widthDp       View 宽度（dp）
     * @param heightDp      View 高度（dp）
     * @param isAboveAnchor 是否在锚点上方
     */
    public LightNonlinearMotionParamProvider(int widthDp, int heightDp, boolean isAboveAnchor) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
        mIsAboveAnchor = isAboveAnchor;
        // In size mode the fixed sets stay null and are never reached, since both getters check
        // mUseFixedParams first.
        mUseFixedParams = false;
        mFixedPopupParams = null;
        mFixedDismissParams = null;
    }

    /**
     * 使用固定参数创建 Provider。
     * <p>
     * 直接使用用户指定的参数，
     * 不经过配置表计算。弹出和消失使用相同的参数。
     * </p>
     *
     * @param popupScaleBounce    弹出时的缩放阻尼比
     * @param popupScaleResponse  弹出时的缩放响应速度
     * @param popupXBounce        弹出时的X轴位移阻尼比
     * @param popupXResponse      弹出时的X轴位移响应速度
     * @param popupYBounce        弹出时的Y轴位移阻尼比
     * @param popupYResponse      弹出时的Y轴位移响应速度
     * @param popupAlphaResponse 弹出时的透明度效果响应速度
     */
    public LightNonlinearMotionParamProvider(float popupScaleBounce, float popupScaleResponse,
                                             float popupXBounce, float popupXResponse,
                                             float popupYBounce, float popupYResponse,
                                             float popupAlphaResponse) {
        mWidthDp = 0;
        mHeightDp = 0;
        mIsAboveAnchor = false;
        mUseFixedParams = true;
        // Argument order must match LightParams: scale bounce and response, then X, then Y, then
        // alpha response; there is no alpha bounce.
        mFixedPopupParams = new LightParams(popupScaleBounce, popupScaleResponse,
                popupXBounce, popupXResponse, popupYBounce, popupYResponse,
                popupAlphaResponse);
        mFixedDismissParams = mFixedPopupParams; // 弹出和消失使用相同的参数
    }

    @Override
    public INonlinearMotionParams getPopupParams() {
        // Fixed mode returns the stored instance; the zeroed size fields are never passed to the
        // config.
        if (mUseFixedParams) {
            return mFixedPopupParams;
        }

        // 从配置计算参数
        float scaleBounce = LightPopupMotionLevelConfig.getPopupScaleBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float scaleResponse = LightPopupMotionLevelConfig.getPopupScaleResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float xBounce = LightPopupMotionLevelConfig.getPopupXBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float xResponse = LightPopupMotionLevelConfig.getPopupXResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float yBounce = LightPopupMotionLevelConfig.getPopupYBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float yResponse = LightPopupMotionLevelConfig.getPopupYResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float alphaResponse = LightPopupMotionLevelConfig.getPopupAlphaResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);

        // Each call performs seven lookups and allocates a new LightParams; results are not
        // cached.
        return new LightParams(scaleBounce, scaleResponse, xBounce, xResponse,
                yBounce, yResponse, alphaResponse);
    }

    @Override
    public INonlinearMotionParams getDismissParams() {
        // Overrides the base behaviour of reusing the popup set. In size mode each value comes
        // from the config's dismiss getters, while fixed mode still returns the popup set.
        if (mUseFixedParams) {
            return mFixedDismissParams;
        }

        // 从配置计算参数
        float scaleBounce = LightPopupMotionLevelConfig.getDismissScaleBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float scaleResponse = LightPopupMotionLevelConfig.getDismissScaleResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float xBounce = LightPopupMotionLevelConfig.getDismissXBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float xResponse = LightPopupMotionLevelConfig.getDismissXResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float yBounce = LightPopupMotionLevelConfig.getDismissYBounce(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float yResponse = LightPopupMotionLevelConfig.getDismissYResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        float alphaResponse = LightPopupMotionLevelConfig.getDismissAlphaResponse(
                mWidthDp, mHeightDp, mIsAboveAnchor);
        return new LightParams(scaleBounce, scaleResponse, xBounce, xResponse,
                yBounce, yResponse, alphaResponse);
    }

    /**
     * 轻量弹窗方案参数值对象。
     * 内部类，用于封装轻量弹窗方案的动画参数。
     */
    private static class LightParams implements INonlinearMotionParams {
        /**
         * All fields are final and set once in the constructor, so a LightParams never changes
         * after it is built and can be shared between popup and dismiss.
         */
        private final float mScaleBounce;
        private final float mScaleResponse;
        private final float mXBounce;
        private final float mXResponse;
        private final float mYBounce;
        private final float mYResponse;
        private final float mAlphaResponse;

        LightParams(float scaleBounce, float scaleResponse,
                    float xBounce, float xResponse,
                    float yBounce, float yResponse, float alphaResponse) {
            // Values are stored as given, with no range check.
            mScaleBounce = scaleBounce;
            mScaleResponse = scaleResponse;
            mXBounce = xBounce;
            mXResponse = xResponse;
            mYBounce = yBounce;
            mYResponse = yResponse;
            mAlphaResponse = alphaResponse;
        }

        @Override
        public float getScaleBounce() {
            return mScaleBounce;
        }

        @Override
        public float getScaleResponse() {
            return mScaleResponse;
        }

        @Override
        public float getXBounce() {
            return mXBounce;
        }

        @Override
        public float getXResponse() {
            return mXResponse;
        }

        @Override
        public float getYBounce() {
            return mYBounce;
        }

        @Override
        public float getYResponse() {
            return mYResponse;
        }

        @Override
        public float getAlphaResponse() {
            return mAlphaResponse;
        }
    }
}
