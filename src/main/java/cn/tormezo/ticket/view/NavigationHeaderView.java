/*
 * Title bar with a back arrow and a title, inflated from a layout. By default the back arrow
 * finishes the hosting Activity, and setLeftButtonListener replaces that handler.
 */
package cn.tormezo.ticket.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormezo.ticket.R;

public class NavigationHeaderView extends RelativeLayout {

    ImageView backButton;
    TextView titleView;

    public NavigationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigate_header, this);
        backButton = findViewById(R.id.nav_back);
        titleView = findViewById(R.id.nav_titile);
        // The default handler casts the context to Activity, so the view needs an Activity context
        // unless setLeftButtonListener replaces this listener.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Activity) getContext()).finish();
            }
        });

    }

    public void setLeftButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }
}
