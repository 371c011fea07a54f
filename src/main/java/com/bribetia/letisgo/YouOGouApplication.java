/*
 * Initialises the shared ImageLoader in onCreate, which GalleryAdapter, MyPagerGalleryView, ToPay
 * and OrderDetail reach through ImageLoader.getInstance(). Every other member only holds what one
 * screen sets for another to read. Nothing is persisted, so all of it starts again as null or
 * false in a new process. TypeID and islogin are static and can be read without a reference to
 * this object.
 */
package com.bribetia.letisgo;

import java.util.ArrayList;

import android.app.Application;

import com.bribetia.letisgo.model.ShoppingCartBean;
import com.comm.address.City;
import com.comm.address.Province;
import com.comm.address.Region;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what the screens hand to each other: the chosen category, the login flag, the picked
 * places (address and nearby-store filters), the location, the cart rows to pay and the
 * face-to-face order state.
 */
public class YouOGouApplication extends Application {

	/**
	 * Static, so there is one value per process, shared by every caller, not one per instance.
	 */
	public static String TypeID;
	public static boolean islogin;

	/**
	 * Address picks; the store* fields below are a separate set, so choosing a nearby-store filter
	 * does not change the address.
	 */
	private Province province;
	private City city;
	private Region region;
	private Province storeprovince;
	private City storecity;
	private Region storeregion;
	private String latitude;
	private String longitude;
	/**
	 * setList stores the caller's list object itself, so later changes the caller makes to that
	 * list show through getList.
	 */
	private ArrayList<ShoppingCartBean> list;
	private String orderid;
	private String isOk;
	private String fee;
	private String orderno;

	@Override
	public void onCreate() {
		super.onCreate();
		// The isInited check keeps a second init call away from a loader that is already set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static String getTypeID() {
		return TypeID;
	}

	public static void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public void setStoreprovince(Province storeprovince) {
		this.storeprovince = storeprovince;
	}

	public void setStorecity(City storecity) {
		this.storecity = storecity;
	}

	public Region getStoreregion() {
		return storeregion;
	}

	public void setStoreregion(Region storeregion) {
		this.storeregion = storeregion;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public ArrayList<ShoppingCartBean> getList() {
		return list;
	}

	public void setList(ArrayList<ShoppingCartBean> list) {
		this.list = list;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setIsOk(String isOk) {
		this.isOk = isOk;
	}

	public String getFee() {
		return fee;
	}

	public String getOrderno() {
		return orderno;
	}
}
