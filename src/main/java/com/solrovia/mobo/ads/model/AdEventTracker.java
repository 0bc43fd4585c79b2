/*
 * Formats an ad analytics message from string resources and sends it through
 * AnalyticsEventReporter. The ad source picks a source label (sources 1 to 4), and eventId picks
 * the reported event: 1 is sent as a show and 2 as a click. Every other source or eventId sends
 * nothing. The message combines the place id, the source label, a position string built from show,
 * the ad id and the app id.
 */
package com.solrovia.mobo.ads.model;

import android.content.Context;

import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.sdk.R;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;

public class AdEventTracker {

  public final static int EVENT_ID_CLICK = 200057;
  public final static int EVENT_ID_SHOW = 200058;
  public final static int EVENT_ID_LOAD = 200059;
  public final static int EVENT_ID_FAIL = 200060;


  /**
   * show is formatted into the ad_show_position string, and the result fills the position slot of
   * the message.
   */
  public static void adEvent(Context context, String placeId, int adSource, int eventId, int show, String adid) {
    String appId = AnalyticsConstants.appId;
    // Built before the switch, so the resource is read even when nothing is reported.
    String place = context.getResources().getString(R.string.ad_show_position, String.valueOf(show));
    // The four cases differ only in the source label resource; each builds the message with the
    // same ad_action_for_dot format and argument order.
    switch (adSource) {
      case 1:   //讯飞
        String ifly = context.getResources().getString(R.string.ad_source_ifly);
        //展示
        if (eventId == 1) {
          // Arguments in order: placeId, source label, position, adid, appId.
          String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, ifly, place, adid, appId);
          AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_SHOW), mes);
        } else {
          //点击
          if (eventId == 2) {
            String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, ifly, place, adid, appId);
            AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_CLICK), mes);
          }

        }
        break;

      case 2:  //谷歌
        String google = context.getResources().getString(R.string.ad_source_google);
        if (eventId == 1) {
          String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, google, place, adid, appId);
          AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_SHOW), mes);
        } else {
          //点击
          if (eventId == 2) {
            String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, google, place, adid, appId);
            AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_CLICK), mes);
          }

        }
        break;

      case 3:  //inmobi
        String inmobi = context.getResources().getString(R.string.ad_source_inmobi);
        if (eventId == 1) {
          String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, inmobi, place, adid, appId);
          AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_SHOW), mes);
        } else {
          //点击
          if (eventId == 2) {
            String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, inmobi, place, adid, appId);
            AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_CLICK), mes);
          }

        }
        break;

      case 4:  //广点通
        String gdt = context.getResources().getString(R.string.ad_source_gdt);
        if (eventId == 1) {
          String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, gdt, place, adid, appId);
          AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_SHOW), mes);
        } else {
          //点击
          if (eventId == 2) {
            String mes = context.getResources().getString(R.string.ad_action_for_dot, placeId, gdt, place, adid, appId);
            AnalyticsEventReporter.reportEvent(context, String.valueOf(EVENT_ID_CLICK), mes);
          }
        }
        break;
      // Unlisted sources, including 7, which AdBean handles, produce no event.
      default:
        break;

    }
  }


}
