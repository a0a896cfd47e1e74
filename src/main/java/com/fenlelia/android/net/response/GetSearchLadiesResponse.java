/*
 * Holds the ladies found by a search and, on save, writes them through saveAll to the same ladies
 * table that contacts use.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class GetSearchLadiesResponse extends SuccessResponse {

    public static class Result {
        private ArrayList<Ladie> searchLadies = new ArrayList<>();

        public ArrayList<Ladie> getSearchLadies() {
            return searchLadies;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // A response without a result stores nothing; an empty list still reaches saveAll.
        if(result != null) {
            HelperFactory.getDatabaseHelper().getLadiesDao().saveAll(result.getSearchLadies());
        }
    }
}
