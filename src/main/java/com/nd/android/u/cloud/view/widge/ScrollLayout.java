/*
 * A horizontal pager: each child is measured to the full width and laid out side by side, so
 * screen n rests at a scroll offset of n times the width. onInterceptTouchEvent claims mostly
 * horizontal drags, and onTouchEvent then moves the content with the finger. On release, a fast
 * fling or the nearest-screen rule picks a target, and scrollToScreen animates to it through the
 * Scroller, which computeScroll advances each frame. A non-null handler hears of screen changes
 * (what 0, screen in arg1), left drags on the last screen (12) and each finger lift (300).
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滚动的布局
 *
 */
public class ScrollLayout extends ViewGroup {

    private Scroller scroller;
    private int touchSlop;
    /**
     * A drag is taken over only if it has moved at least minHorizontalSlop pixels sideways and at
     * most maxVerticalSlop pixels up or down.
     */
    private final int minHorizontalSlop = 50;
    private final int maxVerticalSlop = 100;

    private float lastTouchX = -1.0F;
    private float lastTouchY = -1.0F;
    private float downX;
    private float downY;

    /**
     * 触摸状态：0 为静止，1 为正在滚动
     */
    private int touchState = 0;

    private int initialScreen = 0;
    /**
     * Index of the screen being shown or animated to; it changes as soon as an animation starts,
     * not when it ends.
     */
    private int currentScreen;

    private VelocityTracker velocityTracker;

    /**
     * 是否允许在第一屏和最后一屏继续越界滑动
     */
    private boolean overscrollEnabled = true;

    private Handler handler;
    /**
     * 是否可滚动
     */
    protected boolean scrollEnabled = true;

