/*
 * Walks a pull parser to the end of the document, creating a Province at each item tag and filling
 * it at its provinceid tag; every filled Province is returned in document order. A parse or read
 * error prints its trace and returns the provinces read so far.
 */
package com.comm.address;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProvincePullParse {

	/**
	 * 省份类xml解析方法
	 * 
	 * @param parser xml解析对象
	 * @return 省份列表
	 */
	public static ArrayList<Province> ParseXml(XmlPullParser parser) {
		ArrayList<Province> subArray = new ArrayList<Province>();
		int eventType;
		Province provincebean = null;
		try {
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("item")) {
						provincebean = new Province();
					}
					if (tagName.equals("provinceid")) {

						// provincename must be the start tag right after provinceid's end tag, or
						// nextText() throws; provinceid must also sit inside an item, since
						// provincebean is only created there.
						String provinceid = parser.nextText();
						parser.next();
						String provincename = parser.nextText();
						parser.next();

						provincebean.setProvinceid(provinceid);
						provincebean.setProvincename(provincename);
						subArray.add(provincebean);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next(); 
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return subArray;
	}
}
