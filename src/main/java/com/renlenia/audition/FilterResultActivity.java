/*
 * Shows auditions narrowed by the age, gender and city passed in the launching Intent's extras.
 * initUIControls reads the three filter values and sets up the toolbar, progress dialog and list
 * clicks. It then calls getAuditions, which fetches the session user's auditions on a worker
 * thread and parses the JSON reply with Gson. The worker never touches views: it stores the reply
 * in objAudition or an error text in msg and posts message 1 or 0 to mainHandler. On the main
 * thread, mainHandler either fills the list through the filter or shows an alert, and tapping a
 * row hands that audition to DetailsActivity through the Singleton.
 */
package com.renlenia.audition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.adapter.AuditionsListInnreFilterAdapter;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FilterResultActivity extends AppCompatActivity {

    private String TAG = "FilterResultActivity";
    /**
     * Full server reply, assigned by the worker thread before it posts message 1, so the handler
     * reads it only after that message arrives.
     */
    AuditionParse objAudition;
    Context context;
    Toolbar toolbar;
    ListView list_auditions_filter;
    TextView txtnodata;
    ProgressDialog pd;
    AuditionsListInnreFilterAdapter innreAdp;
    UserMaster objuser;
    SessionManager session;
    Typeface typeface;
    TextView tvTitleToolbar;
    /**
     * Holds only the audition list shown after filtering; the adapter and the row clicks both use
     * its list, so ListView positions index into it.
     */
    AuditionParse disAudition = new AuditionParse();
    /**
     * Alert text written by the worker thread, from the server status or Global.REQUEST_FAILED,
     * and read on the main thread when message 0 is handled.
     */
    String msg = "";
    /**
     * Filter values; an empty string means that criterion is not applied.
     */
    String city = "";
    String gender = "";
    String age = "";
    Bundle filterBundle = new Bundle();

    EmptyAlertDialog alert = new EmptyAlertDialog();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        initUIControls();
    }

    public void initUIControls() {
        context = this;
        typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
        session = new SessionManager(context);
        objuser = session.getUserDetails();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        pd = new ProgressDialog(context);
        pd.setMessage("Loading..");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        // Created before any fetch so the click listener can check its size even before results
        // arrive.
        disAudition.list = new ArrayList<>();
        // Expects string extras named age, gender and city; they are later compared with
        // equalsIgnoreCase, so each must be non-null.
        filterBundle = getIntent().getExtras();
        age = filterBundle.getString("age");
        gender = filterBundle.getString("gender");
        city = filterBundle.getString("city");

        tvTitleToolbar = (TextView) findViewById(R.id.tvTitleToolbar);
        txtnodata = (TextView) findViewById(R.id.txtnodata);
        list_auditions_filter = (ListView) findViewById(R.id.list_auditions_filter);

        tvTitleToolbar.setTypeface(typeface);

        list_auditions_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty filtered list has no row to open, so the last alert text is shown
                // instead.
                if (disAudition.list.size() > 0) {
                    // DetailsActivity takes the selected audition from the Singleton rather than
                    // from Intent extras.
                    Singleton.GetInstance().setAuditionMaster(disAudition.list.get(position));
                    startActivity(new Intent(context, DetailsActivity.class));

                } else {
                    alert.showAlertDialog(context, "Alert..!", msg);
                }
            }
        });
        // Called last so the dialog, views and listener exist before any reply can be handled.
        getAuditions();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Built while the activity is constructed on the main thread, so its messages run there, where
     * views may be changed; what 0 means failure and 1 means objAudition is ready.
     */
    private Handler mainHandler = new Handler() {


        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 0:

                    DisplayToast();
                    break;

                case 1:

                    pd.dismiss();



                    // Only a non-empty reply goes through the filter; an empty one gets its own
                    // adapter with the no-data text visible.
                    if (objAudition.list.size() > 0) {

                        // Keep only the auditions matching every non-empty filter value
                        disAudition.list.clear();
                        // One branch per combination of empty and non-empty filters, and a kept
                        // audition must match every non-empty value ignoring case, with city
                        // compared to venue. For example, age "25", gender "" and city "X" take
                        // the age-and-city branch and keep only items whose age is "25" and whose
                        // venue is "x" or "X". When all three are empty, the final branch copies
                        // every item.
                        if (!age.equalsIgnoreCase("") &&
                                !gender.equalsIgnoreCase("") && !city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if (objAudition.list.get(i).age.equalsIgnoreCase(age) &&
                                        objAudition.list.get(i).gender.equalsIgnoreCase(gender) &&
                                        objAudition.list.get(i).venue.equalsIgnoreCase(city))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        }else if (!age.equalsIgnoreCase("") &&
                                !gender.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if (objAudition.list.get(i).age.equalsIgnoreCase(age) &&
                                        objAudition.list.get(i).gender.equalsIgnoreCase(gender))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        } else if(!age.equalsIgnoreCase("") &&
                                gender.equalsIgnoreCase("") && !city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if (objAudition.list.get(i).age.equalsIgnoreCase(age) &&
                                        objAudition.list.get(i).venue.equalsIgnoreCase(city))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        } else if(age.equalsIgnoreCase("") &&
                                !gender.equalsIgnoreCase("") && !city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if (objAudition.list.get(i).gender.equalsIgnoreCase(gender) &&
                                        objAudition.list.get(i).venue.equalsIgnoreCase
                                                (city))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        } else if(!age.equalsIgnoreCase("") &&
                                gender.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if(objAudition.list.get(i).age.equalsIgnoreCase(age))
                                disAudition.list.add(objAudition.list.get(i));
                            }
                        } else if(age.equalsIgnoreCase("") &&
                                !gender.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if(objAudition.list.get(i).gender.equalsIgnoreCase(gender))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        }else if(age.equalsIgnoreCase("")&&
                                gender.equalsIgnoreCase("") && !city.equalsIgnoreCase("")) {
                            for (int i = 0; i < objAudition.list.size(); i++) {

                                if(objAudition.list.get(i).venue.equalsIgnoreCase(city))
                                    disAudition.list.add(objAudition.list.get(i));
                            }
                        }else{
                            for (int i = 0; i < objAudition.list.size(); i++) {


                                    disAudition.list.add(objAudition.list.get(i));
                            }

                        }
                        // A fresh adapter over the filtered list is built on each reply; txtnodata
                        // is hidden here even when nothing passed the filter, and it is also
                        // handed to the adapter.
                        innreAdp = new AuditionsListInnreFilterAdapter(context, disAudition.list, txtnodata);
                        list_auditions_filter.setAdapter(innreAdp);
                        txtnodata.setVisibility(View.GONE);

                    } else {

                        innreAdp = new AuditionsListInnreFilterAdapter(context, objAudition.list, txtnodata);
                        list_auditions_filter.setAdapter(innreAdp);
                        txtnodata.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }

        // Dismisses the progress dialog first so it does not stay over the alert; msg here is the
        // activity's field, set before message 0 was posted.
        public void DisplayToast() {
            pd.dismiss();
            alert.showAlertDialog(context, "Alert..!", msg);
        }
    };


    /**
     * Shows the non-cancelable dialog, then sends a GET with api=allAudition and the user's id.
     * success 1 stores the reply and posts 1, and any other value takes the first list entry's
     * status as msg and posts 0. Any exception, including an empty list at that point, sets msg to
     * Global.REQUEST_FAILED and posts 0, so the dialog is dismissed in every case.
     */
    public void getAuditions() {
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("api", "allAudition"));
                    params.add(new BasicNameValuePair("uid", objuser.user_id));
                    GSONParser parser = new GSONParser();
                    InputStream is = parser.makeHttpRequest("http://api.example/audition/api.php", "GET", params);
                    Gson gson = new Gson();
                    Reader reader = new InputStreamReader(is);
                    AuditionParse obj = gson.fromJson(reader, AuditionParse.class);
                    reader.close();
                    if (obj.success == 1) {

                        // Assigned before sending so the handler sees this reply when it handles
                        // message 1.
                        objAudition = obj;


                        mainHandler.sendMessage(mainHandler.obtainMessage(1));


                    } else {
                        msg = obj.list.get(0).status;
                        mainHandler.sendMessage(mainHandler.obtainMessage(0));


                    }
                } catch (Exception e) {
                    Log.i(TAG + " exceuting login service", e.getMessage() + " ");
                    e.printStackTrace();
                    msg = Global.REQUEST_FAILED;
                    mainHandler.sendMessage(mainHandler.obtainMessage(0));

                }

            }
        }).start();

    }
}
