/*
 * Parcelable per-course test result holding DersSimge, a float Net, int fields D, Y and B, and
 * SoruSayisi. The parcel layout is one string, four ints in the order D, Y, B, SoruSayisi, and
 * then Net as a double. createFromParcel reads in that same order.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestCourseModel implements Parcelable {

    public String DersSimge;

    public float Net;

    public int D;

    public int Y;

    public int B;

    public int SoruSayisi;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.DersSimge);
        parcel.writeInt(this.D);
        parcel.writeInt(this.Y);
        parcel.writeInt(this.B);
        parcel.writeInt(this.SoruSayisi);
        // Net is widened to double here and narrowed back to float on read; a
        // float-to-double-to-float round trip returns the same value.
        parcel.writeDouble(this.Net);
    }

    public static final Parcelable.Creator<TestCourseModel> CREATOR = new Parcelable.Creator<TestCourseModel>() {

        @Override
        public TestCourseModel createFromParcel(Parcel parcel) {

            TestCourseModel model = new TestCourseModel();

            String DersSimge = parcel.readString();
            int D            = parcel.readInt();
            int Y            = parcel.readInt();
            int B            = parcel.readInt();
            int SoruSayisi   = parcel.readInt();
            // Read order mirrors writeToParcel exactly; changing one side alone would shift every
            // later field.
            double Net       = parcel.readDouble();

            model.DersSimge = DersSimge;
            model.D         = D;
            model.Y         = Y;
            model.B         = B;
            model.SoruSayisi = SoruSayisi;
            model.Net       = (float) Net;

            return model;
        }

        @Override
        public TestCourseModel[] newArray(int i) {
            return new TestCourseModel[i];
        }
    };
}
