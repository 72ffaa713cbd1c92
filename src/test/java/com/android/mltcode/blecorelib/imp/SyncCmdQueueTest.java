/*
 * Checks that SyncCmdQueue keeps one command in flight when a completion and a new post race. The
 * test holds the queue's commandQueue lock so both threads block on it, then releases them
 * together.
 */
package com.android.mltcode.blecorelib.imp;

import static org.junit.Assert.assertEquals;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncCmdQueueTest {

    /** Records each command the queue sends. */
    static class SentCommands extends CmdHandler {
        /**
         * Records commands instead of sending them, so the count shows how many left the queue.
         */
        final List<Command> sent = new CopyOnWriteArrayList<>();

        SentCommands() {
            super(null);
        }

        @Override
        public void handleCommand(OnReplyCallback callback, Command command) {
            sent.add(command);
        }
    }

    private static void waitUntilBlocked(Thread thread) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about 5 s, and returns even if the thread never
        // blocks.
        for (int i = 0; i < 500 && thread.getState() != Thread.State.BLOCKED; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void commandPostedWhileTheLastOneCompletesWaitsItsTurn() throws Exception {
        SentCommands handler = new SentCommands();
        final SyncCmdQueue queue = new SyncCmdQueue(handler);
        queue.postCommand(Command.newInstance());
        queue.postCommand(Command.newInstance());
        // The second post waits in the queue while the first is in flight.
        assertEquals(1, handler.sent.size());

        Thread completion = new Thread(queue::onCommandCompleted);
        Thread post = new Thread(() -> queue.postCommand(Command.newInstance()));
        // holding the queue's list stops the completion just before it takes the next command
        synchronized (queue.commandQueue) {
            completion.start();
            waitUntilBlocked(completion);
            post.start();
            waitUntilBlocked(post);
        }
        // Both joins are bounded, so a deadlock ends the test instead of hanging it.
        completion.join(5000);
        post.join(5000);

        // the first command completed: only the second is in flight
        assertEquals(2, handler.sent.size());
    }
}
