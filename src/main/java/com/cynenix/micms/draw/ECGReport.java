/*
 * Reads a recorded ECG file, filters it with the native RTECG library, shows it on an EcgWaveView
 * with a TimeTextView, and reports through ReportCallBack. One shared instance is configured by
 * chaining setup, setWaveView and setTimeView, and then start takes one of two paths. The
 * real-time path streams the file in chunks to the view; the other loads it whole, shows it, and
 * runs the non-real-time analysis whose health index completes the report. Files are read on io
 * threads, analysis runs on computation threads, and views change on the main thread. notifyResult
 * clears the reading and analyzing flags and rebinds touch handling.
 */
package com.cynenix.micms.draw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.fragment.DFragmentWaveTimeSet;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.micms.interfaces.IWaveUpdateListener;
import com.cynenix.micms.interfaces.ReportCallBack;
import com.cynenix.micms.utils.FileUtil;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.mirhythm.algthm.RTECG;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ECGReport implements IWaveUpdateListener {
    static {
        // The native library is loaded when this class initialises, before any RTECG call made
        // from it.
        System.loadLibrary("rtalgthm");
    }

    /**
     * Created on the first getInstance; every setter returns it so that configuration calls chain.
     */
    private static ECGReport instance;
    private IBLEWatcher bleWatcher;
    private ReportCallBack callBack;
    private TimeTextView timeView;
    private EcgWaveView waveView;
    private DFragmentWaveTimeSet timeSetFragment;
    private String filePath;
    private boolean analyzing;
    private Activity activity;
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * ecgData is filled by the file analysis and passed, with healthIndex and results, to
     * ReportCallBack.onReport. healthIndex stays -1 until an analysis delivers a value.
     */
    private short[] ecgData = null;
    private int healthIndex = -1;
    private SArrhymiaResult[] results;
    /**
     * Set once the first streamed chunk has set up the view, so later chunks are appended instead.
     */
    private boolean waveInitialized;
    FileInputStream inputStream;
    /**
     * True from startAnalysis until the file is read or a result is reported; readChunks stops as
     * soon as it turns false.
     */
    private boolean reading;
    /**
     * Set by a scroll, so the touch listener commits the drag offset when the finger lifts.
     */
    private boolean dragging;
    private Observer<short[]> fileObserver,streamObserver;
    private Observer<Short> healthIndexObserver;

    public static ECGReport getInstance(){
        if(instance == null){
            instance = new ECGReport();
        }
        return instance;
    }

    public ECGReport setup(Activity activity, String filePath, ReportCallBack callBack){
        this.activity = activity;
        this.filePath = filePath;
        this.timeSetFragment = new DFragmentWaveTimeSet();
        // Registers this object as the time-set dialog's listener, so a confirmed start time
        // arrives in onWaveUpdate.
        this.timeSetFragment.setWaveUpdateListener(this);
        this.callBack = callBack;
        return instance;
    }

    public ECGReport setBleWatcher(IBLEWatcher bleWatcher, String filePath){
        this.bleWatcher = bleWatcher;
        this.filePath = filePath;
        return instance;
    }

    public ECGReport setWaveView(EcgWaveView waveView){
        this.waveView = waveView;
        return instance;
    }

    public ECGReport setTimeView(TimeTextView timeView){
        this.timeView = timeView;
        return instance;
    }

    public ECGReport start(boolean isRealTime){
        // The observers must exist before startAnalysis subscribes them.
        createObservers(isRealTime);
        startAnalysis(isRealTime);
        return instance;
    }

    public boolean saveReport(boolean stopBle){
        // Delegates to FileUtil.replayFile with the watcher from setBleWatcher and the current
        // path.
        if(FileUtil.replayFile(filePath, bleWatcher, stopBle)){
            return true;
        }
        return false;
    }

    public boolean isRunning(){
        // Stays true from start until notifyResult clears both flags.
        return reading || analyzing;
    }

    //<editor-fold desc="共有变量定义">
    ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so successive events compound
            // the zoom.
            float scaleFactor = detector.getScaleFactor();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    waveView.zoom(scaleFactor, timeView);
                    waveView.invalidate();
                }
            }).run();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts the gesture, so onScale events follow.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Records where a drag starts; onDragMove measures from here until the offset is
            // committed when the finger lifts.
            waveView.setStartPoint(new Point((int)e.getX(), (int)e.getY()));
            waveView.invalidate();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // onSingleTapUp commits the offset for lifts without a scroll; this flag covers lifts
            // after one.
            dragging = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // e2 is the current finger position; the distance is measured against the
                    // start point set in onDown.
                    waveView.onDragMove(new Point((int)e2.getX(), (int)e2.getY()), timeView);
                    waveView.invalidate();
                }
            }).run();

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            waveView.commitOffset();

            return super.onSingleTapUp(event);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Android calls this for each event of the second tap, and each call zooms in by 1.2.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    waveView.zoom(1.2f, timeView);
                    waveView.invalidate();
                }
            }).run();

            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }
    };
    //</editor-fold>

    //<editor-fold desc="内部函数定义">
    //<editor-fold desc="初始化函数">
    private void createObservers(boolean isRealTime){
        //实时波形显示
        if(isRealTime){
            streamObserver = new Observer<short[]>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // startAnalysis sets reading before subscribing, so this cancels only when the
                    // session was stopped first.
                    if(!reading){//取消正在执行的事件
                        d.dispose();
                    }
                }

                @Override
                public void onNext(short[] value) {
                    handleSamples(value);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    notifyResult(false);
                }

                @Override
                public void onComplete() {
                    notifyResult(true);
                }

                public void handleSamples(short[] samples){
                    // Every chunk reaches the callback before it is displayed.
                    callBack.onWaveData(samples);
                    // The first chunk sizes the view, binds touch handling and replaces any old
                    // data; later chunks are appended.
                    if(!waveInitialized) {
                        updateWaveView();
                        bindListeners();
                        showStreamData(samples, true);
                        waveInitialized = true;
                    } else {
                        waveView.appendData(samples,false);
                    }
                    //时间处理
                    timeSetFragment.addSeconds(samples.length/128);
                }
            };
        }
        else{ //测试结果展示
            fileObserver = new Observer<short[]>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The file subscription is dropped the same way when reading was cleared
                    // before it started.
                    if(!reading){//取消正在执行的事件
                        d.dispose();
                    }
                }

                @Override
                public void onNext(short[] value) {
                    handleSamples(value);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    notifyResult(false);
                }

                @Override
                public void onComplete() {
                    // Finishing the read reports nothing; the report comes when the health-index
                    // analysis completes.
                    reading = false;
                }

                public void handleSamples(short[] samples){
                    // The file path emits at most once, so the view is rebuilt, filled and
                    // analysed a single time.
                    updateWaveView();
                    showLoadedData(samples);
                    analyze(samples);
                    //时间处理
                    timeSetFragment.addSeconds(samples.length/128);
                }
            };

            healthIndexObserver = new Observer<Short>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // analyze sets analyzing before subscribing; if it has been cleared, the
                    // analysis result is discarded.
                    if(!analyzing){
                        d.dispose();
                    }
                }

                @Override
                public void onNext(Short value) {
                    handleHealthIndex(value);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    notifyResult(false);
                }

                @Override
                public void onComplete() {
                    // Success is reported only here, after onNext has stored the health index.
                    notifyResult(true);
                }

                public void handleHealthIndex(Short index){
                    healthIndex = index;
                }
            };
        }
    }

    private void startAnalysis(boolean isRealTime){
        // The rate 128 matches the samples per second used for times in this class, and the factor
        // is the one DrawRealTimeWave also uses.
        RTECG.initRTECGAnly(128, 2.656399965286255, (short) 1);
        reading = true;

        if(isRealTime){
            streamFile();
        }else{
            loadFile();
        }
    }

    private void streamFile(){
        try {
            inputStream = new FileInputStream(filePath);
        }catch (IOException ex){
            ex.printStackTrace();
            notifyResult(false);
        }

        // Reading runs on an io thread, and each chunk is delivered to streamObserver on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<short[]>() {
            @Override
            public void subscribe(ObservableEmitter<short[]> emitter) throws Exception {
                try {
                    readChunks(emitter);
                }catch (IOException ex){
                    // Errors raised after reading has been cleared are dropped instead of
                    // reported.
                    if(reading){
                        emitter.onError(ex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(streamObserver);
    }

    private void readChunks(ObservableEmitter<short[]> emitter) throws IOException{
        List<Short> rawData = new ArrayList<>();
        // Six bytes hold four 12-bit samples; a fresh buffer is allocated after each full group.
        byte[] buffer = new byte[6];
        int length;

        while ((length = inputStream.read(buffer)) != -1) {
            if(!reading) break;

            if(length >= 6){ // 12位,6个字节4个点
                List<Short> points = DataProgress.parseSamples(buffer);

                for(int i=0;i<4; i++){
                    rawData.add(points.get(i));
                }
                // After every eight samples, that is two six-byte groups, one extra byte is
                // skipped, so records are 13 bytes long.
                if(rawData.size()%8 == 0){
                    inputStream.skip(1);
                }

                // Chunks of 128*3000 = 384000 samples (3000 seconds at 128 per second) are
                // filtered in place and sent.
                if(rawData.size() == 128*3000){
                    short[] samples = MathUtil.toShortArray(rawData);
                    RTECG.filter(samples,samples.length);
                    emitter.onNext(samples); //发送数据
                    rawData.clear();
                }

                points.clear();
                buffer = new byte[6];
            }else{
                // A short read ends the file. It is padded with 2048, the middle of the 12-bit
                // range, at two samples per three bytes: 3 bytes give 2 samples and 5 give 3.
                int pointLen = (int) (length/1.5);

                for(int j = 0;j<pointLen;j++){
                    rawData.add((short) 2048);
                }
                break;
            }
        }

        // onComplete is sent after any non-empty remainder, and nothing is sent once
        // reading stops.
        if(rawData.size() > 0 && reading) {
            short[] samples = MathUtil.toShortArray(rawData);
            RTECG.filter(samples,samples.length);
            emitter.onNext(samples); //发送数据
            rawData.clear();
        }
        if(reading) {
            emitter.onComplete();
        }
        inputStream.close();
    }

    private void loadFile(){
        System.gc();

        //读文件数据
        Observable.just(filePath).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return loadFromFile((String) o);
            }

            public List<Short> loadFromFile(String filePath) throws Exception {
                if(new File(filePath).exists()){
                    return FileUtil.readSamples(filePath);
                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate() {
            @Override
            public boolean test(Object o) throws Exception {
                return hasData((List<Short>) o);
            }

            public boolean hasData(List<Short> rawData) {
                // Null or empty data reports failure and stops the chain.
                if(rawData == null || rawData.size() == 0){
                    notifyResult(false);
                }
                return rawData != null && rawData.size() > 0;
            }
        }).observeOn(Schedulers.computation()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toShorts((List<Short>) o);
            }

            public short[] toShorts(List<Short> values) throws Exception {
                System.gc();
                short[] samples = MathUtil.toShortArray(values);
                RTECG.filter(samples,samples.length);
                return samples;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(fileObserver);
    }

    private void analyze(short[] data){
        // Holds the three counts returned by the native call, in order. The second step sizes
        // ecgData, results and the wrong-index array from them in that same order.
        final int[] counts = new int[3];
        analyzing = true;

        //分析心电数据
        Observable.just(data).map(new Function<short[], int[]>() {
            @Override
            public int[] apply(short[] samples) throws Exception {
                Integer rrArrCount = new Integer(0);
                Integer resultCount = new Integer(0);
                Integer wrongIndex = new Integer(0);

                Integer mLastBeat = 64;
                // Flags gathered by FileUtil are passed as booleans and cleared right after, so
                // each analysis uses only flags collected since the previous one.
                boolean[] isChange = MathUtil.toBooleanArray(FileUtil.getFlags());

                RTECG.getNonRTECGInterface(samples, samples.length, mLastBeat, rrArrCount, resultCount, wrongIndex, isChange);

                FileUtil.flags.clear();

                counts[0] = rrArrCount;
                counts[1] = resultCount;
                counts[2] = wrongIndex;

                return counts;
            }
        }).map(new Function<int[],Short>() {
            @Override
            public Short apply(int[] counts) throws Exception {

                // If analyzing was cleared while the first step ran, nothing is extracted and -1
                // is returned.
                if(analyzing){
                    //提取ECG数据
                    ecgData = new short[counts[0]];
                    int[] wrongIndex = new int[counts[2]];
                    results = new SArrhymiaResult[counts[1]];

                    // The result objects are created up front for the native call to fill.
                    for (int i = 0; i < counts[1]; i++) {
                        results[i] = new SArrhymiaResult();
                    }

                    // With a first count of zero the native result call is skipped, leaving
                    // ecgData empty and the results as constructed.
                    if (counts[0] > 0)
                    {
                        RTECG.getNonRTECGResult(ecgData, counts[0], results, counts[1], wrongIndex, counts[2]);
                    }

                    return RTECG.getUserHealthIndex();
                }else{
                    return (short) -1;
                }

            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(healthIndexObserver);
    }

    private void notifyResult(boolean success){
        // The callback runs before the flags are cleared, so isRunning is still true while it
        // executes.
        callBack.onReport(success, ecgData, healthIndex, results);
        reset();
        System.gc();
    }

    private void reset(){
        clearFlags();
        // Rebinding keeps the wave view interactive after any outcome, including errors before the
        // first chunk.
        bindListeners();
    }

    private void clearFlags(){
        analyzing = false;
        reading = false;
    }

    public void clearCache(){
        // Cancels FileUtil's sample reading; this object's own flags are left unchanged.
        FileUtil.cancelRead();
    }
    //</editor-fold>

    private void updateWaveView(){
        // The rect's right and bottom take the view's width and height, so the background is
        // rebuilt for the current size.
        Rect rect = new Rect(waveView.getLeft(), waveView.getTop(), waveView.getWidth(), waveView.getHeight());
        waveView.setBgRect(rect);
        waveView.initComponents();
        waveView.createBitmaps();
        waveView.drawGridAndText();
        waveView.invalidate();
        // Seconds per screen at 128 samples per second, e.g. 1000 points give 7.8125.
        timeView.setTimes((int)waveView.getmWaveBody().getStartX(), 0.0F, waveView.getWidth(), waveView.getPointsOfEachScreen()/128f);
    }

    private void showLoadedData(short[] data){
        waveView.setData(data);
        refreshWave();
    }

    private void showStreamData(short[] data, boolean clear){
        waveView.appendData(data, clear);
        refreshWave();
    }

    private void refreshWave(){
        waveView.redrawGrid();
        waveView.invalidate();
    }

    private void bindListeners(){
        // The detectors are created once and reused, while the touch listener is replaced on each
        // call.
        if(gestureDetector == null)
            gestureDetector = new GestureDetectorCompat(activity, gestureListener);
        if(scaleDetector == null)
            scaleDetector = new ScaleGestureDetector(activity, scaleListener);

        waveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One pointer goes to the gesture detector and two to the scale detector; more
                // pointers are consumed.
                switch (event.getPointerCount()){
                    case 1://传递事件
                        // GestureDetector reports no end of a scroll, so the drag offset is
                        // committed here when the finger lifts after one.
                        if(event.getActionMasked() == MotionEvent.ACTION_UP && dragging){
                            dragging = false;
                            waveView.commitOffset();
                        }
                        return gestureDetector.onTouchEvent(event);
                    case 2:
                        return scaleDetector.onTouchEvent(event);
                    default:
                        return true;
                }
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's confirmation comes back through onWaveUpdate.
                timeSetFragment.show(activity.getFragmentManager(), "ecg_time_set");
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="回调函数接口">
    @Override
    public void onWaveUpdate(Intent dataIntent) {
        // Only a confirmed dialog moves the wave; start_time defaults to 0 when absent.
        if (dataIntent.getBooleanExtra("dialog_fragment_confirmed",false)) {
            float startTime = dataIntent.getFloatExtra("start_time", 0.0F);
            waveView.setStartTime(startTime);
            waveView.updateTimeView(timeView);
            waveView.invalidate();
        }
    }
    //</editor-fold>

}
