/*
 * Fetches the exam result list with an HTTP GET on a background thread, behind a loading dialog
 * that cannot be cancelled. It parses the JSON array into TestModel objects and binds them to the
 * host's list through AssesmentEvaluationListAdapter. The token passed to execute() is appended to
 * the endpoint. GetTestList returns null on a status other than OK, on a body that is literally
 * null, or on an exception before parsing starts, and onPostExecute shows that null as a
 * request-failed toast.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AssesmentEvaluationListAdapter;
import com.garvotec.edumobil.model.TestModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the exam results for the token passed to execute() and binds them to
 * listViewAssesmentEvaluation of the host activity.
 */
public class AssesmentEvaluationRetrievalTask extends AsyncTask<String, Void, ArrayList<TestModel>> {

    /**
     * The token is appended directly, so execute() must be given it as its first argument.
     */
    private final String m_ApiUrl = Constants.API_URL + "/AssesmentEvaluation?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public AssesmentEvaluationRetrievalTask(FragmentActivity parentActivity) {
        this.mFragmentActivity = parentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<TestModel> doInBackground(String... params) {
        // params[0] is the token from execute(); for example, token abc requests
        // .../AssesmentEvaluation?tokenid=abc.
        return GetTestList(m_ApiUrl + params[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<TestModel> tests) {
        // The list is looked up before the try; if the host has no such view, a non-null result is
        // dropped after the dialog closes.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewAssesmentEvaluation);
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // Null means the request gave no list. An empty JSON array gives an empty list, which
            // binds an empty adapter and shows no toast.
            if (tests == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (listView != null) {
                // The adapter takes an array, so the list is copied into one sized to match.
                TestModel[] testItems = tests.toArray(new TestModel[tests.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new AssesmentEvaluationListAdapter(context, R.layout.row_assesmentevaluation_list, testItems));
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null unless the status is OK and the body is not the text null. Otherwise it returns
     * the parsed list, which can be partial (see below).
     */
    private ArrayList<TestModel> GetTestList(String url) {
        ArrayList<TestModel> testList = null;
        try {
            StringBuilder resultBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            // Any status other than Constants.HTTP_OK leaves the result null without reading the
            // body.
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                // Without a charset argument, InputStreamReader decodes with the platform default.
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops line breaks, so the lines are joined with no separator; JSON only
                // uses them as whitespace, so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    resultBuilder.append(line);
                }

                String jsonStringResult = resultBuilder.toString();
                // The equalsIgnoreCase check means a body of null in any letter case gives a null
                // result.
                if (!jsonStringResult.equalsIgnoreCase("null")) {
                    // The list is created before parsing, so if a field is missing or has the
                    // wrong type, the loop stops and the items already added are returned rather
                    // than null.
                    testList = new ArrayList<TestModel>();
                    JSONArray jsonTests = new JSONArray(jsonStringResult);
                    for (int i = 0; i < jsonTests.length(); i++) {
                        JSONObject jsonTest = jsonTests.getJSONObject(i);
                        TestModel test = new TestModel();
                        test.SinavSonucID = jsonTest.getString("SinavSonucID");
                        test.SinavAdi = jsonTest.getString("SinavAdi");
                        test.SinavYapilmaTarihi = jsonTest.getString("SinavYapilmaTarihi");
                        test.ToplamDogru = jsonTest.getInt("ToplamDogru");
                        test.ToplamYanlis = jsonTest.getInt("ToplamYanlis");
                        test.ToplamBos = jsonTest.getInt("ToplamBos");
                        // ToplamNet is narrowed from double to float, for example 37.75 stays
                        // 37.75.
                        test.ToplamNet = (float) jsonTest.getDouble("ToplamNet");
                        testList.add(test);
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is only printed; the method then returns whatever testList holds at
            // that point.
            ex.printStackTrace();
        }
        return testList;
    }
}
