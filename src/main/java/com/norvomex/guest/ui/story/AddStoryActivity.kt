/*
 * Lets a guest compose a story by choosing photos, a city, a title and a body, then posts it all
 * as form fields. Each chosen photo is uploaded to object storage at once. The photo grid's
 * adapter and every upload callback share imageLists: each finished upload appends its URL there
 * on the UI thread, and submitStory later reads the same list for the cover and photo fields.
 * Submission checks the fields in a fixed order and stops at the first failure with a toast. The
 * server's JSON code then decides between closing the screen and showing the server's message.
 */
package com.norvomex.guest.ui.story

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ServiceException
import com.androidnetworking.AndroidNetworking
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.guest.ui.dialog.PhotoChooseDialog
import com.norvomex.guest.ui.dialog.SingleCitySelectorDialog
import com.norvomex.guest.ui.favorite.FavoriteFragment
import com.norvomex.guest.util.LogUtil
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.CityCode
import java.util.ArrayList
import java.util.UUID
import org.json.JSONObject

class AddStoryActivity : BaseActivity() {

    /**
     * Set only by the city dialog's listener; submitStory refuses to post while it is null.
     */
    private var selectedCity: CityCode? = null
    /**
     * Read from the intent with -1 as the default, so a missing extra ends up negative and is
     * rejected in submitStory.
     */
    private var guestId: Int? = null
    /**
     * Uploaded photo URLs in the order their uploads finish; created in initViews, and the same
     * instance is passed to PhotoAdapter and to every UploadCallback, so all of them change one
     * list.
     */
    private lateinit var imageLists: MutableList<String>

