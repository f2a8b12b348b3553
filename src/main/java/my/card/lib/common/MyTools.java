/*
 * Static helpers for the card screens: touch feedback, animations, toasts, dialogs and colour
 * filters on views; new bitmaps that are scaled, rounded, flipped or filtered copies; app version
 * and install data, store links, and text loaded from the network or raw resources; lenient
 * parsing that falls back to defaults; and random picks and time formatting. The class keeps no
 * state, so the methods can be called in any order. A few build on each other: GetUrlData and
 * GetRawFileText both read through readAll, ConvertStringArrayToIntegerArray uses TryParseInt,
 * GetRandomArray delegates to GetRandomArrayList, and the two ConvertToHashTable overloads share
 * one body.
 */
package my.card.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Helpers shared by the card library's screens.
 */
public class MyTools {

    //region == Views ==
    /** Dims an image button while it is pressed. */
    public static void addClickEffectToImageView(ImageView iv) {
        // Setting this listener replaces any touch listener already on the view.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press a translucent black (alpha 0x55 out of 0xFF) is laid over the drawn
                // pixels with SRC_ATOP, so only the image's opaque parts darken. Release or cancel
                // removes it.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    ((ImageView) v).setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    ((ImageView) v).clearColorFilter();
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    /** Shrinks a view a little while it is pressed. */
    public static void addClickEffectToView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Cancel is handled like release, so the view is not left shrunk when a parent
                // takes over the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(0.95f);
                    v.setScaleY(0.95f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                // False again lets the view's normal click listener fire.
                return false;
            }
        });
    }

    /** A springy scale: the view grows by scale, then bounces back in repeat steps over duration ms. */
    public static void PlayRubberBandAnimation2(Context context, View view, float scale, int repeat, int duration, int startOffset) {
        // The pivot is the view's centre. X stretches by half of scale and Y shrinks by a quarter
        // of it, so scale 0.2 reaches 1.1 wide and 0.95 high.
        ScaleAnimation anim = new ScaleAnimation(1f, 1f + scale / 2, 1f, 1f - scale / 4,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // repeat is counted in tens: repeat 30 with duration 900 gives three passes of 300 ms
        // each. The max(1, …) guards stop a repeat below 10 from dividing by zero and stop a pass
        // from lasting zero ms.
        anim.setDuration(Math.max(1, duration / Math.max(1, repeat / 10)));
        // The repeat count is the number of passes minus one. With REVERSE the passes alternate,
        // so three passes go out, back, out. A repeat below 10 gives a single pass.
        anim.setRepeatCount(Math.max(0, repeat / 10 - 1));
        anim.setRepeatMode(Animation.REVERSE);
        anim.setStartOffset(startOffset);
        view.startAnimation(anim);
    }

    /** Blinks a view for duration ms, down to the given alpha. */
    public static void addFlashAnimation(Context context, View view, int duration, float alpha) {
        // Fades from fully opaque down to alpha and back without end, until the view's animation
        // is cleared or replaced.
        AlphaAnimation anim = new AlphaAnimation(1f, alpha);
        anim.setDuration(duration);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }

    /** Disables a view for ms milliseconds, against double taps. */
    public static void DisableViewTemporary(final View view, int ms) {
        view.setEnabled(false);
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread. After ms the view is re-enabled whatever its state is by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    public static void ShowToastMsg(Context context, int resId, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, resId, duration);
        // gravity takes Gravity constants; the offsets are in pixels from that position.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void ShowDialog2(Context context, int titleResId, int msgResId) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context).setTitle(titleResId).setMessage(msgResId)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void SetImageViewToGrayscale(ImageView iv) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every pixel into its grey level and keeps its alpha.
        matrix.setSaturation(0);
        iv.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Darkens an image; brightness 0 gives black, 1 the original. */
    public static void SetImageViewToBlack(ImageView iv, float brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // Multiplies red, green and blue by brightness and leaves alpha as it is: brightness 0.5
        // turns a channel of 200 into 100.
        matrix.setScale(brightness, brightness, brightness, 1f);
        iv.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static int GetPixFromDipResource(Context context, int dimenResId) {
        // Gives the dimension as whole pixels for the current screen density.
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getResourceIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when the app's package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    //endregion

    //region == Bitmaps ==
    public static Bitmap getBitmapFromAsset(Context context, String path) throws IOException {
        // The stream is closed in finally even when decoding throws. decodeStream returns null for
        // data it cannot decode.
        InputStream in = context.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, float ratio) {
        // max(1, …) keeps each side from rounding to zero: a 100×40 bitmap at ratio 0.01 becomes
        // 1×1, not 1×0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap RoundCornerImage(Bitmap bitmap, int radius) {
        // The output is ARGB_8888 so that the cut-off corners can be transparent.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // First the rounded shape is drawn opaque. SRC_IN then keeps the source bitmap's pixels
        // only where that shape is, so everything outside the rounded corners stays transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // The transfer mode is set only after the mask is drawn. If it were set earlier, the mask
        // would be drawn with SRC_IN onto an empty canvas, and nothing would remain.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }

    public static Bitmap FlipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A factor of -1 mirrors that axis. If both flags are false, the matrix stays identity and
        // the result is not flipped.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        // createBitmap applies the matrix to the whole source, places the result at the origin and
        // filters it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap setBitmapColorFilter(Bitmap bitmap, ColorMatrix matrix) {
        // The source is left unchanged; the filtered pixels go into a new ARGB_8888 bitmap of the
        // same size.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
    //endregion

    //region == App, store and network ==
    public static String GetAppVerStr(Context context) {
        try {
            // If the app's own package info cannot be read, an empty string is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int GetAppVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Likewise, 0 is returned when the package info is unavailable.
            return 0;
        }
    }

    /** Whole days since the app was first installed. */
    public static int GetAppInstallDays(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Elapsed milliseconds are divided by 86,400,000 and truncated, so 36 hours after
            // install gives 1.
            return (int) ((System.currentTimeMillis() - info.firstInstallTime) / (24L * 3600 * 1000));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean CheckAppExist(Context context, String packageName) {
        try {
            // Returns true if the package manager finds the package; NameNotFoundException means
            // it is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the store page of a package (the market app, or the store's web page). */
    public static void GotoPlayMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // This runs when no app handles market: URIs. The same intent is retried with the
            // store's web address. If nothing opens that either, the exception reaches the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Fetches a text file from url, or from backupUrl when the first fails. Only text that starts
     * with prefix is accepted; lines are joined with lineSeparator. Returns "" when neither serves it.
     */
    public static String GetUrlData(String url, String backupUrl, String lineSeparator, String prefix) {
        // Tries url first, then backupUrl; a null or empty address is skipped, so with both empty
        // the result is "".
        for (String address : new String[]{url, backupUrl}) {
            if (address == null || address.isEmpty())
                continue;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                // Each address can take up to 5 s to connect and 5 s for each read.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                try {
                    // A continue inside the try still runs the finally block, so each connection
                    // is disconnected before the next address is tried.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        continue;
                    String text = new String(readAll(conn.getInputStream()), "UTF-8");
                    // A body that does not start with prefix counts as a failure, and the next
                    // address is tried.
                    if (!text.startsWith(prefix))
                        continue;
                    // CRLF is turned into LF first, so each line break becomes exactly one
                    // separator: "a\r\nb" with "<br>" gives "a<br>b".
                    return text.replace("\r\n", "\n").replace("\n", lineSeparator);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                // try the next address
            }
        }
        return "";
    }

    public static String GetRawFileText(Context context, int rawResId) {
        try {
            InputStream in = context.getResources().openRawResource(rawResId);
            try {
                // The content is decoded as UTF-8. An IOException while opening or reading gives
                // "".
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads to the end of the stream into memory, 8 KB at a time. It does not close the stream;
     * its callers do.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Plays an mp3 asset once, through the shared sound manager. */
    public static void play9(Context context, String assetPath) {
        ((my.card.lib.app.GlobalVariable) context.getApplicationContext()).mSoundManager.playSound2(context, assetPath);
    }
    //endregion

    //region == Parsing ==
    public static int TryParseInt(String value, int defaultValue) {
        try {
            // trim lets surrounding spaces through: " 42 " gives 42. A null value throws inside
            // the try and is caught, so null, blank and non-numeric text such as "4.2" all give
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float TryParseFloat(String value, float defaultValue) {
        try {
            // Handled the same way as TryParseInt; exponent forms parse too, so "1e3" gives
            // 1000.0.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean TryParseBool(String value, boolean defaultValue) {
        // A null value is treated as empty, which gives defaultValue.
        String v = value == null ? "" : value.trim();
        // The letters are compared ignoring case, so "y" and "n" work, but "yes" or "no" fall
        // through to defaultValue.
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("Y") || v.equals("1"))
            return true;
        if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("N") || v.equals("0"))
            return false;
        return defaultValue;
    }

    public static Integer[] ConvertStringArrayToIntegerArray(String[] values) {
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = TryParseInt(values[i], 0);
        return result;
    }

    /** Rows of "key=value". */
    public static Hashtable ConvertToHashTable(String[] rows) {
        // An empty comment prefix turns comment skipping off, and with no table given a new one is
        // made.
        return ConvertToHashTable(rows, "=", "", null);
    }

    /**
     * Rows of key, separator, value. Rows that start with commentPrefix, or have no separator, are
     * skipped; table (when given) is filled instead of a new one.
     */
    public static Hashtable<String, String> ConvertToHashTable(String[] rows, String separator, String commentPrefix, Hashtable<String, String> table) {
        // A table that is passed in is filled in place and returned; its earlier entries stay
        // unless a row overwrites them.
        Hashtable<String, String> ht = table != null ? table : new Hashtable<String, String>();
        for (String row : rows) {
            // Null rows are skipped. An empty commentPrefix skips nothing.
            if (row == null || (!commentPrefix.isEmpty() && row.startsWith(commentPrefix)))
                continue;
            int pos = row.indexOf(separator);
            // pos 0 skips rows whose key would be empty; -1 skips rows with no separator.
            if (pos <= 0)
                continue;
            // Splits only at the first separator and trims both parts: " a = b=c " gives key "a"
            // and value "b=c". When a key repeats, the last row's value wins.
            ht.put(row.substring(0, pos).trim(), row.substring(pos + separator.length()).trim());
        }
        return ht;
    }
    //endregion

    //region == Numbers and time ==
    /** count distinct values from min to max (both included), in random order. */
    public static Integer[] GetRandomArray(int min, int max, int count, List<Integer> excludes) {
        // Fewer than count values come back when the range left after excludes is too small; min
        // greater than max gives an empty array.
        ArrayList<Integer> list = GetRandomArrayList(min, max, count, excludes, null);
        return list.toArray(new Integer[0]);
    }

    /** Like GetRandomArray; values in excludes are left out, values in includes come first. */
    public static ArrayList<Integer> GetRandomArrayList(int min, int max, int count, List<Integer> excludes, List<Integer> includes) {
        ArrayList<Integer> pool = new ArrayList<Integer>();
        // Values in includes are kept out of the pool so that none is added twice.
        for (int i = min; i <= max; i++)
            if ((excludes == null || !excludes.contains(i)) && (includes == null || !includes.contains(i)))
                pool.add(i);
        Collections.shuffle(pool);
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (includes != null)
            result.addAll(includes);
        // Pool values fill the result up to count after includes. Example: min 1, max 5, count 3,
        // excludes [2], includes [4] gives 4 plus two of 1, 3 and 5. If includes already hold
        // count or more values, no pool value is added and every include is returned.
        for (int i = 0; result.size() < count && i < pool.size(); i++)
            result.add(pool.get(i));
        // The final shuffle mixes includes among the other picks, so their positions in the result
        // are random.
        Collections.shuffle(result);
        return result;
    }

    public static long GetSecsBetweenTwoDate(Date later, Date earlier) {
        // Truncates toward zero; the result is negative when later is before earlier.
        return (later.getTime() - earlier.getTime()) / 1000;
    }

    /** "m:ss" for a number of seconds. */
    public static String getTimeDurationStr(int secs) {
        // 125 gives "2:05". Minutes are not capped, so 3600 gives "60:00".
        return String.format("%d:%02d", secs / 60, secs % 60);
    }
    //endregion
}
