// Stand-in for Google Play services vision's com.google.android.gms.vision.barcode.Barcode:
// a detected barcode, with only the member the app reads (displayValue).
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public String displayValue;

    public Barcode() {
    }

    protected Barcode(Parcel in) {
        displayValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
