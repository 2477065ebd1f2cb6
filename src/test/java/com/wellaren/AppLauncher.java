package com.wellaren;

import android.content.DialogInterface;

import com.earn.money.online.qhawhdtsgeklcykvjug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: MainActivity under Robolectric, against the forum at the
 * settings' address, and prints what the screen shows. With -DuserName and -Dpassword it signs in
 * on the sign-in screen and refreshes; -DsignOut=true then signs out, which reloads the cards. Not
 * run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
    private final ForumScreen screen = new ForumScreen();

    @Test
    public void launch()
    {
        screen.open().runBackground();
        print();
        if (System.getProperty("userName") != null)
        {
            screen.signIn(System.getProperty("userName"), System.getProperty("password"));
            screen.refresh();
            screen.runBackground();
            print();
        }
        if (Boolean.getBoolean("signOut"))
        {
            screen.signOut(DialogInterface.BUTTON_POSITIVE);
            print();
        }
    }

    private void print()
    {
        System.out.println(screen.activity.getTitle());
        for (final int card : new int[] {R.id.card_account, R.id.card_forum})
        {
            final java.util.List<String> texts = screen.card(card);
            System.out.println("  " + texts.get(0) + ": " + String.join(", ", texts.subList(1, texts.size())));
        }
    }
}
