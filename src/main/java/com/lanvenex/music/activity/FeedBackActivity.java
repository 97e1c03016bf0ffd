/*
 * Shows a TV feedback screen with six preset problem rows and a "more" entry, and holds the
 * blocking HTTP helpers used for feedback. onCreate binds the six TextViews and the prompt, fills
 * them from a stored JSON description or from string resources, and wires click and key listeners.
 * It then starts a FeedBackCheckTask and a TvAppSession. Choosing a row passes its index 0–5 to a
 * FeedBackSubmitTask and records the row text as a stat event. The more entry opens
 * FeedBackMoreActivity on a click or a right D-pad press. fetchUrl and submitToServer each create,
 * use and shut down their own HttpClient and do network I/O, so they must not run on the main
 * thread.
 */
package com.lanvenex.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.music.helper.ActivityChangeHelper;
import com.lanvenex.music.helper.DomainUtil;
import com.lanvenex.music.report.ReportHelper;
import com.lanvenex.music1.R;
import com.lanvenex.tvapp.manager.TvAppSession;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener,
		View.OnKeyListener{
	static final String logTag = FeedBackActivity.class.getSimpleName();
	/**
	 * Built once when the class loads, so getPt is read and lowercased only then; the URL ends
	 * with an open "r=" query parameter that still needs a value appended.
	 */
	static final String QUESTION_CONFIG_URL = "http://static.example/kt/web/feedback/data/music-config-"
			+ Cocos2dxHelper.getPt().toLowerCase() + ".json?r=";
	
	/**
	 * Also fixed at class load from DomainUtil.getTvHost, so a later host change does not reach
	 * submitToServer.
	 */
	private final static String FEEDBACK_POST_URL = "http://" + DomainUtil.getTvHost() + "/tools/support/post";
	/**
	 * Rows in view order; onClick passes a row's position 0–5, not its view id.
	 */
	TextView question1, question2, question3, question4, question5, question6;
	private Context context;
	private TextView promptView;
	
	/**
	 * Milliseconds, applied to both connection setup and socket reads in each request.
	 */
	private final int httpTimeout = 5000;

	/**
	 * Returns the UTF-8 body on HTTP 200, and "" on any other status or on an exception, so
	 * callers should test for empty rather than null; errors are only logged.
	 */
	String fetchUrl(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout",
				httpTimeout);
		httpClient.getParams().setParameter("http.socket.timeout", httpTimeout);

		HttpGet get = new HttpGet(url);
		String strResult = "";
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} else {
				TVCommonLog.d(logTag,
						"error returnCode: "
								+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			TVCommonLog.e(logTag, "error:" + e.getMessage());
		} finally {
			// Shutting down in finally releases this call's connections on every path, including
			// after an exception.
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	private void bindViews() {
		question1 = (TextView) findViewById(R.id.feedback_1);
		question2 = (TextView) findViewById(R.id.feedback_2);
		question3 = (TextView) findViewById(R.id.feedback_3);
		question4 = (TextView) findViewById(R.id.feedback_4);
		question5 = (TextView) findViewById(R.id.feedback_5);
		question6 = (TextView) findViewById(R.id.feedback_6);
		promptView = (TextView) findViewById(R.id.prompt);
	}

	private void submitFeedback(int which) {
		FeedBackSubmitTask submitTask = new FeedBackSubmitTask(this, which);
		submitTask.execute();
	}
	
	private void reportDetailClick(String string) {
		ReportHelper.reportFeedbackDetail(context, "FeedBackActivity", string);
	}

	// 返回值：true 成功，false 失败
	final boolean submitToServer(String qtype) {
		// Returns true only for HTTP 200 with a non-empty body whose result.ret is 0; for example
		// {"result":{"ret":0}} gives true, while ret 1, a missing result object or unparsable text
		// gives false.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout",
				httpTimeout);
		client.getParams().setParameter("http.socket.timeout", httpTimeout);

		HttpPost post = new HttpPost(FEEDBACK_POST_URL);

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		NameValuePair PT = new BasicNameValuePair("pt", Cocos2dxHelper.getPt());
		// channel carries the same getPt value as pt; only pr is lowercased.
		NameValuePair CHANNEL = new BasicNameValuePair("channel", Cocos2dxHelper.getPt());
		NameValuePair PR = new BasicNameValuePair("pr", Cocos2dxHelper.getPr().toLowerCase());
		NameValuePair QTYPE = new BasicNameValuePair("qtype", qtype);
		// info joins GUID, Android release and channel id with underscores, e.g. GUID g, release 9
		// and channel 3 give "g_9_3".
		String info = Cocos2dxHelper.getGUID() + "_" + Build.VERSION.RELEASE
				+ "_" + Cocos2dxHelper.getChannelID();
		NameValuePair INFO = new BasicNameValuePair("info", info);
		// userid is the absolute value of the GUID string's hashCode as decimal text, so the same
		// GUID always maps to the same id.
		NameValuePair USERID = new BasicNameValuePair("userid", ""
				+ Math.abs((Cocos2dxHelper.getGUID().hashCode())));
		TVCommonLog.d(logTag, "guid=" + Cocos2dxHelper.getGUID());
		values.add(PT);
		values.add(CHANNEL);
		values.add(PR);
		values.add(QTYPE);// 问题类型
		values.add(INFO);
		values.add(USERID);
		try {
			post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				TVCommonLog.e(logTag, "strResult=" + strResult);
				if (TextUtils.isEmpty(strResult)) {
					return false;
				}

				try {
					JSONObject resultJson = new JSONObject(strResult);
					if (resultJson.getJSONObject("result").getInt("ret") != 0) {
						return false;
					}

				} catch (JSONException e) {
					TVCommonLog.e(logTag, "JSONException:" + e.getMessage());
					return false;
				}

				return true;
			} else {
				TVCommonLog.d(logTag,
						"error returnCode: "
								+ httpResponse.getStatusLine().getStatusCode());
				return false;
			}
		} catch (ClientProtocolException e) {
			TVCommonLog.e(logTag, "ClientProtocolException:" + e.getMessage());
			return false;
		} catch (UnsupportedEncodingException e) {
			// This branch and the IOException branch only log and fall through to the final return
			// false, after finally has shut the client down.
			TVCommonLog.e(logTag,
					"UnsupportedEncodingException:" + e.getMessage());
		} catch (IOException e) {
			TVCommonLog.e(logTag, "IOException:" + e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}

		return false;
	}

	/**
	 * Filled in view order by loadQuestions, which starts it afresh on each call.
	 */
	ArrayList questionTypeIds = new ArrayList();

	/**
	 * Uses the stored feedback_desc JSON when present, else string resources with type ids 1 to 6.
	 * The JSON needs a qtypes array whose first six entries each have an integer id; text and
	 * notice are optional. A short array or a missing id throws at that entry. The catch then
	 * leaves earlier rows updated, later rows with their old text, and questionTypeIds holding
	 * only the ids read so far.
	 */
	final void loadQuestions() {
		String feedbackDesc = Cocos2dxHelper.getStringForKey("feedback_desc", "");
		questionTypeIds.clear();
		if (TextUtils.isEmpty(feedbackDesc)) {
			question1.setText(R.string.feedback_1);
			question2.setText(R.string.feedback_2);
			question3.setText(R.string.feedback_3);
			question4.setText(R.string.feedback_4);
			question5.setText(R.string.feedback_5);
			question6.setText(R.string.feedback_6);
			for (int i = 1; i <= 6; i++) {
				questionTypeIds.add(i);
			}
			
			// The default prompt fills the resource's format argument with a fixed string.
			promptView.setText(getString(R.string.feedback_prompt, "123456789"));
			
		} else {
			try {
				JSONObject configObject = new JSONObject(feedbackDesc);
				String notice = configObject.optString("notice");
				if (!TextUtils.isEmpty(notice)) {
					// Line breaks are removed so the notice shows as one run of text; an empty
					// notice keeps the prompt's existing text.
					notice = notice.replaceAll("\n", "");
					promptView.setText(notice);
				}
				
				JSONArray jsonArray = configObject.getJSONArray("qtypes");
				
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				questionTypeIds.add(jsonObject.getInt("id"));
				String text = jsonObject.optString("text");		
				question1.setText(text);
				
				jsonObject = jsonArray.getJSONObject(1);
				questionTypeIds.add(jsonObject.getInt("id"));
				text = jsonObject.optString("text");
				question2.setText(text);
				
				jsonObject = jsonArray.getJSONObject(2);
				questionTypeIds.add(jsonObject.getInt("id"));
				text = jsonObject.optString("text");
				question3.setText(text);
				
				jsonObject = jsonArray.getJSONObject(3);
				questionTypeIds.add(jsonObject.getInt("id"));
				text = jsonObject.optString("text");
				question4.setText(text);
				
				jsonObject = jsonArray.getJSONObject(4);
				questionTypeIds.add(jsonObject.getInt("id"));
				text = jsonObject.optString("text");
				question5.setText(text);
				
				jsonObject = jsonArray.getJSONObject(5);
				questionTypeIds.add(jsonObject.getInt("id"));
				text = jsonObject.optString("text");
				question6.setText(text);
				

			} catch (JSONException e) {
				TVCommonLog.e(logTag, "JSONException: " + e.getMessage());
			}
		}
	}

	private void bindClickListeners() {
		question1.setOnClickListener(this);
		question2.setOnClickListener(this);
		question3.setOnClickListener(this);
		question4.setOnClickListener(this);
		question5.setOnClickListener(this);
		question6.setOnClickListener(this);
		// The more entry reacts both to a click and, through onKey, to a right D-pad press.
		findViewById(R.id.feedback_more_layout).setOnClickListener(this);

		findViewById(R.id.feedback_more_layout).setOnKeyListener(this);
	}

	private void loadConfig() {
		FeedBackCheckTask checkTask = new FeedBackCheckTask(this);
		checkTask.execute();
	}

	@Override
	public void onClick(View v) {
		// Each row passes its index and reports its current text. reportDetailClick uses
		// "FeedBackActivity" as the property key, so a row showing X is sent as FeedBackActivity=X
		// under feedback_detail_clicked.
		switch (v.getId()) {
		case R.id.feedback_1:
			submitFeedback(0);
			reportDetailClick(question1.getText().toString());
			break;
		case R.id.feedback_2:
			submitFeedback(1);
			reportDetailClick(question2.getText().toString());
			break;
		case R.id.feedback_3:
			submitFeedback(2);
			reportDetailClick(question3.getText().toString());
			break;
		case R.id.feedback_4:
			submitFeedback(3);
			reportDetailClick(question4.getText().toString());
			break;
		case R.id.feedback_5:
			submitFeedback(4);
			reportDetailClick(question5.getText().toString());
			break;
		case R.id.feedback_6:
			submitFeedback(5);
			reportDetailClick(question6.getText().toString());
			break;
		case R.id.feedback_more_layout: {
			ReportHelper.reportFeedbackMore(context);
			Intent intent = new Intent(FeedBackActivity.this,
					FeedBackMoreActivity.class);
			startActivity(intent);
		}
			break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set first because the report calls in onClick and onKey read it.
		context = this;
		setContentView(R.layout.activity_feedback);
		// Views must be bound before loadQuestions writes to them and before listeners attach; the
		// stored questions show at once, before loadConfig starts its task.
		bindViews();
		loadQuestions();
		bindClickListeners();
		loadConfig();
		
		TvAppSession tvAppSession = new TvAppSession(this);
		tvAppSession.setHost(DomainUtil.getTvHost());
		tvAppSession.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Opens the more screen only on key-down of D-pad right, ignoring the key-up. It always
		// returns false, so the event still goes on to normal focus handling.
		switch (v.getId()) {
		case R.id.feedback_more_layout:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				
				ReportHelper.reportFeedbackMore(context);
				Intent intent = new Intent(FeedBackActivity.this,
						FeedBackMoreActivity.class);
				startActivity(intent);
			}
			break;
		}

		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// addCount here and releaseCount in onStop keep ActivityChangeHelper's count paired over
		// the visible lifetime.
		ActivityChangeHelper.addCount();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityChangeHelper.releaseCount();
	}
}
