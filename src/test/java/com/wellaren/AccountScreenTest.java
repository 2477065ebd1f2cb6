/*
 * Tests the account screen end to end under Robolectric against a local ForumServer stub. Each
 * test starts the stub, points ForumUrl at its port(), drives the screen through ForumScreen, and
 * checks card rows, started intents, menu items, stored credentials and the tokens the stub has
 * issued. ForumScreen holds background work back, so checks made between open() and
 * runBackground() see the loading state. The app's managers and sessions persist across the steps
 * of one test, so loops reset session fields and the token by hand before reloading.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static java.util.Arrays.asList;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.earn.money.online.qhawhdtsgeklcykvjug.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.util.ErrorLogger;

import forumserver.ForumServer;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric creates a fresh ApplicationContext for each test, so changes to the config, sessions
 * and tokens stay within one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest
{
    /**
     * Its constructor redirects AsyncTask execution into a queue that this test controls.
     */
    private final ForumScreen screen = new ForumScreen();
    private ForumServer forum;

    @Before
    public void setUp() throws Exception
    {
        forum = new ForumServer("stubs/forumserver/forum.properties", 0);
        // Overrides the bundled address after the app has been built; this works because
        // ForumManager reads ForumUrl on every request.
        screen.app.configManager.config.ForumUrl = "http://127.0.0.1:" + forum.port();
    }

    @After
    public void tearDown()
    {
        // The test for a silent forum has already stopped the stub, so stop() runs a second time
        // there.
        forum.stop();
    }

    private void openAs(final String userName, final String password)
    {
        // The credentials are stored before the screen opens, so the first load can sign in with
        // them.
        screen.app.credentialManager.setUserName(screen.session(), userName);
        screen.app.credentialManager.setPassword(screen.session(), password);
        screen.open().runBackground();
    }

    private boolean showsAvatar(final ImageRequest image)
    {
        // Compares the header image's controller with one built for the expected request; this
        // checks the image request, not loaded pixels.
        return ((SimpleDraweeView) screen.view(R.id.card_header_ico)).getController()
                .isSameImageRequest(Fresco.newDraweeControllerBuilder().setImageRequest(image).build());
    }

    @Test
    public void opensInTheThemeOfTheSettings()
    {
        // Only the exact "DARK" is expected to give the dark title colour and avatar, so "Dark"
        // checks that the match is case-sensitive.
        for (final String theme : asList("DARK", "Dark"))
        {
            screen.app.configManager.config.PrimaryBgColor = theme;
            screen.open();
            // Before the queued work runs, only the progress view is visible.
            assertEquals(View.VISIBLE, screen.view(R.id.progress).getVisibility());
            assertEquals(View.GONE, screen.view(R.id.card_account).getVisibility());
            assertEquals(View.GONE, screen.view(R.id.card_forum).getVisibility());
            screen.runBackground();
            assertEquals(View.VISIBLE, screen.view(R.id.card_account).getVisibility());
            assertEquals(View.VISIBLE, screen.view(R.id.card_forum).getVisibility());
            assertEquals(View.GONE, screen.view(R.id.progress).getVisibility());
            final int title = theme.equals("DARK") ? R.color.theme_dark_title : R.color.theme_light_title;
            assertEquals(screen.app.getColor(title), ((TextView) screen.view(R.id.card_header_title)).getCurrentTextColor());
            final int avatar = theme.equals("DARK") ? R.drawable.default_avatar_dark : R.drawable.default_avatar_light;
            assertTrue(showsAvatar(ImageRequestBuilder.newBuilderWithResourceId(avatar).build()));
        }
    }

    @Test
    public void loadSignsInWithTheStoredCredentialsOnce()
    {
        openAs("alice", "wonderland");
        assertEquals("alice", screen.session().account.userName);
        // forum.tokens holds the tokens the stub has issued, so one entry means the load signed in
        // once.
        assertEquals(1, forum.tokens.size());
        // The only stored cookie is the session cookie as name=value, and its value equals the
        // token.
        assertEquals(asList("forum_session=" + screen.app.forumManager.authToken), screen.app.forumManager.authCookies);

        // Still authenticated: the account is loaded again without a new sign-in
        screen.session().account = null;
        screen.refresh();
        screen.runBackground();
        assertEquals("alice", screen.session().account.userName);
        assertEquals(1, forum.tokens.size());
    }

    @Test
    public void aForumThatDoesNotAnswerIsLoggedAndLeavesTheGuestCards()
    {
        // Stopped before opening, so every request fails to connect; the failure is logged and the
        // cards keep their guest rows.
        forum.stop();
        openAs("alice", "wonderland");
        assertFalse(ShadowLog.getLogsForTag(ErrorLogger.TAG).isEmpty());
        assertEquals(asList("Account", "Sign in"), screen.card(R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), screen.card(R.id.card_forum));
    }

    @Test
    public void guestAccountCardOffersSignUpOnlyWhenTheForumDoes()
    {
        for (final String signUp : asList("1", "0"))
        {
            // Changes the stub's answer for the next load of the forum flags.
            forum.data.setProperty("forum.signUpEnabled", signUp);
            // Clearing forumInfo makes the reopened screen fetch the new flag instead of keeping
            // the one from the previous iteration.
            screen.session().forumInfo = null;
            screen.open().runBackground();
            assertEquals(signUp.equals("1") ? asList("Account", "Sign in", "Sign up") : asList("Account", "Sign in"),
                    screen.card(R.id.card_account));
        }
    }

    @Test
    public void signedInAccountCardShowsTheUserAndTheEnabledFeatures()
    {
        // With messages off, the signed-in card has no Messages row.
        forum.data.setProperty("forum.messageEnabled", "0");
        openAs("alice", "wonderland");
        assertEquals(asList("alice", "Conversations", "Profile", "Sign out"), screen.card(R.id.card_account));
        // The expected avatar is the URL the stub holds for alice.
        assertTrue(showsAvatar(ImageRequest.fromUri(forum.data.getProperty("user.alice.avatarUrl"))));
    }

    @Test
    public void forumCardShowsPeopleByTheForumsFlagsAndSignIn()
    {
        // memberListPublic, peopleDisabled, signed in: People shown?
        final String[][] cases = {{"1", "0", "", "yes"}, {"0", "0", "", "no"}, {"0", "0", "alice", "yes"}, {"1", "1", "alice", "no"}};
        // The cases are: a public list as a guest is shown; a private list as a guest is hidden; a
        // private list while signed in is shown; peopleDisabled hides People even for a public
        // list and a signed-in user. An empty user name opens the screen as a guest.
        for (final String[] people : cases)
        {
            forum.data.setProperty("forum.memberListPublic", people[0]);
            forum.data.setProperty("forum.peopleDisabled", people[1]);
            screen.session().forumInfo = null;
            screen.session().account = null;
            // Dropping the token makes the next load authenticate from the stored credentials
            // instead of reusing the previous iteration's sign-in.
            screen.app.forumManager.authToken = null;
            openAs(people[2], "wonderland");
            assertEquals(people[3].equals("yes") ? asList("Forum", "People", "Statistics") : asList("Forum", "Statistics"),
                    screen.card(R.id.card_forum));
        }
    }

    @Test
    public void itemsOpenTheirForumScreens()
    {
        forum.data.setProperty("forum.memberListPublic", "1");
        openAs("alice", "wonderland");
        // Each row gives the card, the row label, and the activity class that the tap must start.
        final Object[][] items = {{R.id.card_account, "Messages", ForumMessageActivity.class},
                {R.id.card_account, "Conversations", ForumConversationActivity.class},
                {R.id.card_forum, "People", ForumPeopleActivity.class},
                {R.id.card_forum, "Statistics", ForumStatisticsActivity.class},
                {R.id.card_account, "Profile", ForumProfileActivity.class}};
        Intent intent = null;
        for (final Object[] item : items)
        {
            screen.tap((Integer) item[0], (String) item[1]);
            intent = screen.started();
            assertEquals(((Class<?>) item[2]).getName(), intent.getComponent().getClassName());
            // Every screen opened from the cards receives module id 1, the ForumModuleId in the
            // bundled settings.
            assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        }
        // The last item tapped was Profile
        assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
        // "1" is alice's userId as the stub reports it.
        assertEquals("1", intent.getStringExtra("ARG_USER_ID"));

        // Signed out since the card was built: Profile opens nothing
        screen.session().account = null;
        // The card still shows its Profile row, but the tap checks the session at click time.
        screen.tap(R.id.card_account, "Profile");
        assertNull(screen.started());
    }

    @Test
    public void signInStoresTheCredentialsAndTheNextRefreshUsesThem()
    {
        // A wrong password first and then the right one: both are stored, but only the second lets
        // the refresh sign in.
        for (final String password : asList("nonsense", "wonderland"))
        {
            screen.open().runBackground();
            // 3 is the request code for which the Sign in row starts the sign-in screen.
            assertEquals(3, screen.signIn("alice", password));
            assertEquals(password, screen.app.credentialManager.getPassword(screen.session()));
            screen.refresh();
            screen.runBackground();
            // Element 0 is the header title: the user name when signed in, otherwise the guest
            // title Account.
            assertEquals(password.equals("wonderland") ? "alice" : "Account", screen.card(R.id.card_account).get(0));
        }
    }

    @Test
    public void signUpStartsTheSignUpScreenForRequestCode7()
    {
        screen.open().runBackground();
        screen.tap(R.id.card_account, "Sign up");
        final ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void signOutAsksAndYesSignsOutEverywhere()
    {
        openAs("alice", "wonderland");
        // The menu was made before the sign-in; made again, it lets the user search
        ((MainActivity) screen.activity).reloadMenu();
        screen.runBackground();
        assertTrue(screen.menuItem(R.id.menu_search).isVisible());

        // No leaves the account, the stored credentials and the stub's token untouched.
        screen.signOut(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("alice", screen.session().account.userName);
        assertEquals("alice", screen.app.credentialManager.getUserName(screen.session()));
        assertEquals(1, forum.tokens.size());

        // Yes signs out on the stub, which drops its token, and clears the session account, the
        // stored credentials and ForumManager's token and cookies.
        screen.signOut(DialogInterface.BUTTON_POSITIVE);
        assertNull(screen.session().account);
        assertNull(screen.app.credentialManager.getUserName(screen.session()));
        assertNull(screen.app.credentialManager.getPassword(screen.session()));
        assertTrue(forum.tokens.isEmpty());
        assertNull(screen.app.forumManager.authToken);
        assertNull(screen.app.forumManager.authCookies);
        // The menu is reloaded: guests can't search this forum
        assertFalse(screen.menuItem(R.id.menu_search).isVisible());

        // Hosted by another activity, which has no menu to reload
        screen.app.credentialManager.setUserName(screen.session(), "alice");
        screen.app.credentialManager.setPassword(screen.session(), "wonderland");
        // The same sign-out flow under a host that is not MainActivity must still complete.
        screen.openIn(ForumProfileActivity.class).runBackground();
        screen.signOut(DialogInterface.BUTTON_POSITIVE);
        assertNull(screen.session().account);
        assertTrue(forum.tokens.isEmpty());
    }

    @Test
    public void refreshReloadsTheCardsOnceAtATime()
    {
        screen.open().runBackground();
        // The card object is kept to show that a refresh replaces it.
        final Object accountCard = ((CardViewNative) screen.view(R.id.card_account)).getCard();
        screen.refresh();
        screen.refresh();
        // Two refreshes before the queue runs leave a single pending task: no second reload is
        // queued while one is pending.
        assertEquals(1, screen.pendingTasks());
        screen.runBackground();
        assertNotSame(accountCard, ((CardViewNative) screen.view(R.id.card_account)).getCard());
    }

    @Test
    public void activityResult111ReloadsTheCards()
    {
        screen.open().runBackground();
        final Object statsCard = ((CardViewNative) screen.view(R.id.card_forum)).getCard();
        // Request code 111, even with result code 0 and no data, reloads the cards.
        screen.activity.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
        screen.runBackground();
        assertNotSame(statsCard, ((CardViewNative) screen.view(R.id.card_forum)).getCard());
    }

    @Test
    public void searchFollowsGuestSearchAndSignInAndSubmitsTheQuery()
    {
        screen.open().runBackground();
        // A guest on a forum without guest search gets no search item.
        assertFalse(screen.menuItem(R.id.menu_search).isVisible());

        forum.data.setProperty("forum.guestSearchEnabled", "1");
        // A white action bar must get the black search icon, and a black one the white icon.
        for (final String actionBar : asList("#FFFFFF", "#000000"))
        {
            screen.app.configManager.config.ActionBarBgColor = actionBar;
            screen.session().forumInfo = null;
            screen.open().runBackground();
            ((MainActivity) screen.activity).reloadMenu();
            screen.runBackground();
            final MenuItem search = screen.menuItem(R.id.menu_search);
            assertTrue(search.isVisible());
            final int icon = actionBar.equals("#FFFFFF") ? R.drawable.ic_search_black_24dp : R.drawable.ic_search_white_24dp;
            assertEquals(icon, shadowOf(search.getIcon()).getCreatedFromResId());
        }

        final MenuItem search = screen.menuItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("cards", true);
        // Submitting the query starts the search screen with the module id and the query, then
        // collapses the search view.
        final Intent intent = screen.started();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("cards", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }
}
