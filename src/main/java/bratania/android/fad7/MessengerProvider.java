package bratania.android.fad7;

import android.os.Messenger;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Provides the {@link Messenger} that a {@link Fad7} posts its events to.
 * <p>
 * A {@link Fad7} keeps only the ids of its providers (parent activity, self, a fragment tag or id) in its arguments. It
 * looks the provider up and calls {@link #getMessenger(Fad7)} each time it sends a message, so the link survives
 * re-creation.
 * </p>
 *
 * @param <T> the type of the sender.
 * @see Fad7#addMessengerProviders(MessengerProvider[])
 */
public interface MessengerProvider<T extends Fad7>
{

    /**
     * Gets the messenger that {@code sender} should post its messages to, usually chosen by
     * {@link Fad7#getTaskId()}.
     *
     * @param sender the {@link Fad7} about to send a message.
     * @return the messenger, or {@code null} if this provider does not care about {@code sender}.
     */
    @Nullable
    Messenger getMessenger(@NonNull T sender);

}
