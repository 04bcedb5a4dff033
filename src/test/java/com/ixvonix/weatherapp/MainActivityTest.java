/*
 * Robolectric tests of the city list screen against the stub server. Each test builds MainActivity
 * through start and adds cities through the add dialog. It then compares the rows on screen, and
 * the rows that DatabaseHandler stores, with the temperatures that the stub derives from its data.
 * Fetches end inline unless a test holds them, so results can be reordered or raced against
 * changes of unit.
 */
package com.ixvonix.weatherapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppSteps.useStubService();
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycleViewCities);
        // Fetches started while the activity is being created only show once the main looper is
        // idled.
        AppSteps.idle();
    }

    @Test
    public void launcherOpensWithToolbarAddButtonAndEmptyList() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The same title object, not just equal text, shows that the toolbar is installed as the
        // support action bar.
        assertSame(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        assertEquals("Weather", toolbar.getTitle());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addsCitiesThroughTheDialog() {
        start();
        // The name is typed in lowercase but shown as London, so the row takes the name from the
        // service's reply, not from the input.
        TextView title = AppSteps.addCity(activity, "london").findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Enter City", title.getText().toString());
        AppSteps.addCity(activity, "Tokyo");
        assertEquals(asList("London 9°C", "Tokyo 13°C"), AppSteps.rows(list, R.id.cityName, R.id.tvTemperature));
        List<String> stored = new ArrayList<>();
        for (DBCityObject city : new DatabaseHandler(activity).getAllCities()) {
            stored.add(city.getCityName() + " " + city.getTemperature() + " " + city.getweather());
        }
        // The database keeps the temperature as a bare number and the weather text, without the °C
        // that the row adds.
        assertEquals(asList("London 9 Cloudy", "Tokyo 13 Partly Cloudy"), stored);
    }

    @Test
    public void refusesEmptyUnknownAndListedCities() {
        start();
        AppSteps.addCity(activity, "");
        assertEquals("City name can't be empty...", ShadowToast.getTextOfLatestToast());
        AppSteps.addCity(activity, "Atlantis");
        assertEquals("City not found, try again...", ShadowToast.getTextOfLatestToast());
        AppSteps.addCity(activity, "Cairo");
        // A city already listed, typed in another case, still counts as a duplicate.
        AppSteps.addCity(activity, "CAIRO");
        assertEquals("City already exists...", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Cairo 20°C"), AppSteps.rows(list, R.id.cityName, R.id.tvTemperature));
        // A refused name must add no database row, not only no row on screen.
        assertEquals(1, new DatabaseHandler(activity).getAllCities().size());
    }

    @Test
    public void fetchesSavedCitiesAgainAtStart() {
        // The saved row has 0 as its temperature, yet the screen shows -5 after start, so the
        // fresh fetch replaces the stored value.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addCity(new DBCityObject("Moscow", "0", "Clear", "[]", "31"));
        start();
        assertEquals(asList("Moscow -5°C"), AppSteps.rows(list, R.id.cityName, R.id.tvTemperature));
    }

    @Test
    public void unitItemFlipsTheUnitAndFetchesEveryCityAgain() {
        start();
        AppSteps.addCity(activity, "Sydney");
        AppSteps.addCity(activity, "New York");
        shadowOf(activity).clickMenuItem(R.id.action_unit);
        AppSteps.idle();
        // After the unit item, every listed city is shown again in °F, in the order it was added.
        assertEquals(asList("Sydney 79°F", "New York 41°F"), AppSteps.rows(list, R.id.cityName, R.id.tvTemperature));
        // Back to °C and on to °F while fetches are on their way: only the latest fetches show,
        // and a city added meanwhile is fetched again in the new unit.
        List<Runnable> held = AppSteps.holdFetches();
        // This flip back to °C starts refetches that are only queued, not run.
        shadowOf(activity).clickMenuItem(R.id.action_unit);
        // Cairo is added while the °C fetches wait, so its own fetch joins them in the queue.
        AppSteps.addCity(activity, "Cairo");
        // The queued °C fetches run here, but without idling their results stay posted and are not
        // delivered yet.
        AppSteps.runFetches(held);
        // This flip to °F comes while the °C results still wait on the main looper, so those
        // results are now stale.
        shadowOf(activity).clickMenuItem(R.id.action_unit);
        AppSteps.runFetches(held);
        // This delivers the stale °C results and the fresh °F ones together; the final assertion
        // requires the stale ones to be ignored.
        AppSteps.idle();
        // A second round is needed because fetches queued during the first delivery only start
        // now.
        AppSteps.runFetches(held);
        AppSteps.idle();
        assertEquals(asList("Sydney 79°F", "New York 41°F", "Cairo 68°F"), AppSteps.rows(list, R.id.cityName, R.id.tvTemperature));
        // Having no toast at all means no stale or failed fetch was reported to the user along the
        // way.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStorePageOrTheWebPage() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_rateus);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixvonix.weatherapp", store.getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvonix.weatherapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, the market intent no longer resolves because nothing is
        // registered for it, so the second tap must fall back to the web page that the browser
        // entry above resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rateus);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
