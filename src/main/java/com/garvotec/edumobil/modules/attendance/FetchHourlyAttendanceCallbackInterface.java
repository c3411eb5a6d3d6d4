package com.garvotec.edumobil.modules.attendance;

import com.garvotec.edumobil.model.Attendance;

import java.util.ArrayList;

/** Receives the lessons of one day loaded by HourlyAttendanceGetTask. */
public interface FetchHourlyAttendanceCallbackInterface {
    void fetchDataCallback(ArrayList<Attendance> hourlyAttendances);
}