    public ScrollLayout(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public ScrollLayout(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        scroller = new Scroller(context);
        currentScreen = initialScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 依据当前的滚动位置，滚动到当前最接近的屏幕位置，用于手工滚动结束后调用
     *
     */
    public void snapToDestination() {
        // Example: width 1080 and scrollX 1700 give (1700 + 540) / 1080 = 2, while scrollX 1500
        // gives 1; adding half a width rounds to the nearest screen. The view must be laid out
        // first, because a width of 0 makes the division throw ArithmeticException.
        int screenWidth = getWidth();
        // 根据当前的滚动位置计算(不包含动画滚动)相对于第一屏的位置并计算最接近的屏幕位置
        int scrollCurX = getScrollX();
        int halfScreenWidth = screenWidth / 2; // 半个屏幕的宽度
        int dstScreen = (scrollCurX + halfScreenWidth) / screenWidth;
        scrollToScreen(dstScreen); // 相对于第一屏要滚动到的目标屏幕位置
    }

    /**
     * 滚动到指定的屏幕
     *
     * @param whichScreen 要滚动到的目标屏幕索引
     */
    public void scrollToScreen(int whichScreen) {
        // 修正屏幕索引数，避免目标屏幕超出有效范围
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        // The clamp keeps the target in range: with 3 children, 5 becomes 2 and -1 becomes 0. If
        // the layout already rests on the target, there is no animation, no change to
        // currentScreen and no handler message. Example: width 1080, scrollX 1700 and target 1
        // give delta 1080 - 1700 = -620, animated over 300 ms.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = getWidth() * whichScreen - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, 300);
            currentScreen = whichScreen;
            invalidate();
            if (handler != null) {
                Message msg = handler.obtainMessage(0, whichScreen, 0);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 滚动到指定坐标点
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void scrollToPoint(int x, int y) {
        scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs. Each call moves to the current
        // position and posts another invalidate, so drawing keeps calling this method until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollToPoint(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        } else {
            final int action = ev.getAction();
            // 如果按下并滑动，且touchState不是静止状态，直接拦截该事件
            if (action == MotionEvent.ACTION_MOVE && touchState != 0) {
                return true;
            } else {
                final float x = ev.getX();
                final float y = ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // Distances are measured from the ACTION_DOWN point. Example with a touch
                        // slop of 16: 60 px sideways and 30 px vertically claims the drag, while
                        // 40 px sideways does not, being under 50.
                        int xDiff2 = (int) Math.abs(downX - x);
                        int yDiff2 = (int) Math.abs(downY - y);
                        if (xDiff2 >= minHorizontalSlop && yDiff2 <= maxVerticalSlop && xDiff2 > touchSlop) {
                            touchState = 1;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;
                        // If the Scroller is still animating, the new touch is claimed at once so
                        // the moving page can be caught; otherwise the touch stays with the
                        // children.
                        touchState = scroller.isFinished() ? 0 : 1;
                }

                // invalidate() 是用来刷新View的,当前View的绘制是在主线程的onDraw() 方法中进行的. invalidate() 方法一般是在自定义View时用来手动调用,
                // 以实现view的刷新.invalidate() 方法必须是在UI线程(主线程) 中调用.如果想要在子线程中刷新View,
                // 可以使用View.postInvalidate() 方法 （这个方法让线程直接转到主线程，然后进行Ui界面的绘制)
                postInvalidate();
                return touchState != 0;
            }
        }
    }

    @Override
    protected void onLayout(boolean flag, int left, int top, int right, int bottom) {
        synchronized (this) {
            int startLeft = 0;
            // Children are placed left to right at their measured widths; GONE children take no
            // space, so later ones shift left.
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    int childWidth = childView.getMeasuredWidth();
                    synchronized (this) {
                        // 设置子视图在父视图中的显示位置，四个参数分别代表（左上右下）
                        childView.layout(startLeft, childView.getTop(), startLeft + childWidth, childView.getMeasuredHeight());
                        startLeft += childWidth;
                    }
                }
            }
        }
    }

    /**
     * 测量视图的尺寸，该方法会调用每个子视图的measure方法完成后，再执行父视图测量
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            Log.e("ScrollLayout", "widthMode != MeasureSpec.EXACTLY");
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            Log.e("ScrollLayout", "heightMode != MeasureSpec.EXACTLY");
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        int count = getChildCount();
        // for循环measure每个子View组件
        for (int index = 0; index < count; index++) {
            // Each child gets the layout's own specs, so every screen is exactly as wide as the
            // layout. Afterwards the offset is reset to width times currentScreen, which keeps the
            // current screen aligned after a size change.
            getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // 绘制新的屏幕
        scrollToPoint(width * currentScreen, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        } else {
            if (velocityTracker == null) {
                // 在检测滑动速度的时候，需要一个VelocityTracker对象去记录用户滑动的速度
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            final int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Aborting leaves the content where the animation stopped; the snap on
                    // ACTION_UP then settles it.
                    if (!scroller.isFinished()) {
                        // if true, cancels the current animation set the value of computeScrollOffset() to false
                        scroller.abortAnimation();
                    }
                    downX = x;
                    downY = y;

                    break;
                case MotionEvent.ACTION_MOVE:
                    // downX is overwritten on every move, so deltaX is the step since the last
                    // event, positive when the finger moves left.
                    int deltaX = (int) (downX - x);
                    downX = x;
                    downY = y;
                    /**
                     * 当显示最后一屏时向左滑动，则通知handler
                     */
                    if (currentScreen == getChildCount() - 1 && deltaX > 0 && handler != null) {
                        // The event is consumed without scrolling, so while a handler is set, the
                        // last screen cannot be dragged further left.
                        handler.sendEmptyMessage(12);
                        return true;
                    }

                    /**
                     * 如果不允许越界滑动，且在第一屏向右或最后一屏向左滑动，
                     * 则直接返回true，消费掉滑动事件。
                     */
                    if (!overscrollEnabled) {
                        if (currentScreen == 0 && deltaX < 0) {
                            return true;
                        }

                        if (currentScreen == getChildCount() - 1 && deltaX > 0) {
                            return true;
                        }
                    }
                    scrollBy(deltaX, 0);
                    break;

                case MotionEvent.ACTION_UP:
                    int velocityX;
                    if (handler != null) {
                        handler.sendEmptyMessage(300);
                    }
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // 公式填入正确的时间（1000 等于就是1s），这样得到的速度值就是每秒移动的像素数
                    velocityTracker.computeCurrentVelocity(1000);
                    // Example: velocityX 800 px/s on screen 2 goes to screen 1; -800 on the last
                    // screen falls back to snapToDestination; 300 px/s in either direction also
                    // snaps.
                    velocityX = (int) velocityTracker.getXVelocity();
                    // 快速向右滑，切换到上一屏
                    if (velocityX > 600 && currentScreen > 0) {
                        scrollToScreen(currentScreen - 1);
                    } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                        // 快速向左滑，切换到下一屏
                        scrollToScreen(currentScreen + 1);
                    } else {
                        snapToDestination();
                    }

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    touchState = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchState = 0;
            }
            postInvalidate();
            // Always true while scrolling is enabled, so the rest of the gesture keeps coming
            // here.
            return true;
        }
    }
}
