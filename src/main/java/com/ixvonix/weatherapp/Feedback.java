/*
 * Collects a name, email, phone number and comment, checks that all four are filled and that the
 * email has a plausible shape, then posts them as one JSON object to a URL taken from string
 * resources. The button handler shows a progress dialog that cannot be cancelled and starts
 * submitData. Its onPreExecute builds the JSON on the UI thread, doInBackground sends it, and
 * onPostExecute closes the dialog and either clears the form or reports a failure.
 */
package com.ixvonix.weatherapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.weatherapp.utils.Services;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity{
    TextView tvName,tvemail,tvphone,tvComments;
    Button bSubmit;
    ProgressDialog pDialog;
    String TAG="Feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        init();
    }

    private void init() {
        pDialog = new ProgressDialog(this);
        tvName= (TextView) findViewById(R.id.tvName);
        tvemail= (TextView) findViewById(R.id.tvemail);
        tvphone= (TextView) findViewById(R.id.tvphone);
        tvComments= (TextView) findViewById(R.id.tvComments);
        bSubmit= (Button) findViewById(R.id.bSubmit);

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for null or zero length, so a field holding only
                // spaces still passes.
                if (!TextUtils.isEmpty(tvName.getText()) && !TextUtils.isEmpty(tvemail.getText()) && !TextUtils.isEmpty(tvphone.getText()) && !TextUtils.isEmpty(tvComments.getText())) {
                    if (validMail(tvemail.getText().toString())) {
                        pDialog.setMessage("Please wait...");
                        pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                        // Back presses and outside touches cannot close the dialog, so it stays
                        // until onPostExecute dismisses it, whichever way the send ends.
                        new submitData().execute();
                        hideKeyboard();
                    } else {
                        Toast.makeText(Feedback.this, "Enter a Valid Email Address", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Feedback.this, "Fill all fields..", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    public boolean validMail(String email) {
        // The local part is letters, digits, underscores and hyphens, optionally split by single
        // dots. The domain is letters and digits in dot-separated labels, ending with a label of
        // at least two letters. A "+" in the local part, a hyphen in the domain, or a final label
        // of one letter is rejected.
        String pattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return email.matches(pattern);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to hide the keyboard against.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class submitData extends AsyncTask<String, String, String> {
        /**
         * This object is filled in onPreExecute, which runs on the UI thread, so the text views
         * are read there and not from the background thread.
         */
        JSONObject jsonObj=new JSONObject();
        Services service=new Services();

        @Override
        protected void onPreExecute() {
            try {
                jsonObj.put("email",tvemail.getText().toString());
                jsonObj.put("name",tvName.getText().toString());
                jsonObj.put("mobile",tvphone.getText().toString());
                jsonObj.put("message",tvComments.getText().toString());
                // The manufacturer and model are joined with no separator after the "Android "
                // prefix.
                jsonObj.put("device","Android "+ Build.MANUFACTURER+Build.MODEL);
                Log.d(TAG,"Submit Data :  "+jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... args) {
           try {
               URL url = new URL(getResources().getString(R.string.SUBMITDATA_API_URL));
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestMethod("POST");
               // Only the wait for a connection is limited, to 60000 ms, which is one minute.
               conn.setConnectTimeout(60000);
               conn.setDoOutput(true);
               conn.setDoInput(true);
               // The body is written, flushed and the writer closed before the reply is read
               // through getInputStream.
               OutputStreamWriter w = new OutputStreamWriter(conn.getOutputStream());
               w.write(jsonObj.toString());
               w.flush();
               w.close();
               InputStream istream = conn.getInputStream();
               String result = service.convertStreamToUTF8String(istream);
               conn.disconnect();
               // The reply must parse as JSON. A failure is logged and returns null, so the form is
               // kept and the user is told it was not sent.
               JSONObject object=new JSONObject(result);
               return result;
           } catch (IOException e) {
               e.printStackTrace();
           } catch (JSONException e) {
               e.printStackTrace();
           }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                // The dialog is dismissed on this path too, so it never stays up after a failed
                // send.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Message not sent, try again...", Toast.LENGTH_SHORT).show();
                return;
            }
                // After a success the fields are empty, so another tap hits the "Fill all
                // fields.." check until new text is entered.
                tvComments.setText("");
                tvName.setText("");
                tvphone.setText("");
                tvemail.setText("");
                pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Message Sent, Thanks for the Feedback", Toast.LENGTH_SHORT).show();
            super.onPostExecute(s);
        }
    }
}
