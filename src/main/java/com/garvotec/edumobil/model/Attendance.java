/*
 * A single attendance entry as public string fields plus an AttendanceStatus. The enum maps
 * numeric codes, given as strings, back to constants, and the two converters turn a status into a
 * localized label and a display color. Both converters switch on attendanceStatus, so it must be
 * set before they are called; switching on a null enum throws NullPointerException.
 */
package com.garvotec.edumobil.model;

import android.graphics.Color;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

import java.util.HashMap;
import java.util.Map;

public class Attendance {

    public String AttendanceDate;

    public AttendanceStatus attendanceStatus;

    /**
     * Labels come from string resources through CustomApplication's context. Every enum constant
     * has a case, so the empty initial value would be returned only for a constant added without
     * one.
     */
    public String getStatusAsString(){

        String status = "";

        switch (this.attendanceStatus){

            case NONE:
                status = CustomApplication.getContext().getResources().getString(R.string.here);
                break;

            case ABSENT_ALL_DAY:
                status = CustomApplication.getContext().getResources().getString(R.string.absent_all_day);
                break;

            case ABSENT_HALF_DAY:
                status = CustomApplication.getContext().getResources().getString(R.string.absent_half_day);
                break;

            case OFF:
                status = CustomApplication.getContext().getResources().getString(R.string.off);
                break;

            case PATIENT:
                status = CustomApplication.getContext().getResources().getString(R.string.patient);
                break;

            case ACTIVITY:
                status = CustomApplication.getContext().getResources().getString(R.string.activity);
                break;

            case SENTRY:
                status = CustomApplication.getContext().getResources().getString(R.string.sentry);
                break;

            case LATE:
                status = CustomApplication.getContext().getResources().getString(R.string.late);
                break;
        }

        return status;
    }

    /**
     * NONE and ACTIVITY have no case and keep Color.DKGRAY; both absence kinds share one parsed
     * color.
     */
    public int getStatusAsColor(){

        int statusColor = Color.DKGRAY;

        switch (this.attendanceStatus){

            case ABSENT_ALL_DAY:
                statusColor = Color.parseColor("#c0392b");
                break;

            case ABSENT_HALF_DAY:
                statusColor = Color.parseColor("#c0392b");
                break;

            case OFF:
                statusColor = Color.parseColor("#006600");
                break;

            case PATIENT:
                statusColor = Color.parseColor("#8e44ad");
                break;

            case SENTRY:
                statusColor = Color.parseColor("#f1c40f");
                break;

            case LATE:
                statusColor = Color.parseColor("#d35400");
                break;
        }

        return statusColor;
    }

    public String AttendanceHour;

    public String AttendanceTeacher;

    public String AttendanceParentNotification;

    /**
     * Each constant carries a numeric code that here equals its declaration position, 0 through 7.
     */
    public enum AttendanceStatus {
        NONE(0),
        ABSENT_ALL_DAY(1),
        ABSENT_HALF_DAY(2),
        OFF(3),
        PATIENT(4),
        ACTIVITY(5),
        SENTRY(6),
        LATE(7);

        private int value;
        /**
         * Reverse lookup from code to constant, filled once by the static block from values().
         */
        private static Map<Integer, AttendanceStatus> map = new HashMap<Integer, AttendanceStatus>();

        private AttendanceStatus(int value) {
            this.value = value;
        }

        static {
            AttendanceStatus[] values = AttendanceStatus.values();

            for (AttendanceStatus attendanceStatus : values) {
                map.put(attendanceStatus.value, attendanceStatus);
            }
        }

        public int getValue() {
            return this.value;
        }

        /**
         * For example, valueFor("3") returns OFF. A number with no constant returns null, and a
         * non-numeric string throws NumberFormatException from Integer.valueOf.
         */
        public static AttendanceStatus valueFor(String value) {
            return map.get(Integer.valueOf(value));
        }
    }

    public String AttendanceStatusFrontCode;
}
