/*
 * Drives the account screen through the real activities under Robolectric, for the tests and the
 * launcher. The constructor sends every AsyncTask into a local queue instead of running it.
 * Nothing runs in the background until runBackground(), which alternates queued tasks with idling
 * the paused main looper until no work is left. Views are looked up in the current activity, which
 * open() or openIn() sets. Card rows are matched by their label text, so taps follow what the user
 * sees.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.earn.money.online.qhawhdtsgeklcykvjug.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.model.forum.ForumSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's account screen, driven as a user would. Background work waits until runBackground().
 */
public final class ForumScreen
{
    public final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    public Activity activity;
    /**
     * Queued AsyncTask bodies in submission order; each one runs synchronously on the test thread.
     */
    private final List<Runnable> background = new ArrayList<>();

    public ForumScreen()
    {
        // Replaces the AsyncTask executor, so execute() only adds to the queue.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    public ForumScreen open()
    {
        // setup() takes the activity through create, start and resume, so onCreate adds the
        // fragment before open() returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return this;
    }

    /** Opens the account screen in another host activity, added as MainActivity adds it. */
    public ForumScreen openIn(final Class<? extends Activity> host)
    {
        activity = Robolectric.buildActivity(host).setup().get();
        final Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", app.configManager.config.ForumModuleId);
        final ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment before openIn returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return this;
    }

    public int pendingTasks()
    {
        return background.size();
    }

    public void runBackground()
    {
        // Idling first lets pending main-thread work queue its tasks before the loop checks the
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
        while (!background.isEmpty())
        {
            // Each task posts its onPostExecute to the main looper; idling afterwards delivers
            // that result, which may queue more tasks for the loop to run.
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The card's header title, then the label of each row. */
    public List<String> card(final int cardId)
    {
        final List<String> texts = new ArrayList<>();
        final ViewGroup card = activity.findViewById(cardId);
        // Child 0 is the header, read through card_header_title; every other child is a row with a
        // row_label.
        texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
        for (int i = 1; i < card.getChildCount(); i++)
        {
            texts.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        }
        return texts;
    }

    public void tap(final int cardId, final String label)
    {
        final ViewGroup card = activity.findViewById(cardId);
        // The label's index in card() equals the child index, because both count the header as 0.
        // A missing label gives -1, getChildAt returns null, and performClick throws
        // NullPointerException.
        card.getChildAt(card(cardId).indexOf(label)).performClick();
    }

    public View view(final int id)
    {
        return activity.findViewById(id);
    }

    public ForumSession session()
    {
        // The session for the module id in the settings, which is the one the screen uses.
        return app.forumManager.getSession(app.configManager.config.ForumModuleId);
    }

    /**
     * Opens the sign-in screen from the account card, types the credentials and confirms; returns
     * the request code that the screen was started for.
     */
    public int signIn(final String userName, final String password)
    {
        tap(R.id.card_account, "Sign in");
        // Builds the sign-in activity from the intent that the tap started for a result, so it
        // receives the same ARG_MODULE_ID.
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class, started.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText(userName);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        // Stores the credentials and finishes the sign-in screen; callers refresh afterwards so
        // the account screen loads with them.
        signIn.findViewById(R.id.sign_in).performClick();
        return started.requestCode;
    }

    /** Taps Sign out and answers Yes or No. */
    public void signOut(final int button)
    {
        tap(R.id.card_account, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Yes queues the sign-out request, and running the queue completes it before the caller
        // checks the result.
        runBackground();
    }

    public void refresh()
    {
        // Clicks the options item as a user would, through the activity's item selection.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
    }

    public MenuItem menuItem(final int id)
    {
        // Reads the options menu as it was last created; reloadMenu rebuilds it after the state
        // changes.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    public android.content.Intent started()
    {
        // Pops the next startActivity intent recorded on the application, or returns null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
