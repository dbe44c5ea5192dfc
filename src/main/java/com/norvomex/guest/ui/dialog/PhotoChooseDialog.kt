/*
 * Lets the user pick a photo from the gallery or take a new one with the camera, then hands back
 * the path of a compressed local file. The host must call setup before any button is used, because
 * the callback and the activity are only assigned there. The camera button first checks the CAMERA
 * permission, and startCapture stores the output Uri in imageUri so that onActivityResult can find
 * the photo when the camera returns. A gallery pick is resolved to a file path, copied into
 * AppConfig.baseDir and compressed, and both paths report through onPhotoSelected only when
 * compression succeeds.
 */
package com.norvomex.guest.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.norvomex.guest.R
import com.norvomex.guest.convert.FileUtil
import com.norvomex.guest.convert.Md5Util
import com.norvomex.module.base.config.AppConfig
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.format.BitmapUtil
import com.norvomex.module.base.format.DateUtil
import java.io.File

class PhotoChooseDialog : DialogFragment() {

    companion object

    private lateinit var myActivity: Activity
    /**
     * Equal to Activity.RESULT_CANCELED, which is 0, so a cancelled camera or gallery screen makes
     * onActivityResult return early.
     */
    private var resultCanceled = 0
    /**
     * Stays null until startCapture runs, and onActivityResult reads it back to locate the
     * captured photo.
     */
    private var imageUri: Uri? = null
    private lateinit var callback: PhotoCallback
    /**
     * Receives imageUri.path in startCapture, so for a content Uri it holds the Uri's path rather
     * than a file-system path.
     */
    private var imagePath: String = ""

    /**
     * These request codes go to startActivityForResult and are compared in onActivityResult. The
     * gallery button sends albumRequestCode, and secondAlbumRequestCode is accepted by the same
     * branch.
     */
    private val captureRequestCode = 1
    private val albumRequestCode = 2
    private val secondAlbumRequestCode = 3

    /**
     * Passed as the second argument to every BitmapUtil.compressFile call in this class.
     */
    private val maxImageSize = 720

    // //////////////////////////////////////////////////////////////
    // UI Part
    // //////////////////////////////////////////////////////////////
    interface PhotoCallback {
        /**
         * Only called after the image file has been written or copied and then compressed
         * successfully; the dialog passes itself in and does not dismiss itself on this path.
         */
        fun onPhotoSelected(photoDialog: PhotoChooseDialog, photoResult: PhotoResult)
        /**
         * Only the cancel button fires this, and it also dismisses the dialog. Backing out of the
         * camera or the gallery returns without calling it.
         */
        fun onPhotoCancelled(photoDialog: PhotoChooseDialog)
    }

