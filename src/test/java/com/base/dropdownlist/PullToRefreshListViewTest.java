/*
 * Drives a pull-to-refresh list under Robolectric. A pull refreshes page one, scrolling to the end
 * loads later pages until the total is reached, and a request-failure broadcast sent after
 * reattaching hides the list. The listener appends to calls so the order of refreshes and page
 * loads can be asserted, while load fills the adapter's rows and records the current page.
 */
package com.base.dropdownlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.base.list.BaseListView;
import com.fentero.manualcarwash.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListViewTest extends AppHost {
    /**
     * The total page count the list is told about; at 20 rows per page, a full run ends with 60
     * rows.
     */
    private static final int PAGES = 3;
    private final List<String> rows = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private int page;

    /**
     * Page 1 replaces the rows, as a refresh does, and later pages add 20 more;
     * notifyDataSetChanged makes the list see rows changed behind the adapter.
     */
    private void load(ArrayAdapter<String> adapter, int next) {
        if (next == 1) {
            rows.clear();
        }
        for (int i = 0; i < 20; i++) {
            rows.add("第" + next + "页 " + i);
        }
        page = next;
        adapter.notifyDataSetChanged();
    }

    private void touch(PullToRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100, so only vertical movement matters; the down time and the event time are
        // the same instant.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /** Scrolls to the last row and stops there, as a finger would. */
    private void scrollToEnd(PullToRefreshListView list) {
        BaseListView view = list.getRefreshableView();
        view.setSelection(view.getCount() - 2);  // the last row; the footer is not selectable
        // Measuring and laying out again at the current size applies the new selection to the
        // visible rows before the idle state is reported.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Reporting IDLE lets the list check whether the end was reached and start a page load;
        // idleMainLooper then runs the posted reply.
        list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pullRefreshesAndScrollingLoadsUpToTheLastPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final PullToRefreshListView list = new PullToRefreshListView(activity);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BaseListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                calls.add("refresh");
                load(adapter, 1);
                list.onPullDownRefreshComplete();
                // Tells the list it is back on page 1 of 3, so scrolling can load further pages.
                list.setCurrentPageAndTotalPages(page, PAGES);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                // Records the page about to be requested before the posted load moves page
                // forward.
                calls.add("page " + (page + 1));
                list.post(new Runnable() {  // the page arrives later, as a reply does
                    @Override
                    public void run() {
                        load(adapter, page + 1);
                        list.onPullUpRefreshComplete();
                        list.setCurrentPageAndTotalPages(page, PAGES);
                    }
                });
            }
        });
        list.setAdapter(adapter);
        list.setScrollLoadEnabled(true);
        load(adapter, 1);
        list.setCurrentPageAndTotalPages(1, PAGES);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // The test relies on a 600 px downward drag being past the pull threshold, so the release
        // triggers onPullDownToRefresh.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 150);
        touch(list, MotionEvent.ACTION_MOVE, 700);
        touch(list, MotionEvent.ACTION_UP, 700);
        ShadowLooper.idleMainLooper();
        // Three scrolls: the first two load pages 2 and 3, and the third finds page 3 of 3, loads
        // nothing and leaves the footer in NO_MORE_DATA.
        for (int i = 0; i < PAGES; i++) {
            scrollToEnd(list);
        }
        // Exactly one refresh and no repeated page loads; 3 pages of 20 rows give 60.
        assertEquals("[refresh, page 2, page 3]", calls.toString());
        assertEquals(60, adapter.getCount());
        assertEquals(ILoadingLayout.State.NO_MORE_DATA, list.getFooterLoadingLayout().getState());
    }

    /** Taken out of the window and put back, the list still turns a failed first page into the no-data view, and leaves again cleanly. */
    @Test
    public void reattachedListStillHearsAFailedRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setScrollLoadEnabled(true);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(list);
        // The list is detached and reattached before the broadcast, so its receiver must still be
        // listening after it rejoins the window.
        parent.removeView(list);
        parent.addView(list);
        // With no rows loaded, a failure broadcast is expected to set the list view to GONE.
        activity.sendBroadcast(new Intent("request_failure"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getRefreshableView().getVisibility());
        // A final removal detaches the list again after the broadcast.
        parent.removeView(list);
    }
}
