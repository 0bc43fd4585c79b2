/*
 * App configuration: parses the version, domain URL table, cash-amount table, event config and
 * report URLs from one JSON object, handing each section to its own bean. The sub-beans are
 * created in the constructor and never reassigned, so the getters never return null and each parse
 * feeds into the same objects.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solrovia.account.bean.CashAmountBean;
import com.solrovia.commonlib.bean.ReportUrlBean;

/**
 * 配置：返回的域名map表等.
 */
public class ConfigBean implements Serializable {

    /**
     * 域名bean.
     */
    private DomainNameBean domainNameBean;
    /**
     *   模豆金额对照表.
     */
    private CashAmountBean cashAmount;
    /**
     * 事件配置.
     */
    private EventConfigBean eventConfigBean;

    /**
     *  上报数据类型的url.
     */
    private ReportUrlBean reportUrlBean;

    /**
     * Creating these eagerly lets initDataFromJson hand off without null checks.
     */
    public ConfigBean() {
        domainNameBean = new DomainNameBean();
        cashAmount = new CashAmountBean();
        eventConfigBean = new EventConfigBean();
        reportUrlBean = new ReportUrlBean();
    }

    /**
     * 配置版本.
     */
    private int Ver = 0;

    public void initDataFromJson(JSONObject mJsonObject) throws JSONException {

        if (mJsonObject != null) {
            // 版本
            Ver = mJsonObject.optInt("Ver");

            // 域名数据
            JSONArray urlArray = mJsonObject.optJSONArray("UrlConfig");
            // optJSONArray gives null for a missing or non-array section, and that null is passed
            // on as is; the same holds for the other sections below.
            domainNameBean.initDataFromJson(urlArray);

            // 模豆金额对照表.
            JSONArray modouArray = mJsonObject.optJSONArray("ModouConfig");
            cashAmount.initDataFromJson(modouArray);

            // 事件配置.
            JSONArray eventArray = mJsonObject.optJSONArray("EventConfig");
            eventConfigBean.initDataFromJson(eventArray);

            // 上报数据类型的url.
            JSONObject reportUrlObject = mJsonObject.optJSONObject("ReportUrlKey");
            reportUrlBean.initDataFromJson(reportUrlObject);
        }
    }


    public DomainNameBean getDomainNameBean() {
        return domainNameBean;
    }

    public CashAmountBean getCashAmount() {
        return cashAmount;
    }

    public EventConfigBean getEventConfigBean() {
        return eventConfigBean;
    }

    public ReportUrlBean getReportUrlBean() {
        return reportUrlBean;
    }

    public int getVer() {
        return Ver;
    }
}
