/*
 * Sends images to share targets through ShareSender, using Instagram for both bitmap shares and
 * square-mode shares. Without square mode, bitmaps and URIs go out unchanged. In square mode, a
 * non-square image is centered on a white square canvas as wide as its longer side, saved to the
 * app's save directory and shared by file URI. shareUri first reads only the image bounds, so a
 * full decode happens only when padding is needed. It then hands the decoded bitmap to
 * shareBitmapSquared and recycles it afterwards.
 */
package com.syneno.video.collage.collagemaker.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.syneno.video.collage.collagemaker.lib.config.FileDirs;
import com.syneno.video.collage.collagemaker.lib.config.SharePackages;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;
import com.syneno.video.collage.collagemaker.common.image.ImageSaver;
import org.torletor.res.Resources2;

import java.io.File;

public class ShareUtils {

    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        ShareSender.share(activity, SharePackages.INSTAGRAM, "shareig", ShareText.getShareText(activity), bitmap);
    }

    public static void shareBitmapSquared(Activity activity, Bitmap bitmap, boolean shareAsSquare) {
        // A null or recycled bitmap cannot be drawn or shared, so the user sees the no-image
        // warning instead.
        if (bitmap == null || bitmap.isRecycled()) {
            String noImageWarning = activity.getResources().getString(Resources2.StringResources.warning_no_image);
            Toast.makeText(activity, noImageWarning, Toast.LENGTH_LONG).show();
            return;
        }

        if (!shareAsSquare) {
            shareBitmap(activity, bitmap);
            return;
        }

        FileDirs fileDirs = new FileDirs();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // An image that is already square needs no padding and is shared as it is in the else
        // branch.
        if (bitmapWidth != bitmapHeight) {
            // The square takes the longer side, so a 1200x800 bitmap gives newSize 1200.
            int newSize = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
            Bitmap squareBitmap = null;
            String outputFile;
            try {
                squareBitmap = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(squareBitmap);
                // The white fill shows in the bands that the original image leaves uncovered.
                canvas.drawColor(Color.WHITE);

                if (bitmapWidth > bitmapHeight) {
                    // Centers the image vertically: for 1200x800 the margin is (1200-800)/2 = 200,
                    // leaving white bands of 200 above and below.
                    int extMargin = (bitmapWidth - bitmapHeight) / 2;
                    canvas.drawBitmap(bitmap, 0, extMargin, new Paint());
                } else {
                    // Centers the image horizontally; an odd difference rounds down, so 800x1201
                    // gives margin 200 on the left and 201 on the right.
                    int extMargin = (bitmapHeight - bitmapWidth) / 2;
                    canvas.drawBitmap(bitmap, extMargin, 0, new Paint());
                }
                // The padded image is written under the save directory for this package, and the
                // returned path is what gets shared.
                outputFile = ImageSaver.saveBitmap(fileDirs.getSaveDir(activity.getPackageName()), squareBitmap);
                squareBitmap.isRecycled();
            } catch (Exception e) {
                // If drawing or saving fails, the square bitmap is recycled when it was created,
                // and nothing is shared.
                if (squareBitmap != null) {
                    squareBitmap.recycle();
                }
                return;
            }
            // A null or empty path means there is no file to share, so the method returns without
            // a message.
            if (outputFile == null) {
                return;
            }
            try {
                if (outputFile.equals("")) {
                    return;
                }
                File file = new File(outputFile);
                Uri uriForSharedFile;
                // Before Android N a plain file URI is used. From N on, exposing file URIs to
                // other apps is not allowed, so a FileProvider URI with authority
                // packageName.fileprovider is built instead. That needs a matching provider
                // covering the save directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uriForSharedFile = Uri.fromFile(file);
                } else {
                    uriForSharedFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                }
                if (uriForSharedFile == null) {
                    return;
                }
                ShareSender.share(activity, SharePackages.INSTAGRAM, "shareig", ShareText.getShareText(activity), uriForSharedFile);
            } catch (Exception e) {
                // sharing failed; the saved square bitmap is left as it is
            }
        } else {
            ShareSender.share(activity, SharePackages.INSTAGRAM, "shareig", ShareText.getShareText(activity), bitmap);
        }
    }

    public static void shareToFacebook(Activity activity, Uri uri) {
        ShareSender.share(activity, SharePackages.FACEBOOK, "sharefb", ShareText.getShareText(activity), uri);
    }

    /**
     * Shares an image URI, either as it is or padded to a square when shareAsSquare is set.
     */
    public static void shareUri(Activity activity, Uri uri, boolean shareAsSquare) {
        String noImageWarning;
        // A null URI gets the same no-image warning as a null bitmap.
        if (uri == null) {
            noImageWarning = activity.getResources().getString(Resources2.StringResources.warning_no_image);
            Toast.makeText(activity, noImageWarning, Toast.LENGTH_LONG).show();
            return;
        }

        if (!shareAsSquare) {
            shareToInstagram(activity, uri);
            return;
        }

        // Only the dimensions are decoded here. If they cannot be read, or the image is already
        // square, the original URI is shared without a full decode.
        BitmapFactory.Options imageDimensions = ImageLoader.decodeBounds(activity, uri);
        if (imageDimensions == null || imageDimensions.outWidth == imageDimensions.outHeight) {
            shareToInstagram(activity, uri);
            return;
        }

        // A failed decode yields null, and shareBitmapSquared then shows the no-image warning.
        Bitmap originalBitmap = ImageLoader.decodeBitmap(activity, uri.toString());
        shareBitmapSquared(activity, originalBitmap, true);

        // The bitmap was decoded by this method, so it is recycled once shareBitmapSquared
        // returns, unless it is already recycled.
        if (originalBitmap != null && !originalBitmap.isRecycled())
            originalBitmap.recycle();
    }


    public static void shareToInstagram(Activity activity, Uri uri) {
        ShareSender.share(activity, SharePackages.INSTAGRAM, "shareig", ShareText.getShareText(activity), uri);
    }
    public static void shareToTwitter(Activity activity, Uri uri) {
        ShareSender.share(activity, SharePackages.TWITTER, "ShareTwitter", ShareText.getShareText(activity), uri);
    }
    public static void shareToGeneric(Activity activity, Uri uri) {
        // Unlike the targeted variants, this passes a null package and empty share text.
        ShareSender.share(activity, null, "share", "", uri);
    }

}
