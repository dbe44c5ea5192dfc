/*
 * Copies a Story to and from an Android Parcel. This includes three nested lists: photo strings,
 * Booking values from the network model package, and Themes. Adapters for the lists are built once
 * in static fields and shared by the creator and writeToParcel. writeToParcel writes seventeen
 * values in a fixed order, and the creator reads them back in that same order before filling a new
 * Story through its setters. A Parcel keeps no field names, so the two sequences must always stay
 * in step.
 */
package com.norvomex.module.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvomex.guest.data.network.model.Booking;

import java.util.List;

import paperparcel.TypeAdapter;
import paperparcel.internal.ListAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelStory {
  /**
   * Static fields initialise top to bottom. Each list adapter below is declared after the element
   * adapter it wraps, so that the element adapter is never null when the list adapter is built.
   */
  static final TypeAdapter<List<String>> storyPhotosAdapter = new ListAdapter<>(StaticAdapters.STRING_ADAPTER);
  /**
   * Booking and Themes elements go through ParcelableAdapter, so each element is read and written
   * by that type's own Parcelable code rather than field by field here.
   */
  static final TypeAdapter<Booking> bookingAdapter = new ParcelableAdapter<>(null);
  static final TypeAdapter<List<Booking>> bookingListAdapter = new ListAdapter<>(bookingAdapter);
  static final TypeAdapter<Themes> themesAdapter = new ParcelableAdapter<>(null);
  static final TypeAdapter<List<Themes>> themesListAdapter = new ListAdapter<>(themesAdapter);
  static final Parcelable.Creator<Story> storyCreator = new Parcelable.Creator<Story>() {
    @Override
    public Story createFromParcel(Parcel in) {
      Integer storyId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String coverPhoto = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String title = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String city = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      Integer authorId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String authorName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String authorProfilePhotoUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String publishAt = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // The photo list may be null as a whole. Its elements are read with STRING_ADAPTER, the same
      // adapter used for the single string fields.
      List<String> storyPhotos = Utils.readNullable(in, storyPhotosAdapter);
      String content = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      // The bookings list and the themes list are each preceded by a null marker. A null list
      // therefore comes back as null rather than as an empty list.
      List<Booking> bookings = Utils.readNullable(in, bookingListAdapter);
      List<Themes> themes = Utils.readNullable(in, themesListAdapter);
      // Counts are boxed Long values, so a missing count stays null after the round trip instead
      // of turning into zero.
      Long commentCount = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      Long likeCount = Utils.readNullable(in, StaticAdapters.LONG_ADAPTER);
      // The liked state is kept as an Integer. It is written from isLikedByUser() and set back
      // through setLikedByUser, null included.
      Integer likedByUser = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String latestStoryCommenterName = StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String latestStoryCommentContent = StaticAdapters.STRING_ADAPTER.readFromParcel(in);

      Story story = new Story();
      story.setStoryId(storyId);
      story.setCoverPhoto(coverPhoto);
      story.setTitle(title);
      story.setCity(city);
      story.setAuthorId(authorId);
      story.setAuthorName(authorName);
      story.setAuthorProfilePhotoUrl(authorProfilePhotoUrl);
      story.setPublishAt(publishAt);
      story.setStoryPhotos(storyPhotos);
      story.setContent(content);
      story.setBookings(bookings);
      story.setThemes(themes);
      story.setCommentCount(commentCount);
      story.setLikeCount(likeCount);
      story.setLikedByUser(likedByUser);
      story.setLatestStoryCommenterName(latestStoryCommenterName);
      story.setLatestStoryCommentContent(latestStoryCommentContent);
      return story;
    }

    @Override
    public Story[] newArray(int size) {
      return new Story[size];
    }
  };

  /**
   * This writes seventeen values in the order createFromParcel reads them. For example, content
   * sits between storyPhotos and bookings on both sides. Moving a line in only one method would
   * make every later read decode the wrong field.
   */
  static void writeToParcel(Story value, Parcel dest, int flags) {
    Utils.writeNullable(value.getStoryId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCoverPhoto(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getCity(), dest, flags);
    Utils.writeNullable(value.getAuthorId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAuthorName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getAuthorProfilePhotoUrl(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPublishAt(), dest, flags);
    Utils.writeNullable(value.getStoryPhotos(), dest, flags, storyPhotosAdapter);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
    Utils.writeNullable(value.getBookings(), dest, flags, bookingListAdapter);
    Utils.writeNullable(value.getThemes(), dest, flags, themesListAdapter);
    Utils.writeNullable(value.getCommentCount(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.getLikeCount(), dest, flags, StaticAdapters.LONG_ADAPTER);
    Utils.writeNullable(value.isLikedByUser(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLatestStoryCommenterName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.getLatestStoryCommentContent(), dest, flags);
  }
}
