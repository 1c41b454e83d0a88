/*
 * Top-level user response, where the JSON array under Data fills users, next to an integer success
 * field.
 */
package com.renlenia.audition.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserParse {

    @SerializedName("Data")
    public ArrayList<UserMaster> users;
    public int success;

}
