/*
 * Holds a list of ladies parsed into result and stores it in the local ladies table on save; a
 * missing result stores nothing.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class GetContactsResponse extends SuccessResponse {

    public static class Result {

        private ArrayList<Ladie> ladies = new ArrayList<>();

        public ArrayList<Ladie> getLadies() {
            return ladies;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        if(result != null) {
            // Two or more ladies go through saveAll; a list of zero or one goes through
            // addNewLady, which receives the whole list.
            if (result.getLadies().size() > 1){
                HelperFactory.getDatabaseHelper().getLadiesDao().saveAll(result.getLadies());
            } else {
                HelperFactory.getDatabaseHelper().getLadiesDao().addNewLady(result.getLadies());
            }
        }
    }
}
