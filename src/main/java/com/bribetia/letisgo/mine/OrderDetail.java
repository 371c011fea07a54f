/*
 * Order detail screen built from the intent extras. The header texts come straight from them, and
 * the status code picks a label from STATS and, for "0" or "5", a pay or review button. The
 * product rows are fetched afterwards with GetOrderDetail, turned into OrderDetailBean objects and
 * shown through ProductAdapter. Both buttons call setResult(1) before starting the next screen, so
 * whenever this screen is later closed, its caller receives 1. A failed fetch shows a toast; a
 * non-"0" status leaves the list empty.
 */
package com.bribetia.letisgo.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.OrderDetailBean;
import com.bribetia.letisgo.shoppingcart.YinLian;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情: 未付款的去支付, 交易完成的去评价
 */
public class OrderDetail extends Activity {
    /**
     * Labels indexed by status code: 0 unpaid, 1 not shipped, 2 shipped, 3 processing, 4 return
     * completed, 5 transaction completed.
     */
    private static final String[] STATS = { "未付款", "未发货", "已发货", "处理中", "退货完成", "交易完成" };
    private ListView listview;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        bundle = getIntent().getExtras();
        String status = bundle.getString("orderstatus");
        String statusText = "";
        // Matches the status string against each index's string form, so "3" selects STATS[3]. A
        // null or out-of-range code such as "7" leaves the label empty.
        for (int i = 0; i < STATS.length; i++) {
            if (String.valueOf(i).equals(status)) {
                statusText = STATS[i];
            }
        }
        ((TextView) findViewById(R.id.order_detail_no)).setText("订单号：" + bundle.getString("orderno"));
        ((TextView) findViewById(R.id.order_detail_status)).setText("订单状态：" + statusText);
        ((TextView) findViewById(R.id.order_detail_fee)).setText("订单金额：￥" + bundle.getString("totalfee"));
        ((TextView) findViewById(R.id.order_detail_deliveryfee)).setText("运费：￥" + bundle.getString("deliveryfee"));
        ((TextView) findViewById(R.id.order_detail_linkman)).setText("收货人：" + bundle.getString("linkname") + "   " + bundle.getString("phone"));
        ((TextView) findViewById(R.id.order_detail_address)).setText("收货地址：" + bundle.getString("address"));
        // The return block is only shown when a return delivery number is present; the other tui_
        // extras are printed as given.
        String tui = bundle.getString("tui_deliveryno");
        if (tui != null && !"".equals(tui)) {
            TextView tuiText = (TextView) findViewById(R.id.order_detail_tui);
            tuiText.setText("退货信息：" + bundle.getString("tui_linkman") + "   " + bundle.getString("tui_phone") + "\n"
                    + bundle.getString("tui_address") + "\n" + bundle.getString("tui_deliverycompany") + "   " + tui);
            tuiText.setVisibility(View.VISIBLE);
        }
        Button button = (Button) findViewById(R.id.order_detail_button);
        // Only "0" (unpaid) and "5" (completed) get a button; other codes leave it as the layout
        // defines it.
        if ("0".equals(status)) {
            button.setText("去付款");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetail.this, YinLian.class);
                    Bundle b = new Bundle();
                    // Flag "2" is for paying an existing order, where ToPay uses "1" for a gift
                    // card and YouOAdd uses "3" for a top-up.
                    b.putString("flag", "2");
                    // The single order number goes under the same ordernoarr key that placeOrder
                    // fills from the server's reply.
                    b.putString("ordernoarr", bundle.getString("orderno"));
                    intent.putExtras(b);
                    setResult(1);
                    // Started without a request code, so this screen gets no callback when payment
                    // ends and stays open under it.
                    startActivity(intent);
                }
            });
        } else if ("5".equals(status)) {
            button.setText("去评价");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetail.this, Comment.class);
                    // The review screen is given the order id, not the order number shown in the
                    // header.
                    intent.putExtra("orderid", bundle.getString("orderid"));
                    setResult(1);
                    startActivity(intent);
                }
            });
        }
        listview = (ListView) findViewById(R.id.order_detail_listview);
        // Runs after listview is assigned, because the response callback sets the adapter on it.
        getOrderDetail();
    }

    void getOrderDetail() {
        // Asks for this order's rows for the logged-in user id from Preferences.
        String param = "&orderid=" + bundle.getString("orderid") + "&userid="
                + Preferences.getInstance(getApplicationContext()).getUserid();
        HttpUtils.accessInterface("GetOrderDetail", param, getApplicationContext(), new ICallBackHttp() {
            @Override
            public void run(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // A non-"0" status returns quietly, leaving the list empty with no message.
                    if (!"0".equals(jsonObject.getString("status"))) {
                        return;
                    }
                    ArrayList<OrderDetailBean> list = new ArrayList<OrderDetailBean>();
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        // Every key here must exist in each row; a missing one throws, and the
                        // catch below reports it as a network failure.
                        list.add(new OrderDetailBean(o.getString("orderdetailid"), o.getString("productid"),
                                o.getString("productname"), o.getString("logo"), o.getString("bookcount"),
                                o.getString("sale_fee"), o.getString("sizename"), o.getString("colorname"),
                                o.getString("iscomment")));
                    }
                    // A new adapter is made for each response, replacing any earlier one.
                    listview.setAdapter(new ProductAdapter(getApplicationContext(), list));
                } catch (Exception e) {
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills order_detail_item rows from OrderDetailBean. getItem returns the bean, while getItemId
     * is just the position.
     */
    class ProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<OrderDetailBean> listItems;

        public ProductAdapter(Context context, ArrayList<OrderDetailBean> listItems) {
            this.inflater = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view the list passes back is reused, and every field is set again below, so no
                // text from another row remains.
                convertView = inflater.inflate(R.layout.order_detail_item, null);
            }
            OrderDetailBean bean = listItems.get(position);
            // The row shows colour then size, the count as "x" + bookcount and the price as "￥" +
            // sale_fee. For example, bookcount "2" and sale_fee "39.9" give "x2" and "￥39.9".
            ImageLoader.getInstance().displayImage(bean.getLogo(),
                    (ImageView) convertView.findViewById(R.id.order_detail_item_image));
            ((TextView) convertView.findViewById(R.id.order_detail_item_name)).setText(bean.getProductname());
            ((TextView) convertView.findViewById(R.id.order_detail_item_spec)).setText(bean.getColorname() + "  " + bean.getSizename());
            ((TextView) convertView.findViewById(R.id.order_detail_item_count)).setText("x" + bean.getBookcount());
            ((TextView) convertView.findViewById(R.id.order_detail_item_price)).setText("￥" + bean.getSale_fee());
            return convertView;
        }
    }

    public void back(View v) {
        finish();
    }
}
