package bratania.android.fad7;

import android.os.Handler;
import android.os.Message;

import bratania.android.underdogs.NonNull;

/**
 * A {@link Handler} for messages sent by {@link Fad7}.
 * <p>
 * {@link Fad7} always sets {@link Message#obj} to itself. Such messages are passed to
 * {@link #handleMessage(Fad7, int, Message)} with the sender's {@link Fad7#getTaskId() task id}; other messages go to
 * {@link Handler#handleMessage(Message)}.
 * </p>
 */
public class Fad7Handler extends Handler
{

    /**
     * Creates a new handler, bound to the {@link android.os.Looper} of the current thread.
     */
    public Fad7Handler()
    {
        // Handler() takes the current thread's Looper and throws if the thread has none, so create
        // this on a thread with a Looper.
        super();
    }// Fad7Handler()

    @Override
    public void handleMessage(Message msg)
    {
        // instanceof is false for a null obj, so messages without a sender take the plain Handler
        // path.
        if (msg.obj instanceof Fad7)
        {
            final Fad7 fad7 = (Fad7) msg.obj;
            // The task id is read from the sender when the message is handled, not when it was
            // sent.
            handleMessage(fad7, fad7.getTaskId(), msg);
        } else
            super.handleMessage(msg);
    }// handleMessage()

    /**
     * Handles a message sent by a {@link Fad7}. Does nothing by default.
     *
     * @param fad7   the sender.
     * @param taskId the sender's {@link Fad7#getTaskId() task id}.
     * @param msg    the message; {@link Message#what} is the event code of {@link Fad7}.
     */
    public void handleMessage(@NonNull Fad7 fad7, int taskId, @NonNull Message msg)
    {
    }// handleMessage()

}
