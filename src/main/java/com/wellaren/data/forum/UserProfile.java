package com.wellaren.data.forum;

import com.wellaren.data.StatisticRow;

import java.util.Date;
import java.util.List;

/**
 * A user's profile as the forum's profile call gives it. The dates come from the forum's
 * millisecond values, and label and avatarUrl may be null.
 */
public final class UserProfile {
    public Boolean isOnline;
    public Date lastActivity;
    public Date registerDate;
    public Integer postCount;
    public Integer followingCount;
    public Integer followerCount;
    public List<StatisticRow> statistics;
    public String label;
    public String avatarUrl;
}
