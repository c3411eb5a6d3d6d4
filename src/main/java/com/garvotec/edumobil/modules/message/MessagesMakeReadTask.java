/*
 * Sends one GET request that applies a status operation to a single message-box entry through the
 * API, and ignores the response. doInBackground builds the URL from the token argument and the
 * model's MessageBoxID and MessageStatusCode, and makeMessageRead runs the request. The class
 * overrides neither onPreExecute nor onPostExecute, so the caller gets no feedback, and the result
 * is always null.
 */
package com.garvotec.edumobil.modules.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagesMakeReadTask extends AsyncTask<String, Void, ArrayList<MessageModel>> {

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL+"/IncomingMessages/Post?tokenid=";

    private MessageModel messageModel;
    private ProgressDialog m_AlertView = null;

    public MessagesMakeReadTask(MessageModel messageModel) {

        this.messageModel=messageModel;
    }


    @Override
    protected ArrayList<MessageModel> doInBackground(String... tokenid) {
        // For a token T, box id 5 and status code 2, the query ends
        // "tokenid=T&MessageBoxID=5&operation=2". The model fields are read when the background
        // work runs, not when execute is called.
        return makeMessageRead(m_ApiUrl + tokenid[0]+"&MessageBoxID="+this.messageModel.MessageBoxID+"&operation="+this.messageModel.MessageStatusCode);
    }

    private ArrayList<MessageModel> makeMessageRead(String apiUrl) {

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(apiUrl);
            StringBuilder sb = new StringBuilder();
            HttpResponse response = httpClient.execute(httpGet);
            int httpResultCode = response.getStatusLine().getStatusCode();

            // On a 200 status the body is read in full, but nothing is done with it. Failures are
            // only logged, and null is returned either way.
            if (httpResultCode == HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String dataFromAPI = sb.toString();

                if (!dataFromAPI.equalsIgnoreCase("null")) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