    // Booking ids sent with every new story
    private var bookingIds: List<Long> = listOf(447L, 536L, 424L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_story)
        initViews()
    }


    /**
     * Must run after setContentView, because every lookup here reads a view from that layout.
     */
    private fun initViews() {
        guestId = intent.getIntExtra(IntentKey.GUEST_ID.name, -1)

        val titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel("新的笔记")
        titleBar.showRightButton()
        titleBar.setRightButtonForText("发布")
        titleBar.getRightButton().setOnClickListener {
            submitStory()
        }
        findViewById<Button>(R.id.addLocation).setOnClickListener {
            // The dialog gets an empty city list; a new choice replaces any earlier one, and its
            // name is shown in the location label.
            val dialog = SingleCitySelectorDialog.newInstance(ArrayList<CityCode>())
            dialog.show(supportFragmentManager, SingleCitySelectorDialog.getTag())
            dialog.setListener(object : SingleCitySelectorDialog.OnCitySelectedListener {
                override fun onCitySelected(cityCode: CityCode) {
                    selectedCity = cityCode
                    val textView = findViewById<TextView>(R.id.locationTextView)
                    textView.text = cityCode.name
                }
            })
        }
        findViewById<Button>(R.id.selectBooking).setOnClickListener {
            // Hides the top panel before placing a fresh FavoriteFragment in mainFrame; nothing in
            // this class makes the panel visible again.
            val topPanel = findViewById<LinearLayout>(R.id.topPanel)
            topPanel.visibility = View.GONE
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = FavoriteFragment()
            // A freshly created fragment is never added yet, so which branch runs depends only on
            // the lookup by the layout id.
            if (!fragment.isAdded && supportFragmentManager.findFragmentById(R.layout.activity_add_story) == null) {
                supportFragmentManager.executePendingTransactions()
                transaction.add(R.id.mainFrame, fragment)
                transaction.commit()
            } else {
                transaction.show(fragment)
                transaction.commit()
            }
        }

        // The adapter keeps this reference rather than a copy, so uploads and deletes that change
        // the list appear after notifyDataSetChanged.
        imageLists = ArrayList()
        val photoAdapter = PhotoAdapter(imageLists, findViewById(R.id.imageListRecyclerView))
        findViewById<RecyclerView>(R.id.imageListRecyclerView).adapter = photoAdapter
        (findViewById<RecyclerView>(R.id.imageListRecyclerView).adapter as PhotoAdapter).notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.imageListRecyclerView).isNestedScrollingEnabled = false
        // Four columns; the grid holds at most nine cells, so it spans at most three rows.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.setAutoMeasureEnabled(true)

        findViewById<RecyclerView>(R.id.imageListRecyclerView).layoutManager = gridLayoutManager
    }

    /**
     * Checks photos, city, title, content length and author in that order, returning at the first
     * failed check with a toast; the form is posted only when every check passes.
     */
    private fun submitStory() {
        if (imageLists.isEmpty()) {
            showToast("请上传照片")
            return
        }

        val postData = mutableMapOf<String, Any?>()
        // The first photo in the list becomes the cover.
        postData["coverPhoto"] = imageLists[0]
        postData["storyPhotos"] = imageLists
        if (selectedCity == null) {
            showToast("请选择位置（城市）")
            return
        }
        postData["city"] = selectedCity!!.name

        val contentTitle = findViewById<EditText>(R.id.storyTitleTextView).text.toString()
        if (contentTitle.isEmpty()) {
            showToast("标题不能为空")
            return
        }

        postData["title"] = contentTitle

        val content = findViewById<EditText>(R.id.storyContentTextView).text.toString()

        // Length counts UTF-16 units, so ten Chinese characters pass and nine do not.
        if (content.length < 10) {
            showToast("故事不能少于10个字")
            return
        }

        postData["content"] = content


        // Also catches the -1 default stored by initViews when the intent has no guest id.
        if (guestId == null || guestId!! < 0) {
            showToast("找不到作者")
            return
        }
        postData["authorId"] = guestId!!

        postData["bookingIds"] = bookingIds

        val url = "https://api.example/add/story"
        LogUtil.debug("AddStoryActivity", "创建参数:" + Gson().toJson(postData))

        AndroidNetworking.post(url)
                .addBodyParameter(postData)
                .build()
                .getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        LogUtil.debug("AddStoryActivity", "接口返回:" + response.toString())
                        hideLoading()
                        // A missing "code" reads as 0, so it is handled as a failure and the
                        // screen stays open.
                        val statusCode = response.optInt("code")
                        if (statusCode == 200) {
                            showToast("新建笔记成功")
                            finish()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    // Called for network or HTTP failures: it logs the error code and body, shows
                    // a generic hint and keeps the screen open so the user can try again.
                    override fun onError(error: com.androidnetworking.error.ANError) {
                        hideLoading()
                        LogUtil.error("AddStoryActivity", "接口错误:\n" + "error code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })

    }

    /**
     * Uploads one local file under a random key to the "story-photos" bucket; UploadCallback adds
     * its URL to photoList and refreshes the adapter, and nothing is added if the upload fails.
     */
    private fun uploadPhoto(filePath: String, photoList: MutableList<String>, adapter: PhotoAdapter) {

        // The key is the UUID without dashes (32 hex characters) plus everything from the path's
        // first '.', e.g. "/sdcard/a.jpg" gives "<uuid>.jpg".
        val fileName = StringBuilder().apply {
            append(UUID.randomUUID().toString().replace("-", ""))
            append(filePath.substring(filePath.indexOf('.')))
        }.toString()

        val put: PutObjectRequest = PutObjectRequest("story-photos", fileName, filePath)
        // Progress is only logged; the grid shows nothing until the upload finishes.
        put.setProgressCallback(com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            Log.i("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize)
        })

        Log.i("AddStoryActivity", "start upload")
        getBaseApp().getOssClient().asyncPutObject(put, UploadCallback(fileName, adapter, photoList))
    }


    /**
     * Shows one cell per photo URL, plus a trailing add cell while there are fewer than nine
     * photos.
     */
    inner class PhotoAdapter(var photos: MutableList<String>, val parentView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var photoViewType = 0
        private val addViewType = 1

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            if (type == addViewType) {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_photo_add_item, parentView, false)
                return AddPhotoViewHolder(view)
            } else {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_photo_preview_item, parentView, false)
                return PhotoViewHolder(view)
            }
        }

        /**
         * The add cell opens the photo chooser; a photo cell loads its URL and wires its delete
         * button.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            if (viewHolder is AddPhotoViewHolder) {
                viewHolder.addTextView.setOnClickListener {
                    val photoChooseDialog = PhotoChooseDialog()
                    photoChooseDialog.setup(object : PhotoChooseDialog.PhotoCallback {
                        override fun onPhotoSelected(dialog: PhotoChooseDialog, photo: PhotoChooseDialog.PhotoResult) {
                            LogUtil.debug("AddStoryActivity", "upload photo:" + Gson().toJson(photo).toString())
                            // A null or empty path skips the upload, but the dialog is still
                            // dismissed.
                            if (photo.path != null && !photo.path!!.isNullOrEmpty()) {
                                uploadPhoto(photo.path!!, photos, this@PhotoAdapter)
                            }

                            dialog.dismiss()
                        }

                        override fun onPhotoCancelled(dialog: PhotoChooseDialog) {
                            dialog.dismiss()
                        }

                    }, (this@AddStoryActivity))
                    photoChooseDialog.show(supportFragmentManager, "PhotoChooseDialog")
                }
            } else if (viewHolder is PhotoViewHolder) {
                // photos[pos] is in range because isAddPosition gives the add type only to the
                // slot after the last photo.
                Glide.with(this@AddStoryActivity)
                        .load(photos[pos]).fitCenter().into(viewHolder.imageView)

                viewHolder.deleteView.setOnClickListener {
                    photos.removeAt(pos)
                    // Rebind all rows so every delete button gets its new position
                    notifyDataSetChanged()
                }

            }
        }


        /**
         * E.g. 3 photos give 4 cells with the add cell last; 9 photos give 9 cells and no add
         * cell.
         */
        override fun getItemCount(): Int {
            return if (photos.size < 9) {
                photos.size + 1
            } else {
                photos.size
            }

        }

        override fun getItemViewType(position: Int): Int {
            if (isAddPosition(position)) {
                return addViewType
            } else {
                return photoViewType
            }
        }

        inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val imageView = itemView.findViewById(R.id.imageView) as ImageView
            val deleteView = itemView.findViewById(R.id.deletePhotoTextView) as TextView
        }

        inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val addTextView = itemView.findViewById(R.id.addImageTextView) as TextView

        }


        /**
         * True only for the slot right after the last photo, and only while there are fewer than
         * nine photos.
         */
        fun isAddPosition(position: Int): Boolean {
            return photos.size < 9 && position == photos.size
        }

    }


    /**
     * A nested class, not an inner one, so it reaches the grid and the list only through its
     * constructor arguments.
     */
    class UploadCallback(private val fileName: String, private val adapter: PhotoAdapter, private val photoList: MutableList<String>) : com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {

            // get url
            val url: String = "https://story-photos.example/" + fileName
            // Posting to the RecyclerView runs the list change and the refresh on the UI thread,
            // where adapter data must change.
            adapter.parentView.post {
                photoList.add(url)
                adapter.notifyDataSetChanged()
                LogUtil.debug("AddStoryActivity", "upload photo url:" + url)
            }
        }

        /**
         * Failure is only logged; the list and the grid stay as they were, so the photo must be
         * chosen again.
         */
        override fun onFailure(request: PutObjectRequest, clientException: com.alibaba.sdk.android.oss.ClientException?, serviceException: ServiceException?) {
            // 请求异常
            clientException?.printStackTrace()
            LogUtil.debug("AddStoryActivity", "errro:" + clientException.toString() + serviceException.toString())

            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.errorCode)
                Log.e("RequestId", serviceException.requestId)
                Log.e("HostId", serviceException.hostId)
                Log.e("RawMessage", serviceException.rawMessage)
            }
        }
    }


}
