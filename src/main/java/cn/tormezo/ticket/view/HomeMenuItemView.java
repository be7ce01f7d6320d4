/*
 * Compound menu entry inflated from a layout that holds an icon and a label. The constructor reads
 * the optional icon, showMenu and text XML attributes into fields, then pushes the text and icon
 * into the inflated child views. setText and setIcon can be called again later to restyle the
 * entry, as HomeMenuListView does on each refresh.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormezo.ticket.R;

/**
 * 首页菜单项
 */
public class HomeMenuItemView extends RelativeLayout {
    private int iconResId;
    Boolean showMenu = false;
    String text = "";

    public HomeMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_menu_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeMenuItemView);
        // Only attributes set in XML are visited, so unset ones keep the field defaults: empty
        // text, icon 0 and showMenu false.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            applyAttr(typedArray.getIndex(i), typedArray);
        }
        typedArray.recycle();
        // A missing text attribute leaves the empty default; a null from getString is skipped by
        // setText.
        setText(text, R.color.text_null_color);
        // setIcon ignores an id of 0, so without the icon attribute the image from the layout
        // stays.
        setIcon(iconResId);
    }

    private void applyAttr(int attr, TypedArray typedArray) {
        // Positions in the HomeMenuItemView styleable array, as returned by getIndex.
        if (attr == R.styleable.HomeMenuItemView_icon) {
            iconResId = typedArray.getResourceId(attr, 0);
        } else if (attr == R.styleable.HomeMenuItemView_showMenu) {
            showMenu = typedArray.getBoolean(attr, showMenu);
        } else if (attr == R.styleable.HomeMenuItemView_text) {
            text = typedArray.getString(attr);
        }
    }

    public void setText(String text, int color) {
        // color is a color resource id, resolved through the resources, not a color value; a null
        // text leaves both label and color unchanged.
        if (text != null) {
            ((TextView) findViewById(R.id.menu_txt)).setText(text);
            ((TextView) findViewById(R.id.menu_txt)).setTextColor(getResources().getColor(color));
        }
    }

    public void setIcon(int resouceID) {
        if (resouceID > 0) {
            ((ImageView) findViewById(R.id.icon_img)).setImageResource(resouceID);
        }
    }

    public void setOnclick(View.OnClickListener l) {
        this.setOnClickListener(l);
    }
}
