/*
 * Shows a modal progress dialog while three files are read over a serial link and written to disk.
 * show() attaches to the shared COMConnection on an I/O thread and posts the first read command.
 * The handler then runs a state machine: a size reply opens a file, onData appends packets until
 * that size is reached, a confirm is sent, and each acknowledgement moves on to the next file.
 * Resends, retry counting and failures also pass through the handler, and create() must run before
 * show() because it sets the static views and paths.
 */
package com.cynenix.micms.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.COMConnection;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.utils.FileUtil;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;

public class CustomProgressDialog extends Dialog implements ICOMWatcher{
    /**
     * These static view references are rebound by every create() call, so the setters write to the
     * views of the latest dialog, whichever instance calls them.
     */
    private static TextView titleView;
    private static ProgressBar progressBar;
    private static TextView maxView ;
    private static TextView percentView;

    /**
     * Holds the dialog most recently built by create(); the fluent setters return it rather than
     * this.
     */
    private static CustomProgressDialog instance;

    private String currentFile;

    private COMConnection connection = null;
    /**
     * Holds the last command sent, so a 4002 retry can repeat it; every send path overwrites it,
     * including RESEND and CONFIRM_RECEIVED.
     */
    byte[] pendingCommand = null;
    /**
     * Counts resends of the current command; it is reset by 4003, by 4004 and by each data chunk.
     */
    int retryCount = 0;
    /**
     * Holds the byte size reported for the current file; packets are requested while writtenSize
     * stays below it.
     */
    private int totalSize = 0;
    private int writtenSize = 0;

    private boolean connected = false;
    /**
     * Only finishAndDismiss sets this to true, after the third file; while it is true, the 4001,
     * 4010 and 9001 errors are ignored. show() and failAndDismiss clear it.
     */
    private boolean cancelled = false;

    /**
     * These are static, so the latest create() call decides the directory and name prefix for
     * every instance.
     */
    private static String savePath; //保存路径
    private static String pathPrefix; //文件名前缀

    private Context context;

    public CustomProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Sizes the window full width and wrap-content high via setLayout(-1, -2).
     */
    public static CustomProgressDialog create(Context context, String path, String prefix){
        instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.custom_progress_dialog);
        instance.getWindow().setLayout(-1, -2);
        titleView = instance.findViewById(R.id.progress_dialog_title);
        progressBar = instance.findViewById(R.id.progress_dialog_progress);
        maxView = instance.findViewById(R.id.progress_max);
        percentView = instance.findViewById(R.id.current_percent);

        savePath = path;
        pathPrefix = prefix;

