/*
 * Stores the reference lists used for profile property choices. The server supplies nine category
 * lists in Result, each of which the constructor starts as an empty list. Height and weight are
 * not read from the reply; getHeight() and getWeight() generate them from fixed inclusive ranges.
 * save() writes all eleven lists through their typed DAOs, but only when a result is present.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.PropertyDrinker;
import com.fenlelia.android.model.PropertyEducation;
import com.fenlelia.android.model.PropertyEnglishSkill;
import com.fenlelia.android.model.PropertyEyeColor;
import com.fenlelia.android.model.PropertyHairColor;
import com.fenlelia.android.model.PropertyHeight;
import com.fenlelia.android.model.PropertyMaritalStatus;
import com.fenlelia.android.model.PropertyReligion;
import com.fenlelia.android.model.PropertySmoking;
import com.fenlelia.android.model.PropertyWeight;
import com.fenlelia.android.model.PropertyZodiac;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class PropertiesResponse extends SuccessResponse {

	protected Result result;
	
	/**
	 * Inclusive bounds for getHeight(): 150 to 200 gives 51 entries.
	 */
	public final int MIN_HEIGHT=150;
	public final int MAX_HEIGHT=200;
	
	/**
	 * Inclusive bounds for getWeight(): 40 to 120 gives 81 entries.
	 */
	public final int MIN_WEIGHT=40;
	public final int MAX_WEIGHT=120;
	
	
	/**
	 * Holds one list per property category as sent by the server.
	 */
	public static class Result{
		private ArrayList<PropertyDrinker> drinker;
		private ArrayList<PropertyEducation> education;
		private ArrayList<PropertyEnglishSkill> englishSkill;
		private ArrayList<PropertyEyeColor> eyeColor;
		private ArrayList<PropertyHairColor> hairColor;
		private ArrayList<PropertyMaritalStatus> maritalStatus;
		private ArrayList<PropertyReligion> religion;
		private ArrayList<PropertyZodiac> zodiac;
		private ArrayList<PropertySmoking> smoker;
		
		/**
		 * Each list begins empty, so a category the reply leaves out saves an empty list unless
		 * deserialization replaces the field.
		 */
		public Result(){
			drinker=new ArrayList<PropertyDrinker>();
			education=new ArrayList<PropertyEducation>();
			englishSkill=new ArrayList<PropertyEnglishSkill>();
			eyeColor=new ArrayList<PropertyEyeColor>();
			hairColor=new ArrayList<PropertyHairColor>();
			maritalStatus=new ArrayList<PropertyMaritalStatus>();
			religion=new ArrayList<PropertyReligion>();
			zodiac=new ArrayList<PropertyZodiac>();
			smoker=new ArrayList<PropertySmoking>();			
		}

		public ArrayList<PropertyDrinker> getDrinker() {
			return drinker;
		}

		public ArrayList<PropertyEducation> getEducation() {
			return education;
		}

		public ArrayList<PropertyEnglishSkill> getEnglishSkill() {
			return englishSkill;
		}

		public ArrayList<PropertyEyeColor> getEyeColor() {
			return eyeColor;
		}

		public ArrayList<PropertyHairColor> getHairColor() {
			return hairColor;
		}

		public ArrayList<PropertyMaritalStatus> getMaritalStatus() {
			return maritalStatus;
		}

		public ArrayList<PropertyReligion> getReligion() {
			return religion;
		}

		public ArrayList<PropertyZodiac> getZodiac() {
			return zodiac;
		}

		/**
		 * Returns the list held in the smoker field.
		 */
		public ArrayList<PropertySmoking> getSmoking() {
			return smoker;
		}
		
		
	}

	
	/**
	 * Returns a new list on each call, with one PropertyHeight per whole value from MIN_HEIGHT to
	 * MAX_HEIGHT.
	 */
	public ArrayList<PropertyHeight>getHeight(){
		ArrayList<PropertyHeight>height=new ArrayList<PropertyHeight>();
		for(int i=MIN_HEIGHT;i<=MAX_HEIGHT;i++)
			height.add(new PropertyHeight(i));
		return height;
		
	}
	
	/**
	 * Returns a new list on each call, with one PropertyWeight per whole value from MIN_WEIGHT to
	 * MAX_WEIGHT.
	 */
	public ArrayList<PropertyWeight>getWeight(){
		ArrayList<PropertyWeight>weight=new ArrayList<PropertyWeight>();
		for(int i=MIN_WEIGHT;i<=MAX_WEIGHT;i++)
			weight.add(new PropertyWeight(i));
		return weight;
		
	}
	
	/**
	 * The generated height and weight lists are saved along with the server lists on every call,
	 * as long as result is not null.
	 */
	@Override
	public void save(Context context) {
		if(result!=null){
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyDrinker.class).saveAll(result.getDrinker());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEducation.class).saveAll(result.getEducation());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEnglishSkill.class).saveAll(result.getEnglishSkill());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEyeColor.class).saveAll(result.getEyeColor());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHairColor.class).saveAll(result.getHairColor());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyMaritalStatus.class).saveAll(result.getMaritalStatus());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyReligion.class).saveAll(result.getReligion());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyZodiac.class).saveAll(result.getZodiac());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertySmoking.class).saveAll(result.getSmoking());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHeight.class).saveAll(getHeight());
		HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyWeight.class).saveAll(getWeight());
		}
	}

}
