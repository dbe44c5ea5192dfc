/*
 * Shows one story, whose id comes from the launching intent, along with its photos, author,
 * related houses, related themes and a paged comment list. onCreate prepares the static views and
 * then fetches the story. Only a successful response sets the lateinit story and calls
 * populateViews, which fills the header and then builds the banner, both horizontal lists and the
 * comments in that order. Comment paging is driven by ListLoadListener, which changes
 * request.pageNo before calling loadComments. A response for page 1 replaces the shared comments
 * list and a later page appends to it, while a failed later page rolls the page number back.
 * onResume shows the logged-in account's avatar in commenterIconImageView.
 */
package com.norvomex.guest.ui.story

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Story
import com.norvomex.guest.data.network.request.GuestProfileRequest
import com.norvomex.guest.ui.guest.GuestHomePageActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.model.StoryComment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.Logger

import kotlinx.android.synthetic.main.activity_story_detail.*

import org.json.JSONObject

class StoryDetailActivity : BaseActivity() {

    companion object

    /**
     * This stays 0 when the intent carries no id, and the story request is then made for id 0.
     */
    private var storyId: Int = 0

    /**
     * This is set only in the success branch of loadStory. populateViews and everything it calls,
     * including loadComments, read it, so none of them may run before that.
     */
    private lateinit var story: Story

