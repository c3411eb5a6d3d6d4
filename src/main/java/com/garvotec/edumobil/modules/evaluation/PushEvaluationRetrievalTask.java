/*
 * Fetches one evaluation named by a push message and opens EvaluationDetailActivity for it. The
 * constructor stores the evaluation ID and type. doInBackground appends them, with the token, to
 * the query string. GetEvaluation then GETs that URL and parses a single JSON object into an
 * Evaluation. onPostExecute dismisses the loading dialog and forwards the four fields as extras,
 * using the same keys that EvaluationFragment uses. A null result closes the dialog and shows
 * nothing.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushEvaluationRetrievalTask extends AsyncTask<String, Void, Evaluation> {
    private final String m_ApiUrl = Constants.API_URL + "/studentevaluation?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * The ID and type are set once in the constructor and read only when the URL is built.
     */
    private String m_DegerlendirmeID = null;
    private String m_DegerlendirmeType = null;

    public PushEvaluationRetrievalTask(FragmentActivity fragmentActivity, String degerlendirmeid, String destyp) {
        mFragmentActivity = fragmentActivity;
        m_DegerlendirmeID = degerlendirmeid;
        m_DegerlendirmeType = destyp;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created and shown before the background request starts.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);

        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        // The dialog cannot be cancelled, so it stays up until onPostExecute.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Evaluation doInBackground(String... params) {
        // The token must be passed as the first argument to execute.
        String TokenID = params[0];

        // Token t, id 7 and type 2 give "...?tokenid=t&degerlendirmeid=7&type=2". A null id or
        // type is concatenated as the text "null".
        String url = m_ApiUrl + TokenID + "&degerlendirmeid=" + m_DegerlendirmeID + "&type=" + m_DegerlendirmeType;

        return GetEvaluation(url);
    }

    @Override
    protected void onPostExecute(Evaluation evaluation) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // A null evaluation, from a failed request, a non-OK status or a "null" body, shows no
            // toast and opens nothing.
            if (evaluation != null) {
                Bundle data = new Bundle();
                data.putString("EvaluationDate", evaluation.EvaluationDate);
                data.putString("EvaluationDescription", evaluation.EvaluationDescription);
                data.putString("EvaluationSource", evaluation.EvaluationSource);
                // If EvaluationType was left unset because no constant matched, getValue throws
                // here. The exception message is then shown as a toast.
                data.putInt("EvaluationType", evaluation.EvaluationType.getValue());

                // The activity itself is the context, so no new-task flag is needed.
                Intent i = new Intent(mFragmentActivity, EvaluationDetailActivity.class);
                i.putExtras(data);

                mFragmentActivity.startActivity(i);
            }
        }
        catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null unless the status is OK and the body is not "null".
     */
    private Evaluation GetEvaluation(String url) {
        Evaluation evaluation = null;
        // The client is created outside the try block so that the finally block can always shut it
        // down.
        HttpClient client = new DefaultHttpClient();

        try {
            StringBuilder builder = new StringBuilder();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = client.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    // The body must be a single JSON object. An array body throws before
                    // evaluation is assigned.
                    JSONObject jsonEvaluation = new JSONObject(jsonString);

                    // evaluation becomes non-null here. If a later getString or getInt throws, the
                    // partly filled object is still returned.
                    evaluation = new Evaluation();
                    evaluation.EvaluationSource = jsonEvaluation.getString("EvaluationSource");
                    evaluation.EvaluationDescription = jsonEvaluation.getString("EvaluationDescription");
                    evaluation.EvaluationDate = jsonEvaluation.getString("EvaluationDate");

                    int dbEvalType = jsonEvaluation.getInt("EvaluationType");

                    // The last matching constant wins. If none matches, EvaluationType is left
                    // unset.
                    for(PushMessageType s : PushMessageType.values()){
                        if (dbEvalType == s.getValue())
                        {
                            evaluation.EvaluationType = s;
                        }
                    }
                }

            }

        }
        catch (Exception ex) {
            // Unlike the list task, this does not reset evaluation to null.
            ex.printStackTrace();
        }
        finally {
            // Closes the connection, read or not, whatever the status.
            client.getConnectionManager().shutdown();
        }

        return evaluation;
    }

}
