package com.garvotec.edumobil.modules.schedule;

/** Receives today's lessons loaded by DailyScheduleGetTask. */
public interface FetchDailyScheduleCallbackInterface {
    void fetchDataCallback(ScheduleList result);
}
