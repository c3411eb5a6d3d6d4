/*
 * Helpers over the test server's message database and over list rows. table and lastOf pass
 * "messages" as the database to TestSupport's lookups, and boxesOf scans messageboxes. texts reads
 * one view from every row in order, and background returns a view's solid colour.
 */
package com.garvotec.edumobil.messages;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.garvotec.edumobil.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The message tables of the server and the row texts the message and announcement tests compare. */
abstract class MessagesTestBase extends TestSupport {

    JsonArray table(String name) {
        return table("messages", name);
    }

    JsonObject lastOf(String name) {
        return last("messages", name);
    }

    List<String> boxesOf(String messageId) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : table("messageboxes")) {
            // Box rows of other messages are skipped. The To values come back in table order, so a
            // message with no boxes gives an empty list.
            if (e.getAsJsonObject().get("MessageID").getAsString().equals(messageId)) result.add(e.getAsJsonObject().get("To").getAsString());
        }
        return result;
    }

    static List<String> texts(ListView list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < count(list); i++) result.add(text(row(list, i), id));
        return result;
    }

    static int background(View view) {
        // The cast expects the view's background to be a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
