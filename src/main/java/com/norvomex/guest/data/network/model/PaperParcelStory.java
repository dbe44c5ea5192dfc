/*
 * Flattens a Story into a Parcel and restores it, nested lists included. Fifteen properties are
 * written in a fixed order. Boxed numbers and the three lists go through Utils' nullable helpers,
 * and strings through STRING_ADAPTER. The static adapter fields build list adapters from element
 * adapters for strings, Booking and Themes. Both writeToParcel and CREATOR use these same
 * instances, so each list is encoded and decoded the same way.
 */
package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

/** Parcelable implementation for {@link Story}. */
final class PaperParcelStory {

    /**
     * List adapter for the story photos, whose elements are handled by the shared STRING_ADAPTER.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<List<String>> STRING_LIST_ADAPTER =
            new ListAdapter<String>(StaticAdapters.STRING_ADAPTER);
    /**
     * Element adapter for Booking, built with a null argument to ParcelableAdapter;
     * BOOKING_LIST_ADAPTER below builds on it.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<Booking> BOOKING_ADAPTER =
            new ParcelableAdapter<Booking>(null);
    /**
     * Carries the whole bookings list, passing each element through BOOKING_ADAPTER. It must be
     * declared after that field, because static initializers run top to bottom.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<List<Booking>> BOOKING_LIST_ADAPTER =
            new ListAdapter<Booking>(BOOKING_ADAPTER);
    /**
     * Element and list adapters for Themes, set up the same way as the Booking pair. Each Themes
     * element goes through its own parcel code.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<Themes> THEMES_ADAPTER =
            new ParcelableAdapter<Themes>(null);
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.TypeAdapter<List<Themes>> THEMES_LIST_ADAPTER =
            new ListAdapter<Themes>(THEMES_ADAPTER);

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {

        // Reads the fifteen values in writeToParcel's order. The lists sit at positions eight,
        // eleven and twelve, so the strings between them must keep their places.
        @Override public Story createFromParcel(Parcel parcel) {
            Integer mStoryId = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mCoverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mTitle = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mCity = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            Integer mAuthorId = Utils.readNullable(parcel, StaticAdapters.INTEGER_ADAPTER);
            String mAuthorName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mAuthorProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            List<String> mStoryPhotos = Utils.readNullable(parcel, STRING_LIST_ADAPTER);
            String mPublishAt = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mContent = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            List<Booking> mBookings = Utils.readNullable(parcel, BOOKING_LIST_ADAPTER);
            List<Themes> mThemes = Utils.readNullable(parcel, THEMES_LIST_ADAPTER);
            // Comment count is a Long, unlike the Integer ids. It must use LONG_ADAPTER on both
            // sides, or the read would take the wrong number of bytes.
            Long mCommentCount = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
            String mLatestStoryCommenterName = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
            String mLatestStoryCommentContent = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);

            // Built through the no-argument constructor and setters. Setting a list here stores
            // whatever the list adapter returned.
            Story story = new Story();
            story.setStoryId(mStoryId);
            story.setCoverPhoto(mCoverPhoto);
            story.setTitle(mTitle);
            story.setCity(mCity);
            story.setAuthorId(mAuthorId);
            story.setAuthorName(mAuthorName);
            story.setAuthorProfilePhotoUrl(mAuthorProfilePhotoUrl);
            story.setStoryPhotos(mStoryPhotos);
            story.setPublishAt(mPublishAt);
            story.setContent(mContent);
            story.setBookings(mBookings);
            story.setThemes(mThemes);
            story.setCommentCount(mCommentCount);
            story.setLatestStoryCommenterName(mLatestStoryCommenterName);
            story.setLatestStoryCommentContent(mLatestStoryCommentContent);
            return story;
        }

        @Override public Story[] newArray(int size) {
            return new Story[size];
        }
    };

    /** Writes the source parcelable to the destination. */
    static void writeToParcel(Story source, Parcel dest, int flags) {
        // This write order defines the parcel layout that createFromParcel depends on.
        Utils.writeNullable(source.getStoryId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getCoverPhoto(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getTitle(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getCity(), dest, flags);
        Utils.writeNullable(source.getAuthorId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getAuthorName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getAuthorProfilePhotoUrl(), dest, flags);
        Utils.writeNullable(source.getStoryPhotos(), dest, flags, STRING_LIST_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getPublishAt(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getContent(), dest, flags);
        Utils.writeNullable(source.getBookings(), dest, flags, BOOKING_LIST_ADAPTER);
        Utils.writeNullable(source.getThemes(), dest, flags, THEMES_LIST_ADAPTER);
        Utils.writeNullable(source.getCommentCount(), dest, flags, StaticAdapters.LONG_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getLatestStoryCommenterName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(source.getLatestStoryCommentContent(), dest, flags);
    }
}
