/*
 * Builds a user search from a filter form and from an id box in the menu. Tapping a filter label
 * opens CatalogActivity for a result, with the TYPE code as request code. onActivityResult maps
 * that code back to a TYPE, writes the label and stores the value in findParams. Age fields are
 * validated when they lose focus and again on search. The search button checks ranges, copies the
 * text after ":" of each property label into findParams, and starts SearchBaseActivity with
 * findParams as JSON under "param". The clear item resets labels, fields and findParams.
 */
package com.fenlelia.android.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelia.android.R;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.net.loaders.UsersFindParams;
import com.fenlelia.android.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_filter_search)
@OptionsMenu(R.menu.menu_search)
public class SearchMainFragment extends BaseFragment implements View.OnFocusChangeListener {

	/**
	 * Inclusive age bounds used in checkForErrors. They are also the defaults: an empty from-field
	 * gives a minimum age of 18, and an empty to-field gives a maximum of 80.
	 */
	public static final int MIN_AGE 		= 18;
	public static final int MAX_AGE 		= 80;
	/**
	 * Filter values pile up here across catalog picks and age checks until a search sends them.
	 * allClear swaps in a new instance.
	 */
	private UsersFindParams findParams 		= new UsersFindParams();
	/**
	 * Latest catalog results of each kind. onActivityResult reads the one that matches the request
	 * type.
	 */
	private BasePropertyModel basePropertyModel;
	private BaseIdNameModel baseIdNameModel;
	/**
	 * Last chosen country. The city picker needs it as its parent and refuses to open while it is
	 * null.
	 */
	private BaseIdNameModel country;
	/**
	 * Age field that last gained or lost focus. onSearchButton rechecks it, so a value typed
	 * without leaving the field is still validated.
	 */
	private EditText curEditText;
	
	@ViewById(R.id.edt_age_from_id) 	EditText edtAgeFrom;
	@ViewById(R.id.edt_age_to_id) 	EditText edtAgeTo;
	@ViewById(R.id.tv_growth_from_id) 	TextView tvGrowthFrom;
	@ViewById(R.id.tv_growth_to_id) 	TextView tvGrowthTo;
	@ViewById(R.id.tv_weight_from_id) 	TextView tvWeightFrom;
	@ViewById(R.id.tv_weight_to_id) 	TextView tvWeightTo;
	@ViewById(R.id.country_tv) TextView country_txt;
	@ViewById(R.id.city_tv) TextView city_txt;
	@ViewById(R.id.eyes_tv) TextView eyes_color_txt;
	@ViewById(R.id.hair_color_tv) TextView hair_color_txt;
	@ViewById(R.id.english_tv) 	TextView english_txt;
	@ViewById(R.id.alcohol_tv) 	TextView alcohol_txt;
	@ViewById(R.id.religion_tv) 	TextView religion_txt;
	@ViewById(R.id.zodiac_tv) 	TextView zodiac_txt;
	@ViewById(R.id.main_search_layout) LinearLayout mainLayout;
	@ViewById(R.id.button) Button search_btn;
	
	/**
	 * Kept from onCreateOptionsMenu so onOptionsItemSelected can recognise the clear action.
	 */
	private MenuItem clearItem;
	
	public static SearchMainFragment getInstance() {
		return SearchMainFragment_.builder().build();
	}
	
