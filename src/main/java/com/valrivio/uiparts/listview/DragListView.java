/*
 * A ListView with a pull-down header that starts a refresh and a footer that starts load-more,
 * either by pull-up or by tap. In onTouchEvent, at the top of the list each move grows the
 * header's height and switches between normal and ready. On release the header either starts a
 * refresh or collapses. At the bottom, upward travel is summed, and a ready footer starts
 * load-more on release. The caller must call stopRefresh or stopLoadMore when the listener's work
 * is done; until then the busy flags block any new trigger.
 */
package com.valrivio.uiparts.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrivio.uiparts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView
 */
public class DragListView extends ListView {

    /** 刷新、加载更多的回调 */
    public interface IDragListViewListener {
        /**
         * Called when a release beyond the full header height starts a refresh. No further pull is
         * handled until stopRefresh.
         */
        public void onRefresh();

        /**
         * Called on a footer tap or a ready release. Later calls are ignored until stopLoadMore or
         * until load-more is disabled.
         */
        public void onLoadMore();
    }

    /**
     * The header and footer share these states: NORMAL is idle, READY means a release will
     * trigger, and LOADING waits for the stop call.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /** 拉动距离与头部显示高度的比例 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 底部上拉超过这个距离(px)松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no tracked position. It is reset at the end of each gesture and seeded from the
     * next event.
     */
    private float mLastY = -1;
    private IDragListViewListener mListener;

    // 头部
    private LinearLayout mHeaderView;
    private RelativeLayout mHeaderViewContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    private TextView mHeaderTimeTextView;
    /**
     * The full header height. Pulling beyond it makes a release start a refresh, and a running
     * refresh holds the header at this height.
     */
    private int mHeaderViewHeight;
    /**
     * setHeaderState uses this to skip repeated states and to choose the rotate-down animation
     * when leaving READY.
     */
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh. While true, moves leave the header alone and
     * releases do not collapse it.
     */
    private boolean mPullRefreshing = false;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    // 底部
    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintTextView;
    private int mFooterState = STATE_NORMAL;
    /**
     * Load-more stays off until setPullLoadEnable(true), and the footer content starts hidden.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * Makes setAdapter add the footer only once, even when the adapter is replaced.
     */
    private boolean mIsFooterReady = false;
    /** 本次在底部上拉的距离 */
    private float mFooterPullDistance = 0;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 头部：外层高度从 0 开始，随下拉变高
        mHeaderView = new LinearLayout(context);
        View header = inflater.inflate(R.layout.darglistview_header, mHeaderView, false);
        mHeaderView.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContent = (RelativeLayout) header.findViewById(R.id.draglistview_header_content);
        mHeaderArrow = (ImageView) header.findViewById(R.id.draglistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.draglistview_header_progressbar);
        mHeaderHintTextView = (TextView) header.findViewById(R.id.draglistview_header_hint_textview);
        mHeaderTimeTextView = (TextView) header.findViewById(R.id.draglistview_header_time);
        // A layout height of wrap or match (both negative) or 0 falls back to 60 dp, which is 120
        // px at density 2.
        mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
        if (mHeaderViewHeight <= 0) {
            mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        }
        // Added as a non-selectable header, so getFirstVisiblePosition() equal to 0 means the
        // header row is at the top.
        addHeaderView(mHeaderView, null, false);

        // The arrow turns 180 degrees about its centre in 180 ms and keeps its final angle.
        // mRotateDownAnim reverses the turn.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);

