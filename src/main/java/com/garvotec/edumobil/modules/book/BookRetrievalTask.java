/*
 * Downloads the book list for a user token, optionally for one student, and shows it in the
 * activity's bookList ListView. The token is the first argument given to execute. doInBackground
 * builds the URL and GetBookList parses the JSON array off the UI thread. onPostExecute then
 * dismisses the spinner and either fills the list through a BookListAdapter or shows a failure
 * toast. The activity is needed both to create the dialog and to find the list view after the
 * download.
 */
package com.garvotec.edumobil.modules.book;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.BookListAdapter;
import com.garvotec.edumobil.model.Book;
import com.garvotec.edumobil.types.Constants;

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

public class BookRetrievalTask extends AsyncTask<String, Void, ArrayList<Book>> {
    /**
     * Compared with the response status; any other code, including other 2xx codes, gives a null
     * result.
     */
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/books?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String mOgrenciID = "";
    private FragmentActivity mFragmentActivity = null;

    public BookRetrievalTask(FragmentActivity fragmentActivity, String ogrenciid) {
        mFragmentActivity = fragmentActivity;
        mOgrenciID = ogrenciid;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alert_loading_message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alert_loading_message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }
    @Override
    protected ArrayList<Book> doInBackground(String... tokenid) {
        // Only an id exactly equal to the empty string leaves out ogrenciid; execute must be given
        // the token as its first argument.
        String apiurl = "".equals(mOgrenciID) ? m_ApiUrl + tokenid[0] : m_ApiUrl + tokenid[0] + "&ogrenciid=" + mOgrenciID;
        return GetBookList(apiurl);
    }

    @Override
    protected void onPostExecute(ArrayList<Book> books) {
        // Looked up in the activity's whole view tree; when no such view exists, the results are
        // dropped without any message.
        ListView listView = (ListView)mFragmentActivity.findViewById(R.id.bookList);
        try {
            // Dismiss progress dialog
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (books == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (listView != null) {
                // An empty result gives an adapter with no rows, which clears whatever the list
                // showed before.
                Book[] bookItems = books.toArray(new Book[books.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new BookListAdapter(context, R.layout.book_list_item, bookItems));
            }
        } catch(Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns null for a non-OK status, a network error or a body of exactly null. The list is
     * created before the JSON is parsed, so an invalid body gives an empty list, and a failing
     * record keeps the books read before it.
     */
    private ArrayList<Book> GetBookList(String url) {
        ArrayList<Book> bookList = null;
        try {
            StringBuilder builder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    bookList = new ArrayList<Book>();

                    //building a JSONArray from the JSON String:
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for(int index = 0; index < jsonarray.length(); index++) {
                        Book book = new Book();
                        JSONObject jObject = jsonarray.getJSONObject(index);

                        // getString throws when a key is missing, which ends the loop; a JSON null
                        // is stored as the text null, with no conversion to an empty string as the
                        // attendance task does for its teacher field.
                        book.BookAuthorName = jObject.getString("BookAuthorName");

                        book.BookFinishedDate = jObject.getString("BookFinishedDate");

                        book.BookName = jObject.getString("BookName");

                        book.BookPageNumber = jObject.getString("BookPageNumber");

                        book.BookDescription = jObject.getString("BookDescription");

                        bookList.add(book);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }
}
