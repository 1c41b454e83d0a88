/*
 * Searches auditions as the user types: each change to the text field starts a request on a new
 * worker thread, and replies come back to mainHandler on the main thread. Every request is
 * numbered from the counter searches and carries that number in the message's arg1, so the handler
 * drops any reply that is not for the newest request. A successful reply becomes objAudition and
 * fills the list, while a failure shows an alert with msg. Tapping a row passes that audition to
 * DetailsActivity through the Singleton.
 */
package com.renlenia.audition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.adapter.AuditionsListInnreFilterAdapter;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.AuditionParse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends AppCompatActivity {


    private String TAG = "SearchActivity";
    /**
     * Last accepted reply, assigned only on the main thread from message 1 and read by the row
     * click listener.
     */
    AuditionParse objAudition;
    Context context;
    Toolbar toolbar;
    ListView list_auditions_filter;
    TextView txtnodata;
    ProgressDialog pd;
    AuditionsListInnreFilterAdapter innreAdp;
    String msg = "";
    EditText edit_audition_filter;
    EmptyAlertDialog alert = new EmptyAlertDialog();
    /**
     * Number of the newest search; it is incremented and compared only on the main thread, since
     * onTextChanged and handleMessage both run there.
     */
    int searches = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUIControls();
    }

    public void initUIControls() {
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        pd = new ProgressDialog(context);
        pd.setMessage("Loading..");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        txtnodata = (TextView) findViewById(R.id.txtnodata);
        edit_audition_filter = (EditText) findViewById(R.id.edit_audition_filter);
        list_auditions_filter = (ListView) findViewById(R.id.list_auditions_filter);


        edit_audition_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads the whole field rather than the changed span, so each keystroke searches
                // the full current text, including the empty string after clearing it.
                String text = edit_audition_filter.getText().toString();
                getAuditionsList(text);


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list_auditions_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index objAudition.list because that same list backs the adapter.
                if (objAudition.list.size() > 0) {
                    Singleton.GetInstance().setAuditionMaster(objAudition.list.get(position));
                    startActivity(new Intent(context, DetailsActivity.class));

                } else {
                    alert.showAlertDialog(context, "Alert..!", msg);
                }
            }
        });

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


    private Handler mainHandler = new Handler() {


        // Inside this method msg is the Message; the String field of the same name is reached from
        // DisplayToast.
        public void handleMessage(Message msg) {

            // only the reply to the latest search is shown
            if (msg.arg1 != searches) {
                return;
            }
            switch (msg.what) {
                case 0:

                    DisplayToast();
                    break;

                case 1:

                    pd.dismiss();
                    // The reply travels in msg.obj rather than a shared field, so a discarded
                    // stale reply never replaces objAudition.
                    objAudition = (AuditionParse) msg.obj;

                    if (objAudition.list.size() > 0) {
                        innreAdp = new AuditionsListInnreFilterAdapter(context, objAudition.list, txtnodata);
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

        // Reads the activity's msg field, which the worker set before posting message 0.
        public void DisplayToast() {
            pd.dismiss();
            alert.showAlertDialog(context, "Alert..!", msg);
        }
    };
    /**
     * Takes the next number before starting the thread, so numbering follows the order of calls,
     * not the order replies arrive. A GET with api=search and the text follows: success 1 posts
     * the parsed reply as message 1, other values post 0 with the first entry's status in msg, and
     * any exception posts 0 with Global.REQUEST_FAILED.
     */
    public void getAuditionsList(final String searchValue) {
        final int search = ++searches;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("api", "search"));
                    params.add(new BasicNameValuePair("text", searchValue));
                    GSONParser parser = new GSONParser();
                    InputStream is = parser.makeHttpRequest("http://api.example/audition/api.php", "GET", params);
                    Gson gson = new Gson();
                    Reader reader = new InputStreamReader(is);
                    AuditionParse obj = gson.fromJson(reader, AuditionParse.class);
                    reader.close();
                    if (obj.success == 1) {
                        mainHandler.sendMessage(mainHandler.obtainMessage(1, search, 0, obj));


                    } else {
                        msg = obj.list.get(0).status;
                        mainHandler.sendMessage(mainHandler.obtainMessage(0, search, 0));

                    }
                } catch (Exception e) {
                    Log.i(TAG + " exceuting login service", e.getMessage() + " ");
                    e.printStackTrace();
                    msg = Global.REQUEST_FAILED;
                    mainHandler.sendMessage(mainHandler.obtainMessage(0, search, 0));

                }

            }
        }).start();

    }
}
