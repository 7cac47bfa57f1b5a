/*
 * A ListView with a pull-to-refresh header. initView measures the header, hides it behind a
 * negative top padding equal to its height and adds it as the first row. onScroll records the
 * first visible position, and onTouchEvent only starts a pull when that position is 0. The pull
 * moves through DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH while the header's padding follows
 * one third of the finger's travel. Lifting the finger in RELEASE_TO_REFRESH switches to
 * REFRESHING and calls the refresh listener, and changeHeaderByState redraws the header for each
 * state. Nothing happens unless refreshable is true.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/**
 * 自定义的ListView，可以进行下拉获取数据
 *
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    /**
     * 下拉头
     */
    private LinearLayout headView;

    /**
     * ListView顶端的提示文本
     */
    private TextView tipsTextView;

    /**
     * 最近更新时间
     */
    private TextView lastUpdatedTextView;

    /**
     * 下拉箭头
     */
    private ImageView arrowImageView;

    /**
     * 获取数据时显示的进度条
     */
    private ProgressBar progressBar;

    /**
     * 是否已记录下拉的起始位置
     */
    private boolean isRecorded;

    /**
     * 下拉头的宽度
     */
    private int headContentWidth;

    /**
     * 下拉头的高度
     */
    private int headContentHeight;

    /**
     * Finger y at which the pull began; the pull distance is the current y minus this.
     */
    private int startY;

    /**
     * 第一条显示的数据在data的位置
     */
    private int firstVisibleItem;

    /**
     * 下拉状态
     */
    private int state;

    /**
     * 用于判断是否从松开刷新状态退回到下拉状态
     */
    private boolean isBack;

    /**
     * 刷新的通知事件
     */
    private SelectCallback refreshListener;

    private LayoutInflater inflater;

    /**
     * 是否支持下拉刷新
     */
    private boolean refreshable;

    /**
     * RELEASE_TO_REFRESH, PULL_TO_REFRESH and REFRESHING double as indices into tipTexts, so their
     * values and the array order must match.
     */
    private final static int RELEASE_TO_REFRESH = 0;

    private final static int PULL_TO_REFRESH = 1;

    private final static int REFRESHING = 2;

    private final static int DONE = 3;

    private final static int LOADING = 4;

    /**
     * 手指移动距离与下拉头偏移距离的比例
     */
    private final static int RATIO = 3;

    private String[] tipTexts = {"松开获取聊天记录", "下拉获取聊天记录", "正在获取聊天记录..."};

    public ScrollListView(Context context) {
        super(context);
        initView(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start is recorded only once per gesture, and only while the first row is
                    // visible.
                    if (firstVisibleItem == 0 && !isRecorded) {
                        isRecorded = true;
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // If the list reaches the top during the move, the pull is measured from that
                    // point instead.
                    if (!isRecorded && firstVisibleItem == 0) {
                        isRecorded = true;
                        startY = tempY;
                    }

                    // No transitions happen while refreshing or loading. The branches below run in
                    // order, so one move can pass from DONE to PULL_TO_REFRESH and set that
                    // state's padding in the same event.
                    if (state != REFRESHING && isRecorded && state != LOADING) {
                        if (state == RELEASE_TO_REFRESH) {
                            // setSelection(0) keeps the list at its top, so the drag stretches the
                            // header instead of scrolling rows.
                            setSelection(0);
                            if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeaderByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderByState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            setSelection(0);
                            // Example with a 60 px header: a pull of 180 px gives 180 / 3 = 60,
                            // which reaches the threshold. At 120 px the padding is -60 + 40 =
                            // -20, leaving 20 px of header showing.
                            if ((tempY - startY) / RATIO >= headContentHeight) {
                                state = RELEASE_TO_REFRESH;
                                // isBack makes changeHeaderByState play the reverse flip if the
                                // pull drops back under the threshold.
                                isBack = true;
                                changeHeaderByState();
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderByState();
                            }
                        }

                        if (state == DONE) {
                            if (tempY - startY > 0) {
                                state = PULL_TO_REFRESH;
                                changeHeaderByState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            headView.setPadding(0, headContentHeight * (-1) + (tempY - startY) / RATIO, 0, 0);

                        }

                        if (state == RELEASE_TO_REFRESH) {
                            // Past the threshold the padding turns positive; for example, a 240 px
                            // pull gives 80 - 60 = 20 px of space above the header.
                            headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A short pull is dropped and the header hidden again; only a release past the
                    // threshold starts a refresh.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_TO_REFRESH) {
                            state = DONE;
                            changeHeaderByState();
                        }
                        if (state == RELEASE_TO_REFRESH) {
                            state = REFRESHING;
                            changeHeaderByState();
                            notifyRefresh();
                        }
                    }
                    // Cleared on every lift so the next gesture records a new start.
                    isRecorded = false;
                    isBack = false;
                    break;
            }
        }
        // The list's own handling always runs, so normal scrolling and taps still work.
        return super.onTouchEvent(ev);
    }

    private void initView(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        headView = (LinearLayout) inflater.inflate(R.layout.scroll_head, null);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // The header is measured before it is attached, because its height is needed for the
        // hiding padding and the threshold.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headContentWidth = headView.getMeasuredWidth();

        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        // Added as a non-selectable header, so it occupies position 0 and onScroll reports 0 only
        // when it is at the top.
        addHeaderView(headView, null, false);
        setOnScrollListener(this);

        // Both rotations pivot on the arrow's centre and keep their end angle: flip turns it 180
        // degrees over 250 ms, and reverseFlip turns it back over 200 ms.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(200);
        reverseFlipAnimation.setFillAfter(true);
        state = DONE;
        // Starts with pull-to-refresh off; onTouchEvent ignores pulls until refreshable becomes
        // true.
        refreshable = false;
    }

    /**
     * 依据当前状态，改变显示
     */
    private void changeHeaderByState() {
        switch (state) {
            // 松开刷新
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                // Calling clearAnimation before each startAnimation drops any rotation still
                // running or held.
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipAnimation);

                tipsTextView.setText(tipTexts[RELEASE_TO_REFRESH]);
                break;
            // 下拉刷新
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // 是由RELEASE_TO_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseFlipAnimation);
                    tipsTextView.setText(tipTexts[PULL_TO_REFRESH]);
                } else {
                    tipsTextView.setText(tipTexts[PULL_TO_REFRESH]);
                }
                break;

            // 正在加载中
            case REFRESHING:
                // Zero padding shows the whole header at its natural height while data is fetched.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(tipTexts[REFRESHING]);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // Hides the header again and resets the arrow image; clearing its animation
                // removes any held rotation.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow);
                tipsTextView.setText(tipTexts[REFRESHING]);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Ignored
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Feeds onTouchEvent, which starts a pull only while this is 0.
        this.firstVisibleItem = firstVisibleItem;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0, the width is measured as unspecified. A positive layout height
        // is used exactly, and anything else lets the content choose its height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void notifyRefresh() {
        // With no listener set, the call is skipped.
        if (refreshListener != null) {
            refreshListener.notifyChanged();
        }
    }
}
