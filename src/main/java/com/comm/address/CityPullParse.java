/*
 * Walks a pull parser to the end of the document, starting a City at each item tag and filling it
 * at its cityid tag. It returns, in document order, only the cities whose parent id equals
 * provinceid; on a parse or read error it prints the trace and returns what it has collected.
 */
package com.comm.address;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityPullParse {
	
	/**
	 * 城市类xml解析方法 
	 * @param parser xml解析对象
	 * @param provinceid 省份ID
	 * @return 属于该省份的城市列表
	 */
	public static ArrayList<City> ParseXml(XmlPullParser parser ,String provinceid) {
		ArrayList<City> subArray = new ArrayList<City>();
		int eventType;
		City citybean = null;
		try {
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 如果没有到文档最后
				
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:// 发现标记?
					String tagName = parser.getName();
					if (tagName.equals("item")) {
						citybean = new City();
					} 
					
					if (tagName.equals("cityid")) {
						
						// nextText() leaves the parser on cityid's end tag and next() moves to the
						// following start tag, so cityname and then parentid must come directly
						// after; any other event there makes nextText() throw.
						String cityid = parser.nextText();
						parser.next();
						String cityname = parser.nextText();
						parser.next();
						String parentid = parser.nextText();
						parser.next();
						citybean.setCityid(cityid);
						citybean.setCityname(cityname);
						citybean.setParentid(parentid);
						
						if(provinceid.equals(parentid)){
							subArray.add(citybean);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();// 下一个元素
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return subArray;
	}
}
