/*
 * Provides a FragmentActivity base for screens that need loading and error views, network checks
 * and foreground tracking. Each instance joins the static mActivityList in onCreate and leaves it
 * in onDestroy. Subclasses assign the view fields; showErrorViews and hideErrorViews toggle them
 * and skip any left null. The refresh button's click calls back into onRetry through
 * RetryClickListener. onStop and onResume flip the shared appInForeground flag, so a return from
 * background is logged once.
 */
package com.lanvenex.tvapp.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	/**
	 * Shared by all instances; it holds every BaseActivity between its onCreate and onDestroy, in
	 * creation order.
	 */
	public static final ArrayList mActivityList = new ArrayList();
	/**
	 * Static flag that starts true. onStop clears it when another package's task is on top, and
	 * the next onResume sets it again.
	 */
	protected static boolean appInForeground = true;
	private Toast toast = null;
	private Toast secondToast = null;

    /**报错的view*/
    protected View networkErrorTips;
    /**报错的文字*/
    protected TextView errorText;
    protected TextView errorExtraText;
    /**重新加载按钮*/
    protected Button refreshButton;
    protected View progressBar;
    protected View backgroundView;
    protected String networkErrorText;
    protected String serverErrorText;

    protected void showErrorViews(boolean isServerError) {
        if (networkErrorTips != null) {
            networkErrorTips.setVisibility(View.VISIBLE);
        }

        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }
        // The extra line is shown only for network errors; for server errors it keeps whatever
        // visibility it had.
        if(!isServerError && errorExtraText != null)
        {
            errorExtraText.setVisibility(View.VISIBLE);
        }

        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
            // Focus moves to the button so a key press can trigger the retry without navigating to
            // it first.
            refreshButton.requestFocus();
            // A new listener is set on every call and replaces any earlier one.
            refreshButton.setOnClickListener(new RetryClickListener(this));
        }
    }

    /**
     * Returns true only when the top activity of the most recent running task belongs to this
     * app's package. A null context returns false.
     */
    public static boolean isAppOnForeground(Context appContext)
    {
        if (appContext == null)
        {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses =
                activityManager.getRunningTasks(1);
        // An empty task list falls through to false.
        if (!appProcesses.isEmpty())
        {
            ComponentName component = appProcesses.get(0).topActivity;
            if ((component != null) && (TextUtils.equals(appContext.getPackageName(),
                    component.getPackageName())))
            {
                return true;
            }
        }

        return false;
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isConnect(getApplicationContext());
    }


    protected void showLoading() {
        // 显示正在加载View
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (null != backgroundView) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        // 隐藏正在加载View
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
        if (null != backgroundView) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    protected void hideErrorViews() {
        if (networkErrorTips != null) {
            networkErrorTips.setVisibility(View.GONE);
        }

        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }

        if (errorExtraText != null) {
            errorExtraText.setVisibility(View.GONE);
        }

        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }

    }

    //retry
    protected void onRetry() {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Low-profile mode dims the system bars while this activity is shown.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
        mActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		mActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume after going to the background logs; later resumes find the flag
		// already true.
		if (!appInForeground) {
			appInForeground = true;
			TVCommonLog.i(getClass().getSimpleName(), "App active from background, the local time is " + System.currentTimeMillis());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
        // The check runs after super.onStop. If the top task now belongs to another package, the
        // whole app is treated as backgrounded.
        if (!isAppOnForeground(getApplicationContext())) {
			appInForeground = false;
			TVCommonLog.i(getClass().getSimpleName(), "App back to background, the local time is " + System.currentTimeMillis());
		}
	}

}
