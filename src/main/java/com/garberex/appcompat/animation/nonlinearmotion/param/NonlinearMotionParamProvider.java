/*
 * Defines how spring settings for a popup are supplied: a provider returns one parameter set for
 * showing and one for hiding. The abstract base needs only getPopupParams and, unless overridden,
 * reuses that set for dismiss. Default is the standard implementation. It either looks up each of
 * the seven values in PopupMotionLevelConfig from a width, a height and an above-anchor flag, or
 * returns a caller-fixed set for both directions. Its getters build DefaultParams, an immutable
 * holder whose seven getters pass the stored values back unchanged.
 */
package com.garberex.appcompat.animation.nonlinearmotion.param;

/**
 * 非线性运动动画参数提供者抽象基类。
 * 负责将多属性动画方案所需的参数值提供给动画单元。
 * <p>
 * 子类可重写此类以实现自定义的参数提供逻辑，支持不同的动画方案。
 * 例如：
 * </p>
 * <ul>
 *   <li>Default：使用 PopupMotionLevelConfig 配置</li>
 *   <li>LightNonlinearMotionParamProvider：使用 LightPopupMotionLevelConfig 配置</li>
 * </ul>
 *
 */
public abstract class NonlinearMotionParamProvider {

    /**
     * 获取弹出动画参数集合。
     * 这是唯一需要子类实现的方法，弹出和消失动画默认使用相同参数。
     *
     * @return 弹出动画参数
     */
    public abstract INonlinearMotionParams getPopupParams();

    /**
     * 获取消失动画参数集合。
     * <p>
     * 默认实现：返回与弹出动画相同的参数。
     * 如果子类需要为消失动画使用不同的参数，可以重写此方法。
     * </p>
     *
     * @return 消失动画参数
     */
    public INonlinearMotionParams getDismissParams() {
        // 默认实现：弹出和消失使用相同的参数
        return getPopupParams();
    }

    /**
     * 默认参数提供者实现。
     * 使用 {@link PopupMotionLevelConfig} 配置类获取参数。
     *
     */
    public static class Default extends NonlinearMotionParamProvider {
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

        /**
         * Width in dp passed to every config lookup; it is 0 and unused in fixed mode.
         */
        private final int mWidthDp;

        /**
         * Height in dp, paired with the width in each lookup; it is 0 in fixed mode.
         */
        private final int mHeightDp;

        /**
         * Third input to every config lookup; set at construction.
         */
        private final boolean mIsAboveAnchor;

        /**
         * Chooses between the fixed sets and config lookups; it is final, so a provider never
         * changes mode.
         */
        private final boolean mUseFixedParams;

        private final INonlinearMotionParams mFixedPopupParams;

        private final INonlinearMotionParams mFixedDismissParams;

        /**
         * 创建默认参数提供者。
         * 使用默认的宽高（120dp）和默认位置（在锚点下方）。
         */
        public Default() {
            // Delegates with 120 × 120 dp below the anchor, so this provider runs in lookup mode.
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
        public Default(int widthDp, int heightDp, boolean isAboveAnchor) {
            mWidthDp = widthDp;
            mHeightDp = heightDp;
            mIsAboveAnchor = isAboveAnchor;
            // In lookup mode both fixed sets stay null and are never returned, because each getter
            // checks the mode flag first.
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
         * @param popupXBounce        弹出时的 X 轴位移阻尼比
         * @param popupXResponse      弹出时的 X 轴位移响应速度
         * @param popupYBounce        弹出时的 Y 轴位移阻尼比
         * @param popupYResponse      弹出时的 Y 轴位移响应速度
         * @param popupAlphaResponse  弹出时的透明度效果响应速度
         */
        public Default(float popupScaleBounce, float popupScaleResponse,
                float popupXBounce, float popupXResponse,
                float popupYBounce, float popupYResponse,
                float popupAlphaResponse) {
            mWidthDp = 0;
            mHeightDp = 0;
            mIsAboveAnchor = false;
            mUseFixedParams = true;
            // The same seven values serve for popup and dismiss. Argument order follows
            // DefaultParams: scale, X and Y as bounce and response pairs, then alpha response.
            mFixedPopupParams = new DefaultParams(popupScaleBounce, popupScaleResponse,
                    popupXBounce, popupXResponse, popupYBounce, popupYResponse,
                    popupAlphaResponse);
            // Sharing one instance works because DefaultParams has only final fields.
            mFixedDismissParams = mFixedPopupParams; // 弹出和消失使用相同的参数
        }

        @Override
        public INonlinearMotionParams getPopupParams() {
            // Fixed mode returns one stored instance on every call; nothing is recomputed.
            if (mUseFixedParams) {
                return mFixedPopupParams;
            }

            // 从配置计算参数
            float scaleBounce = PopupMotionLevelConfig.getPopupScaleBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            // Every lookup receives the same three inputs; for the no-argument constructor those
            // are 120, 120 and false.
            float scaleResponse = PopupMotionLevelConfig.getPopupScaleResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float xBounce = PopupMotionLevelConfig.getPopupXBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float xResponse = PopupMotionLevelConfig.getPopupXResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float yBounce = PopupMotionLevelConfig.getPopupYBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float yResponse = PopupMotionLevelConfig.getPopupYResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float alphaResponse = PopupMotionLevelConfig.getPopupAlphaResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);

            // Allocates a fresh DefaultParams on each call; results are not cached, so each call
            // repeats all seven lookups.
            return new DefaultParams(scaleBounce, scaleResponse, xBounce, xResponse,
                    yBounce, yResponse, alphaResponse);
        }

        @Override
        public INonlinearMotionParams getDismissParams() {
            // Overrides the base getDismissParams, which would return the popup set. In lookup
            // mode this version reads the config's dismiss getters, while fixed mode still shares
            // the popup set.
            if (mUseFixedParams) {
                return mFixedDismissParams;
            }

            // 从配置计算参数
            float scaleBounce = PopupMotionLevelConfig.getDismissScaleBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float scaleResponse = PopupMotionLevelConfig.getDismissScaleResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float xBounce = PopupMotionLevelConfig.getDismissXBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float xResponse = PopupMotionLevelConfig.getDismissXResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float yBounce = PopupMotionLevelConfig.getDismissYBounce(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float yResponse = PopupMotionLevelConfig.getDismissYResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            float alphaResponse = PopupMotionLevelConfig.getDismissAlphaResponse(
                    mWidthDp, mHeightDp, mIsAboveAnchor);
            // Same constructor order as the popup path, with the dismiss values in place of the
            // popup ones.
            return new DefaultParams(scaleBounce, scaleResponse, xBounce, xResponse,
                    yBounce, yResponse, alphaResponse);
        }

        /**
         * 默认方案参数值对象。
         * 内部类，用于封装默认方案的动画参数。
         */
        private static class DefaultParams implements INonlinearMotionParams {
            /**
             * All seven fields are final and set only in the constructor, which makes each
             * DefaultParams read-only once built.
             */
            private final float mScaleBounce;
            private final float mScaleResponse;
            private final float mXBounce;
            private final float mXResponse;
            private final float mYBounce;
            private final float mYResponse;
            private final float mAlphaResponse;

            DefaultParams(float scaleBounce, float scaleResponse,
                    float xBounce, float xResponse,
                    float yBounce, float yResponse, float alphaResponse) {
                // Stored without checks or conversion; the getters below return exactly these
                // values.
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
}
