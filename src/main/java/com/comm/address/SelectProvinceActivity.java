/*
 * First step of the chain of result-returning screens: it lists every province from the province
 * XML resource and, on a tap, remembers that province and starts SelectCityActivity for a result.
 * When the answer arrives with request code 3 and result code 2, it combines the remembered
 * province with the returned city and region values, passes all six values back to its own caller
 * with result code 2, and finishes.
 */
package com.comm.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

// 选择省份页面
public class SelectProvinceActivity extends Activity {

	/**
	 * Refers to the activity itself, since field initializers run on the instance; it serves as
	 * the adapter context.
	 */
	private Context context = this;
	
	private String fileName = "province.xml";
    public String provinceStr = "";
	
    ListView listview;
	// 省份对象数组
	public ArrayList<Province> provinceArray;
	ArrayList<String> list;
	String main = "";
	
    private XmlPullParser provinceParser;
    private List<ProvinceBean> provincebeanlist;
    
	LinearLayout back;
	TextView quxiao;
		
	String getprovinceid;
	String getprovincename;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.province);
		// 返回按钮
		back = (LinearLayout) findViewById(R.id.province_back);  
		back.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	finish();
            }  
        });
		
		provincebeanlist = new ArrayList<ProvinceBean>();
		listview = (ListView) findViewById(R.id.province_listview);
		provinceParser = getXMLFromResXml(fileName);

		provinceArray = ProvincePullParse.ParseXml(provinceParser); // 获取省份列表
		
		for (Province province : provinceArray) {
			
			// provinceStr collects one line per province: the id in brackets after a 城市ID label,
			// then the name.
			provinceStr += "城市ID[" + province.getProvinceid() + "], "
					+ province.getProvincename() + "\n"; 

			// Appending "" turns the id into a String; a null id becomes "null".
			String provinceid = province.getProvinceid() + "";
			String provincename = province.getProvincename();
			
			provincebeanlist.add(new ProvinceBean(provinceid,provincename));	 
		}
		
		list = new ArrayList<String>();
		
		// Row names keep provincebeanlist order, so a clicked position indexes the matching
		// ProvinceBean.
		for (int i = 0; i < provincebeanlist.size(); i++) {
            String getstrProvinceName = provincebeanlist.get(i).getProvinceName();
            list.add(getstrProvinceName);
		}
		   
        ArrayAdapter adapter = new ArrayAdapter(context,
                R.layout.arrayadapter_item, R.id.type_item, list);
        
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
            
               // Kept in fields, and onActivityResult takes the province from them rather than
               // from the returned extras.
               getprovinceid = provincebeanlist.get(position).getProvinceId();
               getprovincename = provincebeanlist.get(position).getProvinceName();
               
              
            
               Intent intent = new Intent();
        	   intent.setClass(getApplicationContext(), SelectCityActivity.class);
		       Bundle b = new Bundle();
		       // These keys match the ones SelectCityActivity reads in onCreate.
		       b.putString("provinceid", getprovinceid);  
		       b.putString("provincename", getprovincename);
		       intent.putExtras(b);
		       startActivityForResult(intent, 3);
			}
		});
         
	}
	
	/**
	 *获得省份名称对应的xml解析对象
	 *@param fileName xml文件名称
	 */
 	public XmlResourceParser getXMLFromResXml(String fileName){
			XmlResourceParser xmlParser = null;
			try{	
				xmlParser = getResources().getXml(R.xml.province);
			}catch(Exception e){
			    e.printStackTrace();
			}
			return xmlParser;
	}
 	
 	
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    		   	
	    System.out.println("requestCode2=" + requestCode + "resultCode2=" + resultCode);    	
		// Both codes are checked before data is read, so a cancelled city choice neither reads a
		// possibly null intent nor closes this list.
		if (requestCode == 3&&resultCode == 2) {
			String getcityid = data.getExtras().getString("getcityid");
			String getcityname = data.getExtras().getString("getcityname");
			String getregionid = data.getExtras().getString("getregionid");
			String getregionname = data.getExtras().getString("getregionname");
			
			Intent intent = new Intent();
			intent.putExtra("getprovinceid", getprovinceid);  
			intent.putExtra("getprovincename", getprovincename);
			intent.putExtra("getcityid", getcityid);  
			intent.putExtra("getcityname", getcityname);
			intent.putExtra("getregionid", getregionid);  
			intent.putExtra("getregionname", getregionname);
			
			// Result code 2 with the six get-prefixed extras is what this screen's caller
			// receives.
			setResult(2, intent);
			finish();
		}
	}
 	
	
	
}
