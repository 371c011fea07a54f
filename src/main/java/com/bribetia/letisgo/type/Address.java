/*
 * Shows a list of provinces read from the app's province XML resource, with an extra "全部" entry
 * first, and saves the chosen province to Preferences. onCreate parses the resource through
 * getXMLFromResXml and ProvincePullParse, then builds a parallel list of names for an
 * ArrayAdapter. The click handler uses the same position in both lists to store the name and id
 * before closing.
 */
package com.bribetia.letisgo.type;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.comm.address.Province;
import com.comm.address.ProvincePullParse;
import com.common.util.Preferences;
import com.bribetia.letisgo.R;
import com.bribetia.letisgo.YouOGouApplication;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

//产地
public class Address extends Activity {

	private String filename = "province.xml";// 配置文件
	private XmlPullParser provinceParser;// 解析省市区xml
	private ArrayList<Province> provincebeanList;
	private ArrayList<String> list = new ArrayList<String>();;
	private ListView listview;// 列表
	private LinearLayout back;// 返回
	YouOGouApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province);

	
		back = (LinearLayout) findViewById(R.id.province_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		application = (YouOGouApplication) getApplication();

		listview = (ListView) findViewById(R.id.province_listview);
		provinceParser = getXMLFromResXml(filename);
		provincebeanList = ProvincePullParse.ParseXml(provinceParser);

		// Inserted at index 0 before the name list is built, so names and beans stay
		// index-aligned; picking "全部" stores an empty province id.
		provincebeanList.add(0, new Province("", "全部"));
		
		for (int i = 0; i < provincebeanList.size(); i++)
			list.add(provincebeanList.get(i).getProvincename());

		final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
				R.layout.arrayadapter_item, R.id.type_item, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Preferences.getInstance(getApplicationContext()).setProvinceName(list.get(position));
				Preferences.getInstance(getApplicationContext()).setProvinceid(provincebeanList.get(position).getProvinceid());
				finish();
			}
		});

	}

	/**
	 * Returns a parser over the compiled R.xml.province resource; if getXml throws, the stack
	 * trace is printed and null is returned.
	 */
	public XmlResourceParser getXMLFromResXml(String fileName) {
		XmlResourceParser xmlParser = null;
		try {
			xmlParser = getResources().getXml(R.xml.province);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlParser;
	}
}
