/*
 * Checks in the background whether the remote feedback question configuration is usable and lets
 * the activity load its questions if it is. doInBackground hands off to checkFeedbackData, which
 * fetches the configuration through the activity, requires a "qtypes" array of at least six
 * entries and then stores the raw response under "feedback_desc". onPostExecute passes that
 * verdict to onChoicesChecked, which calls loadQuestions on the UI thread only when the verdict is
 * true.
 */
package com.lanvenex.music.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedBackCheckTask extends AsyncTask<Integer, Integer, Boolean> {
    final FeedBackActivity activity;

    FeedBackCheckTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    protected Boolean checkFeedbackData(Integer... choices) {
        // The current millisecond time is appended to the configuration URL, so each call requests
        // a different URL.
        String url = FeedBackActivity.QUESTION_CONFIG_URL + System.currentTimeMillis();
        TVCommonLog.d(FeedBackActivity.logTag, "getFeedBackChoice url=" + url);
        String result = activity.fetchUrl(url);
        TVCommonLog.e(FeedBackActivity.logTag, "result: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray qtypes = json.getJSONArray("qtypes");
                // A reply with fewer than six types, no "qtypes" array (getJSONArray throws) or
                // unparsable JSON ends as false and leaves the stored copy unchanged.
                if (qtypes.length() >= 6) {
                    Cocos2dxHelper.setStringForKey("feedback_desc", result);
                    return true;
                }
            } catch (JSONException e) {
                TVCommonLog.e(FeedBackActivity.logTag, "JSONException: " + e.getMessage());
            }
            return false;
        }
        return false;
    }

    protected void onChoicesChecked(Boolean checked) {
        if (checked) {
            activity.loadQuestions();
        }
    }

    @Override
    protected Boolean doInBackground(Integer[] s) {
        return checkFeedbackData(s);
    }

    @Override
    protected void onPostExecute(Boolean s) {
        onChoicesChecked(s);
    }
}
