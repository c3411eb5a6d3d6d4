/*
 * Fetches one exam result over HTTP and opens its detail screen. onPreExecute shows a progress
 * dialog on the UI thread, and doInBackground builds a GET URL from the token passed as the first
 * execute argument, the result id and an optional student id. GetTestDetail downloads the JSON and
 * maps it into a TestModel with course and score lists. onPostExecute then closes the dialog and,
 * only when a model came back, starts AssesmentEvaluationDetailActivity with the summary values in
 * a bundle and both lists as parcelable extras.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TestCourseModel;
import com.garvotec.edumobil.model.TestModel;
import com.garvotec.edumobil.model.TestScoreModel;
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

public class PushAssesmentEvaluationRetrievalTask extends AsyncTask<String, Void, TestModel>
{

    /**
     * Ends in "tokenid=", so the token is appended directly and every other query parameter
     * follows with "&".
     */
    private final String m_ApiUrl = Constants.API_URL + "/AssesmentEvaluation?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_SinavSonucuID = null;
    /**
     * The empty string, not null, is what selects the own-result branch in doInBackground.
     */
    private String mOgrenciID = "";
    private FragmentActivity mFragmentActivity = null;

    public PushAssesmentEvaluationRetrievalTask(FragmentActivity parentActivity, String sinavSonucuID, String ogrenciid)
    {
        mFragmentActivity = parentActivity;
        m_SinavSonucuID = sinavSonucuID;
        mOgrenciID = ogrenciid;
    }

    @Override
    protected void onPreExecute()
    {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String loadingMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(loadingMessage);
        // Not cancelable, so the user cannot dismiss it while the request runs; it is closed only
        // in onPostExecute.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected TestModel doInBackground(String... params)
    {
        String pathUrl = "";

        // Own exam result will be retrieved
        if ("".equals(mOgrenciID))
        {
            // With token "abc" and result id "5" this gives the base URL plus
            // "/AssesmentEvaluation?tokenid=abc&sinavSonucuID=5"; ogrenciid is added only in the
            // other branch.
            pathUrl = m_ApiUrl + params[0] + "&sinavSonucuID=" + m_SinavSonucuID;
        }
        // Selected student's exam result will be retrieved
        else
        {
            pathUrl = m_ApiUrl + params[0] + "&ogrenciid=" + mOgrenciID + "&sinavSonucuID=" + m_SinavSonucuID;
        }

        return GetTestDetail(pathUrl);
    }

    @Override
    protected void onPostExecute(TestModel test)
    {
        try
        {
            // Dismissed before the null check so the dialog also closes when no result came back.
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // A null model leaves the current screen unchanged, with no message shown.
            if (test != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("SinavAdi", test.SinavAdi);
                bundle.putString("SinavYapilmaTarihi", test.SinavYapilmaTarihi);
                bundle.putInt("ToplamDogru", test.ToplamDogru);
                bundle.putInt("ToplamYanlis", test.ToplamYanlis);
                bundle.putInt("ToplamBos", test.ToplamBos);
                // ToplamNet was narrowed to float while parsing and is widened back to double for
                // the bundle.
                bundle.putDouble("ToplamNet", test.ToplamNet);

                Intent nextScreenIntent = new Intent(mFragmentActivity, AssesmentEvaluationDetailActivity.class);
                nextScreenIntent.putExtras(bundle);
                // These lists stay as TestModel sets them when the matching JSON array was empty,
                // because GetTestDetail assigns them only for non-empty arrays.
                nextScreenIntent.putParcelableArrayListExtra("courses", test.BransDegerlendirmeler);
                nextScreenIntent.putParcelableArrayListExtra("scores", test.PuanSiralar);
                mFragmentActivity.startActivity(nextScreenIntent);
            }

        }
        catch (Exception e)
        {
            // Failures while building or starting the intent are reported as a short toast with
            // the exception message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the status differs from Constants.HTTP_OK or when the body is the text
     * "null" in any letter case; otherwise it returns a model filled from the JSON object.
     */
    private TestModel GetTestDetail(String url)
    {
        TestModel test = null;

        try
        {
            StringBuilder resultBuilder = new StringBuilder();
            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK)
            {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // Lines are joined without separators, which keeps the JSON text valid because
                // line breaks only separate tokens.
                while ((line = reader.readLine()) != null)
                {
                    resultBuilder.append(line);
                }

                String jsonStringResult = resultBuilder.toString();

                if (!jsonStringResult.equalsIgnoreCase("null"))
                {
                    JSONObject jsonTest = new JSONObject(jsonStringResult);

                    test = new TestModel();
                    test.SinavSonucID = jsonTest.getString("SinavSonucID");
                    test.SinavOgrenciBilgiID = jsonTest.getString("SinavOgrenciBilgiID");
                    test.SinavAdi = jsonTest.getString("SinavAdi");
                    test.SinavYapilmaTarihi = jsonTest.getString("SinavYapilmaTarihi");
                    test.ToplamDogru = jsonTest.getInt("ToplamDogru");
                    test.ToplamYanlis = jsonTest.getInt("ToplamYanlis");
                    test.ToplamBos = jsonTest.getInt("ToplamBos");
                    // getDouble result is cast to float, so the precision of the net value is
                    // reduced.
                    test.ToplamNet = (float) jsonTest.getDouble("ToplamNet");

                    // getJSONArray throws when the key is absent, so both arrays must be present
                    // in the response even when they are empty.
                    JSONArray jsonTestCourses = jsonTest.getJSONArray("BransDegerlendirmeler");
                    JSONArray jsonTestGrades = jsonTest.getJSONArray("PuanSiralar");

                    // Only non-empty arrays build a list, so an empty array leaves
                    // BransDegerlendirmeler unassigned.
                    if (jsonTestCourses.length() > 0)
                    {
                        ArrayList<TestCourseModel> testCourses = new ArrayList<TestCourseModel>();

                        for (int i = 0; i < jsonTestCourses.length(); i++)
                        {
                            TestCourseModel testCourse = new TestCourseModel();

                            JSONObject jsonTestCourse = jsonTestCourses.getJSONObject(i);
                            testCourse.DersSimge = jsonTestCourse.getString("DersSimge");
                            testCourse.SoruSayisi = jsonTestCourse.getInt("SoruSayisi");
                            testCourse.D = jsonTestCourse.getInt("D");
                            testCourse.Y = jsonTestCourse.getInt("Y");
                            testCourse.B = jsonTestCourse.getInt("B");
                            testCourse.Net = (float) jsonTestCourse.getDouble("Net");

                            testCourses.add(testCourse);
                        }
                        test.BransDegerlendirmeler = testCourses;
                    }

                    if (jsonTestGrades.length() > 0)
                    {
                        ArrayList<TestScoreModel> scoresList = new ArrayList<TestScoreModel>();

                        for (int i = 0; i < jsonTestGrades.length(); i++)
                        {
                            TestScoreModel testScore = new TestScoreModel();

                            JSONObject jsonTestGrade = jsonTestGrades.getJSONObject(i);
                            testScore.PuanSimge = jsonTestGrade.getString("PuanSimge");
                            testScore.SubeSira = jsonTestGrade.getInt("SubeSira");
                            testScore.OkulSira = jsonTestGrade.getInt("OkulSira");
                            testScore.Puan = (float) jsonTestGrade.getDouble("Puan");

                            scoresList.add(testScore);
                        }
                        test.PuanSiralar = scoresList;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // The exception is only printed; the caller gets whatever test holds at that point.
            ex.printStackTrace();
        }

        return test;
    }
}
