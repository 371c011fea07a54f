/*
 * Walks a pull parser to the end of the document, creating a Region at each item tag and filling
 * it at its regionid tag. Only regions whose parent id equals cityid are returned, in document
 * order; a parse or read error prints its trace and returns what was collected.
 */
package com.comm.address;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegionPullParse {

	/**
	 * 区域类xml解析方法
	 * 
	 * @param parser xml解析对象
	 * @param cityid 城市ID
	 * @return 属于该城市的区域列表
	 */
	public static ArrayList<Region> ParseXml(XmlPullParser parser, String cityid) {
		ArrayList<Region> subArray = new ArrayList<Region>();
		int eventType;
		Region regionbean = null;
		try {
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("item")) {
						regionbean = new Region();
					}

					if (tagName.equals("regionid")) {

						// Reads regionid, regionname and parentid as three consecutive elements:
						// each next() moves from one end tag to the next start tag, and nextText()
						// throws if anything else is there.
						String regionid = parser.nextText();
						parser.next();
						String regionname = parser.nextText();
						parser.next();
						String parentid = parser.nextText();
						parser.next();
						regionbean.setRegionid(regionid);
						regionbean.setRegionname(regionname);
						regionbean.setParentid(parentid);

						// Exact string match: cityid "5" keeps parentid "5" but not "50".
						if (cityid.equals(parentid)) {
							subArray.add(regionbean);
						}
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
