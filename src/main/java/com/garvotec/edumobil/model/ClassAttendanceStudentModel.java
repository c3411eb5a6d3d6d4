/*
 * Parcelable student entry for a class attendance list, where VarMi acts as the selection flag
 * read and changed by isSelected, setSelected and toggleSelected. writeToParcel and
 * createFromParcel must keep the same order: OgrenciID, OgrenciNo, OgrenciAdi, then the flag as an
 * int.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassAttendanceStudentModel implements Parcelable {

    public String OgrenciID;
    public String OgrenciNo;
    public String OgrenciAdi;
    public boolean VarMi;
    public int OgrenciSira;

    @Override
    public int describeContents() {
        return this.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.OgrenciID);
        parcel.writeString(this.OgrenciNo);
        parcel.writeString(this.OgrenciAdi);
        // Parcel has no boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(VarMi ? 1 : 0);
    }

    public static final Parcelable.Creator<ClassAttendanceStudentModel> CREATOR = new Parcelable.Creator<ClassAttendanceStudentModel>() {

        @Override
        public ClassAttendanceStudentModel createFromParcel(Parcel parcel) {

            ClassAttendanceStudentModel classAttendanceStudentModel = new ClassAttendanceStudentModel();

            String OgrenciID = parcel.readString();
            String OgrenciNo= parcel.readString();
            String OgrenciAdi = parcel.readString();
            int VarMi = parcel.readInt();

            classAttendanceStudentModel.OgrenciID = OgrenciID;
            classAttendanceStudentModel.OgrenciNo = OgrenciNo;
            classAttendanceStudentModel.OgrenciAdi = OgrenciAdi;
            // Any stored value other than 1 reads back as false.
            classAttendanceStudentModel.VarMi = (VarMi == 1);

            return classAttendanceStudentModel;
        }

        @Override
        public ClassAttendanceStudentModel[] newArray(int i) {
            return new ClassAttendanceStudentModel[i];
        }
    };

    /**
     * Selection is the VarMi field itself, so toggling it also changes what writeToParcel stores.
     */
    public boolean isSelected() {
        return VarMi;
    }

    public void setSelected(boolean varMi) {
        this.VarMi = varMi;
    }

    public void toggleSelected() {
        this.VarMi = !this.VarMi;
    }
}
