/*
 * Parcelable holder for a category's type, id, level and total numbers plus name, image and plan
 * strings, so it can be passed between Android components in a Parcel.
 */
package com.altevan.fitness.absworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryObject implements Parcelable {

    public int type;
    public int id;
    public int level;
    public int total;
    public String name;
    public String image;
    public String plan;


    public CategoryObject(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them, four ints then three strings;
     * adding or reordering a field means changing both methods together.
     */
    private CategoryObject(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        level = in.readInt();
        total = in.readInt();
        name = in.readString();
        image = in.readString();
        plan = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(total);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(plan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers look up this static field to rebuild instances through the private
     * constructor.
     */
    public static final Creator<CategoryObject> CREATOR = new Creator<CategoryObject>() {
        @Override
        public CategoryObject createFromParcel(Parcel in) {
            return new CategoryObject(in);
        }

        @Override
        public CategoryObject[] newArray(int size) {
            return new CategoryObject[size];
        }
    };

}
