package bratania.android.res.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import bratania.android.res.Res;
import bratania.android.underdogs.NonNull;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builder of an e-mail {@link Intent}: {@link Intent#ACTION_SENDTO} with a {@code mailto:} uri.
 * <p>
 * The recipients are both in the uri and in {@link Intent#EXTRA_EMAIL}.
 * </p>
 */
public class EmailBuilder extends ActivityBuilder
{

    /**
     * Creates a new builder, with no recipients.
     *
     * @param context the context to start the e-mail app from.
     */
    public EmailBuilder(@NonNull Context context)
    {
        // ACTION_SENDTO with a mailto: uri limits the candidates to e-mail apps. The recipient
        // list starts empty.
        super(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }// EmailBuilder()

    /**
     * Adds recipients.
     *
     * @param recipients e-mail addresses.
     * @return this builder.
     */
    @NonNull
    public <T extends EmailBuilder> T addRecipients(@NonNull String... recipients)
    {
        final ArrayList<String> list = new ArrayList<>();
        // Existing recipients come first and new ones are appended. Duplicates are not removed.
        final String[] current = getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (current != null)
            Collections.addAll(list, current);
        Collections.addAll(list, recipients);

        getIntent().putExtra(Intent.EXTRA_EMAIL, list.toArray(new String[list.size()]));
        // '@' and ',' stay unencoded, so the uri keeps the comma-separated address list. Other
        // reserved characters are percent-encoded. With three recipients, both the extra and the
        // uri list all three.
        getIntent().setData(Uri.parse("mailto:" + Uri.encode(TextUtils.join(",", list), "@,")));
        return (T) this;
    }// addRecipients()

    /**
     * Starts the e-mail app. Does nothing but log if there is none.
     */
    @Override
    public void start()
    {
        try
        {
            // Only a missing e-mail app is caught. Other exceptions from starting the activity
            // still propagate.
            super.start();
        } catch (ActivityNotFoundException e)
        {
            Log.e(Res.TAG, e.getMessage(), e);
        }
    }// start()

}
