/*
 * Static helpers that shrink an image file in place, write a Bitmap to a directory as JPEG or PNG,
 * and encode a Bitmap into in-memory JPEG bytes. No state is shared between them.
 */
package com.norvomex.module.base.format;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * 图片处理类
 */
public class BitmapUtil {
    /**
     * 压缩图片文件
     *
     * @param size     对图片的宽高做指定的缩放
     */
    public static boolean compressFile(String filePath, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels, so the
        // real size is known before the scaled decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        // The scale comes from height alone and truncates. For example, height 3000 with size 800
        // gives 3.75, which becomes 3, and the decoder may round it down further to a power of
        // two.
        options.inSampleSize = (int) ((float) options.outHeight / size);
        if (options.inSampleSize <= 0) {
            // A size larger than the image height yields 0, which is clamped to 1, meaning no
            // downscaling.
            options.inSampleSize = 1;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return false;
        }
        // The output path is the input path, so the original file is overwritten with the
        // recompressed JPEG.
        File destFile = new File(filePath);
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 保存位图到文件
     */
    @SneakyThrows
    public static void saveBitmap(Bitmap photoBitmap, String path, String photoName) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();//新建文件夹
        }
        // The name is joined to path with no separator added, so path must end with one.
        File photoFile = new File(path + photoName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
        // Any name containing ".jpg", in any letter case, is written as JPEG at quality 75; every
        // other name, ".jpeg" included, becomes PNG.
        if (photoName.toLowerCase().indexOf(".jpg") >= 0) {
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
        } else {
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
        }
        bos.flush();
        bos.close();
    }

    /**
     * 转换Bitmap图片为byte[] 数组
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, at the cost of larger byte arrays than the 75 used
        // when saving files.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
