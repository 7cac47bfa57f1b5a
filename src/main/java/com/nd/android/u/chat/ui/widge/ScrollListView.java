/*
 * Adds pull-down-to-refresh to a ListView. A header inflated from a layout is measured once and
 * hidden above the list by a negative top padding equal to its height. Touch handling runs only
 * after setOnRefreshListener. When the list is at its first item, a third of the drag distance
 * moves the header down and walks a state machine through TAP_TO_REFRESH, PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH switches to REFRESHING, pins the header
 * fully open and calls the listener's onComplete; only resetHeader hides it again.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/**
 * 
 * 支持下拉刷新的 <strong>ListView
 * </strong>
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    private ImageView arrowImageView;
    private ProgressBar progressBar;

    private TextView lastUpdatedTextView;
    private TextView tipsTextView;

    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    /**
     * LOADING, like REFRESHING, makes onTouchEvent ignore drags and releases.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int TAP_TO_REFRESH = 3;
    private static final int LOADING = 4;

    private int state;
    private boolean isDragging;

    /**
     * Touch y where the current drag began; every pull distance is measured from it.
     */
    private int startY;
    /**
     * Updated by onScroll; a drag may begin only while this is 0.
     */
    private int firstVisibleItem;
    /**
     * Set on entering RELEASE_TO_REFRESH so that falling back to PULL_TO_REFRESH plays the reverse
     * arrow flip once.
     */
    private boolean bounceBack;
    private LinearLayout headerView;
    private int headerHeight, headerWidth;
    private RecordCallback refreshListener;
    /**
     * Gates all pull handling in onTouchEvent; without a listener the view behaves as a plain
     * ListView.
     */
    private boolean hasListener;

    /**
     * Index 0 is shown in RELEASE_TO_REFRESH, 1 in PULL_TO_REFRESH, and 2 in REFRESHING and
     * TAP_TO_REFRESH, so a replacement array from setRefreshTexts needs at least three entries.
     */
    private String[] refreshTexts = {"\u677e\u5f00\u83b7\u53d6\u804a\u5929\u8bb0\u5f55",
            "\u4e0b\u62c9\u83b7\u53d6\u804a\u5929\u8bb0\u5f55", "\u6b63\u5728\u83b7\u53d6\u804a\u5929\u8bb0\u5f55..."};

    public ScrollListView(Context context) {
        super(context);
        init(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params may be null, which measureHeaderView
        // handles.
        headerView = (LinearLayout) inflater.inflate(R.layout.scroll_head, null);// scroll_head.xml

        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);

        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured by hand before any layout pass so its height is known in time to hide it.
        measureHeaderView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // hide the header above the list
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        // Added as a non-selectable header.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // Turns the arrow half a turn about its centre in 250 ms and keeps it there; the reverse
        // animation turns it back in 200 ms.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(200);
        reverseFlipAnimation.setFillAfter(true);

        state = TAP_TO_REFRESH;
        hasListener = false;
    }

    private void measureHeaderView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Height is measured EXACTLY when the params give a positive height, otherwise UNSPECIFIED
        // so the header takes its natural height.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int hitHeight;

        if (lpHeight > 0) {

            hitHeight = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);

        } else {
            hitHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        }
        child.measure(widthSpec, hitHeight);
    }

    private void updateHeaderState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipAnimation);
                tipsTextView.setText(this.refreshTexts[0]);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // bounceBack is true only when the drag has just come back from
                // RELEASE_TO_REFRESH, so a first pull shows the arrow without animating it.
                if (bounceBack) {
                    bounceBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseFlipAnimation);
                    tipsTextView.setText(this.refreshTexts[1]);
                } else {
                    tipsTextView.setText(this.refreshTexts[1]);
                }
                break;
            case REFRESHING:
                // Zero padding shows the whole header for as long as the refresh runs.
                headerView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(this.refreshTexts[2]);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case TAP_TO_REFRESH:
                // The full negative padding hides the header above the list again.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);

                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.arrow);
                tipsTextView.setText(this.refreshTexts[2]);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            // Calling onComplete on the listener is the signal that a refresh should start.
            refreshListener.onComplete();
        }
    }

    /**
     * The only way out of REFRESHING, so the caller must call this when its refresh is done.
     */
    public void resetHeader() {
        state = TAP_TO_REFRESH;
        updateHeaderState();
    }

    public void setListAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(RecordCallback recorder) {
        this.refreshListener = recorder;
        hasListener = true;
    }

    public void setRefreshTexts(String[] texts) {
        this.refreshTexts = texts;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (hasListener) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag is tracked only if the touch starts while the first item is visible.
                    if (firstVisibleItem == 0 && !isDragging) {
                        isDragging = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, a pull that did not reach the threshold hides the header, and
                    // one that did starts the refresh; the first branch changes the state, so the
                    // second cannot also fire.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_TO_REFRESH) {
                            state = TAP_TO_REFRESH;
                            updateHeaderState();
                        }
                        if (state == RELEASE_TO_REFRESH) {
                            state = REFRESHING;
                            updateHeaderState();
                            notifyRefresh();
                        }
                    }
                    isDragging = false;
                    bounceBack = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Worked example with headerHeight 60: a drag of 90 px gives 90 / 3 = 30,
                    // stays in PULL_TO_REFRESH with padding -30; 180 px gives 60, enters
                    // RELEASE_TO_REFRESH with padding 0; 240 px gives padding 20.
                    int currentTop = (int) event.getY();
                    // A drag can also begin mid-gesture, once the list has scrolled back to its
                    // first item.
                    if (!isDragging && firstVisibleItem == 0) {
                        isDragging = true;
                        startY = currentTop;
                    }
                    if (state != REFRESHING && isDragging && state != LOADING) {

                        if (state == RELEASE_TO_REFRESH) {
                            // Holds the list at its first item while the header is being pulled.
                            setSelection(0);
                            // Integer division: a drag of 2 px gives 0 and still counts as
                            // PULL_TO_REFRESH, because the raw distance is positive.
                            if (((currentTop - startY) / 3 < headerHeight) && (currentTop - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            } else if (currentTop - startY <= 0) {
                                state = TAP_TO_REFRESH;
                                updateHeaderState();
                            }
                        }

                        if (state == PULL_TO_REFRESH) {
                            setSelection(0);

                            if (((currentTop - startY) / 3 >= headerHeight)) {
                                state = RELEASE_TO_REFRESH;
                                bounceBack = true;
                                updateHeaderState();
                            } else if (currentTop - startY <= 0) {
                                state = TAP_TO_REFRESH;
                                updateHeaderState();
                            }

                        }

                        // The checks run in sequence within one event, so a state entered above
                        // gets its padding set by the blocks below in the same move.
                        if (state == TAP_TO_REFRESH) {
                            if (currentTop - startY > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            }

                        }

                        if (state == PULL_TO_REFRESH) {
                            headerView.setPadding(0, -1
                                    * headerHeight
                                    + (currentTop - startY)
                                    / 3, 0, 0);

                        }

                        if (state == RELEASE_TO_REFRESH) {
                            headerView.setPadding(0, (currentTop - startY)
                                    / 3 - headerHeight, 0, 0);
                        }

                    }

                    break;
            }

        }

        // Every event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(event);

    }
}
