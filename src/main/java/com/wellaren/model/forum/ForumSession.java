/*
 * Holds per-module state shared by the manager and the screens: ForumManager fills in forumInfo
 * and account, and the predicates read them. Each flag predicate returns false until forumInfo is
 * loaded, and it matches only the exact string "1", so null, "0" or "true" all mean off.
 */
package com.wellaren.model.forum;

/**
 * One forum module's state: the forum's flags once loaded, and the account of the signed-in user.
 * A flag is on when it is "1".
 */
public final class ForumSession
{
    public static final class ForumInfo
    {
        public String signUpEnabled;
        public String memberListPublic;
        public String guestSearchEnabled;
        public String peopleDisabled;
        public String messageEnabled;
        public String conversationEnabled;
    }

    public static final class ForumAccount
    {
        public String userName;
        public String userId;
        public String avatarUrl;
    }

    /**
     * The key under which ForumManager stores this session and CredentialManager stores its
     * credentials.
     */
    public final long moduleId;
    public ForumInfo forumInfo;
    public ForumAccount account;

    public ForumSession(final long moduleId)
    {
        this.moduleId = moduleId;
    }

    /**
     * Depends only on a loaded account, not on whether ForumManager still holds a token.
     */
    public boolean isSignedIn()
    {
        return account != null;
    }

    public boolean isGuestSearchEnabled()
    {
        return forumInfo != null && "1".equals(forumInfo.guestSearchEnabled);
    }

    public boolean isPeopleDisabled()
    {
        return forumInfo != null && "1".equals(forumInfo.peopleDisabled);
    }

    public boolean isMessageEnabled()
    {
        return forumInfo != null && "1".equals(forumInfo.messageEnabled);
    }

    public boolean isConversationEnabled()
    {
        return forumInfo != null && "1".equals(forumInfo.conversationEnabled);
    }
}
