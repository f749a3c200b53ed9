/*
 * A Parcelable record of customer fields (id, name, email, number, city, OTP-verified flag,
 * confirmation code and premium flag), all kept as strings that default to empty. It travels
 * inside CommonParser, which writes it with writeParcelable and reads it back through this class's
 * CREATOR. The eight fields are written and read in one fixed order, so a new field has to go at
 * the same position in both writeToParcel and readFromParcel.
 */
package com.garvovo.kidsallinone.english.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonDataParser implements Parcelable {

    /**
     * Package-private, so other classes in the parser package can read them directly. The verified
     * and premium flags are strings, so callers compare text rather than booleans.
     */
    String cust_id = "", cust_name = "", cust_email = "", cust_number = "", cust_city = "", cust_otp_verified = "", confirmation_code = "", cust_is_premium_user = "";


    /**
     * Reads every field in order through readFromParcel; the Parcel must be positioned at data
     * written by writeToParcel.
     */
    public CommonDataParser(Parcel in) {
        readFromParcel(in);
    }

    public CommonDataParser() {
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getCust_email() {
        return cust_email;
    }

    public void setCust_email(String cust_email) {
        this.cust_email = cust_email;
    }

    public String getCust_number() {
        return cust_number;
    }

    public void setCust_number(String cust_number) {
        this.cust_number = cust_number;
    }

    public String getCust_city() {
        return cust_city;
    }

    public void setCust_city(String cust_city) {
        this.cust_city = cust_city;
    }

    public String getCust_otp_verified() {
        return cust_otp_verified;
    }

    public void setCust_otp_verified(String cust_otp_verified) {
        this.cust_otp_verified = cust_otp_verified;
    }

    public String getConfirmation_code() {
        return confirmation_code;
    }

    public void setConfirmation_code(String confirmation_code) {
        this.confirmation_code = confirmation_code;
    }

    public String getCust_is_premium_user() {
        return cust_is_premium_user;
    }

    public void setCust_is_premium_user(String cust_is_premium_user) {
        this.cust_is_premium_user = cust_is_premium_user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cust_id);
        dest.writeString(cust_name);
        dest.writeString(cust_email);
        dest.writeString(cust_number);
        dest.writeString(cust_city);
        dest.writeString(cust_otp_verified);
        dest.writeString(confirmation_code);
        dest.writeString(cust_is_premium_user);

    }

    /**
     * Needed by readParcelable in CommonParser, which finds this static CREATOR by the class name
     * stored in the parcel.
     */
    public static final Creator<CommonDataParser> CREATOR = new Creator<CommonDataParser>() {
        public CommonDataParser createFromParcel(Parcel in) {
            return new CommonDataParser(in);
        }

        public CommonDataParser[] newArray(int size) {
            return new CommonDataParser[size];
        }
    };

    /**
     * Must read exactly as many strings as writeToParcel writes. One read too many or too few
     * shifts every later value, including the fields the enclosing parcel holds after this object.
     */
    public void readFromParcel(Parcel in) {

        cust_id = in.readString();
        cust_name = in.readString();
        cust_email = in.readString();
        cust_number = in.readString();
        cust_city = in.readString();
        cust_otp_verified = in.readString();
        confirmation_code = in.readString();
        cust_is_premium_user = in.readString();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}
