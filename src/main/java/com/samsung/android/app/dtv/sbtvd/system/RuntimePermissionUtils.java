/*
 * Works out which runtime permissions the app needs, checks which are still denied, and either
 * asks the system for them or shows a rationale dialog that links to the app's settings page.
 * checkAndRequest filters out granted permissions, stores the result listener and sets
 * requestPending. If a denied permission has no rationale to show and a stored preference flag, it
 * posts requestPermissionsNow to the UI thread, which builds the dialog in showRationaleDialog;
 * otherwise it calls the system request. A single static dialog, guarded by lock, is shared by
 * showRationaleDialog, dismissDialog and the dismiss listener, which also clears requestPending.
 * PermissionListAdapter fills the dialog's list with each permission's group icon and label.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class RuntimePermissionUtils {

    /**
     * Guards the static dialog field; every read-modify-write of it in showRationaleDialog,
     * onRationaleDismissed and dismissDialog happens inside this lock.
     */
    private static final Object lock = new Object();

    /**
     * Built once when the class initializes, so b28AntSwitch is read at that moment only; later
     * changes to the flag do not change the list.
     */
    public static ArrayList<String> basicPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(MtvFeatureConfig.b28AntSwitch)
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    };

    /**
     * Storage plus SMS receipt, and coarse location under the same flag; chosen by
     * getRequiredPermissions when interactivity is on outside "PHL".
     */
    public static ArrayList<String> smsPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.RECEIVE_SMS);
            if(MtvFeatureConfig.b28AntSwitch)
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    };

    /**
     * Read only by PermissionListAdapter to fill its group cache, never returned to callers; it
     * covers the storage, location and SMS groups.
     */
    private static ArrayList<String> fullPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
            add(Manifest.permission.RECEIVE_SMS);
            add(Manifest.permission.RECEIVE_MMS);
            add(Manifest.permission.READ_SMS);
            add(Manifest.permission.SEND_SMS);
            if(MtvFeatureConfig.b28AntSwitch)
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    };

    /**
     * Adapter cache source when the SMS list is not in use; it covers the storage and location
     * groups that basicPermissions can contain.
     */
    private static ArrayList<String> locationPermissions = new ArrayList<String>() {
        {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
            if(MtvFeatureConfig.b28AntSwitch)
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    };

    public static ArrayList<String> getRequiredPermissions() {
        // Area match ignores case, so "phl" also selects the basic list. The shared static list
        // itself is returned, so any change a caller makes to it is seen by every later caller.
        if (!"PHL".equalsIgnoreCase(MtvFeatureConfig.targetArea) && MtvFeatureConfig.interactivityEnabled) {
            return smsPermissions;
        } else {
            return basicPermissions;
        }
    }

    /**
     * Maps each permission this class can request to its platform permission group; a permission
     * missing from the map gives null from getGroupName.
     */
    private static class PermissionGroupMap {

        private static final ArrayMap<String, String> groupByPermission = new ArrayMap<>();

        static {
            groupByPermission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
            groupByPermission.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
            groupByPermission.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);
            groupByPermission.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
            groupByPermission.put(Manifest.permission.SEND_SMS, Manifest.permission_group.SMS);
            groupByPermission.put(Manifest.permission.READ_SMS, Manifest.permission_group.SMS);
            groupByPermission.put(Manifest.permission.RECEIVE_SMS, Manifest.permission_group.SMS);
            groupByPermission.put(Manifest.permission.RECEIVE_MMS, Manifest.permission_group.SMS);
        }

        public static String getGroupName(String permission) {
            return groupByPermission.get(permission);
        }

    }

    /**
     * Lazily created by getInstance; dismissDialog reads it outside the class lock, which is why
     * it is volatile.
     */
    private static volatile RuntimePermissionUtils instance;

    /**
     * Replaced only by checkAndRequest when at least one permission is still denied; this class
     * only stores it and hands it back through getListener.
     */
    private PermissionResultListener listener = null;

    /**
     * Set to true before any request goes out; within this class it is cleared only by
     * dismissDialog and by dismissal of the current rationale dialog.
     */
    public boolean requestPending = false;

    private RuntimePermissionUtils() {
    }

    public static List<String> filterDeniedPermissions(Context context, List<String> permissions) {
        // Keeps input order and returns a new list; for [WRITE_EXTERNAL_STORAGE granted,
        // RECEIVE_SMS denied] the result is [RECEIVE_SMS], and an empty input gives an empty list.
        return permissions.stream().filter(p -> context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED).collect(Collectors.toList());
    }

    /**
     * Returns the localized label of the permission's group, or null when the group lookup throws
     * NameNotFoundException; the adapter uses this label as its cache key.
     */
    private String getGroupLabel(final Context ctx, final String permission) {
        PackageManager pm = ctx.getPackageManager();
        String groupName = null;
        try {
            groupName = pm.getPermissionGroupInfo(PermissionGroupMap.getGroupName(permission),
                    PackageManager.GET_META_DATA).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.error("MtvRunTimePermissionUtils", "getGroupPermissionName " + e);
        }
        return groupName;
    }

    public static synchronized RuntimePermissionUtils getInstance() {
        if (instance == null) {
            instance = new RuntimePermissionUtils();
        }

        return instance;
    }

    /**
     * Does not stop at the first denial, so each denied permission is logged; an empty list yields
     * true.
     */
    public static boolean checkAllGranted(Context ctx, ArrayList<String> permissions) {
        boolean allGranted = true;
        for (String perm : permissions) {
            if (ctx.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                DebugLog.debug("MtvRunTimePermissionUtils", "You are not qualified enough to enter this college.! [" + perm + "]");
                allGranted = false;
            }
        }

        return allGranted;
    }

    /**
     * Shows the rationale dialog with the permissions as an array; it does not call the system
     * request itself.
     */
    private void requestPermissionsNow(Activity activity, List permissionsToRequest, int requestCode) {
        showRationaleDialog(activity, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
    }

    /**
     * Runs on every dismissal, whichever button or call closed the dialog, and resets both shared
     * fields only when the dismissed dialog is still the current one.
     */
    private void onRationaleDismissed(DialogInterface dialogInterface) {
        synchronized (lock) {
            if (dialog != dialogInterface) return;
            dialog = null;
            requestPending = false;
        }
    }

    /**
     * The one rationale dialog currently tracked; it is written only while lock is held.
     */
    private static volatile AlertDialog dialog;

    /**
     * Clears requestPending even when no dialog is showing; the dialog reference is dropped only
     * if that dialog is still showing.
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.requestPending = false;
        }
        synchronized (lock) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // The later dismiss callback either finds this same dialog and clears the fields
                // again, or finds null and returns, so both paths end with the fields cleared.
                dialog = null;
            }
        }
    }

    /**
     * Must run on the UI thread, as checkAndRequest arranges. Any dialog already showing is closed
     * first so only one is ever tracked. Request code 2 names the first permission's group in the
     * body text; any other code uses the generic text with the app name.
     */
    private void showRationaleDialog(Activity activity, String[] permissionsToRequest, int requestCode) {
        Activity ctx = activity;

        synchronized (lock) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            AlertDialog.Builder builder = (AlertDialog.Builder)createComponent(AlertDialog.Builder.class, ctx);
            // Back key and outside touches cannot close it; only the two buttons or dismissDialog
            // do.
            builder.setCancelable(false);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.request_permission_rationale_popup, null);
            builder.setTitle(R.string.allow_permission);

            String bodyText = null;
            TextView bodyView = (TextView) customView.findViewById(R.id.request_permission_rationale_body);
            // Only permissionsToRequest[0] is used; if its group lookup fails, bodyText stays null
            // and the body shows no text.
            if (requestCode == 2) {
                try {
                    PackageManager pm = ctx.getPackageManager();
                    PermissionGroupInfo grpInfo = pm.getPermissionGroupInfo(PermissionGroupMap.getGroupName(permissionsToRequest[0]),
                            PackageManager.GET_META_DATA);
                    bodyText = ctx.getString(R.string.request_permission_rationale_function, (grpInfo.loadLabel(pm)));
                } catch (PackageManager.NameNotFoundException e) {
                    DebugLog.error("MtvRunTimePermissionUtils", "RequestPermissionListAdapter " + e);
                }
            } else {
                bodyText = ctx.getString(R.string.request_permission_rationale_preloaded, ctx.getString(R.string.app_name));
            }
            bodyView.setText(bodyText);

            ListView perissionsList = (ListView) customView.findViewById(R.id.request_permission_rationale_list);
            // One row per requested permission string; each row shows its group's icon and label.
            ListAdapter adapter = new PermissionListAdapter(ctx, R.layout.request_permission_rationale_row, permissionsToRequest);
            perissionsList.setAdapter(adapter);

            builder.setView(customView);

            builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                // Request code 1 ends the activity on cancel; for other codes the button only
                // closes the dialog, which still runs the dismiss listener.
                if (requestCode == 1)
                    ctx.finish();
            });

            builder.setPositiveButton(R.string.settings, (dialogInterface, i) -> {
                Intent settintIntent = new Intent();
                settintIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                settintIntent.addCategory("android.intent.category.DEFAULT");
                settintIntent.setData(Uri.parse("package:" + ctx.getPackageName()));
                // Starts the app-details settings screen only when some activity resolves the
                // intent; otherwise it only logs.
                if (ctx.getPackageManager().queryIntentActivities(settintIntent, 0).size() > 0)
                    ctx.startActivity(settintIntent);
                else
                    DebugLog.debug("MtvRunTimePermissionUtils", " no activity to handle " + settintIntent.toString());
            });

            dialog = builder.create();

            // Attached before show so every path that closes the dialog resets the shared fields.
            dialog.setOnDismissListener((dialogInterface) -> {
                onRationaleDismissed(dialogInterface);
            });
            dialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    Object createComponent(@SuppressWarnings("rawtypes") Class clz, Context ctx) {
        Object ret = null;
        if (clz == AppPreferences.class) {
            ret = AppPreferences.obtain(ctx);
        } else if (clz == AlertDialog.Builder.class) {
            ret = new AlertDialog.Builder(ctx, R.style.MtvDialogTheme);
        }
        return ret;
    }

    public PermissionResultListener getListener() {
        return listener;
    }

    /**
     * Entry point for a request. When nothing is denied it returns early, leaving the listener and
     * requestPending unchanged.
     */
    public void checkAndRequest(Activity activity, List<String> permissionsToRequest, int requestCode, PermissionResultListener l) {
        List<String> pendingPermissionList = filterDeniedPermissions(activity, permissionsToRequest);
        if (pendingPermissionList.isEmpty()) return;

        listener = l;

        AppPreferences settings = (AppPreferences)createComponent(AppPreferences.class, activity);

        boolean userClickNeverAsk = false;
        // The first permission with no rationale to show whose stored AppPreferences flag is set
        // decides; e.g. a first-ever request has no rationale but also no flag, so it goes to the
        // system prompt.
        for (String p : pendingPermissionList) {
            boolean showRationale = activity.shouldShowRequestPermissionRationale(p);
            if (!showRationale && settings.isFlagSet(p)) {
                userClickNeverAsk = true;
                break;
            }
        }
        requestPending = true;
        if (userClickNeverAsk) {
            // The rationale dialog is used here because the system prompt is not expected to
            // appear for such a permission, and the dialog points to settings instead.
            MtvServiceUtils.runOnUiThreadSafely(activity, () -> requestPermissionsNow(activity, pendingPermissionList, requestCode));
        } else {
            // The system delivers the result to the activity's permission-result callback with
            // this request code.
            activity.requestPermissions(pendingPermissionList.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Inner class because getView calls the outer getGroupLabel. Group info is cached by group
     * label and built once in the constructor.
     */
    private class PermissionListAdapter extends ArrayAdapter<String> {
        private Context context;
        private String[] permissionNames;
        private HashMap<String, PermissionGroupInfo> groupInfoCache;

        PermissionListAdapter(Context context, int resource, String[] permissionsToRequest) {
            super(context, resource, permissionsToRequest);
            this.context = context;
            this.permissionNames = permissionsToRequest;
            groupInfoCache = new HashMap<>();

            PackageManager pm = context.getPackageManager();
            // Mirrors the condition in getRequiredPermissions, so the cache covers every group the
            // requested list can contain.
            if(!"PHL".equalsIgnoreCase(MtvFeatureConfig.targetArea) && MtvFeatureConfig.interactivityEnabled)
                fullPermissions.forEach(p -> cacheGroupInfoExtended(pm, p));
            else
                locationPermissions.forEach(p -> cacheGroupInfo(pm, p));
        }

        /**
         * The first group seen for a label wins; e.g. fullPermissions yields three entries
         * (storage, location, SMS), since its four SMS permissions share one group.
         */
        private void cacheGroupInfo(PackageManager pm, String permission) {
            try {
                PermissionGroupInfo grpInfo = pm.getPermissionGroupInfo(PermissionGroupMap.getGroupName(permission),
                        PackageManager.GET_META_DATA);
                if (!groupInfoCache.containsKey(grpInfo.loadLabel(pm).toString())) {
                    groupInfoCache.put(grpInfo.loadLabel(pm).toString(), grpInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error("MtvRunTimePermissionUtils", "RequestPermissionListAdapter " + e);
            }
        }

        /**
         * Same steps as cacheGroupInfo.
         */
        private void cacheGroupInfoExtended(PackageManager pm, String permission) {
            try {
                PermissionGroupInfo grpInfo = pm.getPermissionGroupInfo(PermissionGroupMap.getGroupName(permission),
                        PackageManager.GET_META_DATA);
                if (!groupInfoCache.containsKey(grpInfo.loadLabel(pm).toString())) {
                    groupInfoCache.put(grpInfo.loadLabel(pm).toString(), grpInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.error("MtvRunTimePermissionUtils", "RequestPermissionListAdapter " + e);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionRowHolder holder;

            // A new row is inflated with bottom padding from a dimension resource, and its holder
            // is kept as the tag so recycled rows skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int paddingBottom = getContext().getResources().getDimensionPixelSize(
                        R.dimen.request_permission_rationale_popup_listview_row_text_bottom_padding);
                convertView = inflater.inflate(R.layout.request_permission_rationale_row, null);
                convertView.setPadding(0, 0, 0, paddingBottom);
                holder = new PermissionRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PermissionRowHolder) convertView.getTag();
            }

            if (getCount() == 0 || position > getCount() || position < 0) {
                DebugLog.debug("MtvRunTimePermissionUtils", "requestPermissionAdapter : getView() error count: " + getCount() + " position : " + position);

                return convertView;
            }

            // If the label lookup fails or the label is not cached, the row is left as it was,
            // which on a recycled view shows the previous row's icon and text.
            String grpName = getGroupLabel(context, permissionNames[position]);
            PermissionGroupInfo grpInfo = groupInfoCache.get(grpName);
            if (grpInfo != null) {
                holder.icon.setImageDrawable(grpInfo.loadIcon(context.getPackageManager()));
                holder.label.setText(grpInfo.loadLabel(context.getPackageManager()));
            }
            return convertView;
        }

        /**
         * Keeps the row's icon and text views so findViewById runs once per inflated row.
         */
        private class PermissionRowHolder {
            private final ImageView icon;
            private final TextView label;

            private PermissionRowHolder(View row) {
                icon = (ImageView) row.findViewById(R.id.request_permission_rationale_image);
                label = (TextView) row.findViewById(R.id.request_permission_rationale_text);
            }
        }
    }

    /**
     * Receives the request code, permissions and grant results in the same shape as the platform
     * permission callback.
     */
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String permissions[], int[] grantResults);
    }
}