        // 底部：点击即加载更多
        mFooterView = inflater.inflate(R.layout.draglistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.draglistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.draglistview_footer_progressbar);
        mFooterHintTextView = (TextView) mFooterView.findViewById(R.id.draglistview_footer_hint_textview);
        // A tap starts load-more, but startLoadMore ignores it while load-more is disabled or
        // already running.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until load-more is enabled. Hiding also makes the footer unclickable.
        setFooterVisible(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并保持在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // A partly pulled header collapses. A refresh already running keeps its flag until
            // stopRefresh.
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 开启或关闭加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // The loading flag is cleared here, so after a later enable a new load-more is
            // accepted at once.
            mPullLoading = false;
            setFooterVisible(false);
        } else {
            setFooterState(STATE_NORMAL);
            setFooterVisible(true);
        }
    }

    public void setListener(IDragListViewListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新，复位头部
     */
    public void stopRefresh() {
        // The time label changes only when a refresh was actually running. The header is reset
        // either way.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA).format(new Date()));
        }
        setHeaderState(STATE_NORMAL);
        setHeaderVisibleHeight(0);
    }

    /**
     * 结束加载更多，复位底部
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        // The footer returns to NORMAL even when no load was running.
        setFooterState(STATE_NORMAL);
    }

    private void startRefresh() {
        // A second trigger during a running refresh is ignored.
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        // Keeps the header fully open while loading.
        setHeaderVisibleHeight(mHeaderViewHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a reset, the first event seeds the position. Without this, the first MOVE would
        // measure from -1 and jump by the whole raw Y, which happens when the DOWN event went to a
        // child view.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mFooterPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header changes only at the top of the list, and only when it is already open
                // or the finger moves down. This lets an upward move shrink an open header.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                    // With a full height of 120 px, 216 px of drag from closed gives exactly 120
                    // px, which is still NORMAL; any further drag makes it READY.
                    setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight
                            ? STATE_READY : STATE_NORMAL);
                    // Pinning the list to the top and consuming the event stops the list from
                    // scrolling along with the pull.
                    setSelection(0);
                    return true;
                } else if (mEnablePullLoad && !mPullLoading
                        && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 在底部上拉
                    mFooterPullDistance += -deltaY / OFFSET_RADIO;
                    setFooterState(mFooterPullDistance > PULL_LOAD_MORE_DELTA
                            ? STATE_READY : STATE_NORMAL);
                }
                break;
            // Every other action, including up and cancel, ends the gesture. Tracking resets and
            // the release decisions are made here.
            default:
                mLastY = -1;
                mFooterPullDistance = 0;
                if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
                    // A release beyond the full height starts a refresh. Otherwise the header
                    // snaps shut at once, without animation.
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderState(STATE_NORMAL);
                        setHeaderVisibleHeight(0);
                    }
                }
                // Only the pull-up branch sets the footer to READY, so releasing a READY footer
                // starts load-more.
                if (mFooterState == STATE_READY && !mPullLoading) {
                    startLoadMore();
                }
                break;
        }
        // The event still goes to ListView, except for the header-pull moves returned above, so
        // normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private int getHeaderVisibleHeight() {
        // This reads the height last set in the layout params, not a measured height.
        return mHeaderView.getChildAt(0).getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamped at 0, so pushing an open header further up stops at closed.
        if (height < 0) {
            height = 0;
        }
        View header = mHeaderView.getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
        // setLayoutParams is skipped when the height is unchanged, which avoids a needless layout
        // request on every move.
        if (lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }

    private void setHeaderState(int state) {
        // Returning early stops the arrow animation from restarting on every MOVE.
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.clearAnimation();
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintTextView.setText(R.string.draglistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            if (state == STATE_READY) {
                mHeaderArrow.clearAnimation();
                mHeaderArrow.startAnimation(mRotateUpAnim);
                mHeaderHintTextView.setText(R.string.draglistview_header_hint_ready);
            } else {
                // Only a move from READY to NORMAL turns the arrow back. From LOADING, the
                // animation is only cleared.
                if (mHeaderState == STATE_READY) {
                    mHeaderArrow.startAnimation(mRotateDownAnim);
                } else {
                    mHeaderArrow.clearAnimation();
                }
                mHeaderHintTextView.setText(R.string.draglistview_header_hint_normal);
            }
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        // Unlike the header, there is no early return, so the footer views are reset on every
        // call.
        mFooterState = state;
        if (state == STATE_LOADING) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterHintTextView.setVisibility(View.INVISIBLE);
        } else {
            mFooterProgressBar.setVisibility(View.INVISIBLE);
            mFooterHintTextView.setVisibility(View.VISIBLE);
            mFooterHintTextView.setText(state == STATE_READY
                    ? R.string.draglistview_footer_hint_ready
                    : R.string.draglistview_footer_hint_normal);
        }
    }

    private void setFooterVisible(boolean visible) {
        // GONE collapses the content, while the footer view itself stays in the list.
        mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFooterView.setClickable(visible);
    }
}
