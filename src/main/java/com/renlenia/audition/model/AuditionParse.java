/*
 * Top-level audition response, where the JSON array under Data fills list, next to an integer
 * success field.
 */
package com.renlenia.audition.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuditionParse {
    @SerializedName("Data")
    public ArrayList<AuditionMaster> list;
    public int success;
}
