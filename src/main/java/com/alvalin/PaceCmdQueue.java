/*
 * Runs read requests for recorded device data one at a time against the protocol object held by
 * SmartBle, handing each caller a Future that settles when its read ends. Each public read method
 * wraps its arguments in a Cmd through enqueue, which posts the validation and queue insert to a
 * Handler and then posts scheduleNext behind it. scheduleNext takes the head of cmdQueue only
 * while busy is false, and picks a run method by CmdType. Every run method ends by calling
 * onCmdDone, which clears busy and schedules the next command. The queue and the busy flag are
 * only touched inside posted runnables, so they change in the order the posts were made.
 */
package com.alvalin;

import android.os.Handler;

import com.alvalin.future.AlwaysCallback;
import com.alvalin.future.FailCallback;
import com.alvalin.future.Future;
import com.alvalin.future.Promise;
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.model.gps.PaceGpsResult;
import com.alvalin.protocal.model.health.History;
import com.alvalin.protocal.utils.Logger;
import com.alvalin.protocal.utils.TimeTools;

import java.util.ArrayList;

/**
 * FIFO dispatcher whose state is cmdQueue plus the busy flag, both read and written from runnables
 * posted to a single Handler.
 */
public class PaceCmdQueue {

    private static final String TAG = "PaceCmdQueue";

    /**
     * Whitelist checked by enqueue before a command is queued; it lists each CmdType constant, so
     * every constant currently passes and the check only matters if a constant is added to the
     * enum without being added here.
     */
    private CmdType[] supportedTypes = {
            CmdType.CMD_TYPE_READ_STEP_HIS,
            CmdType.CMD_TYPE_READ_SLEEP_HIS,
            CmdType.CMD_TYPE_READ_HRM_HIS,
            CmdType.CMD_TYPE_READ_SEDENTARY_HIS,
            CmdType.CMD_TYPE_READ_STEPRATE,
            CmdType.CMD_TYPE_READ_SPEED,
            CmdType.CMD_TYPE_READ_RTHRM,
            CmdType.CMD_TYPE_READ_GPS
    };

    /**
     * Pending commands in arrival order; a command is removed before it runs, so the running
     * command is never in this list.
     */
    ArrayList<Cmd> cmdQueue = new ArrayList<>();
    /**
     * Created in the constructor with no explicit Looper, so it posts to the Looper of the
     * constructing thread, and all queue work runs there.
     */
    private Handler handler;
    /**
     * True from the moment scheduleNext takes a command until the onCmdDone runnable executes; it
     * keeps a second command from starting while a read is outstanding.
     */
    private boolean busy;

    /**
     * Must be called on a thread that has a Looper, because the no-argument Handler constructor
     * binds to the current thread's Looper and throws if there is none.
     */
    protected PaceCmdQueue() {
        handler = new Handler();
        busy = false;
    }

