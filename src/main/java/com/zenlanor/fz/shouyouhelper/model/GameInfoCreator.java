/*
 * Gives Android the factory that turns a Parcel back into a GameInfo through its package-private
 * constructor, and allocates typed GameInfo arrays.
 */
package com.zenlanor.fz.shouyouhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new GameInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new GameInfo[size];
    }

}
