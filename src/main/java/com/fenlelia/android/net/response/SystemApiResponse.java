/*
 * Handles the system settings reply by resetting the database helper with the API address and
 * storing that address and the default streaming host in the profile preferences.
 */
package com.fenlelia.android.net.response;

import android.content.Context;
import android.util.Log;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.squareup.okhttp.HttpUrl;

public class SystemApiResponse extends SuccessResponse {	
	
	protected Result result;
	
	public static class Result{
		
		private String siteUrl;
		
		/**
		 * Reads the api_server string resource and ignores siteUrl.
		 */
		public String getApi(){
			return DreamApp_.getInstance().getString(R.string.api_server);
		}
		
		
	}
	

	@Override
	public void save(Context context) {
		if(result!=null){
			Log.d("SystemApiResponse", " "+ HttpUrl.parse(result.getApi()));
			// HttpUrl.parse returns null when the string is not a valid http or https URL, so the
			// helper gets null in that case.
			HelperFactory.setHelper(context,HttpUrl.parse(result.getApi()));
			ProfilePrefences_ prefences=new ProfilePrefences_(context);
			prefences.edit().systemUrlAPI().put(result.getApi()).apply();
			prefences.edit().systemUrlRed5().put(context.getResources().getString(R.string.red5pro_default_host)).apply();
		}
		
	}

}
