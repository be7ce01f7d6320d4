/*
 * Checks that a LoadAdapterFragment subclass still shows its list after its view is destroyed and
 * rebuilt and after its activity restarts, and that two custom views can be inflated by class
 * name. TagListFragment is hosted in SettingActivity: it supplies the layout, the RecyclerView and
 * a TagListAdapter preset with two rows, and leaves every other hook empty so nothing is loaded or
 * refreshed. The second test checks that GridRow.setVisibleChildren turns on only the leading
 * children.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.tormezo.ticket.activity.SettingActivity;
import cn.tormezo.ticket.adapter.TagListAdapter;
import cn.tormezo.ticket.bean.MultipleItem;
import cn.tormezo.ticket.fragment.LoadAdapterFragment;
import cn.tormezo.ticket.view.GridRow;
import cn.tormezo.ticket.view.RotateTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ListFragmentAndViewsTest extends AppTestBase {

    /** A two-column list fragment of tag rows: one large image, then two side by side. */
    public static class TagListFragment extends LoadAdapterFragment<MultipleItem> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Assigned on every call, so the field follows the view created after a detach and
            // attach rather than keeping the old one.
            recyclerView = (RecyclerView) view.findViewById(R.id.push_message_recyclerview);
            return view;
        }

        @Override
        protected void setupViews(Bundle savedInstanceState) {
            // The double-brace subclass fills mData in its initializer with one ONE row and one
            // TWO row, which gives the two children asserted in the test.
            adapter = new TagListAdapter() {{
                mData.add(new MultipleItem(MultipleItem.ONE));
                mData.add(new MultipleItem(MultipleItem.TWO));
            }};
        }

        @Override protected int getLayoutId() { return R.layout.activity_push_message_list; }
        @Override protected int getSpanCount() { return 2; }
        @Override protected boolean useEventBus() { return true; }
        @Override protected boolean isLoadMoreDisabled() { return true; }
        /**
         * Returns null, so this fragment runs without a refresh layout.
         */
        @Override protected SwipeRefreshLayout getRefreshLayout() { return null; }
        @Override protected void handleActivityResult(int requestCode, int resultCode, Intent data) {}
        @Override protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
        @Override protected void loadData() {}
        @Override protected void releaseResources() {}
        @Override protected void setListeners() {}
        @Override protected void bindEvents() {}
        @Override protected void onEventReceived(String classSign, Bundle bundle) {}
        @Override protected void refreshData() {}
        @Override protected void loadMoreData() {}
        @Override public void onSuccess(Object bean) {}
        @Override public void onError(Object error) {}
    }

    @Test
    public void tagListShowsItsRowsAfterANewViewAndARestart() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        TagListFragment fragment = new TagListFragment();
        // Each step uses commitNow so that the detach and attach run at once, tearing down and
        // rebuilding the fragment's view before the restart.
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // A full lifecycle round trip over the rebuilt view, followed by idle so that pending
        // layout work runs.
        controller.pause().stop().restart().start().resume();
        idle();

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.push_message_recyclerview);
        // Exactly one decoration shows that rebuilding the view and restarting did not add the
        // decoration a second time.
        assertEquals(1, list.getItemDecorationCount());
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.iv_image_one).performClick();
        // The toast texts end with the row's position, 0 for the first row and 1 for the second,
        // so they also prove which row handled the click.
        assertEquals("one 0", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.iv_image_two2).performClick();
        assertEquals("two two 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatedTextAndGridRowInflateAndTheRowShowsItsFirstChildren() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        // An empty attribute set, so both views are built with their defaults.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // With a null prefix, createView needs the fully qualified class name.
        assertEquals(RotateTextView.class, inflater.createView("cn.tormezo.ticket.view.RotateTextView", null, attrs).getClass());

        GridRow row = (GridRow) inflater.createView("cn.tormezo.ticket.view.GridRow", null, attrs);
        // All three children start hidden, so any visible one below must have been changed by
        // setVisibleChildren.
        for (int i = 0; i < 3; i++) {
            View cell = new View(app);
            cell.setVisibility(View.GONE);
            row.addView(cell);
        }
        // With 2, the first two children become visible and the third stays GONE.
        row.setVisibleChildren(2);
        assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
    }
}
