package bratania.android.res.intents;

import android.os.Bundle;
import android.os.Message;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

/**
 * Utilities for {@link Bundle}.
 */
public final class Bundles
{

    /**
     * Holds only static methods and is never instantiated.
     */
    private Bundles()
    {
    }

    /**
     * Clones a {@link Message} kept in a bundle, with {@link Message#obtain(Message)}.
     *
     * @param bundle the bundle.
     * @param key    the key of the message.
     * @return the copy, or {@code null} if the bundle has no message under {@code key}.
     */
    @Nullable
    public static Message cloneMessage(@NonNull Bundle bundle, @NonNull String key)
    {
        // Null when the bundle has nothing under key.
        final Message msg = bundle.getParcelable(key);
        // The copy comes from the Message pool. It can be sent or recycled without touching the
        // message kept in the bundle.
        return msg == null ? null : Message.obtain(msg);
    }// cloneMessage()

}