    class PhotoResult {
        /**
         * Stays null until onActivityResult sets it to the path that was just compressed.
         */
        var path: String? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_photo_choose, container, false)
        rootView.findViewById<TextView>(R.id.openAlbumButton).setOnClickListener {
            try {
                // Opens a picker on the external images collection. If no app can handle it, a
                // toast is shown and the dialog stays open.
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, albumRequestCode)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(getActivity(), "未找到手机相册!", Toast.LENGTH_SHORT).show()
            }
        }
        rootView.findViewById<TextView>(R.id.openCameraButton).setOnClickListener {
            // Goes through the permission check, so capture only starts once CAMERA is granted.
            this.requestCameraPermission()
        }

        rootView.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            // callback is lateinit, so this throws if setup was never called.
            callback.onPhotoCancelled(this@PhotoChooseDialog)
            this@PhotoChooseDialog.dismiss()
        }

        return rootView
    }

    /**
     * UI交互方法：应用启动相机
     */
    private fun startCapture() {
        // Builds a capture intent whose EXTRA_OUTPUT points at a timestamped jpg in
        // AppConfig.baseDir, so the camera writes the full image to that file. It stops with a
        // toast when external storage is not mounted.
        val sdkVersion = Build.VERSION.SDK_INT
        //获取相机处理对象
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //判断SD卡是否可用
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(getActivity(), "SD卡不可用,无法保存照片!", Toast.LENGTH_SHORT).show()
            return
        }
        val timeStamp = DateUtil.formatNow("yyyyMMddHHmmss")
        // The timestamp has one-second precision, so two captures within the same second get the
        // same file name.
        val jpgFileName = "${timeStamp}.jpg"
        //将保存图片的路径作为Uri传递给系统相机imageUri
        val folder = File(AppConfig.baseDir)
        if (!folder.exists() && !folder.isDirectory) {
            Logger.debug("PhotoChooseDialog", "创建照片存放目录")
            folder!!.mkdirs()
        }

        //将存放照片的路径变成Uri对象便于存取！
        val imagePath = AppConfig.baseDir + jpgFileName
        val file = File(imagePath)
        Logger.debug("PhotoChooseDialog", "当前android版本:" + sdkVersion)
        // From API 24 on, a MediaStore record with DATA set to the target file is inserted and its
        // content Uri is passed to the camera. Older versions pass a plain file Uri.
        if (sdkVersion >= 24) {
            //android 7.0系统开始 通过MediaStore插入记录获取content Uri
            /*
             * 把文件地址转换成Uri格式
             */
            val contentValues: ContentValues?
            contentValues = ContentValues(1)
            contentValues!!.put(MediaStore.Images.Media.DATA, file.absolutePath)
            val uri = activity?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            imageUri = uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri!!)
        } else {
            imageUri = Uri.fromFile(file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
        // This assigns the field; the local imagePath declared above is a separate variable that
        // shadows it.
        this.imagePath = imageUri!!.path
        startActivityForResult(intent, captureRequestCode)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to run before super, because super sets the dialog's content view and
        // a window feature cannot be requested after that.
        this.dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent background, full width, content height and BOTTOM gravity make the dialog
        // sit along the bottom edge of the screen.
        this.dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = this.dialog.window.attributes
        this.dialog.window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
    }

    /**
     * Must be called before the dialog is shown. It supplies the activity used for the permission
     * check and the callback that receives every result.
     */
    fun setup(photoCallback: PhotoCallback, activity: Activity) {
        this.myActivity = activity
        this.callback = photoCallback
    }

    /**
     * Avatar Image source trigger for photo choose dialog
     * store the local file into the specific directory on the phone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.debug("PhotoChooseDialog", "有照片返回")
        if (resultCode == resultCanceled) {
            return
        }
        // Any result code other than RESULT_OK or a cancel falls through, and nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            // 从相机返回
            if (requestCode == captureRequestCode) {
                var photoPath = imageUri!!.path
                Logger.debug("PhotoChooseDialog", "photoPath: " + photoPath)

                // A file Uri path such as /storage/emulated/0/x.jpg contains "storage/" and is
                // used as is. A content Uri from the API 24 branch has a path like
                // /external/images/media/42, so its real file path is looked up in MediaStore.
                if (photoPath.indexOf("storage/") < 0) {
                    // content Uri 需要查询出真实路径
                    photoPath = getPathFromUri(activity!!, imageUri!!)
                }

                val photoResult = PhotoResult()
                photoResult.path = photoPath
                // The callback only receives the path after compressFile reports success; on
                // failure a toast is shown and no callback is made.
                val isSuccess = BitmapUtil.compressFile(photoResult.path, maxImageSize)
                if (!isSuccess) {
                    Toast.makeText(getActivity(), "压缩图片失败!", Toast.LENGTH_SHORT).show()
                    return
                }
                callback.onPhotoSelected(this, photoResult)
            }

            if (requestCode == albumRequestCode || requestCode == secondAlbumRequestCode) {
                if (data == null) {
                    return
                }
                val srcUri = data!!.getData()
                var fileSrc = srcUri!!.getPath()
                // A Uri path containing ".jpg" is taken to be a file path already. Any other path
                // is resolved by reading the DATA column from the first row of a query on the Uri.
                if (fileSrc.indexOf(".jpg") == -1) {
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = getActivity()?.managedQuery(srcUri, proj, null, null, null)
                    val actual_image_column_index = cursor!!
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor!!.moveToFirst()
                    fileSrc = cursor!!.getString(actual_image_column_index)
                }
                Logger.info("PhotoChooseDialog", "相册照片源路径:$fileSrc")

                // 要处理的图片
                val targetFile = File(fileSrc)
                // copy 路径
                val jpgFileName = Md5Util.encode(targetFile.name.toByteArray()) + ".jpg"
                val secondImagePath = AppConfig.baseDir + jpgFileName
                val destFile = File(secondImagePath)

                // 复制操作
                FileUtil.copyFile(targetFile, destFile)
                val photoResult = PhotoResult()
                photoResult.path = destFile.path
                val isSuccess = BitmapUtil.compressFile(destFile.path, maxImageSize)
                if (!isSuccess) {
                    Toast.makeText(getActivity(), "压缩图片失败!", Toast.LENGTH_SHORT).show()
                    return
                }
                callback.onPhotoSelected(this, photoResult)
            }
        }
        //其他窗口返回不做处理
    }

    /**
     * Queries only the DATA column for the Uri and returns the value in the first row. The finally
     * block closes the cursor even when the column lookup throws.
     */
    private fun getPathFromUri(context: Context, uri: Uri): String {
        var path = ""
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        //查询图片对应的多媒体数据库记录
        var cursor: Cursor? = context.getContentResolver().query(uri, proj, null, null, null)
        try {
            //获取文件路径列的索引值
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor!!.moveToFirst()
            //最后根据索引值获取图片路径
            path = cursor!!.getString(column_index)
        } finally {
            cursor?.close()
        }

        return path
    }

    /** android 6.0以上获取相机权限  */
    private fun requestCameraPermission() {
        val permissionCamera = android.Manifest.permission.CAMERA
        // Checks against myActivity from setup rather than the fragment's own activity.
        val checkCameraPermission = ContextCompat.checkSelfPermission(myActivity, permissionCamera)
        //android 6.0判断权限适配
        val permissionCode = 12341
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // Only the request is sent here; capture starts later, in onRequestPermissionsResult,
            // if the user grants it.
            ActivityCompat.requestPermissions(myActivity, arrayOf(android.Manifest.permission.CAMERA), permissionCode)
        } else {
            this.startCapture()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val CAMERA_REQUEST_CODE_CallBack = 12341

        if (requestCode == CAMERA_REQUEST_CODE_CallBack) {
            // An empty grantResults, which happens when the request is interrupted, counts as a
            // denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Posted to the root view so it runs on the UI thread after this callback returns.
                // If the view is already gone, getView() is null and nothing runs.
                this.getView()?.post({
                    this@PhotoChooseDialog.startCapture()
                })
            } else {
                this.getView()?.post({
                    Toast.makeText(myActivity, "您拒绝了APP使用摄像头,无法修改头像", Toast.LENGTH_SHORT).show()
                })
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
