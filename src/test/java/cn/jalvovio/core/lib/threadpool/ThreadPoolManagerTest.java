/*
 * Checks that a named pool from ThreadPoolManager runs queued tasks highest priority first. Two
 * blocking tasks occupy the pool's threads, then three tasks with priorities 10, 300 and 100 are
 * queued. Releasing one blocker frees a single thread, which takes the queued tasks one at a time,
 * so the order in which they ran shows the queue order.
 */
package cn.jalvovio.core.lib.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jalvovio.core.lib.threadpool.entity.DefaultThreadPool;

/**
 * A named pool of the SDK runs waiting tasks by priority, highest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    /**
     * The inherited priority field is set in the constructor, before execute, so each task carries
     * its priority when queued.
     */
    static class Task extends BasePriorityTask {
        private final Runnable body;

        Task(int priority, Runnable body) {
            this.priority = priority;
            this.body = body;
        }

        @Override
        public void run() {
            body.run();
        }
    }

    @Test
    public void waitingTasksRunByPriority() throws Exception {
        DefaultThreadPool pool = ThreadPoolManager.getInstance().getDefaultPool("TEST_PRIORITY_POOL");
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        List<Integer> order = new CopyOnWriteArrayList<>();
        // both core threads busy
        pool.execute(new Task(100, () -> await(first)));
        pool.execute(new Task(100, () -> await(second)));
        // Gives both blockers time to start; otherwise a queued task could take a thread before a
        // blocker does.
        Thread.sleep(100);
        for (int p : new int[] {10, 300, 100}) {
            pool.execute(new Task(p, () -> {
                order.add(p);
                done.countDown();
            }));
        }

        // Only the first blocker is released, so a single thread drains the queue and the order is
        // fixed; the second is released afterwards so its thread does not stay blocked.
        first.countDown();
        assertTrue(done.await(120, TimeUnit.SECONDS));
        second.countDown();

        assertEquals(List.of(300, 100, 10), order);
    }

    /**
     * Waits at most 120 s; on interruption it restores the thread's interrupt flag instead of
     * dropping it.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
