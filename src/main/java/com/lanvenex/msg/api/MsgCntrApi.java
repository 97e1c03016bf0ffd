/*
 * Static helpers let an app talk to a message center that is either a separate installed package
 * or code bundled into the same app. Each public entry point picks its target from the isInnerJar
 * flag or, when the flag is false, from isInnerJar(context), which treats the center as inner
 * unless its package is installed under the expected name. Inner targets get broadcasts limited to
 * the caller's package, an activity class in the caller's own package, or a reflective call to a
 * count method. Outer targets get unrestricted broadcasts, the center package's activity, or a
 * content-provider query. Opening a message also marks it through a status-change broadcast, and
 * no state is kept between calls.
 */
package com.lanvenex.msg.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class MsgCntrApi
{

    private static final String TAG = "MsgCntrApi";
    private static final String MESSAGE_CENTER_PKGNAME = "com.lanvenex.message.center";// 通知中心包名

    /**
     * Class and static method looked up by reflection in getUnreadMsgCountByMethod; the method
     * must accept (Context, String).
     */
    private static final String CLASS_NAME_MSGCOUNT = "com.lanvenex.msg.lib.db.PushMsgDBHelper";
    private static final String METHOD_NAME_MSGCOUNT = "queryUnreadMsgCount";
    /**
     * Column names used only to build the selection in getUnreadMsgCountByProvider.
     */
    private static final String F_MSG_VISIBLE = "msg_visible";
    private static final String F_MSG_SCOPE = "msg_scope";
    private static final String F_MSG_READ_STATUS = "msg_read_status";
    /**
     * Provider table URI, queried only when the center is a separate package.
     */
    private static final String CONTENT_URI = "content://com.lanvenex.msg.lib.db/" + "t_push_msg";

    public MsgCntrApi()
    {

    }

    /**
     * 发送系统消息.
     * @param context
     *            消息发送所用的上下文
     * @param data
     *            消息内容 (消息是一个Intent的结构)
     * @param isInnerJar
     *            jar包所属的类型 (true这意味着：Jar包所在应用正也是消息通知中心的进程，false意味着Jar包所在应用和通知中心是不同进程的)
     */
    public static void sendMsg2MsgCenter(Context context, Intent data, boolean isInnerJar)
    {
        // The flag is tested first, so isInnerJar(context) and its package lookup run only when
        // the flag is false; an inner broadcast reaches receivers in the caller's own package
        // only, an outer one any matching receiver.
        if (isInnerJar || isInnerJar(context))// 属于内部JAR包
        {
            // This changes the caller's own Intent object, so the package restriction stays on it
            // after the method returns.
            data.setPackage(context.getPackageName());
            context.sendBroadcast(data);
        }
        else
        {
            context.sendBroadcast(data);
        }
    }

    /**
     * 启动message center的消息列表界面.
     * @param context
     *            context申请启动信息列表界面的上下文
     * @param scope
     *            这个参数是过滤用的, 如果传递这个参数, 那么只显示相应scope的消息，如果传null或者空字符串, 那么不做过滤.
     * @param fromPkgName
     *            申请启动信息列表界面的包名 (可以为null)
     * @param isInnerJar
     *            jar包所属的类型 (true这意味着：Jar包所在应用正也是消息通知中心的进程，false意味着Jar包所在应用和通知中心是不同进程的)
     * @return: true -- 成功， false -- 失败
     */
    public static boolean callMsgListPage(Context context, String scope, boolean isInnerJar, String fromPkgName)
    {
        // Returns false for a null context or when building or starting the activity throws, for
        // example when no activity matches the class name.
        boolean bRet = false;
        if (context == null)
            return bRet;

        try
        {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The scope travels under the key "scpoe", the same key JumpTo uses, so the list page
            // must read that exact key.
            intent.putExtra("scpoe", scope);
            intent.putExtra("from_package_name", fromPkgName);
            if (isInnerJar)// 属于内部JAR包
            {
                intent.setClassName(context.getPackageName(), "com.lanvenex.msg.lib.page.PushMsgListActivity");
            }
            else
            {
                // With the flag false, the runtime check decides: if the center package is absent
                // the activity is started from the caller's package, otherwise from the center's
                // package.
                if (isInnerJar(context))
                    intent.setClassName(context.getPackageName(), "com.lanvenex.msg.lib.page.PushMsgListActivity");
                else
                    intent.setClassName(MESSAGE_CENTER_PKGNAME, "com.lanvenex.msg.lib.page.PushMsgListActivity");
            }

            context.startActivity(intent);
            bRet = true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 获取消息中心消息的小红点点数.
     * @param context
     *            查询所用的上下文
     * @param scope
     *            消息归属的scope(可以为null)
     * @param isInnerJar
     *            jar包所属的类型 (true这意味着：Jar包所在应用正也是消息通知中心的进程，false意味着Jar包所在应用和通知中心是不同进程的)
     * @return 消息中心中未读消息的数量，查询失败是：0
     */
    public static int getUnreadMsgCount(Context context, String scope, boolean isInnerJar)
    {
        // Zero is also the failure value, so a caller can't tell an empty inbox from a failed
        // query.
        int count = 0;
        if (context == null)
            return count;

        if (isInnerJar)// 属于内部JAR包
            count = getUnreadMsgCountByMethod(context, scope);
        else
        {
            if (isInnerJar(context))
                count = getUnreadMsgCountByMethod(context, scope);
            else
                count = getUnreadMsgCountByProvider(context, scope);
        }
        return count;
    }

    /**
     * 跳转到消息详情页面.
     * @param context
     *            申请启动消息详情的上下文
     * @param msg_type
     *            消息操作类型(4:广播; 其他:跳转到msg_uri).
     * @param msg_scope
     *            消息的Scope(可以为null).
     * @param msg_act_name
     *            广播的Action名称(可以为null).
     * @param msg_uri
     *            消息的操作URI（Intent的URI）.
     * @param dbRowId
     *            消息在本地db里的行id.
     * @param fromPkgName
     *            申请启动消息详情的包名（可以为null）.
     * @param isInnerJar
     *            jar包所属的类型 (true这意味着：Jar包所在应用正也是消息通知中心的进程，false意味着Jar包所在应用和通知中心是不同进程的).
     * @return: true -- 成功， false -- 失败.
     */
    public static boolean JumpTo(Context context, int msg_type, String msg_scope, String msg_act_name, String msg_uri,
            int dbRowId, boolean isInnerJar, String fromPkgName)
    {
        boolean bRet = false;
        Log.e(TAG, "JumpTo, param: " +
                "\n \t context =" + context +
                "\n \t msg_type = " + msg_type +
                "\n \t msg_scope = " + msg_act_name +
                "\n \t msg_uri = " + msg_uri +
                "\n \t dbRowId = " + dbRowId +
                "\n \t isInnerJar = " + isInnerJar +
                "\n \t fromPkgName = " + fromPkgName);

        if (context == null)
        {
            return bRet;
        }

        // Type 4 broadcasts an intent whose action is msg_act_name; an empty action returns false
        // without marking the message, and any other type opens msg_uri as an activity.
        if (msg_type == 4) // 广播
        {
            if (!TextUtils.isEmpty(msg_act_name))
            {
                Intent intent = new Intent(msg_act_name);
                intent.putExtra("isauto", 1);// 1:自动跳转.
                intent.putExtra("is_show_view", true);// 申请处理该请求、弹出申请页面的时候是否想要显示我们的页面
                intent.putExtra("from_package_name", fromPkgName);

                if (isInnerJar || isInnerJar(context))
                {
                    intent.setPackage(context.getPackageName());
                }

                context.sendBroadcast(intent);
                // The message is marked only after the broadcast has actually been sent.
                changeMessageStatus(context, msg_scope, msg_act_name, dbRowId, isInnerJar);
                bRet = true;
            }
        }
        else
        {
            // A null or empty msg_uri still marks the message, but returns false without starting
            // anything.
            if (TextUtils.isEmpty(msg_uri) || Uri.parse(msg_uri) == null)
            {
                Log.e(TAG, "context is null, or msg_uri is empty! return");
                changeMessageStatus(context, msg_scope, msg_act_name, dbRowId, isInnerJar);
                return bRet;
            }
            try
            {
                Uri uri;
                // Marking happens before the activity starts, so the message stays marked even if
                // startActivity throws and false is returned.
                changeMessageStatus(context, msg_scope, msg_act_name, dbRowId, isInnerJar);
                uri = Uri.parse(msg_uri);
                Log.d(TAG, "will jump to uri: " + msg_uri);
                // No action or component is set; the target is resolved from the URI data alone.
                Intent intent = new Intent();
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("scpoe", msg_scope);
                intent.putExtra("from_package_name", fromPkgName);
                context.startActivity(intent);

                bRet = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Broadcasts a request to update one message's read state, identified by scope, the action
     * name as sub-scope and the local row id; the broadcast is limited to the caller's package
     * under the same inner rule as the public methods.
     */
    private static void changeMessageStatus(Context context, String msg_scope, String msg_act_name, int dbRowId,
            boolean isInnerJar)
    {
        Intent dbIntent = new Intent("com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE");
        dbIntent.putExtra("msg_scope", msg_scope);
        dbIntent.putExtra("msg_sub_scope", msg_act_name);
        dbIntent.putExtra("db_row_id", dbRowId);

        if (isInnerJar || isInnerJar(context))
            dbIntent.setPackage(context.getPackageName());
        context.sendBroadcast(dbIntent);
    }

    /**
     * Returns true, meaning the center counts as bundled, when the package lookup throws because
     * the center is not installed, or when the returned info lacks an application or its package
     * name differs ignoring case; returns false only when the separate package is found under the
     * expected name, and each call repeats the lookup.
     */
    private static boolean isInnerJar(Context context)
    {
        boolean isInner = false;

        PackageManager pckManager = context.getPackageManager();
        try
        {
            PackageInfo pckInfo = pckManager.getPackageInfo(MESSAGE_CENTER_PKGNAME, 0);
            if (pckInfo == null || pckInfo.applicationInfo == null
                    || !(MESSAGE_CENTER_PKGNAME.equalsIgnoreCase(pckInfo.applicationInfo.packageName)))
                isInner = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "exception: " + e.toString());
            // 走到这里，说明消息通知中心不存在，按内部调用处理
            isInner = true;
        }

        return isInner;
    }

    private static int getUnreadMsgCountByProvider(Context context, String scope)
    {
        int count = 0;
        StringBuilder strWhereBuilder = new StringBuilder();
        // Selects unread (status 0) and visible (1) rows. For scope a'b the clause becomes
        // msg_scope like 'a''b', because doubling a quote keeps it inside the SQL literal; since
        // the operator is like, % and _ in scope still act as wildcards.
        strWhereBuilder.append(F_MSG_READ_STATUS)
                .append(" = ")
                .append(0)
                .append("  AND ")
                .append(F_MSG_VISIBLE)
                .append(" = ")
                .append(1)
                .append(" ");
        if (!TextUtils.isEmpty(scope))
        {
            // 单引号转义, 防止SQL注入
            strWhereBuilder.append(" AND ").append(F_MSG_SCOPE).append(" like '").append(scope.replace("'", "''")).append("'");
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri selectUri = Uri.parse(CONTENT_URI);
        Cursor cursor = null;
        try
        {
            // Fetches every column of each matching row only to count them; a null cursor leaves
            // the count at 0.
            cursor = contentResolver.query(selectUri, null, strWhereBuilder.toString(), null, null, null);
            if (cursor != null)
            {
                count = cursor.getCount();
            }
            else
                Log.e(TAG, "getUnreadMsgCountByProvider, cursor = null, return 0");

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            Log.e(TAG, "getUnreadMsgCountByProvider, IllegalStateException.e=" + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "getUnreadMsgCountByProvider, Exception.e=" + e.getMessage());
        }
        finally
        {
            // Runs on success and on every caught exception, so the cursor is always closed once
            // opened.
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    private static int getUnreadMsgCountByMethod(Context context, String scope)
    {
        int count = 0;
        try
        {
            // Works only when the center's class is loadable from the caller's class path;
            // otherwise the exception is caught and 0 is returned.
            Class<?> diclass = Class.forName(CLASS_NAME_MSGCOUNT);
            Method method = diclass.getMethod(METHOD_NAME_MSGCOUNT, Context.class, String.class);
            // A null receiver is passed because the method is static. The result's string form is
            // parsed, so any numeric value in int range works, while a null result throws and
            // gives 0.
            Object result = method.invoke(null, context, scope);
            count = Integer.parseInt(result.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e(TAG, "MsgCntrApi.getUnreadMsgCountByMethod" + ",count=" + count);
        return count;
    }

}
