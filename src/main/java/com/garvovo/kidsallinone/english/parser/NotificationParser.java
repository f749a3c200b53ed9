/*
 * A Parcelable holding four notification strings (message, time, type and image), each defaulting
 * to empty. The private Parcel constructor is reached only through CREATOR. writeToParcel and
 * readFromParcel use the same order: message, time, type, image. Time and image are kept as plain
 * strings, with no parsing or checks here.
 */
package com.garvovo.kidsallinone.english.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationParser implements Parcelable {
    /**
     * A freshly built notification returns empty strings rather than null until its setters are
     * called.
     */
    private String notification_message = "", notification_time = "", notification_type = "", notification_image = "";

    public NotificationParser() {
    }

    /**
     * Private, so instances rebuilt from a Parcel come only from CREATOR.createFromParcel.
     */
    private NotificationParser(Parcel in) {
        readFromParcel(in);
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getNotification_image() {
        return notification_image;
    }

    public void setNotification_image(String notification_image) {
        this.notification_image = notification_image;
    }

    /**
     * Lets Intents and Bundles rebuild this object; newArray supports parceled arrays of this
     * type.
     */
    public static final Creator<NotificationParser> CREATOR = new Creator<NotificationParser>() {
        public NotificationParser createFromParcel(Parcel in) {
            return new NotificationParser(in);
        }

        public NotificationParser[] newArray(int size) {
            return new NotificationParser[size];
        }
    };

    public static Creator<NotificationParser> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notification_message);
        dest.writeString(notification_time);
        dest.writeString(notification_type);
        dest.writeString(notification_image);
    }

    /**
     * Public, so an existing instance can be refilled in place; the Parcel must be positioned at
     * data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        notification_message = in.readString();
        notification_time = in.readString();
        notification_type = in.readString();
        notification_image = in.readString();
    }

}
