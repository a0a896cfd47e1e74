/*
 * Holds a list of users from the server and saves it through the users DAO, optionally passing an
 * event to the DAO.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.events.UsersSavedDataEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class UsersResponse extends SuccessResponse {	
	
	protected Result result;	
	
	/**
	 * The constructor starts the list empty, so a reply without users saves an empty list.
	 */
	public static class Result{
		
		private ArrayList<User> ladies;
		
		public Result(){
			ladies= new ArrayList<User>();
			
		}

		public ArrayList<User> getUsers() {
			return ladies;
		}
		
		
	}
	
	/**
	 * Reads result without a null check, so call it only when the reply carried a result.
	 */
	public ArrayList<User> getResultLadies(){
		return result.getUsers();
	}

	@Override
	public void save(Context context) {
		if(result!=null)
			HelperFactory.getDatabaseHelper().getUsersDao().saveAll(result.getUsers());
	}
	
	
	/**
	 * Same as save(Context), but hands userEvent to the DAO's saveAll overload.
	 */
	public void save(Context context,UsersSavedDataEvent userEvent) {
		if(result!=null)
		 HelperFactory.getDatabaseHelper().getUsersDao().saveAll(result.getUsers(),userEvent);
	}

}
