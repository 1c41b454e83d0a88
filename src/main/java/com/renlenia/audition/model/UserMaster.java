/*
 * Holds a user profile as Gson fills it from JSON, and implements Serializable so the whole object
 * can be written out as one.
 */
package com.renlenia.audition.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMaster implements Serializable{

    @SerializedName("uid")
    public String user_id;
    @SerializedName("uname")
    public String username;
    @SerializedName("name")
    public String name;
    @SerializedName("gender")
    public int gender;
    @SerializedName("age")
    public int age;
    @SerializedName("email")
    public String email;
    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public String city;
    @SerializedName("contact")
    public String contact;
    @SerializedName("image")
    public String image;
    /**
     * This field has no annotation, so Gson matches it by its field name.
     */
    public String status;

    /**
     * The boxed Boolean stays null when no matching key is present, rather than defaulting to
     * false.
     */
    public Boolean isLogin;
    /**
     * The JSON key signup fills login_type.
     */
    @SerializedName("signup")
    public int login_type;
    /**
     * The short keys p1 to p3 fill the three portfolio fields.
     */
    @SerializedName("p1")
    public String portfolio_1;
    @SerializedName("p2")
    public String portfolio_2;
    @SerializedName("p3")
    public String portfolio_3;
    @SerializedName("company")
    public String work_company;
    @SerializedName("exp")
    public String work_exp;
    @SerializedName("user_type")
    public int user_type;
}
