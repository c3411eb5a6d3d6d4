/*
 * Downloads the user's evaluations in the background and shows them in listViewEvaluation.
 * onPreExecute shows a modal loading dialog. doInBackground builds the request URL from the token
 * and calls GetEvaluationList, which performs an HTTP GET and parses a JSON array into Evaluation
 * objects. onPostExecute dismisses the dialog and then either toasts a failure or binds an
 * EvaluationListAdapter to the list. The list view is not held by the task. It is looked up
 * through the activity, so it must be in that activity's view hierarchy.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.EvaluationListAdapter;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationRetrievalTask extends AsyncTask<String, Void, ArrayList<Evaluation>> {
    /**
     * The token is appended directly to this prefix with no URL encoding.
     */
    private final String m_ApiUrl = Constants.API_URL + "/studentevaluation?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    /**
     * The activity supplies the dialog context, string resources and the list view lookup.
     */
    public EvaluationRetrievalTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);

        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        // The dialog cannot be cancelled, so it stays up until onPostExecute.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);

        //noinspection AndroidLintShowDialog
        m_AlertView.show();
    }

    @Override
    protected ArrayList<Evaluation> doInBackground(String... params) {
        // The task must be executed with the token as the first argument.
        String TokenID = params[0];

        // For the token "abc", this gives API_URL + "/studentevaluation?tokenid=abc".
        String url = m_ApiUrl + TokenID;

        return GetEvaluationList(url);
    }

    @Override
    protected void onPostExecute(ArrayList<Evaluation> evaluationList) {
        // This lookup runs outside the try block. If the list view is missing, it returns null and
        // the list is simply not bound.
        ListView evaluationListView = (ListView)mFragmentActivity.findViewById(R.id.listViewEvaluation);

        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // evaluationList is null after a request or parse error, a non-OK status or a null body.
            if (evaluationList == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (evaluationListView != null) {
                // An empty list gives an empty adapter and does not trigger the failure toast.
                Evaluation[] evaluationArray = evaluationList.toArray(new Evaluation[evaluationList.size()]);

                Context context = mFragmentActivity.getApplicationContext();
                // The adapter is given the application context rather than the activity.
                ListAdapter evaluationListAdapter = new EvaluationListAdapter(context, R.layout.row_evaluation_list, evaluationArray);
                evaluationListView.setAdapter(evaluationListAdapter);
            }
        }
        catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns null on any failure or on a literal "null" body, and a possibly empty list
     * otherwise.
     */
    private ArrayList<Evaluation> GetEvaluationList(String url) {
        ArrayList<Evaluation> evaluationList = null;
        // The client is created outside the try block so that the finally block can shut it down.
        HttpClient client = new DefaultHttpClient();

        try {
            StringBuilder builder = new StringBuilder();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = client.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any status other than HTTP_OK skips parsing and returns null.
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which is harmless for JSON.
                    builder.append(line);
                }
                reader.close();
                String jsonString = builder.toString();
                // The check ignores case, so "NULL" is treated the same as "null".
                if (!jsonString.equalsIgnoreCase("null")) {
                    // If an element lacks a field, the caught JSONException returns no list.
                    evaluationList = new ArrayList<Evaluation>();
                    // The body must be a JSON array. A JSON object body throws, and the list is
                    // reset to null.
                    JSONArray jsonEvaluationArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonEvaluationArray.length(); i++) {
                        Evaluation evaluation = new Evaluation();
                        JSONObject jsonEvaluation = jsonEvaluationArray.getJSONObject(i);
                        evaluation.EvaluationSource = jsonEvaluation.getString("EvaluationSource");
                        evaluation.EvaluationDescription = jsonEvaluation.getString("EvaluationDescription");
                        evaluation.EvaluationDate = jsonEvaluation.getString("EvaluationDate");

                        // getInt also accepts a numeric string, and throws if the value is not a
                        // number.
                        int dbEvalType = jsonEvaluation.getInt("EvaluationType");

                        // The last matching constant wins. If none matches, EvaluationType is left
                        // unset, and later calls to getValue on it will throw.
                        for(PushMessageType s : PushMessageType.values()){
                            if (dbEvalType == s.getValue())
                            {
                                evaluation.EvaluationType = s;
                            }
                        }

                        evaluationList.add(evaluation);
                    }
                }
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Elements already parsed are discarded, so the caller sees only success or failure.
            evaluationList = null;
        }
        finally {
            // Closes the connection, read or not, whatever the status.
            client.getConnectionManager().shutdown();
        }

        return evaluationList;
    }
}
