/*
 * Adds nothing but its own serialVersionUID to the parent record.
 */
package com.data;

/**
 * Serializable record for one friend, passed under "FriendsContent": the same user record as
 * CFriendsData.
 */
public class FriendsData extends CFriendsData
{
    private static final long serialVersionUID = 1L;
}
