/*
 * Submits the user's chosen feedback question in the background and marks it answered in the
 * activity. Each task is bound to one zero-based choiceIndex. submitChoice maps that index to a
 * question type id and sends it through submitToServer. markChoiceSelected then runs on the UI
 * thread with the result: it shows the matching tick image and disables the matching question
 * view, or it shows a failure toast.
 */
package com.lanvenex.music.activity;

import android.os.AsyncTask;
import android.view.View;

import com.lanvenex.music1.R;

import org.cocos2dx.lib.Cocos2dxHelper;

class FeedBackSubmitTask extends AsyncTask<Integer, Integer, Boolean> {
    final FeedBackActivity activity;
    /**
     * Zero-based position of the chosen question, used both to index questionTypeIds and to pick
     * one of six views.
     */
    final int choiceIndex;

    FeedBackSubmitTask(FeedBackActivity activity, int choiceIndex) {
        this.activity = activity;
        this.choiceIndex = choiceIndex;
    }

    /**
     * The arguments given to execute are ignored, and only choiceIndex counts; the id is sent as a
     * string, e.g. id 3 becomes "3".
     */
    protected Boolean submitChoice(Integer... choices) {
        // A question whose type id the stored configuration lacked cannot be sent.
        return choiceIndex < activity.questionTypeIds.size()
                && activity.submitToServer("" + activity.questionTypeIds.get(choiceIndex));
    }

    protected void markChoiceSelected(Boolean success) {
        if (success) {
            // Indexes 0 to 5 map to question1 to question6 and feedback_img1 to feedback_img6; a
            // successful index outside that range changes no view.
            switch (choiceIndex) {
                case 0:
                    activity.findViewById(R.id.feedback_img1).setVisibility(View.VISIBLE);
                    // Disabling and unfocusing the question stops it from being chosen again after
                    // a successful send.
                    activity.question1.setEnabled(false);
                    activity.question1.setFocusable(false);
                    break;
                case 1:
                    activity.findViewById(R.id.feedback_img2).setVisibility(View.VISIBLE);
                    activity.question2.setEnabled(false);
                    activity.question2.setFocusable(false);
                    break;
                case 2:
                    activity.findViewById(R.id.feedback_img3).setVisibility(View.VISIBLE);
                    activity.question3.setEnabled(false);
                    activity.question3.setFocusable(false);
                    break;
                case 3:
                    activity.findViewById(R.id.feedback_img4).setVisibility(View.VISIBLE);
                    activity.question4.setEnabled(false);
                    activity.question4.setFocusable(false);
                    break;
                case 4:
                    activity.findViewById(R.id.feedback_img5).setVisibility(View.VISIBLE);
                    activity.question5.setEnabled(false);
                    activity.question5.setFocusable(false);
                    break;
                case 5:
                    activity.findViewById(R.id.feedback_img6).setVisibility(View.VISIBLE);
                    activity.question6.setEnabled(false);
                    activity.question6.setFocusable(false);
                    break;
            }
        } else {
            // This toast covers both an index beyond the stored type ids and a send that returned
            // false.
            Cocos2dxHelper.showToast(activity.getResources().getString(R.string.feedback_fail));
        }
    }

    @Override
    protected Boolean doInBackground(Integer[] s) {
        return submitChoice(s);
    }

    @Override
    protected void onPostExecute(Boolean s) {
        markChoiceSelected(s);
    }
}
