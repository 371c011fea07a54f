/*
 * Shows a two-level product category browser and a share action. getProductType fetches the
 * category tree and fills list1 and list3, which run in parallel by index. It also fills list2, a
 * flat list of every subcategory. Tapping a top category on the left stores its index in
 * typePosition, sets the banner image and slides in the right list of that category's
 * subcategories. Tapping a subcategory opens TypeThird or TypeList, depending on the server's
 * isshow flag. The share button first records a share log on the server, and only then opens the
 * share panel with a link that carries the returned logid.
 */
package com.bribetia.letisgo.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.comm.util.http.HttpUtils;
import com.comm.util.http.ICallBackHttp;
import com.comm.util.tools.Logs;
import com.common.util.HttpUtil;
import com.common.util.L;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;
import com.bribetia.letisgo.common.SearchActivity;
import com.bribetia.letisgo.common.Utility;
import com.bribetia.letisgo.home.ProductDetail;
import com.bribetia.letisgo.mine.About;
import com.bribetia.letisgo.model.SubTypeBean;
import com.bribetia.letisgo.model.TypeBean;
import com.bribetia.letisgo.type.second.LeftViewAdapter;
import com.bribetia.letisgo.type.second.RightListAdapter;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeActivity extends Activity{

	/**
	 * Top-level categories in server order; index i here always matches index i of list3.
	 */
	private LinkedList<TypeBean> list1 = new LinkedList<TypeBean>();
	/**
	 * Flat list of every subcategory across all categories; only its size is read, for logging.
	 */
	private ArrayList<SubTypeBean> list2 = new ArrayList<SubTypeBean>();
	/**
	 * One subcategory list per category; a list is padded with nulls to at least six entries the
	 * first time its category is selected, and the padding stays.
	 */
	private ArrayList<ArrayList<SubTypeBean>> list3 = new ArrayList<ArrayList<SubTypeBean>>();
	
	AnimationSildingLayout layout;
	private ImageView imagetop,show;
	private LinearLayout search,bag;
	ListView leftList;
	public ListView rightList;
	/**
	 * Initial selection handed to LeftViewAdapter; -1 means no row starts selected.
	 */
	private int last_item=-1; 
	RightListAdapter rightAdapter;
	LeftViewAdapter leftAdapter;
	
	/**
	 * Set only from a successful category response; "1" sends subcategory taps to TypeThird, any
	 * other value to TypeList.
	 */
	String isshow = "";
	/**
	 * Id returned by SaveShareLog, appended to the shared download link.
	 */
	private String logid = "";
	
	/**
	 * Recommended product of the most recently selected category; "0" means none, and the banner
	 * tap then does nothing.
	 */
	String productid = "";
	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_type); 
        imagetop = (ImageView) findViewById(R.id.image_top);
        
        search = (LinearLayout) findViewById(R.id.type_search);
        search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(intent);
			}
		});
        
        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), About.class);
				startActivity(intent);
			}
		});
        
        
        
        show = (ImageView) findViewById(R.id.type_share);
		show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Sharing needs a stored user id; with an empty id the click is ignored.
				if(!Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
					shareProduct();
				}
				
			}
		});
		
        bag = (LinearLayout) findViewById(R.id.type_linearlayout);

    	leftList = (ListView) findViewById(R.id.list);
    	rightList = (ListView) findViewById(R.id.list1);
    	
        layout = (AnimationSildingLayout) findViewById(R.id.main_slayout);
        layout.initLayout(leftList, rightList);
        // Hiding the right list, banner and container when the slide finishes means they stay
        // hidden until the next left-list tap makes them visible again.
        layout.setOnSildingFinishListener(new AnimationSildingLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				rightList.setVisibility(View.GONE);
				imagetop.setVisibility(View.GONE);
				bag.setVisibility(View.GONE);
			}
		});
        // The lists get their adapters and click handlers only when this response arrives, so taps
        // do nothing before then.
        getProductType();
		
		
	}
	
	
	
	/**
	 * Sends SaveShareLog with a param string such as "&userid=12&productid=0&type=0". The share
	 * dialog opens only when the status is "0", after logid has been stored.
	 */
	void shareProduct(){
		
		String method = "SaveShareLog";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("productid=0");
		paramBuf.append("&").append("type=0");
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {

						logid = jsonObject.getString("result");
						L.d("logid:"+logid);
						umengShowDialog();

					} else {
						Log.d("", "获取数据失败！status = " + status);
					}
				} catch (Exception e) {
					// Any parse failure or missing key lands here, so the user sees the
					// network-failure toast and no dialog.
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	private void umengShowDialog(){
		
		String userid = Preferences.getInstance(getApplicationContext()).getUserid();
		
		// A missing user id is written as "0" in the link.
		if(userid.equals("")){
			userid = "0";
		}
		// Example: userid 12 and logid 34 give HttpUtil.Post followed by
		// "/wap/download.aspx?userid=12&type=0&logid=34".
		String contentUrl = HttpUtil.Post+"/wap/download.aspx?userid="+userid+"&type=0"+"&logid="+logid; 
		
	    // The share text ends with contentUrl, and the launcher icon is set as the image.
	    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);

	    mController.setShareContent("马上下载示例店铺APP您也可以免费获得积分、兑换产品！"+contentUrl);
	    mController.setShareMedia(new UMImage(TypeActivity.this, R.drawable.ic_launcher));
	    mController.setShareMedia(new UMImage(TypeActivity.this, R.drawable.ic_launcher));
	    mController.setShareMedia(new UMImage(TypeActivity.this, R.drawable.ic_launcher));
	    
	    //添加微信平台
	    mController.getConfig().supportWXPlatform(TypeActivity.this,"YOUR_WX_APP_ID", contentUrl)
	    .setWXTitle("示例店铺，是您的移动生活超市，产品质量好、价格低！");

	    // The moments-style platform gets the same link as the chat platform, with its own title.
	    mController.getConfig().supportWXCirclePlatform(TypeActivity.this,"YOUR_WX_APP_ID", contentUrl)
	    .setCircleTitle("示例店铺，是您的移动生活超市，产品质量好、价格低！");
	    
	    mController.openShare(TypeActivity.this, false);
		
	}
	
	
	/**
	 * Requests the whole category tree with an empty parameter string.
	 */
	void getProductType(){
		
		String method = "GetProductType";
		StringBuffer paramBuf = new StringBuffer();
		String param = paramBuf.toString();
		
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						
						// If "isshow" is absent, getString throws and the whole response is
						// treated as failed.
						isshow = jsonObject.getString("isshow");
						
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for(int i = 0;i<jsonArray.length();i++){
							JSONObject result = jsonArray.getJSONObject(i);
							// Each category needs all six keys; a missing one ends parsing here,
							// keeping the categories added in earlier iterations.
							list1.add(new TypeBean(result.getString("typeid"), result.getString("typename") ,result.getString("logo"),result.getString("logotop"),result.getString("memo"),result.getString("productid")));

								JSONArray jsonArray2 = result.getJSONArray("sub");
								ArrayList<SubTypeBean> list4 = new ArrayList<SubTypeBean>();
								for(int j=0;j<jsonArray2.length();j++){
									JSONObject result_obj = jsonArray2.getJSONObject(j);
									list2.add(new SubTypeBean(result_obj.getString("subtypeid"), result_obj.getString("subtypename") ,result_obj.getString("logo"),result_obj.getString("memo")));
									
									// Built as a separate instance from the one added to list2, so
									// this category's list holds its own beans.
									list4.add(new SubTypeBean(result_obj.getString("subtypeid"), result_obj.getString("subtypename") ,result_obj.getString("logo"),result_obj.getString("memo")));
								}
								
								L.d(list2.size()+"list2.size");
								// Exactly one list is added per i, in order, which keeps list3
								// aligned with list1.
								list3.add(i, list4);
						}
						
						leftAdapter = new LeftViewAdapter(TypeActivity.this, list1, last_item);
						leftList.setAdapter(leftAdapter);
						
						leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
									long arg3) {
							
									// Stores the chosen category id application-wide.
									YouOGouApplication.setTypeID(list1.get(arg2).getTypeid());
									
									// The right-list handler reads this to know which category's
									// subcategories are showing.
									typePosition = arg2; 
									leftAdapter.setSelectedPosition(arg2);
									leftAdapter.notifyDataSetChanged();
									
									rightList.setVisibility(View.VISIBLE);
									imagetop.setVisibility(View.VISIBLE);
									bag.setVisibility(View.VISIBLE);
									
									ImageLoader.getInstance().displayImage(list1.get(arg2).getLogotop(), imagetop);
									
									//左侧列表点击时通过productid判断是否有推荐商品，如果有则显示推荐商品并跳转到商品详情界面
									productid = list1.get(arg2).getProductid();
									// The listener is replaced on each selection, and it reads the
									// field productid at click time, so it always follows the
									// latest selection.
									imagetop.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											if(!productid.equals("0")){
												Intent intent1 = new Intent(getApplicationContext(), ProductDetail.class);
												Bundle bundle = new Bundle();
												bundle.putString("productid", productid);
												intent1.putExtras(bundle);
												startActivity(intent1);
											}
										}
									});
									
									// 子分类不足6个时用null补齐
									if(list3.get(arg2).size()<6){
										// Example: a category with 4 subcategories gets nulls at
										// indexes 4 and 5, giving size 6. Selecting it again finds
										// size 6 and adds nothing. Categories with six or more are
										// left as they are.
										for(int j = list3.get(arg2).size();j<6;j++){
											list3.get(arg2).add(null);
										}
									}
									
									L.d("list3:"+list3.get(arg2).size());
									
									// A new adapter is built per selection with the padded list
									// and the selected index.
									rightAdapter = new RightListAdapter(TypeActivity.this, list3.get(arg2),typePosition);
									rightList.setDivider(null);
									rightList.setAdapter(rightAdapter);
									
									Utility.setListViewHeightBasedOnChildren(rightList);
									
									// Slides the right panel in for the selected index.
									layout.startSildingInAnimation(arg2);
								
								
							}
						});
						
						
						rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								
								
								// Null padding rows ignore taps.
								if(list3.get(typePosition).get(arg2) != null){
									
									// TypeThird receives typeid1, typeid2 and title; the TypeList
									// branch below sends the same extras plus an empty typeid3.
									if(isshow.equals("1")){
										if(list3.get(typePosition).get(arg2) != null){

											Intent intent = new Intent(getApplicationContext(), TypeThird.class);
											Bundle bundle = new Bundle();
											bundle.putString("typeid1",list1.get(typePosition).getTypeid());
											bundle.putString("typeid2",list3.get(typePosition).get(arg2).getSubtypeid());
											bundle.putString("title",list3.get(typePosition).get(arg2).getSubtypename());
											
											intent.putExtras(bundle);
											startActivity(intent);
											}
									}else{
										Intent intent = new Intent(getApplicationContext(), TypeList.class);
										Bundle bundle = new Bundle();
										bundle.putString("typeid1",list1.get(typePosition).getTypeid());
										bundle.putString("typeid2",list3.get(typePosition).get(arg2).getSubtypeid());
										bundle.putString("title",list3.get(typePosition).get(arg2).getSubtypename());
										bundle.putString("typeid3","");
										
										intent.putExtras(bundle);
										startActivity(intent);
									}
									
									
								}
								
							}
						});
						
					} else {
						// A non-zero status is only logged, with no toast; the lists stay empty
						// and untappable.
						Log.d("", "获取数据失败！status = " + status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	@Override
    public void onResume() {
        super.onResume();
    // Analytics resume and pause are paired with the activity lifecycle.
    MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


	/**
	 * Defaults to 0 and is set by the left-list handler before the right list becomes visible.
	 */
	public int typePosition;
	public String leixingName;

	
	
}
