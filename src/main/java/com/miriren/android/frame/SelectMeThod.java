package com.miriren.android.frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择支付渠道支付方式实体
 * 
 *
 */
public class SelectMeThod implements Parcelable {
	public String name;
	public double discount;
	public int methodId;// 当前选择的充值渠道id

	@Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

	/**
	 * Flatten this object in to a Parcel.
	 * 
	 * @param dest
	 *            The Parcel in which the object should be written.
	 * @param flags
	 *            Additional flags about how the object should be written. May
	 *            be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor: name, discount, then methodId.
		// Changing one side alone makes every field read back wrong.
		dest.writeString(name);
		dest.writeDouble(discount);
		dest.writeInt(methodId);
	}

	/**
	 * This field is needed for Android to be able to create new objects,
	 * individually or as arrays.
	 **/
	public static final Parcelable.Creator<SelectMeThod> CREATOR = new ParcelCreator();

	/**
	 * Creates the object from a Parcel.
	 * 
	 * @param source
	 *            The Parcel to read the object's data from.
	 */
	public SelectMeThod(Parcel source) {
		// Reads in the same order writeToParcel writes.
		name = source.readString();
		discount = source.readDouble();
		methodId = source.readInt();
	}

	@Override
	public String toString() {
		return "SelectMeThod [name=" + name + ", discount=" + discount
				+ ", methodid=" + methodId + "]";
	}
}
