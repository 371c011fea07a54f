/*
 * Shows the signed-in user's shopping cart, which is fetched from a remote interface, and keeps
 * row selection, quantities, totals and checkout in step with the server. Each change sends a
 * request through HttpUtils.accessInterface: a row check, plus or minus, select-all or delete. The
 * cart is then reloaded through getCartProduct, which rebuilds the list, the adapter and the
 * totals from the response. The activity fields totalfee, sum, sb and list2 are shared state.
 * getCartProduct resets them and refills them from the selected rows, and the checkout and delete
 * actions read them afterwards. The inner adapter stores the row's parameters in its own fields
 * before calling its request methods.
 */
package com.bribetia.letisgo.shoppingcart;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.comm.util.tools.SimUtils;
import com.common.util.Custom;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.MainActivity;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.mine.About;
import com.bribetia.letisgo.mine.LoginActivity;
import com.bribetia.letisgo.model.ShoppingCartBean;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCartActivity extends Activity {
	private TextView total, // 全部价格
			 delete, price;// 删除,订单数
	private LinearLayout back, not_logined, logined;
	private ImageView select;
	/**
	 * Value sent as isselect by selectAllCartProduct: "0" clears every row and "1" selects every
	 * row. It is set just before each select-all call.
	 */
	private String isselect = "";// 是否全部选中
	private Button login, button;
	ShoppingCartAdapter adapter;
	private TextView pay;
	private ListView listview;
	private ArrayList<ShoppingCartBean> list;
	ArrayList<ShoppingCartBean> list2;
	/**
	 * Counts taps on the select-all icon. Odd counts clear all rows and even counts select all
	 * rows, so the first tap (0 to 1) clears.
	 */
	int count = 0;
	/**
	 * Number of selected rows found in the last successful fetch. Checkout gets a click listener
	 * only when this is non-zero.
	 */
	int sum = 0;
	/**
	 * Sum of sale_fee times count over the selected rows. It is passed to the order screen,
	 * formatted by SimUtils.decimal.
	 */
	float totalfee = 0;
	float fee = 0;
	/**
	 * Cart ids of the selected rows, each followed by a comma, such as "3,5,". Checkout and delete
	 * drop the last comma before sending.
	 */
	StringBuffer sb = new StringBuffer();
	int size = 0;
	YouOGouApplication application;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (adapter == null) {
					adapter = new ShoppingCartAdapter(getApplicationContext(),
							adapter.getData(), listview);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		button = (Button) findViewById(R.id.shoppingcart_button2);
		// The application object receives the selected rows (list2) after each fetch.
		application = (YouOGouApplication) getApplication();
		login = (Button) findViewById(R.id.shoppingcart_to_login);
		// Returns to MainActivity with extra flag 2. CLEAR_TOP removes the activities stacked
		// above an existing MainActivity.
		button.setOnClickListener(new View.OnClickListener() { // 去逛逛

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						Bundle bundle = new Bundle();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle.putInt("flag", 2);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						About.class);
				startActivity(intent);
			}
		});
		not_logined = (LinearLayout) findViewById(R.id.not_logined);
		logined = (LinearLayout) findViewById(R.id.logined);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) { // 登陆
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
		});
		// initView must run first, because the login check below uses listview and getCartProduct
		// uses pay, total, price, delete and select.
		initView();
		// An empty user id counts as not signed in: the sign-in prompt is shown and no cart
		// request is made.
		if (Preferences.getInstance(getApplicationContext()).getUserid()
				.equals("")) {
			not_logined.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else { // 已经登陆
			listview.setVisibility(View.VISIBLE);
			getCartProduct(); // 获取购物车的内容
		}
		// When the stored preference flag equals "1", the cart is fetched once more here.
		// onDestroy clears this flag to null.
		if (Preferences.getInstance(getApplicationContext()).getFlag() != null
				&& Preferences.getInstance(getApplicationContext()).getFlag()
						.equals("1")) {
			L.d("----------------------------------------");
			getCartProduct();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers the reset. The labels, totals and selected count are zeroed,
		// a no-op checkout listener is set, and the cart is fetched again.
		if (1 == resultCode) { // 返回购物车时 刷新当前页面
			total.setText("总计:￥0");
			price.setText("商品总额:￥0");
			totalfee = 0;
			fee = 0;
			size = 0;
			sum = 0;
			pay.setText("去结算(" + sum + ")");
			if (sum == 0) {
				pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
			}
			list.clear();
			getCartProduct();
		}
	}

	private void initView() {
		pay = (TextView) findViewById(R.id.cart_to_pay);
		total = (TextView) findViewById(R.id.total_price);
		price = (TextView) findViewById(R.id.product_total_price);
		listview = (ListView) findViewById(R.id.shoppingcart_listview);
		delete = (TextView) findViewById(R.id.delete_button);
		select = (ImageView) findViewById(R.id.selected1111);
		// Delete asks for confirmation first. On confirm, delCartProduct removes the rows whose
		// ids are currently in sb.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Custom.Builder builder = new Custom.Builder(
						ShoppingCartActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否删除购物车中产品?");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除购物车中商品
								delCartProduct();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	// 获取购物车列表
	void getCartProduct() {
		// Totals, count, id buffer and the checkout listener that reads it are reset before the
		// request so the screen shows zero until the response arrives.
		totalfee = 0; // 价格合
		fee = 0;
		sum = 0;
		sb.delete(0, sb.length());
		pay.setText("去结算(" + 0 + ")");
		pay.setOnClickListener(null);
		String method = "GetCartProduct";
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (list2 != null) {
			list2.clear();
		}
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		String param = paramBuf.toString();
		// The callback parses the response as JSON. Status "0" rebuilds the cart. Status "-1"
		// hides the list and badge and zeroes the labels. Any other status is only logged. Any
		// exception, including a missing key or unparsable JSON, shows a network-failure toast.
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								String totalordercount = jsonObject
										.getString("totalordercount");
								totalfee = 0;
								fee = 0;
								sum = 0;
								// Both lists are new instances for each response. The adapter
								// built below wraps the new list, so the earlier adapter and lists
								// are dropped.
								list = new ArrayList<ShoppingCartBean>();
								list2 = new ArrayList<ShoppingCartBean>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("result"); // 首先获取result
								for (int i = 0; i < jsonArray.length(); i++) { // 遍历result
																				// 数据
									JSONObject result_obj = jsonArray
											.getJSONObject(i);
									// Each result object maps in field order to a
									// ShoppingCartBean. Every key must be present, or getString
									// throws and the catch shows the failure toast.
									list.add(new ShoppingCartBean(result_obj
											.getString("cartid"), result_obj
											.getString("productid"), result_obj
											.getString("productname"),
											result_obj.getString("logo"),
											result_obj.getString("colorid"),
											result_obj.getString("sizeid"),
											result_obj.getString("sale_fee"),
											result_obj.getString("count"),
											result_obj.getString("isselect"),
											result_obj.getString("memo"), null));
								}
								// Updates the static cart badge in MainActivity with the row count
								// and hides the badge when the cart is empty.
								MainActivity.num.setText(jsonArray.length()
										+ "");
								if (jsonArray.length() == 0) {
									MainActivity.tabbar_num
											.setVisibility(View.GONE);
								} else {
									MainActivity.tabbar_num
											.setVisibility(View.VISIBLE);
								}
								adapter = new ShoppingCartAdapter(
										getApplicationContext(), list, listview);
								listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								// The delete button is only ever made visible here. An empty
								// response leaves it in whatever state it already had.
								if (list.size() != 0) { // 控制删除按钮 是否显示
									delete.setVisibility(View.VISIBLE);
								}
								int selectcount = 0;
								for (int i = 0; i < list.size(); i++) {
									// Only rows whose isselect is "1" count. For example, sale_fee
									// "12.5" with count "2" adds 25.0 to totalfee, and that row's
									// id and bean go into sb and list2.
									if (list.get(i).getIsselect().equals("1")) { // 计算总和
										totalfee += Float
												.parseFloat(list.get(i)
														.getSale_fee())
												* Float.parseFloat(list.get(i)
														.getCount());
										selectcount++;
										// An id is appended only if it is not already one of the
										// buffer's ids.
										if (!("," + sb).contains(
												"," + list.get(i).getCartid() + ",")) {
											sb.append(list.get(i).getCartid())
													.append(",");
										}
										sum++;
										list2.add(list.get(i));
										L.d("1111111111111111111111111111");
									}
								}
								application.setList(list2);
								// The select-all icon shows checked only when every row is
								// selected. With zero rows both counts are 0, so it shows checked.
								if (selectcount != list.size()) {
									select.setImageResource(R.drawable.rect_check);
								} else {
									select.setImageResource(R.drawable.rect_checked);
								}
								if (jsonArray.length() != 0) { // 设置结算数量与总计
									pay.setText("去结算(" + sum + ")");
									total.setText("总计:￥"
											+ SimUtils.decimal(totalfee));
									// The order-count label uses totalordercount from the
									// response, not the number of rows.
									price.setText("订单: " + totalordercount + "条");
								} else {
									pay.setText("去结算(" + 0 + ")");
									total.setText("总计:￥0.00");
									price.setText("订单:" + 0 + " 条");
								}
								// A new listener is set on every successful fetch. It reads the
								// activity field count, so the odd/even toggle carries over
								// between fetches.
								select.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) { // 全选与取消
																		// 全选
																		// 一次选择
										// 另一次取消
										// 下次再选
										// 则全部选中
										count++;
										// The select-all request and the reload are sent one after
										// the other. getCartProduct does not wait for
										// selectAllCartProduct's callback.
										if (count % 2 != 0) {
											select.setImageResource(R.drawable.rect_check);
											isselect = "0"; // 全部undo
											selectAllCartProduct(); // 选中全部undo
											getCartProduct(); // 重新获取
																// 改变价格与totalfee
										} else {
											select.setImageResource(R.drawable.rect_checked);
											isselect = "1"; // 全部check
											selectAllCartProduct(); // 选中全部check
											getCartProduct(); // 重新获取
																// 改变价格与totalfee
										}
									}
								});
								// The checkout listener is set only when at least one row is
								// selected. With nothing selected, tapping checkout does nothing.
								if (sum != 0) {
									pay.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) { // 去结算

											Intent intent = new Intent(
													getApplicationContext(),
													ShoppingCartOrder.class);
											Bundle bundle = new Bundle();
											// The order screen gets the formatted total, the
											// selected ids without the trailing comma ("3,5,"
											// becomes "3,5"), and the first selected row's name.
											// sum is non-zero here, so sb and list2 both have
											// entries.
											bundle.putString("totalfee", SimUtils
													.decimal(totalfee) + "");
											bundle.putString(
													"str",
													sb.substring(0,
															sb.length() - 1));
											// Passes the name of the first selected row.
											bundle.putString("productname",
													list2.get(0)
															.getProductname());
											intent.putExtras(bundle);
											// Request code 100. onActivityResult ignores the
											// request code and reloads only when the result code
											// is 1.
											startActivityForResult(intent, 100);
										}
									});
								}
							} else {
								Log.d("", "获取数据失败！status = " + status);
								if ("-1".equals(status)) {
									// Status "-1" shows the logined layout and hides the list, the
									// badge and the totals.
									logined.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
									MainActivity.tabbar_num
											.setVisibility(View.GONE);
									pay.setText("去结算(" + 0 + ")");
									total.setText("总计:￥0.00");
									price.setText("订单:" + 0 + " 条");
								}
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 删除购物车
	void delCartProduct() { // 删除选中的
		String method = "DelCartProduct";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// The trailing comma is removed from sb. If sb is empty, cartid is sent with no value.
		if (sb.length() != 0) {
			paramBuf.append("&").append(
					"cartid=" + sb.substring(0, sb.length() - 1));
		} else {
			paramBuf.append("&").append("cartid=");
		}
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param,
				getApplicationContext(), new ICallBackHttp() { // 当点击删除时
																			// 获取购物车信息
																			// 刷新页面
									@Override
									public void run(Object obj) {
										try {
											JSONObject jsonObject = new JSONObject(
													obj.toString());
											String status = jsonObject
													.getString("status");
											// A successful delete reloads the cart, which also
											// resets the totals and sb.
											if ("0".equals(status)) {
												getCartProduct();
											} else {
												Log.d("", "获取数据失败！status = "
														+ status);
											}

										} catch (Exception e) {
											Logs.p(e);
											Toast.makeText(
													getApplicationContext(),
													"网络请求失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
	}

	// 全选或全部取消购物车中的产品
	void selectAllCartProduct() {
		String method = "SelectAllCartProduct";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// Sends the value held in the isselect field, so the caller must set it first.
		paramBuf.append("&").append("isselect=" + isselect);
		String param = paramBuf.toString();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
							@Override
							public void run(Object obj) {

								try {
									JSONObject jsonObject = new JSONObject(obj
											.toString());
									String status = jsonObject
											.getString("status");
									// A failed status is only logged. The caller has already
									// started its own reload.
									if (!"0".equals(status)) {
										Log.d("", "获取数据失败！status = " + status);
									}
								} catch (Exception e) {
									Logs.p(e);
									Toast.makeText(getApplicationContext(),
											"网络请求失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
	}

	/**
	 * Renders one row per ShoppingCartBean. Its click handlers change the row's bean, store the
	 * request parameters in the adapter fields, and send SelectCartProduct or AddCartProduct. A
	 * successful response reloads the whole cart through the outer getCartProduct.
	 */
	class ShoppingCartAdapter extends BaseAdapter // 设置适配器
	{
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		private LayoutInflater listContainer;
		private Context context;
		private ArrayList<ShoppingCartBean> listItems; // 存放模型列表
		private ArrayList<ShoppingCartBean> goodslistbean;
		/**
		 * Holder for the row being bound. It is reassigned in each getView call, from a new
		 * inflate or from the recycled view's tag.
		 */
		ListItemView listItemView;
		/**
		 * isSelect and cartid are set by a row's check click and then read by itemCheck.
		 */
		private String isSelect = "";
		private String cartid = "";
		/**
		 * productid, totalcount, colorid and sizeid are set by the plus and minus handlers and
		 * then read by addCartProduct. The latest click across all rows determines what is sent.
		 */
		private int totalcount = 0;// 记录修改后的数量
		private String productid = "";// 商品id
		private ListView listview;
		private String sizeid = "", colorid = ""; 

		public ShoppingCartAdapter(
				Context cnt, ArrayList<ShoppingCartBean> listItems,
				ListView listview) {
			this.context = cnt;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
			goodslistbean = new ArrayList<ShoppingCartBean>();
		}

		/**
		 * Notifies the list view first, then returns the same list instance the adapter reads
		 * from.
		 */
		public ArrayList<ShoppingCartBean> getData() {
			notifyDataSetChanged();
			return listItems;
		}

		public void addItem(ShoppingCartBean bean) {
			listItems.add(bean);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			listItems.clear();
		}

		class ListItemView { // 自定义控件集合
			public ImageView check;// 选择图片
			public TextView productname, // 商品名称
					cart;// 编号 cart
			public ImageView logo, add, jian;// 图标 加 减
			public TextView count, // 数量
					fee;// 价格
			public LinearLayout layout;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// View-holder reuse: views are looked up once per inflated row and kept in the row's
			// tag. Recycled rows fetch the holder instead of searching again.
			if (convertView == null) { // 获取list_item布局文件的视图
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.shoppingcart_item, null);
				listItemView.productname = (TextView) convertView
						.findViewById(R.id.shoppingcart_productname); // 商品名称
				listItemView.cart = (TextView) convertView
						.findViewById(R.id.shoppingcart_cartid); // 编号
				listItemView.check = (ImageView) convertView
						.findViewById(R.id.check); // 选择图片
				listItemView.fee = (TextView) convertView
						.findViewById(R.id.shoppingcart_sale_fee); // 设置tag
																	// 供加操作使用
				listItemView.fee.setTag(position);
				listItemView.logo = (ImageView) convertView
						.findViewById(R.id.shoppingcart_logo); // logo
				listItemView.count = (TextView) convertView
						.findViewById(R.id.shoppingcart_count); // 数量
				listItemView.count.setTag(position); // 设置tag 供加减操作使用
				listItemView.add = (ImageView) convertView
						.findViewById(R.id.shoppingcart_jia); // 加
				listItemView.jian = (ImageView) convertView
						.findViewById(R.id.shoppingcart_jian); // 减
				listItemView.layout = (LinearLayout) convertView
						.findViewById(R.id.shopping_item);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// Each handler below captures this row's bean, so a recycled view acts on the row it
			// is currently bound to.
			final ShoppingCartBean bean = listItems.get(position); // 非常重要
																	// 设置视图
			listItemView.productname.setText(bean.getProductname());
			listItemView.cart.setText("编号:" + bean.getCartid());
			// The line price is sale_fee times count. For example, "12.5" and "2" give 25.0, which
			// SimUtils.decimal formats.
			listItemView.fee.setText("￥"
					+ SimUtils.decimal((Float.valueOf(bean.getSale_fee()) * Integer
							.valueOf(bean.getCount()))));
			ImageLoader.getInstance().displayImage(bean.getLogo(),
					listItemView.logo);
			listItemView.count.setText(bean.getCount());
			listItemView.logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 跳转页面
					Intent intent = new Intent(context, ProductDetail.class);
					// NEW_TASK is added because the context passed in is the application context,
					// not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("productid", bean.getProductid());
					context.startActivity(intent);
				}
			});
			listItemView.add.setOnClickListener(new View.OnClickListener() { // 点击加则获取颜色与尺寸
																		// 进行累加操作
						@Override
						public void onClick(View arg0) {
							// The quantity stops at 10: a count of 10 is left unchanged and sends
							// nothing. The new total, not the increment, is sent as count.
							int count = Integer.valueOf(bean.getCount());
							if (count != 10) {
								count++;
								productid = bean.getProductid();
								totalcount = count;
								colorid = bean.getColorid();
								sizeid = bean.getSizeid();
								addCartProduct();
								bean.setCount(String.valueOf(count));
							}
						}
					});
			listItemView.jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A count of 1 is left unchanged. A count below 1 is forced to 0 and sent as
					// 0. Otherwise the count goes down by one and the new total is sent.
					int count = Integer.valueOf(bean.getCount());
					if (count != 1) {
						if (count < 1) {
							count = 0;
						} else {
							count--;
						}
						productid = bean.getProductid();
						totalcount = count;
						colorid = bean.getColorid();
						sizeid = bean.getSizeid();
						// The bean is updated before the request here, but after it in the plus
						// handler. Both send the value stored in totalcount.
						bean.setCount(String.valueOf(count));
						addCartProduct();
					}
				}
			});
			if (bean.getIsselect().equals("1")) {
				listItemView.check.setImageResource(R.drawable.round_checked);
			} else {
				listItemView.check.setImageResource(R.drawable.round_check);
			}
			listItemView.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) { // 点击选择图片
													// 进行改变 并重新获取页面 进行刷新
					isSelect = listItems.get(position).getIsselect();
					if (isSelect.equals("1")) {
						isSelect = "0";
						listItems.get(position).setIsselect("0");
						((ImageView) arg0)
								.setImageResource(R.drawable.round_check);
					} else {
						isSelect = "1";
						listItems.get(position).setIsselect("1");
						((ImageView) arg0)
								.setImageResource(R.drawable.round_checked);
					}
					cartid = listItems.get(position).getCartid();
					itemCheck();
				}
			});
			return convertView;
		}

		void itemCheck() { // check 选中
			String method = "SelectCartProduct";
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append(
					"userid=" + Preferences.getInstance(context).getUserid());
			// Sends the cart id and selection state stored by the last check click.
			paramBuf.append("&").append("cartid=" + cartid);
			paramBuf.append("&").append("isselect=" + isSelect);
			String param = paramBuf.toString();
			HttpUtils.accessInterface(method, param, context,
					new ICallBackHttp() {
						@Override
						public void run(Object obj) {
							try {
								JSONObject jsonObject = new JSONObject(obj
										.toString());
								String status = jsonObject.getString("status");
								if ("0".equals(status)) {
									// Reloads the cart, which recalculates totalfee, sb and the
									// checkout count from the new selection.
									getCartProduct(); // 选择完毕 重新获取 刷新
								} else {
									Log.d("", "获取数据失败！status = " + status);
								}
							} catch (Exception e) {
								Logs.p(e);
								Toast.makeText(context, "网络请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

		void addCartProduct() { // 添加到购物车
			String method = "AddCartProduct";
			StringBuffer paramBuf = new StringBuffer();
			paramBuf.append("&").append(
					"userid=" + Preferences.getInstance(context).getUserid());
			paramBuf.append("&").append("productid=" + productid);
			paramBuf.append("&").append("colorid=" + colorid);
			paramBuf.append("&").append("sizeid=" + sizeid);
			// count carries the new total quantity for the product, colour and size.
			paramBuf.append("&").append("count=" + totalcount);
			String param = paramBuf.toString();
			HttpUtils.accessInterface(method, param, context,
					new ICallBackHttp() {
						@Override
						public void run(Object obj) {
							try {
								JSONObject jsonObject = new JSONObject(obj
										.toString());
								String status = jsonObject.getString("status");
								if ("0".equals(status)) { // 当加减操作成功为0时
															// 重新获取购物车
															// 刷新页面
									getCartProduct();
								} else {
									Log.d("", "获取数据失败！status = " + status);
								}
							} catch (Exception e) {
								Logs.p(e);
								// Any exception while handling the reply, including unparsable
								// JSON, shows a toast asking the user to sign in.
								Toast.makeText(context, "请先登录",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

		/**
		 * Replaces the list the adapter reads from and redraws it.
		 */
		public void refreshData(
				ArrayList<ShoppingCartBean> list) {
			this.listItems = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume and pause of this screen to the MobclickAgent analytics library.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the preference flag so the extra fetch in onCreate happens only while the flag
		// stays "1".
		Preferences
				.getInstance(getApplicationContext()).setFlag(null);
	}
}
