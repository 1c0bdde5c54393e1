package com.briviro.dorsatia.base.api;

/**
 * h5页面地址获取
 */
public class H5UrlConfig {


    public final static String using_instructions = "USINGINSTRUCTIONS";//使用说明页面
    public final static String recomend_model = "RECOMENDMODEL";//推荐机型页面
    public final static String common_problem = "COMMONPROBLEM";//常见问题页面
    public final static String dorsatia_information = "KIDCARESINFORMATION";// 资讯页面
    public final static String pay_info = "PAYINFO";//支付结果页面

    public static String getH5Url(String type) {

        String url = null;
        switch (type) {
            case using_instructions:
                url = "http://www.guardapp.example/instru/instruction.html";
                break;
            case recomend_model:
                url = IpConfig.host + "/recommendPhone/recommendPhone.html";
                break;
            case common_problem:
                url = IpConfig.host + "/faq/index.html";
                break;
            case dorsatia_information:
                url = IpConfig.host + "/information/index.html";
                break;
            case pay_info:
                url = IpConfig.host + "/activities/insurance/payResult.html?orderId=";
                break;
        }
        return url;
    }

}
