/*
 * Shows a forum module's account screen as two cards. One card holds sign-in, sign-up, messages,
 * conversations, profile and sign-out rows chosen from the session state; the other holds people
 * and statistics rows. Once the activity exists, the fragment reads the module id from its
 * arguments, fetches that module's session, hides both card views and starts LoadCardsTask. The
 * task loads whatever forum info or account the session lacks, signing in with stored credentials
 * first if needed, then builds fresh cards, attaches them and fades out the progress bar. The
 * refresh item, request code 111 and sign-out all rerun the same task, and the options menu adds a
 * search view that opens a search screen.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumSession;
import com.wellaren.forum.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BaseAsyncTask;
import com.earn.money.online.qhawhdtsgeklcykvjug.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate from the activity's application context. The cards, tasks and click handlers
     * all read the managers and the theme config through it.
     */
    protected ApplicationContext app;
    /**
     * Read from ARG_MODULE_ID in onActivityCreated and passed on under the same extra name to each
     * screen this fragment opens.
     */
    protected long moduleId;
    /**
     * Fetched once for moduleId. The load task and the card builders read it and the sign-out
     * dialog writes its account field, so the cards show whatever state the last load or sign-out
     * left in it.
     */
    private ForumSession session;
    private CardViewNative accountCardView;
    private CardViewNative statsCardView;
    /**
     * Stays null until onCreateOptionsMenu runs. onQueryTextSubmit collapses it, and that callback
     * can only fire after the search view has been given this fragment as its listener.
     */
    protected MenuItem searchMenuItem = null;
    private SearchView searchView;
    /**
     * Holds the latest card-loading task. The refresh item checks its status before starting
     * another, while onActivityResult and SignOutTask replace it without checking.
     */
    private LoadCardsTask loadTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and the refresh and search items never
        // appear.
        setHasOptionsMenu(true);

        // Application Context
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme is chosen by an exact string match. Only "DARK" gets the dark layout; any
        // other value, including "dark" in lower case, gets the light one. Inflating with a null
        // parent means the root's layout parameters are not resolved against the container.
        return (this.app.configManager.config.PrimaryBgColor.equals("DARK")) ? inflater.inflate(R.layout.forum_account_dark, null) : inflater.inflate(R.layout.forum_account_light, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here. If the key is missing, Bundle.getLong returns 0
        // and the session lookup runs for module 0.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        // Done here rather than in onCreate because the module id is only read now.
        // onCreateOptionsMenu and the card builders also depend on this session.
        this.session = this.app.forumManager.getSession(this.moduleId);

        // Account Card
        this.accountCardView = (CardViewNative) this.getActivity().findViewById(R.id.card_account);
        // Both cards start hidden and are only shown by LoadCardsTask.onResult, so during the
        // first load only the progress bar is visible.
        this.accountCardView.setVisibility(CardViewNative.GONE);

        // Stats Card
        this.statsCardView = (CardViewNative) this.getActivity().findViewById(R.id.card_forum);
        this.statsCardView.setVisibility(CardViewNative.GONE);

        // This is the first load. Later loads come from the refresh item, onActivityResult and
        // SignOutTask, and each of them builds a new task object.
        this.loadTask = new LoadCardsTask();
        this.loadTask.execute();
    }

    /**
     * Runs loadAccount in doInBackground, shows the progress bar in onStart and rebuilds both
     * cards in onResult. onResult does not inspect the Boolean it receives. The cards are rebuilt
     * after a failed load as well, using whatever the session holds at that point.
     */
    private final class LoadCardsTask extends BaseAsyncTask
    {
        @Override
        protected final Object doInBackground()
        {
       	 return this.loadAccount();
        }

        /**
         * Fills in only what the session lacks: forum info first, then the account. If no account
         * is cached and the manager reports that it is not authenticated, it signs in with the
         * stored user name and password before loading the account. An exception at any step is
         * logged and the result becomes false. Calls that already ran are not undone; for example,
         * forum info can load even if sign-in then throws.
         */
        private Boolean loadAccount()
        {
            try
            {
                // Load forum if needed
                if (session.forumInfo == null)
                {
                    app.forumManager.loadForumInfo(moduleId);
                }
                
                // Load account if needed
                if (session.account == null)
                {
                    // Sign in with the stored credentials
                    if (!app.forumManager.isAuthenticated())
                    {
                        // Credentials are looked up per session. An authenticated manager with a
                        // null account skips this block and only reloads the account.
                        String username = app.credentialManager.getUserName(session);
                        String password = app.credentialManager.getPassword(session);
                        app.forumManager.signIn(username, password);
                    }
                    // Reload account
                    app.forumManager.loadAccount(moduleId);
                }
            }
            catch (Exception ex)
            {
                // The exception is logged rather than rethrown, so doInBackground still returns
                // normally, with false.
                ErrorLogger.log(ex);
                return false;
            }
            return true;
        }

        @Override
        protected final void onStart()
        {
            // getView() is null once the fragment's view is gone. The NullPointerException that
            // follows is caught and logged instead of crashing the app.
            try
            {
            	final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
            	progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }

        /**
         * There is nothing to undo on cancel, so the progress bar is left as it is.
         */
        @Override
        protected final void onCancel()
        {
        }

        @Override
        protected final void onResult(final Object result)
        {
            // The fragment may have been detached while loading. Skipping all UI work then avoids
            // getString and the card builders running without an activity.
            if (isAdded())
            {
                // Account card
                final AccountCard accountCard = new AccountCard(app);
                accountCard.w();
                // getCard() is null only before this view has received a card, which means the
                // first load. Later loads hand the new card to the view's other entry point
                // instead of calling setCard again.
                if (accountCardView.getCard() == null)
                {
                    accountCardView.setCard(accountCard);
                }
                else
                {
                    accountCardView.a(accountCard);
                }
                // The view is shown only after its card is in place, so no empty card ever flashes
                // on screen.
                accountCardView.setVisibility(View.VISIBLE);

                // Stats card
                final StatsCard statsCard = new StatsCard(app);
                statsCard.w();
                if (statsCardView.getCard() == null)
                {
                    statsCardView.setCard(statsCard);
                }
                else
                {
                    statsCardView.a(statsCard);
                }
                statsCardView.setVisibility(View.VISIBLE);

                try
                {
                	// The view can be gone even while the fragment is still added. Returning here
                	// leaves the cards shown but the progress bar untouched.
                	if (getView() == null)
                	{
                		return;
                	}
                	// Hide the progress bar
                	final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
    	        	final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
    	        	// The animation only fades the bar. The listener sets it GONE when the fade
    	        	// ends; without it, the bar would reappear at full opacity after the fade.
    	        	anim.setAnimationListener(new ProgressBarAnimationListener(progressBar));
    	        	progressBar.startAnimation(anim);
                }
                catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                }
            }
        }
    }
    
    /**
     * Hides the given progress bar when its fade-out animation ends. The start and repeat
     * callbacks do nothing.
     */
    final class ProgressBarAnimationListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public ProgressBarAnimationListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public final void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
		}
	}
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared browse menu supplies both the refresh item and the search item that are
        // looked up below.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        try
        {
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);

            searchMenuItem = menu.findItem(R.id.menu_search);

            // Search is hidden when guests may not search and the user is not signed in, or
            // whenever the host activity is not MainActivity. For example, a guest in MainActivity
            // sees search only if guest search is enabled. Icon tinting happens only in the
            // visible branch, so hiding search also leaves the refresh icon with its menu default.
            if ((!session.isGuestSearchEnabled() && !session.isSignedIn()) || (!(getActivity() instanceof MainActivity)))
            {
                searchMenuItem.setVisible(false);
            }
            else
            {
                searchMenuItem.setVisible(true);
                // The action view is cast to the support SearchView. Its setup has its own try
                // block, so a failure here is logged without skipping the icon colouring below.
                searchView = (SearchView) this.searchMenuItem.getActionView();
                try
                {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(this.getString(R.string.search_hint));

                    // The searchable configuration comes from the host activity's component. A
                    // null search manager just skips this step.
                    final SearchManager searchManager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null)
                    {
                        final SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }
                    // This fragment handles submit and close itself; see onQueryTextSubmit and
                    // onClose.
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                }
                catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                }

                // Set icon color based on action bar bg color
                int contrastColor = ColorUtils.getContrastColor(Color.parseColor(app.configManager.config.ActionBarBgColor));
                // Color.parseColor throws on a malformed ActionBarBgColor; the outer catch then
                // logs it and both icons keep their defaults. Any contrast colour other than
                // exactly white selects the black icons.
                if (contrastColor == Color.WHITE)
                {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                }
                else
                {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // A reload starts only when no task exists or the last one has finished, so taps
                // during a load are ignored.
                if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
                    loadTask = new LoadCardsTask();
                    loadTask.execute();
                }
            }
            break;
        }
        // Every item, handled or not, still reaches the superclass, and its return value is what
        // the menu receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Refresh Activity
        if (requestCode == 111)
        {
            // Only request code 111 triggers a reload; any other code is just passed to the
            // superclass above.
            loadTask = new LoadCardsTask();
            loadTask.execute();
        }
    }

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView run its default close behaviour: clearing the field
		// and collapsing.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Search
		final Intent intent = new Intent(app, ForumSearchActivity.class);
		// The search screen receives the module id and the raw query text, and is started from the
		// application context.
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		app.startActivity(intent);
		// Collapsing the action view closes the search field once the query has been handed off.
		// Returning true marks the submit as handled, so the SearchView does not also fire its own
		// search intent.
		searchMenuItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView; nothing is filtered while the
		// user types.
		return false;
	}

    /*==========================================
	 * INNER CLASSES
	 *==========================================*/
	
    // Account Card
    public final class AccountCard
            extends
            it.gmariotti.cardslib.library.prototypes.a_2
    {

        /**
         * Rebuilt from scratch on each c() call from the current session, so the rows match the
         * sign-in state at the moment the card is built.
         */
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

        /**
         * Created with the application context in LoadCardsTask.onResult, once per load.
         */
        public AccountCard(final Context context)
        {
            super(context);
        }

        // Header
        @Override
        protected final it.gmariotti.cardslib.library.a.i a()
        {
            // Add Header
            final AccountHeaderCard header = new AccountHeaderCard(v);
            // The header shows the user name and avatar only when the user is signed in and the
            // account's user name is non-empty. Otherwise it shows the generic account title and
            // avatarUrl stays null, which later selects the bundled default avatar.
            if (session.isSignedIn() && !TextUtils.isEmpty(session.account.userName))
            {
                header.A = session.account.userName;
                header.avatarUrl = session.account.avatarUrl;
            }
            else
            {
                header.A = getString(R.string.account);
            }
            return header;
        }

        /**
         * Binds the account header: an avatar and a themed title. avatarUrl is filled by the
         * enclosing card's a() before binding.
         */
        public final class AccountHeaderCard extends it.gmariotti.cardslib.library.a.i
        {
        	public String avatarUrl;

            public AccountHeaderCard(final Context context)
            {
                // Both card headers use this layout, which should contain card_header_ico and
                // card_header_title. If either is missing, the null checks in a(View) skip it.
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view)
            {
                if (view != null)
                {
                    // Icon
                    final SimpleDraweeView avatarImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (avatarImageView != null)
                    {
	                    try
	                    {
	                        // A null or empty URL falls back to a bundled default avatar that
	                        // matches the theme; otherwise the URL is parsed and loaded. Passing
	                        // the old controller lets Fresco reuse it instead of allocating a new
	                        // one. Animated images are not auto-played.
	                        if (TextUtils.isEmpty(this.avatarUrl))
	                        {
	                            if (app.configManager.config.PrimaryBgColor.equals("DARK"))
	                            {
	                            	avatarImageView.setController(
	        	                			Fresco.newDraweeControllerBuilder()
	        	                			.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
											.setAutoPlayAnimations(false)
											.setOldController(avatarImageView.getController())
											.build());
	                            }
	                            else
	                            {
	                            	avatarImageView.setController(
	        	                			Fresco.newDraweeControllerBuilder()
	        	                			.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
											.setAutoPlayAnimations(false)
											.setOldController(avatarImageView.getController())
											.build());
	                            }
	                        }
	                        else
	                        {
	                        	avatarImageView.setController(
	                        			Fresco.newDraweeControllerBuilder()
	                        			.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
	                        			.setAutoPlayAnimations(false)
	                        			.setOldController(avatarImageView.getController())
	                        			.build());
	                        }
	                    }
	                    catch (Exception ex)
	                    {
	                        ErrorLogger.log(ex);
	                    }
                    }

                    // Title
                    final TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleTextView != null)
                    {
                        // Shows the text the enclosing card stored in A: the user name when signed
                        // in, otherwise the account string.
                        titleTextView.setText(A);

                        // Uses the same exact "DARK" match as the fragment and row layouts, so the
                        // title colour follows the same theme.
                        if (app.configManager.config.PrimaryBgColor.equals("DARK"))
                        {
                            titleTextView.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            titleTextView.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        // Content
        @Override
        protected final void b()
        {
            a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c()
        {

            // Row order is fixed: sign in, sign up, messages, conversations, profile, sign out.
            // Signed-out users get sign in, plus sign up when the forum allows it. Signed-in users
            // get messages and conversations when enabled, then profile and sign out.
            items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

            if (!session.isSignedIn())
            {
                // SIGN IN
                final AccountItem signinItem = new AccountItem(this);
                signinItem.label = getString(R.string.sign_in);
                signinItem.actionKey = "SIGNIN";
                signinItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signinItem);
            }
            // Sign-up needs forum info loaded and signUpEnabled exactly "1". The null checks keep
            // a failed forum-info load from throwing here; a value of "0", a null value or missing
            // forum info all hide the row.
            if (!session.isSignedIn() && session.forumInfo != null && session.forumInfo.signUpEnabled != null && session.forumInfo.signUpEnabled.equals("1"))
            {
                // SIGN UP
                final AccountItem signupItem = new AccountItem(this);
                signupItem.label = getString(R.string.sign_up);
                signupItem.actionKey = "SIGNUP";
                signupItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signupItem);
            }
            if (session.isSignedIn() && session.isMessageEnabled())
            {
                // MESSAGES
                final AccountItem messageItem = new AccountItem(this);
                messageItem.label = getString(R.string.messages);
                messageItem.actionKey = "MESSAGE";
                messageItem.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }
            if (session.isSignedIn() && session.isConversationEnabled())
            {
                // CONVERSATIONS
                final AccountItem conversationItem = new AccountItem(this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.actionKey = "CONVERSATION";
                conversationItem.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }
            if (session.isSignedIn())
            {
                // PROFILE
                final AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.actionKey = "PROFILE";
                profileItem.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }
            if (session.isSignedIn())
            {
                // SIGN OUT
                final AccountItem signoutItem = new AccountItem(this);
                signoutItem.label = getString(R.string.sign_out);
                signoutItem.actionKey = "SIGNOUT";
                signoutItem.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(signoutItem);
            }
            return items;
        }

        /**
         * One row of the account card: a label, an optional value, an icon, and the action key
         * that the click handler dispatches on.
         */
        public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3
        {
            public String label;
            public String value;
            public int iconResId;
            public String actionKey;

            /**
             * The handler passed to a(...) receives the clicked row and dispatches on its
             * actionKey. Each screen it opens gets moduleId, so the screen targets the same forum.
             */
            public AccountItem(final it.gmariotti.cardslib.library.a.b_2 card)
            {
                super(card);
                a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2()
                {
                    @Override
                    public final void a(final c_2 item)
                    {
                        final AccountItem thisItem = (AccountItem) item;
                        // Every row built in c() sets actionKey, so calling equals on it does not
                        // hit null for those rows.
                        if (thisItem.actionKey.equals("MESSAGE"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                        else if (thisItem.actionKey.equals("CONVERSATION"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                        else if (thisItem.actionKey.equals("SETTINGS"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                        else if (thisItem.actionKey.equals("PEOPLE"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                        else if (thisItem.actionKey.equals("PROFILE"))
                        {
                            // Sign-in is checked again at click time, because the session can
                            // change after the card was built. The user name and id are read from
                            // the cached account.
                            if (session.isSignedIn())
                            {
                                final Intent intent = new Intent(app,
                                        ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", session.account.userName);
                                intent.putExtra("ARG_USER_ID", session.account.userId);
                                app.startActivity(intent);
                            }
                        }
                        else if (thisItem.actionKey.equals("SIGNIN"))
                        {
                            final Intent intent = new Intent(app, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in and sign-up are started through the host activity with
                            // request codes 3 and 7, so their results are delivered to that
                            // activity.
                            getActivity().startActivityForResult(intent, 3);
                        }
                        else if (thisItem.actionKey.equals("SIGNUP"))
                        {
                            final Intent intent = new Intent(app, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        }
                        else if (thisItem.actionKey.equals("SIGNOUT"))
                        {
                            // Sign-out asks for confirmation first; tapping No only closes the
                            // dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            getString(R.string.sign_out_prompt))
                                    .setPositiveButton(
                                            getString(R.string.yes),
                                            new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(
                                                        final DialogInterface dialog,
                                                        final int which)
                                                {
                                                    // Reset
                                                    session.account = null;
                                                    // The stored credentials are cleared so a later
                                                    // LoadCardsTask cannot sign back in with them. The
                                                    // cached account was already dropped just above,
                                                    // before the server call.
                                                    app.credentialManager.setUserName(session, null);
                                                    app.credentialManager.setPassword(session, null);

                                                    // Sign Out
                                                    final SignOutTask task = new SignOutTask();
                                                    // The server sign-out runs in the task, which then
                                                    // reloads the cards. The menu reload below runs
                                                    // right away without waiting for it.
                                                    task.execute();

                                                    // Reload menu
                                                    if (getActivity() instanceof MainActivity)
                                                    {
                                                        ((MainActivity) getActivity()).reloadMenu();
                                                    }
                                                }
                                            }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Binds one row into its item view. The label, value and icon views must all exist in the
         * item layout, because they are used without null checks. Each icon gets the same blue
         * tint at alpha 200 of 255, about 78 percent opaque.
         */
        @Override
        public final View a(final c_2 item,
                final View view)
        {
            final TextView label = (TextView) view.findViewById(R.id.row_label);
            final TextView value = (TextView) view.findViewById(R.id.row_value);
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);

            final AccountItem thisItem = (AccountItem) item;
            label.setText(thisItem.label);
            value.setText(thisItem.value);
            icon.setImageResource(thisItem.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public final int d()
        {
            // Picks the row layout with the same "DARK" check as the fragment layout.
            return app.configManager.config.PrimaryBgColor.equals("DARK") ?
                    R.layout.forum_account_cardwithlist_item_dark : R.layout.forum_account_cardwithlist_item_light;
        }
    }

    // Stats Card
    public final class StatsCard
            extends
            it.gmariotti.cardslib.library.prototypes.a_2
    {

        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

        public StatsCard(final Context context)
        {
            super(context);
        }

        // Header
        @Override
        protected final it.gmariotti.cardslib.library.a.i a()
        {
            // Add Header
            final StatsHeaderCard header = new StatsHeaderCard(v);
            // The stats header always uses the forum string as its title.
            header.A = getString(R.string.forum);

            return header;
        }

        public final class StatsHeaderCard extends it.gmariotti.cardslib.library.a.i
        {
        	public String avatarUrl;

            public StatsHeaderCard(final Context context)
            {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view)
            {
                if (view != null)
                {
                    // Icon
                    final SimpleDraweeView avatarImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (avatarImageView != null)
                    {
                        // StatsCard never assigns avatarUrl, so this branch hides the icon view. A
                        // non-empty URL would be loaded the same way as the account avatar.
                        if (TextUtils.isEmpty(this.avatarUrl))
                        {
                            avatarImageView.setVisibility(View.GONE);
                        }
                        else
                        {
                            try
                            {
                                avatarImageView.setController(
                                        Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(avatarImageView.getController())
                                        .build());
                            }
                            catch (Exception ex)
                            {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    // Title
                    final TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
                    if (titleTextView != null)
                    {
                        // Shows the forum title that a() placed in A, coloured by the same theme
                        // check.
                        titleTextView.setText(A);

                        if (app.configManager.config.PrimaryBgColor.equals("DARK"))
                        {
                            titleTextView.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            titleTextView.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        // Content
        @Override
        protected final void b()
        {
            a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c()
        {

            items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();
            
            // The people row appears only when forum info is loaded, the people list is not
            // disabled, and either the member list is public ("1") or the user is signed in. For
            // example, a guest on a forum whose memberListPublic is "0" sees only statistics.
            if (session.forumInfo != null && (!session.isPeopleDisabled() && ((session.forumInfo.memberListPublic != null && session.forumInfo.memberListPublic.equals("1")) || session.isSignedIn())))
            {
                // FORUM PEOPLE
                final StatsItem peopleItem = new StatsItem(this);
                peopleItem.label = getString(R.string.people);
                peopleItem.actionKey = "PEOPLE";
                peopleItem.iconResId = R.drawable.ic_group_grey600_48dp;
                items.add(peopleItem);       	
            }

            {
                // FORUM STATISTICS
                final StatsItem statisticsItem = new StatsItem(this);
                // Statistics is added unconditionally, so this card always has at least one row.
                statisticsItem.label = getString(R.string.statistics);
                statisticsItem.actionKey = "STATISTICS";
                statisticsItem.iconResId = R.drawable.ic_view_list_grey600_18dp;
                items.add(statisticsItem);
            }

            return items;
        }

        /**
         * Same row shape as AccountItem. Its click handler handles STATISTICS and PEOPLE, the two
         * keys this card creates.
         */
        public final class StatsItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3
        {
            public String label;
            public String value;
            public int iconResId;
            public String actionKey;

            public StatsItem(final it.gmariotti.cardslib.library.a.b_2 card)
            {
                super(card);
                a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2()
                {
                    @Override
                    public final void a(final c_2 item)
                    {
                        final StatsItem thisItem = (StatsItem) item;
                        // Both branches open their screen with only the module id.
                        if (thisItem.actionKey.equals("STATISTICS"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                        else if (thisItem.actionKey.equals("PEOPLE"))
                        {
                            final Intent intent = new Intent(app,
                                    ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Same binding and tint as the account rows; the same three views must exist in the item
         * layout.
         */
        @Override
        public final View a(final c_2 item,
                final View view)
        {
            final TextView label = (TextView) view.findViewById(R.id.row_label);
            final TextView value = (TextView) view.findViewById(R.id.row_value);
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);

            final StatsItem thisItem = (StatsItem) item;
            label.setText(thisItem.label);
            value.setText(thisItem.value);
            icon.setImageResource(thisItem.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public final int d()
        {
            return app.configManager.config.PrimaryBgColor.equals("DARK") ?
                    R.layout.forum_account_cardwithlist_item_dark : R.layout.forum_account_cardwithlist_item_light;
        }
    }

    /**
     * Signs out in the background and drops the cached auth cookies and token on ForumManager,
     * then reloads the cards.
     */
    private final class SignOutTask extends BaseAsyncTask
    {
        private boolean signedOut;

        @Override
        protected final Object doInBackground()
        {
            // The cookies and token are cleared whatever signOut returns, so later requests from
            // the manager carry no cached sign-in. The return value is only stored in signedOut.
            signedOut = app.forumManager.signOut(moduleId);
            // Clear cached sign-in state
            app.forumManager.authCookies = null;
            app.forumManager.authToken = null;
            return null;
        }

        @Override
        protected final void onStart()
        {
        }

        @Override
        protected final void onCancel()
        {
        }

        @Override
        protected final void onResult(final Object result)
        {
            try
            {
                // Rebuild the cards for the signed-out session
                if (!isAdded())
                {
                    // Stop if the fragment left its activity during sign-out. Otherwise a fresh
                    // load rebuilds the cards from the session, whose account is now null.
                    return;
                }
                loadTask = new LoadCardsTask();
                loadTask.execute();
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }
}
