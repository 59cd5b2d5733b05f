package com.me.magicpot.Global;

/**
 * The game event ids
 *
 */
public final class EEvents
{
	/**
	 * Ad Types:
	 * HIDE_AD - hide the currently active ads 
	 * SHOW_AD - show the currently selected ads
	 * SHOW_ADMOB_ADS - show the Admob ad
	 * HIDE_ADMOB_ADS - hide the Admob ads only
	 */
	public final static int		HIDE_ADMOB_ADS		= 1000,
								SHOW_ADMOB_ADS		= 1001,
								BUY_ITEM			= 1002,
								SHOW_ALERT			= 1003,
								SHOW_END_AD			= 1004,
								SHOW_INTERSTITIAL_AD= 1005,
								SHOW_AD				= 1006,
								HIDE_AD				= 1007,
								SHOW_TOAST			= 1008,
								SET_GAMEFOCUS 		= 1009;
	
	/**
	 * Ad Types
	 */
	public final static int		LB_BOTTOM_BANNER= 2001,//LeadBolt bottom banner 
								LB_CENTER_BANNER= 2002,//LeadBolt center banner 
								LB_INTERSTITIAL	= 2003,//LeadBolt fullscreen ad 
								LB_ALERT		= 2004,//LeadBolt bar ad 
								RM_FULLSCREEN	= 2005,
								AM_BOTTOM_BANNER= 2006,//AdMob bottom banner
								AM_FULLSCREEN	= 2007,//AdMob fullscreen ad
								RM_LINK			= 2008,
								LB_WEBWALL		= 2009,//LeadBolt Web Offerwall
								TJ_FULLSCREEN	= 2010,//Tapjoy fullscreen 
								TJ_OFFERWALL	= 2011,//Tapjoy Offerwall
								TJ_GETPOINTS	= 2012,//Tapjoy points-List
								AF_FULLSCREEN	= 2013,//Airpush fullscreen 
								AF_PANEL		= 2014,//Airpush panel
								RM_PRELOAD_FULLSCREEN= 2015,
								RM_BANNER		= 2016,
								LB_WALL			= 2017;
}
