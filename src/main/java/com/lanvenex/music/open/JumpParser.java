/*
 * Parses an incoming Intent through JumpAction and turns its action name into a numeric action
 * type, where type 8 marks a search request. parseIntent must run before getParam or setPullFrom,
 * because both use the JumpAction that parseIntent creates.
 */
package com.lanvenex.music.open;

import android.content.Intent;

import com.lanvenex.utils.app.JumpAction;
import com.lanvenex.utils.log.TVCommonLog;

public class JumpParser {
    /**
     * Set to true by the first successful parse and never cleared, so it stays true for later
     * calls on the same instance.
     */
    private boolean jumpOpened = false;
    private String tag = "OpenParser";
    /**
     * Stays 0 on a fresh parser when the action name is not an integer.
     */
    private int actionType = 0;
    private JumpAction jumpAction;
    private boolean searchFlag = false;

    public int getActionType() {
        return actionType;
    }

    /**
     * jumpAction is null until parseIntent has run.
     */
    public String getParam(String key) {
        return jumpAction.getAttribute(key);
    }

    public void setPullFrom() {
        jumpAction.setPullFromToJNI();
    }

    public boolean isOpenJump() {
        return jumpOpened;
    }

    public boolean parseIntent(Intent intent) {
        jumpAction = new JumpAction(null);
        if (jumpAction.parse(intent, "musictv")) {
            String actionName = jumpAction.action_name;

            String pullFrom = jumpAction.getAttribute("pull_from");
            TVCommonLog.i(tag, " pull from paser action: " + actionName + " ,pullFrom : " + pullFrom);
            // When the action name does not parse, the exception is dropped and actionType keeps
            // its earlier value.
            try {
                actionType = Integer.parseInt(actionName);
            } catch (Exception e) {
            }
            jumpOpened = true;
            TVCommonLog.i(tag,
                    " pull from paser action: " + actionName + " ,pullFrom : " + pullFrom + ", mIsOpenJump:"
                            + jumpOpened);
            // Only action type 8 sets searchFlag, and nothing here clears it again.
            switch (actionType) {
                case 8:
                    searchFlag = true;
                    break;
                default:
                    break;
            }
        }

        return jumpOpened;
    }

    public boolean isSearchAction() {
        return searchFlag;
    }

}
