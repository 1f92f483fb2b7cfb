/*
 * Wires process-wide services when the app process starts, and gives other code static access to
 * the context and a main-thread Handler. onCreate stores those statics, starts analytics and crash
 * reporting, and initialises EnviApi from resources chosen by AppConfig's header type. It then
 * writes display settings to the "Vaymaks" preferences, schedules advisory notifications on a
 * first launch, and resets Firebase Messaging topic subscriptions. setDefaultAppTimeZone is called
 * separately and reads the isTimeEnding flag that onCreate writes. The static getters return null
 * until onCreate has run.
 */
package daltara.max.appollution;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.TimeServer;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.modules.analytics.AnalyticsType;
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager;
import daltara.max.appollution.modules.login.LoginUtils;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.utils.AppStartProfiles;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;

import java.util.List;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;
import org.acra.annotation.AcraToast;

/**
 * ACRA builds each crash report from these fields, including the last 200 logcat lines with
 * timestamps, read without blocking. The report is sent by mail as inline text rather than an
 * attachment, after a dialog that asks the user for a comment.
 */
@AcraCore(buildConfigClass = BuildConfig.class,
        reportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PHONE_MODEL,
                ReportField.ANDROID_VERSION, ReportField.USER_COMMENT, ReportField.BUILD_CONFIG,
                ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT},
        resReportSendSuccessToast = R.string.crash_dialog_ok_toast
        , logcatArguments = {"-t", "200", "-v", "time"}
        , logcatReadNonBlocking = true
)


@AcraMailSender(mailTo = "support@crash-reports.example"
        , reportAsFile = false
        , reportFileName = "error.max"
)
@AcraDialog(resCommentPrompt = R.string.crash_dialog_comment_prompt
        , resIcon = android.R.drawable.ic_dialog_info
        , resText = R.string.crash_dialog_text
        , resTitle = R.string.crash_dialog_title
)
@AcraToast(resText = R.string.crash_toast_text)
public class ApplicationMy extends MultiDexApplication {

    // Holds the Application instance itself, so it stays valid for the whole process.
    private static Context context;
    // Set from getApplicationContext in onCreate, but setAppContext can replace it later, so it
    // can differ from context.
    private static Context mAppContext;
    // Created in onCreate, which runs on the main thread, so the no-argument Handler posts to the
    // main looper.
    private static Handler mUIHandler;
    // Assigned by installGoogleAnalytics; getDefaultTracker dereferences it without a null check.
    private static GoogleAnalytics googleAnalytics;
    // Created lazily on the first getDefaultTracker call and then shared by every later caller.
    private static Tracker sTracker;

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before installFirebaseAnalytics, which calls
        // context.getApplicationContext() and would throw NullPointerException on a null context.
        ApplicationMy.context = this;
        mAppContext = getApplicationContext();
        mUIHandler = new Handler();
        installLeakCanary();

        installGoogleAnalytics();
        installFirebaseAnalytics();
        installCrashlytics();

        turnOnStrictMode();

        // Reads mAppContext, so it has to follow the assignment above.
        EnvistaDataManager.getInstance().setContext(getAppContext());

        // 102 builds the AuthHeader from user and password, and 103 from the user alone. Any other
        // value skips EnviApi.init completely.
        switch (AppConfig.Companion.autoHeaderType()) {
            case 102:
                EnviApi.init(getString(R.string.HostName),
                        new AuthHeader(getString(R.string.DB_User), getString(R.string.DB_Pass)),
                        getString(R.string.DB_Source), BuildConfig.FLAVOR,
                        getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                        getResources().getInteger(R.integer.defaultDataTimeBase),
                        getResources().getInteger(R.integer.oldStationRangeMinutes),
                        getResources().getInteger(R.integer.unitConvertionIds));
                break;
            case 103:
                EnviApi.init(getString(R.string.HostName),
                        new AuthHeader(getString(R.string.DB_User)),
                        getString(R.string.DB_Source), BuildConfig.FLAVOR,
                        getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                        getResources().getInteger(R.integer.defaultDataTimeBase),
                        getResources().getInteger(R.integer.oldStationRangeMinutes),
                        getResources().getInteger(R.integer.unitConvertionIds));
                break;
        }
        // The returned instance is discarded; the call only forces the singleton to be created
        // during startup.
        PollutantsInfoManager.Companion.getInstance();

