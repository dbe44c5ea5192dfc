package com.norvomex.guest.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import paperparcel.a.a_2;
import paperparcel.a.b_2;
import paperparcel.a.d;
import paperparcel.a.e;

/** Parcelable implementation for {@link Story}. */
final class PaperParcelStory {

    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<List<String>> STRING_LIST_ADAPTER =
            new a_2<String>(d.x);
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<Booking> BOOKING_ADAPTER =
            new b_2<Booking>(null);
    /**
     * Depends on BOOKING_ADAPTER already being initialized. Static fields initialize in
     * declaration order, so this must stay below it.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<List<Booking>> BOOKING_LIST_ADAPTER =
            new a_2<Booking>(BOOKING_ADAPTER);
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<Themes> THEMES_ADAPTER =
            new b_2<Themes>(null);
    /**
     * Same rule applies here: THEMES_ADAPTER must be declared above this line.
     */
    @SuppressWarnings({"unused", "unchecked"})
    static final paperparcel.a_2<List<Themes>> THEMES_LIST_ADAPTER =
            new a_2<Themes>(THEMES_ADAPTER);

    @SuppressWarnings({"unused", "unchecked"})
    static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {

        // Fifteen fields are read by position in writeToParcel's order. The lists use the same
        // adapter instances as the writes, so element encoding matches on both sides.
        @Override public Story createFromParcel(Parcel parcel) {
            Integer mStoryId = e.a(parcel, d.a);
            String mCoverPhoto = d.x.a(parcel);
            String mTitle = d.x.a(parcel);
            String mCity = d.x.a(parcel);
            Integer mAuthorId = e.a(parcel, d.a);
            String mAuthorName = d.x.a(parcel);
            String mAuthorProfilePhotoUrl = d.x.a(parcel);
            List<String> mStoryPhotos = e.a(parcel, STRING_LIST_ADAPTER);
            String mPublishAt = d.x.a(parcel);
            String mContent = d.x.a(parcel);
            List<Booking> mBookings = e.a(parcel, BOOKING_LIST_ADAPTER);
            List<Themes> mThemes = e.a(parcel, THEMES_LIST_ADAPTER);
            // Comment count uses the same adapter here as in writeToParcel. Changing the adapter
            // on one side only breaks the read of every later field.
            Long mCommentCount = e.a(parcel, d.e);
            String mLatestStoryCommenterName = d.x.a(parcel);
            String mLatestStoryCommentContent = d.x.a(parcel);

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
        // This write order defines the layout createFromParcel reads. Keep both methods identical
        // in sequence and adapter.
        e.a(source.getStoryId(), dest, flags, d.a);
        d.x.a(source.getCoverPhoto(), dest, flags);
        d.x.a(source.getTitle(), dest, flags);
        d.x.a(source.getCity(), dest, flags);
        e.a(source.getAuthorId(), dest, flags, d.a);
        d.x.a(source.getAuthorName(), dest, flags);
        d.x.a(source.getAuthorProfilePhotoUrl(), dest, flags);
        e.a(source.getStoryPhotos(), dest, flags, STRING_LIST_ADAPTER);
        d.x.a(source.getPublishAt(), dest, flags);
        d.x.a(source.getContent(), dest, flags);
        e.a(source.getBookings(), dest, flags, BOOKING_LIST_ADAPTER);
        e.a(source.getThemes(), dest, flags, THEMES_LIST_ADAPTER);
        e.a(source.getCommentCount(), dest, flags, d.e);
        d.x.a(source.getLatestStoryCommenterName(), dest, flags);
        d.x.a(source.getLatestStoryCommentContent(), dest, flags);
    }
}
