/*
 * Holds the city list parsed into result and, on save, writes the whole list to the cities table
 * through the shared database helper.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.CityItem;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class GetCitiesResponse extends SuccessResponse {

    public static class Result{

        private ArrayList<CityItem> cities = new ArrayList<>();

        public ArrayList<CityItem> getCities() {
            return cities;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // There is no null check here, so result must be present when save runs.
        HelperFactory.getDatabaseHelper().getCitiesDao().saveAll(result.getCities());
    }
}
