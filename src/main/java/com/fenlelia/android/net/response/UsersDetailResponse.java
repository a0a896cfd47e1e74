/*
 * Stores a user detail reply in the local database, either alone or, through the two-argument
 * save, linked to a given user along with its photos.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.sql.SQLException;

public class UsersDetailResponse extends SuccessResponse {
	
	protected UserDetail result;

	@Override
	public void save(Context context) {
		if(result!=null)
			try {
				HelperFactory.getDatabaseHelper().getUsersDetailDao().createOrUpdate(result);
			} catch (SQLException e) {	}
	}
			

	/**
	 * Links the detail to user first, then saves its photos under the detail id in the second
	 * argument with null in the third, and finally writes the detail.
	 */
	public void save(Context context,User user) {
		if ( result != null)
			try {
				result.setUser(user);
				if(result.getPhotos()!=null)
					HelperFactory.getDatabaseHelper().getUsersPhotoDao().saveAll(result.getPhotos(), result.getId(), null);
				HelperFactory.getDatabaseHelper().getUsersDetailDao().createOrUpdate(result);
			} catch (SQLException e) {
				e.printStackTrace();
			}		
	} 

}
