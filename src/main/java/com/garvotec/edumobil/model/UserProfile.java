/*
 * Parcelable user profile with string fields such as TokenID, Domain, ClassIdentifier and
 * GcmPrefToken, plus a UserType. The parcel holds eight strings from TokenID to ParentIdentifier,
 * then the type as an int, then UserMetaData and GcmPrefToken. createFromParcel reads that same
 * sequence and rebuilds the type from the int.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvotec.edumobil.types.UserType;

public class UserProfile implements Parcelable {

    public String TokenID;

    public String UserFullName;

    public String SchoolName;

    public String UserIdentifier;

    public String Domain;

    public String Class;

    public String ClassIdentifier;

    public UserType UserProfileType;

    public String UserMetaData;

    public String ParentIdentifier;

    public String GcmPrefToken;

    @Override
    public int describeContents() {
        return this.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.TokenID);
        parcel.writeString(this.UserFullName);
        parcel.writeString(this.SchoolName);
        parcel.writeString(this.UserIdentifier);
        parcel.writeString(this.Domain);
        parcel.writeString(this.Class);
        parcel.writeString(this.ClassIdentifier);
        parcel.writeString(this.ParentIdentifier);
        // UserProfileType must not be null here, since calling getValue on null throws
        // NullPointerException.
        parcel.writeInt(this.UserProfileType.getValue());
        parcel.writeString(this.UserMetaData);
        parcel.writeString(this.GcmPrefToken);
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {

        @Override
        public UserProfile createFromParcel(Parcel parcel) {

            String TokenID = parcel.readString();
            String UserFullName = parcel.readString();
            String SchoolName = parcel.readString();
            String UserIdentifier = parcel.readString();
            String Domain = parcel.readString();
            String Class = parcel.readString();
            String ClassIdentifier = parcel.readString();
            // ParentIdentifier is read eighth to match its write position before the type int, not
            // its declaration order.
            String ParentIdentifier = parcel.readString();
            int UserProfileType = parcel.readInt();
            String UserMetaData = parcel.readString();
            String GcmPrefToken = parcel.readString();

            UserProfile userProfile = new UserProfile();

            userProfile.TokenID = TokenID;
            userProfile.UserFullName = UserFullName;
            userProfile.SchoolName = SchoolName;
            userProfile.UserIdentifier = UserIdentifier;
            userProfile.Domain = Domain;
            userProfile.Class = Class;
            userProfile.ClassIdentifier = ClassIdentifier;
            userProfile.ParentIdentifier = ParentIdentifier;
            // The stored int is used as an index into UserType.values(); a number outside that
            // array throws ArrayIndexOutOfBoundsException.
            userProfile.UserProfileType = UserType.values()[UserProfileType];
            userProfile.UserMetaData = UserMetaData;
            userProfile.GcmPrefToken = GcmPrefToken;

            return userProfile;
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
