/*
 * Every request goes through open() and then read(). open() builds the URL from the configured
 * ForumUrl and attaches the current token and cookies. read() requires HTTP 200 and parses the
 * whole body as one JSON object. signIn is the only method here that sets authToken and
 * authCookies, and every later request carries them. The load methods store their results in the
 * module's ForumSession, and sessions are created lazily in a concurrent map.
 */
package com.wellaren.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.wellaren.model.forum.ForumSession;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks HTTP with JSON to the forum at the settings' ForumUrl, and keeps one session per forum
 * module. A refused or failed call throws.
 */
public final class ForumManager
{
    /**
     * Sent with each later request, together with authCookies; isAuthenticated needs both to be
     * non-null.
     */
    public String authToken;
    public List<String> authCookies;
    private final ConfigManager configManager;
    private final Map<Long, ForumSession> sessions = new ConcurrentHashMap<>();

    public ForumManager(final ConfigManager configManager)
    {
        this.configManager = configManager;
    }

    public ForumSession getSession(final long moduleId)
    {
        // On first use, computeIfAbsent creates the session with the module id as its constructor
        // argument, so every caller gets the same instance for a given id.
        return sessions.computeIfAbsent(moduleId, ForumSession::new);
    }

    public boolean isAuthenticated()
    {
        return authToken != null && authCookies != null;
    }

    public void loadForumInfo(final long moduleId) throws IOException, JSONException
    {
        final JSONObject json = read(open("GET", "/forum"));
        final ForumSession.ForumInfo forumInfo = new ForumSession.ForumInfo();
        // Android's optString turns a numeric 1 into the string "1". An absent key stays null,
        // which ForumSession treats as off.
        forumInfo.signUpEnabled = json.optString("signUpEnabled", null);
        forumInfo.memberListPublic = json.optString("memberListPublic", null);
        forumInfo.guestSearchEnabled = json.optString("guestSearchEnabled", null);
        forumInfo.peopleDisabled = json.optString("peopleDisabled", null);
        forumInfo.messageEnabled = json.optString("messageEnabled", null);
        forumInfo.conversationEnabled = json.optString("conversationEnabled", null);
        getSession(moduleId).forumInfo = forumInfo;
    }

    /**
     * Signs in on the forum in the settings; keeps the answer's token and cookies.
     */
    public void signIn(final String userName, final String password) throws IOException, JSONException
    {
        final HttpURLConnection connection = open("POST", "/signin");
        final byte[] credentials = (userName + ":" + password).getBytes(StandardCharsets.UTF_8);
        // The Basic scheme encodes user:password as UTF-8 and then Base64 without line breaks.
        // setRequestProperty replaces any Bearer header that open() set from an earlier token.
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
        // Reading the response is what sends the request; a non-200 answer throws here, before any
        // state changes.
        final String token = read(connection).getString("token");
        final List<String> cookies = new ArrayList<>();
        for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
        {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
            {
                for (final String cookie : header.getValue())
                {
                    // Keeps only name=value and drops attributes, so "forum_session=abc; Path=/"
                    // becomes "forum_session=abc".
                    cookies.add(cookie.split(";", 2)[0]);
                }
            }
        }
        // Both fields are assigned only after the token and cookies have been read, so a failed
        // sign-in leaves the earlier state as it was.
        authToken = token;
        authCookies = cookies;
    }

    public void loadAccount(final long moduleId) throws IOException, JSONException
    {
        final JSONObject json = read(open("GET", "/account"));
        final ForumSession.ForumAccount account = new ForumSession.ForumAccount();
        // getString makes userName mandatory: without it a JSONException is thrown and the
        // session's account is not replaced.
        account.userName = json.getString("userName");
        account.userId = json.optString("userId", null);
        account.avatarUrl = json.optString("avatarUrl", null);
        getSession(moduleId).account = account;
    }

    /**
     * Signs out on the forum; says whether the forum agreed. A failure is logged.
     */
    public boolean signOut(final long moduleId)
    {
        try
        {
            // Any HTTP 200 answer whose body is a JSON object counts as agreement; the body's
            // content is ignored.
            read(open("POST", "/signout"));
            return true;
        }
        catch (IOException | JSONException ex)
        {
            ErrorLogger.log(ex);
            return false;
        }
    }

    private HttpURLConnection open(final String method, final String path) throws IOException
    {
        final HttpURLConnection connection = (HttpURLConnection) new URL(configManager.config.ForumUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (authToken != null)
        {
            connection.setRequestProperty("Authorization", "Bearer " + authToken);
        }
        if (authCookies != null)
        {
            // Joins the cookies in Cookie header form, for example "a=1; b=2".
            connection.setRequestProperty("Cookie", TextUtils.join("; ", authCookies));
        }
        return connection;
    }

    private static JSONObject read(final HttpURLConnection connection) throws IOException, JSONException
    {
        // getResponseCode sends the request and waits for the status line; it throws IOException
        // when the server cannot be reached.
        final int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            throw new IOException(connection.getRequestMethod() + " " + connection.getURL() + ": HTTP " + code);
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
        {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
