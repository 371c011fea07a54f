/*
 * Shows the cities of one province, whose id arrives as the "parentid" extra, by parsing the city
 * XML resource through CityPullParse and listing the city names. Tapping a row stores that City on
 * the application object and closes the screen; unless the preference mode is "1", it first opens
 * RegionActivity for that city. When the screen is destroyed, the mode is reset to an empty
 * string.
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

import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CityActivity extends Activity {

	private LinearLayout back;
	private ListView listview;

	private String filename = "city.xml";
	private List<String> list = new ArrayList<String>();
	private XmlPullParser cityParser;
	private List<City> citybeanList;
	
	YouOGouApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.city);

		// 返回按钮
		back = (LinearLayout) findViewById(R.id.city_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		application = (YouOGouApplication) getApplication();
		listview = (ListView) findViewById(R.id.city_listview);

		// The launching intent must carry extras with "parentid"; CityPullParse compares every
		// city's parent id against this value.
		String provinceid = getIntent().getExtras().getString("parentid");

		cityParser = getXMLFromResXml(filename);
		citybeanList = CityPullParse.ParseXml(cityParser, provinceid);
		// Names are added in citybeanList order, so a clicked row position indexes the same City
		// in citybeanList.
		for (int i = 0; i < citybeanList.size(); i++) {
			String lvItem = citybeanList.get(i).getCityname();
			list.add(lvItem);
		}

		ArrayAdapter adapter;
		adapter = new ArrayAdapter(this.getApplicationContext(),
				R.layout.arrayadapter_item, R.id.type_item, list);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// 模式不为"1"时继续进入区域选择
				if (!Preferences.getInstance(CityActivity.this
						.getApplicationContext()).getMode().equals("1")) {
					Intent intent = new Intent(getApplicationContext(),
							RegionActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("cityid", citybeanList.get(position)
							.getCityid());
					// str2 joins the "str" extra and the city name with no separator; for example
					// "A" and "B" give "AB".
					bundle.putString("str2", getIntent().getExtras().getString(
							"str")
							+ citybeanList.get(position).getCityname());

					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Runs in both branches, after RegionActivity is started, and finish() then
				// removes this list so going back from the region screen skips it.
				application.setCity(citybeanList.get(position));
				finish();
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Preferences.getInstance(getApplicationContext()).setMode("");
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
}
