/*
 * Horizontal row that splits its width evenly among its children by giving each zero width and
 * weight 1, with margins only at the outer edges and between cells. onViewAdded and onViewRemoved
 * keep a list of the children in the order they were added. The margin setters convert or store
 * pixel values and then rewrite each child's LayoutParams. setVisibleChildren hides trailing cells
 * without removing them, and INVISIBLE keeps their space, so the visible cells keep their width.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 按列等分宽度排列子视图的一行
 */
public class GridRow extends LinearLayout {

	public interface OnItemClickListener {
		
	}

	private ArrayList<View> children = new ArrayList<>();
	private int columns;

	private int sideMarginPx;
	private int midMarginPx;

	/**
	 * Uses one dp value for both the outer edges and the gaps between cells.
	 */
	public void setMarginsDp(int margin) {
		applyDpMargins(margin, margin);
	}

	public void applyDpMargins(int sideMargin, int midMargin) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// dp become pixels through the display density and are truncated by the int cast; at
		// density 3, a margin of 5 dp gives 15 px.
		sideMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sideMargin, dm);
		midMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, midMargin, dm);
		// setMarginsPx stores the same pixel values again and then applies them to the children.
		this.setMarginsPx(sideMarginPx, midMarginPx);
	}

	public void setMarginsPx(int sideMargin, int midMargin) {
		sideMarginPx = sideMargin;
		midMarginPx = midMargin;
		this.applyMargins();
	}

	private void applyMargins() {
		// Runs only once there is a column count and at least one child. Margins go only on the
		// left of each cell, plus the right of the last, so each gap is one midMarginPx; with
		// three children the margins are side, mid, and mid plus side.
		if (columns > 0 && children.size() > 0) {
			int size = children.size();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) children.get(0).getLayoutParams();
			children.get(0).setLayoutParams(firstItemParams(lp));
			for (int i = 1; i < size - 1; i++) {
				lp = (LinearLayout.LayoutParams) children.get(i).getLayoutParams();
				children.get(i).setLayoutParams(middleItemParams(lp));
			}
			lp = (LinearLayout.LayoutParams) children.get(size - 1).getLayoutParams();
			children.get(size - 1).setLayoutParams(lastItemParams(lp));
		}
	}

	private final LinearLayout.LayoutParams firstItemParams(LinearLayout.LayoutParams origin) {
		// When the child already has LinearLayout params they are changed in place and set back;
		// only a child without params gets new ones.
		LinearLayout.LayoutParams rt = (origin == null) ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT) : origin;
		rt.width = 0;
		rt.weight = 1;
		rt.leftMargin = sideMarginPx;
		rt.rightMargin = 0;
		return rt;
	}

	private final LinearLayout.LayoutParams lastItemParams(LinearLayout.LayoutParams origin) {
		LinearLayout.LayoutParams rt = (origin == null) ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT) : origin;
		rt.width = 0;
		rt.weight = 1;
		// With a single child the first and last cell are the same view, and these params
		// overwrite the first ones; one column then gets the side margin on both edges rather than
		// a gap margin.
		rt.leftMargin = (columns == 1) ? sideMarginPx : midMarginPx;
		rt.rightMargin = sideMarginPx;
		return rt;
	}

	private final LinearLayout.LayoutParams middleItemParams(LinearLayout.LayoutParams origin) {
		LinearLayout.LayoutParams rt = (origin == null) ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT) : origin;
		rt.width = 0;
		rt.weight = 1;
		rt.leftMargin = midMarginPx;
		rt.rightMargin = 0;
		return rt;
	}
	
	
	/**
	 * Shows the first count cells and makes the rest, up to columns, INVISIBLE; count and columns
	 * must not exceed the number of children, or get throws.
	 */
	public void setVisibleChildren(int count){
		for(int i = 0;i<count;i++){
			children.get(i).setVisibility(View.VISIBLE);
		}
		for(int i = count; i<columns; i++){
			children.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	public void setOnItemClickListener(final OnItemClickListener listener) {
		
	}

	public GridRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * children follows the row's own child views as they are added and removed.
	 */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		children.add(child);
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		children.remove(child);
	}

}
