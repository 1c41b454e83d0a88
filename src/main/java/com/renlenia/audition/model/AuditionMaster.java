/*
 * Holds one audition record as Gson fills it from JSON, with each annotated field taking the named
 * key, so the key audid lands in audition_id.
 */
package com.renlenia.audition.model;

import com.google.gson.annotations.SerializedName;

public class AuditionMaster {

    @SerializedName("audid")
    public String audition_id;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("title")
    public String title;
    @SerializedName("contact_name")
    public String contact_name;
    @SerializedName("contact_number")
    public String contact_number;
    @SerializedName("gender")
    public String gender;
    /**
     * Age arrives as text here, while UserMaster reads its age as an int.
     */
    @SerializedName("age")
    public String age;
    @SerializedName("date")
    public String date;
    @SerializedName("time")
    public String time;
    @SerializedName("venue")
    public String venue;
    @SerializedName("applied_for")
    public String applied_for;
    @SerializedName("audition_for")
    public String audition_for;
    @SerializedName("details")
    public String details;
    /**
     * The fields from here down have no annotation, so Gson matches them by their own field names.
     */
    public String image;
    public int saved;
    public int created;
    public String status;
    public String time_ext;
}
