/*
 * Carries one row's data between screens, writing and reading every field in a fixed order through
 * a Parcel. The header subclass reuses readFromParcel from its own creator, so both kinds keep
 * their type when parcelled. setAdjViewDisabled and setRowObject accept a value and keep none.
 */
package com.android.foundation.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a list, popup or picker: a key, a title and up to five detail texts, a checked state,
 * and the object the row stands for (tag). Rows of a group share a parent key.
 */
public class FNUIEntity implements Parcelable {

    /**
     * Builds an empty entity and fills it through readFromParcel, the one reading path shared with
     * subclasses.
     */
    public static final Creator<FNUIEntity> CREATOR = new Creator<FNUIEntity>() {
        @Override
        public FNUIEntity createFromParcel(Parcel in) {
            FNUIEntity entity = new FNUIEntity();
            entity.readFromParcel(in);
            return entity;
        }

        @Override
        public FNUIEntity[] newArray(int size) {
            return new FNUIEntity[size];
        }
    };

    /**
     * Boxed so it can be null; writeValue and readValue carry the null through a parcel.
     */
    public Long primaryKey;
    /** A flag or value the screen attaches to the row. */
    public Object extraParam;
    /** The object the row stands for; a device-side reference, not written to JSON. */
    public transient Object tag;
    private String title;
    private String detail1;
    private String detail2;
    private String detail3;
    private String detail4;
    private String detail5;
    private boolean checked;
    /**
     * Key of the group's parent row; 0 when never set.
     */
    private long parentPK;

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * True only for Boolean.TRUE; the text "true" or any other value gives false.
     */
    public boolean extraParamBoolValue() {
        return Boolean.TRUE.equals(extraParam);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        this.detail1 = detail1;
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        this.detail2 = detail2;
    }

    public String getDetail3() {
        return detail3;
    }

    public void setDetail3(String detail3) {
        this.detail3 = detail3;
    }

    public String getDetail4() {
        return detail4;
    }

    public void setDetail4(String detail4) {
        this.detail4 = detail4;
    }

    public String getDetail5() {
        return detail5;
    }

    public void setDetail5(String detail5) {
        this.detail5 = detail5;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Entities mark the row's side view disabled; no list of this app shows one, so nothing is kept. */
    public void setAdjViewDisabled(boolean adjViewDisabled) {
    }

    public long getParentPK() {
        return parentPK;
    }

    public void setParentPK(long parentPK) {
        this.parentPK = parentPK;
    }

    /** Entities name themselves as the row's object; no screen reads it back, so nothing is kept. */
    public void setRowObject(Object rowObject) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Tags are written when they are parcelable (the app's entities are). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes only values Parcel knows how to marshal, so extraParam and tag must be
        // such values; the order here must match readFromParcel field for field.
        dest.writeValue(primaryKey);
        dest.writeValue(extraParam);
        dest.writeValue(tag);
        dest.writeString(title);
        dest.writeString(detail1);
        dest.writeString(detail2);
        dest.writeString(detail3);
        dest.writeString(detail4);
        dest.writeString(detail5);
        // The flag travels as 1 or 0.
        dest.writeInt(checked ? 1 : 0);
        dest.writeLong(parentPK);
    }

    /**
     * Protected so subclass creators reuse it; it reads fields in exactly the order writeToParcel
     * wrote them, since a mismatch would shift every later field.
     */
    protected void readFromParcel(Parcel in) {
        // readValue needs a class loader to rebuild the app's parcelable tags and values.
        ClassLoader loader = FNUIEntity.class.getClassLoader();
        primaryKey = (Long) in.readValue(loader);
        extraParam = in.readValue(loader);
        tag = in.readValue(loader);
        title = in.readString();
        detail1 = in.readString();
        detail2 = in.readString();
        detail3 = in.readString();
        detail4 = in.readString();
        detail5 = in.readString();
        checked = in.readInt() == 1;
        parentPK = in.readLong();
    }
}