	@AfterViews
	public void afterViews() {
		// On Done, focus moves to the main layout, so the to-field loses focus and its
		// focus-change check runs. The keyboard is then hidden. Only Done is consumed; other
		// actions return false and keep their default handling.
		edtAgeTo.setOnEditorActionListener((view, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mainLayout.requestFocus();
                hideKeyboard();
                handled = true;
            }
            return handled;
	    });
	}

	@Click({R.id.tv_growth_from_id, R.id.tv_growth_to_id, R.id.tv_weight_from_id, R.id.tv_weight_to_id,
			R.id.country_tv, R.id.city_tv, R.id.eyes_tv, R.id.hair_color_tv, 
			R.id.english_tv, R.id.alcohol_tv, R.id.religion_tv, R.id.zodiac_tv})
	public void onClick(View v) {
		// Each label opens CatalogActivity with its TYPE as the "type" extra and the TYPE code as
		// request code. onActivityResult relies on that code to route the result back.
		switch (v.getId()) {
			case R.id.tv_growth_from_id:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.HEIGHT_FROM)
				.startForResult(CatalogActivity.TYPE.HEIGHT_FROM.getCode());
				break;
			case R.id.tv_growth_to_id:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.HEIGHT_TO)
				.startForResult(CatalogActivity.TYPE.HEIGHT_TO.getCode());
				break;
			case R.id.tv_weight_from_id:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.WEIGHT_FROM)
				.startForResult(CatalogActivity.TYPE.WEIGHT_FROM.getCode());
				break;
			case R.id.tv_weight_to_id:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.WEIGHT_TO)
				.startForResult(CatalogActivity.TYPE.WEIGHT_TO.getCode());
				break;
			case R.id.country_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.COUNTRY)
				.startForResult(CatalogActivity.TYPE.COUNTRY.getCode());
				break;
			case R.id.city_tv:
				// City lists depend on the country, which is passed as the "parent" extra. Without
				// a country only a toast is shown.
				if(country != null) {
					CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.CITY).extra("parent", country)
					.startForResult(CatalogActivity.TYPE.CITY.getCode());
				}
				else Toast.makeText(getActivity(), "Please, first choose country", Toast.LENGTH_SHORT).show();
				break;
			case R.id.eyes_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.EYES_COLOR)
				.startForResult(CatalogActivity.TYPE.EYES_COLOR.getCode());
				break; 
			case R.id.hair_color_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.HAIR_COLOR)
				.startForResult(CatalogActivity.TYPE.HAIR_COLOR.getCode());
				break; 
			case R.id.english_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.ENGLISH_LEVEL)
				.startForResult(CatalogActivity.TYPE.ENGLISH_LEVEL.getCode());
				break;
			case R.id.alcohol_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.DRINKER)
				.startForResult(CatalogActivity.TYPE.DRINKER.getCode());
				break;
			case R.id.religion_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.RELIGION)
				.startForResult(CatalogActivity.TYPE.RELIGION.getCode());
				break;
			case R.id.zodiac_tv:
				CatalogActivity_.intent(this).extra("type", CatalogActivity.TYPE.ZODIAC)
				.startForResult(CatalogActivity.TYPE.ZODIAC.getCode());
				break;
			default:break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores returns with no data or no "result" parcelable.
		if ((data != null) && (data.getParcelableExtra("result") != null)) {

			// A BasePropertyModel goes into basePropertyModel; anything else is cast to
			// BaseIdNameModel. The switch reads the field that matches the request type.
			if (data.getParcelableExtra("result") instanceof BasePropertyModel) {
				basePropertyModel = (BasePropertyModel) data.getParcelableExtra("result");
			} else {
				baseIdNameModel = (BaseIdNameModel) data.getParcelableExtra("result");
			}

			// Turns the request code back into the TYPE that launched the picker.
			CatalogActivity.TYPE type = CatalogActivity.TYPE.fromCode(requestCode);
			
			switch (type) {
				// Height and weight bounds parse the model's name as a float and show its desc in
				// black. For example, the name "170" gives a minimum height of 170.0.
				case HEIGHT_FROM:
					tvGrowthFrom.setTextColor(Color.BLACK);
					tvGrowthFrom.setText(basePropertyModel.getDesc());
					findParams.setMinHeight(Float.valueOf(basePropertyModel.getName()));
					break;
				case HEIGHT_TO:
					tvGrowthTo.setTextColor(Color.BLACK);
					tvGrowthTo.setText(basePropertyModel.getDesc());
					findParams.setMaxHeight(Float.valueOf(basePropertyModel.getName()));
					break;
				case WEIGHT_FROM:
					tvWeightFrom.setTextColor(Color.BLACK);
					tvWeightFrom.setText(basePropertyModel.getDesc());
					findParams.setMinWeight(Float.valueOf(basePropertyModel.getName()));
					break;
				case WEIGHT_TO:
					tvWeightTo.setTextColor(Color.BLACK);
					tvWeightTo.setText(basePropertyModel.getDesc());
					findParams.setMaxWeight(Float.valueOf(basePropertyModel.getName()));
					break;
				case COUNTRY:
					country_txt.setText(getString(R.string.input_country) + ": " + baseIdNameModel.getName());
					this.country  =  baseIdNameModel;
					// Picking a different country resets the city label and city id, so a city
					// from the old country is not sent. With stored id 5, choosing 7 clears the
					// city, while choosing 5 again keeps it.
					if((findParams.getCountryId() != null) && (baseIdNameModel.getId() != findParams.getCountryId().longValue())) {
						city_txt.setText(getString(R.string.input_city));
						findParams.setCityId(null);
					}
					findParams.setCountryId(baseIdNameModel.getId());
					break;
				case CITY:
					city_txt.setText(getString(R.string.input_city) + ": " + baseIdNameModel.getName());
					findParams.setCityId(baseIdNameModel.getId());
					break;
				case EYES_COLOR:
					// Property labels take the form "<label>: <desc>", which getTextViewSubstring
					// later splits on the first colon.
					eyes_color_txt.setText(getString(R.string.profile_eye_color) + ": " + basePropertyModel.getDesc());
					findParams.setEyeColor(basePropertyModel.getDesc());
					break;
				case ENGLISH_LEVEL:
					english_txt.setText(getString(R.string.profile_english_level) + ": " +basePropertyModel.getDesc());
					findParams.setEnglishSkill(basePropertyModel.getDesc());
					break;
				case DRINKER:
					alcohol_txt.setText(getString(R.string.profile_alcohol) + ": " +basePropertyModel.getDesc());
					findParams.setDrinker(basePropertyModel.getDesc());
					break;
				case HAIR_COLOR:
					hair_color_txt.setText(getString(R.string.profile_hair_color) + ": " +basePropertyModel.getDesc());
					findParams.setHairColor(basePropertyModel.getDesc());
					break;
				case RELIGION:
					religion_txt.setText(getString(R.string.profile_religion) + ": " +basePropertyModel.getDesc());
					findParams.setReligion(basePropertyModel.getDesc());
					break;
				case ZODIAC:
					zodiac_txt.setText(getString(R.string.profile_zodiac) + ": " +basePropertyModel.getDesc());
					findParams.setZodiac(basePropertyModel.getDesc());
					break;
				default:break;
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// If the menu has no search item, no id search is set up.
		MenuItem search = menu.findItem(R.id.action_search);
		clearItem = menu.findItem(R.id.search_clear);
		if (search != null) {
			final SearchView searchView;
			// Without an action view, a new SearchView is made with the action bar's themed
			// context and attached later through setActionView.
			if (search.getActionView() == null) {
				searchView = new SearchView(getActivity().getActionBar().getThemedContext());
			} else {
				searchView = (SearchView) search.getActionView();
			}
			// search by Id
			searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Non-numeric input, or a number too large for a long, raises
					// NumberFormatException, which is shown as a toast. true is returned either
					// way, so SearchView does no default submit handling.
					try {
						// Search by id sends fresh params of its own, so filters chosen on the form
						// are not sent with it, and the form's own search keeps them without the id.
						UsersFindParams idParams = new UsersFindParams();
						idParams.setId(Long.valueOf(query));
						Bundle params = new Bundle();
						params.putString("param", idParams.toJson());
						SearchBaseActivity_.intent(getContext()).extra(SearchBaseActivity.PARAMS, params).start();
					} catch (NumberFormatException ex) {
						Toast.makeText(getActivity(), getString(R.string.err_numberformatexeption), Toast.LENGTH_SHORT).show();
					}
					
					return true;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					// Typing in the box triggers nothing.
					return true;
				}
			});
			searchView.setQueryHint(getString(R.string.action_find_by_id));
	        // Reaches the SearchView's inner text field by the search_src_text id to make its hint
	        // white.
	        EditText textView = (EditText) searchView.findViewById(R.id.search_src_text);
	        textView.setHintTextColor(Color.WHITE);
			search.setActionView(searchView);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, whether or not it is the clear action.
		if (item.equals(clearItem)) {
			allClear();
		}
		return true;
	}
	
	private void allClear() {
		// Moving focus off a focused age field runs its pending check before findParams is
		// replaced below, so that check cannot write into the new instance.
		mainLayout.requestFocus();
		hideKeyboard();
		
		clearEditText(edtAgeFrom);
		clearEditText(edtAgeTo);
		
		// Height and weight labels go back to the hint colour with "from" or "to" text.
		clearHeightAndWeight(tvGrowthFrom, getString(R.string.from));
		clearHeightAndWeight(tvGrowthTo, getString(R.string.to));
		clearHeightAndWeight(tvWeightFrom , getString(R.string.from));
		clearHeightAndWeight(tvWeightTo, getString(R.string.to));
		
		// clearTextView resets only labels that carry a value after ":".
		clearTextView(country_txt, getString(R.string.input_country));
		clearTextView(city_txt, getString(R.string.input_city));
		clearTextView(eyes_color_txt, getString(R.string.profile_eye_color));
		clearTextView(hair_color_txt, getString(R.string.profile_hair_color));
		clearTextView(english_txt, getString(R.string.profile_english_level));
		clearTextView(alcohol_txt, getString(R.string.profile_alcohol));
		clearTextView(religion_txt, getString(R.string.profile_religion));
		clearTextView(zodiac_txt, getString(R.string.profile_zodiac));

		// Labels, age fields, findParams and the chosen country are all reset, so no earlier
		// filter survives into the next search.
		findParams = new UsersFindParams();
		country = null;
	}
	
	private void clearEditText(EditText editText) {
		// The error is cleared in every case, so the search button no longer sees an age error on
		// this field.
		if (!isEmpty(editText)) {
			editText.setText("");
		}
		editText.setError(null);
	}
	
	private void clearTextView(TextView textView, String defaultStr) {
		// For example, "Religion: X" is reset to the default text, while a label with no colon is
		// left as it is.
		String substr = getTextViewSubstring(textView);
		if(substr != null) {
			textView.setText(defaultStr);
		}
	}
	
	private void clearHeightAndWeight(TextView textView, String defaultStr) {
		textView.setTextColor(getResources().getColor(R.color.color_text_hint_search));
		textView.setText(defaultStr);
	}

	@Click(R.id.button)
	public void onSearchButton() {
		// Covers a value typed into an age field that still has focus, which never had its
		// focus-loss check.
		if(curEditText != null) checkForErrors(curEditText);
		
		// Age errors block the search first, then reversed height and weight ranges do. Equal
		// bounds pass. For example, min 180 and max 170 shows the height toast.
		if ((!isErrorEnabled(edtAgeFrom)) && (!isErrorEnabled(edtAgeTo))) {
			if ((findParams.getMinHeight()!=null) && (findParams.getMaxHeight()!=null) && 
					(findParams.getMinHeight()>findParams.getMaxHeight())) {
				Toast.makeText(getActivity(), getString(R.string.err_start_end_growth), Toast.LENGTH_SHORT).show();
			} else if ((findParams.getMinWeight()!=null) && (findParams.getMaxWeight()!=null) && 
					(findParams.getMinWeight()>findParams.getMaxWeight())) {
				Toast.makeText(getActivity(), getString(R.string.err_start_end_weight), Toast.LENGTH_SHORT).show();
			} else {
				// Property values are re-read from the labels, overwriting what onActivityResult
				// stored. A label reset to its default text yields null, which drops that filter.
				// For example, "Zodiac: Leo" sends "Leo" and "Zodiac" sends null.
				findParams.setEyeColor(getTextViewSubstring(eyes_color_txt));
				findParams.setEnglishSkill(getTextViewSubstring(english_txt));		
				findParams.setReligion(getTextViewSubstring(religion_txt));
				findParams.setDrinker(getTextViewSubstring(alcohol_txt));
				findParams.setZodiac(getTextViewSubstring(zodiac_txt));
				findParams.setHairColor(getTextViewSubstring(hair_color_txt));
				
				// ListSearchFragment.initLoader requires this "param" key before it starts
				// loading.
				Bundle params = new Bundle();
				params.putString("param", findParams.toJson());
				SearchBaseActivity_.intent(this).extra(SearchBaseActivity.PARAMS, params).start();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.err_search_btn_click), Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean isEmpty(EditText edtText) {
		// Text made only of whitespace counts as empty.
		return edtText.getText().toString().trim().length() == 0;
	}
	
	private boolean isErrorEnabled(EditText edtText) {
		// An error whose text is blank does not count as an error.
		return (edtText.getError() != null) && (edtText.getError().toString().trim().length() > 0); 
	}
	
	private String getTextViewSubstring(TextView textView) {
		// Returns the trimmed text after the first colon, or null. For example, "Eyes: blue" gives
		// "blue", while "Eyes:  " and "Eyes" both give null. "A: b: c" gives "b: c".
		int start = textView.getText().toString().indexOf(":");
		if(start < 0 ||(textView.getText().toString().substring(start+1).trim().length() <= 0)) {
			return null;
		}
		return textView.getText().toString().substring(start+1).trim();
	}

	@Override
	@FocusChange({R.id.edt_age_from_id, R.id.edt_age_to_id})
	public void onFocusChange(View v, boolean hasFocus) {
		// Records the field on both gaining and losing focus, but only losing focus runs the
		// check.
		curEditText = (EditText) v;
		if (!hasFocus) {
			checkForErrors(curEditText);
		}
	}
	
	/**
	 * IF BOTH (EditText field && minValue && maxValue) not NULL compare and
	 * check this fields
	 * @param editText
	 */
	private void checkAge(EditText editText) {
		// Skipped when the field already shows an error or either bound is missing. A valid pair
		// clears errors on both fields, so fixing one side removes the range error shown on the
		// other. For example, from 30 and to 25 marks the edited field; changing to to 35 then
		// clears both.
		if ((editText.getError() == null) && (findParams.getMinAge()!=null) && (findParams.getMaxAge()!=null)) {
			// check start is > maxValue
			if (findParams.getMinAge()>findParams.getMaxAge()) {
				editText.setError(getString(R.string.err_start_end_age));
			} else {
				// checked and OK (repair if need)
				edtAgeFrom.setError(null);
				edtAgeTo.setError(null);
			}
		}
	}
	
	private void checkForErrors(EditText editText) {
		try {
			// An out-of-range value gets an error, and findParams keeps its previous bound. An
			// empty field falls back to MIN_AGE or MAX_AGE. For example, "17" shows the age error,
			// and an empty from-field sets 18.
			switch (editText.getId()) {
				// ages!!!
				case R.id.edt_age_from_id:
						// age from == null? Apply value from min
						if (!isEmpty(edtAgeFrom)) {
							// check number
							if ((Integer.valueOf(edtAgeFrom.getText().toString()) < MIN_AGE) || 
									(Integer.valueOf(edtAgeFrom.getText().toString()) > MAX_AGE)) {
								edtAgeFrom.setError(getString(R.string.err_age_number));
							} else {
								findParams.setMinAge(Integer.valueOf(edtAgeFrom.getText().toString()));
							}
						} else {
							findParams.setMinAge(MIN_AGE);
						}
						// check not null and check errors
						checkAge(editText);
					break;
				case R.id.edt_age_to_id:
						// age to == null? Apply value to max
						if (!isEmpty(edtAgeTo)) {
							// check number
							if ((Integer.valueOf(edtAgeTo.getText().toString()) < MIN_AGE) || 
									(Integer.valueOf(edtAgeTo.getText().toString()) > MAX_AGE)) {
								edtAgeTo.setError(getString(R.string.err_age_number));
							} else {
								findParams.setMaxAge(Integer.valueOf(edtAgeTo.getText().toString()));
							}
						} else {
							findParams.setMaxAge(MAX_AGE);
						}
						// check not null and check errors
						checkAge(editText);
					break;
				default:break;
			}
		} catch (NumberFormatException ex) {
			// Reached for text that is not an int, such as a value too large for an int.
			editText.setError(getString(R.string.err_numberformatexeption));
		}
	}
}
