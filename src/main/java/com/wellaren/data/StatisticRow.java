/*
 * One label and value pair from a user's profile statistics, both kept as the text the forum sent.
 */
package com.wellaren.data;

public final class StatisticRow {
    public String label;
    public String value;
}
