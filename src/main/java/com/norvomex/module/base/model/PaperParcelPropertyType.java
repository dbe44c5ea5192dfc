/*
 * Round-trips a PropertyType through a Parcel as three values: a nullable list of SelectorItem, a
 * name string, and a nullable ArrayList of strings. Each uses a different adapter. The list goes
 * element by element through a Parcelable-based adapter, and the string list goes through Java
 * serialisation. name and children go to the constructor, and childList is set afterwards.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelPropertyType {
    /**
     * Per-element adapter for SelectorItem values, built with a null argument and used only
     * through childListConverter.
     */
    static final TypeAdapter<SelectorItem> selectorItemConverter
            = new ParcelableAdapter<>(null);
    /**
     * Writes and reads a List by delegating each element to selectorItemConverter, so nested
     * SelectorItem children are handled by their own Parcelable logic.
     */
    static final TypeAdapter<List<SelectorItem>> childListConverter
            = new ListAdapter<>(selectorItemConverter);
    /**
     * children is stored with Java serialisation rather than a list adapter, so it is read back as
     * an ArrayList<String> with the same type both ways.
     */
    static final TypeAdapter<ArrayList<String>> childrenConverter
            = new paperparcel.internal.SerializableAdapter<>();

    static final Parcelable.Creator<PropertyType> CREATOR
            = new Parcelable.Creator<PropertyType>() {
        @Override
        public PropertyType createFromParcel(Parcel source) {
            List<SelectorItem> childList = Utils.readNullable(source, childListConverter);
            String name = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            ArrayList<String> children = Utils.readNullable(source, childrenConverter);

            // childList is read first but is not a constructor argument, so it is applied by
            // setter after construction; a null childList stays null.
            PropertyType instance = new PropertyType(name, children);
            instance.setChildList(childList);
            return instance;
        }

        @Override
        public PropertyType[] newArray(int size) {
            return new PropertyType[size];
        }
    };

    /**
     * Order is childList, name, children, matching the reads; both nullable values are prefixed by
     * writeNullable's presence marker.
     */
    static void writeToParcel(PropertyType value, Parcel dest, int flags) {
        Utils.writeNullable(value.getChildList(), dest, flags, childListConverter);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        Utils.writeNullable(value.getChildren(), dest, flags, childrenConverter);
    }
}
