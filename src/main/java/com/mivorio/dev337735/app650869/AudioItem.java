/*
 * A parcelable with no fields: it writes nothing to the parcel and reports no file descriptors
 * among its contents.
 */
package com.mivorio.dev337735.app650869;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that InterstitialHelperBase.AudioServiceReceiver takes from a broadcast. */
public class AudioItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
