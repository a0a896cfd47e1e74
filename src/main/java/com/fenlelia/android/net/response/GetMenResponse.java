/*
 * Holds the list of men parsed into result and, on save, writes it in one saveAll call to the men
 * table of the shared database helper.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Man;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class GetMenResponse extends SuccessResponse {

    public static class Result {

        private ArrayList<Man> men = new ArrayList<>();

        public ArrayList<Man> getMens() {
            return men;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // result is read without a check, so it must be present.
        HelperFactory.getDatabaseHelper().getMenDao().saveAll(result.getMens());
    }
}
