/*
 * Shared test steps decide when AsyncTask background work runs and when the main looper hands its
 * results back. holdFetches queues that work so a test can run it later, in an order it chooses,
 * with runFetches. The results only reach the views once idle drains the main looper. addCity,
 * rows and texts then act on and read the screen the way a user would.
 */
package com.ixvonix.weatherapp;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import stubs.WeatherServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does, against the stub server in stubs/. */
final class AppSteps {

    /**
     * Starts the stub server, where none serves its port yet, and runs each AsyncTask's background
     * work at once on the calling thread, so that every fetch has ended when the next step runs.
     */
    static void useStubService() throws IOException {
        try {
            WeatherServer.main(new String[0]);
        } catch (BindException alreadyServed) {
            // a stub started earlier in this run answers
        }
        // This also replaces any executor set earlier by holdFetches, so calling it again returns
        // a test to fetches that end inside the step that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** From now on each AsyncTask's background work waits in the list that this returns. */
    static List<Runnable> holdFetches() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the background work held so far, in the list's order; the results wait for idle(). */
    static void runFetches(List<Runnable> held) {
        // The list is copied and cleared before anything runs, so work queued while these
        // runnables run waits for the next call instead of changing the list being looped over.
        List<Runnable> now = new ArrayList<>(held);
        held.clear();
        now.forEach(Runnable::run);
    }

    static void idle() {
        // Runs every task posted so far to the main looper, which is where AsyncTask results,
        // click handling and list updates are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add button, types the name into "Enter City" and taps Add. */
    static AlertDialog addCity(MainActivity activity, String name) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCityInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after Add lets the dialog's click handling, and any fetch result already posted,
        // reach the list before the caller reads it.
        idle();
        return dialog;
    }

    /** Each row on screen as the texts of the views that ids name, separated by spaces. */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Only rows that the RecyclerView has laid out as children are read, so rows off screen do
        // not appear in the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i), ids)));
        }
        return rows;
    }

    /** The text of each view that ids name, in that order. */
    static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
