/*
 * Sets each ViewPager page's vertical offset: pages right of centre get -MOVE_Y scaled by
 * closeness to centre, and all others get 0.
 */
package cn.tormezo.ticket.view.cards;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.7f;
	private static final float MIN_ALPHA = 0.5f;
	private static final float MOVE_Y = 0.0f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setTranslationY(0);
		} else if (position <= 1) {
			if (position <= 0) {
				page.setTranslationY(0);
			} else {
				float scaleTmp = 1 - Math.abs(position);
				// With MOVE_Y at 0 the result is always 0; position 0.25 gives -0 * 0.75.
				page.setTranslationY((0 - MOVE_Y) * scaleTmp);
			}

		}
	}
}
