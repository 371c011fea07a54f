/*
 * Holds one rebate record as six Strings, filled all at once by the six-argument constructor or
 * one by one through setters after the no-argument constructor. No method relates the values to
 * each other, so hasrebatecount, for example, is never checked against totalrebatecount here.
 */
package com.bribetia.letisgo.model;

public class RebateBean
{
	private String mynum;
	private String rebatenum;
	private String hasrebatecount;
	private String totalrebatecount;
	private String backfee;
	private String rebatetime;

	public String getMynum()
	{
		return mynum;
	}

	public void setMynum(String mynum)
	{
		this.mynum = mynum;
	}

	public String getRebatenum()
	{
		return rebatenum;
	}

	public void setRebatenum(String rebatenum)
	{
		this.rebatenum = rebatenum;
	}

	public String getHasrebatecount()
	{
		return hasrebatecount;
	}

	public void setHasrebatecount(String hasrebatecount)
	{
		this.hasrebatecount = hasrebatecount;
	}

	public String getTotalrebatecount()
	{
		return totalrebatecount;
	}

	public void setTotalrebatecount(String totalrebatecount)
	{
		this.totalrebatecount = totalrebatecount;
	}

	public String getBackfee()
	{
		return backfee;
	}

	public void setBackfee(String backfee)
	{
		this.backfee = backfee;
	}

	public String getRebatetime()
	{
		return rebatetime;
	}

	public void setRebatetime(String rebatetime)
	{
		this.rebatetime = rebatetime;
	}

	public RebateBean (String mynum, String rebatenum, String hasrebatecount, String totalrebatecount, String backfee,
			String rebatetime)
	{
		super();
		this.mynum = mynum;
		this.rebatenum = rebatenum;
		this.hasrebatecount = hasrebatecount;
		this.totalrebatecount = totalrebatecount;
		this.backfee = backfee;
		this.rebatetime = rebatetime;
	}

	/**
	 * Every field starts null until its setter is called.
	 */
	public RebateBean ()
	{
		super();
	}

}