        ACRA.init(this);
        // Custom data can be attached only after ACRA.init; reports then carry the data source
        // under the CUSTOM_DATA field.
        ACRA.getErrorReporter().putCustomData("DB_Source", getResources().getString(R.string.DB_Source));

        FragmentSettings.buildLanguagesOptionsList();

        // The same preferences file is read by setDefaultAppTimeZone.
        SharedPreferences storedPreferences = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storedPreferences.edit();
        editor.putString("DateTimeFormat", getString(R.string.DateTimeFormatDefault));
        editor.putString("DateTimeFormat", "MM/dd/yyyy HH:mm");
        // Rewritten from AppConfig on every start, so a value stored earlier never survives a
        // restart.
        editor.putBoolean("DataTimeRepresentation_isTimeEnding", AppConfig.Companion.isTimeEndingDataTimePresentation());
        // apply writes to disk asynchronously, but later reads of these preferences in the same
        // process already see the new values.
        editor.apply();

        // FIRST_TIME_VERSION schedules the advisory notification and also clears the stored login;
        // FIRST_TIME only schedules it. Any other result does nothing here.
        switch (new AppStartProfiles().checkAppStart()) {
            case FIRST_TIME_VERSION:
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                LoginUtils.INSTANCE.logout(getAppContext());
                break;
            case FIRST_TIME:
                ReceiverAdvisoryNotification.scheduleAdvisoryNotification(getApplicationContext());
                break;
        }

        // == fcm:

        LogUtil.d("getPackageName:" + getPackageName() + "    APPLICATION_ID:" + BuildConfig.APPLICATION_ID);
        LogUtil.d("firebase token: " + FirebaseInstanceId.getInstance().getToken());

