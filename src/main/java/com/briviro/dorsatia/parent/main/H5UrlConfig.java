/*
 * Maps a fixed set of page keys to web-page URLs for the app's HTML pages. Most of the URLs are
 * built from GlobalVar.host, so they follow whatever host that holds when getH5Url is called.
 */
package com.briviro.dorsatia.parent.main;

import com.briviro.dorsatia.base.constant.GlobalVar;

public class H5UrlConfig {

    public static final String using_instructions="USINGINSTRUCTIONS";
    public static final String recomend_model="RECOMENDMODEL";
    public static final String common_problem="COMMONPROBLEM";
    public static final String dorsatia_information="KIDCARESINFORMATION";
    public static final String pay_info="PAYINFO";
    public static final String off_instructions="off_instructions";
    /**
     * An unknown key falls through every case and returns null. A null key throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static String getH5Url(String key){
        String url=null;
        switch (key){
            case using_instructions:
                // This key returns a fixed absolute URL that ignores GlobalVar.host.
                url="http://www.parentapp.example/instru/instruction.html";
            break;
            case recomend_model:
                url= GlobalVar.host+"/recommendPhone/recommendPhone.html";
            break;
            case common_problem:
                url=GlobalVar.host+"/faq/index.html";
                break;
            case dorsatia_information:
                url=GlobalVar.host+"/information/index.html";
                break;
            case pay_info:
                // The URL ends with an empty orderId parameter, so callers append the order id to
                // the returned string.
                url=GlobalVar.host+"/activities/insurance/payResult.html?orderId=";
                break;
            case off_instructions:
                url=GlobalVar.host+"/faq/offline/network.html";
                break;
        }

        return url;
    }
}
