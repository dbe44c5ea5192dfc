/*
 * Writes the eight fields of a SelectItem to a Parcel and reads them back in that order to call
 * its eight-argument constructor. There are five strings (show, note, icon, title, key) and three
 * nullable Integers (value, valueType, itemType). These are interleaved, so the position of each
 * read decides both its type and its target field.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelSelectItem {
    static final Parcelable.Creator<SelectItem> CREATOR
            = new Parcelable.Creator<SelectItem>() {
        @Override
        public SelectItem createFromParcel(Parcel source) {
            // Reads follow the write sequence: show, note, icon, value, valueType, title,
            // itemType, key.
            String show = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String note = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            String icon = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            Integer value = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            Integer valueType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String title = StaticAdapters.STRING_ADAPTER.readFromParcel(source);
            // itemType sits between two strings; reading it with the string adapter, or skipping
            // it, would misread key and leave bytes unread.
            Integer itemType = Utils.readNullable(source, StaticAdapters.INTEGER_ADAPTER);
            String key = StaticAdapters.STRING_ADAPTER.readFromParcel(source);

            // Argument order must match the constructor's parameters; the locals are passed in
            // read order.
            return new SelectItem(show, note, icon, value, valueType, title, itemType, key);
        }

        @Override
        public SelectItem[] newArray(int size) {
            return new SelectItem[size];
        }
    };

    /**
     * Emits the same eight-field sequence consumed by createFromParcel; any added field must go at
     * the same position in both methods.
     */
    static void writeToParcel(SelectItem value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getShow(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNote(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getIcon(), dest, flags);
        Utils.writeNullable(value.getValue(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        Utils.writeNullable(value.getValueType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
        Utils.writeNullable(value.getItemType(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getKey(), dest, flags);
    }
}