        // Leaves three topics on every start before subscribing to the topics below.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.TestMax.toString());
        FirebaseMessaging.getInstance().unsubscribeFromTopic("max_test_topic");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ConstAppollution.NotificationTopicFCM.MaxT.toString());

        // == Real Subscriptions:
        for (String topic : ConstAppollution.NotificationTopicFCM.getTopicsStringList(ConstAppollution.NotificationTopicFCM.News, ConstAppollution.NotificationTopicFCM.RealTimeNotifications)) {
            // Subscribes to each topic name produced for News and RealTimeNotifications.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    protected void installLeakCanary() {
    }

    protected void installGoogleAnalytics() {
        googleAnalytics = GoogleAnalytics.getInstance(this);
    }

    // synchronized so that two threads racing on the first call still create only one Tracker. It
    // needs installGoogleAnalytics to have run first, or googleAnalytics is null and the call
    // throws.
    public synchronized Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = googleAnalytics.newTracker(R.xml.analytics_global_tracker);
        }

        return sTracker;
    }

    protected void installFirebaseAnalytics() {
        FirebaseAnalyticsManager.INSTANCE.initialize(context.getApplicationContext());
        // Logs an AppStart event right after initialisation, so each process start is counted
        // once.
        FirebaseAnalyticsManager.INSTANCE.logEvent(AnalyticsType.Event.AppStart);
    }

    protected void installCrashlytics() {
        // Stores a custom key that Crashlytics attaches to later crash reports.
        Crashlytics.setString("last_UI_action", "ApplicationStart");
    }


    private void turnOnStrictMode() {
    }

    /**
     * Sets the default TimeZone from the time server when it answers,
     * and meanwhile from the stored or configured TimeZone.
     */
    public void setDefaultAppTimeZone() {

        // The code after this call applies a zone first. When the listener fires, it replaces that
        // zone with one derived from the server time.
        TimeServer.DOWNLOAD.INSTANCE.getTimeServer(new TimeServer.TimeServerReceivedListener() {

            @Override
            public void onTimeServerReceivedListener(String timeString) {
                // A null answer leaves the fallback zone set below in place.
                if (timeString != null) {
                    String timeZone = DateUtils.getOffset_ZString(timeString);

                    SharedPreferences storedPreferences = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = storedPreferences.edit();
                    Boolean isTimeEnding = storedPreferences.getBoolean("DataTimeRepresentation_isTimeEnding", true);

                    // With time-ending representation, the server offset is used unchanged. It is
                    // stored so the fallback path reads it on the next call.
                    if (isTimeEnding) {
                        TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
                        LogUtil.e("Default From server TimeZone:" + timeZone);
                        editor.putString("DefaultTimeZone", timeZone);
                        editor.apply();
                    } else {
                        // The raw server zone is stored before parsing. If parsing then throws,
                        // the raw value stays saved; on success it is overwritten with the shifted
                        // zone.
                        editor.putString("DefaultTimeZone", timeZone);
                        editor.apply();

                        // "GMT-05:00" loses its prefix and splits into "-05" and "00"; the hour
                        // drops by one to -6, giving "GMT-6:00", and "GMT+05:30" gives "GMT+4:30".
                        // A string without a colon yields a single part and throws.
                        String[] splitGMT = timeZone.replace("GMT", "").replace("UTC", "").split(":");
                        if (splitGMT.length < 2) {
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                        }
                        try {
                            String timeZoneBegin = "GMT";
                            Integer firstTimeZoneNumInt = Integer.parseInt(splitGMT[0]);
                            firstTimeZoneNumInt -= 1;
                            // Integer.toString already adds the minus sign, so only non-negative
                            // results get a "+". For example, "GMT+01:00" parses "+01" as 1, which
                            // becomes 0 and gives "GMT+0:00".
                            String firstTimeZoneNumStr = (firstTimeZoneNumInt >= 0 ? "+" : "") + firstTimeZoneNumInt;
                            timeZoneBegin += firstTimeZoneNumStr;
                            timeZoneBegin += ":";
                            timeZoneBegin += splitGMT[1];

                            // TimeZone.getTimeZone returns GMT for an id it cannot parse, so a
                            // malformed result silently becomes GMT rather than failing.
                            TimeZone.setDefault(TimeZone.getTimeZone(timeZoneBegin));
                            LogUtil.e("Default From server TimeZone:" + timeZoneBegin);
                            editor.putString("DefaultTimeZone", timeZoneBegin);
                            editor.apply();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
                        }
                    }
                }
            }
        });

        // Runs straight after the request is issued, so a zone is set before any server answer
        // arrives.
        SharedPreferences storedPreferences = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        Boolean isTimeEnding = storedPreferences.getBoolean("DataTimeRepresentation_isTimeEnding", true);
        if (isTimeEnding) {
            // A zone stored by the listener takes precedence over the resource default.
            String timeZone = storedPreferences.getString("DefaultTimeZone", getString(R.string.time_zone_identifier_time_is));
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            LogUtil.e("Default TimeZone:" + timeZone);
        } else {
            // This branch always shifts the resource value and ignores any stored zone.
            // "UTC+03:00" becomes "+03", which gives 2 and then "GMT+2:00".
            String[] splitGMT = getString(R.string.time_zone_identifier_time_is).replace("GMT", "").replace("UTC", "").split(":");
            if (splitGMT.length < 2) {
                // Without a colon, split yields one part, so the method throws at this point.
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
            }
            try {
                String timeZoneBegin = "GMT";
                Integer firstTimeZoneNumInt = Integer.parseInt(splitGMT[0]);
                firstTimeZoneNumInt -= 1;
                String firstTimeZoneNumStr = (firstTimeZoneNumInt >= 0 ? "+" : "") + firstTimeZoneNumInt;
                timeZoneBegin += firstTimeZoneNumStr;
                timeZoneBegin += ":";
                timeZoneBegin += splitGMT[1];

                TimeZone.setDefault(TimeZone.getTimeZone(timeZoneBegin));
                LogUtil.e("Default TimeZone:" + timeZoneBegin);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new RuntimeException("Default TimeZone from Build_config need to be format GMT+-XX:XX  and was found " + getString(R.string.time_zone_identifier_time_is));
            }
        }

    }

    // Looks only at the most recent task. The method returns true only when that task's top
    // activity belongs to another package; an empty task list gives false.
    private static boolean isApplicationInBackground() {
        final ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            final ComponentName componentName = taskInfo.get(0).topActivity;
            if (!componentName.getPackageName().equals(getAppContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    // Returns the Application instance assigned in onCreate.
    public static Context getContext() {
        return context;
    }

    /**
     * Returns application context
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    // Replaces only mAppContext; getContext keeps returning the Application instance.
    public static void setAppContext(Context mAppContext) {
        ApplicationMy.mAppContext = mAppContext;
    }

    // Returns null before onCreate has run.
    public static Handler getUIHandler() {
        return mUIHandler;
    }
}
