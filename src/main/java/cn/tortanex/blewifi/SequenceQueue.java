/*
 * A thread-safe FIFO queue whose items are taken one at a time and passed to a pluggable handler.
 */
package cn.tortanex.blewifi;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SequenceQueue<T> extends ConcurrentLinkedQueue<T> {

    private static final String TAG = SequenceQueue.class.getSimpleName();


    private boolean isHandling = false;

    private Thread handleThread = null;

    private ItemHandler<T> itemHandler;

    /**
     * 执行指定处理逻辑
     */
    public boolean handleNext() {

        // The item is polled before the handler is checked, so with no handler set it is removed
        // without being handled. The method returns false in that case and when the queue is
        // empty.
        boolean res = false;
        T cmdBean = poll();
        if(itemHandler != null && cmdBean != null) {
            res = itemHandler.handle(cmdBean);
        }
        return res;
    }

    /**
     * 与handleNext()配合使用，向前继续指定队列中执行的下一个元素
     */
    public void next() {
        // Does nothing unless a handling thread is recorded and handling is active.
        if (handleThread == null || !isHandling) {
            return;
        }
        notify();
    }

    public interface ItemHandler<T> {
        boolean handle(T item);
    }

    public void setItemHandler(ItemHandler<T> itemHandler) {
        this.itemHandler = itemHandler;
    }

}
