/*
 * Wraps the response object in a Quota after a non-error parse. An error reply keeps the previous
 * quota, which is null before the first such parse.
 */
package com.drarefen.epos.parsers;

import androidx.annotation.Nullable;

import com.drarefen.epos.models.Quota;

import java.io.InputStream;

public class JSONSetupOptionQuotaParser extends JSONDefaultParser{
	@Nullable
	private Quota mQuota;

	@Override
	public boolean parse(InputStream input) {
		if(!super.parse(input)){
			return false;
		}

		if(hasError()){
			return true;
		}

		mQuota = new Quota(mResponseObject);
		
		return true;
	}
	
	@Nullable
	public Quota getQuota(){
		return mQuota;
	}
}
