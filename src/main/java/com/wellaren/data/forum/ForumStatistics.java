package com.wellaren.data.forum;

/**
 * Forum-wide counts from the statistics call; an instance is built only from a successful answer,
 * and that answer sets every field.
 */
public final class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
