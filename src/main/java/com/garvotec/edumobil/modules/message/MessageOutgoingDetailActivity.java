package com.garvotec.edumobil.modules.message;

import android.os.Bundle;
import android.widget.TextView;

import com.garvotec.edumobil.R;

/**
 * Shows one sent message from the extras TabFragment2 puts: as the received one, but with the
 * recipients ("A; B; " one a line) instead of the sender.
 */
public class MessageOutgoingDetailActivity extends MessageIncomingDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String to = mExtras.getString("MessageTos");
        ((TextView) findViewById(R.id.txtMessageDetailPartyLabel)).setText(R.string.message_to);
        ((TextView) findViewById(R.id.txtMessageDetailParty)).setText(to == null ? "" : to.replaceAll("; ", "\n").trim());
    }
}