    private lateinit var adapter: StoryCommentAdapter
    private val handler = Handler()
    /**
     * The adapter receives this same list and it is only mutated in place, so notifyDataSetChanged
     * shows each change.
     */
    private var comments: MutableList<StoryComment> = mutableListOf()
    private val listLoadListener = ListLoadListener()
    /**
     * This holds the paging state. Its fields are sent as query parameters, and pageNo also
     * decides in stopRefreshing which indicator to end.
     */
    private var request: BaseRequest = BaseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_detail)

        initViews()
        loadStory()
    }

    override fun onResume() {
        super.onResume()
        // Only a logged-in account has an avatar to show, so the image is left unchanged
        // otherwise.
        if (account.isLoggedIn()) {
            val guestReq = GuestProfileRequest()
            guestReq.guestId = account.userId
            Glide.with(this).load(account.getAvatarUrl()).into(commenterIconImageView)
        }
    }

    private fun initViews() {
        storyId = intent.getIntExtra(IntentKey.ID.name, 0)

        relatedHouseRecyclerView.setHasFixedSize(true)
        // Nested scrolling is turned off for both horizontal lists.
        relatedHouseRecyclerView.isNestedScrollingEnabled = false
        relatedThemesRecyclerView.isNestedScrollingEnabled = false

        relatedThemesRecyclerView.setHasFixedSize(true)

        backBtn.setOnClickListener {
            finish()
        }

        customOneBtn.visibility = View.GONE
        customTwoBtn.visibility = View.GONE
    }

    override fun dispatchTouchEvent(m: MotionEvent): Boolean {
        return super.dispatchTouchEvent(m)
    }
    /**
     * 加载故事详情
     */
    private fun loadStory() {
        // Both callbacks hide the indicator again, whatever the outcome.
        showLoading()

        val url = "https://api.example/guest/story/$storyId"

        com.androidnetworking.AndroidNetworking.get(url).build().getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()
                Logger.log("StoryDetailActivity", "接口返回:${response.toString()}")
                // Success is judged by the code field in the body; any other code shows the server
                // message and leaves the views unfilled and story unset.
                if (response.optInt("code") == 200) {
                    val storyJson = response.optJSONObject("result")
                    story = Story.fromJson(storyJson)

                    populateViews()
                } else {
                    showToast(response.optString("message"))
                }

            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                hideLoading()
                Logger.error("StoryDetailActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                showToast(getString(R.string.network_error_hint))

            }
        })
    }
    /**
     * 显示故事详情
     */
    private fun populateViews() {
        setupBanner()

        storyTitleTextView.text = story.title

        // For a value such as "X|Y" this displays "Y". With no "|" the whole string is shown, and
        // null or empty shows nothing.
        val city = if (story.city.isNullOrEmpty()) "" else story.city!!.substringAfter("|")
        cityNameTextView.text = city

        authorNameTextView.text = story.authorName
        Glide.with(this).load(story.authorProfilePhotoUrl).into(userIconImageView)
        publishAtTextView.text = story.publishAt

        storyContentTextView.text = story.content

        setupRelatedHouses()
        setupRelatedThemes()
        setupComments()

        // The scroll position is reset to the top once all content is filled in.
        myScrollView.scrollTo(0,0)

        // Tapping the author's icon opens their guest home page, identified by authorId.
        userIconImageView.setOnClickListener {
            val intent = Intent(this, GuestHomePageActivity::class.java)
            intent.putExtra(IntentKey.GUEST_ID.name, story.authorId)
            startActivity(intent)


        }
    }

    private fun setupBanner() {
        storyCoverPhotoSlider.setImageLoader(BannerImageLoader())
        // The banner advances every 5000 ms.
        storyCoverPhotoSlider.setDelayTime(5000)
        storyCoverPhotoSlider.setImages(story.storyPhotos)
        storyCoverPhotoSlider.start()
    }

    private fun setupRelatedHouses() {
        relatedHouseRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        relatedHouseRecyclerView.itemAnimator = DefaultItemAnimator()

        // bookings must be non-null here, because the !! throws otherwise.
        relatedHouseRecyclerView.adapter = RelatedHouseListAdapter(story.bookings!!, this)
    }

    private fun setupRelatedThemes() {
        val city = story.city
        // For "X|Y" the parts are ["X","Y"] and CityCode receives ("Y","X"). A value with only one
        // part, or a null or empty value, gives a null cityCode.
        val cityArray = if (city.isNullOrEmpty()) null else city?.split("|")
        val cityCode = if (cityArray == null || cityArray.size <= 1) null else CityCode(cityArray[1], cityArray[0])

        Logger.log("StoryDetailActivity", "city:${com.google.gson.Gson().toJson(cityCode)}")


        relatedThemesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        relatedThemesRecyclerView.itemAnimator = DefaultItemAnimator()

        // themes must be non-null, because the !! throws otherwise.
        relatedThemesRecyclerView.adapter = ThemesListAdapter(story.themes!!, this, cityCode)
    }

    // Joins the comment list: its adapter, paging listener and first page.
    private fun setupComments() {
        commentsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list's height is capped at the screen height.
        commentsRecyclerView.maxHeight = resources.displayMetrics.heightPixels
        adapter = StoryCommentAdapter(comments, this)
        commentsRecyclerView.adapter = adapter
        commentsRecyclerView.setLoadingListener(listLoadListener)
        // The first fetch uses whatever pageNo the request already holds.
        loadComments()
    }

    private fun loadComments() {
        val url = "https://api.example/story/comments/${story.storyId}"
        com.androidnetworking.AndroidNetworking.get(url)
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.log("StoryDetailActivity", "接口返回:${response.toString()}")
                if (response.optInt("code") == 200) {
                    val dataJson = response.optJSONObject("result")
                    val commentsJson = dataJson.optJSONArray("list")
                    val total = dataJson.optInt("total")
                    commentCountTextView.text = getString(R.string.story_total_comments, total)
                    // Page 1 replaces the list, so a pull-to-refresh does not duplicate earlier
                    // comments.
                    if(request.pageNo == 1) {
                        comments.clear()
                    }
                    if (commentsJson.length() > 0) {
                        for (i in 0..(commentsJson.length() - 1)) {
                            comments.add(StoryComment.fromJson(commentsJson.get(i) as JSONObject))
                        }
                    }
                    // Loading more stays on while comments remain. For example, a total of 25 with
                    // 10 loaded enables it, and 25 loaded disables it.
                    if(total > 0 && total > comments.size) {
                        commentsRecyclerView.isLoadingMoreEnabled = true
                    } else {
                        commentsRecyclerView.isLoadingMoreEnabled = false
                    }
                } else {
                    showToast(response.optString("message"))
                }

                // The refresh or load-more indicator is ended on every response, success or not,
                // before the list is redrawn.
                stopRefreshing()
                adapter.notifyDataSetChanged()
                // A failed page is asked for again by the next load-more.
                if (response.optInt("code") != 200 && request.pageNo > 1) request.pageNo -= 1
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                stopRefreshing()
                // Rolling back lets the next load-more ask for the same page again, while page 1
                // is never lowered below 1.
                if (request.pageNo > 1) request.pageNo -= 1
                adapter.notifyDataSetChanged()

                Logger.error("StoryDetailActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                showToast(getString(R.string.network_error_hint))
            }
        })
    }

    private fun stopRefreshing() {
        hideLoading()
        // The indicator to end matches the action that started the request: refresh for page 1 and
        // load-more for any later page.
        if (request.pageNo == 1) {
            commentsRecyclerView.refreshComplete()
        } else {
            commentsRecyclerView.loadMoreComplete()
        }
    }

    inner class BannerImageLoader : com.youth.banner.loader.ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // Each banner path is cast to String, so every entry in storyPhotos must be a String
            // or the cast throws.
            Glide.with(this@StoryDetailActivity).load(path as String).into(imageView)
        }
    }

    private inner class ListLoadListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            // A refresh restarts paging from page 1, which clears the list when the response
            // arrives.
            request.pageNo = 1
            loadComments()
        }

        override fun onLoadMore() {
            // The page is increased before the request, and a failed response undoes the increase.
            request.pageNo += 1
            loadComments()
        }

    }
}