        return instance;
    }


    @Override
    public void show() {

        cancelled = false;

        // Back presses and outside touches cannot close the dialog, so it stays open until a
        // handler path dismisses it.
        instance.setCancelable(false);
        instance.setCanceledOnTouchOutside(false);
        super.show();

        // A blank save path stops the chain here, so no command is posted.
        Observable.just(savePath)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String path) {
                        return notBlank(path);
                    }

                    public boolean notBlank(String path) {
                        return !StringUtil.isBlank(path);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        connect(path);
                    }

                    public void connect(String p) throws Exception {
                        connection = COMConnection.getInstance().setContextAndHandler(context, handler);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        onConnected(path);
                    }

                    public void onConnected(String path) throws Exception {
                        // attach watcher to save data
                        if (connection.isConnected()){
                            connected = true;
                            connection.stopAcquisition();
                            sendMessage(4006,
                                    4007,
                                    Commands.READ_FIRST_FILE);
                            connection.addWatcher(CustomProgressDialog.this);

                        }else {
                            connected = false;
                            sendMessage(4006,
                                    4007,
                                    Commands.READ_FIRST_FILE);
                        }
                    }
                });
    }


    public CustomProgressDialog setTitle(String title){
        titleView.setText(title);
        return instance;
    }

    /**
     * Resets the label to 0/max, so setMax(1000) shows 0/1000; the percent text is left unchanged.
     */
    public CustomProgressDialog setMax(int max){
        progressBar.setMax(max);
        maxView.setText("0/" + max);
        return instance;
    }

    /**
     * The percentage is rounded half-up to one decimal: 1 of 3 gives 33.333 and shows 33.3%, 2 of
     * 3 shows 66.7%. A max of 0 shows 0% and avoids the division.
     */
    public void updateProgress(int progress){
        progressBar.setProgress(progress);
        int max = progressBar.getMax();
        maxView.setText(progress + "/" + max);
        if (max > 0) {
            float percent = (float) progress / max;
            BigDecimal bigDecimal = new BigDecimal(percent * 100)
                    .setScale(1, BigDecimal.ROUND_HALF_UP);
            percentView.setText(bigDecimal.floatValue() + "%");
        }else {
            percentView.setText("0%");
        }
    }


    public boolean isCancelled(){
        return cancelled;
    }

    /** 处理串口通信消息 **/
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that constructed the dialog,
        // so every case below runs there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4006://发送指令
                    if (connected) {
                        pendingCommand = (byte[]) msg.obj;
                        // The status tag is passed on, and the 4003 branch compares arg1 against
                        // these tags.
                        connection.setStatus(msg.arg1);
                        connection.send(pendingCommand);
                    }else {
                        Toast.makeText(context,
                                context.getString(R.string.device_serial_port_connect_fail),
                                Toast.LENGTH_SHORT)
                                .show();
                        dismiss();
                    }
                    break;
                case 4004://成功收到读取指令的回应
                    retryCount = 0;
                    processSuccessGet(msg);
                    break;
                // Every packet of the file has arrived. The confirm goes straight out rather than
                // through 4006, so the status is not changed.
                case 4005:
                    pendingCommand = Commands.CONFIRM_RECEIVED;
                    connection.send(pendingCommand);
                    break;
                case 4003://指令回应成功，继续发送下一条指令
                    retryCount = 0;
                    // Chains 4007 to READ_SECOND_FILE tagged 4008, then to READ_THIRD_FILE tagged
                    // 4009, then to finish; any other arg1 is ignored.
                    if (msg.arg1 == 4007) {
                        CustomProgressDialog.this.sendMessage(4006, 4008, Commands.READ_SECOND_FILE);
                    } else if (msg.arg1 == 4008) {
                        CustomProgressDialog.this.sendMessage(4006, 4009, Commands.READ_THIRD_FILE);
                    } else if (msg.arg1 == 4009) {
                        finishAndDismiss();
                    }
                    break;
                // Both codes swap the pending command for RESEND, so the retry sends RESEND and
                // not the original command; 4002 does not read arg1.
                case 9002:
                    pendingCommand = Commands.RESEND;
                    CustomProgressDialog.this.sendMessage(4002, 0, null);
                    break;
                case 9003:
                    pendingCommand = Commands.RESEND;
                    CustomProgressDialog.this.sendMessage(4002, -1, null);
                    break;
                case 4002://重发命令
                    // Since retryCount starts at 0, three resends go out, with counts 1, 2 and 3,
                    // and the fourth 4002 fails the transfer.
                    if (3 > retryCount) {
                        connection.send(pendingCommand);
                        retryCount++;
                    }else {
                        failAndDismiss();
                    }
                    break;
                case 4001://打开串口失败
                    if (!cancelled) {
                        Toast.makeText(context,
                                context.getString(R.string.sp_error_open_port),
                                Toast.LENGTH_SHORT)
                                .show();
                        failAndDismiss();
                    }
                    break;
                case 4010://写入失败
                    if (!cancelled) {
                        Toast.makeText(context,
                                context.getString(R.string.sp_error_write),
                                Toast.LENGTH_SHORT)
                                .show();
                        failAndDismiss();
                    }
                    break;
                case 9001:
                    if (!cancelled) {
                        failAndDismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Posting through the queue means every step runs on the handler's thread in order, even when
     * the call comes from an Rx worker thread.
     */
    private void sendMessage(int what, int arg, Object obj){
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void finishAndDismiss(){
        cancelled = true;
        dismissAndReset();
    }

    private void failAndDismiss(){
        cancelled = false;
        dismissAndReset();
    }

    /**
     * Dismisses first, then removes this watcher and shuts the connection down.
     */
    private void dismissAndReset(){
        retryCount = 0;
        dismiss();
        releaseConnection();
    }

    private void releaseConnection(){
        if (connection != null){
            connection.removeWatcher(this);
            connection.shutdown();
        }
        connection = null;
    }

    private void processSuccessGet(Message msg) {
        byte[] response = (byte[]) msg.obj;
        // If the size is 0 or less, the file is skipped by posting 4003 with the same arg1, as
        // though it had been acknowledged.
        int size = MathUtil.bytesToInt(response);
        totalSize = size;
        if (totalSize > 0) {
            writtenSize = 0;
            // This step touches views, so it runs on the main thread; file creation and the first
            // READ_NEXT_PACKET follow on a computation thread.
            Observable.just(msg.arg1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Integer, String>() {
                        @Override
                        public String apply(Integer integer) throws Exception {
                            return buildFileName(integer);
                        }

                        public String buildFileName(Integer i) throws Exception {
                            setMax(totalSize);//设置文件大小
                            updateProgress(writtenSize);
                            // The file name is the static prefix plus a suffix that FileUtil
                            // derives from arg1.
                            currentFile = pathPrefix + FileUtil.getFileSuffix(i);
                            return currentFile;
                        }
                    })
                    .observeOn(Schedulers.computation())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            saveAndSend(path);
                        }

                        public void saveAndSend(String path) throws Exception {
                            try {
                                // The file is created before any packet is requested, so onData
                                // has a file to append to; an IOException posts 9001.
                                FileUtil.createFile(savePath, currentFile);
                                pendingCommand = Commands.READ_NEXT_PACKET;
                                connection.send(pendingCommand);
                            }catch (IOException e){
                                e.printStackTrace();
                                sendMessage(9001, 0, null);
                            }
                        }
                    });
        }else {
            sendMessage(4003, msg.arg1, null);
        }
    }

    /**
     * 收到数据块：写入文件，更新进度，未读完则继续读取
     * @param inputBytes 收到的数据块
     */
    @Override
    public void onData(final byte[] inputBytes) {

        // A data chunk counts as a successful reply, so the resend budget starts over.
        retryCount = 0;

        // Appends on I/O, shows progress on the main thread and makes the next request back on
        // I/O. With totalSize 1000 and 256-byte chunks, the totals are 256, 512 and 768, each
        // asking for more, then 1024, which posts 4005.
        Observable.just(inputBytes)
                .subscribeOn(Schedulers.io())
                .map(new Function<byte[], Integer>() {
                    @Override
                    public Integer apply(byte[] bytes) throws Exception {
                        return appendChunk(bytes);
                    }

                    public Integer appendChunk(byte[] inputBytes) throws Exception {
                        FileUtil.appendBytes(inputBytes, savePath, currentFile);
                        writtenSize += inputBytes.length;
                        return writtenSize;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        refreshProgress(integer);
                    }

                    public void refreshProgress(Integer p) {
                        updateProgress(writtenSize);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        continueOrFinish(integer);
                    }

                    public void continueOrFinish(Integer p){
                        if (p < totalSize) {
                            pendingCommand = Commands.READ_NEXT_PACKET;
                            connection.send(pendingCommand);
                        }else {
                            sendMessage(4005, 0, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any failure in the chain is routed to 9001.
                        sendMessage(9001, 0, null);
                    }
                });
    }
}
