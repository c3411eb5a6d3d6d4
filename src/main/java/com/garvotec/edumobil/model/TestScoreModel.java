/*
 * Parcelable test score holding PuanSimge, a float Puan and the two ranks SubeSira and OkulSira.
 * The parcel stores the string, the two ints, then Puan as a double, and createFromParcel reads
 * them back in that order.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestScoreModel implements Parcelable {

    public String PuanSimge;

    public float Puan;

    public int SubeSira;

    public int OkulSira;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.PuanSimge);
        parcel.writeInt(this.SubeSira);
        parcel.writeInt(this.OkulSira);
        // Puan is widened to double and cast back to float on read, which restores the original
        // float exactly.
        parcel.writeDouble(this.Puan);
    }

    public static final Parcelable.Creator<TestScoreModel> CREATOR = new Parcelable.Creator<TestScoreModel>() {

        @Override
        public TestScoreModel createFromParcel(Parcel parcel) {

            TestScoreModel model = new TestScoreModel();

            String PuanSimge = parcel.readString();
            int SubeSira     = parcel.readInt();
            int OkulSira     = parcel.readInt();
            double Puan      = parcel.readDouble();

            model.PuanSimge = PuanSimge;
            model.SubeSira  = SubeSira;
            model.OkulSira  = OkulSira;
            model.Puan      = (float) Puan;

            return model;
        }

        @Override
        public TestScoreModel[] newArray(int i) {
            return new TestScoreModel[i];
        }
    };
}
