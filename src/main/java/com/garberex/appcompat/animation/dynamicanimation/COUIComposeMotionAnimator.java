/*
 * Combines several unit animations into one result. Units join through addUnit, which binds them
 * to this animator and registers it for their end events. The inner scheduler counts which objects
 * are scheduled and how many update reports have arrived. It calls the abstract collect once per
 * round, when the reports reach the scheduled count, rather than on every unit update. The end
 * listener is told only after every unit has ended.
 */
package com.garberex.appcompat.animation.dynamicanimation;

import android.util.Log;

import com.garberex.appcompat.animation.touchanimation.COUIIComposeMotionUnit;
import com.garberex.appcompat.animation.touchanimation.OnAnimationEndListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class COUIComposeMotionAnimator implements OnAnimationEndListener {

    private static final String TAG = "ComposeMotionAnimator";
    /**
     * Read once when the class loads, so changing the log level later has no effect here.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private final AnimationScheduler mScheduler;

    protected final List<COUIIComposeMotionUnit> mAnimationLists;

    protected final ArrayList<OnAnimationUpdateCallback> mUpdateCallbacks;

    protected OnAnimationEndListener mAnimationEndListener;

    /**
     * These stay zero until onSizeChange runs; addUnit forwards the size only when both are
     * nonzero.
     */
    protected int mViewWidth;
    protected int mViewHeight;

    public COUIComposeMotionAnimator() {
        this(false);
    }

    public COUIComposeMotionAnimator(boolean ltrByDefault) {
        this.mAnimationLists = new ArrayList<>();
        this.mUpdateCallbacks = new ArrayList<>();
        this.mScheduler = new AnimationScheduler();
    }

    protected void addUnit(COUIIComposeMotionUnit unit) {
        if (unit != null) {
            // The size is forwarded before the duplicate check, so adding a unit again still
            // refreshes its size but does not bind it twice.
            if (mViewWidth != 0 && mViewHeight != 0) {
                unit.onSizeChanged(mViewWidth, mViewHeight);
            }
            if (!mAnimationLists.contains(unit)) {
                mAnimationLists.add(unit);
                unit.bind(this);
                unit.addEndListener(this);
            }
        }
    }

    public void removeUnit(COUIIComposeMotionUnit unit) {
        if (unit != null) {
            mAnimationLists.remove(unit);
            // unbind runs even when the unit was not in the list.
            unit.unbind();
        }
    }

    /**
     * Only stores the size for units added later; units already in the list are not told.
     */
    public void onSizeChange(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    /**
     * 这个方法是给单元动画使用的，目的是为了让合成动画不要每次单元产生动画就进行合成逻辑
     */
    public final void scheduleAnimation(Object schedule) {
        this.mScheduler.scheduleAnimation(schedule);
    }

    public final void unScheduleAnimation(Object schedule) {
        this.mScheduler.unScheduleAnimation(schedule);
    }

    public final void onUnitUpdate(Object schedule) {
        mScheduler.onAnyUpdate(schedule);
    }

    public void addOnAnimationUpdateCallback(OnAnimationUpdateCallback callback) {
        if (callback != null && !mUpdateCallbacks.contains(callback)) {
            mUpdateCallbacks.add(callback);
        }
    }

    public void removeOnAnimationUpdateCallback(OnAnimationUpdateCallback callback) {
        // The entry is nulled rather than removed, so the list keeps its size and positions; code
        // reading mUpdateCallbacks must skip null slots.
        removeEntry(mUpdateCallbacks, callback);
    }

    private static <T> void removeNullEntries(ArrayList<T> arrayList) {
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            if (arrayList.get(i) == null) {
                arrayList.remove(i);
            }
        }
    }

    private static <T> void removeEntry(ArrayList<T> arrayList, T entry) {
        int id = arrayList.indexOf(entry);
        // A callback that is not in the list is ignored.
        if (id >= 0) {
            arrayList.set(id, null);
        }
    }

    public void addEndListener(OnAnimationEndListener endListener) {
        mAnimationEndListener = endListener;
    }

    public boolean isAnimationEnded() {
        // An empty list counts as ended, and null slots are skipped.
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null && !unit.isAnimationEnded()) {
                return false;
            }
        }
        return true;
    }

    public void cancel() {
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.cancel();
            }
        }
    }

    public void reset(boolean force) {
        for (COUIIComposeMotionUnit unit : mAnimationLists) {
            if (unit != null) {
                unit.reset(force);
            }
        }
    }

    public abstract void collect();

    /**
     * 所有单元动画都结束后才通知结束监听
     *
     * @param unit     单元动画
     * @param canceled 是否被取消
     * @param value    单元动画的值
     * @param velocity 单元动画的速度
     */
    @Override
    public void onAnimationEnd(COUIIComposeMotionUnit unit, boolean canceled, float value, float velocity) {
        // Each unit end reaches here, but only the call made when no unit is still running passes
        // through, with that last unit's values. For example, with three units, the first two ends
        // return early and the third is forwarded.
        if (mAnimationEndListener == null
                || !isAnimationEnded()) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "onAnimationEnd: " + unit.getTag());
        }
        mAnimationEndListener.onAnimationEnd(unit, canceled, value, velocity);
    }

    public interface OnAnimationUpdateCallback {

        void onAnimationUpdate(COUIIComposeMotionUnit.ContributeSink sink);
    }

    private final class AnimationScheduler {

        private static final String TAG = "AnimationScheduler";
        private final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

        private final List<Object> mAnimations = new ArrayList<>();

        /**
         * mAnimationCount tracks the size of mAnimations; mAnimationCalled counts update reports
         * from scheduled objects since the last commit.
         */
        private final AtomicInteger mAnimationCount = new AtomicInteger(0);
        private final AtomicInteger mAnimationCalled = new AtomicInteger(0);

        private void scheduleAnimation(Object schedule) {
            // Scheduling the same object twice leaves the count unchanged.
            if (!mAnimations.contains(schedule)) {
                mAnimations.add(schedule);
                mAnimationCount.incrementAndGet();
            }
            if (DEBUG) {
                dump();
            }
        }

        private void unScheduleAnimation(Object schedule) {
            // The count drops only if the object was actually scheduled.
            if (mAnimations.remove(schedule)) {
                mAnimationCount.decrementAndGet();
            }
            if (DEBUG) {
                dump();
            }
        }

        private void resetCall() {
            mAnimationCalled.set(0);
        }

        /**
         * 考虑到的情况比较多:
         * 1. A->B, A,B都有动画, A先执行,B后执行
         * 2. A->B, A,B都有动画, B先执行,A后执行
         * 3. A的反馈之后, B没有了, 即A没有形成动画, 能够走到这一步, 那至少B也是提交了快照的, 所以这一步的调用也能够形成提交
         * <p>
         * 这三者有一个共同特征:
         * 调用次数 == 动画单元数
         * 可以解决
         */
        private void onAnyUpdate(Object schedule) {
            // A null report never raises the call count. It commits when nothing is scheduled, or
            // when the reports already reached the count.
            if (schedule == null) {
                if (mAnimationCount.get() == 0) {
                    onAnimationCommit();
                    resetCall(); // reset here.
                } else {
                    if (mAnimationCalled.get() >= mAnimationCount.get()) {
                        onAnimationCommit();
                        resetCall(); // reset here.
                    }
                }
                return;
            }
            // Reports from objects that are not scheduled are ignored. With two scheduled units,
            // the first report makes the call count 1, which is below 2, so nothing happens. The
            // second makes it 2, which commits and resets the count to 0. Using >= still commits
            // if a unit was unscheduled after it reported.
            if (mAnimations.contains(schedule)) {
                if (mAnimationCalled.incrementAndGet() >= mAnimationCount.get()) {
                    onAnimationCommit();
                    resetCall(); // reset here.
                }
            }
        }

        /**
         * Composition happens only here, through the subclass's collect.
         */
        private void onAnimationCommit() {
            collect();
        }

        /**
         * Logs each scheduled object's toString and the current count.
         */
        private void dump() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (Object object : mAnimations) {
                stringBuilder.append(object.toString()).append(", ");
            }
            stringBuilder.append("]");
            stringBuilder.append(", count=").append(mAnimationCount.get());
            Log.i(TAG, stringBuilder.toString());
        }
    }
}
