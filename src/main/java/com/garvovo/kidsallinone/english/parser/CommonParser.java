/*
 * Extends BaseParser with a content string and an optional nested CommonDataParser. In the parcel,
 * the parent's five strings come first, then content, then the nested object. data starts as null,
 * and writeParcelable and readParcelable carry that null through a round trip.
 */
package com.garvovo.kidsallinone.english.parser;

import android.os.Parcel;

public class CommonParser extends BaseParser {
    private String content = "";
    private CommonDataParser data = null;

    public CommonParser() {
    }

    /**
     * Calls the overridden readFromParcel, which reads the BaseParser fields before its own, so
     * the read order matches writeToParcel.
     */
    public CommonParser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Hides BaseParser.CREATOR, so an unparceled CommonParser keeps its subclass fields.
     */
    public static final Creator<CommonParser> CREATOR = new Creator<CommonParser>() {
        public CommonParser createFromParcel(Parcel in) {
            return new CommonParser(in);
        }

        public CommonParser[] newArray(int size) {
            return new CommonParser[size];
        }
    };

    public CommonDataParser getData() {
        return data;
    }

    public void setData(CommonDataParser data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeParcelable(data, flags);

    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        content = in.readString();
        // Passes CommonDataParser's class loader so the nested CREATOR can be resolved even when
        // the default loader cannot see app classes.
        data = in.readParcelable(CommonDataParser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
