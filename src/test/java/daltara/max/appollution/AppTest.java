/*
 * Checks the app's start under Robolectric against the data server on localhost:8089. It covers
 * the configuration set in onCreate, a version change clearing the login, the default time zone
 * taken from the server's time, the authorization the server accepts, the shared tracker, ACRA's
 * crash report, the daily advisory alarm and LogInDetails' URIs. Preference writes use commit so
 * they land before the next step reads them, and Await idles the main looper so EnviApi's answers
 * arrive.
 */
package daltara.max.appollution;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.appollution.data.AppollutionContract.LogInDetails;
import daltara.max.appollution.modules.settings.FragmentSettings;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric creates the ApplicationMy and runs its onCreate before each test.
     */
    private final ApplicationMy app = (ApplicationMy) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);

    @Test
    public void startConfiguresTheAppAndANewVersionLogsOut() {
        assertEquals("localhost:8089", EnviApi.host);
        assertEquals("WA_Air", EnviApi.dataSource);
        assertEquals("Basic " + Base64.encodeToString("appollution:airquality".getBytes(), Base64.NO_WRAP), EnviApi.authHeader.getValue());
        assertEquals("MM/dd/yyyy HH:mm", prefs.getString("DateTimeFormat", null));
        assertTrue(prefs.getBoolean("DataTimeRepresentation_isTimeEnding", false));
        assertEquals("Español", FragmentSettings.languagesOptionsList.get("es"));
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt("LastVersionCode", 0));

        SharedPreferences login = app.getSharedPreferences("Login", Context.MODE_PRIVATE);
        login.edit().putString("UserName", "max").commit();
        // Storing the previous version code makes the next onCreate a new-version start, after
        // which the login is expected to be gone.
        prefs.edit().putInt("LastVersionCode", BuildConfig.VERSION_CODE - 1).commit();
        app.onCreate();
        assertFalse(login.contains("UserName"));
    }

    @Test
    public void timeZoneGoesAnHourBackWhenDataTimeIsNotTimeEnding() throws Exception {
        prefs.edit().putBoolean("DataTimeRepresentation_isTimeEnding", false).commit();
        app.setDefaultAppTimeZone();
        // Checks the zone set at once, before the server answers.
        assertEquals("GMT-09:00", TimeZone.getDefault().getID());
        // The stored id has no leading zero ("GMT-6:00"), while TimeZone normalises its own id to
        // "GMT-06:00": one hour behind the GMT-05:00 that MainActivityTest gets with time-ending
        // on.
        Await.until(() -> "GMT-6:00".equals(prefs.getString("DefaultTimeZone", null)));
        assertEquals("GMT-06:00", TimeZone.getDefault().getID());

        // A server east of UTC: the zone an hour back keeps its plus sign.
        HttpServer eastServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Port 0 lets the system pick a free port, and this context answers /time with a fixed
        // body.
        eastServer.createContext("/time", exchange -> {
            byte[] body = "2026-12-16T10:00:00+05:30".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        eastServer.start();
        EnviApi.host = "localhost:" + eastServer.getAddress().getPort();
        app.setDefaultAppTimeZone();
        // +05:30 one hour back is +04:30, so the sign stays plus.
        Await.until(() -> "GMT+4:30".equals(prefs.getString("DefaultTimeZone", null)));
        assertEquals("GMT+04:30", TimeZone.getDefault().getID());
        eastServer.stop(0);
    }

    @Test
    public void serverRefusesAWrongPasswordAndTakesTheUserAlone() {
        List<List<Station>> answers = new ArrayList<>();
        // The wrong password is refused, which EnviApi turns into a null list.
        EnviApi.authHeader = new AuthHeader("appollution", "wrong");
        EnvistaDataManager.getInstance().getStations(answers::add);
        Await.until(() -> answers.size() == 1);
        assertNull(answers.get(0));
        // The user alone is accepted, and the server holds five stations.
        EnviApi.authHeader = new AuthHeader("appollution");
        EnvistaDataManager.getInstance().getStations(answers::add);
        Await.until(() -> answers.size() == 2);
        assertEquals(5, answers.get(1).size());
    }

    @Test
    public void trackerIsShared() {
        assertNotNull(app.getDefaultTracker());
        assertSame(app.getDefaultTracker(), app.getDefaultTracker());
    }

    @Test
    public void crashShowsAcraToastAndDialog() throws Exception {
        // ACRA's toast waits on its own looper for the toast's time, which passes as the clock is moved on.
        Thread crash = new Thread(() -> ACRA.getErrorReporter().handleException(new RuntimeException("test crash")));
        // The crash runs on its own thread so that this one can keep moving the clock until ACRA's
        // toast wait ends.
        crash.start();
        Await.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return !crash.isAlive();
        });
        // ACRA then starts its CrashReportDialog and shows the configured toast text.
        assertEquals(CrashReportDialog.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advisoryAlarmPostsTheNotification() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The app's start left this alarm scheduled; sending its PendingIntent delivers the
        // broadcast to ReceiverAdvisoryNotification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // The broadcast is handled on the main looper, hence the wait.
        Await.until(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.advisory_title), shadowOf(posted).getContentTitle());
    }

    @Test
    public void contractUrisCarryIdsAddressesAndLocalDays() {
        assertEquals("content://app.daltara.Washington.data.provider/LogInDetails/7", LogInDetails.buildLogInDetailsUri(7).toString());
        Uri like = LogInDetails.buildUriWithLikeAddress_isEnvista("host:81", true);
        // An address built with the like flag reads back as the marker "LIKE", with
        // COLUMN_IS_ENVISTA as the query parameter "1".
        assertEquals("LIKE", LogInDetails.getAddressFromUri(like));
        assertEquals("1", like.getQueryParameter(LogInDetails.COLUMN_IS_ENVISTA));
        assertEquals("host:81", LogInDetails.getAddressFromUri(LogInDetails.buildUriWithAddress("host:81")));

        // The expected midnights hold only in this default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        long afternoon = 1_700_000_000_000L; // 14 Nov 2023 17:13 in New York
        long midnight = 1_699_938_000_000L;
        // afternoon is 62,000,000 ms (17 h 13 min 20 s) after New York midnight, and both date
        // URIs round back to that midnight; a URI with no start date gives 0.
        assertEquals(midnight, LogInDetails.getDateFromUri(LogInDetails.buildWeatherLocationWithDate("North", afternoon)));
        assertEquals(midnight, LogInDetails.getStartDateFromUri(LogInDetails.buildWeatherLocationWithStartDate("North", afternoon)));
        assertEquals(0, LogInDetails.getStartDateFromUri(LogInDetails.CONTENT_URI));
    }
}
