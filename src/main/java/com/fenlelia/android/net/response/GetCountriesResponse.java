/*
 * Holds the country list parsed into result and, on save, writes the whole list to the countries
 * table through the shared database helper.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.CountryItem;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class GetCountriesResponse extends SuccessResponse {

    public static class Result{

        private ArrayList<CountryItem> countries = new ArrayList<>();

        public ArrayList<CountryItem> getCountries() {
            return countries;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // There is no null check here, so result must be present when save runs.
        HelperFactory.getDatabaseHelper().getCountriesDao().saveAll(result.getCountries());
    }
}