    /**
     * Posts the checks and the insert instead of doing them directly, so callers on any thread
     * never touch cmdQueue themselves; a rejected command settles its promise and never enters the
     * queue.
     */
    public void enqueue(final int startTime, final int endTime, final CmdType type, final IPaceProtocal.IProgress progress, final Promise promise) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "queue cmd, " + startTime + " to " + endTime + ", type " + type);
                // Linear scan with no early exit; found ends true if any whitelist entry is the
                // same enum constant.
                boolean found = false;
                for (CmdType each : supportedTypes) {
                    if (each == type) {
                        found = true;
                    }
                }

                if (!found) {
                    Logger.debug(TAG, "invalid cmd");
                    promise.reject(new RuntimeException("invalid cmd"));
                    return;
                }

                // Duplicate rule: a command with the same start, end and type as one still waiting
                // is rejected. For example, two calls with 100, 200 and CMD_TYPE_READ_STEP_HIS
                // before the first starts give one queued command and one rejection, but once the
                // first has been polled, a third identical call is accepted.
                for (Cmd each : cmdQueue) {
                    if (each.startTime == startTime && each.endTime == endTime && each.type == type) {
                        Logger.debug(TAG, "this cmd is still in queue, no need to run");
                        promise.reject(new RuntimeException("this cmd is still in queue, no need to run"));
                        return;
                    }
                }

                // The caller's promise is stored in the command and settled later by the run
                // method for its type.
                cmdQueue.add(new Cmd(startTime, endTime, type, progress, promise));
            }
        });

        // Posted after the insert runnable on the same Handler, so it runs after the new command
        // is in the list; it also runs when the command was rejected and then simply starts
        // whatever is waiting or does nothing.
        scheduleNext();
    }

    /**
     * Plain holder for one request; the promise inside is the only link back to the caller.
     */
    public static class Cmd {

        int startTime;
        int endTime;
        CmdType type;
        IPaceProtocal.IProgress progress;
        Promise promise;

        public Cmd(int st, int et, CmdType t, IPaceProtocal.IProgress p, Promise pro) {
            startTime = st;
            endTime = et;
            type = t;
            progress = p;
            promise = pro;
        }

    }

    /**
     * Returns null on an empty list, which scheduleNext treats as "nothing to do"; otherwise it
     * removes and returns the oldest entry.
     */
    public Cmd pollCmd() {
        if (cmdQueue == null || cmdQueue.isEmpty()) {
            return null;
        } else {
            Cmd cmd = cmdQueue.get(0);
            cmdQueue.remove(0);
            return cmd;
        }
    }

    public void release() {
    }

    /**
     * Selects the run method in scheduleNext and the fetch call each one makes.
     */
    public enum CmdType {
        CMD_TYPE_READ_STEP_HIS,
        CMD_TYPE_READ_SLEEP_HIS,
        CMD_TYPE_READ_HRM_HIS,
        CMD_TYPE_READ_SEDENTARY_HIS,
        CMD_TYPE_READ_STEPRATE,
        CMD_TYPE_READ_SPEED,
        CMD_TYPE_READ_RTHRM,
        CMD_TYPE_READ_GPS,
    }

    /**
     * Shared completion step for every run method; posting it instead of clearing busy directly
     * means the next command starts in a later Handler turn, not inside the callback that finished
     * the previous read.
     */
    private void onCmdDone() {

        // cmd has done, next cmd now
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before scheduleNext so the posted dispatch finds the queue free.
                busy = false;
                scheduleNext();
            }
        });
    }

    /**
     * Queues a CMD_TYPE_READ_STEP_HIS command and returns at once; the Future settles when
     * runStepHistory resolves or rejects the promise. The int type argument is not passed on.
     */
    public Future<History> readStepHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();

        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_STEP_HIS, progress, p);

        return p.future();
    }

    /**
     * Same pattern as readStepHistory with CMD_TYPE_READ_SLEEP_HIS, which runSleepHistory serves.
     */
    public Future<History> readSleepHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();

        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_SLEEP_HIS, progress, p);

        return p.future();
    }

    /**
     * Queues CMD_TYPE_READ_HRM_HIS, which runHrmHistory serves through fetchHeartRate.
     */
    public Future<History> readHrmHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();

        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_HRM_HIS, progress, p);

        return p.future();
    }

    /**
     * Queues CMD_TYPE_READ_SEDENTARY_HIS, which runSedentaryHistory serves through fetchDistance.
     */
    public Future<History> readSedentaryHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();
        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_SEDENTARY_HIS, progress, p);
        return p.future();
    }

    /**
     * Queues CMD_TYPE_READ_RTHRM, which runRtHrmHistory serves through fetchBloodOxygen.
     */
    public Future<History> readRtHrmHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();
        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_RTHRM, progress, p);
        return p.future();
    }

    /**
     * Queues CMD_TYPE_READ_SPEED, which runSpeedHistory serves through fetchPulse.
     */
    public Future<History> readSpeedHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();
        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_SPEED, progress, p);
        return p.future();
    }

    /**
     * Queues CMD_TYPE_READ_STEPRATE, which runStepRateHistory serves through fetchCalories.
     */
    public Future<History> readStepRateHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<History> p = new Promise<>();
        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_STEPRATE, progress, p);
        return p.future();
    }

    /**
     * The only read whose Future carries a PaceGpsResult instead of a History; served by
     * runGpsHistory through fetchGpsResult.
     */
    public Future<PaceGpsResult> readGpsHistory(int startTime, int endTime, int type, IPaceProtocal.IProgress progress) {
        final Promise<PaceGpsResult> p = new Promise<>();
        enqueue(startTime, endTime, CmdType.CMD_TYPE_READ_GPS, progress, p);
        return p.future();
    }

    /**
     * Reads through fetchHistory. Each run method must call onCmdDone exactly once on every path,
     * or busy stays true and no later command is started.
     */
    private void runStepHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read step history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));
        // With no protocol the command fails at once, and onCmdDone is still called so the queue
        // keeps moving to the next command.
        if (SmartBle.getInstance().getProtocol() == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }

        // The third argument is passed as 0 by every run method; the caller's progress listener
        // goes straight to the protocol call.
        SmartBle.getInstance().getProtocol().fetchHistory(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read step history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read step history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read step history end, try to read next data");
                        // Completion is placed in the always callback rather than in the done and
                        // fail callbacks, so one call covers both outcomes.
                        onCmdDone();
                    }
                });
    }

    /**
     * Same flow as runStepHistory, but it reads the protocol once into a local for the null check
     * and the call.
     */
    private void runSleepHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read sleep history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // Sleep data comes from fetchSleepHistory; the result is handed to the caller unchanged.
        protocal.fetchSleepHistory(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read sleep history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read sleep history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read sleep history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    /**
     * Serves CMD_TYPE_READ_SEDENTARY_HIS with the same null check, settle and onCmdDone steps as
     * the other run methods.
     */
    private void runSedentaryHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read sedentary history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // The data for this command type comes from fetchDistance.
        protocal.fetchDistance(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read sedentary history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read sedentary history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read sedentary history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    private void runHrmHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read hrm history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // The data for CMD_TYPE_READ_HRM_HIS comes from fetchHeartRate.
        protocal.fetchHeartRate(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read hrm history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read hrm history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read hrm history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    private void runRtHrmHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read realtime hrm history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // The data for CMD_TYPE_READ_RTHRM comes from fetchBloodOxygen.
        protocal.fetchBloodOxygen(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read realtime hrm history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read realtime hrm history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read realtime hrm history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    private void runSpeedHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read realtime speed history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // The data for CMD_TYPE_READ_SPEED comes from fetchPulse.
        protocal.fetchPulse(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read realtime speed history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read realtime speed history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read realtime speed history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    private void runStepRateHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read realtime steprate history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // The data for CMD_TYPE_READ_STEPRATE comes from fetchCalories.
        protocal.fetchCalories(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<History>() {
                    @Override
                    public void onSuccess(History history) {
                        Logger.debug(TAG, "read realtime steprate history succeed, " + history);

                        // notify succeed
                        cmd.promise.resolve(history);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read realtime steprate history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read realtime steprate history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    private void runGpsHistory(final Cmd cmd) {
        Logger.debug(TAG, "begin read realtime gps history, startTime " + cmd.startTime + "-" + TimeTools.formatTime(cmd.startTime)
                + ", endTime " + cmd.endTime + "-" + TimeTools.formatTime(cmd.endTime));

        IPaceProtocal protocal = SmartBle.getInstance().getProtocol();
        if (protocal == null) {
            cmd.promise.reject(new RuntimeException("Protocol is null"));
            onCmdDone();
            return;
        }


        // Same steps as the History reads, but the callback is typed for PaceGpsResult, matching
        // the Future given out by readGpsHistory.
        protocal.fetchGpsResult(cmd.startTime, cmd.endTime, 0, cmd.progress)
                .done(new SuccessCallback<PaceGpsResult>() {
                    @Override
                    public void onSuccess(PaceGpsResult result) {
                        Logger.debug(TAG, "read realtime gps history succeed, " + result);

                        // notify succeed
                        cmd.promise.resolve(result);
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable t) {
                        Logger.debug(TAG, "read realtime gps history failed " + t);
                        cmd.promise.reject(t);
                    }
                })
                .always(new AlwaysCallback() {
                    @Override
                    public void onAlways() {
                        Logger.debug(TAG, "read realtime gps history end, try to read next data");
                        onCmdDone();
                    }
                });
    }

    /**
     * Called after each enqueue and each completion; extra calls are harmless because a busy or
     * empty queue makes the posted runnable return without effect.
     */
    private void scheduleNext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A read is still outstanding; its onCmdDone will post another scheduleNext, so
                // nothing is lost by returning here.
                if (busy) {
                    Logger.debug(TAG, "working busy");
                    return;
                }

                // Set before polling so that no other dispatch can start a command between taking
                // this one and launching its read.
                busy = true;

                Cmd cmd = pollCmd();
                if (cmd == null) {
                    // Reset when the queue was empty, or the next enqueue would find the
                    // dispatcher stuck as busy.
                    busy = false;
                    Logger.debug(TAG, "no any cmd");
                    return;
                }

                // There is one case per CmdType constant, and each called run method ends in
                // onCmdDone.
                switch (cmd.type) {
                    case CMD_TYPE_READ_STEP_HIS:
                        runStepHistory(cmd);
                        break;

                    case CMD_TYPE_READ_SLEEP_HIS:
                        runSleepHistory(cmd);
                        break;

                    case CMD_TYPE_READ_HRM_HIS:
                        runHrmHistory(cmd);
                        break;

                    case CMD_TYPE_READ_SEDENTARY_HIS:
                        runSedentaryHistory(cmd);
                        break;
                    case CMD_TYPE_READ_SPEED:
                        runSpeedHistory(cmd);
                        break;
                    case CMD_TYPE_READ_STEPRATE:
                        runStepRateHistory(cmd);
                        break;
                    case CMD_TYPE_READ_RTHRM:
                        runRtHrmHistory(cmd);
                        break;
                    case CMD_TYPE_READ_GPS:
                        runGpsHistory(cmd);
                        break;
                }
            }
        });
    }
}
