/*
 * Middle step of a chain of result-returning screens: it receives a province id and name, lists
 * that province's cities from the city XML resource, and on a tap starts SelectRegionActivity for
 * a result, passing the city and the province. When that screen answers with result code 3, it
 * merges the returned city and region values with its own province values into a new intent,
 * returns it with result code 2 and finishes; 2 is the code SelectProvinceActivity waits for.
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

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.model.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

//选择城市页面
public class SelectCityActivity extends Activity {
	
	/**
	 * Field initializers run on the instance, so this already refers to the activity; the adapter
	 * uses it as its context.
	 */
	private Context context = this;

	private String fileName = "city.xml";
	public String provinceStr = "";
	public String cityStr = "";

	// 城市对象数组	
	public ArrayList<City> cityArray;
	ListView listview;
	LinearLayout back;
	ArrayList<String> list;
	private List<CityBean> citybeanlist;
	
	private XmlPullParser cityParser;
	
	String getprovinceid;
	String getprovincename;
	
        @Override
	protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.city);
            // Keys "provinceid" and "provincename" are the ones SelectProvinceActivity puts in its
            // bundle; both are kept in fields for the final result.
            getprovinceid = this.getIntent().getExtras().getString("provinceid");
            getprovincename = this.getIntent().getExtras().getString("provincename");
            
            //返回按钮
    		back = (LinearLayout) findViewById(R.id.city_back);  
    		back.setOnClickListener(new View.OnClickListener() {  
                    public void onClick(View v) {  
                    	finish();
                    }  
                });
		
    		citybeanlist = new ArrayList<CityBean>();
                listview = (ListView) findViewById(R.id.city_listview);
    
                cityParser = getXMLFromResXml(fileName);
    
                cityArray = CityPullParse.ParseXml(cityParser, getprovinceid); //根据省份ID获取城市列表
    	
    		for (City city : cityArray) {
    			// cityStr collects one text line per city, the id in brackets and then the name.
    			cityStr += "城市ID[" + city.getCityid() + "], "
    					+ city.getCityname() + "\n"; 
    			// Appending "" turns the id into a String; a null id becomes the text "null".
    			String getcityid = city.getCityid() + "";
    			String getcityname = city.getCityname();
    			
    			citybeanlist.add(new CityBean(getcityid,getcityname));
    		}
		
                list = new ArrayList<String>();
    		
    		// Row names follow citybeanlist order, so a clicked position indexes the matching
    		// CityBean.
    		for (int i = 0; i < citybeanlist.size(); i++) {
                    String getstrCityName = citybeanlist.get(i).getCityName();
                    list.add(getstrCityName);
    		}
                  
                ArrayAdapter adapter = new ArrayAdapter(context,
                        R.layout.arrayadapter_item, R.id.type_item, list);
                  
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        				
                 @Override
                  public void onItemClick(AdapterView<?> arg0, View arg1,
                           int position, long arg3) {
        			
                 String getcityid = citybeanlist.get(position).getCityId();
                 String getcityname = citybeanlist.get(position).getCityName();
                 
                
                 Intent intent = new Intent();
        		 intent.setClass(getApplicationContext(), SelectRegionActivity.class);
        		 Bundle b = new Bundle();
        	     b.putString("getcityid", getcityid);// 城市ID
        	     b.putString("getcityname", getcityname);// 城市名称
        	     b.putString("getprovinceid", getprovinceid);// 省份ID
        	     b.putString("getprovincename", getprovincename);// 省份名称
        	     
                 intent.putExtras(b);
    		     // Request code 3 is what onActivityResult checks before relaying the answer.
    		     startActivityForResult(intent, 3);	
        			
                 }
        	 });

    }
	
    	/**
    	 * 获取城市名称对应的xml解析对象
    	 * 
    	 * @param fileName
    	 *            xml文件名称
    	 */
    	public XmlResourceParser getXMLFromResXml(String fileName) {
    		XmlResourceParser xmlParser = null;
    		try {
            xmlParser = getResources().getXml(R.xml.city);
    		} catch (Exception e) {
    		     e.printStackTrace();
    		}
    		return xmlParser;
    	}
	
    	
    
    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    		
 
        	System.out.println("requestCode2=" + requestCode + "resultCode2=" + resultCode);    	
        	// Both codes are tested before data is touched, so a cancelled or otherwise answered
        	// request leaves this screen open and never reads a possibly null intent.
        	if (requestCode == 3&&resultCode == 3) {
        		String getcityid = data.getExtras().getString("getcityid");
        		String getcityname = data.getExtras().getString("getcityname");
        		String getregionid = data.getExtras().getString("getregionid");
        		String getregionname = data.getExtras().getString("getregionname");
        		
        		// City and region come from the returned extras, the province from the fields set
        		// in onCreate.
        		Intent intent = new Intent();
        		intent.putExtra("getprovinceid", getprovinceid);  
        		intent.putExtra("getprovincename", getprovincename);
        		intent.putExtra("getcityid", getcityid);  
        		intent.putExtra("getcityname", getcityname);
        		intent.putExtra("getregionid", getregionid);  
        		intent.putExtra("getregionname", getregionname);
        		
        		// Result code 2 is the value SelectProvinceActivity accepts from this screen.
        		setResult(2, intent);
        		finish();
        	}
    	}

}
