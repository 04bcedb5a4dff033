/*
 * Robolectric tests of the per-city pager that a row tap on MainActivity opens, and of
 * ForecastAdapter's day names. Tests add or store cities, open a row through openRow and read the
 * page fragment at a position through page. They check current weather, background, forecast rows,
 * tab switching, and that the page follows the unit chosen on the main screen.
 */
package com.ixvonix.weatherapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleCityViewActivityTest {

    @Before
    public void setUp() throws Exception {
        AppSteps.useStubService();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void tappingARowOpensThatCitysPageWithItsForecast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSteps.addCity(main, "London");
        AppSteps.addCity(main, "Tokyo");
        SingleCityViewActivity pages = openRow(main, 1);
        ViewPager pager = pages.findViewById(R.id.viewpager);
        // The pager opens on the tapped row's position: 1 for Tokyo, the second city added.
        assertEquals(1, pager.getCurrentItem());
        View tokyo = page(pages, 1);
        assertEquals(asList("Tokyo", "13°C", "Partly Cloudy", "\uf002"), AppSteps.texts(tokyo, R.id.tvCityName, R.id.tvTemperature, R.id.tvWeather, R.id.tvFrame));
        // Robolectric records which resource a drawable was created from, which lets the
        // background be matched to back_cloudy by id.
        assertEquals(R.drawable.back_cloudy, shadowOf(tokyo.findViewById(R.id.llBackground).getBackground()).getCreatedFromResId());
        RecyclerView forecast = tokyo.findViewById(R.id.recycleViewForecast);
        List<String> rows = AppSteps.rows(forecast, R.id.tvDay, R.id.tvHigh, R.id.tvLow, R.id.ivWeather);
        String[] days = new String[5];
        for (int i = 0; i < 5; i++) {
            // The stub names forecast days from today's date, so the expected full names are built
            // from today in the same way.
            days[i] = LocalDate.now().getDayOfWeek().plus(i).getDisplayName(TextStyle.FULL, Locale.US);
        }
        // ivWeather is read as text, so the weather icon is a font glyph and its character is what
        // is compared.
        assertEquals(asList(days[0] + " 14 8 \uf002", days[1] + " 16 9 \uf00d", days[2] + " 14 8 \uf01a",
                days[3] + " 13 7 \uf013", days[4] + " 15 7 \uf00c"), rows);
        List<Integer> tapped = new ArrayList<>();
        ((ForecastAdapter) forecast.getAdapter()).setOnItemClickListener((position, row) -> tapped.add(position));
        forecast.getChildAt(2).performClick();
        assertEquals(asList(2), tapped);
        ((SmartTabLayout) pages.findViewById(R.id.viewpagertab)).getTabAt(0).performClick();
        // Idling lets the tab's page switch and the London page settle before they are read.
        AppSteps.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("London", AppSteps.texts(page(pages, 0), R.id.tvCityName).get(0));
        shadowOf(pages).clickMenuItem(R.id.action_back);
        // The back menu item ends the page activity rather than starting another screen.
        assertTrue(pages.isFinishing());

        // The unit is flipped on the main screen, and a page opened afterwards must show Tokyo as
        // 55°F; the stub turns 55 into 13°C because (55-32)*5/9 is about 12.8.
        shadowOf(main).clickMenuItem(R.id.action_unit);
        AppSteps.idle();
        assertEquals("55°F", AppSteps.texts(page(openRow(main, 1), 1), R.id.tvTemperature).get(0));
    }

    @Test
    public void aRowOpensItsOwnCityWhenTheFetchesEndInAnotherOrder() {
        DatabaseHandler stored = new DatabaseHandler(RuntimeEnvironment.getApplication());
        stored.addCity(new DBCityObject("London", "9", "Cloudy", "[]", "26"));
        stored.addCity(new DBCityObject("Tokyo", "13", "Partly Cloudy", "[]", "30"));
        // Holding fetches before the activity is built queues the fetch for each stored city
        // instead of running it.
        List<Runnable> held = AppSteps.holdFetches();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reversing the queue makes the fetches end in the opposite order to the stored rows.
        Collections.reverse(held);
        AppSteps.runFetches(held);
        AppSteps.idle();
        SingleCityViewActivity pages = openRow(main, 0);
        int shown = ((ViewPager) pages.findViewById(R.id.viewpager)).getCurrentItem();
        // Row 0 shows Tokyo after the reversed results, and the page opened from that row must
        // show the same city, not the first one stored.
        assertEquals(asList("Tokyo", "Tokyo"), asList(AppSteps.texts(main.findViewById(R.id.recycleViewCities), R.id.cityName).get(0),
                AppSteps.texts(page(pages, shown), R.id.tvCityName).get(0)));
    }

    @Test
    public void weekNameSpellsOutEachAbbreviationAndKeepsOthers() {
        ForecastAdapter adapter = new ForecastAdapter(new ArrayList<ForecastObject>(), RuntimeEnvironment.getApplication(), 0);
        List<String> names = new ArrayList<>();
        for (String day : asList("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "sun", "Holiday")) {
            // Lowercase "sun" and unknown text come back unchanged, so the mapping is
            // case-sensitive and passes anything else through as it is.
            names.add(adapter.weekName(day));
        }
        assertEquals(asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "sun", "Holiday"), names);
    }

    /** Taps the row at position and opens the activity that the tap starts. */
    static SingleCityViewActivity openRow(MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.recycleViewCities)).getChildAt(position).performClick();
        // The tap only records an intent; building the activity from it is what actually opens the
        // page.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SingleCityViewActivity pages = Robolectric.buildActivity(SingleCityViewActivity.class, intent).setup().get();
        AppSteps.idle();
        return pages;
    }

    static View page(SingleCityViewActivity pages, int position) {
        // FragmentPagerAdapter tags each page fragment with the pager id and position in this
        // form, so a page is found only once the pager has created it.
        return pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }
}
