/*
 * An area code with its display name, which can be passed between components in a Parcel.
 */
package dorvidor.app.pureweather.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Area implements Parcelable {
    private final String code;
    private final String name;

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getName() { return name; }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the code only, so two Areas with the same code but different names
        // are equal.
        return o instanceof Area && code.equals(((Area) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first read gives the code, matching
            // the order writeToParcel writes.
            return new Area(in.readString(), in.readString());
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
