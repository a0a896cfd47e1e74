/*
 * Turns a server reply holding a man's profile into a ProfileMen and stores it in the local
 * database. The parsed fields sit in IncommingProfile, and save() calls getProfile() to map them.
 * Each non-null property is then passed through its typed DAO and replaced with the returned
 * object. The photos, the profile and finally its country follow, so the profile points at stored
 * property rows before it is written. Weight and height are looked up in the database while
 * mapping, so they depend on entries already saved, such as those PropertiesResponse.save writes.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.model.CountryItem;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.model.PropertyDrinker;
import com.fenlelia.android.model.PropertyEducation;
import com.fenlelia.android.model.PropertyEyeColor;
import com.fenlelia.android.model.PropertyHairColor;
import com.fenlelia.android.model.PropertyHeight;
import com.fenlelia.android.model.PropertyMaritalStatus;
import com.fenlelia.android.model.PropertyReligion;
import com.fenlelia.android.model.PropertySmoking;
import com.fenlelia.android.model.PropertyWeight;
import com.fenlelia.android.model.UserPhoto;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ProfileManResponse extends SuccessResponse{
	
	protected IncommingProfile result;	

	/**
	 * Raw profile fields as received; the strings are copied or converted by getProfile() and not
	 * checked elsewhere.
	 */
	public class IncommingProfile{
		
		Long id;		
		
		Boolean mailSubscriber;
		
		String email,firstName, lastName, streetAddress, phone, birthday, heightFt, heightCm, weightPnd, weightKg,
			   eyeColor, hairColor, education, religion, drinker,
			maritalStatus,smoker, nativeLanguage, secondLanguage, job, childrenSex,childrenAge, character,hobbies,
			lookingFor, lookingAge;
		Integer age, childrenCount;

		ArrayList<UserPhoto> photos;
		
		Long countryId;
		String countryName;
		
		String photoLnk;

		/**
		 * Builds a new ProfileMen from these fields without touching the network. It reads the
		 * database only for weight and height.
		 */
		public ProfileMen getProfile() {
			ProfileMen man=new ProfileMen(id);
			man.setEmail(email);
			man.setStreetAddress(streetAddress);
			man.setPhone(phone);			
			try {
				// Only the first 10 characters after trimming are parsed as dd.MM.yyyy. For
				// example, "05.03.1980 10:00" gives 5 March 1980. A missing, short or unreadable
				// birthday stays unset.
				man.setBirthday(new SimpleDateFormat("dd.MM.yyyy").parse(birthday.trim().substring(0, 10)));
			} catch (ParseException | IndexOutOfBoundsException | NullPointerException e) {
			}
			// An empty string means the value is not set and maps to null. Any other value is
			// wrapped by name in a plain BasePropertyModel, which save() later swaps for the typed
			// stored entry.
			man.setEyeColor(eyeColor.isEmpty() ?null:new BasePropertyModel(eyeColor));
			man.setHairColor(hairColor.isEmpty()?null: new BasePropertyModel(hairColor));
			man.setEducation(education.isEmpty()?null:new BasePropertyModel(education));
			man.setReligion(religion.isEmpty()?null:new BasePropertyModel(religion));
			man.setMaritalStatus(maritalStatus.isEmpty()?null:new BasePropertyModel(maritalStatus));
			man.setDrinker(drinker.isEmpty()?null:new BasePropertyModel(drinker));
			man.setSmoker(smoker.isEmpty()?null:new BasePropertyModel(smoker));
			
			man.setNativeLanguage(nativeLanguage);
			man.setSecondLanguage(secondLanguage);
			man.setJob(job);			
			man.setChildrenSex(childrenSex);
			man.setChildrenAge(childrenAge);
			man.setCharacter(character);
			man.setHobbies(hobbies);
			man.setLookingFor(lookingFor);
			man.setLookingAge(lookingAge);
			man.setPhotos(photos);
			man.setFirstName(firstName);
			man.setLastName(lastName);
			man.setAge(age);
			// A countryId of null or 0 means no country.
			man.setCountry((countryId!=null && countryId!=0)?new CountryItem(countryId,countryName):null);
			man.setPhotoLnk(photoLnk);
			// weightKg and heightCm are parsed as whole numbers and used as positions in the
			// stored weight and height lists. For example, "70" looks up position 70. A
			// non-numeric value such as "70.5" throws NumberFormatException, and that field stays
			// unset.
			try{
				man.setWeight(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyWeight.class).findByPos(Integer.parseInt(weightKg)));
			}catch(NumberFormatException e){}
			try{
				man.setHeight(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHeight.class).findByPos(Integer.parseInt(heightCm)));
			}catch(NumberFormatException e){}
			// A null childrenCount is skipped so that whatever ProfileMen already holds is kept.
			if(childrenCount!=null)
				man.setChildrenCount(childrenCount);
			man.setMailSubscriber(mailSubscriber);
			return man;
		}		
	}
	
	

	/**
	 * Does nothing when the reply carried no result.
	 */
	@Override
	public void save(Context context) {		
		if(result!=null){
			ProfileMen man=result.getProfile();
			if(man.getEyeColor()!=null)
			man.setEyeColor(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEyeColor.class).save(man.getEyeColor()));
			if(man.getHairColor()!=null)
			man.setHairColor(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHairColor.class).save(man.getHairColor()));
			if(man.getEducation()!=null)
			man.setEducation(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEducation.class).save(man.getEducation()));
			if(man.getReligion()!=null)
			man.setReligion(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyReligion.class).save(man.getReligion()));
			if(man.getDrinker()!=null)
			man.setDrinker(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyDrinker.class).save(man.getDrinker()));
			if(man.getMaritalStatus()!=null)
			man.setMaritalStatus(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyMaritalStatus.class).save(man.getMaritalStatus()));
			if(man.getSmoker()!=null)
			man.setSmoker(HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertySmoking.class).save(man.getSmoker()));
			// The photos are saved under the man's id in the third argument, with null in the
			// second, from a copy of the list. An empty list skips the DAO call.
			if(man.getPhotos()!=null && !man.getPhotos().isEmpty())
				HelperFactory.getDatabaseHelper().getUsersPhotoDao().saveAll(new ArrayList<UserPhoto>(man.getPhotos()), null,man.getId());	
			// An SQLException from either write is swallowed. If the profile write fails, the
			// country write is skipped.
			try {
				HelperFactory.getDatabaseHelper().getProfileMenDao().createOrUpdate(man);
				if(man.getCountry()!=null)
				HelperFactory.getDatabaseHelper().getCountriesDao().createOrUpdate((CountryItem) man.getCountry());
			} catch (SQLException e) {}
		}
			
		
	}

	

}
