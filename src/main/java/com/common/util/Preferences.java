/*
 * Holds one shared instance that reads and writes string values in the app's default shared
 * preferences, with one getter and setter pair per key. getInstance must run once with a Context
 * before any getter or setter, because the static context saved by the constructor is what every
 * read and write goes through. Each getter falls back to an empty string when its key has never
 * been written. Each setter takes a new Editor, puts one string and commits at once, returning the
 * result of the commit. The delivery-address pair and the plain address pair both use the key
 * "address", so writing through either changes what both read.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class Preferences {

	/**
	 * Created lazily by the first getInstance call and then kept for the life of the process; no
	 * method here clears it.
	 */
	private static Preferences instance;

	/**
	 * Static so the static getSharedPreferences can use it. It is assigned only in the
	 * constructor, so only the Context passed on the very first getInstance call is ever kept.
	 */
	private static Context context;

	private Preferences(Context context) {
		// Assigns to the static field rather than an instance field, so the value is shared by the
		// whole class.
		Preferences.context = context;
		
	}

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot build two
	 * instances. After the first call the context argument is ignored, so a later call with
	 * another Context still returns the same object and the first Context.
	 */
	public static synchronized Preferences getInstance(Context context) {
		// The null check is the only guard, so the constructor runs at most once.
		if (instance == null) {
			instance = new Preferences(context);

		}
		return instance;
	}

	/**
	 * A fresh Editor is made on every call; its changes reach storage only when the caller commits
	 * it, which each setter below does right away.
	 */
	private SharedPreferences.Editor getEditor() {
		return getSharedPreferences().edit();
	}

	/**
	 * Opens the default preferences file for the saved context on every call instead of caching
	 * the SharedPreferences object; getInstance must have run first so that context is set.
	 */
	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getUuid() {
		// Values are stored as strings, so a caller must parse any number or flag it keeps here.
		return getSharedPreferences().getString("uuid", "");
	}

	public boolean setUuid(String uuid) {
		Editor editor = getEditor();
		editor.putString("uuid", uuid);
		// commit writes to storage before returning and gives true on success or false if the
		// write failed; no setter here retries, so callers that care must check the returned
		// value.
		return editor.commit();
	}
	//获取id
	public String getUserid() {
		return getSharedPreferences().getString("userid", "");
	}

	public boolean setUserid(String userid) {
		Editor editor = getEditor();
		editor.putString("userid", userid);
		return editor.commit();
	}
	
	//获取性别
	public String getSex() {
		return getSharedPreferences().getString("sex", "");
	}

	public boolean setSex(String sex) {
		Editor editor = getEditor();
		editor.putString("sex", sex);
		return editor.commit();
	}
	//密码
	   public String getPwd() {
			return getSharedPreferences().getString("pwd", "");
		}

		public boolean setPwd(String pwd) {
			Editor editor = getEditor();
			editor.putString("pwd", pwd);
			return editor.commit();
		}
		// 支付宝
	    public String getAlipay() {
			return getSharedPreferences().getString("alipay", "");
		}

		public boolean setAlipay(String alipay) {
			Editor editor = getEditor();
			editor.putString("alipay", alipay);
			return editor.commit();
		}
		// 支付宝名称
		   public String getAlipayName() {
				return getSharedPreferences().getString("alipayname", "");
			}

			public boolean setAlipayName(String alipayName) {
				Editor editor = getEditor();
				editor.putString("alipayname", alipayName);
				return editor.commit();
			}
		//默认收货地址
		   public String getDeliveryAddress() {
				// Reads the key "address", the same key as getAddress, so both methods always
				// return the same value.
				return getSharedPreferences().getString("address", "");
			}

			/**
			 * Writes the key "address"; the value is then also what getAddress returns.
			 */
			public boolean setDeliveryAddress(String address) {
				Editor editor = getEditor();
				editor.putString("address", address);
				return editor.commit();
			}
		//省份id
			   public String getProvinceid() {
					return getSharedPreferences().getString("provinceid", "");
				}

				public boolean setProvinceid(String provinceid) {
					Editor editor = getEditor();
					editor.putString("provinceid", provinceid);
					return editor.commit();
				}
			//最小值
				  public String getMinFee() {
						// Kept as a string; a numeric comparison with the value from getMaxFee
						// needs both to be parsed by the caller first.
						return getSharedPreferences().getString("minfee", "");
					}

					public boolean setMinFee(String minFee) {
						Editor editor = getEditor();
						editor.putString("minfee", minFee);
						return editor.commit();
					}
				//最大值
					  public String getMaxFee() {
							// Same string storage as getMinFee; nothing here checks that the
							// minimum is below the maximum.
							return getSharedPreferences().getString("maxfee", "");
						}

						public boolean setMaxFee(String maxFee) {
							Editor editor = getEditor();
							editor.putString("maxfee", maxFee);
							return editor.commit();
						}
						//省份名称
			   public String getProvinceName() {
					return getSharedPreferences().getString("provincename", "");
				}

				public boolean setProvinceName(String provinceName) {
					Editor editor = getEditor();
					editor.putString("provincename", provinceName);
					return editor.commit();
				}
				
				//标识
				public String getFlag() {
					return getSharedPreferences().getString("flag", "");
				}

				public boolean setFlag(String flag) {
					Editor editor = getEditor();
					editor.putString("flag", flag);
					return editor.commit();
				}
				//模式
				public String getMode() {
					return getSharedPreferences().getString("mode", "");
				}

				public boolean setMode(String mode) {
					Editor editor = getEditor();
					editor.putString("mode", mode);
					return editor.commit();
				}
				//tag
				public String getTag() {
					return getSharedPreferences().getString("tag", "");
				}

				public boolean setTag(String tag) {
					Editor editor = getEditor();
					editor.putString("tag", tag);
					return editor.commit();
				}

				public String getName() {
					return getSharedPreferences().getString("name", "");
				}

				public boolean setName(String name) {
					Editor editor = getEditor();
					editor.putString("name", name);
					return editor.commit();
				}

				public String getCity() {
					return getSharedPreferences().getString("city", "");
				}

				public boolean setCity(String city) {
					Editor editor = getEditor();
					editor.putString("city", city);
					return editor.commit();
				}

				public String getToken() {
					// Uses the same commit pattern as every other key; no expiry or clearing
					// exists in this class, so the value stays until a new one is written.
					return getSharedPreferences().getString("token", "");
				}

				public boolean setToken(String token) {
					Editor editor = getEditor();
					editor.putString("token", token);
					return editor.commit();
				}

				public String getTop() {
					return getSharedPreferences().getString("top", "");
				}

				public boolean setTop(String top) {
					Editor editor = getEditor();
					editor.putString("top", top);
					return editor.commit();
				}

				public String getAccount() {
					return getSharedPreferences().getString("account", "");
				}

				public boolean setAccount(String account) {
					Editor editor = getEditor();
					editor.putString("account", account);
					return editor.commit();
				}
				//获取用户名
				public String getusername() {
					return getSharedPreferences().getString("username", "");
				}

				public boolean setusername(String username) {
					Editor editor = getEditor();
					editor.putString("username", username);
					return editor.commit();
				}
				//获取真实姓名
				public String getFullName() {
					return getSharedPreferences().getString("fullname", "");
				}

				public boolean setFullName(String fullname) {
					Editor editor = getEditor();
					editor.putString("fullname", fullname);
					return editor.commit();
				}
				//生日
				public String getBirthday() {
					return getSharedPreferences().getString("birthday", "");
				}

				public boolean setBirthday(String birthday) {
					Editor editor = getEditor();
					editor.putString("birthday", birthday);
					return editor.commit();
				}
				//昵称
				public String getNickname() {
					return getSharedPreferences().getString("nickname", "");
				}

				public boolean setNickname(String nickname) {
					Editor editor = getEditor();
					editor.putString("nickname", nickname);
					return editor.commit();
				}
				
				/*------------------------------------------------
				 * 渠道商
				 */
				//获取渠道商地址
				public String getAgentaddress() {
					return getSharedPreferences().getString("agentaddress", "");
				}

				public boolean setAgentaddress(String agentaddress) {
					Editor editor = getEditor();
					editor.putString("agentaddress", agentaddress);
					return editor.commit();
				}
				//渠道商名称
				public String getAgentname() {
					return getSharedPreferences().getString("agentname", "");
				}

				public boolean setAgentname(String agentname) {
					Editor editor = getEditor();
					editor.putString("agentname", agentname);
					return editor.commit();
				}
				//渠道商电话
				public String getPhone() {
					return getSharedPreferences().getString("phone", "");
				}

				public boolean setPhone(String phone) {
					Editor editor = getEditor();
					editor.putString("phone", phone);
					return editor.commit();
				}
				//渠道商联系人
				public String getLinkman() {
					return getSharedPreferences().getString("linkman", "");
				}

				public boolean setLinkman(String linkman) {
					Editor editor = getEditor();
					editor.putString("linkman", linkman);
					return editor.commit();
				}
				//获取品牌id
				public String getBrandId() {
					return getSharedPreferences().getString("brandid", "");
				}

				public boolean setBrandId(String brand) {
					Editor editor = getEditor();
					editor.putString("brandid", brand);
					return editor.commit();
				}
				//获取品牌名称
				public String getBrandName() {
					return getSharedPreferences().getString("brandname", "");
				}

				public boolean setBrandName(String brand) {
					Editor editor = getEditor();
					editor.putString("brandname", brand);
					return editor.commit();
				}
				//qq
				public String getQQ() {
					return getSharedPreferences().getString("qq", "");
				}

				public boolean setQQ(String qq) {
					Editor editor = getEditor();
					editor.putString("qq", qq);
					return editor.commit();
				}
				//渠道商logo
				public String getAgentLogo() {
					return getSharedPreferences().getString("agentlogo", "");
				}

				public boolean setAgentLogo(String agentlogo) {
					Editor editor = getEditor();
					editor.putString("agentlogo", agentlogo);
					return editor.commit();
				}
				//获取收货地址
				public String getAddress() {
					// Shares the key "address" with getDeliveryAddress, so a value written by
					// either setter is returned here.
					return getSharedPreferences().getString("address", "");
				}

				/**
				 * Writing here replaces the value getDeliveryAddress returns as well, since both
				 * use "address".
				 */
				public boolean setAddress(String address) {
					Editor editor = getEditor();
					editor.putString("address", address);
					return editor.commit();
				}
				
				//余额
				public String getRemainfee() {
					// Returned as the stored string; an empty result means the key was never
					// written rather than a zero amount.
					return getSharedPreferences().getString("remainfee", "");
				}

				public boolean setRemainfee(String remainfee) {
					Editor editor = getEditor();
					editor.putString("remainfee", remainfee);
					return editor.commit();
				}
				//积分
				public String getScore() {
					return getSharedPreferences().getString("score", "");
				}

				public boolean setScore(String score) {
					Editor editor = getEditor();
					editor.putString("score", score);
					return editor.commit();
				}

				public String getIs() {
					// Reads the key "is"; like every getter here it returns the string last
					// committed under that key, or the empty default.
					return getSharedPreferences().getString("is", "");
				}

				public boolean setIs(String is) {
					// The last pair follows the same one-put, one-commit pattern, so each call
					// writes one key independently of the others.
					Editor editor = getEditor();
					editor.putString("is", is);
					return editor.commit();
				}
}
