/*
 * A Parcelable holder for a web-service status, message, login token, token-validity flag and user
 * id, all strings that default to empty. writeToParcel and readFromParcel must keep the same field
 * order because a Parcel is read back by position. CommonParser extends this format by calling
 * super first and then appending its own fields.
 */
package com.garvovo.kidsallinone.english.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseParser implements Parcelable {

    /**
     * Rebuilds a BaseParser from data written by writeToParcel. Subclasses declare their own
     * CREATOR so they are not unparceled as a plain BaseParser.
     */
    public static final Creator<BaseParser> CREATOR = new Creator<BaseParser>() {
        @Override
        public BaseParser createFromParcel(Parcel in) {
            return new BaseParser(in);
        }

        @Override
        public BaseParser[] newArray(int size) {
            return new BaseParser[size];
        }
    };
    /**
     * The empty defaults only cover new objects; a null field that is parceled reads back as null.
     */
    private String ws_status = "", message = "", logintoken = "", token_valid = "", user_id = "";

    private BaseParser(Parcel in) {
        readFromParcel(in);
    }

    public BaseParser() {
    }

    public String getLogintoken() {
        return logintoken;
    }

    public void setLogintoken(String logintoken) {
        this.logintoken = logintoken;
    }

    public String getToken_valid() {
        return token_valid;
    }

    public void setToken_valid(String token_valid) {
        this.token_valid = token_valid;
    }

    public static Creator<BaseParser> getCREATOR() {
        return CREATOR;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ws_status);
        dest.writeString(message);
        // The write order is ws_status, message, logintoken, user_id, then token_valid, which
        // differs from the declaration order; readFromParcel mirrors it.
        dest.writeString(logintoken);
        dest.writeString(user_id);
        dest.writeString(token_valid);

    }

    /**
     * Public and overridable, so subclasses can call it first and then read their own fields from
     * the same Parcel.
     */
    public void readFromParcel(Parcel in) {
        ws_status = in.readString();
        message = in.readString();
        logintoken = in.readString();
        user_id = in.readString();
        token_valid = in.readString();
    }

    public String getWs_status() {
        return ws_status;
    }

    public void setWs_status(String ws_status) {
        this.ws_status = ws_status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
