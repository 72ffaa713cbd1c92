package com.calsalio.photoskin.common;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calsalio.photoskin.bean.ItemClickModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/** Files, dates, numbers and small view helpers of the skin-photo screens. */
public class AppFileUtils {

    /** The file name in the app's folder dir (made when missing); the file itself may not exist yet. */
    public static File getFile(Context context, String dir, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A date text in pattern from written again in pattern to; a text that does not parse is given back as it is. */
    public static String convertDateFormat(String date, String from, String to) {
        if (date == null) {
            return null;
        }
        try {
            Date d = new SimpleDateFormat(from, Locale.getDefault()).parse(date);
            return d == null ? date : formatDate(d, to);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDate(String date, String from, String to) {
        return convertDateFormat(date, from, to);
    }

    /** A measured value with two decimals. */
    public static String formatValue(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** A text button for a title bar: 15 sp, centred, with padding. */
    public static TextView createTitleTextView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    /** The bold face the report's score is drawn in. */
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static void loadImage(Context context, ControllerListener listener, Uri uri, SimpleDraweeView view) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /** The clicks on a view, while subscribed; unsubscribing takes the click listener off. */
    public static Observable<ItemClickModel> clickEvents(final View view) {
        return Observable.create(subscriber -> {
            view.setOnClickListener(v -> {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(new ItemClickModel(v));
                }
            });
            subscriber.add(Subscriptions.create(() -> view.setOnClickListener(null)));
        });
    }

    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
