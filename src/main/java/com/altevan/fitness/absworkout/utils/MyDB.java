/*
 * Wraps the app's default SharedPreferences to read and write workout progress, settings, body
 * measurements, rating and ad flags, each under a fixed string key. One editor is created in the
 * constructor and reused, and each setter puts its value and commits right away. Weight and height
 * setters always store kg and cm. The unit settings only change how values are converted on the
 * way in and out, so a value read back matches what was set only while the unit selection is
 * unchanged.
 */
package com.altevan.fitness.absworkout.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyDB
{
	private SharedPreferences mSharedPreferences;
	/**
	 * Shared by every setter; each commit writes whatever has been put on it so far.
	 */
	private SharedPreferences.Editor mEditor;

	public MyDB(Context context)
	{
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mSharedPreferences.edit();
	}

	public int getPlanProgress(int plan)
	{
		// Progress is keyed by plan number, so plan 3 reads "PLAN_PROGRESS_3"; a plan never set
		// reads 0.
		return mSharedPreferences.getInt("PLAN_PROGRESS_" + plan, 0);
	}

	public void setPlanProgress(int id, int level)
	{
		mEditor.putInt("PLAN_PROGRESS_" + id, level);
		mEditor.commit();
	}

	public int getCurrentDay()
	{
		return mSharedPreferences.getInt("CURRENT_DAY_WORKOUT", 1);
	}

	public void setCurrentDayWorkout(int currentday)
	{
		mEditor.putInt("CURRENT_DAY_WORKOUT", currentday);
		mEditor.commit();
	}

	public int getCurrentId()
	{
		return mSharedPreferences.getInt("CURRENT_ID", 0);
	}

	public void setCurrentId(int current)
	{
		mEditor.putInt("CURRENT_ID", current);
		mEditor.commit();
	}

	public boolean isAutoNext()
	{
		return mSharedPreferences.getBoolean("IS_AUTO_NEXT", false);
	}

	public void setAutoNext(boolean isAutoNext)
	{
		mEditor.putBoolean("IS_AUTO_NEXT", isAutoNext);
		mEditor.commit();
	}

	public boolean isMusicOn()
	{
		return mSharedPreferences.getBoolean("MUSIC_ON", true);
	}

	public void setMusic(boolean isMusicOn)
	{
		mEditor.putBoolean("MUSIC_ON", isMusicOn);
		mEditor.commit();
	}

	public boolean isSpeakerOn()
	{
		return mSharedPreferences.getBoolean("VOICE_ON", true);
	}

	public void setSpeaker(boolean isVoiceOn)
	{
		mEditor.putBoolean("VOICE_ON", isVoiceOn);
		mEditor.commit();
	}

	public boolean isKg()
	{
		return mSharedPreferences.getBoolean("IS_KG", true);
	}

	public void changeKgUnit(boolean isKg)
	{
		mEditor.putBoolean("IS_KG", isKg);
		mEditor.commit();
	}

	// Height unit: 0 = cm, 1 = ft, 2 = in
	public int uHeight()
	{
		return mSharedPreferences.getInt("HEIGHT_UNIT", 0);
	}

	public void changeHeightUnit(int position)
	{
		mEditor.putInt("HEIGHT_UNIT", position);
		mEditor.commit();
	}

	public float getCurrentWeightKG()
	{
		return mSharedPreferences.getFloat("CURRENT_WEIGHT", 65.0f);
	}

	public float getCurrentHeightCm()
	{
		return mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f);
	}
	public float getCurrentHeightM()
	{
		// Same stored centimetres divided by 100, so 175 cm gives 1.75 m.
		return mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f) / 100;
	}

	// Weight is stored in kg and converted to the selected unit
	public float getCurrentWeight()
	{
		float real_weight = mSharedPreferences.getFloat("CURRENT_WEIGHT", 65.0f);
		// Stored kg is converted to pounds when the kg flag is off, so the default 65 kg gives
		// about 143.3 Lbs.
		if (isKg())
			return real_weight;
		else
			return real_weight * 2.20462f;
	}

	// Height is stored in cm and converted to the selected unit
	public float getCurrentHeight()
	{
		float real_heigh = mSharedPreferences.getFloat("CURRENT_HEIGHT", 175.0f);
		// Unit 1 divides by 30.48 cm per foot, so 175 cm gives about 5.74 ft; any code other than
		// 0 or 1 divides by 2.54 and gives inches, about 68.9 in.
		if (uHeight() == 0)
			return real_heigh;
		else if (uHeight() == 1)
			return real_heigh / 30.48f;
		else
			return real_heigh / 2.54f;
	}

	public String getWeightUnit()
	{
		if (isKg())
			return "Kg";
		else return "Lbs";
	}

	public String getHeightUnit()
	{
		switch (uHeight())
		{
			case 0:
			{
				return "Cm";
			}

			case 1:
			{
				return "Ft";
			}

			case 2:
			{
				return "In";
			}

			// Unknown unit codes get the centimetre label.
			default:
				return "Cm";
		}
	}

	public void setCurrentWeight(float weight)
	{
		float real_weight = weight;
		// Pounds are turned back into kg before storing, so 143.3 Lbs stores about 65 kg.
		if (!isKg())
			real_weight = weight * 0.45359236f;
		mEditor.putFloat("CURRENT_WEIGHT", real_weight);
		mEditor.commit();
	}

	public void setCurrentHeight(float height)
	{
		float real_heigh = height;
		// Reverses getCurrentHeight: feet times 30.48 and inches times 2.54 give centimetres, and
		// unit 0 or any other code stores the value unchanged.
		if (uHeight() == 1)
			real_heigh = height * 30.48f;
		else if (uHeight() == 2)
			real_heigh = height * 2.54f;

		mEditor.putFloat("CURRENT_HEIGHT", real_heigh);
		mEditor.commit();
	}

	/**************** Text to Speech *****************/
	public String getTTScode()
	{
		return mSharedPreferences.getString("TTS_LANGUAGE", "en_US");
	}

	public void increaseOpenCount()
	{
		// Reads the stored count, which is 0 when unset, and writes it plus one.
		mEditor.putInt("OPEN_COUNT", openCount() + 1);
		mEditor.commit();
	}

	public int openCount()
	{
		return mSharedPreferences.getInt("OPEN_COUNT", 0);
	}

	public boolean isRated()
	{
		return mSharedPreferences.getBoolean("IS_RATED", false);
	}

	public void setRated()
	{
		mEditor.putBoolean("IS_RATED", true);
		mEditor.commit();
	}

	public int getRestTime()
	{
		// The rest time is kept as a string, so Integer.valueOf throws NumberFormatException if it
		// is not a whole number. The result is one more than the stored value, so the default "20"
		// returns 21.
		int value = Integer.valueOf(mSharedPreferences.getString("REST_TIME", "20"));
		return value + 1;
	}

	/***************** ADS **********************/
	public boolean isShowAds(){
		return mSharedPreferences.getBoolean("IS_SHOW_ADS", true);
	}

	public void setShowAds(boolean is_show){
		mEditor.putBoolean("IS_SHOW_ADS",is_show);
		mEditor.commit();
	}

	public void restartProgress(){
		// Sets plans 0 to 9 back to zero, committing once per plan.
		for (int i=0; i<10; i++)
			setPlanProgress(i,0);
	}

	public void setOK(boolean is_ok){
		mEditor.putBoolean("OK_SPLASH", is_ok);
		mEditor.commit();
	}

	public boolean getOK(){
		// Reads true when the flag has never been set.
		return mSharedPreferences.getBoolean("OK_SPLASH", true);
	}

	public String getLanguage(){
		// Returns an empty string when no language has been saved.
		return mSharedPreferences.getString("ST_LANGUAGE", "");
	}
}
