/*
 * Robolectric tests of the feedback form, opened from MainActivity's menu as a user would open it.
 * Each test fills the four fields and taps Submit through submit, then checks the toast, what is
 * left in the fields, and the lines that the stub server appended to its message log.
 */
package com.ixvonix.weatherapp;

import android.os.Build;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import stubs.WeatherServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    Feedback form;

    @Before
    public void setUp() throws Exception {
        // The stub has to be up, and AsyncTasks set to run inline, before the form exists, so that
        // each submit has ended before the assertions run.
        AppSteps.useStubService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        // The form is built from the intent that the menu tap started, so it starts exactly as
        // that tap launched it.
        form = Robolectric.buildActivity(Feedback.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    void submit(String name, String email, String phone, String comments) {
        ((TextView) form.findViewById(R.id.tvName)).setText(name);
        ((TextView) form.findViewById(R.id.tvemail)).setText(email);
        ((TextView) form.findViewById(R.id.tvphone)).setText(phone);
        ((TextView) form.findViewById(R.id.tvComments)).setText(comments);
        form.findViewById(R.id.bSubmit).performClick();
        // Idling delivers the result of the post and its toast on the main thread before the
        // caller checks them.
        AppSteps.idle();
    }

    static List<String> received() throws IOException {
        // A log that does not exist yet means nothing has been received, and it counts as an empty
        // list rather than an error.
        return Files.exists(WeatherServer.MESSAGES) ? Files.readAllLines(WeatherServer.MESSAGES) : asList();
    }

    @Test
    public void submitPostsTheFormClearsItAndThanks() throws Exception {
        // The log can already hold lines from earlier runs, so the count is taken first and the
        // new message is expected at index before.
        int before = received().size();
        submit("Ann Lee", "ann.lee@example.com", "5550100", "Nice app");
        List<String> received = received();
        assertEquals(before + 1, received.size());
        JSONObject message = new JSONObject(received.get(before));
        // The device value is expected as "Android " followed by manufacturer and model joined
        // with no space between them.
        assertEquals(asList("Ann Lee", "ann.lee@example.com", "5550100", "Nice app", "Android " + Build.MANUFACTURER + Build.MODEL),
                asList(message.getString("name"), message.getString("email"), message.getString("mobile"),
                        message.getString("message"), message.getString("device")));
        assertEquals(asList("", "", "", ""), AppSteps.texts(form.getWindow().getDecorView(), R.id.tvName, R.id.tvemail, R.id.tvphone, R.id.tvComments));
        assertEquals("Message Sent, Thanks for the Feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheFormAndSaysSoWhenTheMessageIsNotSent() throws Exception {
        // Stopping the shared static server makes the post fail to connect; the finally starts it
        // again so later tests in the same run still find it up.
        WeatherServer.server.stop(0);
        try {
            submit("Ann Lee", "ann.lee@example.com", "5550100", "Nice app");
        } finally {
            AppSteps.useStubService();
        }
        assertEquals(asList("Ann Lee", "ann.lee@example.com", "5550100", "Nice app"), AppSteps.texts(form.getWindow().getDecorView(), R.id.tvName, R.id.tvemail, R.id.tvphone, R.id.tvComments));
        assertEquals("Message not sent, try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyFieldAndAnEmailThatThePatternRefuses() throws Exception {
        int before = received().size();
        submit("Ann Lee", "ann.lee@example.com", "", "Nice app");
        assertEquals("Fill all fields..", ShadowToast.getTextOfLatestToast());
        submit("Ann Lee", "ann.lee@example", "5550100", "Nice app");
        assertEquals("Enter a Valid Email Address", ShadowToast.getTextOfLatestToast());
        // Neither refused submit may reach the server, so the log length must be unchanged.
        assertEquals(before, received().size());
    }
}
