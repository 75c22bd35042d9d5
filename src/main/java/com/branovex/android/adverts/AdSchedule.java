/*
 * Wraps one int schedule type, built through its Builder, parcelled as that single int and
 * compared by value.
 */
package com.branovex.android.adverts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When ad breaks are played: type 0 is manual (the application starts them), 1 follows the ad response's schedule.
 */
public class AdSchedule implements Parcelable {
    public final int scheduleType;

    /**
     * Package-private, so code outside this package obtains instances through Builder.
     */
    AdSchedule(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public static class Builder {
        /**
         * Defaults to 1, so an untouched builder follows the ad response's schedule.
         */
        private int scheduleType = 1;

        public Builder scheduleType(int scheduleType) {
            this.scheduleType = scheduleType;
            return this;
        }

        public AdSchedule get() {
            return new AdSchedule(scheduleType);
        }
    }

    protected AdSchedule(Parcel in) {
        // Reads back the single int written by writeToParcel.
        scheduleType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scheduleType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdSchedule> CREATOR = new Creator<AdSchedule>() {
        @Override
        public AdSchedule createFromParcel(Parcel in) {
            return new AdSchedule(in);
        }

        @Override
        public AdSchedule[] newArray(int size) {
            return new AdSchedule[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Equality and hash both rest only on scheduleType, so two schedules of the same type are
        // interchangeable, for example as map keys.
        return o instanceof AdSchedule && ((AdSchedule) o).scheduleType == scheduleType;
    }

    @Override
    public int hashCode() {
        return scheduleType;
    }
}
