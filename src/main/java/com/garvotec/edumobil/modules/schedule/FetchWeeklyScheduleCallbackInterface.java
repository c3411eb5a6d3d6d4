package com.garvotec.edumobil.modules.schedule;

import java.util.ArrayList;

/** Receives the week's timetable loaded by WeeklyScheduleTableGetTask, one ScheduleList per day. */
public interface FetchWeeklyScheduleCallbackInterface {
    void fetchDataCallback(ArrayList<ScheduleList> result);
}
