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
import com.bribetia.letisgo.model.RegionBean;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Lists the regions of one city, with an "all" row first. Picking a row returns the caller's
 * province and city plus the chosen region, with result code 3.
 */
public class SelectRegionActivity extends Activity {
	ArrayList<String> list;
	private Context context = this;
	LinearLayout back;
	private XmlPullParser regionParser;
	private String fileName = "region.xml";
	public String provinceStr = "";
	public String regionStr = "";
	public ArrayList<Region> regionArray ;
	ListView listView;
	private List<RegionBean> regionbeanlist;
	String getprovinceid;
	String getprovincename;
	String getcityid;
	String getcityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region);
		// getExtras() must not be null, so this screen has to be started with extras. A missing
		// key only leaves its field null, and that null is sent back in the result.
		getprovinceid=this.getIntent().getExtras().getString("getprovinceid");
		getprovincename=this.getIntent().getExtras().getString("getprovincename");
		getcityid=this.getIntent().getExtras().getString("getcityid");
		getcityname=this.getIntent().getExtras().getString("getcityname");
		back=(LinearLayout)findViewById(R.id.region_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Row 0 is the synthetic "全部" entry with id "0". It is added before the parsed regions so
		// that list positions match regionbeanlist indexes one to one.
		regionbeanlist = new ArrayList<RegionBean>();
		RegionBean m = new RegionBean();
		m.setRegionid("0"); 
		m.setRegionname("全部");
		regionbeanlist.add(0, m);
		listView = (ListView)findViewById(R.id.region_listview);
		regionParser = getXMLFromResXml(fileName);
		// Only regions belonging to the incoming city id are returned.
		regionArray=RegionPullParse.ParseXml(regionParser,getcityid);
		for (Region region : regionArray) {
			regionStr += "地区ID[" + region.getRegionid()+ "]"
					+ ", " + region.getRegionname() + "\n";
			String regionid = region.getRegionid()+"";
			String regionname = region.getRegionname();
			RegionBean regionbean = new RegionBean(regionid,regionname);
			regionbeanlist.add(regionbean);			
		}
		list = new ArrayList<String>();
		for (int i = 0; i < regionbeanlist.size(); i++) {
			list.add(regionbeanlist.get(i).getRegionname());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.arrayadapter_item, R.id.type_item, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes regionbeanlist directly. This works because list was filled
				// from it in the same order, so position 0 is "全部".
				String getregionid= regionbeanlist.get(position).getRegionid();
				String getregionname= regionbeanlist.get(position).getRegionname();
				Intent intent =new Intent();
				intent.putExtra("getcityid", getcityid);
				intent.putExtra("getcityname", getcityname);
				intent.putExtra("getprovinceid", getprovinceid);
				intent.putExtra("getprovincename", getprovincename);
				intent.putExtra("getregionid", getregionid);
				intent.putExtra("getregionname", getregionname);
				// Result code is 3, not RESULT_OK, so the caller must check for 3.
				setResult(3, intent);
				finish();
			}
		});

	}
	

     // Always loads R.xml.region; the fileName argument is not used.
     public XmlResourceParser getXMLFromResXml(String fileName){  
	    XmlResourceParser xmlParser=null;   
	    try   
	    {   
	    	xmlParser = this.getResources().getXml(R.xml.region);
	    }   
	    catch (Exception e)   
	    {   
	        // On failure the parser is null, and ParseXml is called with null.
	        e.printStackTrace();   
	    }   
	    return xmlParser;   
    }  
}
