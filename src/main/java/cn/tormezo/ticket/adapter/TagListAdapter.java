/*
 * Renders MultipleItem entries as image tiles through BaseMultiItemQuickAdapter, which picks a
 * layout for each item type from the pairs registered in the constructor and then calls convert to
 * fill it. Type ONE shows one large image and type TWO shows two images; tapping an image shows a
 * toast with the row's position.
 */
package cn.tormezo.ticket.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.bean.MultipleItem;
import cn.tormezo.ticket.utils.ImageLoaderUtil;
import cn.tormezo.ticket.utils.ToastUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TagListAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    protected TagListAdapter() {
        // Starts with no data; items must be supplied later through the base adapter.
        super(null);
        addItemType(MultipleItem.ONE, R.layout.view_tag_item_one);
        addItemType(MultipleItem.TWO, R.layout.view_tag_item_two);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultipleItem item) {
        switch (helper.getItemViewType()) {
            case MultipleItem.TWO:
                ImageView iv_two_one =  helper.getView(R.id.iv_image_two1);
                ImageView iv_two_two =  helper.getView(R.id.iv_image_two2);
                // Both views load the same image data, each at its own requested size.
                ImageLoaderUtil.getInstance().loadSizedImage(iv_two_one,item.getImgData(),300,500);
                ImageLoaderUtil.getInstance().loadSizedImage(iv_two_two,item.getImgData(),800,500);

                iv_two_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at tap time, so the toast shows the row's
                        // current position rather than the one at bind time.
                        ToastUtil.show("two one "+helper.getLayoutPosition());
                    }
                });
                iv_two_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("two two "+helper.getLayoutPosition());
                    }
                });
                break;
            case MultipleItem.ONE:
                ImageView iv_big =  helper.getView(R.id.iv_image_one);
                ImageLoaderUtil.getInstance().loadSizedImage(iv_big,item.getImgData(),1024,903);
                iv_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show("one "+helper.getLayoutPosition());
                    }
                });
                break;

        }
    }

}
