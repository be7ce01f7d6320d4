/*
 * Holds the order cards for display: HomeOrderItem carries one card's fields, and HomeOrderModel
 * wraps a list of them that the caller must supply.
 */
package cn.tormezo.ticket.view.cards;

import java.util.List;

/**
 * 订单数据
 */
public class HomeOrderModel {
	private List<HomeOrderItem> dataList = null;

	public List<HomeOrderItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<HomeOrderItem> dataList) {
		this.dataList = dataList;
	}

	public void addItem(HomeOrderItem item) {
		// If setDataList has not supplied a list yet, the item is dropped and no list is created.
		if (dataList != null)
			dataList.add(item);
	}

	/**
	 * ShareCardView picks a card layout from type and a status badge from status; the default type
	 * 7 uses its eighth layout.
	 */
	public static class HomeOrderItem {
		// 卡片类型
		public int type = 7;
		// 显示内容
		public String order_no = "";
		public float total_money = 0.0f;
		public String info_url = "";
		public String person_names = "";
		public String go_segment = "";
		public String back_segment = "";
		public String segment_info = "";
		public String segment_date = "";
		public int traffic_num = 1;
		public int air_num = 0;
		public int train_num = 0;
		public int other_num = 0;
		public int hotel_num = 0;
		// 状态显示
		public int status = 0;
		public String status_des = "";
	}

}
