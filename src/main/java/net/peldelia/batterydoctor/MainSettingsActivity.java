/*
 * Android activity behind a four-page screen (battery info, charging, settings list and a
 * running-app killer) whose pages are switched by a bottom button bar through a ViewFlipper.
 * Battery readings arrive in the batteryLevel, batteryCapacity, batteryStatus and batteryTemp
 * fields, from the battery receiver and a half-hourly timer task. From those fields the activity
 * derives a percentage, estimated usage times, a three-stage charging display and, on destroy, a
 * charge-history entry in SharedPreferences. The process list is filled on a background thread and
 * edited through a context menu, which must keep several parallel lists aligned. Preference
 * counters decide when update, rate and ad views appear.
 */
package net.peldelia.batterydoctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.aipop.android.processes.ProcessUtils;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import net.peldelia.batterydoctor.items.SettingItem;
import net.peldelia.batterydoctor.settings.SettingAction;

/**
 * Besides being the main screen, the activity serves as the Gallery selection listener
 * (onItemSelected stores selectedPosition), as the TextSwitcher view factory (makeView) and as a
 * shared-preference listener that tracks the "viewMode" value.
 */
public class MainSettingsActivity extends Activity
        implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, ViewSwitcher.ViewFactory {

    /**
     * Replaced on every loadChargeTimes call and backed by timeLabels, timeValues and timeIcons,
     * so those three lists are cleared and refilled in step.
     */
    private BaseAdapter chargeAdapter;
    Bitmap powerBitmap;
    Chronometer chargingChronometer;
    ImageView chargingImage;
    TextView chargingPowerText;
    private Button chargingHistoryButton;
    Button chargingAlarmButton;
    private AnimationDrawable chargingAnim;
    private LinearLayout chargingLayout;
    AnimationDrawable animation;

    /**
     * rowLabels, rowIcons and rowBackgrounds back the killer list adapter as parallel lists: one
     * index names the same row in all three, so every removal applies the same index to each of
     * them.
     */
    ArrayList rowLabels = new ArrayList();
    List rowIcons = new ArrayList();
    List rowBackgrounds = new ArrayList();
    private String processName;
    /**
     * Process names in the order loadProcessList accepted them; the context menu reads it by list
     * position, so it must stay aligned with the row lists.
     */
    List<String> packageNames = new ArrayList<String>();
    private PackageManager packageManager;
    private ApplicationInfo appInfo;
    BaseAdapter killerAdapter;

    ProgressDialog loadingDialog;

    /**
     * Reused on each refreshMemoryText call, where getMemoryInfo refills it in place.
     */
    private ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    /**
     * When true, startChargingTimer skips updateChargeProgress, and recordChargeHistory uses it to
     * tell a full charge from a normal one.
     */
    boolean fullChargeHandled = false;
    /**
     * Receives message 1001 from loadProcessList once per preselected process, and runs the
     * AnimationStartTask posted by initBatteryViews.
     */
    Handler uiHandler = new UiHandler(this);

    NotificationManager notificationManager;

    /**
     * Compares the ISO-3 country code of the current configuration locale (a country, not a
     * language) with "JPN"; any null link in the chain gives false instead of throwing.
     */
    public static boolean isJapanese(Activity activity) {
        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null && activity.getResources().getConfiguration().locale != null) {
            return "JPN".equals(activity.getResources().getConfiguration().locale.getISO3Country());
        }
        return false;
    }

    /**
     * Produces the yyyy/MM/dd form that daysBetween parses and that is stored under keys such as
     * "expireddate" and "appbrainfirstday".
     */
    public static String today() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        return fmt.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the whole days by which before lies after after, and 0 when before is earlier or
     * equal, empty, or either string fails to parse. For example, before five days later than
     * after gives 5, while swapping the two gives 0. Callers treat a result of 0 for
     * ("expireddate", today) as expired or never set.
     */
    public static long daysBetween(String before, String after) {
        if (!"".equals(before)) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
                Date d1 = fmt.parse(before);
                Date d2 = fmt.parse(after);
                // Milliseconds divided by 86,400,000 (1000·60·60·24); integer division drops any
                // partial day.
                long dayCount = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
                if (dayCount > 0) return dayCount;
                else return 0;
            } catch (Exception ex) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 512-byte chunk buffer that loadTotalMemory reuses while copying /proc/meminfo into memory.
     */
    private byte[] readBuffer = new byte[512];
    private String totalMemory;

    LinearLayout adLayout;
    AdView adView;
    RelativeLayout.LayoutParams adLayoutParams;
    SharedPreferences prefs;
    /**
     * Percentage last written by updateChargingPower.
     */
    int cachedPercent;
    boolean chargingStarted = false;
    private int displayWidth;
    /**
     * Set by onSharedPreferenceChanged when "viewMode" takes a new value; initOtherView then
     * finishes this activity and broadcasts START_QS.
     */
    private boolean viewModeChanged;

    Button batInfoButton;
    Button chargeButton;
    private Button settingsButton;
    Button taskButton;

    private TextSwitcher tipSwitcher;
    private TextView batteryTempText;
    private TextView batteryHealthText;

    /**
     * batteryLevel is a raw level and batteryCapacity (default 100) its divisor. Every percentage
     * here is level*100/capacity in integer math, e.g. level 45 with capacity 100 gives 45, and
     * with capacity 50 gives 90.
     */
    int batteryLevel;
    int batteryHealth;
    int batteryStatus;
    int batteryTemp;
    int lastPercent;
    int batteryPercent;
    int batteryCapacity = 100;

    private TextView batteryPowerText;

    /**
     * Holds the resource id of the tab button that is currently shown. selectSettingsTab updates
     * it last, so updateButtonBar still sees the tab being left.
     */
    int currentTab;
    private ViewFlipper viewFlipper;

    private ListView timeListView;
    private List<String> timeLabels = new ArrayList<String>();
    private List<String> timeValues = new ArrayList<String>();
    private List<Integer> timeIcons = new ArrayList<Integer>();

    TextView memoryText;
    ActivityManager activityManager;
    private SettingsModel settingsHolder;

    private ListView killerListView;
    Button killButton;
    private Button killSelectedButton;
    private Button froyoButton;
    /**
     * Last Gallery position reported by onItemSelected.
     */
    int selectedPosition;
    private Timer batteryTimer;

    /**
     * lowLevelFlag, midLevelFlag and fullLevelFlag latch to true when updateChargeProgress sees a
     * percentage below 20, from 20 to 99, or exactly 100. Nothing shown clears them, and
     * recordChargeHistory combines them.
     */
    boolean lowTipShown = false;
    private boolean lowLevelFlag = false;
    private boolean midLevelFlag = false;

    private boolean fullLevelFlag = false;
    private TextView fullChargeText;
    private TextView normalChargeText;
    private ImageView processingImage1;
    private ImageView processingImage2;

    private ImageView processingImage3;
    private TextView processingText1;
    private TextView processingText2;
    private TextView processingText3;
    private TextView tipText;

    private AnimationDrawable processingAnim1;
    private AnimationDrawable processingAnim2;
    private AnimationDrawable processingAnim3;

    String batteryHealthName = "Unknown";
    ImageView batteryInnerImage;

    Bitmap powerBitmap2;
    Bitmap batteryBitmap2;
    Bitmap innerBatteryBitmap;

    /**
     * The list must hold at least one item, because the first next() call is unconditional. Items
     * that fail to activate are removed from the model after a toast, so the later populate call
     * does not list them.
     */
    private void activateSettings() {
        Iterator iter = settingsHolder.getItems().iterator();
        // the first item is skipped
        iter.next();
        while (iter.hasNext()) {
            SettingItem item = (SettingItem) iter.next();
            int itemId = item.id;
            // Reaching the item with id 101 ends the whole method, so no item after it is
            // activated.
            if (itemId == 101) {
                return;
            }
            SettingAction action = SettingAction.create(item);
            if (action != null) {
                try {
                    action.activate(this);
                } catch (Throwable ex) {
                    Log.e("ShowSettingsActivity", "cannot activate: " + itemId, ex);
                    Toast.makeText(this,
                            getString(R.string.msg_cannot_init_setting, getString(item.titleResId)),
                            Toast.LENGTH_LONG).show();
                    iter.remove();
                }
            }
        }
    }

    /**
     * Must run after setContentView, because it looks up the bar's buttons; initBatteryViews
     * depends on batInfoButton found here.
     */
    private void initButtonBar() {
        batInfoButton = (Button) findViewById(R.id.button_bar_bat_info);
        chargeButton = (Button) findViewById(R.id.button_bar_bat_charge);
        settingsButton = (Button) findViewById(R.id.button_bar_settigns);
        taskButton = (Button) findViewById(R.id.button_bar_bat_task);
        powerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power1);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        currentTab = R.id.button_bar_bat_info;
        bindBatInfoButton();
        bindChargeButton();
        bindSettingsButton();
        bindTaskButton();
    }

    /**
     * An empty code leaves the locale untouched. "zh_TW" and "zh_CN" are mapped to the library's
     * Traditional and Simplified Chinese constants, because new Locale("zh_TW") would treat the
     * whole string as a language code. Any other value is used directly as the language. The
     * process default locale is always set from the raw string.
     */
    public static void setLanguage(String language, Context context) {
        if (!"".equals(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            if ("zh_TW".equals(language)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else if ("zh_CN".equals(language)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                config.locale = locale;
            }
            context.getResources().updateConfiguration(config, null);
        }
    }

    public void bindTaskButton() {
        taskButton.setOnClickListener(new TaskTabClickListener(this));
    }

    public void bindChargeButton() {
        chargeButton.setOnClickListener(new ChargeTabClickListener(this));
    }

    public void bindBatInfoButton() {
        batInfoButton.setOnClickListener(new InfoTabClickListener(this));
    }

    public void bindSettingsButton() {
        settingsButton.setOnClickListener(new SettingsTabClickListener(this));
    }

    /**
     * When the charge tab is being left and ads are active (adLayout non-null), the banner is
     * added back to adLayout. The old tab's button is reset, flipper page 2 (the settings list in
     * initViewFlipper) is shown, and the settings model is built.
     */
    public void selectSettingsTab() {
        if (currentTab == R.id.button_bar_bat_charge && adLayout != null) {
            adLayout.addView(adView, adLayoutParams);
            adLayout.invalidate();
            scheduleAdRefresh();
        }
        updateButtonBar(currentTab);
        switchPage(2);
        settingsButton.setBackgroundResource(R.drawable.button2);
        AppConfig.mode = 1;
        initOtherView();
        currentTab = R.id.button_bar_settigns;
    }

    /**
     * The null check on killerListView makes the setup run only on the first call. SDK levels 8 to
     * 10 also show the extra button, and level 8 and above show "kill selected". The loading
     * dialog then starts the background load, which needs activityManager set here.
     */
    public void initKillerList() {
        if (killerListView == null) {
            memoryText = (TextView) findViewById(R.id.text_showmemory);
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            loadTotalMemory();

            killerListView = (ListView) findViewById(R.id.list_killer);
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
                    froyoButton = (Button) findViewById(R.id.button_froyo);
                    froyoButton.setVisibility(View.VISIBLE);
                    froyoButton.setOnClickListener(new NoOpClickListener(this));
                }
                killSelectedButton = (Button) findViewById(R.id.button_kill_selected);
                killSelectedButton.setVisibility(View.VISIBLE);
                killSelectedButton.setOnClickListener(new ShowServiceDialogListener(this));
            }
            killButton = (Button) findViewById(R.id.button_kill);
            killerAdapter = new AppListAdapter(this,
                    rowLabels, rowIcons, rowBackgrounds);
            killerListView.setAdapter(killerAdapter);
            killerListView.setOnItemClickListener(new ProcessItemClickListener(this));
            killButton.setOnClickListener(new KillButtonClickListener(this));
            registerForContextMenu(killerListView);
            showLoadingDialog();
        }
    }

    /**
     * BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
     * soon as it is registered; it also hears power disconnection. onDestroy unregisters it.
     */
    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * A failure to show the progress dialog is swallowed, and the load still starts.
     */
    public void showLoadingDialog() {
        try {
            loadingDialog = ProgressDialog.show(
                    this, null,
                    getString(R.string.dailog_loading), true);
        } catch (Exception ex) {

        }
        if (loaderThread == null) {
            loaderThread = new LoadDataThread(this);
            loaderThread.start();
            // The field is cleared right after start, so the null check does not stop a later call
            // from starting another LoadDataThread.
            loaderThread = null;
        }
    }

    Thread loaderThread;
    ArrayList<String> processLabels = new ArrayList<String>();
    List processIcons = new ArrayList();
    List processDrawables = new ArrayList();
    List<String> ignoredNames = new ArrayList<String>();
    List<String> selectedNames = new ArrayList<String>();

    /**
     * Splits the comma-separated "ignorelist" preference, e.g. "a,b" gives {"a","b"} and "a" gives
     * {"a"}; an empty or missing value gives null, which callers must check.
     */
    public String[] getIgnoreList() {
        String ignoreList = prefs.getString("ignorelist", "");
        if (ignoreList != null && !ignoreList.equals("")) {
            if (!ignoreList.contains(",") && !ignoreList.equals("")) {
                return new String[] { ignoreList };
            } else {
                return ignoreList.split(",");
            }
        } else {
            return null;
        }
    }

    /**
     * The running-process list comes from ActivityManager below SDK 22 and from ProcessUtils from
     * 22 on; activityManager must already be set by initKillerList.
     */
    public void loadProcessList() {
        packageManager = getApplicationContext().getPackageManager();
        List processes = null;
        if (Integer.parseInt(Build.VERSION.SDK) < 22) {
            processes = activityManager.getRunningAppProcesses();
        } else {
            processes = ProcessUtils.getRunningAppProcesses(this);
        }
        // The built-in ignore set, the running service processes (when "show_service" is 0 on SDK
        // 8+) and the user ignore list are added only while processLabels is still empty, that is,
        // on the first load.
        if (processLabels.isEmpty()) {
            ignoredNames.add("system");
            ignoredNames.add("com.android.launcher2");
            ignoredNames.add("com.android.phone");
            ignoredNames.add("com.android.wallpaper");
            ignoredNames.add("com.google.process.gapps");
            ignoredNames.add("android.process.acore");
            ignoredNames.add("android.process.media");
            ignoredNames.add("com.google.android.inputmethod.pinyin");
            if (prefs.getInt("show_service", 0) == 0 && Integer.parseInt(Build.VERSION.SDK) >= 8) {
                List<ActivityManager.RunningServiceInfo> rv = activityManager.getRunningServices(Integer.MAX_VALUE);
                for (int i = 0; i < rv.size(); i++) {
                    ignoredNames.add(rv.get(i).process);
                }
            }
            String[] ignoreList = getIgnoreList();
            if (ignoreList != null) {
                for (int i = 0; i < ignoreList.length; i++) {
                    ignoredNames.add(ignoreList[i]);
                    Log.v("IGNOREList", ignoreList[i]);
                }
            }
        }
        int index = 0;
        for (Object item : processes) {
            ActivityManager.RunningAppProcessInfo ri =
                    (ActivityManager.RunningAppProcessInfo) item;
            // The part after a colon is cut off, so "com.x:remote" and "com.x" both become
            // "com.x"; each accepted name is then added to ignoredNames, so a package with several
            // processes appears only once.
            processName = ri.processName.split(":")[0];
            if (ignoredNames.contains(processName) ||
                    processName.contains("com.google.android.inputmethod") ||
                    processName.contains("com.android.inputmethod") ||
                    processName.contains("launcher") ||
                    processName.startsWith("com.sec.android")) {
                continue;
            }
            ignoredNames.add(processName);
            packageNames.add(processName);
            try {
                appInfo = packageManager.getApplicationInfo(processName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appInfo = null;
            }

            // index advances only in this branch; since "select_all" sets the branch for every
            // listed process, index then equals the row position. Each preselected row also sends
            // message 1001 to uiHandler.
            if (prefs.getBoolean("select_all", false)) {
                selectionMap.put(processName, 1);
                processDrawables.add(getResources().getDrawable(R.drawable.row));
                selectedNames.add(processName);
                selectedIndexes.add(Integer.toString(index++));
                uiHandler.sendEmptyMessage(1001);
            } else {
                selectionMap.put(processName, 0);
                processDrawables.add(getResources().getDrawable(R.drawable.frame));
            }
            // When appInfo is null or a lookup throws, a fallback is added, so processLabels and
            // processIcons stay the same length as processDrawables.
            try {
                processLabels.add(packageManager.getApplicationLabel(appInfo).toString());
            } catch (Exception e) {
                processLabels.add("Unknown");
            }
            try {
                processIcons.add(packageManager.getApplicationIcon(appInfo));
            } catch (Exception e) {
                processIcons.add(getResources().getDrawable(R.drawable.icon));
            }
        }
    }

    /**
     * Turns the string row indexes into ints and sorts them ascending. Each row removal is then
     * shifted by the number already removed: selected rows {5, 2} sort to [2, 5], row 2 is
     * removed, then row 5−1=4. Afterwards each selected package is restarted, except this app's
     * own package, which finishes the activity. Both selections are cleared at the end.
     */
    public void killSelected() {
        int i = 0;
        String[] indexStrings = (String[]) selectedIndexes.toArray(new String[selectedIndexes.size()]);
        int[] indexes = new int[indexStrings.length];
        for (int j = 0; j < indexStrings.length; j++) {
            indexes[j] = Integer.parseInt(indexStrings[j]);
        }
        // sort ascending so that each removal can be offset by the rows already removed
        for (int pass = 1; pass < indexes.length; pass++) {
            for (int j = 0; j < indexes.length - pass; j++) {
                if (indexes[j] > indexes[j + 1]) {
                    int tmp = indexes[j];
                    indexes[j] = indexes[j + 1];
                    indexes[j + 1] = tmp;
                }
            }
        }
        for (int j = 0; j < indexes.length; j++) {
            Log.v("array c", "is" + indexes[j]);
        }
        int removed = 0;
        // indexes has one entry per element of selectedIndexes, so this bound equals
        // indexes.length.
        for (int j = 0; j < selectedIndexes.size(); j++) {
            rowLabels.remove(indexes[j] - removed);
            rowIcons.remove(indexes[j] - removed);
            rowBackgrounds.remove(indexes[j] - removed);
            removed++;
        }
        for (; i < selectedNames.size(); i++) {
            Log.v("packageName", "12" + selectedNames.get(i));
            if (!selectedNames.get(i).equals("net.peldelia.batterydoctor")) {
                activityManager.restartPackage(selectedNames.get(i));
            } else {
                finish();
            }
            packageNames.remove(selectedNames.get(i));
        }
        selectedIndexes.clear();
        selectedNames.clear();
        killButton.setText(getString(R.string.kill_all));
        refreshMemoryText();
    }

    /**
     * Sleeps 200 ms on the calling thread before reading memory. With the "memory" preference off,
     * the window title is cleared instead. The total shown comes from loadTotalMemory, which must
     * have run first.
     */
    public void refreshMemoryText() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (prefs.getBoolean("memory", true)) {
            activityManager.getMemoryInfo(memoryInfo);
            memoryText.setText(
                    Formatter.formatFileSize(this, memoryInfo.availMem) +
                    "/" + totalMemory + "   ");
        } else {
            getWindow().setTitle("");
        }
    }

    /**
     * Reads the whole of /proc/meminfo and takes the text between the first 'l' and the first 'k'.
     * For "MemTotal:  2048 kB…" that is ":  2048 ", which becomes "2048", then 2048·1024 bytes,
     * formatted for display. Any failure is only printed and leaves totalMemory as it was (null
     * before a first success).
     */
    public void loadTotalMemory() {
        FileInputStream is = null;
        try {
            is = new FileInputStream("/proc//meminfo");
            ByteArrayOutputStream bio = new ByteArrayOutputStream();
            int size;
            while ((size = is.read(readBuffer)) != -1) {
                bio.write(readBuffer, 0, size);
            }
            bio.close();
            String tm = bio.toString();
            // the first entry (MemTotal) is given in kB
            String memory =
                    tm.substring(tm.indexOf("l") + 1, tm.indexOf("k")).
                            trim().replace(":", "");
            long m = 1024L * Integer.parseInt(memory.trim());
            totalMemory = Formatter.formatFileSize(this, m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(MainSettingsActivity.class.getName(), e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * Returns settingsHolder whatever AppConfig.mode holds; it is null until initOtherView has
     * run.
     */
    public SettingsModel getSettings() {
        if (AppConfig.mode == 1) {
            return settingsHolder;
        } else {
            return settingsHolder;
        }
    }

    private SettingsListBuilder otherView;

    /**
     * settingsHolder is replaced by a new SettingsModel on every call, while the list builder,
     * activateSettings and populate run only on the first call and keep the first model.
     */
    public void initOtherView() {
        SettingsModel settings = settingsHolder = new SettingsModel(this);
        if (otherView == null) {
            otherView = new SettingsListBuilder(findViewById(R.id.ohter_list), settings);
            activateSettings();
            otherView.populate(this);
            if (viewModeChanged) {
                finish();
                sendBroadcast(new Intent("net.peldelia.batterydoctor.START_QS"));
            }
        }
    }

    /**
     * Sends a plain-text send intent with a fixed recipient and body through a chooser with an
     * empty title.
     */
    public void sendFeedbackEmail() {
        Intent mailIntent = new Intent("android.intent.action.SEND");
        mailIntent.setType("plain/text");
        mailIntent.putExtra("android.intent.extra.EMAIL",
                new String[]{"support@mail.example"});
        mailIntent.putExtra("android.intent.extra.TEXT", "Battery Dr");
        startActivity(Intent.createChooser(mailIntent, ""));
    }

    public void doNothing() {

    }

    public void doNothingExtra() {

    }

    /**
     * Builds a full-screen dialog whose buttons each get their own listener; the lookout button is
     * forced visible here whatever the "lookout" preference says.
     */
    public void showPlugDialog() {
        Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.plug_dailog);
        Button buyButton = (Button) dialog.findViewById(R.id.button_plug_adfree);
        Button tipsButton = (Button) dialog.findViewById(R.id.button_plug_tips);
        Button historyButton = (Button) dialog.findViewById(R.id.button_plug_history);
        Button inviteButton = (Button) dialog.findViewById(R.id.button_plug_invite);
        Button appbrainButton = (Button) dialog.findViewById(R.id.button_plug_invite_true);
        Button emailButton = (Button) dialog.findViewById(R.id.button_plug_email);
        Button languageButton = (Button) dialog.findViewById(R.id.button_plug_language);
        Button buyInappButton = (Button) dialog.findViewById(R.id.button_plug_inapp);
        buyInappButton.setOnClickListener(new BillingClickListener(this));
        languageButton.setOnClickListener(new LanguageClickListener(this));
        emailButton.setOnClickListener(new AboutDialogListener(this));
        appbrainButton.setOnClickListener(new AppBrainClickListener(this));
        buyButton.setOnClickListener(new UpgradeClickListener(this));
        Button lookoutButton = (Button) dialog.findViewById(R.id.button_plug_lookout);
        lookoutButton.setVisibility(View.VISIBLE);
        lookoutButton.setOnClickListener(new SuperBoxLaunchListener(this));
        tipsButton.setOnClickListener(new TipsClickListener(this));
        historyButton.setOnClickListener(new QuickCleanerClickListener(this));
        inviteButton.setOnClickListener(new ShareClickListener(this));
        dialog.show();
    }

    /**
     * The position picked in this array is what LanguageChoiceListener receives, together with an
     * editor on prefs, so the entries' order must match that listener.
     */
    public void showLanguageDialog() {
        String items[] = {
                "Default", "English", "日本語", "한국어",
                "español", "Deutsch", "italiano", "русский",
                "中文（繁體）", "中文（简体）", "polski",
                "français", "magyar", "Nederlands", "sloven\u010Dina"
        };

        SharedPreferences.Editor ed = prefs.edit();

        AlertDialog.Builder langChooseBuilder = new AlertDialog.Builder(this).
                setItems(items, new LanguageChoiceListener(this, ed));
        langChooseBuilder.show();
    }

    /**
     * The activity is the Gallery's selection listener, so scrolling the tips updates
     * selectedPosition.
     */
    public void showTipsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tips_gallery);
        Gallery galleryTips = (Gallery) dialog.findViewById(R.id.gallery_tips);
        galleryTips.setOnItemSelectedListener(this);
        galleryTips.setAdapter(new TipsAdapter(this, this));
        dialog.show();
    }

    /**
     * Every call changes "belmetix" and usually "paidinappcount", so the prompts below depend on
     * how many times this method has run. On a first run "updatedailog" becomes 16 with no dialog
     * and "belmetix" goes from 0 to 1; on the second run "belmetix" becomes 2 and ViewUpdateTask
     * is posted.
     */
    public void checkUpdatesAndAds() {
        // The tip switcher is hidden whenever the "belmetix" counter is non-negative.
        if (prefs.getInt("belmetix", 0) >= 0) {
            tipSwitcher.setVisibility(View.GONE);
        }
        // "updatedailog" at or below 15 is a one-time gate, closed by storing 16. The update
        // dialog appears only if "belmetix" is already non-zero, and a multiple of 15 is first
        // bumped by one.
        if (prefs.getInt("updatedailog", 0) <= 15) {
            prefs.edit().putInt("updatedailog", 16).commit();
            if (prefs.getInt("belmetix", 0) != 0) {
                if (prefs.getInt("belmetix", 0) % 15 == 0) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putInt("belmetix", prefs.getInt("belmetix", 0) + 1);
                    ed.commit();
                }
                showUpdateDialog(
                        getString(R.string.update_new_content) + " " +
                                getString(R.string.top_view_paypal) +
                                getString(R.string.update_new_content_add),
                        getString(R.string.update_new_title));
            }
        }
        // "belmetix" grows on every call, by one or two. The rate prompt appears on non-zero
        // multiples of 15 while it is below 62 and "hasrated" is 0.
        if (!prefs.getBoolean("paidinapp", false) &&
                getSharedPreferences("eula", 0).getBoolean("eula.accepted", false) &&
                prefs.getInt("belmetix", 0) % 15 == 0 && prefs.getInt("belmetix", 0) != 0) {
            // Worked numbers: 30 becomes 31 and the prompt shows; 60 becomes 61 and it still
            // shows; 75 becomes 76 and it does not.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("belmetix", prefs.getInt("belmetix", 0) + 1);
            ed.commit();
            if (prefs.getInt("hasrated", 0) == 0 &&
                    prefs.getInt("belmetix", 0) < 62) {
                showUpdateDialog(
                        getString(R.string.update_new_content2), "");
            }
        } else {
            prefs.edit().putInt("belmetix",
                    prefs.getInt("belmetix", 0) + 1).commit();
        }
        boolean paidInApp = prefs.getBoolean("paidinapp", false);
        // Runs when "paidinappcount" is a multiple of 15, including 0. ViewRedrawTask is posted
        // after a second once "belmetix" passes 62, and ViewUpdateTask when it is exactly 2;
        // neither runs when "belmetix" % 15 is 1.
        if (!paidInApp && prefs.getInt("paidinappcount", 0) % 15 == 0) {
            if (prefs.getInt("belmetix", 0) % 15 != 1 &&
                    prefs.getInt("belmetix", 0) > 62) {
                Handler h = new Handler();
                h.postDelayed(new ViewRedrawTask(this), 1000L);
            } else if (prefs.getInt("belmetix", 0) % 15 != 1 &&
                    prefs.getInt("belmetix", 0) == 2) {
                Handler h = new Handler();
                h.postDelayed(new ViewUpdateTask(this), 1000L);
            }
        }
        // "paidinappcount" advances except on calls where "belmetix" % 15 is 1.
        if (prefs.getInt("belmetix", 0) % 15 != 1) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("paidinappcount", prefs.getInt("paidinappcount", 0) + 1);
            ed.commit();
        }
        // Ads load only while "expireddate" is unset or not in the future, and no in-app purchase
        // is recorded. The AppBrain library is initialised on API 7 and above, and a Mobile Ads
        // banner is placed, horizontally centred, in the R.id.ad layout.
        if (daysBetween(prefs.getString("expireddate", ""), today()) <= 0L &&
                !prefs.getBoolean("paidinapp", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                AppBrain.init(this);
            }
            if (isJapanese(this)) {

            }

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adLayout = (LinearLayout) findViewById(R.id.ad);
            adLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adLayout.addView(adView, adLayoutParams);
            adLayout.invalidate();
        }
        // Runs even when no ad was created; scheduleAdRefresh's own flag limits it to one post.
        scheduleAdRefresh();
        hideAdsIfPaid();
    }

    private BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);
    ImageButton buyButton, tipsButton, moreInfoButton;

    private ImageButton lookoutButton;

    /**
     * lookoutButton must be non-null; initBatteryViews calls this only in the branches that look
     * the button up.
     */
    public void bindLookoutButton() {
        this.lookoutButton.setOnClickListener(new SuperBoxLaunchListener(this));
    }

    /**
     * Lets scheduleAdRefresh post ClearViewsTask only once, 480,000 ms (eight minutes) after its
     * first call.
     */
    boolean firstRun = true;

    public void scheduleAdRefresh() {
        if (firstRun) {
            firstRun = false;
            Handler h = new Handler();
            h.postDelayed(new ClearViewsTask(this), 480000L);
        }
    }

    /**
     * Only acts after a purchase: the more-info button and the second small-icon row are hidden.
     */
    public void hideAdsIfPaid() {
        if (this.prefs.getBoolean("paidinapp", false)) {
            if (moreInfoButton != null) {
                moreInfoButton.setVisibility(View.GONE);
            }
            LinearLayout line2 = (LinearLayout) findViewById(R.id.ll_smallicon_line2);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * Child indexes are fixed here: 0 info, 1 charge, 2 settings list, 3 killer list. switchPage
     * and the tab listeners depend on them, even though the killer view is inflated before the
     * settings view.
     */
    public void initViewFlipper() {
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        LayoutInflater inflater = getLayoutInflater();
        View generalView = inflater.inflate(R.layout.super_battery, null);
        View chargeView = inflater.inflate(R.layout.charge, null);
        View killerView = inflater.inflate(R.layout.killer_list, null);
        View otherView = inflater.inflate(R.layout.other_view, null);
        viewFlipper.addView(generalView, 0);
        viewFlipper.addView(chargeView, 1);
        viewFlipper.addView(otherView, 2);
        viewFlipper.addView(killerView, 3);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * The slide direction follows the index order: moving to a higher index slides left (e.g. 0 to
     * 2), to a lower one slides right (3 to 1). Asking for the page already shown changes nothing.
     */
    public void switchPage(int newPage) {
        int currentPage = viewFlipper.getDisplayedChild();
        if (newPage > currentPage) {
            viewFlipper.setInAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.left_in));
            viewFlipper.setOutAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.left_out));
            viewFlipper.setDisplayedChild(newPage);
        } else if (newPage < currentPage) {
            viewFlipper.setInAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.right_in));
            viewFlipper.setOutAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.right_out));
            viewFlipper.setDisplayedChild(newPage);
        }
    }

    /**
     * Places the toast with its left edge 225 dp left of the view, converted to pixels with +0.5
     * rounding; at density 2.0 that is 450 px. It is shown only while "paidinapp" is false.
     */
    public void showPopup(View v) {
        View toastLayout = getLayoutInflater().inflate(R.layout.pop_layout, null);
        Toast pop = new Toast(this);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Log.e("location", "location0" + location[0] + ",location1" + location[1]);
        pop.setGravity(Gravity.TOP | Gravity.LEFT,
                location[0] - (int) (225F * getResources().getDisplayMetrics().density + 0.5F),
                location[1]);
        pop.setDuration(4000);
        pop.setView(toastLayout);
        if (!prefs.getBoolean("paidinapp", false)) {
            pop.show();
        }
    }

    private ImageView currentProcessingView;

    /**
     * Does nothing if the same view is passed again or if the view is none of the three. Otherwise
     * it starts the chosen view's background animation and shows only that view; earlier
     * animations keep running until stopProcessingAnims.
     */
    public void highlightProcessing(ImageView newProcessingView) {
        if (newProcessingView != currentProcessingView) {
            if (newProcessingView == processingImage1) {
                currentProcessingView = processingImage1;
                processingAnim1 = (AnimationDrawable) newProcessingView.getBackground();
                processingAnim1.start();
                processingImage1.setVisibility(View.VISIBLE);
                processingImage2.setVisibility(View.INVISIBLE);
                processingImage3.setVisibility(View.INVISIBLE);
            } else if (newProcessingView == processingImage2) {
                currentProcessingView = processingImage2;
                processingAnim2 = (AnimationDrawable) newProcessingView.getBackground();
                processingAnim2.start();
                processingImage1.setVisibility(View.INVISIBLE);
                processingImage2.setVisibility(View.VISIBLE);
                processingImage3.setVisibility(View.INVISIBLE);
            } else if (newProcessingView == processingImage3) {
                currentProcessingView = processingImage3;
                processingAnim3 = (AnimationDrawable) newProcessingView.getBackground();
                processingAnim3.start();
                processingImage1.setVisibility(View.INVISIBLE);
                processingImage2.setVisibility(View.INVISIBLE);
                processingImage3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Charging display stage: 1 until updateChargingPower starts ProgressCountThread and sets 2,
     * then 3 after startChargingTimer; only stage 1 starts the count thread.
     */
    private int chargeStage = 1;

    public void showTip(String tip) {
        tipSwitcher.setInAnimation(
                AnimationUtils.loadAnimation(this, R.anim.right_in));
        tipSwitcher.setOutAnimation(
                AnimationUtils.loadAnimation(this, R.anim.right_out));
        tipSwitcher.setText(tip);
    }

    /**
     * When set, onBackPressed skips posting ExitTask.
     */
    boolean exitRequested = false;

    public void shareText(String titleBarText, String bodyText) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, titleBarText);
        sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        startActivity(Intent.createChooser(sendIntent, getTitle()));
    }

    /**
     * Returns true only when a running service's class name matches className exactly; an empty
     * service list gives false at once.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Starts the intents in order and stops at the first one that does not throw. Only the last
     * failure is logged, and an empty argument list returns false.
     */
    public boolean startFirstAvailable(Intent... intents) {
        boolean isSuccessful = false;

        for (int i = 0; i < intents.length; i++) {
            try {
                startActivity(intents[i]);
                isSuccessful = true;
                break;
            } catch (Exception exception) {
                if (i + 1 == intents.length) Log.e("ShowSettingsActivity", "cannot launch activity", exception);
            }
        }
        return isSuccessful;
    }

    /**
     * selectedIndexes holds selected row positions as strings, so remove(String) in the context
     * menu removes by value, not by position. selectionMap maps each process name to 1
     * (preselected) or 0.
     */
    List selectedIndexes = new ArrayList();
    Map<String, Integer> selectionMap = new HashMap<String, Integer>();

    /**
     * Needs batInfoButton, so it runs after initButtonBar. The "lookout" preference chooses the
     * button's form: 0 normal, 2 alternate background, 1 hidden. Any other value leaves
     * lookoutButton null and unbound.
     */
    public void initBatteryViews() {
        batteryInnerImage = (ImageView) findViewById(R.id.img_info_battery_inner);
        batteryPowerText = (TextView) findViewById(R.id.text_bat_power);
        batteryTempText = (TextView) findViewById(R.id.text_bat_temp);
        batteryHealthText = (TextView) findViewById(R.id.text_bat_health);
        tipsButton = (ImageButton) findViewById(R.id.img_tips);
        tipSwitcher = (TextSwitcher) findViewById(R.id.remove_ads);
        tipSwitcher.setFactory(this);
        showTip(getString(R.string.remove_ads));
        tipSwitcher.setOnClickListener(new UpgradeClickListener(this));
        moreInfoButton = (ImageButton) findViewById(R.id.img_more_infor);
        buyButton = (ImageButton) findViewById(R.id.img_buy);

        if (this.prefs.getInt("lookout", 0) == 0) {
            lookoutButton = (ImageButton) findViewById(R.id.img_lookout);
            bindLookoutButton();
        } else if (this.prefs.getInt("lookout", 0) == 2) {
            lookoutButton = (ImageButton) findViewById(R.id.img_lookout);
            lookoutButton.setBackgroundResource(R.drawable.superbox);
            bindLookoutButton();
        } else if (this.prefs.getInt("lookout", 0) == 1) {
            lookoutButton = (ImageButton) findViewById(R.id.img_lookout);
            lookoutButton.setVisibility(View.GONE);
        }

        buyButton.setOnClickListener(new DimClickListener(this));
        // With the default 60, this is true, so AnimationStartTask is posted after 50 ms unless
        // "init_value2" was stored above 68.
        if (this.prefs.getInt("init_value2", 60) <= 68) {
            this.uiHandler.postDelayed(new AnimationStartTask(this), 50L);
        }
        powerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.power2);
        timeListView = (ListView) findViewById(R.id.list_time);
        batInfoButton.setBackgroundResource(R.drawable.button2);
        tipsButton.setOnClickListener(new FadeClickListener(this));
        moreInfoButton.setOnClickListener(new MoreAppsClickListener(this));
    }

    /**
     * Reapplies the chosen language first. The cases have no breaks between them, so the matching
     * button and every case after it are reset: the info id resets all four buttons, the settings
     * id resets settings and task, and an unknown id resets none.
     */
    public void updateButtonBar(int lastButtonId) {
        setLanguage(prefs.getString("chooseLanguage", ""), this);
        switch (lastButtonId) {
            case R.id.button_bar_bat_info:
                batInfoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button1));
            case R.id.button_bar_bat_charge:
                chargeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button1));
            case R.id.button_bar_settigns:
                settingsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button1));
            case R.id.button_bar_bat_task:
                taskButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button1));
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan over every installed package for an exact packageName match.
     */
    public boolean isPackageInstalled(String packagename) {
        boolean installed = false;
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (packagename.equals(pinfo.get(i).packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Needs the views from initBatteryViews. Sends message 0 to chargeHandler, then rebuilds the
     * usage-time list and the info texts from the same level and capacity.
     */
    public void updateBatteryStatus() {
        batteryPercent = batteryLevel * 100 / batteryCapacity;
        chargeHandler.sendEmptyMessage(0);
        loadChargeTimes();
        updateBatteryText();
    }

    /**
     * Percentages 0–19 light stage 1, 20–99 stage 2, and exactly 100 stage 3, which also schedules
     * the full-charge check. A value outside 0–100 only starts the animation and sets the tip
     * text. The views come from initChargingViews.
     */
    public void updateChargeProgress(int batteryPercent) {
        startChargingAnim();
        if (batteryPercent >= 0 && batteryPercent < 20) {
            highlightProcessing(processingImage1);
            processingText1.setTextColor(Color.GREEN);
            processingText2.setTextColor(Color.WHITE);
            processingText3.setTextColor(Color.WHITE);
            lowLevelFlag = true;
        } else if (batteryPercent >= 20 && batteryPercent < 100) {
            highlightProcessing(processingImage2);
            processingText1.setTextColor(Color.WHITE);
            processingText2.setTextColor(Color.GREEN);
            processingText3.setTextColor(Color.WHITE);
            midLevelFlag = true;
        } else if (batteryPercent == 100) {
            highlightProcessing(processingImage3);
            processingText1.setTextColor(Color.WHITE);
            processingText2.setTextColor(Color.WHITE);
            processingText3.setTextColor(Color.GREEN);
            fullLevelFlag = true;
            scheduleRecheck();
        }

        if (batteryPercent == 100) {
            tipText.setText(getString(R.string.tip_full));
        } else {
            tipText.setText(getString(R.string.tip2));
        }
    }

    /**
     * Closing or cancelling the dialog runs the listeners' refresh; the buy button shares
     * BillingClickListener with the plug dialog.
     */
    public void showUpdateDialog(String updateText, String updateTitle) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dailog);
        TextView updateTextView = (TextView) dialog.findViewById(R.id.button_updat_textshow);
        updateTextView.setText(updateText);
        TextView updateTitleView = (TextView) dialog.findViewById(R.id.button_updat_textshow_title);
        updateTitleView.setText(updateTitle);
        Button rateButton = (Button) dialog.findViewById(R.id.button_update_rate);
        Button closeButton = (Button) dialog.findViewById(R.id.button_update_close);
        Button buyButton = (Button) dialog.findViewById(R.id.button_update_buy);

        rateButton.setOnClickListener(new RateAndRefreshListener(this));
        closeButton.setOnClickListener(new DismissRefreshListener(this, dialog));
        buyButton.setOnClickListener(new BillingClickListener(this));
        dialog.setOnCancelListener(new RefreshOnCancelListener(this));
        dialog.show();
    }

    /**
     * Each row is an estimate in minutes: a per-percent rate from preferences times the current
     * percentage. The adapter is attached before the lists are filled and notified at the end.
     */
    public void loadChargeTimes() {
        timeLabels.clear();
        timeValues.clear();
        timeIcons.clear();
        chargeAdapter = new BatteryListAdapter(this,
                timeLabels, timeValues, timeIcons);
        timeListView.setAdapter(chargeAdapter);
        float threeGCharge = prefs.getFloat("tgtime3", 2.6F);
        timeIcons.add(R.drawable.tg);
        timeLabels.add(getResources().getText(R.string.threegtime).toString());
        int batteryPercent = batteryLevel * 100 / batteryCapacity;
        // With the default 2.6 and 50%, round(130) = 130 gives "2:10"; at 10%, 26 gives "00:26".
        // Minutes are zero-padded, hours are not.
        if (Math.round(threeGCharge * batteryPercent) >= 60) {
            int threeGTime = Math.round(threeGCharge * batteryPercent);
            int couldUsedTimeHour = threeGTime / 60;
            int couldUsedTimeMin = threeGTime % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin2);
            } else {
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin);
            }
        } else {
            int couldUsedTimeMin = Math.round(threeGCharge * batteryPercent) % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add("00:" + couldUsedTimeMin2);
            } else {
                timeValues.add("00:" + couldUsedTimeMin);
            }
        }
        float twoGCharge = prefs.getFloat("tgtime", 4.1F);
        timeIcons.add(R.drawable.phone1);
        timeLabels.add(getResources().getText(R.string.twogtime).toString());

        // This row truncates with an (int) cast where the others round with Math.round.
        if ((int) (batteryPercent * twoGCharge) >= 60) {
            int couldUsedTimeHour = (int) ((batteryPercent * twoGCharge) / 60F);
            int couldUsedTimeMin = (int) ((batteryPercent * twoGCharge) % 60F);
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin2);
            } else {
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin);
            }
        } else {
            int couldUsedTimeMin = (int) ((batteryPercent * twoGCharge) % 60F);
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add("00:" + couldUsedTimeMin2);
            } else {
                timeValues.add("00:" + couldUsedTimeMin);
            }
        }
        float musicCharge = prefs.getFloat("musictime", 6F);
        timeIcons.add(R.drawable.music);
        timeLabels.add(getResources().getText(R.string.musictime).toString());
        if (Math.round(musicCharge * batteryPercent) >= 60) {
            int musicTime = Math.round(musicCharge * batteryPercent);
            int couldUsedTimeHour = musicTime / 60;
            int couldUsedTimeMin = musicTime % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin2);
            } else {
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin);
            }
        } else {
            int couldUsedTimeMin = Math.round(musicCharge * batteryPercent) % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add("00:" + couldUsedTimeMin2);
            } else {
                timeValues.add("00:" + couldUsedTimeMin);
            }
        }
        float videoCharge = prefs.getFloat("videotime", 3.1F);
        timeIcons.add(R.drawable.video);
        timeLabels.add(getResources().getText(R.string.vediotime).toString());
        if (Math.round(videoCharge * batteryPercent) >= 60) {
            int videoTime = Math.round(videoCharge * batteryPercent);
            int couldUsedTimeHour = videoTime / 60;
            int couldUsedTimeMin = videoTime % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin2);
            } else {
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin);
            }
        } else {
            int couldUsedTimeMin = Math.round(videoCharge * batteryPercent) % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add("00:" + couldUsedTimeMin2);
            } else {
                timeValues.add("00:" + couldUsedTimeMin);
            }
        }
        float webCharge = prefs.getFloat("webtime", 6F);
        timeIcons.add(R.drawable.surface);
        timeLabels.add(getResources().getText(R.string.webtime).toString());
        if (Math.round(webCharge * batteryPercent) >= 60) {
            int webTime = Math.round(webCharge * batteryPercent);
            int couldUsedTimeHour = webTime / 60;
            int couldUsedTimeMin = webTime % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin2);
            } else {
                timeValues.add(couldUsedTimeHour + ":" + couldUsedTimeMin);
            }
        } else {
            int couldUsedTimeMin = Math.round(webCharge * batteryPercent) % 60;
            if (couldUsedTimeMin < 10) {
                String couldUsedTimeMin2 = "0" + couldUsedTimeMin;
                timeValues.add("00:" + couldUsedTimeMin2);
            } else {
                timeValues.add("00:" + couldUsedTimeMin);
            }
        }
        float idleCharge = prefs.getFloat("idletime", 3.5F);
        timeIcons.add(R.drawable.feixing);
        timeLabels.add(getResources().getText(R.string.idletime).toString());
        // The idle product is shown as hours with ":00" added: 3.5 × 50% = 175 gives "175:00".
        int idleTime = (int) (idleCharge * batteryPercent);
        timeValues.add(idleTime + ":" + "00");
        chargeAdapter.notifyDataSetChanged();
    }

    /**
     * Type 0 counts a full charge and type 1 a normal one, and both append "label+time" to the
     * same comma-separated "fullCharge" string. Time reads month-day hour:minute with the minute
     * padded, e.g. minute 5 gives ":05". Any other type commits an empty edit.
     */
    public void recordCharge(int type) {
        SharedPreferences.Editor ed = prefs.edit();
        Calendar c = Calendar.getInstance();
        String time = "";
        if (c.get(Calendar.MINUTE) < 10) {
            time = (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + "0" + c.get(Calendar.MINUTE);
        } else {
            time = (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
        }
        if (type == 0) {
            ed.putInt("fullChargeTimes", prefs.getInt("fullChargeTimes", 0) + 1);
            if ("".equals(prefs.getString("fullCharge", ""))) {
                ed.putString("fullCharge", getString(R.string.full_charge1) + time);
            } else {
                ed.putString("fullCharge", prefs.getString("fullCharge", "") + "," + getString(R.string.full_charge1) + time);
            }
        } else if (type == 1) {
            ed.putInt("nomalChargeTimes", prefs.getInt("nomalChargeTimes", 0) + 1);
            if ("".equals(prefs.getString("fullCharge", ""))) {
                ed.putString("fullCharge", getString(R.string.normal_charge1) + time);
            } else {
                ed.putString("fullCharge", prefs.getString("fullCharge", "") + "," + getString(R.string.normal_charge1) + time);
            }
        }
        ed.commit();
    }

    /**
     * A temperature above 70 is shown unconverted. Otherwise it gets an integer Fahrenheit
     * conversion: 30 gives 86, and 37 gives 98 because 333/5 truncates to 66.
     */
    public void updateBatteryText() {
        batteryPowerText.setText(String.valueOf((this.batteryLevel * 100) / this.batteryCapacity) + "%");
        if (this.batteryTemp > 70) {
            batteryTempText.setText(getResources().getString(R.string.batt_health) + this.batteryTemp);
        } else {
            int temp2 = ((this.batteryTemp * 9) / 5) + 32;
            batteryTempText.setText(getString(R.string.bat_temp) + temp2 + "℉" + "/" + this.batteryTemp + "℃");
        }
        batteryHealthText.setText(getResources().getString(R.string.batt_health) + this.batteryHealthName);
    }

    /**
     * The null check on chargingChronometer makes this run once. updateChargingPower runs before
     * restoreChargeState, so the percentage text and count thread are set up before the status is
     * acted on.
     */
    public void initChargingViews() {
        if (chargingChronometer == null) {
            tipText = (TextView) findViewById(R.id.text_tip);
            tipText.setTextColor(Color.GREEN);
            processingImage1 = (ImageView) findViewById(R.id.img_processing1);
            processingImage2 = (ImageView) findViewById(R.id.img_processing2);
            processingImage3 = (ImageView) findViewById(R.id.img_processing3);
            processingText1 = (TextView) findViewById(R.id.text_processing1);
            processingText2 = (TextView) findViewById(R.id.text_processing2);
            processingText3 = (TextView) findViewById(R.id.text_processing3);
            fullChargeText = (TextView) findViewById(R.id.text_full_charge);
            normalChargeText = (TextView) findViewById(R.id.text_normal_charge);
            fullChargeText.setText(getString(R.string.full_charge, prefs.getInt("fullChargeTimes", 0)));
            normalChargeText.setText(getString(R.string.normal_charge, prefs.getInt("nomalChargeTimes", 0)));
            chargingImage = (ImageView) findViewById(R.id.image_battery_charging);
            chargingLayout = (LinearLayout) findViewById(R.id.layout_battery_charging);
            chargingChronometer = (Chronometer) findViewById(R.id.chrono_charging_time);
            chargingPowerText = (TextView) findViewById(R.id.text_charging_power);
            chargingHistoryButton = (Button) findViewById(R.id.button_charging_history);
            chargingAlarmButton = (Button) findViewById(R.id.button_charging_alarm);
            chargingHistoryButton.setOnClickListener(new ChargeHistoryClickListener(this));
            chargingAlarmButton.setOnClickListener(new PlaceholderClickListener(this));
            updateChargingPower();
            restoreChargeState();
        }
    }

    public void stopProcessingAnims() {
        if (processingAnim1 != null) {
            processingAnim1.stop();
        }
        if (processingAnim2 != null) {
            processingAnim2.stop();
        }
        if (processingAnim3 != null) {
            processingAnim3.stop();
        }
    }

    /**
     * The charging layout's background must be an AnimationDrawable; it is kept so
     * stopChargingAnim can stop it.
     */
    public void startChargingAnim() {
        chargingAnim = (AnimationDrawable) chargingLayout.getBackground();
        chargingAnim.start();
    }

    public void stopChargingAnim() {
        if (chargingAnim != null) {
            chargingAnim.stop();
        }
    }

    /**
     * Only the first call, while chargeStage is 1, starts ProgressCountThread; later calls just
     * refresh the text and cachedPercent.
     */
    public void updateChargingPower() {
        int batteryPercent = (this.batteryLevel * 100) / this.batteryCapacity;
        this.cachedPercent = batteryPercent;

        chargingPowerText.setText(String.valueOf(batteryPercent) + "%");
        if (chargeStage == 1) {
            new ProgressCountThread(this, batteryPercent).start();
            chargeStage = 2;
        }
    }

    /**
     * Receives message 0 from updateBatteryStatus.
     */
    Handler chargeHandler = new PowerBarHandler(this);

    /**
     * Every call starts a new ProgressFromCurrentThread from the current percentage and sets stage
     * 3.
     */
    public void startChargingTimer() {
        int newPercent = (batteryLevel * 100) / batteryCapacity;
        if (!fullChargeHandled) {
            updateChargeProgress(newPercent);
        }
        chargingPowerText.setText(String.valueOf(newPercent) + "%");
        new ProgressFromCurrentThread(this, newPercent).start();
        chargeStage = 3;
    }

    /**
     * Only charging, not charging and full act here. Any other status leaves the charge views idle.
     */
    public void restoreChargeState() {
        switch (batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                chargingStarted = true;
                // The chronometer base is set to now, so the elapsed time counts from this call.
                chargingChronometer.setBase(SystemClock.elapsedRealtime());
                chargingChronometer.start();
                startChargingTimer();
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                lowTipShown = true;
                resetChargingViews();
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                scheduleRecheck();
                break;
        }
    }

    public void resetChargingViews() {
        processingText1.setTextColor(Color.WHITE);
        processingText2.setTextColor(Color.WHITE);
        processingText3.setTextColor(Color.WHITE);
        if (chargingChronometer != null) {
            chargingChronometer.stop();
        }
        stopProcessingAnims();
        stopChargingAnim();
    }

    /**
     * Called by the TextSwitcher after setFactory to build its child views: green, 14-size,
     * top-left text with every link type linkified.
     */
    @Override
    public View makeView() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.LEFT | Gravity.TOP);
        tv.setTextSize(14);
        tv.setTextColor(Color.GREEN);
        tv.setAutoLinkMask(Linkify.ALL);
        return tv;
    }

    private int recheckCount;

    /**
     * recheckCount lets CycleChargeDialogTask be posted only once per activity, and onDestroy sets
     * it to 1 to block later calls. A zero delay still defers the task until the current message
     * finishes.
     */
    public void scheduleRecheck() {
        if (recheckCount == 0) {
            recheckCount++;
            Handler h = new Handler();
            h.postDelayed(new CycleChargeDialogTask(this), 0L);
        }
    }

    /**
     * Notification id 1 is what onDestroy cancels; tapping it reopens this activity.
     */
    public void showChargeNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon5;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(this, MainSettingsActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent, 0);
        notification.setLatestEventInfo(this, getResources().getText(R.string.full_cycle_chage_dailog_content), "", contentIntent);
        notificationManager.notify(1, notification);
    }

    /**
     * For unpaid users with no future "expireddate", an interstitial shows the first time, storing
     * today as "appbrainfirstday". After that it shows only once three or more days have passed,
     * resetting the date. For example, two days on none appears, three days on one does. The
     * activity finishes in every case.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            if (daysBetween(this.prefs.getString("expireddate", ""), today()) <=
                    0L && !this.prefs.getBoolean("paidinapp", false)) {
                if ("".equals(this.prefs.getString("appbrainfirstday", ""))) {
                    this.prefs.edit().putString("appbrainfirstday", today()).commit();
                    // "exitten" makes the exit path below skip the delayed ExitTask after an
                    // interstitial has been shown.
                    this.prefs.edit().putBoolean("exitten", true).commit();
                    AppBrain.getAds().showInterstitial(this);
                } else if (daysBetween(today(), this.prefs.getString("appbrainfirstday", "")) >= 3L) {
                    this.prefs.edit().putString("appbrainfirstday", today()).commit();
                    this.prefs.edit().putBoolean("exitten", true).commit();
                    AppBrain.getAds().showInterstitial(this);
                }
            }
        }
        try {
            // The widget service check comes first. While it runs, no ExitTask is posted.
            if (isServiceRunning(this, "net.peldelia.batterydoctor.ShowWidget2$UpdateService2")) {
                System.gc();
            } else if (this.prefs.getBoolean("exitten", false) || this.exitRequested) {
                this.prefs.edit().putBoolean("exitten", false).commit();
            } else {
                Handler h = new Handler();
                h.postDelayed(new ExitTask(this), 500L);
            }
        } catch (Exception ex) {
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean switchstatus) {

    }

    /**
     * Item ids match onCreateContextMenu: 0 kill, 1 ignore, 2 switch to, 3 app details, 4
     * uninstall. The position indexes rowLabels and packageNames alike, so both must describe the
     * same rows.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = menuInfo.position;
        switch (item.getItemId()) {
            case 0: {
                rowLabels.remove(index);
                rowIcons.remove(index);
                rowBackgrounds.remove(index);
                // For this app's own package the activity finishes, and the row bookkeeping below
                // still runs.
                if (this.packageNames.get(index).equals("net.peldelia.batterydoctor")) {
                    finish();
                } else {
                    activityManager.restartPackage(this.packageNames.get(index));
                }
                String removedName = packageNames.get(index);
                packageNames.remove(removedName);
                selectedNames.remove(removedName);
                selectedIndexes.remove(Integer.toString(index));
                // Selected positions above the removed row move down by one to follow the shrunken
                // list: with {"2","5"} selected and row 3 removed, the result is {"2","4"}.
                for (int i = 0; i < selectedIndexes.size(); i++) {
                    if (Integer.parseInt((String) selectedIndexes.get(i)) > index) {
                        selectedIndexes.set(i, Integer.toString(-1 + Integer.parseInt((String) selectedIndexes.get(i))));
                    }
                }
                if (!selectedNames.isEmpty()) {
                    killButton.setText(getString(R.string.kill_choosed));
                } else {
                    killButton.setText(getString(R.string.kill_all));
                }
                refreshMemoryText();
                killerAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                // The package is appended to the comma-separated "ignorelist" that getIgnoreList
                // splits on the next load, then its row is removed without stopping the package.
                String ignoreList = prefs.getString("ignorelist", "");
                SharedPreferences.Editor ed = prefs.edit();
                if (ignoreList.equals("")) {
                    ed.putString("ignorelist", this.packageNames.get(index));
                } else {
                    ed.putString("ignorelist", ignoreList + "," + this.packageNames.get(index));
                }
                ed.commit();
                rowLabels.remove(index);
                rowIcons.remove(index);
                rowBackgrounds.remove(index);
                String removedName = packageNames.get(index);
                packageNames.remove(removedName);
                selectedNames.remove(removedName);
                selectedIndexes.remove(Integer.toString(index));
                for (int i = 0; i < selectedIndexes.size(); i++) {
                    if (Integer.parseInt((String) selectedIndexes.get(i)) > index) {
                        selectedIndexes.set(i, Integer.toString(-1 + Integer.parseInt((String) selectedIndexes.get(i))));
                    }
                }
                if (!selectedNames.isEmpty()) {
                    killButton.setText(getString(R.string.kill_choosed));
                } else {
                    killButton.setText(getString(R.string.kill_all));
                }
                killerAdapter.notifyDataSetChanged();
                break;
            }
            case 3:
                // SDK 8 passes the package in "pkg", earlier versions use the longer extra name,
                // and later ones use APPLICATION_DETAILS_SETTINGS with a package: URI.
                if (Integer.parseInt(Build.VERSION.SDK) == 8) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("pkg", this.packageNames.get(index));
                    startActivity(intent);
                } else if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", this.packageNames.get(index));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", this.packageNames.get(index), null));
                    startActivity(intent);
                }
                break;
            case 2:
                try {
                    Intent intent = this.packageManager.getLaunchIntentForPackage(this.packageNames.get(index));
                    // A package without a launch intent gives null, the call throws, and the
                    // catch ignores it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case 4:
                Intent intent = new Intent("android.intent.action.DELETE");
                intent.setData(Uri.fromParts("package", this.packageNames.get(index), null));
                startActivity(intent);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and language are set before setContentView, so the layout inflates with the
        // chosen locale. initButtonBar must precede initBatteryViews, and the battery task runs at
        // once and then every 1,800,000 ms (30 minutes).
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setLanguage(prefs.getString("chooseLanguage", ""), this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        initButtonBar();
        if (!getSharedPreferences("eula", 0).getBoolean("eula.accepted", false)) {
            EulaDialogs.showEulaIfNeeded(this);
        }
        initViewFlipper();
        initBatteryViews();
        startService(new Intent(this, MyService.class));
        startService(new Intent(this, MyService3.class));
        new Thread(new MainSettingsRefreshTask(this)).start();
        batteryTimer = new Timer();
        batteryTimer.schedule(new BatteryUpdateTask(this), 0, 1000L * 60 * 30);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.app_name);
        // The item ids 0–4 given here are the ones onContextItemSelected switches on.
        menu.add(0, 0, 0, R.string.kill);
        menu.add(0, 1, 0, R.string.ignore);
        menu.add(0, 2, 0, R.string.switchto);
        menu.add(0, 3, 0, R.string.app_detail);
        menu.add(0, 4, 0, R.string.uninstall);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflator = getMenuInflater();
        menuinflator.inflate(R.menu.menuforfile, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Setting recheckCount to 1 stops scheduleRecheck from posting the charge dialog after the
        // activity is gone.
        recheckCount = 1;
        batteryTimer.cancel();
        unregisterReceiver(this.batteryReceiver);
        if (ringtone != null) {
            ringtone.stop();
        }
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
        try {
            // Writes the charge-history entry, with any failure ignored so the activity still
            // completes destruction.
            recordChargeHistory();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        selectedPosition = pos;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the platform does not call onBackPressed, so the back key is routed to it
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(this, Preferences.class));
                break;
            // Up to SDK 10 the power-usage screen is opened by explicit class; later it opens only
            // if an activity resolves the action.
            case R.id.useagetrue:
                if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClassName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
                    startActivity(intent);
                } else {
                    try {
                        Intent i = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                        if (getPackageManager().resolveActivity(i, 0) != null) {
                            startActivity(i);
                        }
                    } catch (Exception anfe) {
                    }
                }
                break;

            case R.id.moreinfo:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.BatteryInfo");
                startActivity(intent);
                break;
            case R.id.share:
                shareText(getString(R.string.share_title), getString(
                        R.string.share_content));
                break;
            case R.id.about: {
                String str = getResources().getString(R.string.about_text);
                new AlertDialog.Builder(this)
                        .setMessage(str)
                        .setNeutralButton(getResources().
                                        getString(R.string.rate_app),
                                new RateDialogListener(this)).
                        setNegativeButton(getResources().getString(
                                        R.string.email_to),
                                new FeedbackEmailListener(this)).
                        setPositiveButton("WebSite", new WebsiteClickListener(new AboutDialogListener(this))).show();

            }
            break;
            case R.id.tips:
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.help);
                dialog.show();
                break;
            case R.id.clearhistory:
                Intent intent2 = new Intent();
                intent2.setClass(this, QuickHistoryCleaner.class);
                startActivity(intent2);
            // clearhistory has no break, so after starting the cleaner it also falls into the
            // default case and returns the superclass result.
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        new Thread(new DayChangeChecker(this)).start();
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The value is stored as a string and parsed; viewModeChanged is true only when the parsed
        // mode differs from the previous one.
        if ("viewMode".equals(key)) {
            int newViewMode = Integer.parseInt(sharedPreferences.getString(
                    "viewMode", "0"));
            viewModeChanged = newViewMode != viewMode;
            viewMode = newViewMode;
        } else if ("flashlight".equals(key)) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Removes the banner once a future "expireddate" or a purchase is recorded, undoing what
        // checkUpdatesAndAds added.
        if ((daysBetween(this.prefs.getString("expireddate", ""), today()) > 0L || this.prefs.getBoolean("paidinapp", false)) && this.adLayout != null) {
            this.adLayout.removeAllViews();
            this.adLayout = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    int ringtoneDone = 0;

    /**
     * The URI names the system's default ringtone setting; StopPlayerTask is left to end playback.
     */
    public void playRingtone() {
        if (ringtoneDone == 0) {
            // Plays at most once per activity while ringtone is null. StopPlayerTask is
            // posted 2000 ms later.
            Uri uri = Uri.parse("content://settings/system/ringtone");
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(this, uri);
                try {
                    ringtone.play();
                    Handler h = new Handler();
                    h.postDelayed(new StopPlayerTask(this), 2000L);
                } catch (Exception e) {
                }
            }

        }
    }

    private int viewMode;

    private int notifyState = 0;
    Ringtone ringtone;

    /**
     * notifyState limits recording to one entry per activity. A low start with fullChargeHandled
     * records a full charge. Reaching 100 from the middle band, or from low without
     * fullChargeHandled, records a normal charge. For example, 50% to 100% gives normal, and a
     * mid-band-only session records nothing.
     */
    public void recordChargeHistory() {
        if (notifyState != 1) {
            if (lowLevelFlag && fullChargeHandled) {
                notifyState = 1;
                recordCharge(0);
            } else if ((midLevelFlag && fullLevelFlag && !lowLevelFlag) ||
                    (midLevelFlag && fullLevelFlag && !fullChargeHandled)) {
                notifyState = 1;
                recordCharge(1);
            }
        }
    }
}
