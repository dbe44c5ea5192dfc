/*
 * Round-trips a SelectorItem, which can contain a list of further SelectorItems, so a whole tree
 * is written depth-first through childListConverter. The child list comes first, then key, value
 * and parentIndex. Reading reverses this: the children are rebuilt, the item is constructed from
 * the three strings, and the list is attached with a setter.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelSelectorItem {
    /**
     * Element adapter for child items; each child is written through its own Parcelable
     * implementation, which recurses into this class again for deeper levels.
     */
    static final TypeAdapter<SelectorItem> selectorItemConverter
            = new ParcelableAdapter<>(null);
    /**
     * Handles the whole child list; a null list is distinguished from an empty one because it is
     * wrapped with readNullable and writeNullable.
     */
    static final TypeAdapter<List<SelectorItem>> childListConverter
            = new ListAdapter<>(selectorItemConverter);

    static final Parcelable.Creator<SelectorItem> CREATOR
            = new Parcelable.Creator<SelectorItem>() {
        @Override
        public SelectorItem createFromParcel(Parcel source) {
            // The children are fully read before this item's own strings because they were written
            // first; at depth 2, the grandchildren are consumed inside this call.
            List<SelectorItem> childList = Utils.readNullable(source, childListConverter);
            String key = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String value = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String parentIndex = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

            // key, value and parentIndex go to the constructor; childList has no constructor slot
            // and is set afterwards.
            SelectorItem instance = new SelectorItem(key, value, parentIndex);
            instance.setChildList(childList);
            return instance;
        }

        @Override
        public SelectorItem[] newArray(int size) {
            return new SelectorItem[size];
        }
    };

    /**
     * Writes childList first, recursing into each child, then the three strings; createFromParcel
     * depends on this exact order.
     */
    static void writeToParcel(SelectorItem value, Parcel dest, int flags) {
        Utils.writeNullable(value.getChildList(), dest, flags, childListConverter);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKey(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getValue(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getParentIndex(), dest, flags);
    }
}
