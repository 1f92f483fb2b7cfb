/*
 * Drives MainActivity against the data server. Each test starts a fresh screen in UTC and waits
 * until the grid shows stations. The tests then check the server's time zone, the English and
 * Spanish about dialog across a recreate, the grid and the default station, the search filter and
 * the pollutant popup.
 */
package daltara.max.appollution;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import daltara.max.appollution.modules.listStations.AdapterSearchList;
import daltara.max.appollution.modules.pollutantInfo.PollutantInfoFragment;

/** The launcher screen, fed by the data server's stand-in (stubs/DataServer.java). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GridView grid;
    private ListView list;

    @Before
    public void startScreen() {
        // A fixed UTC start means the later GMT-05:00 can only come from the server's time.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.gvStations);
        list = activity.findViewById(R.id.lvSearch);
        // The adapter is set only after the stations arrive, and children appear only after
        // layout.
        Await.until(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultTimeZoneComesFromTheServer() {
        // With time-ending on, as the app starts, the zone is the server's own offset, unlike the
        // hour back in AppTest.
        Await.until(() -> TimeZone.getDefault().getID().equals("GMT-05:00"));
        assertEquals("GMT-05:00", activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getString("DefaultTimeZone", null));
    }

    @Test
    public void aboutDialogInEnglishAndSpanish() {
        activity.findViewById(R.id.btAbout).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        Spanned body = (Spanned) ((TextView) about.getDialog().findViewById(R.id.dialog_output_fragment_body_input)).getText();
        // The first bold span ends at 40: the 39 characters of the English title plus its newline.
        assertTrue(body.toString().startsWith("Washington Air Quality: about this app.\nThis app"));
        StyleSpan[] bold = body.getSpans(0, body.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        assertEquals(40, body.getSpanEnd(bold[0]));
        assertEquals(Typeface.BOLD, bold[1].getStyle());
        about.getDialog().findViewById(R.id.dialog_output_fragment_close_action).performClick();
        assertFalse(about.getDialog().isShowing());

        // Lang "es" switches the message; the old fragment is removed so that the tag finds the
        // new dialog.
        activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit().putString("Lang", "es").commit();
        activity.getSupportFragmentManager().beginTransaction().remove(about).commitNow();
        activity.findViewById(R.id.btAbout).performClick();
        shadowOf(getMainLooper()).idle();
        about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        body = (Spanned) ((TextView) about.getDialog().findViewById(R.id.dialog_output_fragment_body_input)).getText();
        assertTrue(body.toString().startsWith("Calidad del Aire de Washington: acerca de la app.\nEsta app"));
        // The Spanish title is 49 characters, so with its newline the first bold span ends at 50.
        assertEquals(50, body.getSpanEnd(body.getSpans(0, body.length(), StyleSpan.class)[0]));

        // Turning the device recreates the screen, and the open dialog comes back with its message.
        controller.recreate();
        // recreate builds a new activity, so the fragment is looked up through controller.get().
        shadowOf(getMainLooper()).idle();
        about = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("about");
        body = (Spanned) ((TextView) about.getDialog().findViewById(R.id.dialog_output_fragment_body_input)).getText();
        assertTrue(body.toString().startsWith("Calidad del Aire de Washington: acerca de la app.\nEsta app"));
    }

    @Test
    public void gridShowsStationsAndStoresTheDefaultStation() {
        View first = grid.getChildAt(0);
        // Station id 1 with index 57 comes first; item 3 has no index and shows "---".
        assertEquals("1", text(first, R.id.tvGrStatId));
        assertEquals("Seattle Beacon Hill", text(first, R.id.tvGrStName));
        assertEquals("57", text(first, R.id.tvGrInd));
        assertEquals("---", text(grid.getAdapter().getView(3, null, grid), R.id.tvGrInd));
        // DefaultStation is unset, so position 0, the first station, is named.
        assertEquals("Default station: Seattle Beacon Hill", text(activity.getWindow().getDecorView(), R.id.tvDefaultStation));

        // The favourite of item 2 stores position 2, and the label follows at once through
        // OnDefaultStationChanged.
        grid.getChildAt(2).findViewById(R.id.tvGrDefaultStatFav).performClick();
        assertEquals(2, activity.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("DefaultStation", 0));
        assertEquals("Default station: Spokane Augusta Ave", text(activity.getWindow().getDecorView(), R.id.tvDefaultStation));
    }

    @Test
    public void searchListFiltersByNameAndShowsIndexValues() {
        AdapterSearchList adapter = (AdapterSearchList) list.getAdapter();
        // All five stations show before filtering; item 3, the one without an index, shows "---"
        // and hides it.
        assertEquals(5, adapter.getCount());
        View yakima = adapter.getView(3, null, list);
        assertEquals("---", text(yakima, R.id.tvSearchIndNum));
        assertEquals(View.INVISIBLE, yakima.findViewById(R.id.tvSearchIndNum).getVisibility());

        ((EditText) activity.findViewById(R.id.etSearch)).setText("TACOMA");
        // "TACOMA" matching "Tacoma Alexander Ave" shows that the filter ignores case; the result
        // is published later, hence the wait.
        Await.until(() -> adapter.getCount() == 1);
        assertEquals("Tacoma Alexander Ave", adapter.getItem(0).getName());
        // The row that showed a station without an index is bound again to one that has it.
        View tacoma = adapter.getView(0, yakima, list);
        // Reusing that row checks that the adapter makes the number visible again along with its
        // text.
        assertEquals("112", text(tacoma, R.id.tvSearchIndNum));
        assertEquals(View.VISIBLE, tacoma.findViewById(R.id.tvSearchIndNum).getVisibility());
    }

    @Test
    public void stationOpensOnePopupOfItsWorstPollutant() {
        // Two clicks before the looper runs must still end in one popup fragment.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PollutantInfoFragment.getTAG());
        View dialog = popup.getDialog().getWindow().getDecorView();
        // The first station's worst pollutant is PM2.5, and its popup has no pollutant image.
        assertEquals("PM2.5 - Fine particles", text(dialog, R.id.tvTitle));
        assertEquals(activity.getString(R.string.whatIs_9), text(dialog, R.id.tvDWhatIs_ask));
        assertEquals(View.GONE, dialog.findViewById(R.id.imgPollutant).getVisibility());

        // Another station's popup, asked for while this one is open, takes its place.
        grid.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        // The first dialog must be gone, and only one fragment remains.
        assertFalse(popup.getDialog() != null && popup.getDialog().isShowing());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PollutantInfoFragment.getTAG());
        dialog = popup.getDialog().getWindow().getDecorView();
        // Station 2's popup has the general air quality title and shows the image.
        assertEquals(activity.getString(R.string.Air_Quality_title), text(dialog, R.id.tvTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgPollutant).getVisibility());
        // The close button dismisses the popup.
        dialog.findViewById(R.id.imgBtnClose).performClick();
        assertFalse(popup.getDialog().isShowing());
    }
}
