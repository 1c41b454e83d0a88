// Small working replacement for the simple-crop-image library's CropImage (no UI: crops in onCreate).
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * Crops at once with no user input, unlike the library's activity, which shows a movable crop box.
 */
public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";

    /** Crops the largest centred rectangle of aspectX:aspectY, scales it to outputX x outputY
     *  when given, writes it back to image-path as JPEG and returns that path. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra(IMAGE_PATH);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int aspectX = in.getIntExtra(ASPECT_X, 0), aspectY = in.getIntExtra(ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0) {
            // A 400x300 image at 1:1 gives w = 300, cropped from x = 50.
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        int outputX = in.getIntExtra(OUTPUT_X, 0), outputY = in.getIntExtra(OUTPUT_Y, 0);
        if (outputX > 0 && outputY > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, outputX, outputY, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
