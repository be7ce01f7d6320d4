/*
 * Shows order cards in a swipeable LoopViewPager and reports taps on a card as that order's URL.
 * init inflates the layout, sets up the pager and installs a touch listener that tells taps from
 * drags. setCardData wraps the given items in a CardAdapter, which builds one page per item,
 * choosing the layout from the item's type and its badge from its status. When a gesture ends
 * without a drag, the adapter's getOrderUrl turns the current page into a URL through ApiService,
 * and a non-empty result goes to the OnCardClickListener.
 */
package cn.tormezo.ticket.view.cards;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.view.cards.HomeOrderModel.HomeOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片展示控件
 */
public class ShareCardView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ShareCardView";
    private static final int MSG_NEXT = 1;
    private LoopViewPager mViewPager;
    private Context mContext;
    /**
     * Stays null until setCardData runs, and each later call replaces it with a new adapter.
     */
    public CardAdapter mAdapter;
    private OnCardClickListener onClickListener;
    /**
     * init replaces this with the platform's paging touch slop in pixels, the threshold the touch
     * listener uses to tell a tap from a drag.
     */
    private int mTouchSlop = 1;

    /**
     * Used when the view is inflated from XML; both constructors end in init.
     */
    public ShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so it stores the
     * card listener only and registers no View.OnClickListener.
     */
    public void setOnClickListener(OnCardClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ShareCardView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        mContext = context;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        // With a null parent the root's layout_ attributes from XML are not applied; addView then
        // gives the root FrameLayout's default layout params.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_cardview, null);
        addView(rootView);

        mViewPager = rootView.findViewById(R.id.slide_viewPager);
        // false keeps the normal drawing order of pages.
        mViewPager.setPageTransformer(false, new ScaleTransformer());
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x30));
        // This view's page-change callbacks are all empty, so page changes update no state here.
        mViewPager.setOnPageChangeListener(this);

        // 点击（未滑动）时回调当前卡片的订单链接
        mViewPager.setOnTouchListener(new OnTouchListener() {
            // 0 means the gesture is still a tap candidate and -1 means it moved past the slop; x
            // and y hold the ACTION_DOWN point.
            int touchFlag = 0;
            float x = 0;
            float y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so secondary-pointer events do not match these cases
                // and fall to default.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getX() - x);
                        float dy = Math.abs(event.getY() - y);
                        // The flag reflects only the latest move. Drift under the slop in both
                        // directions keeps a tap; anything else marks a drag. With slop 16, dx 5/dy 8
                        // stays a tap, while dx 5/dy 20 becomes a drag.
                        if (dx < mTouchSlop && dy < mTouchSlop) {
                            touchFlag = 0;
                        } else {
                            touchFlag = -1;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture starts as a tap and records its origin for the move
                        // checks.
                        touchFlag = 0;
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Before setCardData has run there is no adapter, and a tap does nothing.
                        if (touchFlag == 0 && mAdapter != null) {
                            // The current page index is also the adapter position, so the URL
                            // belongs to the card shown in the middle.
                            String url = mAdapter.getOrderUrl(mViewPager.getCurrentItem());
                            // getOrderUrl returns an empty string when the lookup fails, and such
                            // taps are ignored.
                            if (onClickListener != null && !url.equals("")) {
                                onClickListener.onCardClick(url);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager itself, so swiping still works
                // alongside tap detection.
                return false;
            }
        });
    }

    /**
     * The first call starts at page 1, the second card, because currentIdx is still -1. Later
     * calls keep the index the pager shows at that moment. The index is read before setAdapter
     * swaps in the new adapter. For example, if page 2 is showing when new data arrives, page 2 is
     * selected again.
     */
    public void setCardData(List<HomeOrderItem> cardModel) {
        mAdapter = new CardAdapter(cardModel);
        if (currentIdx == -1) {
            currentIdx = 1;
        } else {
            currentIdx = mViewPager.getCurrentItem();
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentIdx);
        mViewPager.setEnableInterceptTouch(true);
    }

    /**
     * Must follow setCardData, since mAdapter is only created there. The adapter holds its own
     * copy of the items, so this rebuilds pages from the list passed to setCardData, not from
     * later changes to the caller's list.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        Log.d(TAG, " >> notifyDataSetChanged");
    }

    public void next() {
        // Advances one page from the pager's current index. What happens past the last page is
        // left to LoopViewPager.
        int pos = mViewPager.getCurrentItem();
        pos++;
        mViewPager.setCurrentItem(pos);
    }

    /**
     * Returns 0 until setCardData has created an adapter.
     */
    public int getCount() {
        if (mAdapter != null)
            return mAdapter.getCount();
        else {
            return 0;
        }
    }

    /**
     * 轮播列表切换事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * -1 until the first setCardData call; after that it holds the page index that setCardData
     * last restored. Page selection does not update it.
     */
    int currentIdx = -1;

    @Override
    public void onPageSelected(int pos) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 轮播列表适配器
     */
    public class CardAdapter extends PagerAdapter {

        /**
         * Filled once in the constructor by copying the caller's items, so the pages stay
         * independent of the caller's list.
         */
        private List<HomeOrderItem> orderItems = new ArrayList<HomeOrderItem>();
        private int mChildCount = 0;
        private LayoutInflater inflater = null;

        public CardAdapter(List<HomeOrderItem> cardItems) {

            // cardItems must not be null, since its size is read at once.
            mChildCount = cardItems.size();
            orderItems.clear();
            orderItems.addAll(cardItems);
            inflater = LayoutInflater.from(mContext);
            Log.d(TAG, ">>>>CardAdapter size:" + orderItems.size());
        }

        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a key matches only its
            // own view.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, instead of reusing any of them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // buildCard inflates with attachToRoot false, so the page is added to the container
            // here, exactly once.
            View rootView = buildCard(container, position);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Chooses the layout by item.type and fills its text, then sets the status badge for every
         * card. Types 1, 2, 3, 6 and 7 show names, go segment, segment info and date, and total.
         * Type 4 shows traffic and hotel counts. Type 5 shows four counts. Any other type gets a
         * layout with only the badge.
         */
        public View buildCard(ViewGroup container, int position) {
            HomeOrderItem item = orderItems.get(position);
            Log.d(TAG, ">>>>instantiateItem:" + position + ">>:" + item.order_no);
            View zscard = null;
            switch (item.type) {
                case 1:
                    zscard = inflater.inflate(R.layout.layout_share_zscard, container, false);
                    TextView personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    TextView goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);

                    TextView segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText(item.segment_info);

                    TextView segmentDateLabel = zscard.findViewById(R.id.segmentDateLabel);
                    segmentDateLabel.setText(item.segment_date);

                    TextView totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    // The float is printed with Java's default formatting, so 1200.5f shows as
                    // "¥1200.5" and 100f as "¥100.0".
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 2:
                    zscard = inflater.inflate(R.layout.layout_share_zscard2, container, false);

                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);

                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText(item.segment_info);

                    segmentDateLabel = zscard.findViewById(R.id.segmentDateLabel);
                    segmentDateLabel.setText(item.segment_date);

                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 3:
                    zscard = inflater.inflate(R.layout.layout_share_zscard3, container, false);

                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);

                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText(item.segment_info);

                    segmentDateLabel = zscard.findViewById(R.id.segmentDateLabel);
                    segmentDateLabel.setText(item.segment_date);

                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 4:
                    zscard = inflater.inflate(R.layout.layout_share_zscard4, container, false);

                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);

                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    // The count goes where segment text appears in the other layouts; traffic_num
                    // 2 shows as "x2".
                    segmentInfoLabel2.setText("x" + item.traffic_num);

                    TextView segmentInfoLabel4 = zscard.findViewById(R.id.segmentInfoLabel4);
                    segmentInfoLabel4.setText("x" + item.hotel_num);

                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 5: //飞机+地面交通+住宿+其它
                    zscard = inflater.inflate(R.layout.layout_share_zscard5, container, false);

                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    // In this layout the go-segment labels hold counts rather than route text.
                    goSegmentLabel2.setText("x" + item.air_num);

                    TextView goSegmentLabel4 = zscard.findViewById(R.id.goSegmentLabel4);
                    goSegmentLabel4.setText("x" + item.traffic_num);

                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText("x" + item.hotel_num);

                    segmentInfoLabel4 = zscard.findViewById(R.id.segmentInfoLabel4);
                    segmentInfoLabel4.setText("x" + item.other_num);

                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 6:
                    zscard = inflater.inflate(R.layout.layout_share_zscard6, container, false);

                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);

                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);

                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText(item.segment_info);

                    segmentDateLabel = zscard.findViewById(R.id.segmentDateLabel);
                    segmentDateLabel.setText(item.segment_date);

                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                case 7:
                    // Type 7 uses the eighth layout, and the seventh layout belongs to the default
                    // case.
                    zscard = inflater.inflate(R.layout.layout_share_zscard8, container, false);
                    personNameLabel2 = zscard.findViewById(R.id.personNameLabel2);
                    personNameLabel2.setText(item.person_names);
                    goSegmentLabel2 = zscard.findViewById(R.id.goSegmentLabel2);
                    goSegmentLabel2.setText(item.go_segment);
                    segmentInfoLabel2 = zscard.findViewById(R.id.segmentInfoLabel2);
                    segmentInfoLabel2.setText(item.segment_info);
                    segmentDateLabel = zscard.findViewById(R.id.segmentDateLabel);
                    segmentDateLabel.setText(item.segment_date);
                    totalMoneyLabel = zscard.findViewById(R.id.totalMoneyLabel2);
                    totalMoneyLabel.setText("¥" + item.total_money);
                    break;
                default:
                    // This layout must still contain right_status_icon and right_status_txt,
                    // because the badge code below looks them up for every card.
                    zscard = inflater.inflate(R.layout.layout_share_zscard7, container, false);
                    break;
            }
            ImageView right_status_icon = zscard.findViewById(R.id.right_status_icon);
            TextView right_status_txt = zscard.findViewById(R.id.right_status_txt);
            // Statuses 1 to 4 show status_des with badge images 01 to 04; for example, status 2
            // gives home_tag_null_02. Any other value, including the default 0, shows "无行程" with
            // image 03.
            if (item.status > 0 && item.status < 5) {
                // The icon is made visible only in this branch; the else branch leaves its
                // visibility as the layout declares it.
                right_status_icon.setVisibility(View.VISIBLE);
                int resultCode = R.mipmap.home_tag_null_01;
                right_status_txt.setText(item.status_des);
                switch (item.status) {
                    case 1:
                        resultCode = R.mipmap.home_tag_null_01;
                        break;
                    case 2:
                        resultCode = R.mipmap.home_tag_null_02;
                        break;
                    case 3:
                        resultCode = R.mipmap.home_tag_null_03;
                        break;
                    case 4:
                        resultCode = R.mipmap.home_tag_null_04;
                        break;
                    default://其它
                        resultCode = R.mipmap.home_tag_null_03;
                        right_status_txt.setText("无行程");
                        break;
                }
                right_status_icon.setImageResource(resultCode);
            } else {
                right_status_txt.setText("无行程");
                right_status_icon.setImageResource(R.mipmap.home_tag_null_03);
            }


            return zscard;
        }

        /**
         * Any exception, including a position outside the list, results in an empty string, which
         * the touch listener treats as no tap.
         */
        public String getOrderUrl(int position) {
            String info_url = "";
            try {
                HomeOrderItem item = orderItems.get(position);
                info_url = ApiService.getInstance().getOrderUrl(item);
            } catch (Exception e) {

            }
            return info_url;
        }
    }

    /**
     * Called with the non-empty order URL of the card tapped without dragging.
     */
    public interface OnCardClickListener {
        public void onCardClick(String info_url);
    }
}
