/*
 * Looks up, caches and opens the apps tied to the current chat session. The app list is held in
 * the session manager's member vector, which refreshMenuCache fills from the message service's
 * stored apps; syncApps rewrites that store from the group API. Lookups read the cached vector
 * first and fall back to the store. launchApp chooses how to open an app. It tries a business URL
 * carrying the message id, then the plain open URL in WebViewActivity, then a native activity
 * described by pkg, view and func pairs in the package field, offering a download dialog when that
 * package is not installed.
 */
package com.nd.android.u.cloud.sync;

import com.nd.android.http.HttpException;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.util.PackageChecker;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.cloud.activity.WebViewActivity;
import com.nd.android.u.cloud.api.endpoint.ApiConfig;
import com.nd.android.cloud.bean.OapApp;
import com.nd.android.u.cloud.classes.DataAccessFactory;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.http.ResponseParseException;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncher {

    /**
     * A cached entry must match both appId and code; otherwise the message service is asked for
     * that single app in the current conversation. code must be non-null because code.equals is
     * called on it.
     */
    public static OapApp findApp(int appId, String code) {
        for (Object obj : ChatSessionManager.getInstance().getMemberVector()) {
            OapApp app = (OapApp) obj;
            if ((appId == app.appId) && (code.equals(app.code))) {
                return app;
            }
        }

        return CloudServiceLocator.getInstance().getMessageService().getApp(ChatSessionManager
                .getInstance().getConversationId().longValue(), appId, code);
    }

    /**
     * 取得菜单icon
     */
    public static String getMenuIconUrl(int appId, String code, String size) {
        // Example: appId 5, code "m" and size "48" give
        // <base>/app/menuicon?appid=5&code=m&size=48; a null or empty size leaves the size
        // parameter off.
        String url = ApiConfig.getBaseUrl() + "/app/menuicon?appid=" + appId + "&code=" + code;

        if ((size != null) && (!"".equals(size))) {
            url += "&size=" + size;
        }

        return url;
    }

    /**
     * 获取菜单
     */
    public static ArrayList getMenuApps(int appId) {
        // Only apps with this appId that have a package name or an open URL are kept, so entries
        // that could not be launched never reach the menu.
        Vector apps = ChatSessionManager.getInstance().getMemberVector();
        ArrayList menuApps = new ArrayList();
        if (null == apps) {
            apps = CloudServiceLocator.getInstance().getMessageService().getApps(ChatSessionManager.getInstance().getConversationId());
        }

        if (null != apps) {
            for (Iterator iterator = apps.iterator(); iterator.hasNext(); ) {
                OapApp app = (OapApp) iterator.next();
                if (appId == app.appId) {
                    if ((!TextUtil.isEmpty(app.packetName))
                            || (!TextUtil.isEmpty(app.openUrl))) {
                        menuApps.add(app);
                    }
                }
            }
        }

        // A synthetic entry with appId -1 is always appended last, so the returned list is never
        // empty even when no app matches.
        OapApp outMsgApp = new OapApp();
        outMsgApp.setName("清空消息");
        outMsgApp.setAppId(-1);
        menuApps.add(outMsgApp);
        return menuApps;
    }

    /**
     * 根据部定义菜单
     */
    public  static void refreshMenuCache() {
        Vector apps = CloudServiceLocator.getInstance().getMessageService().getApps(ChatSessionManager.getInstance().getConversationId());

        // An empty vector replaces a missing store result, so the cache becomes non-null and
        // getMenuApps and hasApp stop falling back to the store.
        if (null == apps) {
            apps = new Vector();
        }
        ChatSessionManager.getInstance().setMemberVector(apps);
    }

    public static void showInstallDialog(OapApp app, Context context) {
        final AlertDialog.Builder installDialog = new AlertDialog.Builder(context);
        installDialog.setTitle(app.getName());
        installDialog.setMessage("暂未安装" + '"' + app.getName() + '"' + "，" + "是否现在下载!");
        installDialog.setNeutralButton("确定", new DownloadClickListener(app, context));
        installDialog.setNegativeButton("取消", new DismissClickListener());
        installDialog.create().show();
    }

    public static void launchApp(int bussId, String code, int msgId, Context context, boolean isAnyfyParent) {
        // Nothing happens unless bussId is not -1 and code is non-empty.
        if ((bussId != -1) && (code != null) && (!"".equals(code))) {
            OapApp app = CloudServiceLocator.getInstance().getMessageService().getApp(ChatSessionManager
                    .getInstance().getConversationId().longValue(), Integer.valueOf(bussId).intValue(), code);

            String url = app.getBussUrl();
            // The business URL is used only with a real message id and a URL that is non-empty and
            // not the text "null". Otherwise the open URL is tried, and then the native package.
            if ((msgId != -1) && (url != null) && (!"".equals(url)) && (!url.equals("null"))) {
                CommonUtil.checkSession();
                // The braces are escaped because replaceAll treats its first argument as a regular
                // expression; every occurrence of each placeholder is replaced.
                url = url.replaceAll("\\{SID\\}", ChatSessionManager.getInstance().
                        getLoginInfo().getSid());
                url = url.replaceAll("\\{UID\\}", ChatSessionManager.getInstance().
                        getLoginInfo().getUid() + "");

                // {BUSSID} receives the message id; for example, msgId 42 turns id={BUSSID} into
                // id=42.
                url = url.replaceAll("\\{BUSSID\\}", msgId + "");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_NOTIFY_PARENT, isAnyfyParent);

                intent.putExtra(WebViewActivity.EXTRA_URL, url);
                intent.putExtra(WebViewActivity.EXTRA_TITLE, app.name);
                context.startActivity(intent);
            } else {
                url = app.getOpenUrl();
                if ((url != null) && (!"".equals(url))) {
                    CommonUtil.checkSession();
                    url = url.replaceAll("\\{SID\\}", ChatSessionManager.getInstance().
                            getLoginInfo().getSid());
                    url = url.replaceAll("\\{UID\\}", ChatSessionManager.getInstance().
                            getLoginInfo().getUid() + "");

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_NOTIFY_PARENT, isAnyfyParent);

                    intent.putExtra(WebViewActivity.EXTRA_URL, url);
                    intent.putExtra(WebViewActivity.EXTRA_TITLE, app.name);
                    context.startActivity(intent);
                } else {
                    String packageName = app.getPacketName();

                    if (!"".equals(packageName) && packageName != null) {
                        JSONObject parmJson = new JSONObject();

                        // The package field is parsed as &-separated key=value pairs, and only
                        // pkg, view and func are read. A later pair with the same key overrides an
                        // earlier one. Example: "pkg=com.a&view=com.a.Main&func=open" gives
                        // packetName com.a, className com.a.Main and fun open.
                        String[] parmsPackage = packageName.split("&");
                        String packetName = "";
                        String className = "";
                        String fun = "";
                        for (int i = 0; i < parmsPackage.length; i++) {
                            if (!("".equals(parmsPackage[i])) || (parmsPackage[i] != null)) {
                                String[] parm = parmsPackage[i].split("=");
                                if (parm[0].equals("pkg")) {
                                    packetName = parm[1];
                                }
                                if (parm[0].equals("view")) {
                                    className = parm[1];
                                }
                                if (parm[0].equals("func")) {
                                    fun = parm[1];
                                }
                            }
                        }

                        // The value SELF means the view is a class in this app. It is started by
                        // class name in the caller's context, without the session parameters.
                        if (packetName.equals("SELF")) {
                            Intent intent = new Intent();
                            intent.setClassName(context, className);

                            context.startActivity(intent);
                        } else if (PackageChecker.isInstalled(packetName)) {
                            try {
                                CommonUtil.checkSession();
                                parmJson.put("comm_src", R.string.app_name);
                                parmJson.put("func", fun);
                                parmJson.put("username", ChatSessionManager.getInstance().getLoginInfo().getUserName());

                                parmJson.put("sid", ChatSessionManager.getInstance().getLoginInfo().getSid());

                                parmJson.put("oap_uid", ChatSessionManager.getInstance().getLoginInfo().getUid());

                                // bussid is included only when a message id was given.
                                if (msgId != -1) {
                                    parmJson.put("bussid", msgId);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("callFrom91U", parmJson.toString());
                            intent.putExtras(bundle);
                            intent.setAction("Android.intent.action.MAIN");
                            intent.setClassName(packetName, className);

                            context.startActivity(intent);
                        } else {
                            showInstallDialog(app, context);
                        }
                    }
                }
            }
        }

    }

    /**
     * Replaces the stored apps for appId with the group API's list, keeping only entries that have
     * an open URL or a package name. A null list leaves the store untouched, and the result is
     * always true, with errors arriving as exceptions. The cached member vector is not touched, so
     * refreshMenuCache must run afterwards for cached lookups to see the new list.
     */
    public static boolean syncApps(long appId) throws ResponseParseException, HttpException {
        List items = DataAccessFactory.getInstance().getGroupApi().getAppList(appId);
        if (null != items) {
            CloudServiceLocator.getInstance().getMessageService().clearUserData(appId);

            for (Object item : items) {
                OapApp app = (OapApp) item;
                if ((!PubUtil.isBlank(app.getOpenUrl())) || (!PubUtil.isBlank(app.getPacketName()))) {

                    CloudServiceLocator.getInstance().getMessageService().saveApp(app);
                }
            }
        }

        return true;
    }

    /**
     * A non-empty open URL alone makes an app launchable. Otherwise the answer depends on whether
     * the package named by the pkg pair is installed. Unlike launchApp, the business URL is not
     * considered.
     */
    public static boolean isLaunchable(OapApp app) {
        if (app == null) {
            return false;
        }
        if ((app.getOpenUrl() != null) && (!"".equals(app.getOpenUrl()))) {
            return true;
        }

        String packageName = app.getPacketName();

        if (!"".equals(packageName) && packageName != null) {
            String[] parmsPackage = packageName.split("&");
            String packetName = "";
            for (int i = 0; i < parmsPackage.length; i++) {
                if (!("".equals(parmsPackage[i])) || (parmsPackage[i] != null)) {
                    String[] parm = parmsPackage[i].split("=");
                    if (parm[0].equals("pkg")) {
                        packetName = parm[1];
                    }
                }
            }
            return PackageChecker.isInstalled(packetName);
        }


        return false;
    }

    /**
     * Uses the same lookup order as getMenuApps: the cached vector, then the store. Returns false
     * when neither yields a list or no entry matches both appId and code. Unlike findApp, it never
     * asks the store for a single app when the cached list lacks it.
     */
    public static boolean hasApp(int appId, String code) {
        Vector apps = ChatSessionManager.getInstance().getMemberVector();
        if (apps == null) {
            apps = CloudServiceLocator.getInstance().getMessageService().getApps(ChatSessionManager.getInstance().getConversationId());
            if (apps == null) {
                return false;
            }
        }

        for (Iterator iterator = apps.iterator(); iterator.hasNext(); ) {
            OapApp app = (OapApp) iterator.next();
            if ((appId == app.appId) && (code.equals(app.code))) {
                return true;
            }
        }

        return false;
    }
}
