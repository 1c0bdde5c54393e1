/*
 * Keeps one PersonalBean in memory and persists it as JSON under the key "data" in a private
 * SharedPreferences file named "PersonalDataManager". The constructor loads any stored bean.
 * setPersonalBean changes only the in-memory copy until save writes it, and clear wipes the file
 * without touching the in-memory bean.
 */
package com.briviro.dorsatia.parent.childInfomation.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.ObjectUtils;
import com.briviro.dorsatia.parent.childInfomation.model.PersonalBean;

public class PersonalDataManager {
    private PersonalBean personalBean;
    private SharedPreferences sharedPreferences;

    public PersonalDataManager(Context context) {
        sharedPreferences = context.getSharedPreferences("PersonalDataManager", Context.MODE_PRIVATE);
        // An empty default means nothing was stored, so personalBean stays null and isEmpty
        // reports true.
        if (sharedPreferences.getString("data", "").length() > 0) {
            personalBean = GsonUtils.fromJson(sharedPreferences.getString("data", ""), PersonalBean
                    .class);
        }
    }


    public PersonalBean getPersonalBean() {
        return personalBean;
    }

    public void setPersonalBean(PersonalBean personalBean) {
        this.personalBean = personalBean;
    }

    public void save() {
        // A null bean is never written, so setting null and then saving leaves the previously
        // stored JSON in place.
        if (personalBean != null) {
            sharedPreferences.edit().putString("data", GsonUtils.toJson(personalBean)).commit();
        }
    }

    public boolean isEmpty() {

        // Empty means the bean's text form from ObjectUtils is either the word "null" or an empty
        // string.
        return ObjectUtils.nullSafeToString(personalBean).equals("null") || ObjectUtils
                .nullSafeToString(personalBean).equals("");
    }

    public void clear() {
        // Only the stored file is wiped; personalBean keeps its value until setPersonalBean
        // replaces it.
        sharedPreferences.edit().clear().commit();
    }

}
