/*
 * Lists every province parsed from the province XML resource by ProvincePullParse. Tapping a row
 * opens CityActivity with that province's id as "parentid" and its name as "str", stores the
 * Province on the application object, then finishes so this list does not stay behind the city
 * screen.
 */
package com.comm.address;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ProvinceActivity extends Activity {
	
	private LinearLayout back;
	private  ListView listview;	
	private  String filename = "province.xml";
	private ArrayList<String> list = new ArrayList<String>();
	private XmlPullParser provinceParser;
	private ArrayList<Province> provincebeanList;
	
	YouOGouApplication application;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province);
		
		// 返回按钮
		back = (LinearLayout) findViewById(R.id.province_back);  
		back.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View arg0) {  
            	finish();
            }  
        });  
		
		application = (YouOGouApplication) this.getApplication();
		
		listview = (ListView) findViewById(R.id.province_listview);	
		
		provinceParser = getXMLFromResXml(filename);
		provincebeanList = ProvincePullParse.ParseXml(provinceParser);
    	// Rows follow provincebeanList order, so the clicked position selects the matching
    	// Province.
    	for (int i = 0; i < provincebeanList.size(); i++) {
    		String lvItem = provincebeanList.get(i).getProvincename();
    		list.add(lvItem);
    	}
        
    	ArrayAdapter adapter = new ArrayAdapter(this.getApplicationContext(), R.layout.arrayadapter_item, R.id.type_item, list);
        listview.setAdapter(adapter); 
      	
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				Intent intent = new Intent(getApplicationContext(), CityActivity.class);  
				Bundle bundle = new Bundle();
				// CityActivity filters cities by "parentid" and puts "str" in front of each city
				// name to build its "str2" extra.
				bundle.putString("parentid", provincebeanList.get(position).getProvinceid());
				bundle.putString("str",provincebeanList.get(position).getProvincename());
				intent.putExtras(bundle);  
				startActivity(intent);  	
				
				// Recorded on the application object, which outlives this activity, before the
				// screen finishes.
				application.setProvince(provincebeanList.get(position));
				finish();
			}
        });      
		
	}
	
	/**
	 *获得省份名称对应的xml解析对象
	 *@param fileName xml文件名称
	 */
 	public XmlResourceParser getXMLFromResXml(String fileName){
			// Returns null, after printing the trace, if the province resource cannot be opened.
			XmlResourceParser xmlParser = null;
			try{	
				xmlParser = getResources().getXml(R.xml.province);
			}catch(Exception e){
			    e.printStackTrace();
			}
			return xmlParser;
	}

}
