/*
 * Stores and redraws abnormal ECG pieces for one patient number and record date through DBManager.
 * saveWaveData joins a sample array into a comma-separated string on a computation thread, puts it
 * on the piece, and inserts the piece on an I/O thread. loadAndShowWave reads the stored pieces on
 * an I/O thread and parses one back into samples. It builds an AbNormalECGPop from them and shows
 * it on the main thread. The patient number and record date are shared by every query and delete,
 * so the setters change which records later calls touch.
 */
package com.cynenix.micms.assist;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.cynenix.micms.R;
import com.cynenix.micms.draw.AbNormalECGPop;
import com.cynenix.micms.fragment.WarnListFragment;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.greendao.DBManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SampleAssist {

    private String patientNo;
    private String recordDate;
    private DBManager dbManager;

    private Activity activity;

    /**
     * Set when a load starts and cleared in that load's onError or onComplete, which run on the
     * main thread.
     */
    boolean loading = false;

    /**
     * The context must be an Activity, because it is cast to one here; any other Context throws
     * ClassCastException.
     */
    public SampleAssist(Context context, String patientNo, String recordDate) {
        this.activity = (Activity) context;
        this.patientNo = patientNo;
        this.recordDate = recordDate;
        dbManager = DBManager.getInstance(activity);
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }


    /**
     * Removes the pieces for the current pair, so a later loadAndShowWave for that pair finds
     * none.
     */
    public void clearRecords() {

        dbManager.deletePieces(patientNo, recordDate);
    }

    public void showWarnList() {

        // Shows WarnListFragment for the current pair, tagged "warn_list_fragment" in the
        // activity's fragment manager.
        WarnListFragment.newInstance(patientNo, recordDate).show(activity.getFragmentManager(), "warn_list_fragment");
    }

    public void saveWaveData(final AbNormalECGPiece piece, short[] data) {

        // A null array is filtered out, so nothing is stored and no error is raised.
        Observable.just(data)
                .filter(new Predicate<short[]>() {
                    @Override
                    public boolean test(short[] d) throws Exception { return d != null; }
                })
                .subscribeOn(Schedulers.computation())
                .map(new Function<short[], String>() {
                    // Joins the samples into a comma-separated string
                    @Override
                    public String apply(short[] d) throws Exception {
                        // For {12, -3, 7}, len is 2, the loop writes "12,-3," and the last sample
                        // is appended with no trailing comma, giving "12,-3,7".
                        StringBuilder builder = new StringBuilder();
                        int len = d.length - 1;
                        for (int i = 0; i < len; i++)  builder.append(d[i]).append(",");
                        builder.append(d[len]);
                        return builder.toString();

                    }
                }).doOnNext(new Consumer<String>() {
            // The string is set on the piece before the I/O step, so insertPiece stores the filled
            // data source.
            @Override
            public void accept(String s) throws Exception { piece.setDataSrc(s); }
        }).observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception { dbManager.insertPiece(piece); }
                });
    }


    public void loadAndShowWave(final int position, final View view, final ProgressBar progressBar) {

        // The bar is made visible before the loading check, so a call made during a load also
        // shows it until that load ends.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // Only one load runs at a time; calls made while loading return without querying.
        if (loading) { return ; }

        loading = true;

        Observable.create(new ObservableOnSubscribe<AbNormalECGPiece>() {
            @Override
            public void subscribe(ObservableEmitter<AbNormalECGPiece> e) throws Exception {
                List<AbNormalECGPiece> pieces = dbManager.queryPieces(patientNo, recordDate);
                // position indexes the list from queryPieces; an index outside it throws, and the
                // exception reaches onError, which resets the bar and flag.
                if (pieces != null && pieces.size() > 0) { e.onNext(pieces.get(position)); }
                else { e.onNext(null); }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .filter(new Predicate<AbNormalECGPiece>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull AbNormalECGPiece p) throws Exception { return p != null; }
                })
                .map(new Function<AbNormalECGPiece, String>() {
                    @Override
                    public String apply(@io.reactivex.annotations.NonNull AbNormalECGPiece p) throws Exception { return p.getDataSrc(); }
                })
                .map(new Function<String, short[]>() {
                    @Override
                    public short[] apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        // For "12, -3,7", split gives "12", " -3" and "7", and trim lets
                        // Short.valueOf yield {12, -3, 7}; a token that isn't a number in short
                        // range throws NumberFormatException, ending in onError.
                        String[] sures = s.split(",");
                        int len = sures.length;
                        short[] data = new short[len];
                        for (int i = 0; i < len; i++) { data[i] = Short.valueOf(sures[i].trim()); }
                        return data;
                    }
                }).map(new Function<short[], AbNormalECGPop>() {
            @Override
            public AbNormalECGPop apply(@io.reactivex.annotations.NonNull short[] data) throws Exception { return new AbNormalECGPop(activity).drawWave(data); }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AbNormalECGPop>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull AbNormalECGPop abNormalECGPop) {
                        // When the activity is closing, the wave is not shown, but onComplete
                        // still resets the bar and flag.
                        if (activity.isFinishing()) { onComplete(); return; }
                        // The vertical offset is the popwave_view_ypos dimension in pixels,
                        // truncated to int; x is 0 with no gravity.
                        final float yPos = activity.getResources().getDimension(R.dimen.popwave_view_ypos);
                        abNormalECGPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, (int) yPos);
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Resets the same state as onComplete, so a failed load doesn't block
                        // later ones.
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        loading = false;
                        if (e != null) e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                });
    }
}
