/*
 * Holds up to eight Uri values from a YouTube extraction and can pass them between Android
 * components as a Parcelable. Setters are protected and return this, so code in the package or a
 * subclass can fill the slots by chaining calls on a new instance. Public getters exist for the
 * first four slots. writeToParcel, the Parcel constructor and CREATOR must handle the fields in
 * the same order for a round trip to give back the same values.
 */
package com.quadeno.zalo.zmediaplayer.util.youtube;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Any slot may be null, because a null Uri is written as a null marker and read back as null.
 */
public class YouTubeExtractionResult implements Parcelable {
    private Uri firstUri;
    private Uri secondUri;
    private Uri thirdUri;
    private Uri fourthUri;
    private Uri fifthUri;
    private Uri sixthUri;
    private Uri seventhUri;
    private Uri eighthUri;

    public Uri getFirstUri() {
        return firstUri;
    }

    /**
     * Protected, so only package code or subclasses can create an empty result for the setters to
     * fill.
     */
    protected YouTubeExtractionResult() {
    }

    /**
     * Returning this allows chained calls such as setFirstUri(a).setSecondUri(b).
     */
    protected YouTubeExtractionResult setFirstUri(Uri firstUri) {
        this.firstUri = firstUri;
        return this;
    }

    public Uri getSecondUri() {
        return secondUri;
    }

    protected YouTubeExtractionResult setSecondUri(Uri secondUri) {
        this.secondUri = secondUri;
        return this;
    }

    public Uri getThirdUri() {
        return thirdUri;
    }

    protected YouTubeExtractionResult setThirdUri(Uri thirdUri) {
        this.thirdUri = thirdUri;
        return this;
    }

    public Uri getFourthUri() {
        return fourthUri;
    }

    protected YouTubeExtractionResult setFourthUri(Uri fourthUri) {
        this.fourthUri = fourthUri;
        return this;
    }

    protected YouTubeExtractionResult setFifthUri(Uri fifthUri) {
        this.fifthUri = fifthUri;
        return this;
    }

    protected YouTubeExtractionResult setSixthUri(Uri sixthUri) {
        this.sixthUri = sixthUri;
        return this;
    }

    protected YouTubeExtractionResult setSeventhUri(Uri seventhUri) {
        this.seventhUri = seventhUri;
        return this;
    }

    protected YouTubeExtractionResult setEighthUri(Uri eighthUri) {
        this.eighthUri = eighthUri;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero means the result holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor. Swapping two lines
        // here without swapping them there would put the wrong Uri in each slot.
        dest.writeParcelable(this.firstUri, flags);
        dest.writeParcelable(this.secondUri, flags);
        dest.writeParcelable(this.thirdUri, flags);
        dest.writeParcelable(this.fourthUri, flags);
        dest.writeParcelable(this.fifthUri, flags);
        dest.writeParcelable(this.sixthUri, flags);
        dest.writeParcelable(this.seventhUri, flags);
        dest.writeParcelable(this.eighthUri, flags);
    }

    protected YouTubeExtractionResult(Parcel in) {
        // Uri's class loader is passed so the Parcel can rebuild Uri objects.
        this.firstUri = in.readParcelable(Uri.class.getClassLoader());
        this.secondUri = in.readParcelable(Uri.class.getClassLoader());
        this.thirdUri = in.readParcelable(Uri.class.getClassLoader());
        this.fourthUri = in.readParcelable(Uri.class.getClassLoader());
        this.fifthUri = in.readParcelable(Uri.class.getClassLoader());
        this.sixthUri = in.readParcelable(Uri.class.getClassLoader());
        this.seventhUri = in.readParcelable(Uri.class.getClassLoader());
        this.eighthUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android requires this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<YouTubeExtractionResult> CREATOR = new Parcelable.Creator<YouTubeExtractionResult>() {
        public YouTubeExtractionResult createFromParcel(Parcel source) {
            return new YouTubeExtractionResult(source);
        }

        // Gives an array of nulls of the requested size, as Parcelable arrays require.
        public YouTubeExtractionResult[] newArray(int size) {
            return new YouTubeExtractionResult[size];
        }
    };
}
