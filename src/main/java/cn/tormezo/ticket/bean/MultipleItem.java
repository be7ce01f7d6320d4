/*
 * Entry for a multi-item-type list adapter: a view type fixed at construction, with ONE and TWO
 * defined as values, plus an image string.
 */
package cn.tormezo.ticket.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity {
    public static final int ONE = 1;
    public static final int TWO = 2;

    private int itemType;
    private String imgData;//图片文件流字符串

    public String getImgData() {
        return imgData;
    }

    public void setImgData(String imgData) {
        this.imgData = imgData;
    }

    /**
     * Any int is accepted; it is not checked against ONE or TWO.
     */
    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
