/*
 * Lists the signed-in user's orders in pages and lets the user filter, open, track and delete
 * them. getOrder sends the isold, page and OrderStatus fields to the GetOrder interface. Its
 * callback parses orders and their detail items into orderlist, clearing it first when page is 1,
 * then posts message 0 so the handler attaches OrderAdapter once. The status dropdown, the period
 * tabs, header pulls, some activity results and onResume reset page to 1 before calling getOrder.
 * Footer pulls advance page only when the last reply's hasNext is "1". A row long press stores
 * orderid before DelOrder runs.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Custom;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.adapter.GridAdapter;
import com.bribetia.letisgo.model.OrderBean;
import com.bribetia.letisgo.model.OrderDetailBean;
import com.bribetia.letisgo.ui.PullToRefreshView;
import com.bribetia.letisgo.ui.PullToRefreshView.OnFooterRefreshListener;
import com.bribetia.letisgo.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widge.ui.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order list screen. Results can be filtered by status from the dropdown in listview2 and switched
 * between nearMonth (isold 0) and monthAgo (isold 1). Pages are loaded through
 * mPullToRefreshView, and orderlist is the one backing list for every adapter built here.
 */
public class Order extends Activity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * none is the layout shown in place of the pull view and list when a reply's result array is
	 * empty.
	 */
	private LinearLayout back, title, none;

	/**
	 * Stays null until the first successful load's message 0 reaches the handler; until then
	 * getOrder skips notifyDataSetChanged.
	 */
	OrderAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	private ListView listview, listview2;
	private TextView nearMonth, monthAgo, show;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * The one list that every OrderAdapter here wraps and that the item-click handlers index.
	 * getOrder mutates it in place rather than replacing it, which keeps all those references
	 * pointing at the current rows.
	 */
	private ArrayList<OrderBean> orderlist;
	/**
	 * Copied from each successful reply, and only the value "1" lets onFooterRefresh request
	 * another page. It starts empty, so no footer paging happens before the first reply.
	 */
	private String hasNext = "";
	/**
	 * One-based page index sent to the server. Page 1 replaces orderlist and higher pages append
	 * to it. A failed request steps it back so the next footer pull asks for the same page again.
	 */
	int page = 1;
	/**
	 * 0 while the nearMonth tab is selected and 1 for monthAgo, sent unchanged as the isold
	 * parameter.
	 */
	int isold = 0;
	/**
	 * Set by a row long press and read by DelOrder, so it must be assigned before DelOrder runs.
	 */
	String orderid = "";
	/**
	 * Empty until a dropdown row is picked, so earlier requests send "OrderStatus=" with no value;
	 * afterwards it holds the picked row index as text.
	 */
	String OrderStatus = "";
	/**
	 * Dropdown labels in the same order as the status codes 0 to 5 that OrderAdapter maps back to
	 * the same labels, so a row position doubles as the status code.
	 */
	String stats[] = { "未付款", "未发货", "已发货", "处理中", "退货完成", "交易完成" };
	String bat_sh = "";
	String bat_th = "";
	String bat_thd = "";

	/**
	 * Created while the activity is constructed, so this handler runs on the main thread's looper.
	 * Message 0 is sent after every successful load but only builds the adapter on the first one;
	 * later loads rely on notifyDataSetChanged in getOrder.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (adapter == null) {
					adapter = new OrderAdapter(getApplicationContext(),
							orderlist, listview);
					listview.setAdapter(adapter);
					
					// The click position indexes orderlist directly. The extras copy the bean's
					// fields for OrderDetail, and request code 11100 routes its result back to
					// onActivityResult.
					listview.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(
									getApplicationContext(),
									OrderDetail.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderid", orderlist.get(arg2)
									.getOrderid());
							bundle.putString("orderstatus", orderlist.get(arg2)
									.getOrderstatus());
							bundle.putString("totalfee", orderlist.get(arg2)
									.getTotalfee());
							bundle.putString("linkname", orderlist.get(arg2)
									.getLinkman());
							bundle.putString("phone", orderlist.get(arg2)
									.getPhone());
							bundle.putString("orderno", orderlist.get(arg2)
									.getOrderno());
							bundle.putInt("flag", 1);
							bundle.putString("paytype", orderlist.get(arg2)
									.getPaytype());
							bundle.putString("deliveryfee", orderlist.get(arg2)
									.getDeliveryfee());
							bundle.putString("address", orderlist.get(arg2)
									.getAddress());
							bundle.putString("tui_deliveryno", orderlist
									.get(arg2).getTui_deliveryno());
							bundle.putString("tui_deliverycompany", orderlist
									.get(arg2).getTui_deliverycompany());
							bundle.putString("tui_address", orderlist.get(arg2)
									.getTui_address());
							bundle.putString("tui_linkman", orderlist.get(arg2)
									.getTui_linkman());
							bundle.putString("tui_phone", orderlist.get(arg2)
									.getTui_phone());
							intent.putExtras(bundle);
							startActivityForResult(intent, 11100);
						}

					});
				}
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_order);

		back = (LinearLayout) findViewById(R.id.mine_order_back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}

		});
		show = (TextView) findViewById(R.id.show_title);
		// orderlist must exist before getOrder is first called below and before any adapter wraps
		// it.
		orderlist = new ArrayList<OrderBean>();
		title = (LinearLayout) findViewById(R.id.order_title);
		nearMonth = (TextView) findViewById(R.id.near_a_month);
		monthAgo = (TextView) findViewById(R.id.a_month_ago);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// The activity handles both pull directions itself, through onHeaderRefresh and
		// onFooterRefresh.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.order_listview);
		listview2 = (ListView) findViewById(R.id.order_listview2);
		// listview2 is the status dropdown; it starts with whatever visibility the layout gives it
		// and is toggled by tapping show.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.arrayadapter_item,
				R.id.type_item, stats);
		listview2.setAdapter(adapter2);
		none = (LinearLayout) findViewById(R.id.order_none);
		// nearMonth starts highlighted to match the initial isold of 0.
		nearMonth.setTextColor(getApplicationContext().getResources().getColor(
				R.color.red));
		show.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (listview2.getVisibility() == View.VISIBLE) {
					listview2.setVisibility(View.GONE);
				} else {
					listview2.setVisibility(View.VISIBLE);
				}

			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The clicked position becomes OrderStatus as a string, so row 2 sends
				// "OrderStatus=2", from page 1. list.clear() empties the String list field, not orderlist.
				page = 1;
				// stats has six entries, so these six cases cover every dropdown row; each hides
				// the dropdown before reloading.
				switch (arg2) {
				case 0:
					OrderStatus = "0";
					// 0是未付款、1是未发货、2是已发货、3是处理中、4是退货完成、5是交易完成
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				case 1:
					OrderStatus = "1";
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				case 2:
					OrderStatus = "2";
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				case 3:
					OrderStatus = "3";
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				case 4:
					OrderStatus = "4";
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				case 5:
					OrderStatus = "5";
					listview2.setVisibility(View.GONE);
					list.clear();
					getOrder();
					break;
				default:
					break;
				}

			}
		});

		// First load. onResume follows onCreate in the lifecycle and requests page 1 again; each
		// successful reply clears orderlist before refilling it.
		getOrder();
		nearMonth.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				listview2.setVisibility(View.GONE);
				title.setBackgroundResource(R.drawable.dd1);
				nearMonth.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.red));
				monthAgo.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.black));
				// Switching tabs keeps the current OrderStatus filter and restarts at page 1.
				isold = 0;
				page = 1;
				getOrder();
			}

		});
		monthAgo.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				listview2.setVisibility(View.GONE);
				title.setBackgroundResource(R.drawable.dd2);
				monthAgo.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.red));
				nearMonth.setTextColor(getApplicationContext().getResources()
						.getColor(R.color.black));
				// Selecting monthAgo swaps the title background and colours and resets paging the
				// same way as the other tab.
				isold = 1;
				page = 1;
				getOrder();
				// This replaces the adapter over the same orderlist, so the handler's adapter ==
				// null branch will not run again.
				adapter = new OrderAdapter(getApplicationContext(), orderlist,
						listview);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// This listener also hides the dropdown before opening the detail screen,
						// which the handler's listener does not do.
						listview2.setVisibility(View.GONE);
						Intent intent = new Intent(getApplicationContext(),
								OrderDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderid", orderlist.get(arg2)
								.getOrderid());
						bundle.putString("orderstatus", orderlist.get(arg2)
								.getOrderstatus());
						bundle.putString("totalfee", orderlist.get(arg2)
								.getTotalfee());
						bundle.putString("linkname", orderlist.get(arg2)
								.getLinkman());
						bundle.putString("phone", orderlist.get(arg2).getPhone());
						bundle.putString("orderno", orderlist.get(arg2)
								.getOrderno());
						bundle.putString("address", orderlist.get(arg2)
								.getAddress());
						bundle.putString("paytype", orderlist.get(arg2)
								.getPaytype());
						bundle.putString("deliveryfee", orderlist.get(arg2)
								.getDeliveryfee());
						bundle.putString("tui_deliveryno", orderlist.get(arg2)
								.getTui_deliveryno());
						bundle.putString("tui_deliverycompany", orderlist
								.get(arg2).getTui_deliverycompany());
						bundle.putString("tui_address", orderlist.get(arg2)
								.getTui_address());
						bundle.putString("tui_linkman", orderlist.get(arg2)
								.getTui_linkman());
						bundle.putString("tui_phone", orderlist.get(arg2)
								.getTui_phone());
						bundle.putInt("flag", 1);
						intent.putExtras(bundle);
						startActivityForResult(intent, 11100);
					}

				});
			}
		});

	}

	// 获取订单
	void getOrder() {

		// Builds a query string of userid, isold, page and OrderStatus, each prefixed by "&", and
		// passes it with the method name to HttpUtils; the reply is handled in the callback. For
		// example, the first tab, page 2 and dropdown row 1 give
		// "&userid=...&isold=0&page=2&OrderStatus=1".
		String method = "GetOrder";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("isold=" + isold);
		paramBuf.append("&").append("page=" + page);
		paramBuf.append("&").append("OrderStatus=" + OrderStatus);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {

						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// A status of "0" marks success; any other value is logged and the
							// page is stepped back.
							if ("0".equals(status)) {

								// Clearing only on page 1 and only after a success keeps the old
								// rows on screen when a refresh fails.
								if (page == 1) {
									orderlist.clear();
								}

								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								// An empty result array swaps the list for the none layout; a
								// non-empty one restores the pull view and the list.
								if (jsonArray.length() != 0) {
									none.setVisibility(View.GONE);
									mPullToRefreshView.setVisibility(View.VISIBLE);
									listview.setVisibility(View.VISIBLE);
								} else {
									mPullToRefreshView.setVisibility(View.GONE);
									none.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObj = jsonArray
											.getJSONObject(i);
									// This local list shadows the String field of the same name.
									// It collects the current order's detail items, which become
									// the bean's list read by the adapter's product area and grid.
									ArrayList<OrderDetailBean> list = new ArrayList<OrderDetailBean>();
									JSONArray jsonArray2 = resultObj
											.getJSONArray("detaillist");
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject2 = jsonArray2
												.getJSONObject(j);
										list.add(new OrderDetailBean(
												jsonObject2
														.getString("orderdetailid"),
												jsonObject2
														.getString("productid"),
												jsonObject2
														.getString("productname"),
												jsonObject2.getString("logo"),
												jsonObject2
														.getString("bookcount"),
												jsonObject2
														.getString("sale_fee"),
												jsonObject2
														.getString("sizename"),
												jsonObject2
														.getString("colorname"),
												jsonObject2
														.getString("iscomment")));
									}
									// getString throws when a key is absent, so an order lacking
									// any of these keys sends the callback to the catch block;
									// orders of this page parsed before it stay in orderlist.
									orderlist.add(new OrderBean(
											resultObj.getString("orderid"),
											resultObj.getString("orderno"),
											resultObj.getString("totalfee"),
											resultObj.getString("deliveryfee"),
											resultObj.getString("terminal"),
											resultObj.getString("orderstatus"),
											resultObj.getString("paytype"),
											resultObj.getString("linkman"),
											resultObj.getString("phone"),
											resultObj.getString("address"),
											resultObj.getString("deliverytime"),
											resultObj.getString("deliveryno"),
											resultObj
													.getString("deliverycompany"),
											resultObj.getString("confirmtime"),
											resultObj
													.getString("rebatenumlist"),
											resultObj
													.getString("tui_deliveryno"),
											resultObj
													.getString("tui_deliverycompany"),
											resultObj
													.getString("tui_address"),
											resultObj
													.getString("tui_linkman"),
											resultObj.getString("tui_phone"),
											resultObj.getString("bat_sh"),
											resultObj.getString("bat_th"),
											resultObj.getString("bat_thd"),
											resultObj.getString("createtime"),
											list,
											resultObj.getString("shopname"),
											resultObj.getString("shopphone"),
											resultObj.getString("isoversendtime")));

								}
								// Read only after all orders are parsed, so a reply without
								// hasNext also ends in the catch block, with its orders already
								// added.
								hasNext = jsonObject.getString("hasNext");
								// The adapter is null on the first load; the handler message below
								// creates it over the now-filled orderlist.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								handler.sendEmptyMessage(0);
							} else {
								Log.d("", "获取数据失败！status = " + status);
								// Undoes the page++ from onFooterRefresh so the same page is
								// requested next time; page 1 is never decremented.
								if (page > 1) page--;
							}
						} catch (Exception e) {
							Logs.p(e);
							// Parse or callback errors take the same rollback as a bad status and
							// also show a toast.
							if (page > 1) page--;
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	// 删除订单
	void DelOrder() {

		// Sends userid and the orderid field to the DelOrder interface. A success only shows a
		// toast and leaves orderlist alone; the long-press handler removes the row itself.
		String method = "DelOrder";

		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("orderid=" + orderid);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {

						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {

								Toast.makeText(getApplicationContext(), "删除成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Log.d("", "获取数据失败！status = " + status);
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	// pull 滑到底部
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay this requests the next page only when hasNext is "1". The
		// footer is marked complete right after the request is sent, not when the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (hasNext.equals("1")) {
					page++;
					getOrder();
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// pull 顶部下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After the same delay this reloads page 1 with the current tab and filter, completing the
		// header first with a label and again without one.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				page = 1;
				getOrder();

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results 5 and 1 both reload from page 1. Results arrive only for startActivityForResult
		// launches, not for the product_layout click, which uses context.startActivity.
		if (5 == resultCode) {
			page = 1;
			getOrder();
		} else if (1 == resultCode) {
			page = 1;
			getOrder();
		}

	}

	protected void onResume() {
		super.onResume();
		// Coming back reloads from page 1, which replaces the list.
		page = 1;
		getOrder();

	}

	/**
	 * Binds each OrderBean to a row built from mine_order_item and wires the row's tracking,
	 * detail and delete actions.
	 */
	class OrderAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;

		/**
		 * The same list object as the activity's orderlist, so removing an item here removes it
		 * there too.
		 */
		private ArrayList<OrderBean> listItems;
		private ListView listview;

		public OrderAdapter(Context cnt, ArrayList<OrderBean> listItems,
				ListView listview) {
			this.context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}

		public int getCount() {
			return listItems == null ? 0 : listItems.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the bean; the click handlers read beans from
			// orderlist by index.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ListItemView listItemView = null;

			// A new row is inflated and its child views looked up once, then cached in the tag.
			// Recycled rows reuse the cached views, so each bind must reset every view it changes.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.mine_order_item,
						null);

				listItemView = new ListItemView();
				listItemView.text = (TextView) convertView
						.findViewById(R.id.order_status);
				listItemView.track = (ImageView) convertView
						.findViewById(R.id.order_item_button);
				listItemView.gridview = (MyGridView) convertView
						.findViewById(R.id.order_gridview);
				listItemView.logo = (ImageView) convertView
						.findViewById(R.id.order_image);
				listItemView.createtime = (TextView) convertView
						.findViewById(R.id.order_createtime);
				listItemView.fee = (TextView) convertView
						.findViewById(R.id.order_fee);
				listItemView.orderno = (TextView) convertView
						.findViewById(R.id.order_no);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.order_productname);
				listItemView.product_layout = (LinearLayout) convertView
						.findViewById(R.id.ra);
				listItemView.confirm_layout = (LinearLayout) convertView
						.findViewById(R.id.confirm_layout);
				listItemView.paiming_layout = (LinearLayout) convertView
						.findViewById(R.id.paiming_layout);
				listItemView.confirmtime = (TextView) convertView
						.findViewById(R.id.confirmtime);
				listItemView.rebatenumlist = (TextView) convertView
						.findViewById(R.id.rebatenumlist);
				listItemView.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name);
				listItemView.shop_phone = (TextView) convertView
						.findViewById(R.id.shop_phone);

				listItemView.lin1 = (LinearLayout) convertView
						.findViewById(R.id.lin1);
				listItemView.lin2 = (LinearLayout) convertView
						.findViewById(R.id.lin2);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			final OrderBean bean = listItems.get(position);

			// Only status "3" shows lin1 and lin2; the other listed codes hide them, since a
			// recycled row may still have them visible.
			if (bean.getOrderstatus().equals("0")) {
				listItemView.lin1.setVisibility(View.GONE);
				listItemView.lin2.setVisibility(View.GONE);
				listItemView.text.setText("未付款");
			} else if (bean.getOrderstatus().equals("1")) {
				listItemView.lin1.setVisibility(View.GONE);
				listItemView.lin2.setVisibility(View.GONE);
				listItemView.text.setText("未发货");
			} else if (bean.getOrderstatus().equals("2")) {
				listItemView.text.setText("已发货");
				listItemView.lin1.setVisibility(View.GONE);
				listItemView.lin2.setVisibility(View.GONE);
			} else if (bean.getOrderstatus().equals("3")) {
				listItemView.lin1.setVisibility(View.VISIBLE);
				listItemView.lin2.setVisibility(View.VISIBLE);
				listItemView.text.setText("处理中");
			} else if (bean.getOrderstatus().equals("4")) {
				listItemView.lin1.setVisibility(View.GONE);
				listItemView.lin2.setVisibility(View.GONE);
				listItemView.text.setText("退货完成");
			} else if (bean.getOrderstatus().equals("5")) {
				listItemView.lin1.setVisibility(View.GONE);
				listItemView.lin2.setVisibility(View.GONE);
				listItemView.text.setText("交易完成");
			}
			listItemView.shop_name.setText(bean.getShopname());
			listItemView.shop_phone.setText(bean.getShopphone());
			listItemView.createtime.setText(bean.getCreatetime());
			// The total fee is shown after a currency sign.
			listItemView.fee.setText("￥" + bean.getTotalfee());
			listItemView.orderno.setText(bean.getOrderno());
			// A single product is shown as logo and name with the grid hidden. Zero or several
			// products show the grid instead, with a recycled row's logo and name cleared, so get(0)
			// is never reached on an empty list.
			if (listItems.get(position).getList().size() == 1) {
				listItemView.gridview.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						bean.getList().get(0).getLogo(), listItemView.logo);
				listItemView.productname.setText(bean.getList().get(0)
						.getProductname());
				L.d(bean.getList().get(0).getProductname());
			} else {
				listItemView.gridview.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(null, listItemView.logo);
				listItemView.productname.setText("");
				L.d(bean.getList().size() + "");
			}
			// A fresh GridAdapter over this bean's detail list is set on every bind, replacing the
			// one left by the recycled row.
			GridAdapter adapter = new GridAdapter(context, bean.getList(),
					listItemView.gridview);
			listItemView.gridview.setAdapter(adapter);
			listItemView.track.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Tracking needs both a delivery company and a delivery number; if either is
					// empty a toast is shown instead of opening OrderTracking.
					if (bean.getDeliverycompany().equals("")
							|| bean.getDeliveryno().equals("")) {
						Toast.makeText(getApplicationContext(), "暂时查不到物流信息,请稍后",
								Toast.LENGTH_SHORT).show();
					} else {

						Intent intent = new Intent(context,
								OrderTracking.class);
						// context is the application context passed in by the activity, and
						// starting an activity from a non-activity context requires
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderid", bean.getOrderid());
						intent.putExtra("type", bean.getDeliverycompany());
						intent.putExtra("postid", bean.getDeliveryno());
						context.startActivity(intent);
					}
				}
			});

			// An empty confirm time hides confirm_layout and paiming_layout; otherwise both are
			// shown, filled with the confirm time and rebatenumlist.
			if (bean.getConfirmtime().equals("")) {
				listItemView.confirm_layout.setVisibility(View.GONE);
				listItemView.paiming_layout.setVisibility(View.GONE);
			} else {
				listItemView.confirm_layout.setVisibility(View.VISIBLE);
				listItemView.paiming_layout.setVisibility(View.VISIBLE);

				listItemView.confirmtime.setText(bean.getConfirmtime());
				listItemView.rebatenumlist.setText(bean.getRebatenumlist());
			}

			// Unlike the list's item click, this also passes the bat_sh, bat_th, bat_thd and
			// isoversendtime extras to OrderDetail.
			listItemView.product_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, OrderDetail.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderid", bean.getOrderid());
					intent.putExtra("orderstatus", bean.getOrderstatus());
					intent.putExtra("totalfee", bean.getTotalfee());
					intent.putExtra("linkname", bean.getLinkman());
					intent.putExtra("phone", bean.getPhone());
					intent.putExtra("orderno", bean.getOrderno());
					intent.putExtra("address", bean.getAddress());
					intent.putExtra("paytype", bean.getPaytype());
					intent.putExtra("deliveryfee", bean.getDeliveryfee());
					intent.putExtra("tui_deliveryno", bean.getTui_deliveryno());
					intent.putExtra("tui_deliverycompany",
							bean.getTui_deliverycompany());
					intent.putExtra("tui_address", bean.getTui_address());
					intent.putExtra("tui_linkman", bean.getTui_linkman());
					intent.putExtra("tui_phone", bean.getTui_phone());
					intent.putExtra("bat_sh", bean.getBat_sh());
					intent.putExtra("bat_th", bean.getBat_th());
					intent.putExtra("bat_thd", bean.getBat_thd());
					intent.putExtra("flag", 1);
					intent.putExtra("isoversendtime",
							bean.getIsoversendtime());
					context.startActivity(intent);
				}
			});
			// Stores the order's id first because DelOrder reads the field; only orders with
			// status "3" or "0" offer deletion. Returning true consumes the long press for every
			// status, so the click listener does not also fire.
			listItemView.product_layout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					orderid = bean.getOrderid();
					if (bean.getOrderstatus().equals("3")
							|| bean.getOrderstatus().equals("0")) {
						Custom.Builder builder = new Custom.Builder(Order.this);
						builder.setTitle("提示");
						builder.setMessage("确定删除该订单吗?");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The request is sent and the row removed at once, before
										// the server replies. position is the one captured when
										// this row was last bound.
										DelOrder();
										dialog.dismiss();
										listItems.remove(position);
										OrderAdapter.this.notifyDataSetChanged();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views looked up once per inflated row, stored as the row's tag.
		 */
		class ListItemView { // 自定义控件集合
			public TextView text, fee, orderno, createtime, productname,
					confirmtime, rebatenumlist, shop_name, shop_phone;
			public ImageView track, logo;
			public LinearLayout product_layout, confirm_layout, paiming_layout;
			public MyGridView gridview;
			LinearLayout lin1, lin2;
		}

	}

}
