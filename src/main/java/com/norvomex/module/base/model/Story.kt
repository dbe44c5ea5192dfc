/*
 * A published story with its author, photos, content, linked bookings and themes, like and comment
 * counts, and a preview of the latest comment, parcelled through PaperParcel.
 */
package com.norvomex.module.base.model

import com.norvomex.guest.data.network.model.Booking
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A story with its photos, houses and themes.
 */
@PaperParcel
class Story : BaseModel(), PaperParcelable {
    var storyId: Int? = null
    var coverPhoto: String? = null
    var title: String? = null
    var city: String? = null
    var authorId: Int? = null
    var authorName: String? = null
    var authorProfilePhotoUrl: String? = null
    var publishAt: String? = null
    var storyPhotos: List<String>? = null
    var content: String? = null
    /**
     * bookings uses the Booking model of the guest data package.
     */
    var bookings: List<Booking>? = null
    var themes: List<Themes>? = null
    var commentCount: Long? = null
    var likeCount: Long? = null
    var isLikedByUser: Int? = null
    var latestStoryCommenterName: String? = null
    var latestStoryCommentContent: String? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelStory.storyCreator
    }
}
