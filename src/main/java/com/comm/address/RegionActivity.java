/*
 * Lists the regions of the city whose id arrives as the "cityid" extra, which CityActivity
 * supplies, by parsing the region XML resource through RegionPullParse. Tapping a row stores that
 * Region on the application object and closes the screen, the last step after the province and
 * city lists.
 */
package com.comm.address;

import android.app.Activity;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegionActivity extends Activity {

	private LinearLayout back;
	private ListView listview;

	private String filename = "region.xml";
	private List<String> list = new ArrayList<String>();
	private List<String> regionIds = new ArrayList<String>();
	private XmlPullParser regionParser;
	private List<Region> regionbeanList;
	
	YouOGouApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.region);

		// 返回按钮
		back = (LinearLayout) findViewById(R.id.region_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		application = (YouOGouApplication) this.getApplication();
		listview = (ListView) findViewById(R.id.region_listview);

		// The intent must carry extras; RegionPullParse keeps only regions whose parent id equals
		// this value.
		String cityid = getIntent().getExtras().getString("cityid");
		regionParser = getXMLFromResXml(filename);
		regionbeanList = RegionPullParse.ParseXml(regionParser, cityid);
		// list receives the region names and regionIds their ids, both in regionbeanList order.
		for (int i = 0; i < regionbeanList.size(); i++) {
			String lvItem = regionbeanList.get(i).getRegionname();
			list.add(lvItem);
			regionIds.add(regionbeanList.get(i).getRegionid());
		}

		ArrayAdapter adapter = new ArrayAdapter(
				this.getApplicationContext(), R.layout.arrayadapter_item, R.id.type_item,
				list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes regionbeanList directly because list was filled in the same
				// order.
				application.setRegion(regionbeanList.get(position));
				finish();

			}
		});

	}

	/**
	 * 获取区域名称对应的xml解析对象
	 * 
	 * @param fileName
	 *            xml文件名称
	 */
	public XmlResourceParser getXMLFromResXml(String fileName) {
		// Returns null, after printing the trace, if the region resource cannot be opened.
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = getResources().getXml(R.xml.region);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlParser;
	}
}
