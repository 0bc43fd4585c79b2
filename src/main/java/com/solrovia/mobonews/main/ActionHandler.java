/*
 * Dispatches numeric action codes from an external reader module to app features: it opens the pay
 * screen, rebroadcasts reading progress on the app event bus, fetches and shows a recommendation
 * page inside a reader view, and toggles night mode. onAction returns 0 when the action is handled
 * at once, -2 when work continues on a background task, -1 when the parameters are missing or of
 * the wrong type, and -1001 for an unknown code. buildModeIntent packs the night-mode flag into
 * the intent that the toggle case broadcasts.
 */
package com.solrovia.mobonews.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.changdu.bookread.text.ReadProgress;
import com.changdu.bridge.ActionParams;
import com.changdu.bridge.ExternalActionListener;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.requestor.ConnectionFactory;
import com.solrovia.discover.bean.RecommendInfo;
import com.solrovia.discover.remote.RecommendPageView;
import com.solrovia.mobonews.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：与外部通信类
 */
public class ActionHandler implements ExternalActionListener {

    @Override
    public int onAction(int action, ActionParams e) {
        Activity activity;
        // Default result; each case that reaches break overwrites it, and the guards return -1
        // directly.
        int i = -1;
        switch (action) {
            case 10001:
                // Requires a params object whose source is an Activity, which is used both to
                // start the pay screen and as its launching context.
                if (e == null || !(e.source instanceof Activity)) {
                    return -1;
                }
                activity = (Activity) e.source;
                activity.startActivity(new Intent(activity, PayActivity.class));
                // The toast text comes from the application-wide context's resources, not from the
                // activity.
                Toast.makeText(activity, AppContext.context.getResources().getString(R.string.reading_open_pay), Toast.LENGTH_SHORT).show();
                i = 0;
                break;
            case 10002:
                if (e == null || !(e.source instanceof Activity)) {
                    return -1;
                }
                // e.data must be a ReadProgress; any other type throws ClassCastException.
                ReadProgress progress = (ReadProgress) e.data;
                Intent intent = new Intent();
                intent.putExtra("bookId", progress.bookId);
                intent.putExtra("chapterName", progress.chapterName);
                intent.putExtra("readUrl", progress.readUrl);
                // Listeners of POST_READ_PROGRESS receive the progress as the intent extras
                // bookId, chapterName and readUrl.
                EventBus.fireEvent(AppEvent.POST_READ_PROGRESS, intent);
                i = 0;
                break;
            case 10003:
                if (e == null || !(e.source instanceof Pair)) {
                    return -1;
                }
                // Here both params fields are Pairs: source holds (Activity, Boolean isAd) and
                // data holds (ViewGroup container, String URL).
                final Activity readerActivity = (Activity) ((Pair) e.source).first;
                final boolean isAd = ((Boolean) ((Pair) e.source).second).booleanValue();
                final ViewGroup viewGroup = (ViewGroup) ((Pair) e.data).first;
                // Appends with '&', so the URL is expected to already carry a query string: a URL
                // ending in ?id=5 becomes ?id=5&showjson=1.
                final String recommendUrl = (String) ((Pair) e.data).second + "&showjson=1";
                // doInBackground runs the HTTP request on a worker thread, and onPostExecute
                // builds the views on the main thread.
                new AsyncTask<String, String, String>(){
                    
                    @Override
                    protected String doInBackground(String... objects) {
                        return requestPage(objects);
                    }
                    
                    @Override
                    protected void onPostExecute(String s) {
                        showRecommend(s);
                    }
                    
                    // Connects to the captured recommendUrl and returns the whole response body as
                    // one string.
                    protected String requestPage(String... urls) {
                        HttpURLConnection urlConnection = null;
                        StringBuilder result = null;
                        
                        try {
                            URL url = new URL(recommendUrl);
                            urlConnection = ConnectionFactory.openConnection(url);
                            // Connecting and reading may each take up to 5 seconds before an
                            // IOException ends the request.
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setReadTimeout(5000);
                            urlConnection.setRequestMethod("GET");
                            InputStream in = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                            result = new StringBuilder();
                            String line = null;
                            // readLine drops line terminators, so the lines are joined with no
                            // separator; this is harmless for a JSON body.
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                // Runs on success and failure alike, so the connection is released
                                // either way.
                                urlConnection.disconnect();
                            }
                        }
                        
                        // result is still null only if the failure came before the builder was
                        // created; then an empty string is returned, and JSONObject rejects it in
                        // showRecommend.
                        return result == null ? "" : result.toString();
                    }
                    
                    protected void showRecommend(String json) {
                        RecommendInfo recomendInfo = new RecommendInfo();
                        try {
                            recomendInfo.initDataFromJson(new JSONObject(json));
                            // The container must be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            RecommendPageView rpv = new RecommendPageView(readerActivity, (RelativeLayout)viewGroup);
                            // Only the first recommendation page's book list is displayed; a null
                            // or empty list shows nothing.
                            if (recomendInfo.recommendPageList != null && recomendInfo.recommendPageList.size() > 0) {
                                rpv.showBooks(recomendInfo.recommendPageList.get(0).recommendBookList, isAd);
                            }
                        } catch (JSONException e) {
                            // Malformed or empty JSON is printed and nothing is shown.
                            e.printStackTrace();
                        }
                    }
                    
                }.execute(recommendUrl);
                // -2 is returned at once, before the request has finished.
                i = -2;
                break;
            case 10004:
                if (e == null || !(e.source instanceof Activity)) {
                    return -1;
                }
                activity = (Activity) e.source;
                // e.data carries the current night-mode flag, and every step below uses its
                // inverse, so the call toggles the mode: true gives applyDarkMode(activity,
                // false), the saved flag false and a broadcast with currentMode 1.
                boolean nightMode = ((Boolean) e.data).booleanValue();
                DarkModeUtil.applyDarkMode(activity, !nightMode);
                Intent intent2 = buildModeIntent(!nightMode);
                // The global flag is saved after the activity is restyled and before NIGHT_MODE
                // fires, so listeners already read the new value.
                DarkModeUtil.setNightMode(!nightMode);
                EventBus.fireEvent(AppEvent.NIGHT_MODE, intent2);
                i = 0;
                break;
            default:
                return -1001;
        }
        return i;
    }


    /**
     * Encodes the mode as the extra currentMode: 2 when nightMode is true, 1 when it is false.
     */
    public static Intent buildModeIntent(boolean nightMode) {

        Intent modeIntent = new Intent();
        if (nightMode) {
            modeIntent.putExtra("currentMode", 2);
        } else {
            modeIntent.putExtra("currentMode", 1);
        }
        return modeIntent;
    }
}
